/*
 * Turns each RongIM message received into a system notification. onReceived logs the message as
 * JSON and then routes it by conversation type. SYSTEM messages get a notification that opens
 * SystemMsgActivity, PRIVATE and GROUP messages get one that opens MainActivity, and every other
 * type gets no notification. Both paths pass notification id 1001 and request code 23 to the same
 * helper.
 */
package com.wellenor.ewangshop.message

import android.app.PendingIntent
import android.content.Intent
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.NotificationHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.main.view.MainActivity
import com.wellenor.ewangshop.message.view.SystemMsgActivity
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * 消息通知
 */
class MessageNotifier : RongIMClient.OnReceiveMessageListener {

    private fun showNotification(message: Message, isSystem: Boolean) {
        try {
            val context = GlobalContext.accessor.context
            val intent = if(isSystem) Intent(context, SystemMsgActivity::class.java)
            else {
                Intent(context, MainActivity::class.java)
            }
            // SINGLE_TOP makes Android reuse the target activity when it is already on top,
            // delivering the intent to it instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            var pendingIntent = PendingIntent.getActivity(context, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // The content is cast to TextMessage. Any exception here, including a failed cast, is
            // caught below, and no notification is shown.
            val targetId = (message.content as TextMessage).extra
            val msg = (message.content as TextMessage).content
            // The title falls back by type when extra is empty. For example, a SYSTEM message with
            // an empty extra and content "hi" gets the title 系统消息 and the body "hi".
            NotificationHelper.showNotificationWithLargeIcon(context,1001, R.drawable.ic_app,
                    if(targetId.isNullOrEmpty()) (if (isSystem) "系统消息" else "聊天消息") else targetId,
                    if (msg.isNullOrEmpty()) "您有一条新系统消息" else msg,"", pendingIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onReceived(message: Message, left: Int): Boolean {

       Logger.json(Gson().toJson(message))

        if (message.conversationType == Conversation.ConversationType.SYSTEM) {
            showNotification(message, true)
        } else if (message.conversationType == Conversation.ConversationType.PRIVATE ||
                message.conversationType == Conversation.ConversationType.GROUP) {
            showNotification(message, false)
        }
        // Returns true for every message, including types that produced no notification.
        return true
    }

}
