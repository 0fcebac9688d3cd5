/*
 * Shows device images and videos from the media store in a three-column grid, newest first.
 * findViews builds the grid adapter over listItem. Each onResume starts a LoadMedia task that
 * queries images and then videos in the background into its own list, and then moves that list
 * into listItem and hands it to the adapter on the UI thread. Tapping a cell passes the whole list
 * and the tapped position to SlideShowActivity. The back and policy icons either close the screen
 * or open the policy page, and every action except back also requests a full-screen ad keyed by
 * that action.
 */
package com.zaldezo.photoeditor.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.adapter.GalleryAdapter;
import com.zaldezo.photoeditor.adsmob.AdmobController;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.model.ItemGallery;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumActivity extends AppCompatActivity implements GalleryAdapter.onItemClickListener,
        View.OnClickListener {

    private ProgressBar progressBar;
    private RecyclerView rcvGallery;
    private GalleryAdapter galleryAdapter;
    private ArrayList<ItemGallery> listItem;
    private ImageView imgBack, imgPolicy;
    /**
     * Keys passed to AdmobController.adFullScreen to tell the policy and image-open ad requests
     * apart.
     */
    private String KEY_POLICY = "KEY_POLICY";
    private String KEY_IMAGE = "KEY_IMAGE";


    /**
     * Must run after setContentView because it looks up views; the adapter gets listItem itself,
     * and the same list is passed back to it through setGalleries after each load.
     */
    private void findViews() {
        listItem = new ArrayList<>();
        progressBar = findViewById(R.id.progressBar);
        rcvGallery = findViewById(R.id.rcvGallery);
        rcvGallery.setLayoutManager(new GridLayoutManager(this, 3));
        galleryAdapter = new GalleryAdapter(this, this, listItem);
        imgPolicy = findViewById(R.id.imgPolicy);
        rcvGallery.setAdapter(galleryAdapter);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgPolicy.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume; each load fills its own list, which replaces the shown one when
        // done.
        new LoadMedia().execute();
    }

    @Override
    public void onItemClickListener(int position, String path) {
        Intent intent = new Intent(this, SlideShowActivity.class);
        // The whole list is sent, so position indexes the same ordering that the grid shows.
        intent.putParcelableArrayListExtra(Common.LIST, listItem);
        intent.putExtra(Common.POSITION, position);
        startActivity(intent);
        AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this
        , KEY_IMAGE, 2, 4);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == imgPolicy) {
            Uri uri = Uri.parse(getResources().getString(R.string.policy));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            AdmobController.adFullScreen(getResources().getString(R.string.app_id), getResources().getString(R.string.full_ads_unit_id), this
                    , KEY_POLICY, 2, 1);
        }
    }

    // Loads jpg/png images (type 0), mp4 videos (type 1) and ZPRODYNAMIC videos (type 2) from the media store
    private class LoadMedia extends AsyncTask<String, String, String> {
        private final ArrayList<ItemGallery> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fills found off the UI thread; listItem and the adapter get it only in onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Only the file path and date-added columns are read.
            String[] proim = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED
            };
            Cursor pcim = getContentResolver().
                    query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            proim,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED);
            // With a count of 0 the loop is skipped, and the cursor is still closed below.
            int count = pcim.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    pcim.moveToPosition(i);
                    int patchImage = pcim.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateAdd = pcim.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                    String patchima = pcim.getString(patchImage);
                    String d = pcim.getString(dateAdd);
                    // This is a substring test anywhere in the path: /DCIM/x.png is kept, and
                    // other image formats are dropped.
                    if (patchima.contains(".jpg") || patchima.contains(".png")) {
                        found.add(new ItemGallery(patchima, d, Common.STYLE_IMAGE));
                    }
                }
            }
            pcim.close();

            String[] provideo = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_ADDED
            };
            Cursor cv = getContentResolver().
                    query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            provideo,
                            null,
                            null,
                            MediaStore.Video.Media.DATE_ADDED);

            int countv = cv.getCount();
            if (countv > 0) {
                for (int i = 0; i < countv; i++) {
                    cv.moveToPosition(i);
                    int pathVideo = cv.getColumnIndex(MediaStore.Video.Media.DATA);
                    int dateAddv = cv.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                    String patchvideo = cv.getString(pathVideo);
                    String dv = cv.getString(dateAddv);
                    if (patchvideo.contains(".mp4")){
                        // An mp4 whose path contains Common.DEFAULT_NAME_DYNAMIC becomes a dynamic
                        // item, and any other mp4 becomes a plain video.
                        if (patchvideo.contains(Common.DEFAULT_NAME_DYNAMIC)){
                            found.add(new ItemGallery(patchvideo, dv, Common.STYLE_DYNAMIC));
                        }else {
                            found.add(new ItemGallery(patchvideo, dv, Common.STYLE_VIDEO));
                        }
                    }
                }
            }
            cv.close();
            // This merges images and videos into one newest-first list using the comparator's
            // date-text order.
            Collections.sort(found, ItemGallery.comparator);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Refilling listItem in place keeps the one list object that both the adapter and the
            // click handler hold.
            listItem.clear();
            listItem.addAll(found);
            galleryAdapter.setGalleries(listItem);
            progressBar.setVisibility(View.GONE);
        }
    }
}
