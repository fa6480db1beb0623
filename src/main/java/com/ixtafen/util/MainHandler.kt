/*
 * A Handler that runs messages and posted runnables only while its paused flag is false. The
 * companion holds one instance bound to the main looper for posting from any thread.
 */
package com.ixtafen.util

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainHandler : Handler {
    private var paused = false

    /**
     * The no-argument form binds to the main looper with no callback.
     */
    constructor() : this(Looper.getMainLooper(), null)

    constructor(looper: Looper, callback: Callback?) : super(looper, callback)

    /**
     * Runnables and messages both pass through dispatchMessage, so while paused they are consumed
     * without running and are not requeued.
     */
    override fun dispatchMessage(msg: Message) {
        if(!paused) super.dispatchMessage(msg)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    companion object {
        /**
         * One shared handler on the main looper backs postToMain and postToMainDelayed.
         */
        private val mainInstance: MainHandler = MainHandler()
        val instance: MainHandler
            get() {
                return mainInstance
            }


        @JvmStatic
        fun postToMain(runnable: Runnable) {
            instance.post(runnable)
        }

        fun postToMainDelayed(runnable: Runnable, delayMillis: Long) {
            instance.postDelayed(runnable, delayMillis)
        }
    }
}
