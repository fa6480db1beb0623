/*
 * On a system shutdown broadcast, stores true under "shutdown" in SpHelper. A null context or any
 * other action is ignored.
 */
package com.ixtafen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ixtafen.shared_preferences.SpHelper

class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        if (Intent.ACTION_SHUTDOWN == intent?.action) {
            SpHelper.putBoolean(context, "shutdown", true)
        }
    }
}
