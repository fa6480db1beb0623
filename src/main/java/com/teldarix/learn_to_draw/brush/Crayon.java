/*
 * Crayon brush that stamps a small texture at 0.3 scale, about 1 dp apart, each stamp offset and
 * rotated to look grainy.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import howtodraw.learntodraw.glow.joy.R;

import java.util.Random;

/**
 * Description:蜡笔笔刷
 */
public class Crayon extends BaseImgBrush {

    public Crayon(Context context) {
        super(context);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.labi;
    }

    @Override
    protected float getScale() {
        return 0.3f;
    }

    @Override
    protected float getPointDistance() {
        return dimen_1dp;
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        float r = radius * getScale() * scale;
        // The offset range is 0.7 dp rounded, at least 1: at 3 px per dp, 2.6 truncates to 2, and
        // offsets run from -2 to 1.
        int jitter = (int) (0.7f * dimen_1dp + 0.5f);
        if (jitter <= 0) {
            jitter = 1;
        }
        // Seeds come from the truncated coordinate, so a given x or y always gets the same offset,
        // while the rotation below is unseeded and changes with each stamp.
        Random random = new Random(((int) x) << 10);
        final float xjitter = x + random.nextInt(2 * jitter) - jitter;
        Random randomY = new Random(((int) y) << 10);
        final float yjitter = y + randomY.nextInt(2 * jitter) - jitter;
        canvas.save();
        Random random1 = new Random();
        int angle = random1.nextInt(360);
        canvas.rotate(angle, x, y);
        dstRect.set((int) (xjitter - r),
                (int) (yjitter - r),
                (int) (xjitter + r),
                (int) (yjitter + r));
        canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
        canvas.restore();
        // The box radius adds the jitter to allow for the offset.
        int rInt = (int) (r + jitter);
        updateBoundary(x, y, rInt);
    }

}
