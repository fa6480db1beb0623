/*
 * Mutable holder for a stamp: the bitmap to draw, the X and Y where it appears, and a flag, all
 * reached through plain getters and setters with no checks.
 */
package com.teldarix.learn_to_draw.bean;

import android.graphics.Bitmap;

/**
 * 印章实体类
 */
public class StampBitmap {
    /**
     * 印章的位图数据
     */
    private Bitmap bitmap;
    /**
     * 印章出现的位置X
     */
    private int originX;
    /**
     * 印章出现的位置Y
     */
    private int originY;
    /**
     * Starts false; only setDirty changes it.
     */
    private boolean dirty = false;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }
}
