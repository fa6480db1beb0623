/*
 * Base for list-item image views: each subclass decides how to show a rendered SVG bitmap, and it
 * may use the showAdTag flag.
 */
package com.teldarix.baselibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one drawing in the drawing list.
 */
public abstract class BaseItemImageView extends ImageView {
    protected boolean showAdTag;

    public BaseItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setSvgImageBitmap(Bitmap svgImageBitmap);
}
