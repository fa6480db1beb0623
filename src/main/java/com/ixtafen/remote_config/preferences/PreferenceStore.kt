/*
 * Wraps a SharedPreferences so that typed reads fall back to a default instead of failing; each
 * getter hands getValue a lambda that calls the matching SharedPreferences getter.
 */
package com.ixtafen.remote_config.preferences

import android.content.SharedPreferences

class PreferenceStore(private var prefs: SharedPreferences) {

    fun edit(): SharedPreferences.Editor {
        return prefs.edit()
    }

    fun contains(key: String): Boolean {
        return prefs.contains(key)
    }

    fun getInt(key: String, defaultValue: Int) = getValue(
        key,
        defaultValue
    ) { prefs, key, value -> prefs.getInt(key, value) }

    fun getLong(key: String, defaultValue: Long) = getValue(
        key,
        defaultValue
    ) { prefs, key, value -> prefs.getLong(key, value) }

    fun getString(key: String, defValue: String) = getValue(
        key,
        defValue
    ) { prefs, key, value -> prefs.getString(key, value) ?: value }

    /**
     * Returns defaultValue when the key is absent or when the getter throws, for example a
     * ClassCastException when an Int is read from a key stored as a String.
     */
    fun <T> getValue(key: String, defaultValue: T, call: (SharedPreferences, String, T) -> T): T {
        return if (prefs.contains(key)) {
            try {
                call(prefs, key, defaultValue)
            } catch (e: Exception) {
                defaultValue
            }
        } else {
            defaultValue
        }
    }
}
