/*
 * Starts the dialer or a URL viewer from any Context; each intent gets FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context, such as the application context, can launch it.
 */
package com.raldaro.toolslib

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentHelper {

    fun dialPhone(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun openUrl(context: Context, urlStr: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
