/*
 * Lists the stickers of one tab from the sticker assets. The tab number names the sub-folder and
 * starts at 1. setListSticker swaps the file list and the tab number together, so each name is
 * loaded from the matching folder. A tap hands back the asset-relative path of the sticker to the
 * listener.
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

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> listSticker;
    private onItemStickerClickListener listener;
    /**
     * Sub-folder number under the sticker assets, used both for loading icons and for the path
     * passed back on tap.
     */
    private int tab = 1;

    public StickerAdapter(Context context, onItemStickerClickListener listener, ArrayList<String> listSticker) {
        this.context = context;
        this.listener = listener;
        this.listSticker = listSticker;
    }

    /**
     * Changing the tab needs a new list, because names are resolved against the tab's folder.
     */
    public void setListSticker(ArrayList<String> listSticker, int tab) {
        this.listSticker = listSticker;
        this.tab = tab;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String path = this.listSticker.get(position);
        Glide.with(this.context).load(Uri.parse("file:///android_asset/sticker/" + this.tab + "/" + path)).into(holder.itemSticker);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the same example this reports "sticker/3/x.png", without the asset URI
                // prefix.
                StickerAdapter.this.listener.onItemStickerCLickListener("sticker/" + StickerAdapter.this.tab + "/" + path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listSticker.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemSticker = itemView.findViewById(R.id.itemSticker);
        }
    }

    public interface onItemStickerClickListener {
        void onItemStickerCLickListener(String path);
    }
}
