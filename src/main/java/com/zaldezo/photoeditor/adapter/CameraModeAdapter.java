/*
 * Fills a RecyclerView with the camera mode labels from Common.CAMERA_MODE, one row per entry. The
 * adapter keeps the RecyclerView it is attached to. A tap scrolls that list to the tapped row and
 * passes the index to the selectMode callback. The ViewHolder offers two methods that switch a
 * label between its selected and unselected text colors.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.common.Common;

public class CameraModeAdapter extends RecyclerView.Adapter<CameraModeAdapter.ViewHolder> {
    private Context context;
    private onClickCameraMode onClickCameraMode;
    /**
     * Set in onAttachedToRecyclerView; the click handler needs it to scroll the list to the tapped
     * mode.
     */
    private RecyclerView recyclerView;

    public interface onClickCameraMode {
        void selectMode(int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the host list so that a tap can scroll it to the chosen label.
        this.recyclerView = recyclerView;
    }

    public CameraModeAdapter(Context context, onClickCameraMode onClickCameraMode) {
        this.context = context;
        this.onClickCameraMode = onClickCameraMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_camera_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes the shared label array directly, so the row count and the labels
        // always come from the same array.
        holder.tvModeName.setText(Common.CAMERA_MODE[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls first and then reports the mode, so the tapped label moves into view as
                // the host reacts.
                CameraModeAdapter.this.recyclerView.smoothScrollToPosition(position);
                CameraModeAdapter.this.onClickCameraMode.selectMode(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Common.CAMERA_MODE.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvModeName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvModeName = itemView.findViewById(R.id.tvModeName);
        }

        /**
         * Only these two methods change the label color; onBindViewHolder leaves the color as it
         * is, so whatever calls them must set it again for a recycled holder.
         */
        public void setColorTextSelected() {
            this.tvModeName.setTextColor(CameraModeAdapter.this.context.getResources().getColor(R.color.color_text_mode_selected));
        }

        public void setColorTextUnSelected() {
            this.tvModeName.setTextColor(CameraModeAdapter.this.context.getResources().getColor(R.color.color_text_mode_un_select));
        }
    }
}
