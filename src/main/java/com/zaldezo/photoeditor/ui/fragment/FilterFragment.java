/*
 * Shows the filter types from FilterTypeHelper.types in a horizontal list, with the entry at index
 * selected handed to the adapter and scrolled into view. onAttach records which activity hosts the
 * panel in from: 0 for MainActivity, 1 for EditImageActivity. setAdapter uses that value to give
 * the adapter the matching activity's onFilterChangeListener. The adapter is built in onCreateView
 * but attached in setAdapter, which runs 200 ms later for the first view created in the process
 * and at once after that.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.FilterAdapter;
import com.zaldezo.photoeditor.helper.FilterTypeHelper;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.ui.activity.MainActivity;

@SuppressLint("ValidFragment")
public class FilterFragment extends Fragment {
    private RecyclerView rcvFilter;
    private MainActivity mainActivity;
    private EditImageActivity editImageActivity;
    private FilterAdapter adapter;
    private Handler handler;
    /**
     * Static, so it is shared by every instance: only the first view created after the class loads
     * is delayed.
     */
    private static boolean isFirst = true;
    private int selected = 0;
    private int from = 0;

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public FilterFragment() {
    }

    @SuppressLint("ValidFragment")
    public FilterFragment(int selected) {
        this.selected = selected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        rcvFilter = rootView.findViewById(R.id.rcvFilter);
        // Built at once with the selected index but not attached to the list until setAdapter
        // runs.
        adapter = new FilterAdapter(getActivity(), FilterTypeHelper.types, selected);
        rcvFilter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        handler = new Handler();
        if (isFirst) {
            isFirst = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAdapter();
                }
            }, 200);
        } else {
            setAdapter();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            // from picks which activity's listener setAdapter hands to the adapter.
            from = 0;
        } else if (context instanceof EditImageActivity) {
            editImageActivity = (EditImageActivity) context;
            from = 1;
        }
    }

    private void setAdapter() {
        rcvFilter.setAdapter(adapter);
        if (from == 0) {
            adapter.setOnFilterChangeListener(mainActivity.onFilterChangeListener);
        } else {
            adapter.setOnFilterChangeListener(editImageActivity.onFilterChangeListener);
        }
        // selected indexes FilterTypeHelper.types, so it is also the list position to show.
        rcvFilter.scrollToPosition(selected);
    }
}
