/*
 * Sets up analytics, event reporting, version tracking and app config once per app start, but only
 * in the main process, and reports each activity resume to the analytics SDK. A one-off preference
 * migration also carries an older flag into a newer one for users upgrading from early versions.
 */
package com.teldarix.learn_to_draw.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.teldarix.learn_to_draw.AppConfig;
import com.teldarix.learn_to_draw.MyApplication;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.shared_preferences.SharedPrefsWrapper;
import com.ixtafen.shared_preferences.SpHelper;
import com.ixtafen.util.VersionTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class AppInitializer {
    public static void init(MyApplication app, String appPackage) {
        // Other processes of the same app skip all setup, so the SDKs are initialized only once.
        if (isMainProcess(app)) {
            //umeng初始化
            UMConfigure.init(app, 1, null);
            //event初始化
            EwEventSDK.init(app, new EwEventSDK.EventPlatform[]{EwEventSDK.getUmeng()});
            // Must run before the version check below, which reads the previous version that this
            // call records.
            VersionTracker.init(app, false, "fluorescence_christmas", true, null, null);
            MyApplication.setAppContext(app);
            // For users coming from a version below 27 who had noAD set, isVip is set as well.
            if (VersionTracker.getPreviousVersion() < 27) {
                SharedPrefsWrapper sp = SpHelper.getPrefsWrapper(app);
                if (sp.getBoolean("noAD", false)) {
                    sp.edit().putBoolean("isVip", true).apply();
                }
            }
            // Runs last, after the app context has been stored.
            AppConfig.loadConfig(app);
        }
    }

    public static void trackResume(Activity activity) {
        // Debug mode follows the logging flag, as in BillingHelper and DebugLog.
        MobclickAgent.setDebugMode(VersionTracker.isLoggingEnabled());
        MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.onResume(activity);
    }

    private static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        // The main process is the one whose name equals the package name; if this pid is not in
        // the list, the result is false.
        for (ActivityManager.RunningAppProcessInfo processInfo : list) {
            if (processInfo.pid == pid) {
                String processName = processInfo.processName;
                String packageName = context.getPackageName();
                return packageName.equals(processName);
            }
        }
        return false;
    }
}
