package com.teldarix.learn_to_draw.util;

import com.ixtafen.shared_preferences.SharedPrefsWrapper;
import com.ixtafen.shared_preferences.SpHelper;
import com.teldarix.learn_to_draw.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    /** Starts the initializer on preferences whose last run was {@code previous}; gives isVip. */
    private static boolean vipAfterStartFrom(int previous, boolean noAd) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPrefsWrapper sp = SpHelper.getPrefsWrapper(app);
        // Clearing first stops an isVip from an earlier call from surviving. commit writes
        // synchronously before init reads.
        sp.edit().clear().putInt("currentVersion", previous).putBoolean("noAD", noAd).commit();
        AppInitializer.init(app, app.getPackageName());
        return sp.getBoolean("isVip", false);
    }

    @Test
    public void noAdBecomesVipOnlyOnAnUpgradeFromBefore27() {
        // Only a start from version 26 with noAD set grants VIP; from 27 on, noAD is ignored.
        assertTrue(vipAfterStartFrom(26, true));
        assertFalse(vipAfterStartFrom(26, false));
        assertFalse(vipAfterStartFrom(27, true));
    }
}
