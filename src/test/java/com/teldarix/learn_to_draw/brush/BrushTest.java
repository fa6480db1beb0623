package com.teldarix.learn_to_draw.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.teldarix.learn_to_draw.bean.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    @Test
    public void theLineIsCurvedFromMidpointToMidpointAndBoundedByItsDots() {
        ChuSeXian brush = new ChuSeXian(RuntimeEnvironment.getApplication());
        brush.setColor(Color.BLACK);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        brush.addPoint(new Point(10, 50, 0));
        brush.addPoint(new Point(30, 50, 10));
        brush.draw(canvas);
        // Two points draw nothing, because the curve runs from midpoint to midpoint and needs a
        // third point.
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        brush.addPoint(new Point(50, 50, 20));
        brush.draw(canvas);
        float radius = brush.getRadius();
        // With points at x=10, 30 and 50, the curve spans the midpoints 20 to 40, and the bounds
        // add the radius on each side.
        assertEquals(20 - radius, brush.getLeft(), 1.5f);
        assertEquals(40 + radius, brush.getRight(), 1.5f);
        assertEquals(50 - radius, brush.getTop(), 0.01f);
        assertEquals(Color.BLACK, bitmap.getPixel(30, 50));
        // x=15 lies before the first midpoint, so it stays empty.
        assertEquals(0, bitmap.getPixel(15, 50));

        brush.addPoint(new Point(0, 0, 30));
        assertTrue(brush.isEnd());
        brush.draw(canvas);
        // Once the stroke ends, the next draw carries the line on to x=48, past the 40 midpoint.
        assertEquals(Color.BLACK, bitmap.getPixel(48, 50));
    }

    @Test
    public void theGlowHasAWhiteCoreInAHaloOfItsColour() {
        Fluorescence brush = new Fluorescence(RuntimeEnvironment.getApplication());
        brush.setColor(Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        brush.addPoint(new Point(10, 50, 0));
        brush.addPoint(new Point(50, 50, 1000));
        brush.addPoint(new Point(90, 50, 2000));
        brush.draw(canvas);
        // Three points along y=50: the centre line is white, and 5 px off it the halo has full
        // blue and no red.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
        int halo = bitmap.getPixel(50, 55);
        assertTrue(Color.alpha(halo) > 0 && Color.blue(halo) == 0xFF && Color.red(halo) == 0);
    }
}
