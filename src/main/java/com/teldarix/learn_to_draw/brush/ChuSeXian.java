/*
 * Round-dot brush with a fixed thin radius, dots 1 pixel apart, and no single dot for taps.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.teldarix.learn_to_draw.bean.BaseAction;

import howtodraw.learntodraw.glow.joy.R;

public class ChuSeXian extends BaseBrush<BaseAction> {
    public ChuSeXian(Context context) {
        super(context);
    }

    @Override
    protected boolean isDrawCirclePoint() {
        return false;
    }

    @Override
    protected float getPointDistance() {
        return 1;
    }

    @Override
    public float getRadius() {
        // The radius comes from a pixel-size dimension resource, so the radius stored in the
        // action is not used.
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_1_6dp);
    }

    @Override
    protected void drawLine(Canvas canvas) {
        super.drawLine(canvas);
    }
}
