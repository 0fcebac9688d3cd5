/*
 * Runs a camera screen that shows a filtered live preview and captures photos, multi-shot
 * collages, videos and short hold-to-record clips. A scrolling mode picker sets CURRENT_MODE, and
 * onCurrentItemChanged swaps the controls and flash state to match. The shutter then goes to
 * takePhoto or to startVideo and stopVideo, while the touch listener on imgTakeDynamic drives
 * startDynamic and stopDynamic. A photo is read back from magicEngine and cropped to the rectangle
 * that collageCoverView reports. The sticker layer's screenshot is laid over it, and the result is
 * either saved or kept in listBitmap until a collage has all its shots. The filter, sticker and
 * collage panels share frameMain, framePosition records which one is open, and the lifecycle
 * methods start and stop the preview and orientation listener before onDestroy releases the
 * camera.
 */
package com.zaldezo.photoeditor.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.RequestPermissionHandler;
import com.zaldezo.photoeditor.adapter.CameraModeAdapter;
import com.zaldezo.photoeditor.adapter.FilterAdapter;
import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.helper.FilterTypeHelper;
import com.zaldezo.photoeditor.log.LogUtils;
import com.zaldezo.photoeditor.sticker.view.BubbleTextView;
import com.zaldezo.photoeditor.sticker.view.StickerView;
import com.zaldezo.photoeditor.ui.fragment.CollageShotFragment;
import com.zaldezo.photoeditor.ui.fragment.FilterFragment;
import com.zaldezo.photoeditor.ui.fragment.StickerFragment;
import com.zaldezo.photoeditor.utils.AnimationUtils;
import com.zaldezo.photoeditor.utils.CreateCollageBitmap;
import com.zaldezo.photoeditor.utils.DialogUtils;
import com.zaldezo.photoeditor.utils.MethodUtils;
import com.zaldezo.photoeditor.utils.OnSwipeTouchListener;
import com.zaldezo.photoeditor.utils.ScreenShot;
import com.zaldezo.photoeditor.view.CollageCoverView;
import com.zaldezo.photoeditor.view.GridLinesView;
import com.zaldezo.photoeditor.view.ProgressLine;
import com.zaldezo.photoeditor.view.RotateViewListener;
import com.zaldezo.photoeditor.view.VerticalSeekBar;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.utils.CameraEngine;
import com.seu.magicfilter.filter.advanced.GPUImageVignetteFilter;
import com.seu.magicfilter.filter.advanced.JSNormalFilter;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.GetPictureTask;
import com.seu.magicfilter.widget.MagicCameraView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Serves as its own camera, click, mode-picker and scroll listener, so every callback reads and
 * writes the same fields. The Handlers declared as fields are created while the activity is
 * constructed on the main thread, so their Runnables run on the main looper.
 */
