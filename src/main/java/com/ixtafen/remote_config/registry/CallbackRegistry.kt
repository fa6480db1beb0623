/*
 * Keeps a set of listeners of type CALL and calls each one through forEachListener.
 */
package com.ixtafen.remote_config.registry

open class CallbackRegistry<CALL> {
    private val listeners = HashSet<CALL>()

    fun forEachListener(call: (CALL) -> Unit) {
        if (listeners.isEmpty()) {
            return
        }

        // Iterates a snapshot so a callback can change listeners safely; a listener removed
        // meanwhile is skipped.
        val copy =  HashSet<CALL>()
        copy.addAll(listeners)
        copy.forEach {
            if (listeners.contains(it)) {
                call(it)
            }
        }
    }
}
