/*
 * Shows two snackbars on a bare AppCompatActivity and checks what SnackbarHelper puts in them. The
 * plain one shows its message resource in the given text colour with an "OK" action whose click
 * starts no activity. The settings variant labels its action "Settings", and clicking it starts
 * the app-details settings screen for this package. The main looper is idled after each show so
 * that the work queued by showing or clicking has run before the views are looked up.
 */
package com.ixtafen.util;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnackbarHelperTest {
    @Test
    public void snackbarsShowTheirMessageAndTheSettingsActionOpensTheAppSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The snackbars are attached to the window's content frame, and their message and action
        // views are then found from the activity by the snackbar's own ids.
        android.view.View content = activity.findViewById(android.R.id.content);

        SnackbarHelper.showSnackbar(content, R.string.permission_setting, Color.RED, Color.BLACK, Color.WHITE);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        // The message resource reads "Settings" here, while the action label checked below is the
        // separate "OK".
        assertEquals("Settings", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals("OK", action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking "OK" on the plain snackbar queues no activity start.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        SnackbarHelper.showSnackbarWithSettings(activity, content, R.string.format_feedback_info, Color.RED, Color.BLACK, Color.WHITE);
        shadowOf(Looper.getMainLooper()).idle();
        action = activity.findViewById(R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        action.performClick();
        // The intent is read straight after the click without idling, so the settings action
        // starts the activity during the click itself.
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a "package:" URI that names this app, the form the app-details settings
        // action takes.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }
}
