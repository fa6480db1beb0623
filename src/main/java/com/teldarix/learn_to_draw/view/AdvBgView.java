/*
 * An image view that takes its width from the width spec but always reports the banner height from
 * BannerAdHelper, ignoring the height spec.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.teldarix.learn_to_draw.ads.BannerAdHelper;

/**
 *
 * 高度与横幅广告一致
 *
 */

public class AdvBgView extends AppCompatImageView {

    public AdvBgView(Context context) {
        this(context, null);
    }

    public AdvBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and setMeasuredDimension then replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), BannerAdHelper.Companion.getBannerHeight());
    }
}
