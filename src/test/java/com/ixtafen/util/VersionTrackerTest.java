/*
 * Drives VersionTracker.init through three starts against stored preferences. The first is an
 * upgrade from a stored 20 to the manifest's 27, the second a start again at 27, and the third a
 * first start at 130 on cleared preferences. It checks which callback runs, the first and previous
 * versions reported, and the bitset of seen version codes. That bitset is kept as longs under
 * "version_codes" followed by a word index, where code c sets bit (c − 1) % 64 of word (c − 1) /
 * 64.
 */
package com.ixtafen.util;

import android.app.Application;

import com.ixtafen.shared_preferences.SharedPrefsWrapper;
import com.ixtafen.shared_preferences.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionTrackerTest {

    @Test
    public void upgradeThenUnchangedRunKeepFirstVersionAndMarkEachCodeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsWrapper sp = SpHelper.getPrefsWrapper(app);
        // installed at 12, last run 20 (bits 11 and 19)
        sp.edit().clear().putInt("firstVersion", 12).putInt("currentVersion", 20)
                .putLong("version_codes0", (1L << 11) | (1L << 19)).commit();
        List<String> calls = new ArrayList<>();

        // The callbacks only record their arguments and return null, and the list is read straight
        // after init, so init has to call them before it returns.
        VersionTracker.init(app, true, "f", true, (code, name) -> { calls.add("first " + code); return null; },
                (code, old) -> { calls.add("upgrade " + code + " from " + old); return null; });
        // The stored current version 20 differs from the manifest's 27, so the upgrade callback
        // runs with 27 and 20. Because firstVersion 12 is already stored, the first-run callback
        // is not called.
        assertEquals("[upgrade 27 from 20]", calls.toString());
        assertEquals(20, VersionTracker.getPreviousVersion());
        assertEquals(12, VersionTracker.getFirstVersion());
        assertTrue(VersionTracker.isLoggingEnabled());
        assertEquals(27, sp.getInt("currentVersion", -1));
        assertEquals(12, sp.getInt("firstVersion", -1));
        // 27 − 1 = 26, still in word 0, so bit 26 is added to the two earlier bits, which are
        // kept.
        assertEquals((1L << 11) | (1L << 19) | (1L << 26), sp.getLong("version_codes0", 0));

        calls.clear();
        // A second start at the same code: currentVersion is now 27, so neither callback runs and
        // the previous version reported equals the current one.
        VersionTracker.init(app, false, "f", true, (code, name) -> { calls.add("first"); return null; },
                (code, old) -> { calls.add("upgrade"); return null; });
        assertEquals("[]", calls.toString());
        assertEquals(27, VersionTracker.getPreviousVersion());
        assertEquals(12, VersionTracker.getFirstVersion());

        // code 130 is word 2, bit 2 (shifted by 1); words 0 and 1 are written as 0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 130;
        // Once cleared, no firstVersion is stored, so this start reports 130 as the first version,
        // and null callbacks raise no error.
        sp.edit().clear().commit();
        VersionTracker.init(app, false, "f", true, null, null);
        assertEquals(130, VersionTracker.getFirstVersion());
        assertEquals(130, sp.getInt("firstVersion", -1));
        // The −1 default tells a stored 0 apart from a missing key.
        assertEquals(0L, sp.getLong("version_codes0", -1));
        assertEquals(0L, sp.getLong("version_codes1", -1));
        assertEquals(2L, sp.getLong("version_codes2", -1));
    }
}
