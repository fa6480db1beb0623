package com.teldarix.learn_to_draw;

public class AppFlags {

    // set once MainActivity has started normally in this process
    public static boolean isMainStarted;
    public static boolean shouldAskRating;
    public static String packageName;

}
