/*
 * Keeps the chosen filter only as an index into types and lets RecyclerView redraw rows from it.
 * Binding sets each row's text to the name resource from FilterTypeHelper and picks one of two
 * colours by comparing the row's position with selected. A tap moves selected to the tapped
 * position, asks the old and new rows to rebind, then passes the filter, its name resource id and
 * the position to the listener.
 */
package com.zaldezo.photoeditor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.helper.FilterTypeHelper;

/**
 * One row per filter showing its name; the selected row is marked by its text colour. A tap selects
 * the row and reports the filter to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private Context context;
    private MagicFilterType[] types;
    /**
     * Position in types of the highlighted row; a value outside 0 to types.length - 1 highlights
     * no row.
     */
    private int selected;
    /**
     * Called on every tap, so it has to be set before the list can be touched.
     */
    private onFilterChangeListener onFilterChangeListener;

    public FilterAdapter(Context context, MagicFilterType[] types, int selected) {
        this.context = context;
        this.types = types;
        this.selected = selected;
    }

    public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder is reused for other positions, so both the text and the colour are set on
        // every bind.
        holder.tvFilterName.setText(FilterTypeHelper.FilterType2Name(types[position]));
        if (position == selected) {
            holder.tvFilterName.setTextColor(ContextCompat.getColor(context, R.color.color_text_mode_selected));
        } else {
            holder.tvFilterName.setTextColor(ContextCompat.getColor(context, R.color.color_text_mode_un_select));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time; the position captured at bind time can
                // be stale after rows move.
                int position = holder.getAdapterPosition();
                int old = selected;
                selected = position;
                // Both rows are notified so the old one loses the selected colour and the new one
                // gains it; tapping the selected row just rebinds that row twice.
                notifyItemChanged(old);
                notifyItemChanged(selected);
                // The name is handed on as the string resource id, not as resolved text.
                onFilterChangeListener.onFilterChanged(types[position], FilterTypeHelper.FilterType2Name(types[position]), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFilterName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvFilterName = itemView.findViewById(R.id.tvFilterItemName);
        }
    }

    public interface onFilterChangeListener {
        /**
         * name is a string resource id as returned by FilterTypeHelper.FilterType2Name.
         */
        void onFilterChanged(MagicFilterType filterType, int name, int position);
    }
}
