/*
 * Robolectric tests check three things about the privacy dialog on the home screen. It appears at
 * each launch until its accept button is pressed, back on it ends the app, and its footer links
 * open the terms and policy screens. The launch helper builds MainActivity, drains the main looper
 * and then picks out the dialog. The acceptance flag "acceptPolicy" in shared preferences carries
 * state from one launch to the next, so the accept step must come before the launch that expects
 * no dialog.
 */
package com.ixtafen.common;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixtafen.shared_preferences.SpHelper;
import com.teldarix.learn_to_draw.activity.MainActivity;
import com.teldarix.learn_to_draw.activity.MainActivityTest;
import com.teldarix.learn_to_draw.activity.PolicyActivity;
import com.teldarix.learn_to_draw.activity.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    private MainActivity home;

    /** Launches the home screen; returns the privacy dialog it shows, or null. */
    private Dialog launch() {
        // The newest dialog is noted before launching, so a dialog left over from an earlier
        // launch is not mistaken for this launch's.
        Dialog before = ShadowDialog.getLatestDialog();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the main looper lets work posted during setup, such as showing the dialog,
        // happen before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The helper gives null when no new dialog appeared, or when the newest dialog has no
        // accept button and so is some other dialog.
        return dialog != before && dialog.findViewById(R.id.ewc_pp_accept) != null ? dialog : null;
    }

    @Test
    public void shownOnEveryLaunchUntilAccepted() {
        Dialog first = launch();
        assertTrue(first.isShowing());
        Dialog second = launch();
        // Each unaccepted launch builds a new dialog instead of reusing the previous one.
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        second.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(second.isShowing());
        // Accepting stores acceptPolicy as true, and the next launch reads that flag and shows no
        // dialog.
        assertTrue(SpHelper.getBoolean(RuntimeEnvironment.getApplication(), "acceptPolicy", false));
        assertNull(launch());
    }

    @Test
    public void backEndsTheApp() {
        Dialog dialog = launch();
        // Only a key-down for back is dispatched to the dialog.
        assertTrue(MainActivityTest.exits(() -> dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(home.isFinishing());
    }

    @Test
    public void footerLinksOpenTermsAndPolicy() {
        Application app = RuntimeEnvironment.getApplication();
        // an intent that no activity takes throws, as on a device
        shadowOf(app).checkActivities(true);
        Dialog dialog = launch();
        TextView footer = dialog.findViewById(R.id.ewc_pp_footer);
        Spanned text = (Spanned) footer.getText();
        // The test expects exactly two links: the first for terms and the second for the policy.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        Class<?>[] screens = {TermsActivity.class, PolicyActivity.class};
        assertEquals(screens.length, links.length);
        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i] instanceof SafeURLSpan);
            // A click starts an activity through the application, and getNextStartedActivity takes
            // that intent off the recorded list.
            links[i].onClick(footer);
            Intent intent = shadowOf(app).getNextStartedActivity();
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            System.out.println(links[i].getURL() + " opens " + target.activityInfo.name);
            assertEquals("ew://" + app.getPackageName() + (i == 0 ? "/terms" : "/policy"), links[i].getURL());
            assertEquals(screens[i].getName(), target.activityInfo.name);
        }

        // a link that nothing handles only logs
        new SafeURLSpan("ew://ixtafen.com/terms").onClick(footer);
        // With checkActivities on, the failed start is caught inside SafeURLSpan, so no activity
        // is recorded and exactly one line is logged under its tag.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, ShadowLog.getLogsForTag("SafeURLSpan").size());
    }
}
