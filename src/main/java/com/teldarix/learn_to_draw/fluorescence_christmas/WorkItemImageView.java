/*
 * Shows a picture inside a frame image. onDraw fills a black rectangle in a board area computed
 * from fractions of the view size, draws the picture over it, then stretches the frame bitmap over
 * the whole view on top. setImageBitmap stretches the picture to the board area, while
 * setImageDrawable centers it at its own pixel size; both only store the bitmap and its source
 * rect and invalidate. onMeasure must run before drawing, because it sets the view size and the
 * frame's destination rect.
 */
package com.teldarix.learn_to_draw.fluorescence_christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WorkItemImageView extends ImageView {
    private Rect imageSrcRect;
    private Rect boardSrcRect;
    private Rect boardDstRect;
    private RectF imageDstRect;
    private Bitmap imageBitmap;
    private Bitmap boardBitmap;

    private int viewWidth, viewHeight;
    /**
     * True after setImageBitmap and false after setImageDrawable; onDraw uses it to choose between
     * stretching and centering.
     */
    private boolean fillFrame = true;
    private Paint paint;

    public WorkItemImageView(Context context) {
        this(context, null);
    }

    public WorkItemImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_save_borad);
        boardSrcRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());

        imageSrcRect = new Rect();
        imageDstRect = new RectF();
        boardDstRect = new Rect();

        paint = new Paint();
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a 1000x1000 view the board spans x 90.215 to 909.785 and y 65.63 to 856.86; the black
        // fill shows wherever the picture leaves it uncovered.
        final float boardWidth = 0.81957f * viewWidth;
        final float boardLeft = (viewWidth - boardWidth) / 2.0f;
        final float boardRight = boardWidth + boardLeft;
        final float boardTop = 0.06563f * viewHeight;
        final float boardBottom = 0.85686f * viewHeight;
        imageDstRect.set(boardLeft, boardTop, boardRight, boardBottom);
        canvas.drawRect(imageDstRect, paint);

        if (!fillFrame) {
            //when draw from drawable
            final float left = (viewWidth - imageBitmap.getWidth()) / 2.f;
            // The picture is centered horizontally in the whole view and vertically within the
            // board; a 400x300 picture in that view gets left 300 and top (65.63 + 856.86 - 300) /
            // 2 = 311.245.
            final float top = (boardTop + boardBottom - imageBitmap.getHeight()) / 2.f;
            final float right = left + imageBitmap.getWidth();
            final float bottom = top + imageBitmap.getHeight();
            imageDstRect.set(left, top, right, bottom);
        }

        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, imageSrcRect, imageDstRect, null);
        }
        // The frame is drawn last, so it lies over the picture.
        canvas.drawBitmap(boardBitmap, boardSrcRect, boardDstRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        boardDstRect.set(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        fillFrame = true;
        imageBitmap = bm;
        imageSrcRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        fillFrame = false;

        // Expects a BitmapDrawable; any other drawable type fails the cast with
        // ClassCastException.
        imageBitmap = ((BitmapDrawable) drawable).getBitmap();
        imageSrcRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        invalidate();
    }
}
