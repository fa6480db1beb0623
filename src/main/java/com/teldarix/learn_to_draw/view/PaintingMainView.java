/*
 * The main drawing layer of a step-by-step lesson. It receives path groups from SvgView through
 * its listener callbacks. Before loading completes, or while all steps are shown, it strokes the
 * outlines of groups 0 to pageIndex. Over them it draws its own bitmap, which other code fills
 * through drawBitmapOnCanvas, drawBitmapPiece or getCanvas. initBitmap or setBitmap must run
 * before any method that uses canvas.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.teldarix.learn_to_draw.bean.StampBitmap;
import com.teldarix.learn_to_draw.fill.SvgPainter;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.List;

/**
 *
 * 线条绘制宽度3dp，
 *
 */

public class PaintingMainView extends View implements SvgView.SvgListener {
    private Bitmap bitmap;//画好的图
    private Canvas canvas;
    private List<SvgPainter.PathGroup> pages;
    private int pageIndex;
    /**
     * Nothing is drawn until a listener callback or setPainting clears this.
     */
    private boolean empty = true;
    private boolean started = false;
    private boolean loaded = false;
    private boolean eraserMode = false;
    private boolean showAll = false;

    private Paint paint;

    public PaintingMainView(Context context) {
        super(context);
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void resetStarted(){
        started = false;
    }

    public void clearCanvas() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void onPlayingChanged(boolean showAll) {
        this.showAll = showAll;
        empty = false;
        loaded = true;
        invalidate();
    }

    @Override
    public void onStepChanged(List<SvgPainter.PathGroup> pathGroups, int index) {
        empty = false;
        pages = pathGroups;
        pageIndex = index;
        invalidate();
    }

    public void initBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.svg_line_color));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Invalidates only when both started and loaded are true; otherwise it only marks started and
     * returns, so a call before loading draws nothing.
     */
    public void startDrawing() {
        showAll = false;
        if (!started || !loaded) {
            started = true;
            return;
        }

        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void drawBitmapOnCanvas(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return;
        }

        Paint eraserPaint = null;
        // The eraser applies only before drawing has started. DST_OUT removes the canvas wherever
        // the source is opaque and halves the alpha where the source alpha is 128.
        if (eraserMode && !started) {
            eraserPaint = new Paint();
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        canvas.drawBitmap(bitmap, 0, 0, eraserPaint);

        invalidate();
    }

    public void drawBitmapPiece(StampBitmap stampBitmap) {
        if (stampBitmap == null) {
            return;
        }

        Bitmap bp = stampBitmap.getBitmap();
        if (bp.isRecycled()) {
            return;
        }

        canvas.drawBitmap(bp, stampBitmap.getOriginX(), stampBitmap.getOriginY(), null);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (empty) {
            return;
        }

        // The non-short-circuit | gives the same result as || here; with pageIndex 2, groups 0, 1
        // and 2 are stroked.
        if (!loaded | showAll) {
            for (int i = 0; i < pageIndex + 1; i++) {
                SvgPainter.PathGroup pathGroup = pages.get(i);
                for (int j = 0; j < pathGroup.getSegmentCount(); j++) {
                    canvas.drawPath(pathGroup.getSegment(j).path, paint);
                }
            }
        }
        // The bitmap is drawn after the outlines, so the coloring covers them.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The given bitmap must be mutable, because a Canvas cannot wrap an immutable one.
        this.canvas = new Canvas(bitmap);
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setPainting(String id) {
        empty = false;
        started = true;
        loaded = true;
        // The canvas is cleared first, so when the saved color file is missing the result is an
        // empty layer.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (id != null) {
            // Saved coloring is read from a file named color in the id's folder under the app's
            // files directory.
            String path = getContext().getFilesDir().getAbsolutePath() + File.separator + id + File.separator;
            Bitmap bitmap = BitmapFactory.decodeFile(path + "color");
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }

        // Invalidation is posted, so it runs later on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
