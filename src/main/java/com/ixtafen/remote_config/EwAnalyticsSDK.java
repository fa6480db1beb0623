/*
 * Singleton holding analytics flags and the platform, remote-source and value-source enums; a
 * static block records whether EwConfigSDK can be loaded.
 */
package com.ixtafen.remote_config;

import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.remote_config.entry.KeyValueEntry;

public final class EwAnalyticsSDK {
    public static final EwAnalyticsSDK instance = new EwAnalyticsSDK();
    private static KeyValueEntry<String, KeyValueEntry<String, ?>> trackers;
    private static boolean configAvailable;
    private static boolean initialized;

    static {
        // EwConfigSDK may be absent from the classpath
        try {
            // Touching the class literal forces the class to resolve; if it is missing, the thrown
            // error is caught and configAvailable stays false.
            EwConfigSDK.class.getClass();
            configAvailable = true;
        } catch (Throwable ignore) {

        }

        initialized = true;
    }

    /**
     * Instance accessor for static state; the private constructor makes instance the only object.
     */
    public final KeyValueEntry<String, KeyValueEntry<String, ?>>  getTrackers() {
        return trackers;
    }

    private EwAnalyticsSDK() {

    }

    public enum AnalyticsPlatform {
        FIREBASE,
        UMENG,
        YIFAN
    }

    public enum RemoteSource {
        FIREBASE,
        UMENG,
        YIFAN,
        CONFIG_JSON_notSupportYet,
        CUSTOM
    }

    public enum ValueSource {
        STATIC,
        LOCAL,
        REMOTE
    }

}
