/*
 * Provides one Handler bound to the main looper and a helper that runs a callback on the main
 * thread: inline when the caller is already there, otherwise posted to that shared handler to run
 * later.
 */
package com.ixtafen.remote_config.util

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainThreadHandler : Handler {

    companion object {
        private val INSTANCE = MainThreadHandler()

        fun getInstance(): MainThreadHandler {
            return INSTANCE
        }

        fun runOnMainThread(callback: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback()
            } else {
                getInstance().post {
                    callback()
                }
            }
        }
    }

    constructor() : this(Looper.getMainLooper(), null)

    constructor(looper: Looper, callback: Callback?) : super(looper, callback)

    private var dispatchBlocked = false

    /**
     * While dispatchBlocked is true, every message, posted runnables included, is dropped without
     * being handled.
     */
    override fun dispatchMessage(msg: Message) {
        if (!dispatchBlocked) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }
}
