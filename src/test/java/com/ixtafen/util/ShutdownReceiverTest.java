/*
 * Sends the system shutdown broadcast to the running application and checks that the "shutdown"
 * flag, read through SpHelper with a default of false, goes from false to true.
 */
package com.ixtafen.util;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixtafen.shared_preferences.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShutdownReceiverTest {
    @Test
    public void theManifestReceiverRecordsShutdown() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(SpHelper.getBoolean(app, "shutdown", false));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Broadcast receivers run on the main looper, which Robolectric holds until it is idled,
        // so without this step the flag would still read false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpHelper.getBoolean(app, "shutdown", false));
    }
}
