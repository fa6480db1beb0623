package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The layout that holds a scrolling list; RecyclerViewUtil.isAtBottom measures against its bottom
 * edge.
 */
public class RVScrollLayout extends LinearLayout {
    public RVScrollLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the constructor that takes an AttributeSet.
     */
    public RVScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
