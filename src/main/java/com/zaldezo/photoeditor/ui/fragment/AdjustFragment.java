/*
 * Panel with eight image adjustments that share one slider. Tapping an icon picks an adjustment,
 * marks its icon as selected, sets the slider's range and moves the slider to that adjustment's
 * working value. Each adjustment keeps two values: the one the panel opened with and the working
 * one. Releasing the slider writes the working value of the selected adjustment and sends the mode
 * number and value to the hosting EditImageActivity. Cancel hands the opening values back to the
 * activity, while Ok only closes the bottom bar. Brightness is selected when the view is created.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.ui.activity.EditImageActivity;
import com.zaldezo.photoeditor.utils.AnimationUtils;

@SuppressLint("ValidFragment")
public class AdjustFragment extends Fragment implements View.OnClickListener {
    private ImageView imgExposure, imgBrightness, imgSaturation, imgContrast, imgSharpen, imgVignette, imgTemperature, imgHighliet;
    private ImageView imgOk, imgCancel;
    private TextView tvAdjust;
    private SeekBar seekbar;
    private EditImageActivity editImageActivity;

    /**
     * Values the panel opened with, set only by the constructor. Cancel sends them back so the
     * activity can restore the image. Saturation starts at 100 because its slider runs to 200, and
     * temperature starts at 30 on a scale of 80.
     */
    private int processExposure = 50;
    private int processBrightness = 50;
    private int processContrast = 50;
    private int processSaturation = 100;
    private int processSharpen = 50;
    private int processVignette = 0;
    private int processTemperature = 30;
    private int processHighlight = 0;

    /**
     * Working values, one per adjustment. They are updated on slider release and used to
     * reposition the slider when their adjustment is picked again. Example: release brightness at
     * 70, switch to contrast, then go back, and the slider returns to 70.
     */
    private int processExposureN = 50;
    private int processBrightnessN = 50;
    private int processContrastN = 50;
    private int processSaturationN = 100;
    private int processSharpenN = 50;
    private int processVignetteN = 0;
    private int processTemperatureN = 30;
    private int processHighlightN = 0;


    /**
     * Selected adjustment: 1 brightness, 2 contrast, 3 exposure, 4 saturation, 5 sharpen, 6
     * vignette, 7 temperature, 8 highlight. The same number is passed to EditImageActivity.adjust,
     * so this numbering must match what the activity expects.
     */
    private int mode = 1;

    /**
     * Used by the framework when it re-creates the panel after a restart; it opens at its defaults.
     */
    public AdjustFragment() {
    }

    /**
     * Seeds both the opening and the working value of each adjustment with the same number, so an
     * untouched panel cancels back to exactly what it received. The parameter order starts with
     * highlight, unlike the order adjustCancel takes.
     */
    @SuppressLint("ValidFragment")
    public AdjustFragment(int highlight, int exposure, int brightness, int contrast, int saturation, int sharpen, int vignette, int temperature) {
        this.processHighlight = this.processHighlightN = highlight;
        this.processExposure = this.processExposureN = exposure;
        this.processBrightness = this.processBrightnessN = brightness;
        this.processContrast = this.processContrastN = contrast;
        this.processSaturation = this.processSaturationN = saturation;
        this.processSharpen = this.processSharpenN = sharpen;
        this.processVignette = this.processVignetteN = vignette;
        this.processTemperature = this.processTemperatureN = temperature;

    }

    /**
     * Binds every view and routes each icon and button to onClick. It must run before any click
     * method, since they all use these fields.
     */
    private void findViews(View view) {
        tvAdjust = view.findViewById(R.id.tvAdjust);
        seekbar = view.findViewById(R.id.seekbar);
        imgBrightness = view.findViewById(R.id.imgBrightness);
        imgContrast = view.findViewById(R.id.imgContrast);
        imgExposure = view.findViewById(R.id.imgExposure);
        imgSaturation = view.findViewById(R.id.imgSaturation);
        imgSharpen = view.findViewById(R.id.imgSharpen);
        imgVignette = view.findViewById(R.id.imgVignette);
        imgTemperature = view.findViewById(R.id.imgTemperature);
        imgHighliet = view.findViewById(R.id.imgHighliet);
        imgOk = view.findViewById(R.id.imgOk);
        imgCancel = view.findViewById(R.id.imgCancel);

        imgBrightness.setOnClickListener(this);
        imgContrast.setOnClickListener(this);
        imgExposure.setOnClickListener(this);
        imgSaturation.setOnClickListener(this);
        imgSharpen.setOnClickListener(this);
        imgVignette.setOnClickListener(this);
        imgTemperature.setOnClickListener(this);
        imgHighliet.setOnClickListener(this);
        imgOk.setOnClickListener(this);
        imgCancel.setOnClickListener(this);

        // Only the release callback of this listener does work. Dragging therefore previews
        // nothing, and programmatic setProgress calls never reach the activity.
        seekbar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        findViews(view);
        // Cancel and Ok slide in with increasing values, so they arrive one after the other.
        AnimationUtils.slideRightToLeft(imgCancel, 500);
        AnimationUtils.slideRightToLeft(imgOk, 600);
        // Starts on brightness so the slider has a range and a value as soon as the panel appears.
        clickBrightness();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is set only when the host is an EditImageActivity, and every action below
        // calls through it.
        if (context instanceof EditImageActivity) {
            this.editImageActivity = (EditImageActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so each branch relies on findViews having stored the same
        // view objects that received this listener.
        if (v == imgBrightness) {
            clickBrightness();
        } else if (v == imgContrast) {
            clickContrast();
        } else if (v == imgExposure) {
            clickExposure();

        } else if (v == imgSaturation) {
            clickSaturation();

        } else if (v == imgSharpen) {
            clickSharpen();
        } else if (v == imgVignette) {
            clickVignette();

        } else if (v == imgTemperature) {
            clickTemperature();

        } else if (v == imgHighliet) {
            clickHighlight();

        } else if (v == imgCancel) {
            // Passes the opening values in exposure, brightness, contrast, saturation, sharpen,
            // vignette, temperature, highlight order, so the activity can undo what was applied
            // during this session.
            editImageActivity.adjustCancel(processExposure, processBrightness, processContrast, processSaturation, processSharpen, processVignette, processTemperature, processHighlight);
        } else if (v == imgOk) {
            // Ok sends nothing, because each value already went to the activity when the slider
            // was released.
            editImageActivity.unSelectBottomBar();
        }
    }

    /**
     * Each clickX method follows one pattern. It sets the mode and title, swaps every icon to its
     * plain drawable except the chosen one's selected drawable, shows the slider, sets its range,
     * then posts the stored working value.
     */
    private void clickHighlight() {
        mode = 8;
        tvAdjust.setText("Highlight");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight_select);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        // Posting defers the progress update to the UI message queue. It runs after the current
        // click handling, and after onCreateView returns when called from there.
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                // The slider passes through 50 before landing on the stored value. Neither call
                // reaches the activity, since only a touch release does.
                seekbar.setProgress(50);
                seekbar.setProgress(processHighlightN);
            }
        });
    }

    private void clickTemperature() {
        mode = 7;
        tvAdjust.setText("Temperature");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature_select);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        // Temperature uses a range of 0 to 80 rather than 0 to 100, so its stored values are on
        // that scale.
        seekbar.setMax(80);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processTemperatureN);
            }
        });
    }

    private void clickVignette() {
        mode = 6;
        tvAdjust.setText("Vignette");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette_selec);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                // Vignette also passes through 50 first, then lands on its stored value, which
                // starts at 0.
                seekbar.setProgress(50);
                seekbar.setProgress(processVignetteN);
            }
        });
    }

    private void clickSharpen() {
        mode = 5;
        tvAdjust.setText("Sharpen");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen_select);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processSharpenN);
            }
        });
    }

    private void clickSaturation() {
        mode = 4;
        tvAdjust.setText("Saturation");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation_select);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        // Saturation runs from 0 to 200 with a default of 100, so the neutral point sits in the
        // middle of the slider.
        seekbar.setMax(200);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processSaturationN);
            }
        });
    }

    private void clickExposure() {
        mode = 3;
        tvAdjust.setText("Exposure");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure_select);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processExposureN);
            }
        });
    }

    private void clickContrast() {
        mode = 2;
        tvAdjust.setText("Contrast");
        imgBrightness.setImageResource(R.drawable.ic_brightness);
        imgContrast.setImageResource(R.drawable.ic_contrast_select);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processContrastN);
            }
        });
    }

    private void clickBrightness() {
        mode = 1;
        tvAdjust.setText("Brightness");
        imgBrightness.setImageResource(R.drawable.ic_brightness_select);
        imgContrast.setImageResource(R.drawable.ic_contrast);
        imgExposure.setImageResource(R.drawable.ic_exposure);
        imgSaturation.setImageResource(R.drawable.ic_saturation);
        imgSharpen.setImageResource(R.drawable.ic_sharpen);
        imgVignette.setImageResource(R.drawable.ic_vignette);
        imgTemperature.setImageResource(R.drawable.ic_temperature);
        imgHighliet.setImageResource(R.drawable.ic_highlight);
        AnimationUtils.showSeekBarAdjust(seekbar);
        seekbar.setMax(100);
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(processBrightnessN);
            }
        });
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stores the released position into the working value of the selected adjustment. A
            // mode outside 1 to 8 stores nothing, but it is still sent to the activity below.
            switch (mode) {
                case 1:
                    processBrightnessN = seekBar.getProgress();
                    break;
                case 2:
                    processContrastN = seekBar.getProgress();
                    break;
                case 3:
                    processExposureN = seekBar.getProgress();
                    break;
                case 4:
                    processSaturationN = seekBar.getProgress();
                    break;
                case 5:
                    processSharpenN = seekBar.getProgress();
                    break;
                case 6:
                    processVignetteN = seekBar.getProgress();
                    break;
                case 7:
                    processTemperatureN = seekBar.getProgress();
                    break;
                case 8:
                    processHighlightN = seekBar.getProgress();
                    break;
            }
            // The activity gets the raw slider position on the selected adjustment's own scale,
            // for example 150 of 200 for saturation, and performs the image change itself.
            editImageActivity.adjust(mode, seekBar.getProgress());

        }
    };
}
