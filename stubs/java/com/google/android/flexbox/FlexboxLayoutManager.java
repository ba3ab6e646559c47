/*
 * Stand-in for Flexbox (com.google.android.flexbox): no registry serves a version built on the
 * support RecyclerView (1.0.0 is not served, 3.0.0 needs androidx). A layout manager that puts
 * the items in rows, left to right, and starts a new row when the next item does not fit the
 * width; the rows scroll vertically. Implemented: FlexDirection.ROW, FlexWrap.WRAP (0 = no
 * wrapping), JustifyContent.FLEX_START and AlignItems.STRETCH (items without a fixed height take
 * the height of their row; any other value leaves them at the top of the row). Other values are
 * kept but laid out the same way.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexWrap = FlexWrap.WRAP;
    private int flexDirection = FlexDirection.ROW;
    private int alignItems = AlignItems.STRETCH;
    private int justifyContent = JustifyContent.FLEX_START;

    /** The outer box (margins and decorations included) of every position; y = 0 is the first row. */
    private final List<Rect> frames = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private final Rect insets = new Rect();

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    public int getAlignItems() {
        return alignItems;
    }

    public void setAlignItems(int alignItems) {
        if (this.alignItems != alignItems) {
            this.alignItems = alignItems;
            requestLayout();
        }
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A wrap_content RecyclerView takes the height of the rows it shows. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        frames.clear();
        contentHeight = 0;
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            frames.clear();
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        if (pendingScrollPosition != RecyclerView.NO_POSITION && !state.isPreLayout()) {
            // The rows are not known yet: lay out from the top, then move to the item below.
            scrollOffset = 0;
        }
        layoutRows(recycler, count);

        int target = scrollOffset;
        if (pendingScrollPosition != RecyclerView.NO_POSITION && !state.isPreLayout()) {
            if (pendingScrollPosition < frames.size()) {
                target = frames.get(pendingScrollPosition).top;
            }
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
        target = clampOffset(target);
        if (target != scrollOffset) {
            offsetChildrenVertical(scrollOffset - target);
            scrollOffset = target;
            fill(recycler);
        }
    }

    /**
     * Measures every item with its own layout params, places it on the current row or, when it
     * does not fit the width, on a new one; each finished row is laid out (its visible items) or
     * recycled (the rest).
     */
    private void layoutRows(RecyclerView.Recycler recycler, int count) {
        frames.clear();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        boolean wrap = flexWrap != 0 && getWidthMode() != View.MeasureSpec.UNSPECIFIED && right > left;

        List<View> row = new ArrayList<>();
        int rowStart = 0;
        int rowTop = 0;
        int rowHeight = 0;
        int x = left;
        for (int position = 0; position < count; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (wrap && !row.isEmpty() && x + width > right) {
                finishRow(recycler, row, rowStart, rowHeight);
                rowTop += rowHeight;
                rowHeight = 0;
                x = left;
                row.clear();
                rowStart = position;
            }
            frames.add(new Rect(x, rowTop, x + width, rowTop + height));
            row.add(child);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        finishRow(recycler, row, rowStart, rowHeight);
        contentHeight = rowTop + rowHeight;
    }

    private void finishRow(RecyclerView.Recycler recycler, List<View> row, int rowStart, int rowHeight) {
        for (int i = 0; i < row.size(); i++) {
            View child = row.get(i);
            Rect frame = frames.get(rowStart + i);
            if (alignItems == AlignItems.STRETCH && child.getLayoutParams().height < 0) {
                frame.bottom = frame.top + rowHeight;
            }
            if (isVisible(frame)) {
                layoutChild(child, frame);
            } else {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int target = clampOffset(scrollOffset + dy);
        int consumed = target - scrollOffset;
        if (consumed == 0) {
            return 0;
        }
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : Math.min(visibleHeight(), contentHeight);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : contentHeight;
    }

    /** Recycles the children that left the visible band and adds the ones that entered it. */
    private void fill(RecyclerView.Recycler recycler) {
        int itemCount = Math.min(frames.size(), getItemCount());
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < 0 || position >= itemCount || !isVisible(frames.get(position))) {
                removeAndRecycleView(child, recycler);
            }
        }
        if (getChildCount() == 0) {
            boolean started = false;
            for (int position = 0; position < itemCount; position++) {
                if (isVisible(frames.get(position))) {
                    addAndLayout(recycler, position, -1);
                    started = true;
                } else if (started) {
                    break;
                }
            }
            return;
        }
        // The visible items are consecutive positions, as the rows are in adapter order.
        int first = getPosition(getChildAt(0));
        for (int position = first - 1; position >= 0 && isVisible(frames.get(position)); position--) {
            addAndLayout(recycler, position, 0);
        }
        int last = getPosition(getChildAt(getChildCount() - 1));
        for (int position = last + 1; position < itemCount && isVisible(frames.get(position)); position++) {
            addAndLayout(recycler, position, -1);
        }
    }

    private void addAndLayout(RecyclerView.Recycler recycler, int position, int index) {
        View child = recycler.getViewForPosition(position);
        addView(child, index);
        measureChildWithMargins(child, 0, 0);
        layoutChild(child, frames.get(position));
    }

    /** Lays the (measured) child out in its frame, measuring it again to the frame's size if needed. */
    private void layoutChild(View child, Rect frame) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int outerWidth = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        int outerHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        if (outerWidth != frame.width() || outerHeight != frame.height()) {
            calculateItemDecorationsForChild(child, insets);
            int width = frame.width() - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
            int height = frame.height() - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
        }
        int top = getPaddingTop() + frame.top - scrollOffset;
        layoutDecoratedWithMargins(child, frame.left, top, frame.right, top + frame.height());
    }

    private boolean isVisible(Rect frame) {
        return frame.top < scrollOffset + visibleHeight() && frame.bottom >= scrollOffset;
    }

    /** The height of the visible band; unbounded while a wrap_content parent measures with no limit. */
    private int visibleHeight() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
            return Integer.MAX_VALUE / 2;
        }
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int clampOffset(int offset) {
        int max = Math.max(0, contentHeight - visibleHeight());
        return Math.max(0, Math.min(max, offset));
    }
}
