// Stand-in for the DiscreteScrollView library: a horizontal RecyclerView that centres one item, snaps to the
// item nearest the centre when a scroll ends, and tells its listeners which item is current.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final List<OnItemChangedListener<ViewHolder>> onItemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private int currentPosition = NO_POSITION;
    /** Set by scrollToPosition: the current item is centred and reported after the next layout. */
    private boolean centrePending;
    private boolean scrolling;
    private int itemTransitionTimeMillis = 150;

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, @NonNull T currentHolder, @NonNull T newCurrent);
    }

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub lays items out with a plain horizontal LinearLayoutManager and does not
        // override setLayoutManager, so a caller may swap it for another one. The library uses its
        // own layout manager instead, and its setLayoutManager throws an IllegalArgumentException.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Room before the first item and after the last, so that they too can sit in the centre.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0 || position == state.getItemCount() - 1) {
                    view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getLayoutManager().getWidth(),
                            MeasureSpec.EXACTLY), 0, view.getLayoutParams().width),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int side = Math.max(0, (getLayoutManager().getWidth() - view.getMeasuredWidth()) / 2);
                    if (position == 0) {
                        outRect.left = side;
                    }
                    if (position == state.getItemCount() - 1) {
                        outRect.right = side;
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentPosition = position;
        centrePending = true;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        scrollToCentre(position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateItemDecorations();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (currentPosition == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) {
            currentPosition = 0;
            centrePending = true;
        }
        if (centrePending) {
            View view = getLayoutManager().findViewByPosition(currentPosition);
            if (view != null) {
                centrePending = false;
                scrollBy(offsetFromCentre(view), 0);
                // Reported once this layout pass is over, as listeners may touch other views.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                        for (OnItemChangedListener<ViewHolder> listener : onItemChangedListeners) {
                            listener.onCurrentItemChanged(holder, currentPosition);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (!scrolling) {
                scrolling = true;
                ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
                    listener.onScrollStart(holder, currentPosition);
                }
            }
            return;
        }
        View centre = findCentreView();
        if (centre == null) {
            return;
        }
        int dx = offsetFromCentre(centre);
        if (dx != 0 && canScrollHorizontally(dx)) {
            // Snap: the scroll ends when this item sits in the centre.
            scrollToCentre(getChildLayoutPosition(centre));
            return;
        }
        scrolling = false;
        int position = getChildAdapterPosition(centre);
        ViewHolder holder = getChildViewHolder(centre);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
            listener.onScrollEnd(holder, position);
        }
        if (position != currentPosition) {
            currentPosition = position;
            for (OnItemChangedListener<ViewHolder> listener : onItemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!scrolling) {
            return;
        }
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        View centre = findCentreView();
        if (current == null || centre == null) {
            return;
        }
        float position = -offsetFromCentre(current.itemView) / (float) current.itemView.getWidth();
        position = Math.max(-1f, Math.min(1f, position));
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateChangeListeners) {
            listener.onScroll(position, current, getChildViewHolder(centre));
        }
    }

    private void scrollToCentre(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                action.update(offsetFromCentre(targetView), 0, itemTransitionTimeMillis, mDecelerateInterpolator);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    private View findCentreView() {
        View centre = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(offsetFromCentre(child));
            if (distance < best) {
                best = distance;
                centre = child;
            }
        }
        return centre;
    }

    private int offsetFromCentre(View view) {
        return (view.getLeft() + view.getRight()) / 2 - getWidth() / 2;
    }
}
