/*
 * Looks up a fixed set of child views of a toolbar by id once, in the init block, and keeps them
 * in fields. Chained methods then change their visibility, backgrounds, text and colours. Each
 * mutator returns the same helper so calls can be chained, and uses safe calls, so a view the
 * layout lacks is skipped silently. The search-mode methods first hide both right frames and
 * mToolbarTvRight, then choose which search children show. Getters return the cached views with a
 * non-null assertion instead.
 */
package com.raldaro.widgetlib

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ToolbarHelper(baseToolbar: Toolbar) {
    /**
     * Kept so the two background setters can repaint the whole toolbar rather than a child view.
     */
    private val mBaseToolbar: Toolbar?
    private var mToolbarFlLeft: FrameLayout? = null
    /**
     * Each Fl/Iv pair is a frame and the image inside it: the icon setters paint the image's
     * background and show the frame, while show/hide methods toggle only the frame.
     */
    private var mToolbarIvLeft: ImageView? = null
    private var mToolbarFlRight1: FrameLayout? = null
    private var mToolbarIvRight1: ImageView? = null
    private var mToolbarFlRight2: FrameLayout? = null
    private var mToolbarIvRight2: ImageView? = null
    private var mToolbarTvRight: TextView? = null
    /**
     * Written by the setSearchConfirm* methods and returned by getSearchConfirmText; the title
     * methods act on mToolbarTvRight instead.
     */
    private var mToolbarTvTitle: TextView? = null
    private var mToolbarLlSearch: LinearLayout? = null
    /**
     * Typed as TextView, so any TextView subclass under this id is accepted; getRightText returns
     * it.
     */
    private var mToolbarEtSearchContent: TextView? = null
    private var mToolbarTvSearchConfirm: TextView? = null
    private var mToolbarIvSearchRight: ImageView? = null
    // hide & show view
    fun showRight1(): ToolbarHelper {
        // Only the frame's visibility changes; the image background is set separately by
        // setRight1Icon or setIcons.
        mToolbarFlRight1?.visibility = View.VISIBLE

        return this
    }

    fun showRight2(): ToolbarHelper {
        mToolbarFlRight2?.visibility = View.VISIBLE

        return this
    }

    fun showTitle(): ToolbarHelper {
        mToolbarTvRight?.visibility = View.VISIBLE

        return this
    }

    /**
     * Like showSearchBar, but the right search icon is VISIBLE and gets rightResId as its
     * background; the confirm label stays GONE.
     */
    fun showSearchIconBackground(rightResId: Int): ToolbarHelper {
        mToolbarFlRight1?.visibility = View.GONE
        mToolbarFlRight2?.visibility = View.GONE
        mToolbarTvRight?.visibility = View.GONE

        mToolbarLlSearch?.visibility = View.VISIBLE
        mToolbarEtSearchContent?.visibility = View.VISIBLE
        mToolbarTvSearchConfirm?.visibility = View.GONE
        mToolbarIvSearchRight?.visibility = View.VISIBLE
        mToolbarIvSearchRight?.setBackgroundResource(rightResId)

        return this
    }

    /**
     * Like showSearchBar, but the confirm label is VISIBLE; the search icon is GONE.
     */
    fun showRightLabelOnly(): ToolbarHelper {
        mToolbarFlRight1?.visibility = View.GONE
        mToolbarFlRight2?.visibility = View.GONE
        mToolbarTvRight?.visibility = View.GONE

        mToolbarLlSearch?.visibility = View.VISIBLE
        mToolbarEtSearchContent?.visibility = View.VISIBLE
        mToolbarTvSearchConfirm?.visibility = View.VISIBLE
        mToolbarIvSearchRight?.visibility = View.GONE

        return this
    }

    /**
     * Plain search row: container and content shown, confirm label and icon hidden. hideSearchBar
     * does not bring the right frames back; showRight1, showRight2 or showTitle must be called for
     * that.
     */
    fun showSearchBar(): ToolbarHelper {
        mToolbarFlRight1?.visibility = View.GONE
        mToolbarFlRight2?.visibility = View.GONE
        mToolbarTvRight?.visibility = View.GONE

        mToolbarLlSearch?.visibility = View.VISIBLE
        mToolbarEtSearchContent?.visibility = View.VISIBLE
        mToolbarTvSearchConfirm?.visibility = View.GONE
        mToolbarIvSearchRight?.visibility = View.GONE

        return this
    }

    /**
     * Leaves the left frame and all search views as they are.
     */
    fun hideTitleAndRight(): ToolbarHelper {
        mToolbarFlRight1?.visibility = View.GONE
        mToolbarFlRight2?.visibility = View.GONE
        mToolbarTvRight?.visibility = View.GONE


        return this
    }

    fun hideLeftAndRight(): ToolbarHelper {
        mToolbarFlLeft?.visibility = View.GONE
        mToolbarFlRight1?.visibility = View.GONE
        mToolbarFlRight2?.visibility = View.GONE
        mToolbarTvRight?.visibility = View.GONE

        return this
    }

    fun hideLeft(): ToolbarHelper {
        mToolbarFlLeft?.visibility = View.GONE

        return this
    }

    fun hideRight1(): ToolbarHelper {
        mToolbarFlRight1?.visibility = View.GONE

        return this
    }

    fun hideRight2(): ToolbarHelper {
        mToolbarFlRight2?.visibility = View.GONE

        return this
    }

    fun hideTitle(): ToolbarHelper {
        mToolbarTvRight?.visibility = View.GONE

        return this
    }

    /**
     * Hides only the search views; the right frames and mToolbarTvRight keep their current
     * visibility.
     */
    fun hideSearchBar(): ToolbarHelper {
        mToolbarLlSearch?.visibility = View.GONE
        mToolbarEtSearchContent?.visibility = View.GONE
        mToolbarTvSearchConfirm?.visibility = View.GONE
        mToolbarIvSearchRight?.visibility = View.GONE

        return this
    }

    // get various widget
    fun getRightText(): TextView {
        // Throws NullPointerException if the layout had no view with toolbar_et_search_content;
        // each getter below fails the same way for its own id.
        return mToolbarEtSearchContent!!
    }

    fun getLeftFrame(): FrameLayout {
        return mToolbarFlLeft!!
    }

    fun getRight1Frame(): FrameLayout {
        return mToolbarFlRight1!!
    }

    /** Alias of [getLeftFrame]. */
    fun getLeftView(): View = getLeftFrame()

    /** Alias of [getRight1Frame]. */
    fun getRight1View(): View = getRight1Frame()

    fun getRight2Frame(): FrameLayout {
        return mToolbarFlRight2!!
    }

    /**
     * Returns the view that setTitle, showTitle and hideTitle act on.
     */
    fun getTitle(): TextView {
        return mToolbarTvRight!!
    }

    fun getRightLabel(): TextView {
        return mToolbarTvSearchConfirm!!
    }

    fun getSearchIcon(): ImageView {
        return mToolbarIvSearchRight!!
    }

    fun getSearchConfirmText(): TextView {
        return mToolbarTvTitle!!
    }

    // change icon
    fun setLeftIcon(leftResId: Int): ToolbarHelper {
        // -1 is the skip marker here, so the right1 frame and image are left unchanged.
        setLeftAndRight1Icons(leftResId, -1)
        return this
    }

    fun setLeftAndRight1Icons(leftResId: Int, right1ResId: Int): ToolbarHelper {
        setIcons(leftResId, right1ResId, -1)
        return this
    }

    /**
     * Each id other than -1 sets that image's background and makes its frame VISIBLE; -1 changes
     * nothing, so these methods never hide a frame. Example: setIcons(a, -1, b) updates left and
     * right2 only.
     */
    fun setIcons(leftResId: Int, right1ResId: Int, right2ResId: Int): ToolbarHelper {
        if (leftResId != -1) {
            mToolbarIvLeft?.setBackgroundResource(leftResId)
            mToolbarFlLeft?.visibility = View.VISIBLE
        }
        if (right1ResId != -1) {
            mToolbarIvRight1?.setBackgroundResource(right1ResId)
            mToolbarFlRight1?.visibility = View.VISIBLE
        }
        if (right2ResId != -1) {
            mToolbarIvRight2?.setBackgroundResource(right2ResId)
            mToolbarFlRight2?.visibility = View.VISIBLE
        }
        return this
    }

    fun setRight1Icon(right1ResId: Int): ToolbarHelper {
        if (right1ResId != -1) {
            mToolbarIvRight1?.setBackgroundResource(right1ResId)
            mToolbarFlRight1?.visibility = View.VISIBLE
        }
        return this
    }

    fun setRight2Icon(right2ResId: Int): ToolbarHelper {
        if (right2ResId != -1) {
            mToolbarIvRight2?.setBackgroundResource(right2ResId)
            mToolbarFlRight2?.visibility = View.VISIBLE
        }
        return this
    }

    fun setTitle(name: String): ToolbarHelper {
        // Also makes the view VISIBLE, undoing an earlier hideTitle or search-mode switch for this
        // view.
        mToolbarTvRight?.text = name
        mToolbarTvRight?.visibility = View.VISIBLE
        return this
    }

    fun setSearchConfirmTextColor(colorId: Int): ToolbarHelper {
        // colorId goes straight to setTextColor, so it must be a resolved colour value, not a
        // colour resource id.
        mToolbarTvTitle?.setTextColor(colorId)
        return this
    }

    fun setSearchConfirmText(name: String): ToolbarHelper {
        mToolbarTvTitle?.text = name
        return this
    }

    fun setToolbarBackgroundColor(colorId: Int): ToolbarHelper {
        // Like the text colour setter, this expects a colour value, not a resource id.
        mBaseToolbar?.setBackgroundColor(colorId)
        return this
    }

    fun setToolbarBackgroundResource(resId: Int): ToolbarHelper {
        // Takes a drawable or colour resource id, unlike setToolbarBackgroundColor.
        mBaseToolbar?.setBackgroundResource(resId)
        return this
    }

    fun showLeft(): ToolbarHelper {
        mToolbarFlLeft?.visibility = View.VISIBLE

        return this
    }

    /**
     * Runs after the property initializers above, so the null defaults are replaced here. Each
     * findViewById result is cast with as X?, so a missing id leaves its field null, while a view
     * of another type throws ClassCastException.
     */
    init {
        this.mBaseToolbar = baseToolbar
        if (baseToolbar != null) {
            // get various widget
            mToolbarFlLeft = baseToolbar.findViewById<View>(R.id.toolbar_fl_left) as FrameLayout?
            mToolbarIvLeft = baseToolbar.findViewById<View>(R.id.toolbar_iv_left) as ImageView?
            mToolbarFlRight1 = baseToolbar.findViewById<View>(R.id.toolbar_fl_right1) as FrameLayout?
            mToolbarIvRight1 = baseToolbar.findViewById<View>(R.id.toolbar_iv_right1) as ImageView?
            mToolbarFlRight2 = baseToolbar.findViewById<View>(R.id.toolbar_fl_right2) as FrameLayout?
            mToolbarIvRight2 = baseToolbar.findViewById<View>(R.id.toolbar_iv_right2) as ImageView?
            mToolbarTvRight = baseToolbar.findViewById<View>(R.id.toolbar_tv_right) as TextView?
            mToolbarTvTitle = baseToolbar.findViewById<View>(R.id.toolbar_tv_title) as TextView?
            mToolbarLlSearch = baseToolbar.findViewById<View>(R.id.toolbar_ll_search) as LinearLayout?
            mToolbarEtSearchContent = baseToolbar.findViewById<View>(R.id.toolbar_et_search_content) as TextView?
            mToolbarTvSearchConfirm = baseToolbar.findViewById<View>(R.id.toolbar_tv_search_confirm) as TextView?
            mToolbarIvSearchRight = baseToolbar.findViewById<View>(R.id.toolbar_iv_search_right) as ImageView?
        }
    }
}
