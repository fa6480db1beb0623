/*
 * Keeps a typed value in step with one SharedPreferences key. The first read of value loads the
 * stored entry if the key exists, or writes the initial value if it does not. After that, reads
 * return the in-memory copy. Setting a different value, or any value before the first sync,
 * persists it and hands the value and this instance to dispatch. Only Int, Boolean, Float, Long
 * and String are stored, and other types are neither read nor written.
 */
package com.ixtafen.sp_state_notifier

import android.content.Context
import com.ixtafen.notifier.CallInvoker
import com.ixtafen.notifier.CallbackNotifier
import com.ixtafen.shared_preferences.SpHelper

class PrefState<T>(private val context: Context, private val spName: String, private var current: T) : CallbackNotifier<CallInvoker<T>>() {

    /**
     * This is false until the first load or write. Once it is true, loadOrSave returns its
     * argument untouched.
     */
    private var synced = false

    /**
     * On first access, loads the stored value if present, otherwise persists [value].
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadOrSave(value: T): T {
        var result = value
        if (!synced) {
            val spWrapper = SpHelper.getPrefsWrapper(context)
            if (spWrapper.contains(spName)) {
                // These defaults only matter if a read throws. For example, a key stored as a
                // String while T is Int makes getInt fail and return 0.
                result = when(value) {
                    is Int -> spWrapper.getInt(spName, 0) as T
                    is Boolean -> spWrapper.getBoolean(spName, true) as T
                    is Float -> spWrapper.getFloat(spName, 0F) as T
                    is Long -> spWrapper.getLong(spName, 0) as T
                    is String -> spWrapper.getString(spName, "") as T
                    else -> result
                }
            } else {
                spWrapper.edit().apply {
                    when (value) {
                        is Int -> putInt(spName, value)
                        is Boolean -> putBoolean(spName, value)
                        is Float -> putFloat(spName, value)
                        is Long -> putLong(spName, value)
                        is String -> putString(spName, value)
                    }
                    apply()
                }
            }
            synced = true
        }
        return result
    }

    var value: T
        get() {
            val loaded = loadOrSave(current)
            if (loaded != current) {
                current = loaded
            }
            return current
        }
        set(value) {
            // The !synced check makes a first set persist even when it equals the constructor
            // value. Marking synced here also means a later get never reloads the stored entry.
            if (value != current || !synced) {
                synced = true
                SpHelper.getPrefsWrapper(context).edit().apply {
                    when (value) {
                        is Int -> putInt(spName, value)
                        is Boolean -> putBoolean(spName, value)
                        is Float -> putFloat(spName, value)
                        is Long -> putLong(spName, value)
                        is String -> putString(spName, value)
                    }
                    apply()
                }
                current = value
                dispatch { dispatch(value, this@PrefState) }
            }
        }



}
