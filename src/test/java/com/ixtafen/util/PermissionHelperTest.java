/*
 * A Robolectric test checks PermissionHelper's codes. requestWriteStorage answers 0 when the
 * permission is granted and 1 when it has just asked with request code 0x261. It answers 2 when it
 * asked before and no rationale is due. checkPermissionResult answers 0 for another request code,
 * 1 when granted, and 2 when denied or when the results are empty.
 */
package com.ixtafen.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void requestAnswersZeroOneTwoAndOnlyItsOwnResultCounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1, PermissionHelper.requestWriteStorage(activity));
        // 0x261 is 609 in decimal.
        assertEquals(0x261, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Asked before and no rationale any more: only the settings can grant it.
        assertEquals(2, PermissionHelper.requestWriteStorage(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With a rationale due, it asks again and answers 1.
        assertEquals(1, PermissionHelper.requestWriteStorage(activity));
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        assertEquals(0, PermissionHelper.requestWriteStorage(activity));

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Decimal 261 is not 0x261, so the result is not this helper's and counts as 0.
        assertEquals(0, PermissionHelper.checkPermissionResult(261, new int[]{granted}));
        assertEquals(1, PermissionHelper.checkPermissionResult(0x261, new int[]{granted}));
        assertEquals(2, PermissionHelper.checkPermissionResult(0x261, new int[]{denied}));
        // Empty results, as from a cancelled request, count as denied.
        assertEquals(2, PermissionHelper.checkPermissionResult(0x261, new int[0]));
    }
}
