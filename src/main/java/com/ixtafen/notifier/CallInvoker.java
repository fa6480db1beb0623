/*
 * Dispatches a call object on behalf of a sender, with variable extra arguments.
 */
package com.ixtafen.notifier;

public interface CallInvoker<T> {
    void dispatch(T call, Object sender, Object... args);
}
