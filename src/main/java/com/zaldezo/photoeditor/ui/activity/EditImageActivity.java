/*
 * The activity loads one image from a path, scales it to fit the screen, and shows it in a
 * MeshView that a bottom bar of tool tabs (frame, brush, adjust, distortion, filter, smoothing,
 * whitening) edits through panel fragments. Edits are layered: bmOriginal is the scaled source,
 * bmW is the base after committed beauty passes, and setFilterGroup rebuilds a GPUImage chain from
 * the chosen filter and eight slider values and renders it over bmW or over a fresh beauty
 * preview. Brush strokes are kept as screenshots in a capped undo list with a redo list, and
 * borders sit in their own ImageView. Save and share capture the on-screen container as a bitmap.
 * The fields tabSelect and beauty decide whether a tab tap opens, closes or reverts a panel.
 */
package com.zaldezo.photoeditor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.FilterAdapter;
import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.log.LogUtils;
import com.zaldezo.photoeditor.ui.fragment.AdjustFragment;
import com.zaldezo.photoeditor.ui.fragment.BeautyFragment;
import com.zaldezo.photoeditor.ui.fragment.BrushFragment;
import com.zaldezo.photoeditor.ui.fragment.DistortionFragment;
import com.zaldezo.photoeditor.ui.fragment.FilterFragment;
import com.zaldezo.photoeditor.utils.AmniXSkinSmooth;
import com.zaldezo.photoeditor.utils.AnimationUtils;
import com.zaldezo.photoeditor.utils.BorderFragment;
import com.zaldezo.photoeditor.utils.DialogUtils;
import com.zaldezo.photoeditor.utils.MethodUtils;
import com.zaldezo.photoeditor.utils.ScreenShot;
import com.zaldezo.photoeditor.view.DrawView;
import com.zaldezo.photoeditor.view.MeshView;
import com.zaldezo.photoeditor.view.bottomnavigation.BottomNavigation;
import com.zaldezo.photoeditor.view.bottomnavigation.events.OnSelectedItemChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seu.magicfilter.filter.advanced.GPUImageFilterGroup;
import com.seu.magicfilter.filter.advanced.GPUImageVignetteFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageBrightnessFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageContrastFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageExposureFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageHighlightShadowFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageSaturationFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageSharpenFilter;
import com.seu.magicfilter.filter.advanced.adjust.GPUImageWhiteBalanceFilter;
import com.seu.magicfilter.filter.base.GPUImage;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own listener for the bottom bar, mesh moves, finished brush strokes and the
 * four toolbar buttons; findViews registers it for each.
 */
