/*
 * Robolectric tests check IntentLauncher. The feedback mail needs an app that answers a mailto
 * intent, and the store listing opens the first target that resolves. handles registers a fake
 * activity for an exact intent, so the package manager resolves it. Each test adds handlers one at
 * a time to move from one outcome to the next.
 */
package com.ixtafen.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * The fake resolve entry points the intent at handler.Main in the package "handler".
     */
    private void handles(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Main";
        pm.addResolveInfoForIntent(intent, info);
    }

    @Test
    public void feedbackMailNeedsAMailAppAndCarriesTheSubject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.sendFeedbackEmail(activity, "me@x.org", "Draw", "2.7", "-b");
        // With no mail app, a toast reading "No mailbox " is shown and nothing is started.
        assertEquals("No mailbox ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        handles(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:me@x.org")));
        IntentLauncher.sendFeedbackEmail(activity, "me@x.org", "Draw", "2.7", "-b");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"me@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject starts with the app name, version and "feedback (", includes the Android
        // level (35 here) and ends with the given suffix.
        assertTrue(subject, subject.startsWith("Draw 2.7 feedback (") && subject.contains("Android 35") && subject.endsWith("-b"));
        // The mailto data repeats the address and the same subject text.
        assertEquals("mailto:me@x.org?subject=" + subject, mail.getData().toString());
    }

    @Test
    public void storeListingFallsBackFromPlayToAnyMarketToTheWebPage() {
        ShadowApplication shadowApp = shadowOf(app);
        // An intent that no activity resolves throws on start, as it would on a device.
        shadowApp.checkActivities(true);
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=a.b")));
        IntentLauncher.openStoreListing(app, "a.b");
        // With only the web URL handled, the web page is opened.
        assertEquals("https://play.google.com/store/apps/details?id=a.b", shadowApp.getNextStartedActivity().getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=a.b"));
        handles(market);
        IntentLauncher.openStoreListing(app, "a.b");
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals("market://details?id=a.b", started.getDataString());
        assertNull(started.getPackage());

        handles(new Intent(market).setPackage("com.android.vending"));
        IntentLauncher.openStoreListing(app, "a.b");
        // When the Play Store package handles the market intent, the intent is aimed at that
        // package.
        assertEquals("com.android.vending", shadowApp.getNextStartedActivity().getPackage());
    }
}
