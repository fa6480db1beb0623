/*
 * Holds a set of callbacks and runs a given action on each of them later on the main thread.
 */
package com.ixtafen.notifier

open class CallbackNotifier<CALL> {
    val callbacks = HashSet<CALL>()

    fun dispatch(call: CALL.() -> Unit) {
        if (callbacks.isEmpty()) return

        val callbacks = HashSet<CALL>()
        callbacks.addAll(this.callbacks)
        MainThreadPoster.post {
            callbacks.forEach {
                // Works on a snapshot copy; callbacks removed before the posted block runs are
                // skipped.
                if (this.callbacks.contains(it)) {
                    it.call()
                }
            }
        }
    }
}
