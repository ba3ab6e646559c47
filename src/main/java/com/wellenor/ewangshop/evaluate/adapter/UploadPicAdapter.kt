package com.wellenor.ewangshop.evaluate.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R

/** The pictures picked for upload, each with a button that takes it out again. */
class UploadPicAdapter(paths: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_pic, paths) {

    interface OnRemoveListener {
        fun onRemove(position: Int)
    }

    private var removeListener: OnRemoveListener? = null

    fun setOnRemoveListener(l: OnRemoveListener) {
        removeListener = l
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        Glide.with(mContext).load(item).placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods)
            .into(helper.getView<ImageView>(R.id.uploadpic_iv))
        helper.getView<ImageView>(R.id.uploadpic_iv_delete).setOnClickListener {
            removeListener?.onRemove(helper.adapterPosition)
        }
    }
}
