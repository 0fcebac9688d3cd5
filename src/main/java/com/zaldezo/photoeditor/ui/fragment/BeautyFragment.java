/*
 * Panel for one beauty effect, driven by a stepped slider: whitening when the to code is 1 and
 * smoothing otherwise. Each slide sends the new index to EditImageActivity.setBeauty for a live
 * preview and keeps it as the working value. Ok hands that value to applyBeauty. Cancel restores
 * the opening value through cancelBeauty, only if it changed, then closes the bottom bar.
 */
package com.zaldezo.photoeditor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.utils.AnimationUtils;
import com.zaldezo.photoeditor.view.rangesliderview.RangeSliderView;

@SuppressLint("ValidFragment")
public class BeautyFragment extends Fragment implements View.OnClickListener, RangeSliderView.OnSlideListener {

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public BeautyFragment() {
    }

    /**
     * Java runs the field initializers below before this body despite their textual position, so
     * the values set here are not reset to 0.
     */
    @SuppressLint("ValidFragment")
    public BeautyFragment(int to, int progress) {
        this.to = to;
        this.progress = progress;
        progressN = progress;
    }

    private int to;
    private TextView tvTitle;
    private RangeSliderView rangeSliderView;
    private ImageView imgOk, imgCancel;
    private int progress = 0;
    private int progressN = 0;
    private EditImageActivity editImageActivity;

    private void findViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        rangeSliderView = view.findViewById(R.id.rangeSlider);
        imgOk = view.findViewById(R.id.imgOk);
        imgCancel = view.findViewById(R.id.imgCancel);
        imgOk.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        rangeSliderView.setOnSlideListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beauty, container, false);
        findViews(view);
        rangeSliderView.setInitialIndex(progress);
        if (to == 1) {
            tvTitle.setText("Whitening");
        } else {
            tvTitle.setText("Smoothing");
        }
        AnimationUtils.slideRightToLeft(imgCancel, 500);
        AnimationUtils.slideRightToLeft(imgOk, 600);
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
    public void onClick(View v) {
        if (v == imgOk) {
            // Ok passes only the working index to applyBeauty and, unlike Cancel, makes no
            // unSelectBottomBar call here.
            editImageActivity.applyBeauty(to, progressN);
        } else if (v == imgCancel) {
            // An untouched slider needs no restore; otherwise the opening index is reapplied.
            // Example: opened at 2 and slid to 4, Cancel calls cancelBeauty with 2.
            if (progress == progressN) {
                editImageActivity.unSelectBottomBar();
            } else {
                editImageActivity.cancelBeauty(to, progress);
                editImageActivity.unSelectBottomBar();
            }
        }
    }

    @Override
    public void onSlide(int index) {
        progressN = index;
        editImageActivity.setBeauty(to, index);
    }
}
