/*
 * Supplies the pages of a swipeable viewer over a list of gallery items. Each page is inflated
 * from one layout, and the item's type decides which children are shown. Images and video frames
 * are loaded through Glide. Dynamic items play their file on a looping MediaPlayer bound to a
 * texture surface. Taps on the photo or the outer layout go to the listener from setListener, and
 * the video button hands the file to another app. remove edits the shared list, and because every
 * page reports POSITION_NONE, all pages are then rebuilt.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.model.ItemGallery;
import com.zaldezo.photoeditor.view.TextureViewCustom;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

public class ViewPagerSlideAdapter extends PagerAdapter {
    /**
     * Both the photo and the outer layout click handlers call this directly, so it should be set
     * before pages can be tapped.
     */
    private onClickListener listener;
    private Context context;
    /**
     * Stored as given, so remove also shrinks the caller's list and getCount follows its size.
     */
    private ArrayList<ItemGallery> itemGalleries;
    private LayoutInflater layoutInflater;

    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    public ViewPagerSlideAdapter(Context context, ArrayList<ItemGallery> itemGalleries) {
        this.itemGalleries = itemGalleries;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fetched again on each call and kept in the field.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.item_slide_show, container, false);
        final ImageView anh = view.findViewById(R.id.imgAnh);
        final ImageView video = view.findViewById(R.id.imgVideo);
        final TextureViewCustom dynamic = view.findViewById(R.id.dynamic);
        ImageView btnVideo = view.findViewById(R.id.clickVideo);
        ImageView imgDynamic = view.findViewById(R.id.imgDynamic);
        RelativeLayout click = view.findViewById(R.id.click);

        // The pager supplies position, which must be below getCount to index the list.
        ItemGallery itemGallery = itemGalleries.get(position);
        int type = itemGallery.getType();
        final String path = itemGallery.getPath();
        // A type outside Common.STYLE_* loads nothing and leaves every child at its layout
        // visibility.
        if (type == Common.STYLE_IMAGE) {
            Glide.with(context).load(path).into(anh);
            anh.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            dynamic.setVisibility(View.GONE);
            btnVideo.setVisibility(View.GONE);
            imgDynamic.setVisibility(View.GONE);
        } else if (type == Common.STYLE_VIDEO) {
            // The video's path is loaded as a still preview, with the play button made visible
            // over it.
            Glide.with(context).load(path).into(video);
            anh.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            dynamic.setVisibility(View.GONE);
            btnVideo.setVisibility(View.VISIBLE);
            imgDynamic.setVisibility(View.GONE);
        } else if (type == Common.STYLE_DYNAMIC) {
            // Plays the dynamic clip in a loop once the texture surface is ready
            dynamic.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                private Surface s;
                private MediaPlayer mMediaPlayer;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A new MediaPlayer is created each time this surface becomes available and
                    // released with it. An IOException from the path is only logged.
                    s = new Surface(surface);
                    mMediaPlayer = new MediaPlayer();
                    try {
                        mMediaPlayer.setDataSource(path);
                        mMediaPlayer.setSurface(s);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        mMediaPlayer.setLooping(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Both objects were created when the surface became available. Returning true
                    // lets the TextureView release the SurfaceTexture itself.
                    mMediaPlayer.release();
                    s.release();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
            anh.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            dynamic.setVisibility(View.VISIBLE);
            btnVideo.setVisibility(View.GONE);
            imgDynamic.setVisibility(View.VISIBLE);
        }

        // Wired for every type but visible only for videos. setDataAndType replaces the data with
        // the same URI and adds the video/mp4 type, so the chooser lists video players.
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                intent.setDataAndType(Uri.parse(path), "video/mp4");
                context.startActivity(Intent.createChooser(intent, "Play Video"));
            }
        });
        anh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });

        // The same view is added and returned because isViewFromObject matches pages by identity.
        container.addView(view);
        return view;
    }


    /**
     * x is a list index, and ArrayList.remove throws for an index outside the list.
     */
    public void remove(int x) {
        itemGalleries.remove(x);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create each live
        // page. For example, after removing item 1 of 3, position 1 is inflated again and shows
        // what was item 2.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return itemGalleries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface onClickListener {
        void onClick();
    }
}
