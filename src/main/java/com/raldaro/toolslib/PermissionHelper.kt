package com.raldaro.toolslib

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * Runtime permissions with a callback. It asks through a headless support fragment, so callers
 * need not forward onRequestPermissionsResult; the activity must therefore be a FragmentActivity
 * (any AppCompatActivity), otherwise missing permissions are reported as denied.
 */
class PermissionHelper private constructor() {

    /** Called once per request: [onGranted] when every permission is held, else [onDenied]. */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: PermissionCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        if (Build.VERSION.SDK_INT < 23 || activity !is FragmentActivity || activity.isFinishing) {
            callback.onDenied()
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    /** A view-less fragment that asks once, reports to the callback and removes itself. */
    class RequestFragment : Fragment() {
        internal var permissions: Array<String> = emptyArray()
        internal var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) {
                // Recreated by the system without a caller: nothing to report to.
                removeSelf()
            } else {
                requestPermissions(permissions, REQUEST_CODE)
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val cb = callback ?: return
            callback = null
            removeSelf()
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (granted) cb.onGranted() else cb.onDenied()
        }

        private fun removeSelf() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "toolslib_permission_helper"
        private const val REQUEST_CODE = 0x5E1
        private val INSTANCE by lazy { PermissionHelper() }

        @JvmStatic
        fun getInstance(): PermissionHelper = INSTANCE
    }
}
