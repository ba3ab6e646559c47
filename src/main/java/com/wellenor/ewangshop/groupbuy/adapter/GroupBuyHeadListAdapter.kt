/*
 * Binds each JoinPortrait participant to a head cell in a group-buy detail list. The commander
 * marker depends only on isTroupe and is set apart from the avatar. The avatar then takes one of
 * three cases. Virtual entries get a placeholder background with the image hidden. Real entries
 * with a portrait URL get a circle-outlined background and a circle-cropped Glide load. Real
 * entries without a URL get the default head background.
 */
package com.wellenor.ewangshop.groupbuy.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.JoinPortrait

class GroupBuyHeadListAdapter(data: MutableList<JoinPortrait>) : BaseQuickAdapter<JoinPortrait, BaseViewHolder>(R.layout.item_groupbuydetail_head, data) {

    override fun convert(helper: BaseViewHolder?, item: JoinPortrait?) {
        val btnDefault = helper!!.getView<FrameLayout>(R.id.groupbuydetail_fl_head_default)
        val ivHead = helper.getView<ImageView>(R.id.groupbuydetail_iv_head)
        val ivCommander = helper.getView<ImageView>(R.id.groupbuydetail_iv_commander)
        if (item!!.isTroupe) {
            ivCommander.visibility = View.VISIBLE
        } else {
            // GONE is set explicitly because recycled cells may still show the marker from a
            // previous item.
            ivCommander.visibility = View.GONE
        }
        if (item.isVirtual) {
            btnDefault.setBackgroundResource(R.drawable.ic_groupbuydetail_head)
            // INVISIBLE keeps the image's layout space. Every branch sets ivHead visibility, so a
            // reused cell never keeps a stale state.
            ivHead.visibility = View.INVISIBLE
        } else {
            if (!TextUtils.isEmpty(item.joinPortrait)) {
                btnDefault.setBackgroundResource(R.drawable.shape_bg_ffffff_s_dd3b45_circle)
                ivHead.visibility = View.VISIBLE
                // A failed load falls back to the same default head drawable used for entries
                // without a URL.
                Glide.with(GlobalContext.accessor.getContext()).load(item.joinPortrait)
                    .error(R.drawable.ic_groupbuydetail_head_default)
                    .transform(CircleCrop())
                    .into(ivHead)
            } else {
                btnDefault.setBackgroundResource(R.drawable.ic_groupbuydetail_head_default)
                ivHead.visibility = View.INVISIBLE
            }
        }

    }
}
