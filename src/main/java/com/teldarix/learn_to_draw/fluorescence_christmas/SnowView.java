/*
 * Draws a bitmap that scrolls down one pixel per frame and wraps around, so the part leaving the
 * bottom of the view reappears at the top. onDraw splits the bitmap into two slices, draws them
 * into two destination rects, then advances offset. startAnimation begins a loop in which each
 * frame schedules the next. stopAnimation only clears the flag, so the loop ends after the frame
 * in progress.
 */
package com.teldarix.learn_to_draw.fluorescence_christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.teldarix.baselibrary.HomeAnimatorView;

public class SnowView extends HomeAnimatorView {
    private RectF topDest, bottomDest;
    private Rect topRect, bottomRect;
    private Bitmap snowBitmap;
    private int offset = 0;
    private int viewWidth, viewHeight;
    /**
     * Bitmap pixels per view pixel across the width; a 500 px wide bitmap in a 1000 px view gives
     * 0.5.
     */
    private float scale;
    private boolean animating = false;

    public SnowView(Context context) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadBitmap();
    }

    private void loadBitmap() {
        snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snowd);
        topRect = new Rect(0, 0, snowBitmap.getWidth(), snowBitmap.getHeight());
        bottomRect = new Rect(topRect);
    }

    @Override
    public void startAnimation() {
        animating = true;
        invalidate();
    }

    @Override
    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The upper source slice is drawn shifted down by offset, filling view rows offset to
        // viewHeight; the slice from the bitmap's end fills rows 0 to offset, closing the gap.
        topRect.bottom = (int) (scale * (viewHeight - offset));
        topDest.top = offset;

        bottomRect.top = snowBitmap.getHeight() - (int) (scale * offset);
        bottomDest.bottom = offset;

        canvas.drawBitmap(snowBitmap, topRect, topDest, null);
        canvas.drawBitmap(snowBitmap, bottomRect, bottomDest, null);

        // After passing the bottom, offset restarts at viewHeight minus the bitmap height in view
        // pixels; a 500x1000 bitmap in a 1000x2000 view gives 2000 - 1000 / 0.5 = 0.
        if (++offset > viewHeight)
            offset = (int) (viewHeight - (snowBitmap.getHeight() / scale));

        if (animating)
            ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The destination rects and the scale are set on the first measure and again whenever the
        // size changes. onDraw needs them, so it cannot run before a measure.
        if (topDest == null || topDest.right != viewWidth || topDest.bottom != viewHeight) {
            topDest = new RectF(0, 0, viewWidth, viewHeight);
            bottomDest = new RectF(topDest);

            scale = snowBitmap.getWidth() / (float) viewWidth;
        }
    }
}
