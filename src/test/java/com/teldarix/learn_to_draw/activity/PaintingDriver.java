package com.teldarix.learn_to_draw.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldarix.learn_to_draw.view.PaintingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import howtodraw.learntodraw.glow.joy.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the painting screen as a user does; the painting work runs on its own thread, so the
 * main looper is run in small steps while that thread goes on.
 */
final class PaintingDriver {
    private PaintingDriver() {
    }

    /**
     * The 2000 ms lets the painting load on its worker thread before the test acts.
     */
    static PaintingActivity open(boolean colorMode, int resId, String painting) {
        PaintingActivity activity = controller(colorMode, resId, painting).get();
        run(2000);
        return activity;
    }

    /** The painting screen set up as the list opens it, before any of its time has run. */
    static ActivityController<PaintingActivity> controller(boolean colorMode, int resId, String painting) {
        // animation frames follow the clock, as on a device
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintingActivity.class);
        intent.putExtra("colorMode", colorMode);
        intent.putExtra("resId", resId);
        // resName is sent only for a real resource id; -1 (blank canvas) sends null.
        intent.putExtra("resName", resId > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId) : null);
        intent.putExtra("painting", painting);
        return Robolectric.buildActivity(PaintingActivity.class, intent).setup();
    }

    /** Runs the main looper for about millis of its time, letting the other threads work too. */
    static void run(int millis) {
        // Runs 20 ms of looper time per turn. Thread.sleep(3) gives the painting thread real time
        // to catch up.
        for (int elapsed = 0; elapsed < millis; elapsed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(0);
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static void runUntil(BooleanSupplier condition) {
        // At most 500 turns of 20 ms, 10 s of looper time. It does not fail on its own if the
        // condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(20);
        }
    }

    static void click(PaintingActivity activity, int id) {
        activity.findViewById(id).performClick();
        run(100);
    }

    /** A finger drawn in a straight line across the painting, in its own coordinates. */
    static void stroke(PaintingActivity activity, float x0, float y0, float x1, float y1) {
        stroke((View) activity.findViewById(R.id.painting_view), x0, y0, x1, y1);
    }

    /** The same finger on view, in its coordinates. */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the start point with no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Twenty moves, 16 ms apart in event time, with 20 ms of looper after each. For 60 to 300
        // each move is 12 px.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
            run(20);
        }
        // The finger lifts at t + 400, after the last move at t + 320.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
        // 600 ms lets the painting thread finish the stroke before colours are read.
        run(600);
    }

    /**
     * Reads the colour layer, not the screen. x and y must lie inside the bitmap, or getPixel
     * throws.
     */
    static int colorAt(PaintingActivity activity, int x, int y) {
        return ((PaintingView) activity.findViewById(R.id.painting_view)).getColorBitmap().getPixel(x, y);
    }
}
