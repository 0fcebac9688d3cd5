/*
 * Turns the layout's direct children into a single-choice tab bar. Once inflation finishes, each
 * child gets a click handler that clears every tab, marks the tapped one as selected in the
 * selected colour, and then passes its view id to the listener given to
 * setOnSelectedItemChangeListener. onUnSellectTab can also be called from outside to clear all
 * tabs at once.
 */
package com.zaldezo.photoeditor.view.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldezo.photoeditor.R;
import com.zaldezo.photoeditor.view.bottomnavigation.events.OnSelectedItemChangeListener;

/**
 * The editor's tab bar: each direct child is a TextView tab. A tap marks the tab (selected, in
 * colorBtnSelected) and reports its id.
 */
public class BottomNavigation extends LinearLayout {
    private OnSelectedItemChangeListener listener;

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get a handler, so a view added later is
        // never a tab.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnSellectTab();
                    mark(v, true);
                    listener.onSelectedItemChanged(v.getId());
                }
            });
        }
    }

    public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the mark from every tab.
     */
    public void onUnSellectTab() {
        for (int i = 0; i < getChildCount(); i++) {
            mark(getChildAt(i), false);
        }
    }

    /**
     * Every child must be a TextView, or the cast below fails on the first mark.
     */
    private void mark(View tab, boolean selected) {
        tab.setSelected(selected);
        ((TextView) tab).setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.colorBtnSelected : R.color.colorBtnUnSelected));
    }
}
