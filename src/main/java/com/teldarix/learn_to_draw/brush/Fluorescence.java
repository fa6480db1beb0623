/*
 * Glow brush: each point draws a small solid core with mPaint and a radial halo in the current
 * colour behind what is already on the canvas. Line points add a faint halo only on some points,
 * paced by the num counter. The single circle point draws a stronger halo three times over. Both
 * paths pass the halo radius, not the core radius, to updateBoundary, so the redrawn region covers
 * the glow.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.teldarix.learn_to_draw.bean.BaseAction;

import howtodraw.learntodraw.glow.joy.R;

public class Fluorescence extends BaseBrush<BaseAction> {

    /**
     * Step counter for drawLinePoint; it runs 0, 1, 2, 3, 4, 5 and back to 0, one step per point
     * drawn.
     */
    private int num = 0;
    private float radius;
    private float haloRadius;

    private Paint boardPaint;
    private Paint shaderPaint;

    public Fluorescence(Context context) {
        super(context);
        // Core is 1.2 dp and halo reaches 10 dp, so the glow is about eight times wider than the
        // dot.
        radius = mContext.getResources().getDimension(R.dimen.dimen_1dp) * 1.2f;
        haloRadius = mContext.getResources().getDimension(R.dimen.dimen_10dp);
    }

    @Override
    protected boolean isDrawCirclePoint() {
        return false;
    }

    @Override
    protected boolean hasScaleByVelocity() {
        return true;
    }

    @Override
    protected void drawCirclePoint(Canvas canvas) {
        float x = getPosPoint(0).getX();
        float y = getPosPoint(0).getY();

        // Masking with 0x00ffffff keeps the RGB and OR-ing 0x66000000 sets alpha to 0x66 (102 of
        // 255); the gradient holds that alpha out to 20% of haloRadius, then fades to alpha 0 at
        // the edge.
        shaderPaint.setShader(new RadialGradient(x, y, haloRadius, new int[]{(getColor() & 0x00ffffff) | 0x66000000, (getColor() & 0x00ffffff) | 0x66000000, (getColor() & 0x00ffffff) | 0x00000000}, new float[]{0, 0.2f, 1.0f}, Shader.TileMode.CLAMP));
        // Drawing the same translucent halo three times stacks its opacity for a stronger glow.
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x, y, haloRadius, shaderPaint);
        }
        canvas.drawCircle(x, y, radius, mPaint);
        updateBoundary(x, y, haloRadius);
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        // With scale 1 the halo is drawn only when num is 0 or 1, two points in every six; with
        // scale 0.5 it is drawn when num is at most 2, so smaller scales draw it more often.
        if (num * scale <= 1) {
            // Same gradient shape as the circle point, but alpha 0x22 (34 of 255) keeps each line
            // halo faint.
            shaderPaint.setShader(new RadialGradient(x, y, haloRadius * scale, new int[]{(getColor() & 0x00ffffff) | 0x22000000, (getColor() & 0x00ffffff) | 0x22000000, (getColor() & 0x00ffffff) | 0x00000000}, new float[]{0, 0.2f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(x, y, haloRadius * scale, shaderPaint);
        }
        canvas.drawCircle(x, y, radius * scale, mPaint);
        num = num > 4 ? 0 : num + 1;
        updateBoundary(x, y, haloRadius * scale);
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);

        boardPaint = new Paint();
        boardPaint.setAntiAlias(true);
        boardPaint.setStrokeJoin(Paint.Join.ROUND);
        boardPaint.setDither(true);

        shaderPaint = new Paint();
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setColor(Color.RED);

        // DST_OVER places the source behind existing pixels, so halos never cover strokes already
        // drawn.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        shaderPaint.setXfermode(porterDuffXfermode);

        boardPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    @Override
    public void setColor(int color) {
        baseAction.setColor(color);
        boardPaint.setColor(getColor());
    }

}
