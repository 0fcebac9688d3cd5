/*
 * Controls the warp tool of EditImageActivity with a seek bar and four buttons. The bar runs from
 * 0 to 350 with 175 as its centre, and only user drags send a warp amount. The reload button
 * resets the warp and re-centres the bar, the flip buttons send 1 or 0 to setFlipWarp, and the ok
 * button closes the tool through unSelectBottomBar. A receiver for Common.BROADCAST_MOVE is
 * registered in onResume and removed in onStop. While registered, it re-centres the bar whenever
 * that broadcast arrives.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.utils.AnimationUtils;

public class DistortionFragment extends Fragment implements View.OnClickListener {
    private SeekBar seekBar;
    private ImageView imgOk, imgReload, imgVertical, imgHorizontal;
    private EditImageActivity editImageActivity;
    private int seekmax = 350;
    /**
     * Half of seekmax, so the bar starts at zero warp with equal travel each way.
     */
    private int seekcenter = 175;
    private IntentFilter filter;
    private BroadCastMove broadCastMove;

    private void findViews(View rootView) {
        // The receiver and filter are made here, before onResume uses them to register.
        broadCastMove = new BroadCastMove();
        filter = new IntentFilter(Common.BROADCAST_MOVE);
        seekBar = rootView.findViewById(R.id.seekBar);
        imgOk = rootView.findViewById(R.id.imgOk);
        imgReload = rootView.findViewById(R.id.imgReload);
        imgVertical = rootView.findViewById(R.id.imgVertical);
        imgHorizontal = rootView.findViewById(R.id.imgHorizontal);
        imgOk.setOnClickListener(this);
        imgReload.setOnClickListener(this);
        imgVertical.setOnClickListener(this);
        imgHorizontal.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distortion, container, false);
        findViews(rootView);
        seekBar.setMax(seekmax);
        seekBar.setProgress(seekcenter);
        AnimationUtils.slideRightToLeft(imgHorizontal, 500);
        AnimationUtils.slideRightToLeft(imgVertical, 600);
        AnimationUtils.slideRightToLeft(imgReload, 700);
        AnimationUtils.slideRightToLeft(imgOk, 800);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditImageActivity)
            editImageActivity = (EditImageActivity) context;
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(broadCastMove, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(broadCastMove);
    }

    @Override
    public void onClick(View v) {
        if (v == imgOk) {
            editImageActivity.unSelectBottomBar();
        } else if (v == imgReload) {
            editImageActivity.reloadWarp();
            // A setProgress call from code reaches onProgressChanged with fromUser false, so it
            // moves the bar back to centre without sending a second warp value.
            seekBar.setProgress(seekcenter);
        } else if (v == imgVertical) {
            // Vertical sends 1 and horizontal sends 0.
            editImageActivity.setFlipWarp(1);
        } else if (v == imgHorizontal) {
            editImageActivity.setFlipWarp(0);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser)
                editImageActivity.setWarp((progress - seekcenter) / 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private class BroadCastMove extends BroadcastReceiver {
        /**
         * A Common.BROADCAST_MOVE intent re-centres the bar without sending a warp value.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            seekBar.setProgress(seekcenter);
        }
    }
}
