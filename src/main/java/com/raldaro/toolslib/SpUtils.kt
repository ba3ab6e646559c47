/*
 * Wraps one private SharedPreferences file per name; each getInstance call builds a new wrapper
 * over it, and every write goes through apply(), so it is queued for disk rather than committed
 * synchronously.
 */
package com.raldaro.toolslib

import android.content.Context
import android.content.SharedPreferences

/**
 * A named SharedPreferences store ("USER_INFO", "CONFIG_INFO", ...), read through the global context.
 */
class SpUtils private constructor(name: String) {
    /**
     * Resolved once at construction from the global context, so that context has to be registered
     * before getInstance is called.
     */
    private val preferences: SharedPreferences =
        GlobalContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        fun getInstance(name: String): SpUtils = SpUtils(name)
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * Falls back to def both when the key is absent and when it holds null.
     */
    fun getString(key: String, def: String): String = preferences.getString(key, def) ?: def

    fun getBoolean(key: String, def: Boolean): Boolean = preferences.getBoolean(key, def)

    fun putString(key: String, value: String?) {
        // A null value removes the key.
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
