/*
 * Estimates a RecyclerView's scroll distances by assuming every item is as tall as its first
 * attached child; the layout manager must be a LinearLayoutManager or the cast throws, and at
 * least one child must be laid out.
 */
package com.raldaro.toolslib

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 *　@Desc: RecyclerView滚动辅助类, 目前仅支持LinearLayoutManager
 */
object ScrollHelper {
    /**
     * 获取滚动的距离(上方)
     */
    fun getScrollOffsetTop(rv: RecyclerView): Int {
        val manager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItem: View = rv.getChildAt(0)
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()

        val itemHeight = firstVisibleItem.height
        // Example: position 3, item height 100, decorated bottom 60 gives 4*100-60 = 340 pixels
        // scrolled above.
        return (firstVisiblePosition + 1) * (itemHeight) - manager.getDecoratedBottom(firstVisibleItem)
    }

    /**
     * 获取滚动的距离(下方)
     */
    fun getScrollOffsetBottom(rv: RecyclerView): Int {
        val manager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItem: View = rv.getChildAt(0)
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()

        val itemCount = manager.itemCount
        val viewHeight = rv.height

        val itemHeight = firstVisibleItem.height

        // Items after the first visible one, minus the viewport, plus the first item's
        // still-visible part; e.g. 10 items, position 3, height 100, viewport 500, bottom 60 gives
        // 600-500+60 = 160.
        return (itemCount - firstVisiblePosition - 1) * (itemHeight) - viewHeight + manager.getDecoratedBottom(firstVisibleItem)
    }

    /**
     * 获取剩余可滚动的距离(不含第一项的偏移)
     */
    fun getRemainingScrollRange(rv: RecyclerView): Int {
        val manager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItem: View = rv.getChildAt(0)
        val firstVisiblePosition = manager.findFirstVisibleItemPosition()

        val itemCount = manager.itemCount
        val viewHeight = rv.height

        val itemHeight = firstVisibleItem.height

        return (itemCount - firstVisiblePosition - 1) * itemHeight - viewHeight
    }
}
