package com.ixtafen.event.version;

import android.app.Application;
import android.content.SharedPreferences;

import com.ixtafen.remote_config.util.AppVersionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each run shares one process with the other tests, so this test resets both the preferences and
 * the tracker's once-only flag. It puts them back as a first run when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTrackerTest {

    /** AppVersionTracker.init runs once per process: let it run again on the prepared preferences. */
    private static void initAppVersionTrackerAgain(Application app) throws Exception {
        // If the private static field is renamed, this throws NoSuchFieldException. The null
        // target in setBoolean works only because the field is static.
        Field initialized = AppVersionTracker.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        AppVersionTracker.INSTANCE.init(app);
    }

    @Test
    public void firstRunThenAnUpgradeOfAnAppWhoseLibraryHadRecordedNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences ew = app.getSharedPreferences("ew_analytics", 0);
        // With no stored keys, the next init must treat this start as a first run.
        ew.edit().clear().commit();
        try {
            initAppVersionTrackerAgain(app);
            assertTrue(AppVersionTracker.INSTANCE.isFirstRun());
            // On a first run the running code 27 is written as both the current and the first
            // version.
            assertEquals(27, ew.getInt("currentVersion", -1));
            assertEquals(27, ew.getInt("firstVersion", -1));
            assertEquals("2.7", ew.getString("firstVersionName", null));
            assertEquals(AppVersionTracker.INSTANCE.getUuid(), ew.getString("uuid", null));
            // 27 is bit 26 of word 0
            assertEquals(1L << 26, ew.getLong("version_codes0", 0));

            // installed at 12 ("1.2"), last ran as 20, before the library kept its own code
            ew.edit().clear().putInt("firstVersion", 12).putString("firstVersionName", "1.2")
                    .putInt("currentVersion", 20).putString("uuid", "u-1").putLong("version_codes0", 1L << 19).commit();
            // Stored first version, name and uuid are kept; only the current code moves from 20 to
            // 27.
            initAppVersionTrackerAgain(app);
            assertFalse(AppVersionTracker.INSTANCE.isFirstRun());
            assertEquals("1.2", AppVersionTracker.INSTANCE.getFirstVersionName());
            assertEquals("u-1", AppVersionTracker.INSTANCE.getUuid());
            assertEquals(27, ew.getInt("currentVersion", -1));
            assertEquals(12, ew.getInt("firstVersion", -1));
            // Version bits accumulate: code N sets bit N-1, so 20's bit 19 stays beside 27's bit
            // 26.
            assertEquals((1L << 19) | (1L << 26), ew.getLong("version_codes0", 0));

            // no library code stored on an app that is not new: an upgrade from library version 1
            VersionTracker.INSTANCE.initVersion(app);
            // Library code 37 maps to bit 36 of lib_version_codes0.
            assertEquals(37, ew.getInt("libCurrentVersion", -1));
            // This counts as a library upgrade, so no library first version is recorded.
            assertFalse(ew.contains("libFirstVersion"));
            assertEquals(1L << 36, ew.getLong("lib_version_codes0", 0));

            // the same library version again: nothing is written
            ew.edit().putLong("lib_version_codes0", 0).commit();
            VersionTracker.INSTANCE.initVersion(app);
            // The word was zeroed first, so an unchanged 0 shows the bit was not set again.
            assertEquals(0L, ew.getLong("lib_version_codes0", -1));
        } finally {
            // leave the process as a first run, as every other test's start sees it
            ew.edit().clear().commit();
            initAppVersionTrackerAgain(app);
        }
    }
}
