/*
 * Shows gallery thumbnails in a horizontal strip with one highlighted item. The selected thumbnail
 * is drawn in full color and fully opaque, and every other thumbnail is grayscale at half opacity.
 * Taps only report the position to the listener. The host must call setSelected to move the
 * highlight, and setItemGalleries to swap the list.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.model.ItemGallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryHorizontalAdapter extends RecyclerView.Adapter<GalleryHorizontalAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ItemGallery> itemGalleries;
    private onItemClickListener listener;
    /**
     * Index drawn in color; 0 at start, so the first thumbnail is highlighted until the host picks
     * another.
     */
    private int selected = 0;

    public GalleryHorizontalAdapter(Context context, ArrayList<ItemGallery> itemGalleries, onItemClickListener listener) {
        this.context = context;
        this.itemGalleries = itemGalleries;
        this.listener = listener;
    }

    public void setItemGalleries(ArrayList<ItemGallery> itemGalleries) {
        this.itemGalleries = itemGalleries;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because the old and new thumbnails both change their filter and alpha.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.item_gallery_horizontal, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ItemGallery itemGallery = this.itemGalleries.get(position);
        final String path = itemGallery.getPath();
        // A new ColorMatrix starts as identity; setSaturation then sets it to full color at 1.0 or
        // gray at 0.0.
        ColorMatrix matrix = new ColorMatrix();
        // With selected = 2, row 2 binds in color at alpha 1.0, while rows 0 and 1 bind gray at
        // alpha 0.5.
        if (position == this.selected) {
            matrix.setSaturation(1.0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.anh.setColorFilter(filter);
            holder.anh.setAlpha(1.0f);
        } else {
            matrix.setSaturation(0.0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.anh.setColorFilter(filter);
            holder.anh.setAlpha(0.5f);
        }
        // The filter is set on the ImageView before the load, and the loaded image is drawn
        // through that filter.
        Glide.with(this.context).load(path).into(holder.anh);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is reported; the selection state is not touched here.
                GalleryHorizontalAdapter.this.listener.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.itemGalleries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView anh;

        public ViewHolder(View itemView) {
            super(itemView);
            this.anh = itemView.findViewById(R.id.itemHorizontal);
        }
    }

    public interface onItemClickListener {
        void onItemClickListener(int position);
    }
}
