package com.teldarix.learn_to_draw.view;

import android.view.MotionEvent;

import com.teldarix.learn_to_draw.activity.PaintingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScaleChildFrameLayoutTest {

    /**
     * Builds a two-finger event centred on (180, 180) with the fingers spread apart on x, so the
     * gap between them is twice the spread.
     */
    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 180 + (i == 0 ? -spread : spread);
            coords[i].y = 180;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesThePaintingBetweenOneAndSix() {
        PaintingActivity activity = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        PaintingView painting = activity.findViewById(R.id.painting_view);
        ScaleChildFrameLayout layout = (ScaleChildFrameLayout) painting.getParent();

        // The first move only sets the starting span (40 px); the second span is 120 px, three
        // times as wide, so the scale becomes 3.
        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 20));
        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 60));
        assertEquals(3f, painting.getScaleX(), 0.01f);
        // the fingers lie above the painting's centre by its top, and what is under them stays there
        assertEquals(2f * painting.getTop(), painting.getTranslationY(), 0.01f);
        // A span of 2000 px asks for far more than 6, so the scale is held at 6.
        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1000));
        assertEquals(6f, painting.getScaleY(), 0.01f);
        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 1000));

        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100));
        // Shrinking the span from 200 px to 2 px asks for a scale below 1, and it is held at 1.
        layout.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1));
        assertEquals(1f, painting.getScaleX(), 0.01f);
    }
}
