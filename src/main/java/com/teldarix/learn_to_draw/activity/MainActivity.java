/*
 * Home screen of the app. Its create path wires up ads, billing, the privacy dialog and click
 * handling. A one-shot layout callback then loads the saved svg map on a worker thread and shows
 * ads to non-VIP users. Clicks open the drawing list, saved works, the remove-ads purchase or the
 * settings dialog. Each screen launch goes through the static start helpers, which end in the
 * framework startActivity and then a transition animation. Billing callbacks hide the remove-ads
 * button and the banner after a purchase.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.teldarix.baselibrary.HomeAnimatorView;
import com.teldarix.learn_to_draw.AppFlags;
import com.teldarix.learn_to_draw.ads.AdController;
import com.teldarix.learn_to_draw.ads.BannerAdHelper;
import com.teldarix.learn_to_draw.dialog.FullScreenDialog;
import com.teldarix.learn_to_draw.dialog.NoAdDialog;
import com.teldarix.learn_to_draw.dialog.TextDialog;
import com.teldarix.learn_to_draw.dialog.SettingDialog;
import com.teldarix.learn_to_draw.util.AppInitializer;
import com.teldarix.learn_to_draw.util.SvgMapStore;
import com.ixtafen.billing.BillingHelper;
import com.ixtafen.billing.BillingListener;
import com.ixtafen.billing.BillingProduct;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.ixtafen.shared_preferences.SpHelper;
import com.ixtafen.util.MainHandler;
import com.ixtafen.util.VersionTracker;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements BillingListener, View.OnClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Null until initSvgMap runs on the worker thread, and it stays null if the first installed
     * version is below 15, so callers of getSvgMap must handle null.
     */
    private static HashMap<String, ArrayList<String>> svgMap;

    /**
     * Set only once the first layout has happened, so the first onResume, which comes before
     * layout, does not report to MobclickAgent.
     */
    private boolean isInit = false;

    private HomeAnimatorView mHomeAnimatorView;

    public static HashMap<String, ArrayList<String>> getSvgMap() {
        return svgMap;
    }

    private BannerAdHelper mBanner;

    private final BillingProduct noAd = new BillingProduct("remove_ads", 4.99, false, true, false);

    /**
     * -1 means back has not been pressed yet. Otherwise it holds the time of the last back press
     * that showed the exit toast.
     */
    private long exitTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Activity系统恢复
         */
        if (savedInstanceState != null) {
            // Same guard as BaseActivity. Only a fresh start without saved state marks
            // MainActivity as started, and other screens check that flag after they are restored.
            if (AppFlags.isMainStarted) {
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            AppFlags.isMainStarted = true;
        }
        setContentView(R.layout.activity_main);
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // AdController is set up only in the SDK's completion callback. Ad calls made before that
        // callback depend on AdController handling an uninitialised state.
        AppLovinSdk.initializeSdk(this, configuration -> {
            AdController.init(this);
        });

        mBanner = new BannerAdHelper(this, findViewById(R.id.banner_container));
        // Uncaught exceptions are printed and then handed on to the handler set before, so the
        // platform crash handler still ends the app.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            e.printStackTrace();
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
        // This activity is the purchase listener, so onPurchase and onBillingMessage receive
        // results for the single remove_ads product.
        BillingHelper.initialize(this, new BillingProduct[]{noAd}, false, VersionTracker.isLoggingEnabled(), false, null);
        initView();

        showAgeDialog();

        // The listener removes itself after its first call, so onGlobalLayout runs once per
        // create, after the views have their sizes.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MainActivity.this.onGlobalLayout();
                // REMOVE OBSERVER
                findViewById(R.id.root).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    private void initSvgMap() {
        int versionCode = VersionTracker.getFirstVersion();
        // Users whose first installed version is below 15 never get a map loaded. When the file is
        // missing, an empty map is used rather than null.
        if (versionCode < 15) {
            return;
        }
        File filesDir = getFilesDir();
        File map = new File(filesDir, "svg_map");
        if (map.exists()) {
            svgMap = (HashMap) SvgMapStore.read(map.getAbsolutePath());
        } else {
            svgMap = new HashMap<>();
        }
    }

    private void initView() {
        findViewById(R.id.learn).setOnClickListener(this);
        findViewById(R.id.color).setOnClickListener(this);
        findViewById(R.id.my_work).setOnClickListener(this);
        findViewById(R.id.no_ad).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        mHomeAnimatorView = findViewById(R.id.home_animator_view);
        mHomeAnimatorView.setActivity(this);
    }

    /**
     * Only shows the privacy policy dialog; the returned false is not read by onCreate.
     */
    private boolean showAgeDialog() {
        showPolicyDialog();
        return false;
    }

    private void showPolicyDialog() {
        // The dialog is skipped once acceptPolicy has been stored. Cancel or back closes the
        // activity and ends the process, so the app cannot be used without accepting.
        boolean acceptPolicy = SpHelper.getBoolean(MainActivity.this, "acceptPolicy", false);
        if (!acceptPolicy) {
            PrivacyPolicyDialog.showPolicyDialog(MainActivity.this, new PrivacyPolicyDialog.PrivacyPolicyListener() {
                @Override
                public void onAccept() {
                    SpHelper.putBoolean(MainActivity.this, "acceptPolicy", true);
                }

                @Override
                public void onCancel() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onBack() {
                    finish();
                    System.exit(0);
                }
            });
        }
    }

    private void onGlobalLayout() {
        AppInitializer.trackResume(this);
        isInit = true;
        if (BillingHelper.isVip()) {
            findViewById(R.id.no_ad).setVisibility(View.INVISIBLE);
        }
        // The map is read off the main thread. The banner and interstitial are posted to the root
        // view, so they run on the main thread after the load.
        Thread checkThread = new Thread(() -> {
            initSvgMap();
            if (!BillingHelper.isVip()) {
                findViewById(R.id.no_ad).setVisibility(View.VISIBLE);
                findViewById(R.id.root).post(() -> {
                    mBanner.show(Gravity.BOTTOM);
                    AdController.showInterstitial(true);
                });
            }
        });
        checkThread.start();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. The first press (exitTime -1) shows a toast and stores
        // the time. A second press 1500 ms later finishes the splash activity and this one and
        // ends the process. A second press at 2500 ms shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - exitTime <= 2000 && exitTime != -1) {
            Activity currentActivity = SplashActivity.currentActivity;
            if (currentActivity != null) {
                currentActivity.finish();
            }
            finish();
            System.exit(0);
        } else {
            Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Learn and color open the same list screen; colorMode is true only for the color
            // button, and the analytics event name follows the same test.
            case R.id.learn:
            case R.id.color:
                MobclickAgent.onEvent(this, view.getId() == R.id.color ? "home_color" : "home_learn");
                intent = new Intent(this, PaintingListActivity.class);
                intent.putExtra("colorMode", view.getId() == R.id.color);
                break;
            case R.id.my_work:
                MobclickAgent.onEvent(this, "home_mywork");
                intent = new Intent(this, WorksActivity.class);
                break;
            case R.id.no_ad:
                MobclickAgent.onEvent(this, "home_noad");
                FullScreenDialog.OptionDialog dialog = new NoAdDialog.NoAdDialogBuilder(MainActivity.this);
                dialog.setPositiveText(R.string.buy);
                dialog.setButtonListener((dialogInterface, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The purchase is launched only for the positive button. The result comes
                        // back through onPurchase or onBillingMessage.
                        BillingHelper.Companion.getInstance().launchPurchase(MainActivity.this, noAd, MainActivity.this);
                    }
                    dialogInterface.dismiss();
                });
                dialog.showDialog();
                break;
            case R.id.setting:
                SettingDialog.SettingDialogBuilder settingDialog = new SettingDialog.SettingDialogBuilder(this);
                settingDialog.setListener((dialogInterface, which) -> {
                    // which carries the id of the row that was tapped, so only terms and policy
                    // start a screen. Any other value just closes the dialog.
                    switch (which) {
                        case R.id.terms:
                            safedkMainActivityStartActivity(this, new Intent(this, TermsActivity.class));
                            break;
                        case R.id.policy:
                            safedkMainActivityStartActivity(this, new Intent(this, PolicyActivity.class));
                            break;
                        default:
                            break;
                    }
                    dialogInterface.dismiss();
                });
                settingDialog.showDialog();
                break;
            default:
                break;
        }
        // intent is set only by the learn, color and my_work cases. The dialog cases start their
        // screens from inside their listeners.
        if (intent != null) {
            safedkMainActivityStartActivity(this, intent);
        }
    }

    @Override
    public boolean onConsume(BillingProduct product) {
        return false;
    }

    @Override
    public void onConsumeConfirm(BillingProduct product) {

    }

    @Override
    public void onBillingMessage(int messageId) {
        // messageId is used directly as a string resource id. The dialog has one positive button,
        // which only closes it.
        TextDialog.ConfirmDialog dialog = new TextDialog.ConfirmDialog(MainActivity.this);
        dialog.setTextResId(messageId);
        dialog.setPositiveText(R.string.sure);
        dialog.setButtonListener((dialogInterface, which) -> dialogInterface.dismiss());
        dialog.showDialog();
    }

    @Override
    public void onPurchase(BillingProduct product) {
        // Posted to the main thread because billing may call back from elsewhere. The visibility
        // check makes repeated calls, such as onPurchased followed by a restore, hide the banner
        // only once.
        MainHandler.postToMain(() -> {
            View viewById = findViewById(R.id.no_ad);
            if (viewById.getVisibility() == View.VISIBLE) {
                viewById.setVisibility(View.INVISIBLE);
                mBanner.hide();
            }
        });
    }

    @Override
    public void onPurchased(BillingProduct product) {
        onPurchase(product);
    }

    @Override
    public void onUnSubscribe() {

    }

    @Override
    public void onSubscribe(BillingProduct product) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume is reported only after the first layout has happened. onPause, however,
        // reports every time.
        if (isInit) {
            MobclickAgent.onResume(this);
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Final step of the launch chain; a null intent stops here without starting anything.
     */
    public static void safedkActivityStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        ((MainActivity) activity).callSuperStartActivity(intent);
    }

    /**
     * Routes through the overridden startActivity so the transition animation is applied.
     */
    public static void safedkMainActivityStartActivity(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/teldarix/learn_to_draw/activity/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // startActivity hands the intent to safedkActivityStartActivity, which starts the screen
        // through callSuperStartActivity. overridePendingTransition then runs even when a null
        // intent started nothing.
        safedkActivityStartActivity(this, intent);
        // ANIMATION ====
        overridePendingTransition(R.anim.main_activity_out_enter, R.anim.main_activity_out_exit);
    }

    private void callSuperStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHomeAnimatorView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHomeAnimatorView.stopAnimation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the flag that BaseActivity subclasses keep, since this class does not extend
        // BaseActivity and never clears the flag itself. The banner is shown again on every
        // restart for non-VIP users.
        if (BaseActivity.isShowInterstitial && !BillingHelper.isVip()) {
            AdController.showInterstitial(true);
            BaseActivity.isShowInterstitial = true;
        }
        if (!BillingHelper.isVip()) {
            mBanner.show(Gravity.BOTTOM);
        }
    }
}
