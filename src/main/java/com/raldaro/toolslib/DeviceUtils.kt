package com.raldaro.toolslib

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager

/** Device identifiers that never throw when a permission is missing. */
object DeviceUtils {
    /** The IMEI when readable, else ANDROID_ID; null only when neither is available. */
    fun getUniqueId(context: Context): String? {
        val imei = getImei(context)
        if (!imei.isNullOrEmpty()) return imei
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
    }

    /** The IMEI, or null without READ_PHONE_STATE or where the system refuses it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) return null
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (Build.VERSION.SDK_INT >= 26) tm?.imei else @Suppress("DEPRECATION") tm?.deviceId
        } catch (e: Exception) {
            null
        }
    }
}
