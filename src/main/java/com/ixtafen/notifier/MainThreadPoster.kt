/*
 * Queues blocks on a main-looper Handler, so they run later on the main thread in post order.
 */
package com.ixtafen.notifier

import android.os.Handler
import android.os.Looper

object MainThreadPoster {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(call: () -> Unit) {
        mainHandler.post {
            call()
        }
    }
}
