/*
 * Walks PaintingActivity's step-by-step drawing mode with PaintingDriver. The next-step button
 * starts each step's animation, the skip button ends it, and after the last step the button gives
 * way to a go-to-colouring one. It also checks back navigation in both modes, and a blank canvas
 * opened with resource −1. It checks that destroying the activity stops the start button's
 * jumping. Strokes are checked by reading pixels back with colorAt, and outlines drawn in this
 * mode read as opaque black.
 */
package com.teldarix.learn_to_draw.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.teldarix.learn_to_draw.view.PaintingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import howtodraw.learntodraw.glow.joy.R;

import static com.teldarix.learn_to_draw.activity.PaintingDriver.click;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.colorAt;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.open;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.run;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.runUntil;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    private static int visibility(PaintingActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void stepByStepDrawingReachesColouring() {
        PaintingActivity activity = open(false, R.raw.house, null);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        TextView next = activity.findViewById(R.id.nextstep);
        // The shadow is checked before the first click, so it is set when the screen is created.
        assertEquals(5, next.getShadowRadius(), 0);
        assertEquals(0xFF0D47A1, next.getShadowColor());
        click(activity, R.id.nextstep);
        assertEquals(activity.getString(R.string.next_step), next.getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.skip_to_end));
        // The skip button shows while a step animates and goes invisible when the step ends, so
        // the clock is run until then.
        runUntil(() -> visibility(activity, R.id.skip_to_end) == View.INVISIBLE);
        // The step leaves the painting zoomed in, with scale X above 1.
        assertTrue(painting.getScaleX() > 1);

        stroke(activity, 60, 60, 300, 60);
        assertEquals(0xFF000000, colorAt(activity, 150, 60));
        assertEquals(View.VISIBLE, next.getVisibility());

        // Three more steps follow the first. The fifth click then turns the button into
        // go-to-colouring, whose tocolor button appears after the last animation while next-step
        // is gone.
        for (int step = 1; step < 4; step++) {
            click(activity, R.id.nextstep);
            runUntil(() -> visibility(activity, R.id.skip_to_end) == View.INVISIBLE);
        }
        click(activity, R.id.nextstep);
        assertEquals(activity.getString(R.string.go_coloring), next.getText().toString());
        runUntil(() -> visibility(activity, R.id.tocolor) == View.VISIBLE);
        assertEquals(View.GONE, next.getVisibility());

        click(activity, R.id.tocolor);
        run(500);
        // Colouring shows tool panel 0. The black line drawn earlier is in the track bitmap, while
        // colorAt reads 0 at the same point.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.tools)).getDisplayedChild());
        assertEquals(0xFF000000, painting.getTrackBitmap().getPixel(150, 60));
        assertEquals(0, colorAt(activity, 150, 60));
    }

    @Test
    public void skipEndsTheRunningStepAtOnce() {
        PaintingActivity activity = open(false, R.raw.house, null);
        click(activity, R.id.nextstep);
        click(activity, R.id.skip_to_end);
        // Skip hides both buttons at once, and a stroke 600 ms later draws in black as usual.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.skip_to_end));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.nextstep));
        run(600);
        stroke(activity, 60, 60, 300, 60);
        assertEquals(0xFF000000, colorAt(activity, 150, 60));
    }

    @Test
    public void backLeavesBeforeStartAndReturnsFromColouringWithTheLines() {
        PaintingActivity drawing = open(false, R.raw.house, null);
        // Before the first step, back finishes the activity.
        drawing.onBackPressed();
        assertTrue(drawing.isFinishing());

        PaintingActivity colouring = open(true, R.raw.house, null);
        PaintingView painting = colouring.findViewById(R.id.painting_view);
        Bitmap outline = painting.getTrackBitmap();
        click(colouring, R.id.back_to_draw);
        assertEquals(1, ((ViewSwitcher) colouring.findViewById(R.id.tools)).getDisplayedChild());
        assertEquals(View.VISIBLE, visibility(colouring, R.id.tocolor));
        // Back-to-draw shows tool panel 1 and the tocolor button. The colour bitmap then matches
        // the outline pixel for pixel (sameAs compares pixels), and the painting's fourth child is
        // hidden.
        assertTrue(outline.sameAs(painting.getColorBitmap()));
        assertEquals(View.INVISIBLE, painting.getChildAt(3).getVisibility());
    }

    @Test
    public void blankCanvasHasNoStepsAndOffersColouring() {
        // A resource of −1 opens a canvas with no steps, so next-step is gone and colouring is
        // offered at once.
        PaintingActivity activity = open(false, -1, null);
        assertEquals(View.GONE, visibility(activity, R.id.nextstep));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tocolor));
        stroke(activity, 60, 60, 300, 60);
        assertEquals(0xFF000000, colorAt(activity, 150, 60));
    }

    @Test
    public void leavingBeforeStartEndsTheJumpingOfTheStartButton() {
        // A controller is used rather than an activity, so the test can pause, stop and destroy it
        // itself.
        ActivityController<PaintingActivity> controller = PaintingDriver.controller(false, R.raw.house, null);
        View next = controller.get().findViewById(R.id.nextstep);
        run(1500); // in the first jump
        controller.pause().stop().destroy();
        run(1500);
        // After the destroy and another 1.5 s, 25 checks 100 ms apart must find the button resting
        // at translation 0.
        for (int i = 0; i < 25; i++) {
            run(100);
            assertEquals(0, next.getTranslationY(), 0);
        }
    }
}
