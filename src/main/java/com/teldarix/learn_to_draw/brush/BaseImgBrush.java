/*
 * Draws each dot as a bitmap loaded from the resource a subclass names, scaled into a square
 * around the point instead of a filled circle.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.teldarix.learn_to_draw.bean.BaseAction;
import com.teldarix.learn_to_draw.util.BitmapTinter;

import howtodraw.learntodraw.glow.joy.R;

/**
 * 基于图像的笔刷，
 * 用图像绘制每一个点
 */
public abstract class BaseImgBrush extends BaseBrush<BaseAction> {
    private final static String TAG = "BaseImgBrush";

    protected Bitmap mBitmap;
    protected Rect srcRect;
    protected RectF dstRect;
    protected int radius;
    protected float dimen_1dp;

    public BaseImgBrush(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId());
        srcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        dstRect = new RectF();
        // Half the bitmap width, kept in this class's own field apart from the radius stored in
        // the action; a 40 px wide image gives 20.
        radius = mBitmap.getWidth() / 2;
        dimen_1dp = mContext.getResources().getDimension(R.dimen.dimen_1dp);
    }

    /**
     * 获取笔刷的图片ID
     */
    protected abstract int getDrawableId();

    @Override
    protected void drawCirclePoint(Canvas canvas) {
        drawLinePoint(canvas, getPosPoint(0).getX(), getPosPoint(0).getY());
    }

    @Override
    protected float getPointDistance() {
        return 2;
    }

    /**
     * 获取笔刷的缩放倍率
     *
     * @return
     */
    protected float getScale() {
        return 0.75f;
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        // Half-side of the square is radius times getScale times the speed factor: with radius 20,
        // the default 0.75 and factor 1 it is 15, so the image is drawn 30 px wide.
        float r = radius * getScale() * scale;
        dstRect.set(x - r, y - r, x + r, y + r);
        canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
        updateBoundary(x, y, r);
    }

    @Override
    public boolean isDrawCirclePoint() {
        return false;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Each call tints the bitmap currently held and replaces it, after the color has been
        // saved in the action and the paint.
        mBitmap = BitmapTinter.tint(mBitmap, color);
    }

}
