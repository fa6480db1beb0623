/*
 * Base for screens that forces portrait, reports pause and resume to analytics, and shows a bottom
 * banner to non-VIP users. An interstitial is shown when the app returns from the background. The
 * static isShowInterstitial flag is how it tells a return from the background apart from a move
 * between screens.
 */
package com.teldarix.learn_to_draw.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarix.learn_to_draw.AppFlags;
import com.teldarix.learn_to_draw.ads.AdController;
import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.ixtafen.billing.BillingHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    public BannerAdHelper mBanner;
    /**
     * Shared by every subclass and read by MainActivity: onPause clears it and onStop sets it.
     * When screen B closes back to A, B.onPause clears it before A.onRestart reads it, and
     * B.onStop sets it only afterwards, so no ad is shown. When the whole app goes to the
     * background, onStop runs last, so the next onRestart sees true.
     */
    public static boolean isShowInterstitial = true;
    protected boolean hasAD() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity系统恢复
        if (savedInstanceState != null) {
            // A restored state while isMainStarted is false means the system rebuilt this screen
            // in a fresh process where MainActivity never started and static state is missing, so
            // the process is killed instead.
            if (AppFlags.isMainStarted) {
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isShowInterstitial = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mBanner is never assigned here, so a subclass must set it before onStart for a banner to
        // appear.
        if (hasAD()) {
            if (!BillingHelper.isVip()) {
                if (mBanner != null) {
                    mBanner.show(Gravity.BOTTOM);

                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (isShowInterstitial && !BillingHelper.isVip()) {
            if (Boolean.TRUE.equals(AdController.showInterstitial(true))) {
                isShowInterstitial = true;
            }

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        isShowInterstitial = true;
    }
}
