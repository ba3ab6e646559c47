package com.wellenor.ewangshop.base

import android.app.Activity
import android.content.Intent
import com.wellenor.ewangshop.model.SocialShareBean

/**
 * Shares a link with its title and description through the system's share sheet (WeChat,
 * messages, ... as installed).
 */
class SocialShareHelper {

    fun share(activity: Activity, url: String?, img: String?, title: String?, des: String?) {
        val text = listOfNotNull(title, des, url).filter { it.isNotEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun share(activity: Activity, bean: SocialShareBean) = share(activity, bean.shareUrl, null, bean.shareTitle, bean.shareDes)
}
