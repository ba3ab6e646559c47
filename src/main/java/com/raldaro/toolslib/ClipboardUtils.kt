/*
 * Puts a plain-text clip labelled "text" on the system clipboard, replacing the current clip, and
 * by default confirms it with the tools_copied toast.
 */
package com.raldaro.toolslib

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/** Copies plain text to the system clipboard, optionally confirming with a toast. */
object ClipboardUtils {
    @JvmOverloads
    fun copyText(context: Context, text: String, showToast: Boolean = true) {
        // Returns without copying or toasting when the service is missing or is not a
        // ClipboardManager.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.primaryClip = ClipData.newPlainText("text", text)
        if (showToast) {
            Toast.makeText(context.applicationContext, R.string.tools_copied, Toast.LENGTH_SHORT).show()
        }
    }
}
