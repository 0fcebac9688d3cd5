/*
 * Shows a horizontal list of collage layouts read from the collage/square or collage/rectangle
 * asset folders, with two shape toggles and a border toggle. findViews loads both path lists and
 * wires the views each time a view is created. onCreateView then sets the toggle icons from the
 * constructor's flags and fills the adapter with the list for the current shape. Shape clicks swap
 * the adapter's list and icons, the border click flips its flag and pushes it to MainActivity, and
 * an item click forwards its position, path and the current shape to MainActivity.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.CollageAdapter;
import com.zaldezo.photoeditor.ui.activity.MainActivity;
import com.zaldezo.photoeditor.utils.MethodUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CollageShotFragment extends Fragment implements View.OnClickListener, CollageAdapter.onItemCollageClickListener {
    private ImageView imgBoder, imgTile11, imgTile43;
    private RecyclerView rcvCollage;
    private CollageAdapter collageAdapter;
    private MainActivity mainActivity;
    private Handler handler;
    /**
     * isSquare is the shape now shown and is changed by the shape toggles. isBoderCollage holds
     * the border setting last shown on the icon and sent to MainActivity.
     */
    private boolean isBoderCollage, isSquare;
    /**
     * Static, so it is shared by every instance in the process: only the first view created after
     * the class loads gets the delayed fill.
     */
    private static boolean isFirst = true;
    private ArrayList<String> listPath43, listPath11;
    /**
     * Shape given to the constructor; onClick uses it to decide which shape's list may keep
     * postionCollage.
     */
    private boolean isSquareAtStart = false;
    /**
     * Item index handed to the adapter as the selection; it belongs to the list of the starting
     * shape.
     */
    private int postionCollage = 0;
    /**
     * Each constant names an asset subfolder under collage/ and is also passed to the adapter as
     * the list type.
     */
    private final String RECTANGLE = "rectangle";
    private final String SQUARE = "square";

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public CollageShotFragment() {
    }

    @SuppressLint("ValidFragment")
    public CollageShotFragment(boolean isBoderCollage, boolean isSquare, int postion) {
        this.isSquare = isSquare;
        this.postionCollage = postion;
        this.isSquareAtStart = isSquare;
        this.isBoderCollage = isBoderCollage;
    }

    private void findViews(View rootview) {
        handler = new Handler();
        // Both lists are read up front so a shape toggle can swap lists without another asset
        // scan.
        listPath43 = MethodUtils.getAllFileAssets(getActivity(), "collage/" + RECTANGLE);
        listPath11 = MethodUtils.getAllFileAssets(getActivity(), "collage/" + SQUARE);
        rcvCollage = rootview.findViewById(R.id.rcvCollage);
        collageAdapter = new CollageAdapter(getActivity(), this);
        rcvCollage.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcvCollage.setAdapter(collageAdapter);
        imgTile43 = rootview.findViewById(R.id.imgTile43);
        imgTile11 = rootview.findViewById(R.id.imgTile11);
        imgBoder = rootview.findViewById(R.id.imgBoder);
        imgTile11.setOnClickListener(this);
        imgTile43.setOnClickListener(this);
        imgBoder.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collage_shot, container, false);
        findViews(rootView);
        // The border icon is always tinted with the selected colour, whichever drawable it shows.
        imgBoder.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorBtnSelected));
        if (isBoderCollage) {
            imgBoder.setImageResource(R.drawable.boder);
        } else {
            imgBoder.setImageResource(R.drawable.noboder);
        }
        if (isSquare) {
            imgTile11.setImageResource(R.drawable.tile11_selected);
            imgTile43.setImageResource(R.drawable.tile34);
        } else {
            imgTile11.setImageResource(R.drawable.tile11);
            imgTile43.setImageResource(R.drawable.tile34_selected);
        }
        // The first time, the list is filled and scrolled 200 ms after the view is created; later
        // this happens at once. Both branches pick the list the same way.
        if (isFirst) {
            isFirst = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSquare) {
                        collageAdapter.setListPath(listPath11, SQUARE, postionCollage);
                    } else {
                        collageAdapter.setListPath(listPath43, RECTANGLE, postionCollage);
                    }
                    rcvCollage.scrollToPosition(collageAdapter.getSelected());
                }
            }, 200);
        } else {
            if (isSquare) {
                collageAdapter.setListPath(listPath11, SQUARE, postionCollage);
            } else {
                collageAdapter.setListPath(listPath43, RECTANGLE, postionCollage);
            }
            rcvCollage.scrollToPosition(collageAdapter.getSelected());
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgTile11) {
            // Square keeps postionCollage only if the fragment started square; otherwise -1 is
            // passed and the list goes back to its start.
            if (isSquareAtStart)
                collageAdapter.setListPath(listPath11, SQUARE, postionCollage);
            else
                collageAdapter.setListPath(listPath11, SQUARE, -1);
            rcvCollage.scrollToPosition(collageAdapter.getSelected());
            // Set after the list is swapped, so later item clicks report the new shape to
            // MainActivity.
            isSquare = true;
            // A negative selection, as after passing -1, means nothing is selected, so the list is
            // shown from its first item.
            if (collageAdapter.getSelected() < 0)
                rcvCollage.scrollToPosition(0);
            imgTile11.setImageResource(R.drawable.tile11_selected);
            imgTile43.setImageResource(R.drawable.tile34);
        } else if (v == imgTile43) {
            // This mirrors the square branch. Rectangle keeps postionCollage only when the
            // fragment did not start square. For example, a fragment started square at position 3
            // passes -1 here and falls back to item 0.
            if (isSquareAtStart)
                collageAdapter.setListPath(listPath43, RECTANGLE, -1);
            else
                collageAdapter.setListPath(listPath43, RECTANGLE, postionCollage);
            rcvCollage.scrollToPosition(collageAdapter.getSelected());
            isSquare = false;
            if (collageAdapter.getSelected() < 0)
                rcvCollage.scrollToPosition(0);
            imgTile11.setImageResource(R.drawable.tile11);
            imgTile43.setImageResource(R.drawable.tile34_selected);
        } else if (v == imgBoder) {
            // The icon is swapped before the flag flips, so it shows the state that is about to be
            // sent.
            if (isBoderCollage) {
                imgBoder.setImageResource(R.drawable.noboder);
            } else {
                imgBoder.setImageResource(R.drawable.boder);
            }
            isBoderCollage = !isBoderCollage;
            mainActivity.setBoderCollage(isBoderCollage);
        }
    }

    @Override
    public void onItemCollageClickListener(String path, int position) {
        // isSquare tells MainActivity which shape's list the position and path come from.
        mainActivity.setCollage(position, path, isSquare);
    }
}
