/*
 * Tests the banner, the interstitial shown on returning to a screen, the rules that decide whether
 * an interstitial shows, and the retry delays after failed loads. setUp resets billing state,
 * marks the policy accepted and sets InterstitialAd's static lastShownTime far in the past, so
 * each test starts as if no interstitial had been shown. Time moves only when the main looper is
 * idled, so every wait in these tests is looper time, not real time.
 */
package com.teldarix.learn_to_draw.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInPlayStore;
import com.applovin.mediation.MaxError;
import com.ixtafen.billing.BillingHelper;
import com.ixtafen.billing.BillingProduct;
import com.ixtafen.notifier.CallbackNotifier;
import com.ixtafen.shared_preferences.SpHelper;
import com.teldarix.learn_to_draw.activity.MainActivity;
import com.teldarix.learn_to_draw.activity.WorksActivity;
import com.teldarix.learn_to_draw.view.AdvBgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads package is instrumented so that its System.currentTimeMillis follows the looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teldarix.learn_to_draw.ads")
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        StandInPlayStore.reset();
        BillingHelper.Companion.setInstance(null);
        SpHelper.putBoolean(RuntimeEnvironment.getApplication(), "acceptPolicy", true);
        // no interstitial shown yet in this test
        Field lastShownTime = InterstitialAd.class.getDeclaredField("lastShownTime");
        lastShownTime.setAccessible(true);
        // Half of Long.MIN_VALUE is still far in the past, and a current time minus it does not
        // overflow.
        lastShownTime.setLong(null, Long.MIN_VALUE / 2);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View banner(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // The banner is taken to be the container's last child.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static Dialog returnFromStop(ActivityController<?> controller) {
        // Pause and stop, then restart, start and resume, make up a return from a stop. Ten ms of
        // idling after each half lets posted work run before the latest dialog is read.
        controller.pause().stop();
        idle(10);
        controller.restart().start().resume();
        idle(10);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nonVipGetsTheBannerAndAnInterstitialOnReturnFromAStopAtMostOnceIn30s() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner shows only after background work, so real sleeps and short idles alternate
        // for up to 100 rounds.
        for (int i = 0; i < 100 && banner(home).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(View.VISIBLE, banner(home).getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner(home).getLayoutParams()).gravity);
        idle(3000);

        ActivityController<WorksActivity> works = Robolectric.buildActivity(WorksActivity.class).setup();
        idle(10);
        assertEquals(View.VISIBLE, banner(works.get()).getVisibility());
        int bannerHeight = BannerAdHelper.getBannerHeight();
        // The list's parent has a second child as tall as the banner. An AdvBgView measured at 300
        // px wide with an unspecified height also takes that height.
        assertEquals(bannerHeight, ((ViewGroup) works.get().findViewById(R.id.list).getParent()).getChildAt(1).getHeight());
        AdvBgView bg = new AdvBgView(works.get());
        bg.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(bannerHeight, bg.getMeasuredHeight());

        Dialog before = ShadowDialog.getLatestDialog();
        // The first return shows a new interstitial. Four seconds later the latest dialog is still
        // that one, so none was shown. After 27 s more, about 31 s in all, a new one appears.
        Dialog ad = returnFromStop(works);
        assertNotSame(before, ad);
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle(4000);
        assertSame(ad, returnFromStop(works));
        idle(27000);
        assertNotSame(ad, returnFromStop(works));
    }

    @Test
    public void tryShowSaysNotLoadedIgnoresTheCountdownWhenAskedAndNeverShowsToPurchasers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(new CallbackNotifier<>(), new CallbackNotifier<>(), activity);
        // Before the ad is ready tryShow returns false, it returns true when it shows, and null
        // when it refuses. Four seconds after a show, tryShow(true) returns null, while
        // tryShow(false) ignores the countdown and shows.
        assertEquals(false, ad.tryShow(true));
        idle(3000);
        assertEquals(true, ad.tryShow(true));
        ShadowDialog.getLatestDialog().dismiss();
        idle(4000);
        assertNull(ad.tryShow(true));
        assertEquals(true, ad.tryShow(false));
        ShadowDialog.getLatestDialog().dismiss();
        idle(4000);

        // Once the remove_ads product is owned and billing is set up with it, tryShow returns null
        // even when the countdown is ignored.
        StandInPlayStore.addOwned("remove_ads", BillingClient.SkuType.INAPP, true);
        BillingHelper.initialize(activity, new BillingProduct[]{new BillingProduct("remove_ads", 4.99, false, true, false)}, false, false, false, null);
        idle(10);
        assertNull(ad.tryShow(false));
    }

    @Test
    public void failedLoadsRetryAfter2To64Seconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd interstitial = new InterstitialAd(new CallbackNotifier<>(), new CallbackNotifier<>(), activity);
        RewardedAd rewarded = new RewardedAd(new CallbackNotifier<>(), new CallbackNotifier<>(), activity);
        idle(3000);
        MaxError error = new MaxError(204, "no fill");
        // Each failure schedules a retry on the main looper. The delay is 2 s and doubles with
        // each failure up to 64 s, so the seventh failure waits 64 s again.
        for (Runnable fail : new Runnable[]{() -> interstitial.onAdLoadFailed(null, error), () -> rewarded.onAdLoadFailed(null, error)}) {
            for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
                long now = android.os.SystemClock.uptimeMillis();
                fail.run();
                // The last scheduled task time minus the uptime read before the failure gives the
                // delay in ms, for example 8000 for the third failure.
                assertEquals(seconds * 1000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - now);
            }
            // Idling 70 s runs any pending retry before the next ad type is tried.
            idle(70000);
        }
    }
}
