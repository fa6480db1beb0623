package com.teldarix.learn_to_draw.bean;

import java.io.Serializable;

/**
 * A touch point of a stroke: its position and the time it was reported, in milliseconds.
 */
public class Point implements Serializable {

    /**
     * A fixed version id, so saved strokes still deserialise after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private float x;
    private float y;
    private long time;

    public Point() {
    }

    public Point(float x, float y) {
        // A time of 0 means no time, and velocityFrom then gives 0 against any start.
        this(x, y, 0);
    }

    public Point(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Speed in pixels per millisecond from start to this point; 0 without a start or without time
     * between the two.
     */
    public float velocityFrom(Point start) {
        if (start == null || time <= start.time) {
            return 0;
        }
        // For example, 30 px across and 40 px down over 10 ms gives 50 / 10 = 5 px/ms.
        return (float) Math.hypot(x - start.x, y - start.y) / (time - start.time);
    }
}
