package com.teldarix.learn_to_draw.fill;

import android.graphics.Bitmap;

import com.teldarix.learn_to_draw.bean.StampBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FloodFillerTest {

    private static final int RED = 0xFFFF0000;

    @Test
    public void regionsAreBoundedByOpaquePixelsAndFilledAsStamps() {
        // A black one-pixel square border from 5 to 14 on a 20x20 transparent bitmap.
        Bitmap outline = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int i = 5; i <= 14; i++) {
            outline.setPixel(i, 5, 0xFF000000);
            outline.setPixel(i, 14, 0xFF000000);
            outline.setPixel(5, i, 0xFF000000);
            outline.setPixel(14, i, 0xFF000000);
        }
        FloodFiller filler = new FloodFiller();
        filler.loadBitmap(outline);

        StampBitmap inside = filler.getRegion(10, 10, RED);
        // The inside region spans 6 to 13, so its stamp starts at 6 and is 8 pixels wide.
        assertEquals(6, inside.getOriginX());
        assertEquals(6, inside.getOriginY());
        assertEquals(8, inside.getBitmap().getWidth());
        assertEquals(RED, inside.getBitmap().getPixel(0, 0));
        assertEquals(RED, inside.getBitmap().getPixel(7, 7));

        StampBitmap around = filler.getRegion(2, 2, RED);
        assertEquals(0, around.getOriginX());
        assertEquals(0, around.getOriginY());
        assertEquals(RED, around.getBitmap().getPixel(19, 19));
        assertEquals(RED, around.getBitmap().getPixel(10, 2));
        // The outside stamp covers the whole bitmap, with the square's border and inside left
        // transparent.
        assertEquals(0, around.getBitmap().getPixel(10, 10));
        assertEquals(0, around.getBitmap().getPixel(5, 10));

        // A start on the border or off the bitmap gives no region.
        assertNull(filler.getRegion(5, 10, RED));
        assertNull(filler.getRegion(-1, 3, RED));
        assertNull(filler.getRegion(3, 20, RED));
    }
}
