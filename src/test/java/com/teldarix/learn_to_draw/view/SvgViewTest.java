package com.teldarix.learn_to_draw.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.teldarix.learn_to_draw.fill.SvgPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SvgViewTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a PaintingView and takes its SvgView at 300 × 300. Every listener call is recorded in
     * heard, so tests can check both the order and the count of calls.
     */
    private SvgView svgView(int resId) {
        // animation frames follow the clock, as on a device
        ShadowChoreographer.setPaused(true);
        PaintingView painting = new PaintingView(RuntimeEnvironment.getApplication());
        // Index 2 holds only while the SvgView stays the third child of PaintingView.
        SvgView svg = (SvgView) painting.getChildAt(2);
        svg.setWidthHeight(300, 300);
        svg.setSvgResource(resId);
        svg.addStepListener(new SvgView.SvgListener() {
            @Override
            public void onStepChanged(List<SvgPainter.PathGroup> paths, int step) {
                heard.add("step " + step);
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                heard.add("playing " + playing);
            }
        });
        return svg;
    }

    /**
     * Five seconds of clock is taken as enough for every animation of a step to end.
     */
    private static void runAnimations() {
        idle(5000);
    }

    private static void idle(int millis) {
        // The clock moves in 20 ms slices so frames run one after another, not in one jump.
        for (int elapsed = 0; elapsed < millis; elapsed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The house drawing has four steps. A fifth nextStep finishes the drawing and still returns
     * true, and a sixth returns false. Only those five calls are ever heard.
     */
    @Test
    public void stepsEndOneByOneThenTheDrawingFinishesOnce() {
        SvgView svg = svgView(R.raw.house);
        for (int step = 0; step < 4; step++) {
            assertTrue(svg.nextStep());
            runAnimations();
            assertEquals("step " + step, heard.get(heard.size() - 1));
        }
        assertTrue(svg.nextStep());
        assertEquals("playing false", heard.get(heard.size() - 1));
        assertFalse(svg.nextStep());
        assertEquals(5, heard.size());
    }

    @Test
    public void nextStepDuringAZoomStartsNoStrokeOfTheStepItLeaves() {
        SvgView svg = svgView(R.raw.house);
        svg.nextStep();
        svg.nextStep();
        // The second nextStep came during the zoom of step 0, so no stroke may have started yet.
        idle(300);
        assertFalse(svg.getPathAnimator().isRunning());
        runAnimations();
        svg.nextStep();
        runAnimations();
        svg.nextStep();
        svg.nextStep();
        runAnimations();
        assertEquals("[step 0, step 1, step 2, step 3, playing false]", heard.toString());
    }

    @Test
    public void resetDuringTheZoomEndsTheStepWithoutItsStroke() {
        SvgView svg = svgView(R.raw.house);
        svg.nextStep();
        // Reset during the zoom reports step 0 once and nothing after it.
        svg.reset();
        idle(600);
        assertEquals("[step 0]", heard.toString());
        runAnimations();
        assertEquals("[step 0]", heard.toString());

        svg.reset();
        // After a reset, a new step's stroke is running by 700 ms.
        svg.nextStep();
        idle(700);
        assertTrue(svg.getPathAnimator().isRunning());
    }

    @Test
    public void aBlankCanvasHasNoStepsToPlay() {
        // With resource -1 there are no steps, so the first nextStep only reports playing false.
        SvgView svg = svgView(-1);
        assertTrue(svg.nextStep());
        assertEquals("[playing false]", heard.toString());
        svg.setSvgResource(R.raw.house);
        svg.nextStep();
        runAnimations();
        assertEquals("[playing false, step 0]", heard.toString());
    }

    @Test
    public void painterMakesOneGroupPerPathAndOneSegmentPerContour() {
        SvgPainter painter = new SvgPainter();
        painter.setWidth(300);
        painter.setHeight(300);
        painter.loadSvg(RuntimeEnvironment.getApplication(), R.raw.cat);
        painter.rebuildPaths();
        // The cat drawing gives five groups. Group 3 has two contours and group 4 has six, and a
        // group's total length is the sum of its segment lengths.
        assertEquals(5, painter.getGroupCount());
        assertEquals(2, painter.getGroup(3).getSegmentCount());
        assertEquals(6, painter.getGroup(4).getSegmentCount());
        assertEquals(painter.getGroup(3).getSegmentLength(0) + painter.getGroup(3).getSegmentLength(1), painter.getGroup(3).getTotalLength(), 0.01);

        Bitmap outline = painter.drawOutline(0xFF9E9E9E);
        assertTrue(Color.alpha(outline.getPixel(150, 97)) > 0);
        assertEquals(0, outline.getPixel(150, 163));
        Bitmap thumbnail = SvgPainter.renderSvg(RuntimeEnvironment.getApplication(), R.raw.cat, 100, 100, false);
        assertEquals(0, thumbnail.getPixel(50, 55));
        // A raw resource that is not an SVG renders to null.
        assertNull(SvgPainter.renderSvg(RuntimeEnvironment.getApplication(), R.raw.config, 100, 100, false));
    }
}
