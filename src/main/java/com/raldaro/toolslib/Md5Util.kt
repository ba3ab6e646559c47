/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or an empty string if the MD5 algorithm cannot be obtained.
 */
package com.raldaro.toolslib

import java.nio.charset.Charset
import java.security.MessageDigest

object Md5Util {
    /** This object, for the `Md5Util.instance.md5Hex(..)` call form. */
    val instance: Md5Util get() = this

    /**
     * md5加密
     */
    fun md5Hex(inStr: String): String {
        lateinit var md5: MessageDigest
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            println(e.toString())
            e.printStackTrace()
            return ""
        }
        val byteArray = inStr.toByteArray(Charset.forName("UTF-8"))
        val md5Bytes = md5.digest(byteArray)
        val hexValue = StringBuffer()
        for (i in md5Bytes.indices) {
            // Masking turns a signed byte such as -1 into 255 before the hex conversion.
            val value = md5Bytes[i].toInt() and 0xff
            // Pads one-digit values, so 10 gives "0a" and every byte yields two characters.
            if (value < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(value))
        }
        return hexValue.toString()
    }
}
