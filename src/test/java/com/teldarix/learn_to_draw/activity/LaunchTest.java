/*
 * Launches the app from its launcher intent and follows the splash animation frame by frame on a
 * paused choreographer. At each frame it classifies what MySplashView draws by colour: a yellow
 * star, its see-through red trail and the dark red logo. Home must not have started by 2400 ms;
 * after 600 ms more, MainActivity opens with its five buttons showing and the privacy dialog up. A
 * second test checks that back during the splash finishes it without opening home.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.teldarix.learn_to_draw.MyApplication;
import com.teldarix.learn_to_draw.fluorescence_christmas.MySplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import howtodraw.learntodraw.glow.joy.R;
import howtodraw.learntodraw.glow.joy.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashEndsInHomeWithItsButtonsAndThePrivacyDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent resolves to SplashActivity, so the manifest's launcher entry is
        // checked too.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // frames run as the clock goes on, as on a device
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(splash, SplashActivity.currentActivity);
        MySplashView splashView = splash.findViewById(R.id.splash_view);
        // the star runs the logo's path with its trail behind it, frame by frame; then the logo
        // fades in, and only then (message 0 to SplashView's handler) home opens
        Set<Integer> starPlaces = new HashSet<>();
        int logo = 0;
        int starX = -1;
        // Over 2400 ms of frames the star must reach more than 50 distinct leftmost columns, and
        // every move must show trail pixels in the same frame.
        for (int elapsed = 0; elapsed < 2400; elapsed += 16) {
            frames(16);
            int[] seen = starTrailAndLogo(splashView);
            // A column counts only when the star is seen and has moved since the last frame, so a
            // still star need not show a trail.
            if (seen[0] >= 0 && seen[0] != starX) {
                starPlaces.add(seen[0]);
                assertTrue("a moving star without its trail after " + elapsed + " ms", seen[1] > 0);
            }
            starX = seen[0];
            // Only the last frame's logo count is kept, so the check below reads the logo at 2400
            // ms.
            logo = seen[2];
            if (elapsed == 1008) {
                // 1008 = 63 × 16, so the loop reaches this frame exactly once.
                System.out.println("screen: " + Screens.capture(splash, "splash-star"));
            }
        }
        System.out.println("the star ran through " + starPlaces.size() + " places; logo pixels " + logo);
        assertTrue(starPlaces.size() > 50);
        assertTrue(logo > 200);
        // No home has started yet at 2400 ms; the 600 ms that follow must start it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        System.out.println("screen: " + Screens.capture(splash, "splash-logo"));
        frames(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the intent the splash started, as the system would build it.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        frames(100);
        for (int id : new int[]{R.id.learn, R.id.color, R.id.my_work, R.id.no_ad, R.id.setting}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The latest dialog is the privacy one, recognised by its accept button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.ewc_pp_accept));
    }

    @Test
    public void backDuringTheSplashOpensNoHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.getOnBackPressedDispatcher().onBackPressed();
        // 3000 ms is longer than the 2400 + 600 ms the first test needed before home opened.
        frames(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Advances the main looper in 16 ms slices so each frame falls due at its own time rather than
     * in one jump. The time is rounded up to a whole slice, so frames(600) runs 38 slices, or 608
     * ms.
     */
    private static void frames(int millis) {
        for (int elapsed = 0; elapsed < millis; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The star's leftmost column (-1 if none), the trail's pixels and the logo's pixels drawn now. */
    private static int[] starTrailAndLogo(View view) {
        // Before layout the view has no size, and createBitmap rejects a zero width, so nothing is
        // reported seen.
        if (view.getWidth() == 0) {
            return new int[]{-1, 0, 0};
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] seen = {-1, 0, 0};
        // Columns are the outer loop, so the first star pixel found gives the leftmost column.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                // The branches are tried in order, so a pixel counts in at most one group. Yellow
                // pixels after the first match none of the other branches and are ignored.
                if (alpha > 200 && green > 150 && Color.blue(pixel) < 100 && seen[0] < 0) {
                    seen[0] = x; // the yellow star
                } else if (alpha > 0 && alpha <= 200 && red > 200 && green < 120) {
                    seen[1]++; // the see-through red trail
                } else if (alpha > 200 && red > 120 && green < 80) {
                    seen[2]++; // the logo's dark red letters
                }
            }
        }
        return seen;
    }
}
