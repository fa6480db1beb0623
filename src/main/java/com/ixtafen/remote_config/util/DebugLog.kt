/*
 * Writes info messages to Logcat under the tag EwAnalyticsSDKLog, but only while enabled is true.
 */
package com.ixtafen.remote_config.util

import android.util.Log

object DebugLog {
    private var enabled = false

    fun info(msg: String, vararg outs: Any?) {
        if (enabled) {
            Log.i("EwAnalyticsSDKLog", format(msg, outs))
        }
    }

    private fun format(msg: String, outs: Array<out Any?>, prefix: String? = null): String {
        val sb = StringBuffer("$msg: ")
        if (prefix != null) {
            StringBuffer("$prefix $msg: ")
        } else {
            StringBuffer("$msg: ")
        }
        for (o in outs) {
            sb.append("\t").append(o?.toString())
        }
        return sb.toString()
    }
}
