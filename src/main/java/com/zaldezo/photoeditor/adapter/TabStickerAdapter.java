/*
 * Shows the sticker tab thumbnails from the sticker/thumb assets and highlights the active tab
 * with a background drawable. The first tab starts active. There is no setter, so only a tap
 * changes the active tab. Tapping another tab updates the index, tells the listener and redraws,
 * and tapping the active tab does nothing.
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

public class TabStickerAdapter extends RecyclerView.Adapter<TabStickerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> listPathTab;
    private onItemTabClickListener listener;
    /**
     * Active tab index; it starts at 0 and changes only through taps.
     */
    private int select = 0;

    public TabStickerAdapter(Context context, onItemTabClickListener listener, ArrayList<String> pathTab) {
        this.context = context;
        this.listPathTab = pathTab;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_tab_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = this.listPathTab.get(position);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/sticker/thumb/" + path)).into(holder.itemTabSticker);
        if (position == this.select) {
            holder.itemTabSticker.setBackgroundResource(R.drawable.bg_tab_sticker_selected);
        } else {
            // A transparent background clears the highlight a recycled view may keep from the
            // active row.
            holder.itemTabSticker.setBackgroundColor(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips repeat taps so that the listener is not asked to reload the tab that is
                // already shown.
                if (position != TabStickerAdapter.this.select) {
                    TabStickerAdapter.this.select = position;
                    // The index is updated before the listener runs, and the redraw comes after
                    // it.
                    TabStickerAdapter.this.listener.onItemTabClickListener(position);
                    TabStickerAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listPathTab.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemTabSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemTabSticker = itemView.findViewById(R.id.itemTabSticker);
        }
    }

    public interface onItemTabClickListener {
        void onItemTabClickListener(int position);
    }
}
