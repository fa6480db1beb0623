package com.teldarix.learn_to_draw;

public class AppFlags {

    // set once MainActivity has started normally in this process
    public static boolean isRestored;
    /**
     * Read by MainActivity.onBackPressed; nothing shown here writes it.
     */
    public static boolean isShowingAd;
    public static boolean isLoaded;
    public static String packageName;

}
