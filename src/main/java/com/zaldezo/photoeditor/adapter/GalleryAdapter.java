/*
 * Binds gallery items to a grid. For each item, Glide loads the item's path into the thumbnail,
 * and a badge icon marks whether the entry is a video or a dynamic clip. A tap passes both the
 * position and the path to the listener, so the host does not need to look the item up again.
 * setGalleries replaces the whole list and redraws.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.common.Common;
import com.zaldezo.photoeditor.model.ItemGallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is held by reference; setGalleries swaps it for a new one and refreshes all rows.
     */
    private ArrayList<ItemGallery> galleries;
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClickListener(int position, String path);
    }

    public GalleryAdapter(Context context, onItemClickListener listener, ArrayList<ItemGallery> galleries) {
        this.context = context;
        this.listener = listener;
        this.galleries = galleries;
    }

    /**
     * Redraws everything, since the new list may differ in size and content from the old one.
     */
    public void setGalleries(ArrayList<ItemGallery> galleries) {
        this.galleries = galleries;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemGallery itemGallery = this.galleries.get(position);
        // Declared final so the click handler can capture the path it was bound with.
        final String path = itemGallery.getPath();
        // The path goes to Glide as a plain string, with no asset prefix, unlike the asset-based
        // adapters.
        Glide.with(this.context).load(path).into(holder.itemGallery);
        // Videos show the video badge and dynamic clips the dynamic badge. Any other type clears
        // the badge so a recycled row drops its old one.
        if (itemGallery.getType() == Common.STYLE_VIDEO) {
            holder.videoOrDynamic.setImageResource(R.drawable.ic_video);
        } else if (itemGallery.getType() == Common.STYLE_DYNAMIC) {
            holder.videoOrDynamic.setImageResource(R.drawable.ic_dynamic);
        } else {
            holder.videoOrDynamic.setImageBitmap(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values were captured at bind time; the full redraw in setGalleries rebinds
                // rows, so new handlers replace the old ones.
                GalleryAdapter.this.listener.onItemClickListener(position, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.galleries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemGallery;
        ImageView phuden;
        /**
         * Shows the type badge for the row; it is set or cleared on every bind.
         */
        ImageView videoOrDynamic;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemGallery = itemView.findViewById(R.id.itemGallery);
            this.videoOrDynamic = itemView.findViewById(R.id.imgVideoOrDynamic);
            this.phuden = itemView.findViewById(R.id.imgPhuDen);
        }
    }
}
