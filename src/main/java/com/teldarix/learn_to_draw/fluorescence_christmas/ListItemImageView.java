/*
 * Draws a square list thumbnail in layers: a black inset square, then the item image, then a mask
 * bitmap over the whole view, then an optional ad tag near the top-left. onMeasure sets the side
 * length and the mask's destination rect, so onDraw depends on a measure pass having run first.
 * The two image setters differ only in useFullImageRect, which decides whether onDraw stretches
 * the image into the inset square or centers it at its own pixel size.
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
import android.view.View;

import com.teldarix.baselibrary.BaseItemImageView;

public class ListItemImageView extends BaseItemImageView {
    private Bitmap imageBitmap;
    private Paint bgPaint;
    private int viewSize;
    private Paint alphaPaint;
    private int bitmapAlpha = 255;
    private Rect maskSrcRect;
    private Bitmap maskBitmap;
    private Rect imageSrcRect;
    private RectF imageDstRect;
    private Rect maskDstRect;
    /**
     * True stretches the image into the inset square; false draws it unscaled and centered, which
     * also moves the ad tag.
     */
    private boolean useFullImageRect = true;
    private Bitmap adTagBitmap;

    public ListItemImageView(Context context) {
        this(context, null);
    }

    public ListItemImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ListItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adTagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_tag);
        initDrawables();
    }

    private void initDrawables() {
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.item_mask);
        maskSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        imageSrcRect = new Rect();
        imageDstRect = new RectF();
        maskDstRect = new Rect();

        bgPaint = new Paint();
        bgPaint.setColor(Color.BLACK);

        alphaPaint = new Paint();
    }

    @Override
    public void setSvgImageBitmap(Bitmap svgImageBitmap) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset square's side is a fixed fraction of the view; with viewSize 200 it is about
        // 164.5, so l and t are both about 17.7.
        float maskSize = viewSize * 0.82266F;
        //空一圈，将图案平移过来
        float l = (viewSize - maskSize) / 2f;
        float t = (viewSize - maskSize) / 2f;
        // imageDstRect is reset every frame because the unscaled branch below overwrites it.
        imageDstRect.set(l, t, l + maskSize, t + maskSize);
        // The black square goes down first so transparent parts of the image show black behind
        // them.
        canvas.drawRect(imageDstRect, bgPaint);
        if (imageBitmap != null) {
            if (!useFullImageRect) {
                l = (viewSize - imageBitmap.getWidth()) / 2f;
                t = (viewSize - imageBitmap.getHeight()) / 2f;
                imageDstRect.set(l, t, l + imageBitmap.getWidth(), t + imageBitmap.getHeight());
            }
            alphaPaint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(imageBitmap, imageSrcRect, imageDstRect, alphaPaint);
        }
        //mask覆盖在外边
        canvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, null);
        if (showAdTag) {
            // The tag position scales the current inset by 1.5, so it follows the reassigned l and
            // t when the image is centered unscaled; in the 200 example it lands near (26.6,
            // 26.6).
            canvas.drawBitmap(adTagBitmap, l * 1.5f, t * 1.5f, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec is used, and the height is forced to match, so the view is always
        // square.
        viewSize = View.MeasureSpec.getSize(widthMeasureSpec);
        maskDstRect.set(0, 0, viewSize, viewSize);
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * Paint alpha from 0 to 255; it applies only to the item image, not to the background, mask or
     * tag.
     */
    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap imageBitmap) {
        // The bitmap must be non-null because its size fills the source rect, so the whole bitmap
        // is sampled.
        useFullImageRect = true;
        this.imageBitmap = imageBitmap;
        imageSrcRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        useFullImageRect = false;
        // The drawable must be a BitmapDrawable, otherwise the cast throws.
        this.imageBitmap = ((BitmapDrawable) drawable).getBitmap();
        imageSrcRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        invalidate();
    }
}
