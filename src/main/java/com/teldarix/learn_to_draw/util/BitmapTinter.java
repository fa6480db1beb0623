package com.teldarix.learn_to_draw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

public class BitmapTinter {
    /**
     * A new bitmap of the same size: the alpha shape of src filled with color.
     */
    public static Bitmap tint(Bitmap src, int color) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // SRC_IN keeps each pixel's alpha from src and takes the colour from color, so transparent
        // pixels stay transparent.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        return bitmap;
    }
}
