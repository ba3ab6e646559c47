package com.wellenor.ewangshop.assemble

import android.app.Activity
import com.wellenor.ewangshop.base.SocialShareHelper

/** Shares a plain text (a group buy's share-code sentence) through the system's share sheet. */
class ShareHelper private constructor() {
    companion object {
        val instance = ShareHelper()
    }

    fun shareText(activity: Activity, text: String) = SocialShareHelper().share(activity, null, null, null, text)
}
