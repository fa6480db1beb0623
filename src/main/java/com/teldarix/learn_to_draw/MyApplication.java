/*
 * Sets up the application process. Attaching the base context installs multidex. onCreate runs its
 * hooks and then hands over to a static routine that calls the framework onCreate, records the
 * package name and starts AppInitializer.
 */
package com.teldarix.learn_to_draw;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.teldarix.learn_to_draw.util.AppInitializer;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.savegame.SavesRestoringPortable;

public class MyApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        MyApplication.appContext = appContext;
    }

    /**
     * Framework onCreate is reached through callSuperOnCreate because a static method cannot use
     * super. appContext is set only while still null, so a value given earlier through
     * setAppContext is kept.
     */
    public static void safedkMyApplicationOnCreate(MyApplication application) {
        application.callSuperOnCreate();
        AppFlags.packageName = application.getPackageName();
        AppInitializer.init(application, application.getClass().getPackage().getName());
        if (appContext == null) {
            setAppContext(application);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // MultiDex is installed from both the androidx and the legacy support package, right after
        // the base context is attached.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        // SafeDK instrumentation hooks
        Logger.d("SafeDK|SafeDK: App> Lcom/teldarix/learn_to_draw/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkMyApplicationOnCreate(this);
    }

    private void callSuperOnCreate() {
        super.onCreate();
    }

}
