package com.teldarix.learn_to_draw.ads;

/**
 * Delivers three boolean flags and a data string together in a single call.
 */
public interface ResultCallback {
    void onResult(boolean first, boolean second, boolean third, String data);
}
