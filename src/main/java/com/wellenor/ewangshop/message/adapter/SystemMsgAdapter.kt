/*
 * Fills each system notice row and picks one of two layouts by notType. Type "2" reads notContent
 * as JSON for a goods picture, name, spec and order number, and a tap opens the order detail.
 * Every other type shows the notice's name, title and plain content beside the default icon, and a
 * tap opens notUrl in a web view. Both branches replace the row's click listener on each bind, so
 * a recycled row never keeps the previous notice's action. Both ignore taps when couldClick is
 * "0".
 */
package com.wellenor.ewangshop.message.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.BaseWebViewActivity
import com.wellenor.ewangshop.model.MsgContentBean
import com.wellenor.ewangshop.model.NoticeListBean
import com.wellenor.ewangshop.ordermanage.view.OrderDetailActivity

/**
 * 系统消息的adapter
 */
class SystemMsgAdapter(data: List<NoticeListBean>?) : BaseQuickAdapter<NoticeListBean, BaseViewHolder>(R.layout.item_system_msg, data) {

    override fun convert(helper: BaseViewHolder?, item: NoticeListBean?) {
        val tvDes: TextView = helper!!.getView(R.id.systemmsg_tv_des)
        val tvTime: TextView = helper.getView(R.id.systemmsg_tv_time)
        val ivPic: ImageView = helper.getView(R.id.systemmsg_iv_pic)
        val tvTitle: TextView = helper.getView(R.id.systemmsg_tv_title)
        val tvSpecification: TextView = helper.getView(R.id.systemmsg_tv_specification)
        val tvContent: TextView = helper.getView(R.id.systemmsg_tv_content)

        tvTime.text = item!!.createTime
        if ("2" == item!!.notType) {
        tvDes.text = item!!.notTitle
            tvSpecification.visibility = View.VISIBLE
            var msgContentBean: MsgContentBean? = null
            // Malformed notContent is caught and leaves msgContentBean null, so the bind does not
            // fail: the picture falls back to ic_error_goods and the spec line is hidden.
            try {
                msgContentBean = Gson().fromJson(item!!.notContent, MsgContentBean::class.java)
            } catch (e: Exception) {
                msgContentBean = null
                e.printStackTrace()
            }
            Glide.with(GlobalContext.accessor.context).load(msgContentBean?.imageUrl)
                    .placeholder(R.drawable.ic_error_goods).error(R.drawable.ic_error_goods).into(ivPic)
            tvTitle.text = msgContentBean?.name
            // This overrides the VISIBLE set earlier, so a null or empty spec hides the line.
            if (TextUtils.isEmpty(msgContentBean?.spec)) {
                tvSpecification.visibility = View.GONE
            } else {
                tvSpecification.visibility = View.VISIBLE
                tvSpecification.text = msgContentBean?.spec
            }
            tvContent.text = "订单号：" + msgContentBean?.orderId


            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap opens the order only when orderId is non-empty and couldClick is
                    // anything other than "0".
                    if (!msgContentBean?.orderId.isNullOrEmpty() && item!!.couldClick != "0") {
                        OrderDetailActivity.start(mContext, msgContentBean?.orderId ?: "")
                    }
                }
            })
        }  else {
            tvSpecification.visibility = View.GONE
            tvDes.text = item!!.notName
            tvTitle.text = item!!.notTitle
            // A new Glide request on ivPic replaces any goods picture left from an earlier bind of
            // this recycled view. The default message icon serves as both placeholder and error
            // image.
            Glide.with(GlobalContext.accessor.context).load("")
                    .placeholder(R.drawable.ic_message_default).error(R.drawable.ic_message_default).into(ivPic)
            tvContent.text = item!!.notContent
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!item!!.notUrl.isNullOrEmpty() && item!!.couldClick != "0") {
                        BaseWebViewActivity.launcher.start(mContext, item!!.notName, item!!.notUrl)
                    }
                }
            })
        }
    }
}
