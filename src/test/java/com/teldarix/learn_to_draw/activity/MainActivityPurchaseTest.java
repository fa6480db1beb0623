/*
 * Runs the remove-ads purchase from the home screen against StandInPlayStore. A first attempt
 * without approval ends in the buy-failed message and logs pay_start and pay_cancel. An approved
 * attempt acknowledges "remove_ads", makes BillingHelper report VIP, and hides the no-ad button
 * and the banner. A later start of home, and the works screen, keep VIP and show no banner. Before
 * each test, setUp resets the store and stores acceptPolicy as true.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.StandInPlayStore;
import com.ixtafen.billing.BillingHelper;
import com.ixtafen.shared_preferences.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPurchaseTest {

    @Before
    public void setUp() {
        StandInPlayStore.reset();
        SpHelper.putBoolean(RuntimeEnvironment.getApplication(), "acceptPolicy", true);
    }

    /**
     * Advances the main looper by 100 ms of clock, running whatever falls due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts home and waits for the worker thread its first layout starts. */
    private static MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round sleeps for real so the worker thread can progress, then idles so the results
        // it posted to the main thread run. It gives up after 100 rounds, about 2 s of sleeping,
        // whatever the banner shows.
        for (int i = 0; i < 100 && banner(home).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        return home;
    }

    private static View banner(android.app.Activity activity) {
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // The banner is read as the container's last child; with no children, getChildAt(−1)
        // returns null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Taps "no ad", then "buy"; returns the message shown, or null. */
    private static String buy(MainActivity home) {
        home.findViewById(R.id.no_ad).performClick();
        // The no-ad dialog's positive button starts the purchase.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();
        Dialog message = ShadowDialog.getLatestDialog();
        // If the latest dialog is not showing, the attempt left no message and null is returned.
        // Otherwise the message is dismissed before its text is read, so the next buy starts with
        // no dialog up.
        if (!message.isShowing()) {
            return null;
        }
        message.dismiss();
        return ((TextView) ((ViewGroup) message.findViewById(R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void unpaidBuyEndsInTheMessageAndAPurchaseMakesTheUserVip() throws Exception {
        MainActivity home = startHome();
        assertEquals(View.VISIBLE, banner(home).getVisibility());

        // With no approval queued, the attempt ends in the buy-failed message and VIP stays off.
        assertEquals(home.getString(R.string.billing_msg_error_buy_fail), buy(home));
        assertFalse(BillingHelper.isVip());
        String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
        assertTrue(log.contains("pay_start") && log.contains("pay_cancel"));

        StandInPlayStore.approveNextPurchase();
        // With approval queued, the buy leaves no message showing.
        assertEquals(null, buy(home));
        assertTrue(StandInPlayStore.isAcknowledged("remove_ads"));
        assertTrue(BillingHelper.isVip());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.no_ad).getVisibility());
        assertEquals(View.GONE, banner(home).getVisibility());

        // next start: VIP is kept, no "no ad", no banner anywhere
        MainActivity next = startHome();
        assertTrue(BillingHelper.isVip());
        assertEquals(View.INVISIBLE, next.findViewById(R.id.no_ad).getVisibility());
        assertEquals(View.GONE, banner(next).getVisibility());
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, banner(works).getVisibility());
        // On the works screen the ad view is the second child of the list's parent, and it is
        // checked to be 1 px tall.
        View advView = ((ViewGroup) works.findViewById(R.id.list).getParent()).getChildAt(1);
        assertEquals(1, advView.getHeight());
    }
}
