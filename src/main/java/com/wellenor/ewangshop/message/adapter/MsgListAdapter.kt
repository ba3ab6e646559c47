/*
 * Fills each row of the message list from a chat Conversation. BaseQuickAdapter calls convert for
 * each bound row, and convert sets the portrait, title, latest message text, send time and unread
 * badge. No state is kept between rows, so every view is set again on each bind.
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
import com.raldaro.toolslib.utils.TimeUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.MsgBean
import io.rong.imlib.model.Conversation

/**
 * 消息列表的adapter
 */
class MsgListAdapter(data: List<Conversation>?) : BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_msg_list, data) {

    override fun convert(helper: BaseViewHolder?, item: Conversation?) {
        val ivPic: ImageView? = helper?.getView(R.id.msg_iv_pic)
        val tvName: TextView? = helper?.getView(R.id.msg_tv_name)
        val tvContent: TextView? = helper?.getView(R.id.msg_tv_content)
        val tvTime: TextView? = helper?.getView(R.id.msg_tv_time)
        val redPointView: TextView? = helper?.getView<TextView>(R.id.redpoint_tv)

        // Both item and ivPic are forced non-null here, so a null item or a layout without
        // msg_iv_pic throws. A failed portrait load shows ic_message_default instead.
        Glide.with(GlobalContext.accessor.context).load(item!!.portraitUrl).error(R.drawable.ic_message_default).into(ivPic!!)
        if (TextUtils.isEmpty(item.conversationTitle)) {
            tvName?.text = item.targetId
        } else {
            tvName?.text = item.conversationTitle
        }

        // The latest message is written to JSON and parsed back as MsgBean, so Gson copies only
        // the fields whose names match MsgBean's, and content is read from that copy.
        val json = Gson().toJson(item.latestMessage)
        val msgBean = Gson().fromJson<MsgBean>(json, MsgBean::class.java)
        tvContent?.text = msgBean?.content
        tvTime?.text = TimeUtils.formatTime(item.sentTime)
        if (item.unreadMessageCount == 0) {
            redPointView?.visibility = View.GONE
        } else {
            redPointView?.visibility = View.VISIBLE
            // The badge caps at 99, so 150 unread shows "99" and 7 shows "7"; a count of zero
            // already hid the badge above.
            val unReadMsgCount: String = if (item.unreadMessageCount > 99) {
                "99"
            } else {
                item.unreadMessageCount.toString()
            }
            redPointView?.text = unReadMsgCount
        }

    }
}
