/*
 * Shows the list handed over by AlbumActivity as a swipeable pager with a horizontal thumbnail
 * strip. Both adapters are built over the same itemGalleries list. A page change scrolls and
 * highlights the strip and enables the edit button only for images, while a tap on a thumbnail
 * moves the pager. Tapping a slide hides or restores the strip and the app bar. Share, delete and
 * edit all act on the item at currentPosition and then request a full-screen ad keyed by that
 * action; edit hands the path to EditImageActivity and closes this screen.
 */
package com.zaldezo.photoeditor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.GalleryHorizontalAdapter;
import com.zaldezo.photoeditor.adapter.ViewPagerSlideAdapter;
import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.model.ItemGallery;
import com.zaldezo.photoeditor.utils.MethodUtils;

import java.util.ArrayList;

public class SlideShowActivity extends AppCompatActivity implements View.OnClickListener,
        GalleryHorizontalAdapter.onItemClickListener {

    private ViewPager viewPagerSlide;
    private ViewPagerSlideAdapter slideAdapter;
    private AppBarLayout appBarLayout;
    private ArrayList<ItemGallery> itemGalleries;
    /**
     * True while the strip and app bar are on screen; it flips on each slide tap.
     */
    private boolean isShow = true;
    private ImageView imgBack, imgDelete, imgEdit, imgShare;
    /**
     * Starting index read from the intent; it is used only in onCreate.
     */
    private int postion;
    private RecyclerView rcvPreView;
    private GalleryHorizontalAdapter horizontalAdapter;
    /**
     * Index that share, delete and edit act on; onPageSelected keeps it in step with the pager.
     */
    private int currentPosition = 0;
    private String KEY_EDIT = "KEY_EDIT";
    private String KEY_SHARE = "KEY_SHARE";
    private String KEY_DELETE = "KEY_DELETE";

    private void findViews() {
        appBarLayout = findViewById(R.id.appbar);
        imgBack = findViewById(R.id.imgBack);
        viewPagerSlide = findViewById(R.id.viewpagerSlide);
        // Both adapters get the same itemGalleries list, so a removal made through one must be
        // followed by a refresh of the other.
        slideAdapter = new ViewPagerSlideAdapter(this, itemGalleries);
        viewPagerSlide.setAdapter(slideAdapter);
        viewPagerSlide.addOnPageChangeListener(onPageChangeListener);
        rcvPreView = findViewById(R.id.rcvPreViewList);
        rcvPreView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = new GalleryHorizontalAdapter(this, itemGalleries, this);
        rcvPreView.setAdapter(horizontalAdapter);
        // Tapping the slide toggles the preview strip and the app bar
        slideAdapter.setListener(new ViewPagerSlideAdapter.onClickListener() {
            @Override
            public void onClick() {
                if (isShow) {
                    isShow = !isShow;
                    // Each view moves by its own height (the strip down, the bar up), which takes
                    // both fully off screen; translationY 0 returns them to their layout
                    // positions.
                    rcvPreView.animate().translationY(rcvPreView.getHeight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    appBarLayout.animate().translationY(-appBarLayout.getHeight()).setDuration(200).start();
                } else {
                    isShow = !isShow;
                    rcvPreView.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                    appBarLayout.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                }
            }
        });
        imgDelete = findViewById(R.id.imgDelete);
        imgEdit = findViewById(R.id.imgEdit);
        imgShare = findViewById(R.id.imgShare);
        imgDelete.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    /**
     * Besides the pager's own events, the delete branch calls this directly to refresh the state
     * after a removal.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            currentPosition = i;
            // Keeps the strip's scroll position and highlight matched to the pager.
            rcvPreView.scrollToPosition(i);
            horizontalAdapter.setSelected(i);
            // Only images can be edited; for videos the button is tinted and disabled.
            if (itemGalleries.get(i).getType() == Common.STYLE_IMAGE){
                // Colour 0 is fully transparent, so the icon shows its own colours again.
                imgEdit.setColorFilter(0);
                imgEdit.setEnabled(true);
            }else {
                imgEdit.setColorFilter(ContextCompat.getColor(SlideShowActivity.this, R.color.color_btn_unenable));
                imgEdit.setEnabled(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        // Expects the Common.LIST extra from AlbumActivity; position falls back to 0.
        itemGalleries = getIntent().getParcelableArrayListExtra(Common.LIST);
        postion = getIntent().getIntExtra(Common.POSITION, 0);
        findViews();
        // The pager is moved before the edit button is set, so the button matches the item first
        // shown.
        viewPagerSlide.setCurrentItem(postion);

        // Repeats the page listener's edit-button rule for the starting item, so the button is
        // right even if no page-selected event arrives for it.
        if (itemGalleries.get(postion).getType() == Common.STYLE_IMAGE){
            imgEdit.setColorFilter(0);
            imgEdit.setEnabled(true);
        }else {
            imgEdit.setColorFilter(ContextCompat.getColor(this, R.color.color_btn_unenable));
            imgEdit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgShare) {
            // The type decides which share helper is used, which is why the path and the type are
            // both taken from currentPosition.
            String path = itemGalleries.get(currentPosition).getPath();
            // Images go through shareAnh, videos through shareFile.
            if (itemGalleries.get(currentPosition).getType() == Common.STYLE_IMAGE) {
                MethodUtils.shareAnh(this, path);
            } else {
                MethodUtils.shareFile(this, path);
            }
            AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this
                    , KEY_SHARE, 2, 2);
        } else if (v == imgDelete) {
            String path = itemGalleries.get(currentPosition).getPath();
            // The file is deleted before its item is removed. ViewPager reports no page selection
            // when its page stays current, so the item that moved into that slot is selected here;
            // with no item left, the slideshow closes.
            MethodUtils.deleteFile(this, path);
            slideAdapter.remove(currentPosition);
            // The strip holds the same list, so a full refresh is enough for it to drop the
            // removed thumbnail.
            horizontalAdapter.notifyDataSetChanged();
            if (!itemGalleries.isEmpty()) {
                onPageChangeListener.onPageSelected(viewPagerSlide.getCurrentItem());
            } else {
                finish();
            }
            AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this
                    , KEY_DELETE, 2, 2);
        } else if (v == imgEdit) {
            // This branch is only reachable for images, because onPageSelected and onCreate
            // disable the button for every other type.
            String path = itemGalleries.get(currentPosition).getPath();
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra(Common.PATH, path);
            startActivity(intent);
            // Finishing here means that going back from the editor does not return to this
            // slideshow.
            finish();
            AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this
                    , KEY_EDIT, 2, 4);
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // The pager then reports the change through onPageSelected, which updates currentPosition,
        // the strip highlight and the edit button.
        viewPagerSlide.setCurrentItem(position);
    }
}
