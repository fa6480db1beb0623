/*
 * Renders one color swatch by layering three bitmaps into a cached composite: the bottom image, a
 * color layer recolored to the chosen color, and the top image. setColor rebuilds the composite,
 * and onDraw only copies it to the screen. The measured size is always the bottom bitmap's size.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import howtodraw.learntodraw.glow.joy.R;

/**
 *
 * 底图、着色层、顶图叠加显示一个颜色
 *
 */

public class ColorView extends View {
    private Canvas compositeCanvas;
    private Bitmap compositeBitmap;
    private Bitmap bottomBitmap, colorBitmap, topBitmap;
    private Canvas colorCanvas;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    private void initBitmaps() {
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bottom);

        compositeBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        compositeCanvas = new Canvas(compositeBitmap);
        compositeCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        Bitmap colorSrc = BitmapFactory.decodeResource(getResources(), R.drawable.color_color);
        // The color layer is copied into a mutable bitmap, because a Canvas can only draw into a
        // mutable one and setColor repaints this layer in place.
        colorBitmap = Bitmap.createBitmap(colorSrc.getWidth(), colorSrc.getHeight(), Bitmap.Config.ARGB_8888);
        colorCanvas = new Canvas(colorBitmap);
        colorCanvas.drawBitmap(colorSrc, 0, 0, null);

        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(compositeBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(compositeBitmap.getWidth(), compositeBitmap.getHeight());
    }

    public void setColor(int color) {
        // Clearing first stops the previous color from showing through the translucent parts of
        // the new layers.
        compositeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        compositeCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        // SRC_IN keeps the layer's alpha and replaces its color. Opaque red over a pixel of alpha
        // 128 leaves red at alpha 128, and fully transparent pixels stay transparent.
        colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        compositeCanvas.drawBitmap(colorBitmap, 0, 0, null);
        compositeCanvas.drawBitmap(topBitmap, 0, 0, null);
        invalidate();
    }
}
