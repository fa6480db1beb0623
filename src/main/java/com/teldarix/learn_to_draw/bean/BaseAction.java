/*
 * Serializable record of one stroke: the brush class name, the ordered touch points, a color and a
 * dot radius that starts at 3. BaseBrush appends straight to the list getPoints returns, since it
 * hands out the field itself.
 */
package com.teldarix.learn_to_draw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseAction implements Serializable {

    private static final long serialVersionUID = -6329554051414773249L;
    /**
     * Set by BaseBrush's constructor to the fully qualified class name of the brush that recorded
     * the stroke.
     */
    private String brushName;
    /**
     * 每一个笔刷的绘制都是由点来构成的
     */
    protected List<Point> points = new ArrayList<>();
    /**
     * 点绘制的颜色
     */
    protected int color;
    /**
     * 点绘制的半径
     */
    protected int radius = 3;

    public String getBrushName() {
        return brushName;
    }

    public int getColor() {
        return color;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getRadius() {
        return radius;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