public class EditImageActivity extends AppCompatActivity implements OnSelectedItemChangeListener,
        MeshView.onMove, DrawView.OnActionUpSave, View.OnClickListener {

    /**
     * Each slider's declared value is its neutral one: setFilterGroup adds no filter for a slider
     * at 50 (brightness, contrast, exposure, sharpen), 100 (saturation), 30 (temperature) or 0
     * (vignette, highlight), and reloadAll restores these same values.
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
     * beauty is -1 when no beauty tab is open, 1 for whitening and 2 for smoothing; tabSelect is 0
     * or the open tab's id; white and smooth are committed levels, while w and s hold the levels
     * of the latest setBeauty pass.
     */
    private int w, s, beauty = -1, tabSelect = 0, positionFilter = 0, positionBorder = 0, positionBrush = 0, smooth = 0, white = 0;
    /**
     * Each KEY_ string is passed with its own tab to AdmobController.adFullScreen.
     */
    private String path, KEY_FRAME = "KEY_FRAME", KEY_BRUSH = "KEY_BRUSH", KEY_ADJUST = "KEY_ADJUST",
            KEY_DISTORTION = "KEY_DISTORTION", KEY_FILTER = "KEY_FILTER", KEY_SMOOTH = "KEY_SMOOTH", KEY_WHITEN = "KEY_WHITEN";
    /**
     * Holds only the most recently started beauty task; onPostExecute compares itself with it to
     * tell the latest pass from older ones.
     */
    private AsyncTask asyncTaskBeautiful;
    private GPUImageFilterGroup filterGroup;
    /**
     * bmOriginal is the scaled source, bmW the base that filters are applied to, bmBeautifull the
     * output of the last finished beauty pass, and bmFilter the last GPUImage result.
     */
    private Bitmap bmW, bmOriginal, bmBeautifull, bmFilter;
    private GPUImage gpuImage;
    private MeshView meshView;
    private DrawView drawView;
    /**
     * listDraw holds at most 10 snapshots of the drawing layer, oldest first; listRedo holds
     * snapshots taken off it by undoDraw, most recently undone last.
     */
    private ArrayList<Bitmap> listDraw, listRedo;
    private FrameLayout frameEditImage;
    private ImageView imgBack, imgReload, imgSave, imgShare, imgBorder, imgSaveDraw;
    private RelativeLayout rltContainer, rltDraw;
    private RelativeLayout.LayoutParams paramsContainer;
    private BottomNavigation bottomNavigation;
    private int screenW;
    private ProgressBar progressBar;
    private AmniXSkinSmooth amniXSkinSmooth;
    private Intent intentMove;
    private MagicFilterType magicFilterType;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; it also creates
     * the draw histories and the GPUImage instance that later methods use without null checks.
     */
    private void findViews() {
        imgBack = findViewById(R.id.imgBack);
        imgReload = findViewById(R.id.imgRefreshAll);
        imgSave = findViewById(R.id.imgSave);
        imgShare = findViewById(R.id.imgShare);
        progressBar = findViewById(R.id.progressBar);
        // Draw View
        listRedo = new ArrayList<>();
        rltDraw = findViewById(R.id.rltDraw);
        listDraw = new ArrayList<>();
        drawView = findViewById(R.id.drawingView);
        imgSaveDraw = findViewById(R.id.imgSaveDraw);
        // A single Intent is built once here and reused for every mesh-move broadcast.
        intentMove = new Intent(Common.BROADCAST_MOVE);
        rltContainer = findViewById(R.id.rltContainer);
        meshView = findViewById(R.id.meshView);
        // The container's own LayoutParams object is kept so onResourceReady can resize it in
        // place and then reapply it.
        paramsContainer = (RelativeLayout.LayoutParams) rltContainer.getLayoutParams();
        bottomNavigation = findViewById(R.id.bottomNavigation);
        frameEditImage = findViewById(R.id.frameEditImage);
        gpuImage = new GPUImage(this);
        imgBorder = findViewById(R.id.imgBorder);
        bottomNavigation.setOnSelectedItemChangeListener(this);
        meshView.setOnMove(this);
        drawView.setOnActionUpSave(this);
        imgReload.setOnClickListener(this);
        imgSave.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // The path extra is passed to Glide as given; nothing here checks it for null.
        path = getIntent().getStringExtra(Common.PATH);
        screenW = getResources().getDisplayMetrics().widthPixels;
        amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        findViews();
        // Glide loads asynchronously, so bmOriginal, bmW and bmFilter stay null until
        // onResourceReady runs; setBeauty and selectBorder read bmOriginal and so need the load to
        // have completed.
        Glide
                .with(this)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // With no image there is nothing to edit, so the editor closes.
                        Toast.makeText(EditImageActivity.this, "Unable to open the image!", Toast.LENGTH_LONG).show();
                        finish();
                        // Returning false leaves Glide to carry out its usual failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        bmOriginal = ((BitmapDrawable) resource).getBitmap();
                        // Tall portraits (height at least 4/3 of width) are fitted to a 4:3 box
                        // and keep their aspect ratio; all others fill the screen width. With
                        // screenW 1080, a 3000x4500 image gives height 1440 and width
                        // 1440*3000/4500 = 960; a 4000x3000 image gives width 1080 and height 810.
                        // All of this is integer division.
                        if (bmOriginal.getWidth() < bmOriginal.getHeight() && bmOriginal.getHeight() >= bmOriginal.getWidth() * 4 / 3) {
                            paramsContainer.height = screenW * 4 / 3;
                            paramsContainer.width = paramsContainer.height * bmOriginal.getWidth() / bmOriginal.getHeight();
                        } else {
                            paramsContainer.width = screenW;
                            paramsContainer.height = screenW * bmOriginal.getHeight() / bmOriginal.getWidth();
                        }
                        // Scaling to the container size makes every later bitmap (filters, beauty
                        // passes, border) match the on-screen pixel size; false turns off bilinear
                        // filtering for the scale.
                        bmOriginal = Bitmap.createScaledBitmap(bmOriginal, paramsContainer.width, paramsContainer.height, false);
                        // bmFilter and bmW start out as the same Bitmap object as bmOriginal.
                        bmFilter = bmOriginal;
                        bmW = bmOriginal;
                        rltContainer.setLayoutParams(paramsContainer);
                        meshView.setImageBitmapToView(bmOriginal, true);
                        // Returning true tells Glide the resource is handled here, so the image
                        // reaches meshView through setImageBitmapToView and not through into().
                        return true;
                    }
                })
                .into(meshView);
    }

    /**
     * super.onBackPressed is never called: an open tab is closed instead, and with no tab open the
     * activity only finishes through the dialog's OK.
     */
    public void onBackPressed() {
        if(tabSelect != 0){
            // As a second tap on the tab does, an unapplied beauty preview is reverted first.
            if(beauty > 0){
                // beauty is 1 for whitening, so the committed white level is restored; otherwise
                // it is 2 and smooth is used.
                cancelBeauty(beauty, beauty == 1 ? white : smooth);
            }
            unSelectBottomBar();
        } else {
            DialogUtils.showDialog(EditImageActivity.this, getString(R.string.exit_mess), new DialogUtils.ExitDialogListener() {
                @Override
                public void clickOk() {
                    finish();
                }

                @Override
                public void clickCancel() {

                }
            });
        }
    }

    /**
     * Each tab toggles: tapping the open tab closes its panel, and any other tab opens its
     * fragment seeded with the last saved position or values. The ad call runs on every tap,
     * whether it opens or closes.
     */
    @Override
    public void onSelectedItemChanged(int itemId) {
        switch (itemId) {
            case R.id.tabFrame:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                } else {
                    tabSelect = itemId;
                    selectFragment(new BorderFragment(positionBorder));
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_FRAME, 2, 4);
                break;
            case R.id.tabBrush:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                } else {
                    tabSelect = itemId;
                    selectFragment(new BrushFragment( positionBrush));
                    // Drawing is enabled only after selectFragment, because selectFragment turns
                    // drawing off as part of switching panels.
                    drawView.setDraw(true);
                    drawView.setVisibility(View.VISIBLE);
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_BRUSH, 2, 4);
                break;
            case R.id.tabAdjust:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                } else {
                    tabSelect = itemId;
                    selectFragment(new AdjustFragment( processHighlight, processExposure, processBrightness, processContrast, processSaturation, processSharpen, processVignette, processTemperature));
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_ADJUST, 2, 4);
                break;
            case R.id.tabDistortion:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                    if(meshView.getShowing()){
                        meshView.setShowing(false);
                    }
                } else {
                    tabSelect = itemId;
                    selectFragment(new DistortionFragment());
                    // As with the brush, the mesh is shown after selectFragment has hidden it.
                    if(!meshView.getShowing()){
                        meshView.setShowing(true);
                    }
                    drawView.setVisibility(View.INVISIBLE);
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_DISTORTION, 2, 4);
                break;
            case R.id.tabFilter:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                } else {
                    tabSelect = itemId;
                    selectFragment(new FilterFragment( positionFilter));
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_FILTER, 2, 4);
                break;
            case R.id.tabSmooth:
                if (tabSelect == itemId) {
                    unSelectBottomBar();
                    // unSelectBottomBar has already set beauty to -1, but cancelBeauty takes its
                    // level as an argument, so the preview is still re-rendered at the committed
                    // smooth level.
                    cancelBeauty(2, smooth);
                } else {
                    tabSelect = itemId;
                    selectFragment(new BeautyFragment( 2, smooth));
                    // beauty is set after selectFragment, which reverts any previous beauty
                    // preview and resets beauty to -1.
                    beauty = 2;
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_SMOOTH, 2, 4);
                break;
            case R.id.tabWhiten:
                if (tabSelect == itemId) {
                    // Closing whitening reverts the preview to the committed white level; the
                    // order relative to unSelectBottomBar does not matter because the arguments
                    // are passed explicitly.
                    cancelBeauty(1, white);
                    unSelectBottomBar();
                } else {
                    tabSelect=itemId;
                    selectFragment(new BeautyFragment( 1, white));
                    beauty = 1;
                }
                AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this, KEY_WHITEN, 2, 4);
                break;
        }
    }

    public void setBrush(int position) {
        // The position is kept so the brush panel reopens on the same choice.
        positionBrush = position;
        drawView.updateList(position);
    }

    /**
     * mode 1 to 8 selects brightness, contrast, exposure, saturation, sharpen, vignette,
     * temperature or highlight; any other mode changes nothing but still re-renders. The chain is
     * rebuilt from bmW, so sliders never stack on an earlier filtered result.
     */
    public void adjust(int mode, int process) {
        switch (mode) {
            case 1:
                processBrightness = process;
                break;
            case 2:
                processContrast = process;
                break;
            case 3:
                processExposure = process;
                break;
            case 4:
                processSaturation = process;
                break;
            case 5:
                processSharpen = process;
                break;
            case 6:
                processVignette = process;
                break;
            case 7:
                processTemperature = process;
                break;
            case 8:
                processHighlight = process;
                break;
        }
        setFilterGroup(bmW);
    }

    /**
     * The parameter order here starts with exposure, while the AdjustFragment constructor call in
     * onSelectedItemChanged starts with highlight.
     */
    public void adjustCancel(int processExposure, int processBrightness, int processContrast, int processSaturation, int processSharpen, int processVignette, int processTemperature, int processHighlight) {
        this.processExposure = processExposure;
        this.processBrightness = processBrightness;
        this.processContrast = processContrast;
        this.processSaturation = processSaturation;
        this.processSharpen = processSharpen;
        this.processVignette = processVignette;
        this.processTemperature = processTemperature;
        this.processHighlight = processHighlight;
        unSelectBottomBar();
        setFilterGroup(bmW);
    }

    public void selectBorder(int position) {
        positionBorder = position;
        // Position 0 means no border; any other position gets a border bitmap made at bmOriginal's
        // size, which is the container size.
        if (position == 0) {
            imgBorder.setImageBitmap(null);
        } else {
            Bitmap bitmap = MethodUtils.createBorder(this, bmOriginal.getWidth(), bmOriginal.getHeight(), position);
            imgBorder.setImageBitmap(bitmap);
        }
    }

    /**
     * Closes the panel and resets tab state without reverting a beauty preview; callers that need
     * a revert call cancelBeauty themselves.
     */
    public void unSelectBottomBar() {
        if(meshView.getShowing()){
            meshView.setShowing(false);
        }
        tabSelect = 0;
        beauty=-1;
        bottomNavigation.onUnSellectTab();
        AnimationUtils.slideToBottom(frameEditImage, getSupportFragmentManager());
    }

    private void selectFragment(Fragment fragment) {
        // Switching panels first reverts any unapplied beauty preview to its committed level, then
        // turns off drawing and the mesh, so each caller sets its own mode afterwards.
        if(beauty==1){
            cancelBeauty(beauty, white);
        }else if(beauty==2){
            cancelBeauty(beauty, smooth);
        }
        beauty=-1;
        if(drawView.isDraw()){
            drawView.setDraw(false);
        }
        if(meshView.getShowing()){
            meshView.setShowing(false);
        }
        AnimationUtils.slideToTop(frameEditImage);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameEditImage, fragment)
                .commit();
    }

    public void reloadWarp(){
        meshView.reloadWarp();
    }

    public void setWarp(int progress){
        meshView.warpMui(progress);
    }

    public void setFlipWarp(int flip){
        meshView.setWarp(flip);
    }

    /**
     * Process filter
     * @param bm bitmap can be original bitmap or beauty bitmap
     */
    private void setFilterGroup(Bitmap bm){
        // A new group is built on every call, so the chain reflects only the current state: the
        // chosen filter first, then the adjustments in a fixed order.
        filterGroup = new GPUImageFilterGroup();
        // positionFilter 0 means no filter, whatever magicFilterType still holds.
        if (positionFilter!=0) {
            filterGroup.addFilter(MagicFilterFactory.initFilters(magicFilterType, this));
        }
        if(processBrightness!=50){
            // 50 maps to 0; for example 80 gives 0.8 - 0.5 = 0.3 and 20 gives -0.3. The cast
            // applies before the division, so the math is in float.
            float fBr = (float) processBrightness/100 - 0.5f;
            filterGroup.addFilter(new GPUImageBrightnessFilter(fBr));
        }
        if(processContrast!=50){
            // 50 would map to 1.0; 0 gives 0.5 and 100 gives 1.5.
            float fCt = (float) processContrast/100 + 0.5f;
            filterGroup.addFilter(new GPUImageContrastFilter(fCt));
        }
        if(processExposure!=50){
            float fEx = (float) processExposure/100 - 0.5f;
            filterGroup.addFilter(new GPUImageExposureFilter(fEx));
        }
        if(processSaturation!=100){
            // 100 maps to 1.0; 150 would give 1.5.
            float fSa =(float)  processSaturation/100;
            filterGroup.addFilter(new GPUImageSaturationFilter(fSa));
        }
        if(processSharpen!=50){
            // 50 maps to 0, 0 to -1 and 100 to 1.
            float fSha = (float) processSharpen/50 - 1f;
            filterGroup.addFilter(new GPUImageSharpenFilter(fSha));
        }
        if(processVignette!=0){
            // For example 40 gives 40*75/10000 = 0.3, so the vignette starts at 0.45 and ends at
            // 0.75; larger values move the start inward.
            float fVi = (float) processVignette*75/10000;
            filterGroup.addFilter(new GPUImageVignetteFilter(new PointF(0.5f,0.5f),
                    new float[]{0.0f, 0.0f, 0.0f}, 0.75f - fVi,
                    0.75f));
        }
        if(processTemperature!=30){
            // The neutral 30 would map to 5000; 50 gives 7000 and 0 gives 2000, always with tint
            // 0.
            float fTem=(float) processTemperature*100+2000;
            filterGroup.addFilter(new GPUImageWhiteBalanceFilter(fTem,0f));
        }
        if(processHighlight!=0){
            // Shadows stay at 0; for example 40 sets the highlights argument to 0.6.
            float fH = (float) processHighlight/100;
            filterGroup.addFilter(new GPUImageHighlightShadowFilter(0.0f,1f-fH));
        }
        // With nothing in the group, bm is shown directly and bmFilter keeps its previous value;
        // bmFilter is only updated on the GPUImage branch.
        if (filterGroup.getSize() > 0) {
            gpuImage.deleteImage();
            gpuImage.setImage(bm);
            gpuImage.setFilter(filterGroup);
            bmFilter = gpuImage.getBitmapWithFilterApplied();
            meshView.setImageBitmapToView(bmFilter, false);
        }else {
            meshView.setImageBitmapToView(bm, false);
        }

    }

    /**
     * Clears the strokes, both histories and the snapshot preview together, so undo and redo start
     * empty.
     */
    public void reloadDrawView(){
        drawView.removePath();
        listDraw.clear();
        listRedo.clear();
        imgSaveDraw.setImageBitmap(null);
    }

    public void undoDraw(){
        // With snapshots [a, b, c], x is 2: c moves to the redo list and b is shown; with one
        // snapshot left the preview is cleared.
        if(listDraw.size()>0){
            int x =listDraw.size()-1;
            listRedo.add(listDraw.get(x));
            listDraw.remove(listDraw.get(x));
            if(x==0){
                imgSaveDraw.setImageBitmap(null);
            }else {
                imgSaveDraw.setImageBitmap(listDraw.get(x-1));
            }
        }
        LogUtils.d(listDraw.size()+" "+listRedo.size());
    }

    public void redoDraw(){
        // The most recently undone snapshot returns to the end of listDraw and becomes the shown
        // one.
        if(listRedo.size()>0){
            int x =listRedo.size()-1;
            listDraw.add(listRedo.get(x));
            listRedo.remove(listRedo.get(x));
            imgSaveDraw.setImageBitmap(listDraw.get(listDraw.size()-1));
        }
        LogUtils.d(listDraw.size()+" "+listRedo.size());
    }

    /**
     * Previews a beauty change: the committed levels are copied and only the one being changed is
     * replaced, so white 3, smooth 2 and setBeauty(2, 5) run with w 3 and s 5. Each pass starts
     * again from bmOriginal, so passes never stack. doInBackground reads the fields w and s when
     * it runs, so a later call changes the levels a queued pass will use.
     */
    public void setBeauty(int to, int process){
        w=this.white;
        s=this.smooth;
        if(to==1){
            w=process;
        }else {
            s=process;
        }
        progressBar.setVisibility(View.VISIBLE);
        asyncTaskBeautiful=new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The copy is made as an immutable ARGB_8888 bitmap, leaving bmOriginal itself
                // untouched.
                Bitmap converted=bmOriginal.copy(Bitmap.Config.ARGB_8888, false);
                amniXSkinSmooth.storeBitmap(converted, false);
                amniXSkinSmooth.initSdk();
                // The smoothing level is passed multiplied by 100, while the whitening level is
                // passed as it is.
                amniXSkinSmooth.startFullBeauty(s*100, w);
                amniXSkinSmooth.startSkinSmoothness(s*100);
                amniXSkinSmooth.startSkinWhiteness(w);
                // bmBeautifull is a field written here on the background thread and read in
                // onPostExecute on the main thread.
                bmBeautifull=amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The progress bar shown by setBeauty is hidden when any pass finishes.
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                if(bmBeautifull!=null){
                    // The last pass queued, at the levels applied since, is the new base: applyBeauty
                    // leaves it to this pass when it was still running.
                    if(this==asyncTaskBeautiful && w==white && s==smooth){
                        bmW=bmBeautifull;
                    }
                    // Every pass that yields a bitmap is rendered with the current filter
                    // settings, but bmW is replaced only when the check above holds.
                    setFilterGroup(bmBeautifull);
                }else {
                    Toast.makeText(EditImageActivity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    public void applyBeauty(int to, int process){
        // to 1 commits the whitening level; any other value commits the smoothing level.
        if(to==1){
            this.white=process;
        }else {
            smooth=process;
        }
        if(asyncTaskBeautiful!=null && asyncTaskBeautiful.getStatus()==AsyncTask.Status.FINISHED && bmBeautifull!=null){
            // Commits the last preview as the base for later filters and adjustments. A pass still
            // running commits itself when done; if no preview was produced, bmW is left as it was.
            bmW=bmBeautifull;
        }
        unSelectBottomBar();
    }

    /**
     * Reverting reruns the preview at the given level, normally the committed one; because w and s
     * then equal the committed levels, the finished pass also becomes bmW.
     */
    public void cancelBeauty(int to, int process) {
        setBeauty(to, process);
    }

    /**
     * Returns the editor to its state right after loading: every bitmap reference points back at
     * bmOriginal, drawings and the border are cleared, the panel closes, and all slider, tab and
     * position values return to their declared defaults. magicFilterType is kept, but
     * positionFilter 0 keeps it out of the chain.
     */
    private void reloadAll(){
        bmW=bmOriginal;
        bmFilter=bmOriginal;
        meshView.reloadWarp();
        meshView.setImageBitmapToView(bmOriginal, true);
        drawView.removePath();
        listDraw.clear();
        listRedo.clear();
        imgSaveDraw.setImageBitmap(null);
        imgBorder.setImageBitmap(null);
        if(meshView.getShowing()){
            meshView.setShowing(false);
        }
        if(drawView.isDraw()){
            drawView.setDraw(false);
        }
        bottomNavigation.onUnSellectTab();
        // The panel slides down only if it is visible.
        if (frameEditImage.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideToBottom(frameEditImage, getSupportFragmentManager());
        }
        processExposure = 50;
        processBrightness = 50;
        processContrast = 50;
        processSaturation = 100;
        processSharpen = 50;
        processVignette = 0;
        processTemperature = 30;
        processHighlight = 0;
        beauty = -1;
        tabSelect = 0;
        positionFilter = 0;
        positionBorder = 0;
        positionBrush = 0;
        smooth = 0;
        white = 0;
    }

    @Override
    public void onMeshViewChangeLocation() {
        // The same Common.BROADCAST_MOVE intent object is sent on every mesh move.
        sendBroadcast(intentMove);
    }

    @Override
    public void onActionUp() {
        Bitmap bm = ScreenShot.getInstance().takeScreenShotOfView(rltDraw);
        // At 10 snapshots the oldest is dropped before the new one is added, so the list never
        // grows past 10.
        if(listDraw.size()==10){
            listDraw.remove(listDraw.get(0));
            listDraw.add(bm);
        }else {
            listDraw.add(bm);
        }
        // A new stroke starts a new history, so nothing undone before it can be redone.
        listRedo.clear();
        imgSaveDraw.setImageBitmap(bm);
    }

    /**
     * The filter change listener is a public field; it stores the position and type, then
     * re-renders from bmW so adjustments and committed beauty are kept.
     */
    public FilterAdapter.onFilterChangeListener onFilterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType, int name, int position) {
            positionFilter = position;
            magicFilterType = filterType;
            setFilterGroup(bmW);
        }
    };

    @Override
    public void onClick(View view) {
        // Back and reload each ask for confirmation; reload resets everything only on OK, while
        // save and share act at once.
        if(view==imgBack){
            DialogUtils.showDialog(EditImageActivity.this, getString(R.string.exit_mess), new DialogUtils.ExitDialogListener() {
                @Override
                public void clickOk() {
                    finish();
                }

                @Override
                public void clickCancel() {

                }
            });
        }
        else if(view==imgReload){
            DialogUtils.showDialog(EditImageActivity.this, getString(R.string.restore_mess), new DialogUtils.ExitDialogListener() {
                @Override
                public void clickOk() {
                    reloadAll();
                }

                @Override
                public void clickCancel() {

                }
            });
        }else if(view==imgSave){
            saveImage();
        }else if(view==imgShare){
            shareImage();
        }
    }

    /**
     * Closes any open panel as unSelectBottomBar does, but slides it down only if visible and does
     * not revert a beauty preview, so the image shared is whatever the container currently shows.
     */
    private void shareImage() {
        if(meshView.getShowing()){
            meshView.setShowing(false);
        }
        tabSelect = 0;
        beauty=-1;
        bottomNavigation.onUnSellectTab();
        if(frameEditImage.getVisibility()==View.VISIBLE){
            AnimationUtils.slideToBottom(frameEditImage, getSupportFragmentManager());
        }
        // The shared bitmap is a capture of rltContainer as it is drawn on screen, at the
        // container's size.
        Bitmap bm = ScreenShot.getInstance().takeScreenShotOfView(rltContainer);
        MethodUtils.Share(this,bm);
    }

    /**
     * Closes any open panel in the same steps as shareImage before capturing, so the panel state
     * matches; the Success toast appears only when the save callback runs.
     */
    private void saveImage() {
        if(meshView.getShowing()){
            meshView.setShowing(false);
        }
        tabSelect = 0;
        beauty=-1;
        bottomNavigation.onUnSellectTab();
        if(frameEditImage.getVisibility()==View.VISIBLE){
            AnimationUtils.slideToBottom(frameEditImage, getSupportFragmentManager());
        }
        Bitmap bm = ScreenShot.getInstance().takeScreenShotOfView(rltContainer);
        ScreenShot.getInstance().saveScreenshotToPicturesFolder(EditImageActivity.this, bm, "", true, new ScreenShot.Succesfull() {
            @Override
            public void result(File path) {
                Toast.makeText(EditImageActivity.this, "Success", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
