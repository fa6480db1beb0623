/*
 * A transparent overlay that shows an offscreen bitmap, which other code draws into through
 * getCanvas. initBitmap must run before clear or getCanvas is used, and nothing is drawn after
 * recycleBitmap. Its listener callbacks do nothing.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.teldarix.learn_to_draw.fill.SvgPainter;

import java.util.List;

public class PaintingTopView extends View implements SvgView.SvgListener {
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint clearPaint;
    private Paint strokePaint;
    /**
     * When true, each draw schedules the next, so the view repaints every frame and changes to the
     * bitmap appear without an explicit invalidate.
     */
    private boolean updateWithoutStop;

    public PaintingTopView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        updateWithoutStop = false;

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        strokePaint = new Paint();
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(10);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Erases every pixel of the bitmap to transparent and redraws.
     */
    public void clear() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void initBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas canvasView) {
        if (bitmap == null) {
            return;
        }

        canvasView.drawBitmap(bitmap, 0, 0, null);

        // The loop continues until setUpdateWithoutStop(false) is called, then ends after the
        // current frame.
        if (updateWithoutStop) {
            invalidate();
        }
    }

    @Override
    public void onPlayingChanged(boolean showAll) {

    }

    @Override
    public void onStepChanged(List<SvgPainter.PathGroup> pathGroups, int index) {

    }

    public void setUpdateWithoutStop(boolean value) {
        updateWithoutStop = value;

        // Setting true starts the loop with one invalidate; setting false needs no call, since
        // onDraw simply stops rescheduling.
        if (updateWithoutStop) {
            invalidate();
        }
    }
}
