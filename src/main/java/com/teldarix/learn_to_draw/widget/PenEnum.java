/*
 * Catalogue of drawing tools. Each constant ties a numeric id to a brush class name, three
 * drawable ids for bottom, colour and top layers, and a string key. Constants are found by numeric
 * id or by constant name, and both lookups return null when nothing matches.
 */
package com.teldarix.learn_to_draw.widget;

import com.teldarix.learn_to_draw.brush.ChuSeXian;
import com.teldarix.learn_to_draw.brush.Pencil;

import howtodraw.learntodraw.glow.joy.R;

public enum PenEnum {
    /**
     * Pencil_Line and Pencil share the same three drawables and differ only in id, brush class and
     * key.
     */
    Pencil_Line(1, ChuSeXian.class.getName(),
            R.drawable.pencil_bottom,
            R.drawable.pencil_color,
            R.drawable.pencil_top,
    "pencil_draw"),
    /** 铅笔 形状*/
    Pencil(2, Pencil.class.getName(), R.drawable.pencil_bottom,
            R.drawable.pencil_color, R.drawable.pencil_top,
            "pencil_color"),
    Fluorescence(3, com.teldarix.learn_to_draw.brush.Fluorescence.class.getName(), R.drawable.fluorescence_bottom,
            R.drawable.fluorescence_color, R.drawable.fluorescence_top,
            "fluorescence"),
    Marker(4, com.teldarix.learn_to_draw.brush.Marker.class.getName(), R.drawable.marker_bottom,
            R.drawable.marker_color, R.drawable.marker_top,
            "marker"),
    Crayon(5, com.teldarix.learn_to_draw.brush.Crayon.class.getName(), R.drawable.crayon_bottom,
            R.drawable.crayon_color, R.drawable.crayon_top,
            "crayon"),
    /**
     * Bucket has no brush class, so getClsName returns null for it.
     */
    Bucket(6, null, R.drawable.bucket_bottom,
            R.drawable.bucket_color, R.drawable.bucket_top,
    "bucket"),
    /**
     * Eraser has one drawable; its colour and top ids are 0.
     */
    Eraser(7, com.teldarix.learn_to_draw.brush.Eraser.class.getName(), R.drawable.eraser,
            0, 0, "eraser"),
    ;

    /**
     * Matched by getPenEnum(int); the constants use ids 1 to 7.
     */
    private int id;
    private String clsName;
    private int bottomResId;
    private  int colorResId;
    private  int topResId;
    private String umengId;

    PenEnum(int id, String clsName, int bottomResId,
            int colorResId, int topResId, String umengId) {
        this.id = id;
        this.clsName = clsName;
        this.bottomResId = bottomResId;
        this.colorResId = colorResId;
        this.topResId = topResId;
        this.umengId= umengId;
    }

    /**
     * Linear scan over values(), which builds a new array on each call; an unknown id returns
     * null.
     */
    public static PenEnum getPenEnum(int penId){
        for(int i= 0;i < values().length; i ++){
            if(penId == values()[i].getId()){
                return values()[i];
            }
        }
        return null;
    }

    /**
     * Matches the constant name, such as "Marker", not the class name held in clsName, so a full
     * class name returns null; a null argument throws NullPointerException from valueOf, which is
     * not caught.
     */
    public static PenEnum getPenEnum(String clsName) {
        try {
            return valueOf(clsName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getBottomResId() {
        return bottomResId;
    }

    public String getClsName() {
        return clsName;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getId() {
        return id;
    }

    public int getTopResId() {
        return topResId;
    }

    public String getUmengId() {
        return umengId;
    }
}
