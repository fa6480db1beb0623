/*
 * An empty view that reserves room for a banner. It is as wide as the width spec and as tall as
 * the banner height, unless the user is VIP and the collapsible attribute is true (its default);
 * in that case its height is 1 pixel.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.teldarix.learn_to_draw.R;
import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.ixtafen.billing.BillingHelper;

public class AdvView extends View {
    private boolean collapsible = true;

    public AdvView(Context context) {
        this(context, null);
    }

    public AdvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvView, defStyleAttr, 0);
        if (a == null) return;

        // Only attributes actually set in the layout or style are visited, so collapsible keeps
        // its default when the attribute is absent.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.AdvView_collapsible) {
                this.collapsible = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 无广告时只占 1 像素高度
        if (BillingHelper.isVip() && collapsible) {
            setMeasuredDimension(width, 1);
        } else {
            setMeasuredDimension(width, BannerAdHelper.Companion.getBannerHeight());
        }
    }
}
