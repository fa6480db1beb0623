package com.teldarix.baselibrary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The animated background of the home screen; it runs while the screen is started.
 */
public abstract class HomeAnimatorView extends View {
    /**
     * Null until setActivity is called; subclasses must check it before use.
     */
    protected Activity activity;

    public HomeAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pairs with stopAnimation, which must be called when the screen stops.
     */
    public abstract void startAnimation();

    public abstract void stopAnimation();
}
