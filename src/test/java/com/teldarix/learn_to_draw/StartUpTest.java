package com.teldarix.learn_to_draw;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixtafen.event.EwEventSDK;
import com.ixtafen.remote_config.util.AppVersionTracker;
import com.ixtafen.shared_preferences.SpHelper;
import com.ixtafen.util.VersionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** The Umeng stand-in's lines, e.g. "onEventObject ew_app_open {..}". */
    static String umengLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void firstRunRecordsVersionsLogsAppOpenAndKeepsUserProperties() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's startup has already run before the test body. Configuration is logged
        // exactly once.
        assertEquals(app, MyApplication.getAppContext());
        assertEquals(app.getPackageName(), AppFlags.packageName);
        assertEquals(1, ShadowLog.getLogsForTag("UMConfigure").size());

        // manifest versionCode 27 / versionName 2.7; the event library's own code is 37
        assertEquals(27, VersionTracker.getFirstVersion());
        assertEquals(27, VersionTracker.getPreviousVersion());
        assertEquals(27, SpHelper.getInt(app, "currentVersion", -1));
        // AppVersionTracker keeps what the process's first start found (its init runs once)
        assertTrue(AppVersionTracker.INSTANCE.isFirstRun());
        assertEquals("2.7", AppVersionTracker.INSTANCE.getFirstVersionName());
        SharedPreferences ew = app.getSharedPreferences("ew_analytics", 0);
        // On a first run the library records 37 as both its first and its current version.
        assertEquals(37, ew.getInt("libFirstVersion", -1));
        assertEquals(37, ew.getInt("libCurrentVersion", -1));

        // ew_app_open is posted to the main thread and carries the default parameters set before
        EwEventSDK.addDefaultEventParameters(app, "level", 4);
        shadowOf(Looper.getMainLooper()).idle();
        String log = umengLog();
        // This line exists only if the posted event ran during the idle above.
        assertTrue(log, log.contains("onEventObject ew_app_open {"));
        assertTrue(log, log.contains("ew_first_version=2.7"));
        assertTrue(log, log.contains("level=4"));

        // a user property survives a restart: a new tracker reads it back from "properties_map"
        EwEventSDK.setUserProperty(app, "theme", "snow");
        // Calling init again stands for a restart and rebuilds the tracker from stored data.
        EwEventSDK.init(app, new EwEventSDK.EventPlatform[]{EwEventSDK.getUmeng()});
        // The default event parameter set earlier does not survive init.
        assertEquals("", EwEventSDK.getParameter("level"));
        assertEquals("snow", EwEventSDK.getParameter("theme"));
        // The first version name is filled in again from what was stored.
        assertEquals("2.7", EwEventSDK.getParameter("ew_first_version"));
    }
}
