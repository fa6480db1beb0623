/*
 * Robolectric tests of BillingHelper against StandInPlayStore, which setUp resets before each
 * test. A reflective proxy implements BillingListener and records every callback in calls, so the
 * tests can compare the exact sequence of callbacks. onConsume answers with the agree field.
 * Billing results arrive through the main looper, so the tests call idle after each step before
 * they check store state, preferences or the VIP flags.
 */
package com.ixtafen.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInPlayStore;
import com.ixtafen.shared_preferences.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BillingProduct noAd = new BillingProduct("remove_ads", 4.99, false, true, false);
    private final BillingProduct coins = new BillingProduct("coins", 0.99, true, false, true);
    private final BillingProduct month = new BillingProduct("month", false, false, false, false, false, 2.99);
    private final BillingProduct year = new BillingProduct("year", false, true, false, false, false, 19.99);
    private final List<String> calls = new ArrayList<>();
    private boolean agree;
    private Activity activity;
    /** Records each call as "method arg"; onConsume answers agree. */
    private final BillingListener listener = (BillingListener) Proxy.newProxyInstance(
            BillingListener.class.getClassLoader(), new Class<?>[]{BillingListener.class}, (proxy, method, args) -> {
                // A product argument records its SKU and an Integer records a resource entry name,
                // as in onBillingMessage billing_msg_error_try_soon. With no arguments only the
                // method name is left after trim, as in onUnSubscribe.
                Object arg = args == null ? "" : args[0] instanceof BillingProduct ? ((BillingProduct) args[0]).getSku()
                        : args[0] instanceof Integer ? context.getResources().getResourceEntryName((Integer) args[0]) : "";
                calls.add((method.getName() + " " + arg).trim());
                // Void callbacks get null; onConsume gets agree, which stays false until a test
                // sets it.
                return method.getName().equals("onConsume") ? agree : null;
            });

    @Before
    public void setUp() {
        StandInPlayStore.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every task already due on the main looper, so queued billing callbacks finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BillingHelper helper(boolean debug, BillingProduct... skus) {
        // Idles after construction so the helper has finished setting up before the test uses it.
        BillingHelper helper = new BillingHelper(context, skus, debug, false, null);
        idle();
        return helper;
    }

    private boolean pref(String key) {
        return SpHelper.getBoolean(context, key, false);
    }

    private void clearPrefs() {
        SpHelper.getPrefsWrapper(context).edit().clear().commit();
    }

    @Test
    public void aBuyThatCannotGoThroughSaysWhy() {
        BillingHelper helper = new BillingHelper(context, new BillingProduct[]{noAd}, false, false, null);
        // The helper was built without idling, so it is not ready and the launch is refused.
        assertFalse(helper.launchPurchase(activity, noAd, listener));
        idle();
        // Once idled, the launch goes through even though no purchase is approved.
        assertTrue(helper.launchPurchase(activity, noAd, listener));
        idle();
        StandInPlayStore.setPending(true);
        StandInPlayStore.approveNextPurchase();
        assertTrue(helper.launchPurchase(activity, noAd, listener));
        idle();
        // A pending purchase does not grant VIP, even though it was approved.
        assertFalse(helper.getVipState().getValue());

        StandInPlayStore.reset();
        StandInPlayStore.setServiceAvailable(false);
        BillingHelper offline = helper(false, noAd);
        // The store service is unavailable when this helper starts, so launching is refused.
        assertFalse(offline.launchPurchase(activity, noAd, listener));
        StandInPlayStore.setServiceAvailable(true);
        // Runs only the next queued task; the launch after it is still refused.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(offline.launchPurchase(activity, noAd, listener));
        assertEquals(Arrays.asList("onBillingMessage billing_msg_error_try_soon", "onBillingMessage billing_msg_error_buy_fail",
                "onBillingMessage billing_msg_error_buy_fail", "onBillingMessage billing_msg_error_play_store_not_installed",
                "onBillingMessage billing_msg_error_fail_init_buy"), calls);
        // Three of the failures also log a pay_error event, read back from the MobclickAgent log
        // tag.
        assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.startsWith("onEventObject pay_error")).count());
    }

    @Test
    public void consumablesAreConsumedOnlyWhenTheListenerAgreesAndHistoryMarksEntitlements() {
        BillingHelper helper = helper(false, coins);
        StandInPlayStore.approveNextPurchase();
        // agree is still false, so the bought coins stay owned.
        helper.launchPurchase(activity, coins, listener);
        idle();
        assertTrue(StandInPlayStore.isOwned("coins"));
        agree = true;
        // Now the listener agrees, so the coins are consumed and confirmed.
        helper.launchPurchase(activity, coins, listener);
        idle();
        assertFalse(StandInPlayStore.isOwned("coins"));
        assertEquals(Arrays.asList("onConsume coins", "onConsume coins", "onConsumeConfirm coins"), calls);
        assertTrue(pref("isGifted") && pref("isInapped") && pref("isPurchased"));
        // A consumable sets the gift and in-app flags but not VIP.
        assertFalse(pref("isVip"));

        // a new install: only the history knows of the coins; a debug build grants nothing
        clearPrefs();
        helper(true, coins);
        assertFalse(pref("isGifted") || pref("isInapped"));
        clearPrefs();
        helper(false, coins);
        assertTrue(pref("isGifted") && pref("isInapped") && pref("isPurchased"));
    }

    @Test
    public void ownedPurchasesAreFoundOnStartAndSubscriptionsGrantedAndLost() {
        StandInPlayStore.addOwned("remove_ads", BillingClient.SkuType.INAPP, true);
        // The static initialize path finds the owned remove_ads purchase and grants VIP and
        // no-ads.
        BillingHelper.initialize(context, new BillingProduct[]{noAd}, false, false, false, null);
        idle();
        assertTrue(BillingHelper.isVip() && BillingHelper.isPurchased() && pref("isNoAd"));

        BillingHelper helper = helper(false, month, year);
        StandInPlayStore.approveNextPurchase();
        helper.launchPurchase(activity, month, listener);
        idle();
        // A bought subscription is acknowledged with the store.
        assertTrue(StandInPlayStore.isAcknowledged("month"));
        assertTrue(pref("isSubscribeUser") && pref("isSubscribed") && pref("isTrialed"));
        // After the reset the month subscription is gone, so the listener hears onUnSubscribe
        // before onSubscribe year.
        StandInPlayStore.reset();
        StandInPlayStore.approveNextPurchase();
        helper.launchPurchase(activity, year, listener);
        idle();
        assertEquals(Arrays.asList("onSubscribe month", "onUnSubscribe", "onSubscribe year"), calls);
    }

    @Test
    public void productsWithTheSameSkuAreEqualAndHashAlike() {
        BillingProduct cheaper = new BillingProduct("remove_ads", 0.99, false, false, true);
        // Equality goes by SKU alone; the price and flags differ here.
        assertEquals(noAd, cheaper);
        assertEquals(noAd.hashCode(), cheaper.hashCode());
        assertNotEquals(noAd, new BillingProduct("gift", 4.99, false, true, false));
    }
}
