/*
 * Robolectric tests check how calls reach the event platforms. A call through one platform object
 * reaches only that platform, and a call through EwEventSDK reaches each initialised one. A
 * channel from a bundled ewconfig.properties is stored as ew_channel. Umeng's calls are observed
 * through the log lines tagged MobclickAgent, one per onEventObject call. Init must run, and the
 * main looper must be idled, before the log is cleared so start-up output is not counted.
 */
package com.ixtafen.event;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EwEventSDKTest {

    /**
     * Each message gets a trailing newline, so split("\n") later yields exactly one element per
     * Umeng call.
     */
    private static String umengLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void aPlatformsOwnCallsReachThatPlatformOnly() {
        Application app = RuntimeEnvironment.getApplication();
        EwEventSDK.EventPlatform umeng = EwEventSDK.getUmeng(), firebase = EwEventSDK.getFirebase();
        EwEventSDK.init(app, new EwEventSDK.EventPlatform[]{umeng, firebase});
        // Init may post work to the main looper; running it now and then clearing the log leaves
        // only the calls made below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();

        // fb=1 is set on Firebase alone, um=2 on Umeng alone, and all=3 on every platform.
        firebase.addDefaultEventParameters(app, "fb", 1);
        umeng.addDefaultEventParameters(app, "um", 2);
        EwEventSDK.addDefaultEventParameters(app, "all", 3);
        EwEventSDK.logEvent(app, "both");
        firebase.logEvent(app, "firebase_only");
        Bundle bundle = new Bundle();
        bundle.putString("b", "x");
        umeng.logEvent(app, "umeng_only", bundle);
        umeng.removeDefaultEventParameters(app, "um");
        EwEventSDK.logEventWithMap(app, "after", Collections.singletonMap("m", "y"));
        EwEventSDK.getEventLogger().logEvent(app, "pay_ok", Collections.singletonMap("sku", "no_ad"));

        // firebase_only reaches no Umeng call
        String[] umengCalls = umengLog().split("\n");
        // Four Umeng lines are expected, for both, umeng_only, after and pay_ok; firebase_only
        // adds none.
        assertEquals(4, umengCalls.length);
        String both = umengCalls[0], umengOnly = umengCalls[1], after = umengCalls[2], pay = umengCalls[3];
        // The global event carries Umeng's own um=2 and the shared all=3, but not Firebase's fb.
        assertTrue(both, both.startsWith("onEventObject both {") && both.contains("um=2") && both.contains("all=3") && !both.contains("fb="));
        assertTrue(umengOnly, umengOnly.startsWith("onEventObject umeng_only {") && umengOnly.contains("b=x") && umengOnly.contains("um=2"));
        // Once um has been removed from Umeng, the later event keeps all=3 but no longer has um.
        assertTrue(after, after.startsWith("onEventObject after {") && after.contains("m=y") && after.contains("all=3") && !after.contains("um="));
        // The event logger's logEvent reaches Umeng with its map as event parameters.
        assertTrue(pay, pay.startsWith("onEventObject pay_ok {") && pay.contains("sku=no_ad"));
        // firebase keeps its own parameter
        assertEquals("1", EwEventSDK.getParameter("fb"));
        // A removed parameter reads as an empty string.
        assertEquals("", EwEventSDK.getParameter("um"));
        // Every platform's only-this-platform flag is cleared again after its own calls have
        // finished.
        for (EwEventSDK.EventPlatform platform : EwEventSDK.EventPlatform.values()) {
            assertFalse(platform.getOnlyThisPlatform());
        }
    }

    @Test
    public void theBundledChannelBecomesEwChannelWhenItChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ewconfig.properties is bundled on the classpath only for this test
        File dir = new File(getClass().getClassLoader().getResource("robolectric.properties").toURI()).getParentFile();
        File config = new File(dir, "ewconfig.properties");
        Files.write(config.toPath(), "channel=gp\n".getBytes());
        try {
            EwEventSDK.init(app, new EwEventSDK.EventPlatform[]{EwEventSDK.getUmeng()});
            assertEquals("gp", EwEventSDK.getParameter("ew_channel"));
            // The channel is also persisted as JSON under properties_map in the ew_analytics
            // preferences.
            assertTrue(app.getSharedPreferences("ew_analytics", 0).getString("properties_map", "")
                    .contains("\"ew_channel\":\"gp\""));
        } finally {
            // The file is deleted in finally, so later tests in the same process do not read this
            // channel.
            config.delete();
        }
    }
}
