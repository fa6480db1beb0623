/*
 * Generic holder that exposes one call object through a final getter.
 */
package com.ixtafen.notifier;

public class CallHolder<CALL> {
    private CALL call;

    public final CALL getCall() {
        return call;
    }
}
