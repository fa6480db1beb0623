package com.ixtafen.config;

/**
 * The remote-config SDK; EwAnalyticsSDK only checks that it is present.
 */
public class EwConfigSDK {
}
