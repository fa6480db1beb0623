/* Stand-in for the AppLovin MAX SDK (not served by any registry): an error code and message
 * passed to the load and display failure callbacks. */
package com.applovin.mediation;

/**
 * The SDK's MaxError is an interface; here it is a class built directly.
 */
public final class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{" + code + ", " + message + "}";
    }
}
