package com.wellenor.ewangshop.evaluate.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R

/** The pictures picked for an upload, each with a remove mark. */
class UploadPicAdapter(paths: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_pic, paths) {
    private var onRemoveListener: OnRemoveListener? = null

    interface OnRemoveListener {
        fun onRemove(position: Int)
    }

    fun setOnRemoveListener(l: OnRemoveListener) {
        onRemoveListener = l
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext).load(item).error(R.drawable.ic_error_goods).into(helper!!.getView<ImageView>(R.id.uploadpic_iv))
        helper.getView<android.view.View>(R.id.uploadpic_tv_remove).setOnClickListener { onRemoveListener?.onRemove(helper.adapterPosition) }
    }
}
