/*
 * Shows sticker category tabs from the sticker/thumb assets in a horizontal row, and the stickers
 * of the current category in a four-column grid. Category folders are numbered from 1, so tab
 * holds a folder number and the panel starts at sticker/1. Clicking a tab reloads listSticker from
 * that folder and hands it to the existing sticker adapter. Clicking a sticker passes its path to
 * MainActivity.addSticker. Both adapters are created together in setAdapter, which is delayed 200
 * ms for the first view created in the process.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.StickerAdapter;
import com.zaldezo.photoeditor.adapter.TabStickerAdapter;
import com.zaldezo.photoeditor.ui.activity.MainActivity;
import com.zaldezo.photoeditor.utils.MethodUtils;

import java.util.ArrayList;

public class StickerFragment extends Fragment implements TabStickerAdapter.onItemTabClickListener, StickerAdapter.onItemStickerClickListener {
    private RecyclerView rcvTab, rcvSticker;
    private TabStickerAdapter tabStickerAdapter;
    private StickerAdapter stickerAdapter;
    private MainActivity mainActivity;
    private ArrayList<String> listTab, listSticker;
    /**
     * Folder number under sticker/, one more than the clicked tab's position.
     */
    private int tab = 1;
    private Handler handler;
    /**
     * Static, so it is shared by every instance: only the first view created after the class loads
     * is delayed.
     */
    private static boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker, container, false);
        listTab = MethodUtils.getAllFileAssets(getActivity(), "sticker/thumb");
        listSticker = MethodUtils.getAllFileAssets(getActivity(), "sticker/" + tab);
        rcvSticker = rootView.findViewById(R.id.rcvSticker);
        rcvTab = rootView.findViewById(R.id.rcvTab);
        rcvTab.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcvSticker.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        handler = new Handler();
        // The first time, the adapters are attached 200 ms after the view is created; later at
        // once.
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
    public void onDestroyView() {
        super.onDestroyView();
        // A panel closed within the 200 ms builds no adapters.
        handler.removeCallbacksAndMessages(null);
    }

    private void setAdapter() {
        // Both adapters are made in the same call, so a tab click can only arrive once
        // stickerAdapter exists.
        tabStickerAdapter = new TabStickerAdapter(getActivity(), this, listTab);
        rcvTab.setAdapter(tabStickerAdapter);
        stickerAdapter = new StickerAdapter(getActivity(), this, listSticker);
        rcvSticker.setAdapter(stickerAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onItemTabClickListener(int position) {
        // Tab position 0 maps to folder sticker/1, position 2 to sticker/3.
        tab = position + 1;
        listSticker = MethodUtils.getAllFileAssets(getActivity(), "sticker/" + tab);
        // The adapter gets the folder number along with the paths of its stickers.
        stickerAdapter.setListSticker(listSticker, tab);
        // Each new category is shown from its first sticker.
        rcvSticker.scrollToPosition(0);
    }

    @Override
    public void onItemStickerCLickListener(String path) {
        mainActivity.addSticker(path);
    }
}
