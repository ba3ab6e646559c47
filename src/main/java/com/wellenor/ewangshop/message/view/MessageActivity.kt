/*
 * Lists the user's RongIM conversations and opens the chat screen for a tapped row. The
 * conversations list is one instance shared with MsgListAdapter. refreshData therefore refills it
 * in place and notifies the adapter instead of building a new adapter. onResume runs that reload
 * each time the screen returns. A failed load swaps to the error view.
 */
package com.wellenor.ewangshop.message.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.message.adapter.MsgListAdapter
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_message.*

/** 消息: the system notices and the user's chats (shop, last message, time, unread count); a chat opens its conversation. */
class MessageActivity : AppBaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    // The adapter holds this same instance, so it must be changed in place; assigning a new list
    // here would leave the adapter showing the old rows.
    private val conversations = ArrayList<Conversation>()
    private val adapter = MsgListAdapter(conversations)

    override fun getLayoutId() = R.layout.activity_message

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("消息").setLeftIcon(R.drawable.ic_back)
        message_rv.layoutManager = LinearLayoutManager(this)
        message_rv.adapter = adapter
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        message_tv_system.setOnClickListener { startActivity(Intent(this, SystemMsgActivity::class.java)) }
        // position indexes conversations directly, which holds only because the adapter shows this
        // very list.
        adapter.setOnItemClickListener { _, _, position ->
            val conversation = conversations[position]
            RongIM.getInstance().startConversation(this, conversation.conversationType, conversation.targetId,
                conversation.conversationTitle)
        }
    }

    /** Again on each return, so that a read conversation's unread count is gone. */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun refreshData() {
        RongIM.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>) {
                // Clearing before addAll makes a reload replace the rows rather than append to
                // them. For example, 3 old and 2 new conversations give 2 rows.
                conversations.clear()
                conversations.addAll(list)
                adapter.notifyDataSetChanged()
                finishRefreshing()
            }

            // On failure the error view is shown, and conversations keeps whatever the last
            // successful load put in it.
            override fun onError(errorCode: RongIMClient.ErrorCode) {
                showErrorView()
            }
        })
    }
}
