/*
 * Image brush that stamps R.drawable.brush_pencil at 0.3 scale, one dp apart, turning each stamp
 * by a random angle.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import howtodraw.learntodraw.glow.joy.R;

import java.util.Random;

public class Pencil extends BaseImgBrush {
    public Pencil(Context context) {
        super(context);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.brush_pencil;
    }

    @Override
    protected float getPointDistance() {
        return dimen_1dp;
    }

    @Override
    protected float getScale() {
        return 0.3f;
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        // Half the stamp side: for example, a radius of 20 px at scale 1 gives 20 × 0.3 = 6 px, so
        // a 12 px square.
        float halfSize = radius * getScale() * scale;
        int space = (int) (dimen_1dp);
        // Truncating the dp to an int can give 0 on low-density screens; clamp to at least 1 px.
        space = space <= 0 ? 1 : space;
        // save and restore keep the random rotation from carrying over to later draws.
        canvas.save();
        canvas.rotate(new Random().nextInt(360), x, y);
        dstRect.set((int) (x - halfSize), (int) (y - halfSize), (int) (x + halfSize), (int) (y + halfSize));
        canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
        canvas.restore();

        // The boundary is widened by the one-dp margin beyond the stamp's half size.
        halfSize += space;
        updateBoundary(x, y, (int) halfSize);
    }

}