public class MainActivity extends AppCompatActivity
        implements MagicCameraView.OnCameraListener, View.OnClickListener, CameraModeAdapter.onClickCameraMode,
        DiscreteScrollView.OnItemChangedListener<CameraModeAdapter.ViewHolder>, DiscreteScrollView.ScrollStateChangeListener<CameraModeAdapter.ViewHolder> {

    private int FLASH = Common.FLASH_OFF;
    private int FLASH_VIDEO = Common.FLASH_OFF;
    /**
     * Countdown in seconds: takePhoto delays the capture by TIMER * 1000 ms, and clickTimer cycles
     * it through four values.
     */
    private int TIMER = Common.TIMER_0;
    /**
     * Only clickSwitchCamera toggles this. onPause and onResume read it to call switchCamera
     * around the preview stop and start.
     */
    private boolean isFrontCame = false;

    private int currentFilter = 0;
    /**
     * Records which panel is open in frameMain: -1 for none, 1 for filters, 2 for stickers and 3
     * for collage layouts. Each open method toggles its own value, and closeMenu resets it to -1.
     */
    private int framePosition = -1;

    private boolean isBoderCollage = false;
    private boolean isSquare = false;
    /**
     * Collage layout index set by setCollage. 0 means single shots, and 1 to 6 choose a layout
     * whose shot count is held in sizePick.
     */
    private int positionCollage = 0;
    /**
     * True while the vignette filter has replaced the selected filter. Picking any entry from the
     * filter list clears it.
     */
    private boolean isVignette = false;


    /**
     * Screen width in pixels, read in onCreate before findViews. The preview, the capture scaling
     * and the collage all use a 3:4 portrait frame of this width.
     */
    private int widthScreen;

    /**
     * Remaining countdown in milliseconds. takePhoto sets it, and its countdown runnable lowers it
     * by 1000 on each pass.
     */
    private int demnguoc = 0;

    private TextView tvDemNguoc;
    private RelativeLayout layoutMain;
    private RelativeLayout.LayoutParams paramsFocus;
    private ImageView imgShowFilter;
    private ImageView imgShooting;
    private TextView tvFilterName;
    private FrameLayout frameMain;
    private ImageView imgSticker;
    private RelativeLayout layoutSticker;
    private ImageView imgCollage;
    private CollageCoverView collageCoverView;
    private ImageView imgAlbum;
    private TextView tvCountPick;
    private ImageView imgFocus;
    private ImageView imgTakeDynamic;

    //ảnh
    private Handler handlerTakePhoto;

    /**
     * Output of the current or last recording. stopVideo, stopDynamic and onDestroy scan it, and
     * the delayed thumbnail loads read it.
     */
    private File file;
    private DiscreteScrollView discreteScrollView;
    private CameraModeAdapter cameraModeAdapter;

    /**
     * True for single shots (collage position 0). False while shots are being collected for a
     * collage.
     */
    private boolean isChupThuong = true;
    /**
     * Shots already taken toward the current collage. It returns to 0 when the layout or mode
     * changes and when a finished collage is saved.
     */
    private int countPick = 0;
    private int sizePick = 0;

    //dgrees rotate
    private int dgrees = 0;
    /**
     * Holds the mode picker's adapter position. onScroll, onCurrentItemChanged and selectMode all
     * write it, and clickShooting and clickFlash branch on it.
     */
    private int CURRENT_MODE = Common.MODE_PHOTO;

    private MagicCameraView cameraView;

    /**
     * Start and stop methods flip this with ! rather than assigning it, so each start must be
     * matched by exactly one stop to keep it in step with the recorder.
     */
    private boolean isRecording = false;
    /**
     * Becomes true 500 ms after a hold starts. The release handler uses it to tell a long hold
     * from a quick tap.
     */
    private boolean isDynamic = false;

    private ProgressBar progressBar;
    private ProgressLine progressLine;

    //kiểm tra chạy chương trình lần đầu
    private boolean isFirst = true;
    /**
     * Each KEY_* string labels one button in its AdmobController.adFullScreen call in onClick.
     */
    private String KEY_FLASH = "KEY_FLASH";
    private String KEY_TIMER = "KEY_TIMER";
    private String KEY_GRIDLINE = "KEY_GRIDLINE";
    private String KEY_VIGNETTE = "KEY_VIGNETTE";
    private String KEY_FIlTER = "KEY_FIlTER";
    private String KEY_STICKER = "KEY_STICKER";

    /**
     * Main-thread handler that startDynamic posts the 500 ms isDynamic flag to, and that the touch
     * release posts its delayed stop to.
     */
    private Handler handler = new Handler();
    private Handler handlerStopDynamic = new Handler();

    /**
     * True from startDynamic until stopDynamic. Both the 10 s auto-stop and the finger release
     * check it, so a clip that has already stopped is not stopped again.
     */
    private boolean dangquayDynamic = false;

    /**
     * Auto-stop posted on touch down with a 10000 ms delay. The release removes it, so it fires
     * only when the finger stays down that long.
     */
    private Runnable downsau10s = new Runnable() {
        @Override
        public void run() {
            if (dangquayDynamic) {
                stopDynamic();
            }
        }
    };

    private Handler handlerChamdo = new Handler();
    private Runnable runnableChamDo = new Runnable() {
        @Override
        public void run() {
            //animation mờ chậm
            imgDot.setVisibility(View.VISIBLE);
            // Each pass uses a fresh Handler to hide the dot. Removing runnableChamDo from
            // handlerChamdo cancels only future passes, not a hide already posted here, which is
            // why stopVideo re-shows the dot after 500 ms.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgDot.setVisibility(View.INVISIBLE);
                }
            }, 500);
            // Blink cycle: the dot is shown, hidden 500 ms later, and the cycle repeats every 1000
            // ms until stopVideo (or onDestroy) removes it.
            handlerChamdo.postDelayed(this, 1000);

        }
    };


    private Handler handlerHideFocus = new Handler();
    /**
     * Fades the focus ring out completely. It is posted 2000 ms after the tap animation ends, and
     * each new tap removes it first.
     */
    private Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            imgFocus.setAlpha(0f);
        }
    };

    private LinearLayout layoutTopPhoto;

    /**
     * Sticker currently in edit mode, or null. The capture turns its editing off before taking the
     * sticker screenshot and back on afterwards.
     */
    private StickerView mCurrentView;
    private BubbleTextView mCurrentEditTextView;
    /**
     * Finished frames of the collage in progress, in shot order. It is cleared when the collage is
     * saved or when the layout or mode changes.
     */
    private ArrayList<Bitmap> listBitmap;
    private RequestPermissionHandler mRequestPermissionHandler;
    private ImageView imgFlash;
    private ImageView imgTimer;
    private ImageView imgSwitchCamera;
    private ImageView imgVignette;
    private ImageView imgGridLine;
    private GridLinesView gridLineView;

    private LinearLayout layoutVideo;
    private LinearLayout layoutPhoto;
    private TextView tvCountRecord;
    private ImageView imgDot;
    /**
     * Added to the elapsed time in runnableRecord. Nothing in this class assigns it, so the label
     * shows the time since startTime.
     */
    private long timeSwap = 0L;

    private Handler handlerCountRecord = new Handler();

    /**
     * startVideo sets startTime from uptimeMillis, and runnableRecord derives timeInMillies and
     * finalTime from it on every pass.
     */
    private long startTime;
    private long timeInMillies;
    private long finalTime;

    private Runnable runnableRecord = new Runnable() {
        @Override
        public void run() {
            timeInMillies = SystemClock.uptimeMillis() - startTime;
            finalTime = timeSwap + timeInMillies;


            // Example: finalTime 3725400 ms gives 3725 s and 62 min, so hour 1, minutes 62 % 60 =
            // 2 and seconds 3725 % 60 = 5, shown as 01:02:05. Hours are not wrapped, so past 99
            // they print with more than two digits.
            int seconds = (int) (finalTime / 1000);
            int minutes = seconds / 60;

            int hour = minutes / 60;
            seconds = seconds % 60;
            minutes = minutes % 60;

            int tiny_seconds = (int) (finalTime % 1000);

            tvCountRecord.setText(String.format("%02d", hour)
                    + ":" + String.format("%02d", minutes)
                    + ":" + String.format("%02d", seconds));
            // Reposts with no delay, so the label refreshes on every loop pass until stopVideo (or
            // onDestroy) removes the runnable.
            handlerCountRecord.postDelayed(this, 0);
        }
    };

    /**
     * Every StickerView added to layoutSticker, in insertion order. onTop moves an entry to the
     * end of this list, and a delete removes it.
     */
    private ArrayList<View> stickers;
    /**
     * Despite its name, this holds layoutMain's params, which findViews resizes to the 3:4 preview
     * frame.
     */
    private LinearLayout.LayoutParams paramsCameraView;
    /**
     * Exposure slider. onReady sets its range to twice the camera's maximum and centres it, so the
     * progress maps to an offset from -max to +max.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: with a maximum of 12 the bar runs from 0 to 24; progress 12 sets 0,
            // progress 0 sets -12 and progress 24 sets +12.
            magicEngine.setLightCamera(progress - magicEngine.getMaxLightCamera());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private VerticalSeekBar seekbarLight;
    private TextView tvHoldToCaprute;
    private MagicEngine magicEngine;
    private RotateViewListener rotateViewListener;
    /**
     * Takes one frame and either saves it or adds it to the collage. takePhoto posts it once the
     * countdown delay has passed.
     */
    private Runnable runnableChupAnh = new Runnable() {
        @Override
        public void run() {
            // The spinner appears only for shots that produce a file: a single shot, or the
            // collage shot that makes countPick reach sizePick. countPick is still one short at
            // this point.
            if (progressBar.getVisibility() == View.GONE && (isChupThuong || countPick == sizePick - 1)) {
                progressBar.setVisibility(View.VISIBLE);
            }
            magicEngine.savePicture(new GetPictureTask.OnGetListener() {
                @Override
                public void onGeted(Bitmap bitmap) {
                    // The crop rectangle comes from collageCoverView in frame coordinates. The
                    // same rectangle cuts the camera bitmap and, in the upright case, the sticker
                    // screenshot.
                    int left = collageCoverView.getLeftM();
                    int top = collageCoverView.getTopM();
                    int w = collageCoverView.getWidthM();
                    int h = collageCoverView.getHeightM();

                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }

                    Bitmap bmSticker = ScreenShot.getInstance().takeScreenShotOfView(layoutSticker);
                    Bitmap bmCamera;
                    // Upright case (dgrees other than 90 or 270): the frame is scaled to portrait,
                    // for example 1080 x 1440 on a 1080 px screen, and the sticker screenshot is
                    // cropped to the rectangle. At 90 or 270 the frame is scaled to landscape 1440
                    // x 1080, and the whole sticker screenshot is rotated by -dgrees instead of
                    // being cropped.
                    if (dgrees != 90 && dgrees != 270) {

                        bmSticker = Bitmap.createBitmap(bmSticker, left, top, w, h);
                        bmCamera = Bitmap.createScaledBitmap(bitmap, widthScreen, (widthScreen * 4) / 3, false);
                    } else {
                        LogUtils.d(" " + dgrees);
                        bmCamera = Bitmap.createScaledBitmap(bitmap, (widthScreen * 4) / 3, widthScreen, false);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(-dgrees);
                        bmSticker = Bitmap.createBitmap(bmSticker, 0, 0, bmSticker.getWidth(), bmSticker.getHeight(), matrix, true);

                    }


                    // Bitmap.createBitmap throws when left + w or top + h exceeds the source size,
                    // so the cover's rectangle must fit inside the scaled frame for the current
                    // orientation.
                    Bitmap bmCameraCrop = Bitmap.createBitmap(bmCamera, left, top, w, h);

                    Bitmap bmFinal = MethodUtils.overlay(bmCameraCrop, bmSticker);
                    // A single shot is saved at once. The callback shows the new file as the album
                    // thumbnail and hides the spinner.
                    if (isChupThuong) {

                        ScreenShot.getInstance().saveScreenshotToPicturesFolder(MainActivity.this, bmFinal, "", true, new ScreenShot.Succesfull() {
                            @Override
                            public void result(File path) {
                                Glide.with(MainActivity.this).load(path).into(imgAlbum);
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {

                        // A collage shot is kept until countPick reaches sizePick. The last shot
                        // triggers the composition and save.
                        countPick++;
                        listBitmap.add(bmFinal);

                        if (countPick == sizePick) {
                            tvCountPick.setText("1/" + sizePick);
                            // Each shot is sized to its cell: layouts 2 and 5 have two columns, 4
                            // and 6 three, the others one.
                            int columns = positionCollage == 2 || positionCollage == 5 ? 2 : positionCollage == 4 || positionCollage == 6 ? 3 : 1;
                            // Example with widthScreen 1080 and a 3:4 height of 1440: layout 5 (4
                            // shots, 2 columns) gives 540 x 720 cells, layout 6 (6 shots, 3
                            // columns) 360 x 720, layout 3 (3 shots, 1 column) 1080 x 480. A
                            // square collage uses 1080 for the height instead.
                            int height = isSquare ? widthScreen : (widthScreen * 4) / 3;
                            for (int i = 0; i < listBitmap.size(); i++) {
                                listBitmap.set(i, Bitmap.createScaledBitmap(listBitmap.get(i), widthScreen / columns, height * columns / listBitmap.size(), true));
                            }
                            // CreateCollageBitmap receives the resized cells together with the
                            // layout index, the full frame size and the border flag.
                            Bitmap bmFinally = CreateCollageBitmap.createBitmap(listBitmap, positionCollage, widthScreen, height, isBoderCollage);
                            ScreenShot.getInstance().saveScreenshotToPicturesFolder(MainActivity.this, bmFinally, "", true, new ScreenShot.Succesfull() {
                                @Override
                                public void result(File path) {
                                    Glide.with(MainActivity.this).load(path).into(imgAlbum);
                                    // The collage state is cleared inside the save callback, after
                                    // the file has been written.
                                    countPick = 0;
                                    listBitmap.clear();
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });

                        } else {
                            // The label shows the number of the next shot, for example 2/4 after
                            // the first of four.
                            tvCountPick.setText((countPick + 1) + "/" + sizePick);
                        }
                    }

                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(true);
                    }

                }
            });
        }
    };
    /**
     * The filter list calls this with the chosen type, its name resource and its list position. It
     * ends any vignette, animates the name and stores the position in currentFilter, so later
     * swipes continue from it.
     */
    public FilterAdapter.onFilterChangeListener onFilterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType, int name, int position) {
            if (isVignette) {
                imgVignette.setImageResource(R.drawable.ic_vignette_off);
                isVignette = false;
            }
            tvFilterName.setText(name);
            // Moving to a higher position slides the name right-to-left, the same as a left swipe.
            // A lower or equal position slides it left-to-right.
            if (currentFilter < position) {
                AnimationUtils.animationTextFilterNameRTL(tvFilterName);
            } else {
                AnimationUtils.animationTextFilterNameLTR(tvFilterName);
            }
            magicEngine.setFilter(
                    filterType, MainActivity.this
            );
            currentFilter = position;
        }
    };

    /**
     * Binds the views, sizes the preview and wires the listeners. widthScreen must already be set,
     * and this must run before magicEngine is built from cameraView.
     */
    private void findViews() {
        listBitmap = new ArrayList<>();

        //stickeer
        stickers = new ArrayList<>();

        handlerTakePhoto = new Handler();
        layoutMain = findViewById(R.id.layoutMain);
        gridLineView = findViewById(R.id.gridLineView);
        //screen camera
        cameraView = findViewById(R.id.cameraView);
        // Resizes the preview to 3:4, for example 1080 x 1440 on a 1080 px screen. The cast
        // assumes layoutMain's parent is a LinearLayout.
        paramsCameraView = (LinearLayout.LayoutParams) layoutMain.getLayoutParams();
        paramsCameraView.width = widthScreen;
        paramsCameraView.height = (widthScreen * 4) / 3;
        layoutMain.setLayoutParams(paramsCameraView);

        tvDemNguoc = findViewById(R.id.tvDemNguoc);
        imgShowFilter = findViewById(R.id.imgShowFilter);
        imgShooting = findViewById(R.id.imgShooting);
        tvFilterName = findViewById(R.id.tvFilterName);
        frameMain = findViewById(R.id.frameMain);
        imgSticker = findViewById(R.id.imgSticker);
        layoutSticker = findViewById(R.id.layoutSticker);
        imgCollage = findViewById(R.id.imgCollage);
        collageCoverView = findViewById(R.id.collageCover);
        // Draws the initial cover from the default fields: not square, layout 0.
        collageCoverView.setCollageCover(isSquare, positionCollage);

        imgAlbum = findViewById(R.id.imgAlbum);
        tvCountPick = findViewById(R.id.tvCountPick);
        imgFocus = findViewById(R.id.imgForcus);
        // The tap handler places the ring by editing these margins, so imgFocus must sit in a
        // RelativeLayout.
        paramsFocus = (RelativeLayout.LayoutParams) imgFocus.getLayoutParams();
        imgTakeDynamic = findViewById(R.id.imgTakeDynamic);
        progressBar = findViewById(R.id.progressBar);
        progressLine = findViewById(R.id.progressLine);
        progressLine.setmDefText("");
        progressLine.setmValueText("");
        // The progress line starts empty and without text, and startDynamic fills it.
        progressLine.setmPercentage(0, 0);

        discreteScrollView = findViewById(R.id.discreteScrollView);
        cameraModeAdapter = new CameraModeAdapter(this, this);
        discreteScrollView.setAdapter(cameraModeAdapter);
        discreteScrollView.addOnItemChangedListener(this);
        discreteScrollView.addScrollStateChangeListener(this);
        // Starts on the initial CURRENT_MODE, photo.
        discreteScrollView.scrollToPosition(Common.MODE_PHOTO);
        // The picker begins on the photo item with an 80 ms item transition.
        discreteScrollView.setItemTransitionTimeMillis(80);

        seekbarLight = findViewById(R.id.seekbarLight);
        seekbarLight.setOnSeekBarChangeListener(seekBarChangeListener);

        tvHoldToCaprute = findViewById(R.id.tvHoldToCapture);

        cameraView.setCameraListener(this);

        imgAlbum.setOnClickListener(this);
        imgCollage.setOnClickListener(this);
        imgSticker.setOnClickListener(this);
        imgShooting.setOnClickListener(this);
        imgShowFilter.setOnClickListener(this);


        layoutTopPhoto = findViewById(R.id.layoutTopPhoto);
        imgFlash = findViewById(R.id.imgFlash);
        imgTimer = findViewById(R.id.imgTimer);
        imgSwitchCamera = findViewById(R.id.imgSwitchCamera);
        imgVignette = findViewById(R.id.imgVignette);
        imgGridLine = findViewById(R.id.imgGridLine);

        layoutVideo = findViewById(R.id.layoutVideo);
        layoutPhoto = findViewById(R.id.layoutPhoto);
        tvCountRecord = findViewById(R.id.tvCountRecord);
        imgDot = findViewById(R.id.imgDot);
        imgFlash.setOnClickListener(this);
        imgTimer.setOnClickListener(this);
        imgSwitchCamera.setOnClickListener(this);
        imgVignette.setOnClickListener(this);
        imgGridLine.setOnClickListener(this);
    }

    /**
     * Requests storage and camera access in a single call. The results reach
     * mRequestPermissionHandler through onRequestPermissionsResult, which passes them on.
     */
    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        };
        mRequestPermissionHandler.requestPermission(this, permissions, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                // A denial requests the same permissions again, so this repeats until they are
                // granted, while the system still shows its dialog: after "don't ask again" it
                // denies at once, and asking again would never end.
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                        checkPermission();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be read before findViews, because findViews sizes the preview from it.
        widthScreen = getResources().getDisplayMetrics().widthPixels;

        // findViews
        findViews();
        // Runtime permission requests exist only from API 23, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Installs a VmPolicy built with no detections, which replaces the policy in effect
            // for the process on API 26 and above.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        MagicEngine.Builder builder = new MagicEngine.Builder();
        // Built after findViews because it takes cameraView.
        magicEngine = builder.build(cameraView, this);

        rotateViewListener = new RotateViewListener(this);
        // The orientation angle is stored in dgrees for the capture crop and passed on to the
        // preview and the cover. The eight toolbar views registered below are also handed to the
        // listener.
        rotateViewListener.addRotateListener(new RotateViewListener.RotateListener() {
            @Override
            public void onRotate(int degrees) {
                dgrees = degrees;
                cameraView.setDgrees(dgrees);
                collageCoverView.setDgrees(dgrees);
            }
        });
        rotateViewListener.setView(imgFlash);
        rotateViewListener.setView(imgAlbum);
        rotateViewListener.setView(imgTimer);
        rotateViewListener.setView(imgGridLine);
        rotateViewListener.setView(imgSwitchCamera);
        rotateViewListener.setView(imgCollage);
        rotateViewListener.setView(imgSticker);
        rotateViewListener.setView(imgShowFilter);

        rotateViewListener.enable();
        // Handles taps and horizontal swipes on the preview area.
        layoutMain.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onClick(MotionEvent e) {
                super.onClick(e);
                // While a sticker is in edit mode, a tap only ends its editing. Otherwise the tap
                // focuses the camera and shows the ring.
                if (mCurrentView != null && mCurrentView.isInEdit()) {
                    mCurrentView.setInEdit(false);
                } else {
                    //gửi touch event đến magicengin để tự focus
                    cameraView.TouchFocusEvent(e);

                    // Cancels the hide left pending by a previous tap, so it cannot fade this ring
                    // early.
                    handlerHideFocus.removeCallbacks(hideFocus);
                    imgFocus.clearAnimation();
                    imgFocus.setAlpha(1f);
                    imgFocus.setScaleX(2);
                    imgFocus.setScaleY(2);
                    int xTouch = (int) e.getX();
                    int yTouch = (int) e.getY();
                    // Centres the ring on the touch point: a touch at (500, 700) with a 120 x 120
                    // ring gives margins 440 and 640.
                    int leftFocus = xTouch - imgFocus.getWidth() / 2;
                    int topFocus = yTouch - imgFocus.getHeight() / 2;
                    paramsFocus.leftMargin = leftFocus;
                    paramsFocus.topMargin = topFocus;
                    imgFocus.setLayoutParams(paramsFocus);

                    // The ring shrinks from 2x to 1x at 0.8 alpha over 100 ms, and its end
                    // schedules hideFocus 2000 ms later.
                    imgFocus.animate().alpha(0.8f).scaleX(1).scaleY(1).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgFocus.clearAnimation();
                            handlerHideFocus.postDelayed(hideFocus, 2000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                    }).start();

                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // A left swipe steps to the next filter and stops at the last index. A right swipe
                // steps back and stops at 0.
                if (currentFilter < FilterTypeHelper.types.length - 1) {
                    currentFilter++;

                    magicEngine.setFilter(FilterTypeHelper.types[currentFilter], MainActivity.this);
                    tvFilterName.setText(FilterTypeHelper.FilterType2Name(FilterTypeHelper.types[currentFilter]));
                    AnimationUtils.animationTextFilterNameRTL(tvFilterName);
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (currentFilter > 0) {
                    currentFilter--;

                    magicEngine.setFilter(FilterTypeHelper.types[currentFilter], MainActivity.this);
                    tvFilterName.setText(FilterTypeHelper.FilterType2Name(FilterTypeHelper.types[currentFilter]));
                    AnimationUtils.animationTextFilterNameLTR(tvFilterName);
                }
            }
        });

        // Hold to record: touch down starts a clip and the 10 s auto-stop, and the release stops
        // it.
        imgTakeDynamic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startDynamic(handler);
                        handlerStopDynamic.postDelayed(downsau10s, 10000);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (dangquayDynamic) {
                            handlerStopDynamic.removeCallbacks(downsau10s);
                            // A hold longer than 500 ms stops at once. A release within 500 ms
                            // posts stopDynamic 1000 ms later, so even a quick tap records for at
                            // least a second.
                            if (isDynamic) {
                                stopDynamic();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopDynamic();
                                    }
                                }, 1000);
                            }
                        }
                        break;
                    }
                }
                // Returning true consumes the whole gesture, which is what makes ACTION_UP reach
                // this listener.
                return true;
            }
        });

        // The collage icon stays greyed until its panel is opened.
        imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnUnSelected));

        Glide.with(this).load(MethodUtils.getMediaFinal(this)).into(imgAlbum);

        Random random = new Random();
        // Picks a starting filter from 1 to length - 2, never the first or last entry. With 10
        // types that is 1 to 8, and nextInt needs a positive bound, so at least three types are
        // required.
        currentFilter = random.nextInt(FilterTypeHelper.types.length - 2) + 1;
        tvFilterName.setText(FilterTypeHelper.FilterType2Name(FilterTypeHelper.types[currentFilter]));

        Handler handlerAnimation = new Handler();
        // Slides the first filter name in after an 800 ms delay.
        handlerAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.animationTextFilterNameRTL(tvFilterName);
            }
        }, 800);


    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).load(MethodUtils.getMediaFinal(this)).into(imgAlbum);

        // Restarts the preview and, for the front camera, calls switchCamera again to match the
        // call in onPause. isFrontCame is not changed here.
        CameraEngine.startPreview();
        if (isFrontCame) {
            magicEngine.switchCamera();
        }
        rotateViewListener.enable();

    }

    @Override
    protected void onPause() {
        // Paired with onResume: when the front camera is selected, switchCamera is called before
        // the preview stops.
        super.onPause();
        if (isFrontCame) {
            magicEngine.switchCamera();
        }
        CameraEngine.stopPreview();

        // Orientation updates stop while the screen is paused and resume in onResume.
        rotateViewListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen closes is stopped and scanned, with its label,
        // blink and auto-stop, before the camera is released.
        handlerCountRecord.removeCallbacks(runnableRecord);
        handlerChamdo.removeCallbacks(runnableChamDo);
        handlerStopDynamic.removeCallbacks(downsau10s);
        if (isRecording) {
            magicEngine.stopRecord();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        CameraEngine.releaseCamera();
        cameraView = null;
    }

    @Override
    public void onBackPressed() {
        // An open panel closes first. Otherwise the user is asked to confirm leaving.
        if (frameMain.isShown()) {
            closeMenu();
        } else {
            DialogUtils.showDialog(this, getString(R.string.exit_mess), new DialogUtils.ExitDialogListener() {
                @Override
                public void clickOk() {
                    // Calls the superclass directly, because this.onBackPressed would show the
                    // dialog again.
                    MainActivity.super.onBackPressed();

                }

                @Override
                public void clickCancel() {

                }
            });
        }
    }

    @Override
    public void onReady() {
        magicEngine.setFilter(
                FilterTypeHelper.types[currentFilter], this
        );
        seekbarLight.setMax(magicEngine.getMaxLightCamera() * 2);
        // The progress is set in a posted Runnable, which runs on a later pass of the main loop.
        // updateThumb then redraws the vertical thumb at the centre.
        seekbarLight.post(new Runnable() {
            @Override
            public void run() {
                seekbarLight.setProgress(magicEngine.getMaxLightCamera());
                seekbarLight.updateThumb();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgShooting) {
            clickShooting();
        } else if (v == imgFlash) {
            clickFlash();
            // Several buttons pass their own KEY_* string along with the same ids and counts. The
            // sticker button shows its ad before opening the panel, and the others after their
            // action.
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_FLASH, 2, 4);
        } else if (v == imgTimer) {
            clickTimer();
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_TIMER, 2, 4);
        } else if (v == imgSwitchCamera) {
            clickSwitchCamera();
        } else if (v == imgGridLine) {
            clickGirdLine();
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_GRIDLINE, 2, 4);
        } else if (v == imgVignette) {
            clickVignette();
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_VIGNETTE, 2, 4);

        } else if (v == imgShowFilter) {
            openFilterFragment();
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_FIlTER, 2, 4);
        } else if (v == imgSticker) {
            AdmobController.adFullScreen(getResources().getString(R.string.app_id),
                    getResources().getString(R.string.full_ads_unit_id), this, KEY_STICKER, 2, 4);
            openStickerFragment();
        } else if (v == imgCollage) {
            openCollageFragment();
        } else if (v == imgAlbum) {

            Intent i = new Intent(this, AlbumActivity.class);
            startActivity(i);
        }
    }

    /**
     * Toggles the vignette. Turning it on replaces the current filter with a vignette centred at
     * (0.5, 0.5), resets currentFilter to 0 and closes the filter panel if that panel is open.
     * Turning it off applies the normal filter.
     */
    private void clickVignette() {

        if (!isVignette) {
            GPUImageVignetteFilter gpuImageVignetteFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                    new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            magicEngine.setFilter(gpuImageVignetteFilter);

            imgVignette.setImageResource(R.drawable.ic_vignette_on);
            currentFilter = 0;
            if (framePosition == 1) {
                closeMenu();
            }


        } else {
            JSNormalFilter jsNormalFilter = new JSNormalFilter();
            magicEngine.setFilter(jsNormalFilter);
            imgVignette.setImageResource(R.drawable.ic_vignette_off);
        }
        isVignette = !isVignette;

    }


    /**
     * The border flag is read when the next collage is composed and when the collage panel is
     * opened.
     */
    public void setBoderCollage(boolean isBoder) {
        this.isBoderCollage = isBoder;
    }

    /**
     * Applies a layout picked in the collage panel. It updates the icon and cover, closes the
     * panel and drops any partial shots. Position 0 means single shots, and positions 1 to 6 set
     * sizePick to 2, 2, 3, 3, 4 and 6. Any other nonzero position keeps the previous sizePick.
     */
    public void setCollage(int position, String path, boolean isS) {
        this.isSquare = isS;
        this.positionCollage = position;
        imgCollage.setImageBitmap(MethodUtils.getImageFromAssetsFile(this, path));
        collageCoverView.setCollageCover(isSquare, positionCollage);
        closeMenu();
        //xoa listbitmap va dat countPick =0
        listBitmap.clear();
        countPick = 0;

        if (position == 0) {
            isChupThuong = true;
            tvCountPick.setVisibility(View.GONE);
        } else {
            switch (position) {
                case 1:
                    sizePick = 2;
                    break;
                case 2:
                    sizePick = 2;
                    break;
                case 3:
                    sizePick = 3;
                    break;
                case 4:
                    sizePick = 3;
                    break;
                case 5:
                    sizePick = 4;
                    break;
                case 6:
                    sizePick = 6;
                    break;
            }
            tvCountPick.setVisibility(View.VISIBLE);
            // The label starts at 1/sizePick, for example 1/4 for layout 5.
            tvCountPick.setText(countPick + 1 + "/" + sizePick);
            isChupThuong = false;

        }

    }

    /**
     * Pressing a closed panel's button replaces the fragment in frameMain and updates all three
     * icons. Pressing the button of the panel already open slides it away and resets framePosition
     * to -1.
     */
    private void openCollageFragment() {
        if (framePosition != 3) {
            framePosition = 3;
            // The collage panel is built from the current border flag, shape and layout index.
            selectFrag(new CollageShotFragment(isBoderCollage, isSquare, positionCollage));
            AnimationUtils.slideToTop(frameMain);
            imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnSelected));
            imgSticker.setImageResource(R.drawable.ic_sticker);
            imgShowFilter.setImageResource(R.drawable.ic_filter);

        } else {
            framePosition = -1;
            AnimationUtils.slideToBottom(frameMain, getSupportFragmentManager());
            imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnUnSelected));
        }
    }


    private void openStickerFragment() {

        if (framePosition != 2) {
            framePosition = 2;
            selectFrag(new StickerFragment());
            AnimationUtils.slideToTop(frameMain);
            imgSticker.setImageResource(R.drawable.ic_sticker_selected);
            imgShowFilter.setImageResource(R.drawable.ic_filter);
            imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnUnSelected));

        } else {
            framePosition = -1;
            AnimationUtils.slideToBottom(frameMain, getSupportFragmentManager());
            imgSticker.setImageResource(R.drawable.ic_sticker);
        }

    }

    private void openFilterFragment() {
        if (framePosition != 1) {
            framePosition = 1;
            // The filter panel is built with currentFilter.
            selectFrag(new FilterFragment(currentFilter));
            AnimationUtils.slideToTop(frameMain);

            imgShowFilter.setImageResource(R.drawable.ic_filter_selected);
            imgSticker.setImageResource(R.drawable.ic_sticker);
            imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnUnSelected));

        } else {
            framePosition = -1;
            AnimationUtils.slideToBottom(frameMain, getSupportFragmentManager());
            imgShowFilter.setImageResource(R.drawable.ic_filter);
        }
    }

    /**
     * setCollage, clickVignette, onBackPressed and the mode changes all call this. It resets every
     * icon, whichever panel was open.
     */
    public void closeMenu() {
        framePosition = -1;
        AnimationUtils.slideToBottom(frameMain, getSupportFragmentManager());
        imgShowFilter.setImageResource(R.drawable.ic_filter);
        imgSticker.setImageResource(R.drawable.ic_sticker);
        imgCollage.setColorFilter(ContextCompat.getColor(this, R.color.colorBtnUnSelected));
    }

    /**
     * replace leaves one fragment in frameMain. commit only schedules the transaction, so it does
     * not run at once.
     */
    private void selectFrag(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameMain, fragment)
                .commit();
    }

    /**
     * Flips the grid, then reads its new state back to choose the icon.
     */
    private void clickGirdLine() {
        gridLineView.setShowGirdLine(!gridLineView.isShowGirdLine());

        if (gridLineView.isShowGirdLine()) {
            // bật gridLine
            imgGridLine.setImageResource(R.drawable.ic_grid_line_on);
        } else {
            //tắt gridline
            imgGridLine.setImageResource(R.drawable.ic_grid_line_off);
        }


    }

    /**
     * Flash is offered only on the rear camera, so its button is hidden while the front camera is
     * active.
     */
    private void clickSwitchCamera() {
        magicEngine.switchCamera();
        isFrontCame = !isFrontCame;
        if (isFrontCame) {
            imgFlash.setVisibility(View.INVISIBLE);
        } else {
            imgFlash.setVisibility(View.VISIBLE);
        }
    }

    private void clickShooting() {
        // Video mode toggles recording and photo mode takes a photo. Dynamic mode hides this button
        // and records through imgTakeDynamic.
        if (CURRENT_MODE == Common.MODE_PHOTO) {
            //chựp ảnh ở đây ae
            takePhoto();
        } else if (CURRENT_MODE == Common.MODE_VIDEO) {
            if (isRecording) {
                //dang ghi->>>stop
                stopVideo();

            } else {
                //chưa ghi->>>>start qua dang ghi
                startVideo();
            }
        }
    }


    /**
     * Starts a hold-to-record clip. handler is the field handler passed in from the touch
     * listener, and it sets isDynamic after 500 ms.
     */
    private void startDynamic(Handler handler) {
        dangquayDynamic = true;

        progressLine.setVisibility(View.VISIBLE);
        // The second argument matches the 10000 ms auto-stop delay.
        progressLine.setmPercentage(100, 10000);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDynamic = true;
            }
        }, 500);

        // Clips are written to the nameFolder string under the external storage root, and mkdirs
        // creates any missing parents. The file is named DEFAULT_NAME_DYNAMIC, an underscore, the
        // current millis and .mp4.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + getString(R.string.nameFolder));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // Create file
        file = new File(myDir, Common.DEFAULT_NAME_DYNAMIC + "_" + Calendar.getInstance().getTimeInMillis() + ".mp4");

        // The output file is set before startRecord.
        cameraView.setFileOutputVideo(file);
        magicEngine.startRecord();
        isRecording = !isRecording;
    }


    /**
     * Ends a clip, then broadcasts a media scan for the file so other apps can see it. The spinner
     * stays up until the thumbnail is loaded 1000 ms later.
     */
    private void stopDynamic() {
        dangquayDynamic = false;
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        isDynamic = false;

        progressLine.setVisibility(View.GONE);
        progressLine.setmPercentage(0, 0);


        isRecording = !isRecording;
        magicEngine.stopRecord();

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (file != null) {
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {

                Uri uri = Uri.fromFile(file);

                Glide.with(MainActivity.this).load(uri).into(imgAlbum);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);

                }
            }
        }, 1000);

    }


    /**
     * Starts a video named with the current millis and .mp4 in the same folder as the clips. It
     * then starts the elapsed-time label and the blinking dot.
     */
    private void startVideo() {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + getString(R.string.nameFolder));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // Create file
        file = new File(myDir, Calendar.getInstance().getTimeInMillis() + ".mp4");

        // The output must be set before startRecord, as in startDynamic.
        cameraView.setFileOutputVideo(file);
        magicEngine.startRecord();
        isRecording = !isRecording;

        //đếm số hst đi thôi
        startTime = SystemClock.uptimeMillis();
        // Both Runnables are posted with no delay, and stopVideo removes both.
        handlerCountRecord.postDelayed(runnableRecord, 0);

        handlerChamdo.postDelayed(runnableChamDo, 0);
    }

    /**
     * Stops the recorder, requests a media scan and stops the label and blink runnables. The album
     * thumbnail is reloaded from the file 1000 ms later.
     */
    private void stopVideo() {
        isRecording = !isRecording;
        magicEngine.stopRecord();

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (file != null) {
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }

        handlerCountRecord.removeCallbacks(runnableRecord);
        handlerChamdo.removeCallbacks(runnableChamDo);
        // Shown 500 ms later, after any hide that the blink has already posted, so the dot ends up
        // visible once recording stops.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgDot.setVisibility(View.VISIBLE);
            }
        }, 500);


        // Resets the label for the next recording.
        tvCountRecord.setText("00:00:00");


        //get last media----chay lau chut

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {

                Uri uri = Uri.fromFile(file);

                Glide.with(MainActivity.this).load(uri).into(imgAlbum);
            }
        }, 1000);

    }

    private void takePhoto() {
        //animation
        if (TIMER != Common.TIMER_0) {
            // Countdown example with TIMER 3: 3 shows at once, 2 after 1 s, and at 2 s demnguoc
            // reaches 1000, which ends the reposting. Each digit fades out over 1000 ms.
            demnguoc = TIMER * 1000;
            tvDemNguoc.setVisibility(View.VISIBLE);
            tvDemNguoc.setAlpha(1);
            tvDemNguoc.setText("" + TIMER);
            tvDemNguoc.animate().alpha(0).setDuration(1000).start();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvDemNguoc.setAlpha(1);
                    demnguoc = demnguoc - 1000;
                    tvDemNguoc.setText("" + demnguoc / 1000);
                    tvDemNguoc.animate().alpha(0).setDuration(1000).start();
                    if (demnguoc > 1000) {


                        handler.postDelayed(this, 1000);
                    } else {
                        handler.removeCallbacks(this);
                        tvDemNguoc.setAlpha(0);
                    }
                }
            }, 1000);
        }


        // Removes any pending capture so that repeated presses restart the delay instead of
        // queueing extra shots. With TIMER_0 the capture is posted with TIMER * 1000 as its delay.
        handlerTakePhoto.removeCallbacks(runnableChupAnh);
        handlerTakePhoto.postDelayed(runnableChupAnh, TIMER * 1000);


    }


    /**
     * Cycles the countdown TIMER_0 → TIMER_3 → TIMER_5 → TIMER_10 → TIMER_0, with a matching icon
     * for each.
     */
    private void clickTimer() {
        //đồng hồ đếm ngược ở đây
        if (TIMER == Common.TIMER_0) {
            TIMER = Common.TIMER_3;
            imgTimer.setImageResource(R.drawable.ic_timer_3);
        } else if (TIMER == Common.TIMER_3) {
            TIMER = Common.TIMER_5;
            imgTimer.setImageResource(R.drawable.ic_timer_5);
        } else if (TIMER == Common.TIMER_5) {
            TIMER = Common.TIMER_10;
            imgTimer.setImageResource(R.drawable.ic_timer_10);
        } else if (TIMER == Common.TIMER_10) {
            TIMER = Common.TIMER_0;
            imgTimer.setImageResource(R.drawable.ic_timer);
        }
    }

    /**
     * Photo and video keep separate flash states. FLASH cycles off, on, auto and FLASH_VIDEO
     * toggles between off and torch. The matching value is reapplied when the mode changes.
     */
    private void clickFlash() {
        if (CURRENT_MODE == Common.MODE_PHOTO) {
            if (FLASH == Common.FLASH_OFF) {
                FLASH = Common.FLASH_ON;
                imgFlash.setImageResource(R.drawable.ic_flash_on);
                magicEngine.switchFlashlight(FLASH);
            } else if (FLASH == Common.FLASH_ON) {
                FLASH = Common.FLASH_AUTO;
                imgFlash.setImageResource(R.drawable.ic_flash_auto);
                magicEngine.switchFlashlight(FLASH);
            } else if (FLASH == Common.FLASH_AUTO) {
                FLASH = Common.FLASH_OFF;
                imgFlash.setImageResource(R.drawable.ic_flash_off);
                magicEngine.switchFlashlight(FLASH);
            }
        } else {
            if (FLASH_VIDEO == Common.FLASH_OFF) {
                FLASH_VIDEO = Common.FLASH_TORCH;
                imgFlash.setImageResource(R.drawable.ic_flash_on);
                magicEngine.switchFlashlight(FLASH_VIDEO);
            } else if (FLASH_VIDEO == Common.FLASH_TORCH) {
                FLASH_VIDEO = Common.FLASH_OFF;
                imgFlash.setImageResource(R.drawable.ic_flash_off);
                magicEngine.switchFlashlight(FLASH_VIDEO);
            }
        }
    }

    /**
     * Loads an asset bitmap into a new StickerView that fills layoutSticker, adds it to stickers
     * and makes it the sticker in edit mode.
     */
    public void addSticker(String path) {


        final Bitmap bitmap = MethodUtils.getImageFromAssetsFile(this, path);
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // A delete removes the sticker from the list and from the layout.
                stickers.remove(stickerView);
                layoutSticker.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // When a sticker is touched, editing ends on the text view and on the current
                // sticker, and the touched sticker is then marked as in edit mode.
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                //neu reset ========= null error
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the stickers list. An entry that is already last
                // is left as it is.
                int position = stickers.indexOf(stickerView);
                if (position == stickers.size() - 1) {
                    return;
                }
                // remove(int) returns the removed element, and adding at size() appends it.
                StickerView stickerTemp = (StickerView) stickers.remove(position);
                stickers.add(stickers.size(), stickerTemp);

            }
        });


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // MATCH_PARENT makes each sticker view cover the whole layer, the same area that the
        // capture screenshots.
        layoutSticker.addView(stickerView, lp);

        stickers.add(stickerView);
        setCurrentEdit(stickerView);


    }

    /**
     * Keeps only one item in edit mode: the previous sticker and the text view are turned off
     * before the new sticker is marked.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Adapter callback that sets the mode directly, without the control swap that
     * onCurrentItemChanged performs.
     */
    @Override
    public void selectMode(int mode) {
        CURRENT_MODE = mode;
    }

    /**
     * Runs when the picker settles on an item. It swaps the controls for that mode, and each
     * branch drops any partial collage.
     */
    @Override
    public void onCurrentItemChanged(@Nullable CameraModeAdapter.ViewHolder viewHolder, int adapterPosition) {

        // The adapter position is used directly as the mode, as Common.MODE_* index CAMERA_MODE.
        CURRENT_MODE = adapterPosition;

        if (viewHolder != null) {
            viewHolder.setColorTextSelected();
        }
        if (CURRENT_MODE == Common.MODE_VIDEO) {
            // Video branch: the cover is cleared to no collage, any open panel closes and the
            // sticker and collage buttons are hidden. Once the top bar animation ends, the video
            // controls show and FLASH_VIDEO is applied.
            collageCoverView.setCollageCover(false, 0);
            //che do video.. anim rutt len
            tvCountPick.setVisibility(View.GONE);
            listBitmap.clear();
            countPick = 0;
            imgShooting.setImageResource(R.drawable.ic_record_video);
            //tắt filter
            if (framePosition != -1) {
                closeMenu();
            }
            imgSticker.setVisibility(View.INVISIBLE);
            imgCollage.setVisibility(View.INVISIBLE);

            AnimationUtils.layoutTopSlideToTop(layoutTopPhoto, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutTopPhoto.clearAnimation();
                    layoutVideo.setVisibility(View.VISIBLE);
                    layoutPhoto.setVisibility(View.GONE);
                    // The icon follows the stored video flash state, so it matches the value that
                    // switchFlashlight applies next.
                    if (FLASH_VIDEO == Common.FLASH_OFF) {
                        imgFlash.setImageResource(R.drawable.ic_flash_off);
                    } else if (FLASH_VIDEO == Common.FLASH_TORCH) {
                        imgFlash.setImageResource(R.drawable.ic_flash_on);
                    }
                    magicEngine.switchFlashlight(FLASH_VIDEO);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            imgShooting.setVisibility(View.VISIBLE);
            imgTakeDynamic.setVisibility(View.GONE);
            tvHoldToCaprute.setVisibility(View.GONE);

        } else if (CURRENT_MODE == Common.MODE_PHOTO) {
            //che do anh .. anim roi xuong
            collageCoverView.setCollageCover(isSquare, positionCollage);
            // Photo branch: the cover is restored from isSquare and positionCollage, and the count
            // label returns when a collage layout is set.
            listBitmap.clear();
            countPick = 0;
            if (positionCollage == 0) {
                tvCountPick.setVisibility(View.GONE);
            } else {
                tvCountPick.setVisibility(View.VISIBLE);
                // Restarts at 1/sizePick because the partial shots have just been dropped.
                tvCountPick.setText("1/" + sizePick);
            }
            // Flash is forced off during the switch, and the stored FLASH value is applied once
            // the top bar animation ends.
            magicEngine.switchFlashlight(Common.FLASH_OFF);
            imgShooting.setImageResource(R.drawable.ic_take_photo);
            imgSticker.setVisibility(View.VISIBLE);
            imgCollage.setVisibility(View.VISIBLE);
            AnimationUtils.layoutTopSlideToTop(layoutTopPhoto, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutTopPhoto.clearAnimation();
                    layoutVideo.setVisibility(View.GONE);
                    layoutPhoto.setVisibility(View.VISIBLE);
                    if (FLASH == Common.FLASH_OFF) {
                        imgFlash.setImageResource(R.drawable.ic_flash_off);
                    } else if (FLASH == Common.FLASH_ON) {
                        imgFlash.setImageResource(R.drawable.ic_flash_on);
                    } else if (FLASH == Common.FLASH_AUTO) {
                        imgFlash.setImageResource(R.drawable.ic_flash_auto);
                    }
                    magicEngine.switchFlashlight(FLASH);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            imgShooting.setVisibility(View.VISIBLE);
            imgTakeDynamic.setVisibility(View.GONE);
            tvHoldToCaprute.setVisibility(View.GONE);
        } else if (CURRENT_MODE == Common.MODE_DYNAMIC) {
            // Dynamic branch: like video, but both control rows are hidden, the shutter is swapped
            // for the hold button and the hint fades.
            collageCoverView.setCollageCover(false, 0);
            tvCountPick.setVisibility(View.GONE);
            listBitmap.clear();
            countPick = 0;
            imgShooting.setImageResource(R.drawable.ic_record_video);

            if (framePosition != -1) {
                closeMenu();
            }

            imgSticker.setVisibility(View.INVISIBLE);
            imgCollage.setVisibility(View.INVISIBLE);
            AnimationUtils.layoutTopSlideToTop(layoutTopPhoto, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutTopPhoto.clearAnimation();
                    layoutVideo.setVisibility(View.GONE);
                    layoutPhoto.setVisibility(View.GONE);

                    if (FLASH_VIDEO == Common.FLASH_OFF) {
                        imgFlash.setImageResource(R.drawable.ic_flash_off);
                    } else if (FLASH_VIDEO == Common.FLASH_TORCH) {
                        imgFlash.setImageResource(R.drawable.ic_flash_on);
                    }
                    magicEngine.switchFlashlight(FLASH_VIDEO);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imgShooting.setVisibility(View.GONE);
            imgTakeDynamic.setVisibility(View.VISIBLE);
            tvHoldToCaprute.setVisibility(View.VISIBLE);
            tvHoldToCaprute.setAlpha(1);
            // The hint stays fully visible for 500 ms, then fades out over 1500 ms.
            tvHoldToCaprute.animate().alpha(0).setDuration(1500).setStartDelay(500).start();

        }
    }

    /**
     * Greys out the current item's text when a scroll starts. onCurrentItemChanged highlights the
     * new item.
     */
    @Override
    public void onScrollStart(@NonNull CameraModeAdapter.ViewHolder currentItemHolder, int adapterPosition) {
        if (currentItemHolder != null) {

            currentItemHolder.setColorTextUnSelected();
        }
    }

    @Override
    public void onScrollEnd(@NonNull CameraModeAdapter.ViewHolder currentItemHolder, int adapterPosition) {

    }

    /**
     * Updates the mode while the picker is still scrolling, so a shutter press mid-scroll uses the
     * item becoming current. The controls change only in onCurrentItemChanged.
     */
    @Override
    public void onScroll(float scrollPosition, @NonNull CameraModeAdapter.ViewHolder currentHolder, @NonNull CameraModeAdapter.ViewHolder newCurrent) {

        CURRENT_MODE = newCurrent.getAdapterPosition();

    }
}
