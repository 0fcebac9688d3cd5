/*
 * Shows border icons from the app's assets in a RecyclerView and keeps one selected index. Each
 * name in the list is loaded by Glide from the border/icon asset folder. A tap stores its index,
 * redraws every row so the padding marker moves, and then reports the index to the listener.
 * setSelected lets the host move the marker without a tap.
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

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.ViewHolder> {
    private ArrayList<String> borders;
    private Context context;
    private onItemClickListener listener;
    /**
     * Index of the highlighted row; 0 at start, and because index 0 never gets padding, nothing
     * looks selected until another row is picked.
     */
    private int selected = 0;

    public BorderAdapter(Context context, onItemClickListener listener, ArrayList<String> borders) {
        this.context = context;
        this.listener = listener;
        this.borders = borders;
    }

    /**
     * Moves the highlight from outside, for example to restore a choice; redraws every row,
     * because the old row must also drop its padding.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.item_border, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String border = this.borders.get(position);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/border/icon/" + border)).into(holder.itemBoder);
        // The first item never shows the selected padding
        if (this.selected != position || this.selected == 0) {
            // Padding is reset on every bind because recycled views keep whatever padding the
            // previous row set.
            holder.itemBoder.setPadding(0, 0, 0, 0);
        } else {
            // Fifteen pixels of padding on each side shrinks the icon inside its cell, and that
            // smaller icon is the selected look.
            holder.itemBoder.setPadding(15, 15, 15, 15);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated and all rows are redrawn before the listener runs, so
                // the listener already sees the new highlight.
                BorderAdapter.this.selected = position;
                BorderAdapter.this.notifyDataSetChanged();
                BorderAdapter.this.listener.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.borders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemBoder;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemBoder = itemView.findViewById(R.id.itemBorder);
        }
    }

    public interface onItemClickListener {
        void onItemClickListener(int position);
    }
}
