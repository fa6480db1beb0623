/*
 * Tests whether a touch falls within a view by comparing the event's raw screen coordinates with
 * the view's on-screen rectangle.
 */
package com.teldarix.learn_to_draw.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchUtil {
    public static boolean isTouchInside(View v, MotionEvent ev) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Edges are inclusive: a touch exactly at left + width still counts as inside.
        if (ev.getRawX() < left || ev.getRawX() > left + v.getWidth() || ev.getRawY() < top || ev.getRawY() > top + v.getHeight()) {
            return false;
        } else {
            return true;
        }
    }
}
