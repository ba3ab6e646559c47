package com.wellenor.ewangshop.util

import android.util.Base64

/** Decodes the payInfo of a pay answer: Base64 of the UTF-8 JSON of a WeChat pay request. */
object PayInfoDecoder {
    @JvmStatic
    fun decode(payInfo: String): ByteArray = Base64.decode(payInfo, Base64.DEFAULT)
}
