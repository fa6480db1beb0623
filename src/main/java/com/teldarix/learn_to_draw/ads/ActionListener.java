package com.teldarix.learn_to_draw.ads;

/**
 * Custom triple-action listener interface
 */
public interface ActionListener {
    /**
     * Each action reports a status flag, a phase flag and a time string.
     */
    void onFirstAction(boolean status, boolean phase, String time);
    void onSecondAction(boolean status, boolean phase, String time);
    void onThirdAction(boolean status, boolean phase, String time);
}
