package com.teldarix.baselibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * A splash animation view. The subclass sends message 0 to handler when its animation is over,
 * which ends the splash.
 */
public class SplashView extends View {
    private SplashListener splashListener;
    /**
     * Bound to the main looper, so onSplashEnd runs on the main thread even when the subclass
     * sends from another thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and without a listener the end signal is lost, so
            // set the listener before the animation can finish.
            if (msg.what == 0 && splashListener != null) {
                splashListener.onSplashEnd();
            }
        }
    };

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSplashListener(SplashListener listener) {
        splashListener = listener;
    }

    public interface SplashListener {
        void onSplashEnd();
    }
}
