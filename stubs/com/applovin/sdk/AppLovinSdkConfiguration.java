/* Stand-in for the AppLovin MAX SDK (not served by any registry): the configuration handed to
 * the initialisation listener. The stand-in has no server configuration, so it carries nothing. */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
