/*
 * Binds each consultation-history record into a list row: the poster's avatar through Glide, the
 * name, time and detail text, and an optional nested grid of pictures. The pictures come from one
 * comma-separated string. That string feeds both the grid's adapter and a full-screen preview
 * opened by tapping a picture, so a grid position is also an index into the preview list.
 */
package com.wellenor.ewangshop.refund.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.widgetlib.bigimageviewpager.ImagePreview
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.evaluate.adapter.EvaluatePicAdapter
import com.wellenor.ewangshop.model.ConsultHistoryBean

class ConsultHistoryAdapter constructor(list: List<ConsultHistoryBean>?)
    : BaseQuickAdapter<ConsultHistoryBean, BaseViewHolder>(R.layout.item_consult_history, list) {

    override fun convert(helper: BaseViewHolder?, item: ConsultHistoryBean?) {
        val userPic = helper!!.getView<ImageView>(R.id.consulthistory_iv_user_pic)
        val username = helper.getView<TextView>(R.id.consulthistory_tv_username)
        val time = helper.getView<TextView>(R.id.consulthistory_tv_time)
        val detail = helper.getView<TextView>(R.id.consulthistory_tv_detail)
        val picList = helper.getView<RecyclerView>(R.id.consulthistory_rv_pic)
        Glide.with(GlobalContext.getAppContext()).load(item!!.headPortrait)
                .placeholder(R.drawable.ic_mine_head_default)
                .error(R.drawable.ic_mine_head_default)
                .into(userPic)
        username.text = item!!.createPerson
        time.text = item!!.createTime
        detail.text = item!!.detail
        // The grid shows only when returnPic is non-empty; otherwise it is set to GONE so a
        // recycled row does not keep the previous record's pictures.
        if (!TextUtils.isEmpty(item.returnPic)) {
            picList.visibility = View.VISIBLE
            // For example, "a.jpg,b.jpg" gives two entries, while "a.jpg," gives "a.jpg" and a
            // trailing empty string, and both go to the grid as they are.
            val pics = item.returnPic!!.split(",")
            if (pics.size > 0) {
                // A new three-column layout manager and adapter are built on every bind, each
                // holding only this record's pictures.
                picList.layoutManager = GridLayoutManager(mContext, 3)
                var picAdapter = EvaluatePicAdapter(pics)
                picList.adapter = picAdapter
                // Nested scrolling is off so the inner grid does not scroll on its own inside the
                // outer list.
                picList.isNestedScrollingEnabled = false
                // The preview opens at the tapped position within pics, the same list the grid
                // shows, so both stay aligned.
                picAdapter.setOnItemClickListener { adapter, view, position ->
                    ImagePreview.getInstance().setContext(mContext).setIndex(position)
                            .setImageList(pics)
                            .setErrorPlaceHolder(R.drawable.ic_error_goods)
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .start()
                }
            } else {
                picList.visibility = View.GONE
            }
        } else {
            picList.visibility = View.GONE
        }
    }
}
