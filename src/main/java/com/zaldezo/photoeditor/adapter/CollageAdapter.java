/*
 * Shows one category of collage layout icons and tints the selected one. The constructor starts
 * with an empty list and an empty folder name, so the grid shows no rows until setListPath gives
 * it file names, a folder name under the collage assets and the selected index. A tap does not
 * change the highlight. It only reports the asset-relative path and the index, and the highlight
 * moves only when setListPath is called again.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldezo.photoeditor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> listPath;
    private onItemCollageClickListener listener;
    private int selected = 0;
    /**
     * Sub-folder of the collage assets; it is used both to load icons and to build the path passed
     * back on tap.
     */
    private String type;

    public interface onItemCollageClickListener {
        void onItemCollageClickListener(String path, int position);
    }

    public CollageAdapter(Context context, onItemCollageClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.listPath = new ArrayList<>();
        this.type = "";
    }

    /**
     * Swaps list, folder and highlight together and redraws, so file names always resolve against
     * the folder they belong to.
     */
    public void setListPath(ArrayList<String> listPath, String type, int s) {
        this.listPath = listPath;
        this.selected = s;
        this.type = type;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_collage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String path = this.listPath.get(position);
        // Every bind sets one of the two tints, so a recycled view never keeps the previous row's
        // color.
        if (position == this.selected) {
            holder.itemCollage.setColorFilter(ContextCompat.getColor(this.context, R.color.colorBtnSelected));
        } else {
            holder.itemCollage.setColorFilter(ContextCompat.getColor(this.context, R.color.colorBtnUnSelected));
        }
        Glide.with(this.context).load(Uri.parse("file:///android_asset/collage/" + this.type + "/" + path)).into(holder.itemCollage);
        holder.itemCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the path without the asset URI prefix; the same example gives
                // "collage/1/a.png" and the tapped index.
                CollageAdapter.this.listener.onItemCollageClickListener("collage/" + CollageAdapter.this.type + "/" + path, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listPath.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemCollage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemCollage = itemView.findViewById(R.id.itemCollage);
        }
    }
}
