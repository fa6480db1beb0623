/*
 * Tests the home screen. Its snow falls only while it is started, and its buttons open the picture
 * list in learn or colour mode and the works screen. The no-ad button opens a purchase dialog
 * unless the store holds the remove_ads purchase, and the setting dialog opens terms and policy. A
 * second back press within two seconds exits, and an uncaught exception reaches the handler
 * installed before home was created. The exits helper turns System.exit into an exception, so the
 * JVM keeps running.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInPlayStore;
import com.teldarix.learn_to_draw.dialog.NoAdDialog;
import com.teldarix.learn_to_draw.dialog.SettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.security.Permission;
import java.time.Duration;

import howtodraw.learntodraw.glow.joy.R;
import howtodraw.learntodraw.glow.joy.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds and sets up home, then idles the main looper so the work posted during startup has
     * run.
     */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Taps a view, runs the queued main-thread work, and returns the next started intent, or null
     * when the tap started nothing.
     */
    private static Intent click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void snowFallsWhileHomeIsStartedAndStopsWhenItStops() {
        // the window is drawn frame by frame as the clock goes on, as on a device
        ShadowChoreographer.setPaused(true);
        // Real draw traversals make the paused choreographer's frames actually draw the views. The
        // setting is static, so it is switched back off in finally.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            View snow = controller.get().findViewById(R.id.home_animator_view);
            frames(100);
            // Snow is located by its topmost drawn row, and each read draws one extra frame.
            int top = snowTop(snow);
            frames(1000);
            int fallen = snowTop(snow) - top;
            System.out.println("started: the snow fell " + fallen + " px in 1 s");
            // While started, the top must move more than 30 px in 1 s. Once stopped, it may move
            // at most 2 px, the frame that snowTop itself draws.
            assertTrue(fallen > 30);

            controller.pause().stop();
            frames(100);
            top = snowTop(snow);
            frames(1000);
            fallen = snowTop(snow) - top;
            System.out.println("stopped: the snow fell " + fallen + " px in 1 s (at most the one frame drawn here)");
            assertTrue(fallen <= 2);

            controller.restart().resume();
            top = snowTop(snow);
            frames(500);
            // After restart and resume, 500 ms must move it more than 15 px.
            assertTrue(snowTop(snow) - top > 15);
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void learnColorAndMyWorkOpenTheirScreens() {
        MainActivity home = home();
        Intent learn = click(home, R.id.learn);
        assertEquals(PaintingListActivity.class.getName(), learn.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check.
        assertFalse(learn.getBooleanExtra("colorMode", true));
        Intent color = click(home, R.id.color);
        assertEquals(PaintingListActivity.class.getName(), color.getComponent().getClassName());
        assertTrue(color.getBooleanExtra("colorMode", false));
        assertEquals(WorksActivity.class.getName(), click(home, R.id.my_work).getComponent().getClassName());
    }

    @Test
    public void noAdOpensTheBuyDialogUnlessVip() throws Exception {
        MainActivity home = home();
        // The tap starts no activity; instead it opens a NoAdDialog whose text is the no_ad_text
        // string.
        assertNull(click(home, R.id.no_ad));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoAdDialog && dialog.isShowing());
        assertEquals(home.getString(R.string.no_ad_text), ((TextView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0)).getText().toString());
        System.out.println("screen: " + Screens.capture(home, "home-no-ad"));

        // a VIP: the store restores the owned purchase on one launch; from then on no "no ad"
        StandInPlayStore.addOwned("remove_ads", BillingClient.SkuType.INAPP, true);
        try {
            home();
            assertEquals(View.INVISIBLE, home().findViewById(R.id.no_ad).getVisibility());
        } finally {
            // Reset in finally so the owned purchase is cleared even when an assertion fails.
            StandInPlayStore.reset();
        }
    }

    @Test
    public void settingDialogOpensTermsAndPolicyAndCancels() throws Exception {
        MainActivity home = home();
        int[] items = {R.id.terms, R.id.policy, R.id.cancel};
        // Parallel to items: the screen each item should open, with null for cancel, which opens
        // none.
        Class<?>[] screens = {TermsActivity.class, PolicyActivity.class, null};
        for (int i = 0; i < items.length; i++) {
            assertNull(click(home, R.id.setting));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SettingDialog && dialog.isShowing());
            if (i == 0) {
                System.out.println("screen: " + Screens.capture(home, "home-settings"));
            }
            dialog.findViewById(items[i]).performClick();
            // Each item closes the dialog, whatever it does next.
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(home).getNextStartedActivity();
            // Class names are compared, and a null screen or null intent is mapped to null, so the
            // cancel case checks that nothing started.
            assertEquals(screens[i] == null ? null : screens[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // A splash is created first so the test can see that exiting finishes it too.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity home = home();
        // The first back press only shows the exit_confirm toast.
        assertFalse(exits(() -> back(home)));
        assertEquals(home.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After more than 2 s the next press counts as a first press again, so it must toast
        // rather than exit.
        Thread.sleep(2100); // MainActivity reads the wall clock
        assertFalse(exits(() -> back(home)));
        assertEquals(home.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing() || splash.isFinishing());
        // A press within 2 s of the last one calls System.exit, which exits catches. By then both
        // home and the splash are finishing.
        assertTrue(exits(() -> back(home)));
        assertTrue(home.isFinishing() && splash.isFinishing());
    }

    @Test
    public void anUncaughtExceptionGoesOnToTheHandlerSetBefore() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = new Throwable[1];
        // The earlier handler that home must pass exceptions on to; it records what it receives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            home();
            RuntimeException crash = new RuntimeException("crash");
            // Calls whatever default handler is installed once home exists, and the crash must
            // reach the recorder through it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed[0]);
        } finally {
            // Put back so later tests keep the handler that was in place before.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    private static void back(Activity activity) {
        // A down event then an up event make a full back key press as the activity's key handling
        // sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs action with System.exit stopped (the test JVM lives on); true if it called exit. */
    public static boolean exits(Runnable action) {
        // Kept so it can be restored in finally.
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so only exit is blocked; checkExit turns System.exit
        // into a SecurityException that ends action.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            System.out.println("stopped " + e.getMessage());
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * Same 16 ms slicing as in LaunchTest, so each slice lets the paused choreographer produce one
     * frame. frames(100) runs 7 slices, or 112 ms.
     */
    private static void frames(int millis) {
        for (int elapsed = 0; elapsed < millis; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The top row of the snow the view draws now (drawing it is one more frame). */
    private static int snowTop(View snow) {
        // The view must already be laid out, because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(snow.getWidth(), snow.getHeight(), Bitmap.Config.ARGB_8888);
        snow.draw(new Canvas(bitmap));
        // Rows are the outer loop, so the first non-transparent pixel found lies in the topmost
        // row. A fully transparent view gives −1.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return y;
                }
            }
        }
        return -1;
    }
}
