/*
 * Reads typed values from a SharedPreferences instance. Every typed getter goes through getValue,
 * so a missing key, or a read that throws, gives back the caller's default instead. Writes use the
 * raw Editor returned by edit(), and contains() checks for a key directly.
 */
package com.ixtafen.shared_preferences

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * Wrapper of shared preferences, constructed from [instance]
 */
@SuppressLint("CommitPrefEdits")
class SharedPrefsWrapper(instance: SharedPreferences) {

    private var prefs = instance

    fun getFloat(key: String, defaultValue: Float): Float =
            getValue(key, defaultValue) { sp, _key, _defaultValue -> sp.getFloat(_key, _defaultValue) }

    fun getInt(key: String, defaultValue: Int): Int =
            getValue(key, defaultValue) { sp, _key, _defaultValue -> sp.getInt(_key, _defaultValue) }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
            getValue(key, defaultValue) { sp, _key, _defaultValue -> sp.getBoolean(_key, _defaultValue) }

    /**
     * A null string from the store is replaced by the default, so the inferred return type stays a
     * non-null String.
     */
    fun getString(key: String, defaultValue: String) =
            getValue(key, defaultValue) { sp, _key, _defaultValue -> sp.getString(_key, _defaultValue) ?: _defaultValue }

    fun getLong(key: String, defaultValue: Long): Long =
            getValue(key, defaultValue) { sp, _key, _defaultValue -> sp.getLong(_key, _defaultValue) }

    fun edit(): SharedPreferences.Editor = prefs.edit()

    fun contains(key: String) = prefs.contains(key)

    /**
     * Reads [key] through [call] when it is stored; falls back to [defaultValue]
     * when the key is absent or reading it fails.
     */
    fun <T> getValue(key: String, defaultValue: T, call: (prefs: SharedPreferences, key: String, defaultValue: T) -> T): T {
        // Starting from the default covers both the absent-key path and the caught exception. For
        // example, getInt on a key stored as a String throws ClassCastException, and the default
        // is returned.
        var value: T = defaultValue
        if (prefs.contains(key)) {
            try {
                value = call(prefs, key, defaultValue)
            } catch (e: Exception) {
            }
        }

        return value
    }



}
