/*
 * Drawing panel that lists brush icons in a horizontal list, built from the names under the
 * draw/icon assets folder, with the starting brush marked from the constructor. Tapping a brush
 * passes its list position to EditImageActivity.setBrush. The undo, redo, reload and Ok buttons
 * each call one matching activity method, and the panel holds no drawing state beyond the initial
 * selection.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.BrushAdapter;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.utils.AnimationUtils;
import com.zaldezo.photoeditor.utils.MethodUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BrushFragment extends Fragment implements BrushAdapter.onItemBrushClickListener,View.OnClickListener {
    private RecyclerView rcvBrush;
    private ArrayList<String> listBrush;
    private BrushAdapter brushAdapter;
    private int select = 0;

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public BrushFragment() {
    }

    /**
     * The index marks the initially selected brush in the adapter. It is a position in the asset
     * name list, the same kind of value setBrush receives.
     */
    @SuppressLint("ValidFragment")
    public BrushFragment(int selectBrush) {
        this.select = selectBrush;
    }

    private EditImageActivity editImageActivity;
    private ImageView imgUndo, imgRedo, imgReload, imgOk;

    private void findViews(View view) {
        imgOk = view.findViewById(R.id.imgOk);
        imgReload = view.findViewById(R.id.imgReload);
        imgRedo = view.findViewById(R.id.imgRedo);
        imgUndo = view.findViewById(R.id.imgUndo);
        imgOk.setOnClickListener(this);
        imgReload.setOnClickListener(this);
        imgRedo.setOnClickListener(this);
        imgUndo.setOnClickListener(this);
        // Asset names must be loaded before the adapter is built, since the adapter takes this
        // list.
        listBrush = MethodUtils.getAllFileAssets(getActivity(), "draw/icon");
        rcvBrush = view.findViewById(R.id.rcvBrush);
        rcvBrush.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        brushAdapter = new BrushAdapter(getActivity(), this, listBrush);
        rcvBrush.setAdapter(brushAdapter);
        brushAdapter.setSelect(select);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush, container, false);
        findViews(view);
        // The four buttons slide in with increasing values, staggering their arrival from undo to
        // Ok.
        AnimationUtils.slideRightToLeft(imgUndo, 500);
        AnimationUtils.slideRightToLeft(imgRedo, 600);
        AnimationUtils.slideRightToLeft(imgReload, 700);
        AnimationUtils.slideRightToLeft(imgOk, 800);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivity) {
            this.editImageActivity = (EditImageActivity) context;
        }
    }

    @Override
    public void onItemBrushClickListener(int position) {
        // The position indexes the same asset list shown in the adapter, so the order of names
        // from getAllFileAssets decides which brush each index means.
        editImageActivity.setBrush(position);
    }

    @Override
    public void onClick(View v) {
        if (v == imgOk) {
            // Ok only closes the bottom bar and sends nothing else to the activity.
            editImageActivity.unSelectBottomBar();
        } else if (v == imgReload) {
            editImageActivity.reloadDrawView();
        } else if (v == imgUndo){
            editImageActivity.undoDraw();
        }else if (v == imgRedo){
            editImageActivity.redoDraw();
        }
    }
}
