/*
 * Gives static access to one private SharedPreferences file. Its name is read from a string
 * resource once and then kept in cachedTag. Reads build a fresh SharedPrefsWrapper, so they
 * inherit its default-on-missing-or-mismatched behaviour. Writes open an editor and use apply().
 */
package com.ixtafen.shared_preferences

import android.content.Context

object SpHelper {

    private var cachedTag: String? = null

    @JvmStatic
    fun getPrefsWrapper(context: Context): SharedPrefsWrapper =
            SharedPrefsWrapper(context.getSharedPreferences(getTag(context), Context.MODE_PRIVATE))

    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int): Int =
            getPrefsWrapper(context).getInt(key, defaultValue)

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            getPrefsWrapper(context).getBoolean(key, defaultValue)

    /**
     * The first call resolves the resource, and later calls reuse the cached name even when given
     * a different context.
     */
    private fun getTag(context: Context): String {
        var tag = cachedTag
        if (tag == null) {
            tag = context.getString(`R$string`.sp_tag)
            cachedTag = tag
        }
        return tag
    }

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // read straight after sees the new value.
        context.getSharedPreferences(getTag(context), Context.MODE_PRIVATE).edit().apply {
            putInt(key, value)
            apply()
        }
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences(getTag(context), Context.MODE_PRIVATE).edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

}
