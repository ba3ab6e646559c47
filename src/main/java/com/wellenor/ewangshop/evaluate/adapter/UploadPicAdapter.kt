/*
 * Shows picked picture paths and reports which row's remove button was tapped; the adapter only
 * reports the position and leaves changing the list to the listener.
 */
package com.wellenor.ewangshop.evaluate.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R

/** The pictures picked for an upload, each with a remove button. */
class UploadPicAdapter(paths: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_pic, paths) {
    private var onRemoveListener: OnRemoveListener? = null

    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext).load(item).placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods)
            .into(helper!!.getView<ImageView>(R.id.uploadpic_iv))
        helper.getView<ImageView>(R.id.uploadpic_iv_remove).setOnClickListener {
            // Read at tap time rather than at bind time, so rows moved by earlier removals report
            // their current index; with no listener the tap does nothing.
            onRemoveListener?.onRemove(helper.adapterPosition)
        }
    }

    fun setOnRemoveListener(listener: OnRemoveListener) {
        onRemoveListener = listener
    }

    interface OnRemoveListener {
        fun onRemove(position: Int)
    }
}
