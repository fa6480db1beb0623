/*
 * An ImageView that always reports a fixed 750 by 750 pixel size.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WHimageView extends ImageView {

    public WHimageView(Context context) {
        this(context, null);
    }

    public WHimageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WHimageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the parent's measure specs and the image's own size after normal measuring;
        // the size is in raw pixels, so it does not follow screen density.
        setMeasuredDimension(750, 750);
    }
}
