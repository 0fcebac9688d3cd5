/*
 * Shows the border choices as a horizontal list, one entry per name returned for the "border/icon"
 * asset folder, and forwards each tap to the hosting editor activity. The index given to the
 * constructor is highlighted and scrolled into view when the view is created.
 */
package com.zaldezo.photoeditor.utils;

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

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.BorderAdapter;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BorderFragment extends Fragment implements BorderAdapter.onItemClickListener {
    /**
     * This is the index to highlight; it is 0 when the framework re-creates the fragment through
     * the empty constructor.
     */
    private int selected = 0;
    private RecyclerView rcvBorder;
    private EditImageActivity editImageActivity;
    private ArrayList<String> borders;
    private BorderAdapter adapter;

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public BorderFragment() {
    }

    /**
     * Framework re-creation uses the empty constructor, so this value is not restored after a
     * restart.
     */
    @SuppressLint("ValidFragment")
    public BorderFragment(int selected) {
        this.selected = selected;
    }

    private void findViews(View rootView) {
        borders = MethodUtils.getAllFileAssets(getActivity(), "border/icon");
        rcvBorder = rootView.findViewById(R.id.rcvBorder);
        rcvBorder.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BorderAdapter(getActivity(), this, borders);
        rcvBorder.setAdapter(adapter);
        // The highlight and scroll are applied after the adapter is attached, so the position
        // refers to the loaded list.
        adapter.setSelected(selected);
        rcvBorder.scrollToPosition(selected);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_border, container, false);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taps are forwarded only through this reference, so the host must be an
        // EditImageActivity.
        if (context instanceof EditImageActivity) {
            editImageActivity = (EditImageActivity) context;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // The adapter position is passed on unchanged as the index into the border list.
        editImageActivity.selectBorder(position);
    }
}
