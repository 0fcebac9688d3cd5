/*
 * Lists brush icons from the draw/icon asset folder in a RecyclerView and marks one selected row
 * with a background drawable. Tapping a row records its index, redraws all rows and then tells the
 * listener which index was chosen. setSelect moves the marker from code, for example when the host
 * restores a brush. Unlike the border list, index 0 can show as selected, so the first row starts
 * highlighted.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> listBrush;
    private onItemBrushClickListener listener;
    /**
     * Index of the highlighted brush; it starts at 0, so the first row shows the selected
     * background before any tap.
     */
    private int select = 0;

    public BrushAdapter(Context context, onItemBrushClickListener listener, ArrayList<String> listBrush) {
        this.context = context;
        this.listener = listener;
        this.listBrush = listBrush;
    }

    /**
     * Redraws the whole list because both the old and the new row must change background.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_brush, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = this.listBrush.get(position);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/draw/icon/" + path)).into(holder.itemBrush);
        if (this.select == position) {
            holder.itemBrush.setBackgroundResource(R.drawable.bg_item_brush_select);
        } else {
            // A color of 0 is fully transparent; it clears a background that a recycled view may
            // still carry from a selected row.
            holder.itemBrush.setBackgroundColor(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tap before redrawing so that rebinding paints the new row, then
                // reports the position to the host.
                BrushAdapter.this.select = position;
                BrushAdapter.this.notifyDataSetChanged();
                BrushAdapter.this.listener.onItemBrushClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listBrush.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemBrush;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemBrush = itemView.findViewById(R.id.itemBrush);
        }
    }

    public interface onItemBrushClickListener {
        void onItemBrushClickListener(int position);
    }
}
