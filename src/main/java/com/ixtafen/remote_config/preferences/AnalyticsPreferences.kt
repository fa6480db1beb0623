/*
 * Opens the private "ew_analytics" SharedPreferences file, either wrapped in a PreferenceStore for
 * reads or directly to write one string, which apply() saves asynchronously.
 */
package com.ixtafen.remote_config.preferences

import android.content.Context

object AnalyticsPreferences {

    fun getPreferences(context: Context): PreferenceStore {
        return PreferenceStore(
            context.getSharedPreferences("ew_analytics", Context.MODE_PRIVATE)
        )
    }

    fun saveString(context: Context, key: String, value: String) {
        val prefs = context.getSharedPreferences("ew_analytics", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }
}
