package howtodraw.learntodraw.glow.joy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (run with `mvn test -Dtest=StartApp`): the host has created the
 * manifest's application; this starts the launcher activity, runs the main looper frame by frame
 * through the splash to the home screen and writes a screenshot of each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // frames run as the clock goes on, 60 a second, as on a device
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        // This is the launcher activity declared in the manifest.
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Gives the splash 1.2 s of frames before the screenshot.
        run(1200);
        System.out.println("screen: " + Screens.capture(splash, "1-splash").getAbsolutePath());
        Intent next = null;
        // Checks every 16 ms, for up to 10 s, whether the splash started the next activity. If
        // none starts, next stays null and launch throws.
        for (int elapsed = 0; elapsed < 10000 && next == null; elapsed += 16) {
            run(16);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity home = launch(next);
        run(1000);
        System.out.println("screen: " + Screens.capture(home, "2-home").getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The started class must be an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void run(int millis) {
        // 16 ms slices give about 60 frames a second.
        for (int elapsed = 0; elapsed < millis; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
