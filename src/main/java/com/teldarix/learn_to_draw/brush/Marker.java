/*
 * Image brush that stamps R.drawable.maobi at 0.4 of the base size with a getPointDistance of 0.2,
 * leaving all drawing to BaseImgBrush.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;

import howtodraw.learntodraw.glow.joy.R;

public class Marker extends BaseImgBrush {
    public Marker(Context context) {
        super(context);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.maobi;
    }

    @Override
    protected float getScale() {
        return 0.4f;
    }

    @Override
    protected float getPointDistance() {
        return 0.2f;
    }
}
