/*
 * Turns a stream of touch points into a drawn stroke. addPoint stores each point in the action and
 * moves two midpoints, midStart and midEnd. draw then renders a quadratic Bézier segment between
 * them, using the second-newest stored point as control, by stamping dots at least
 * getPointDistance apart. A point whose coordinates sum to zero marks the stroke's end, and every
 * dot widens a left/top/right/bottom box that callers read back. Subclasses change the look
 * through hooks such as drawLinePoint, getRadius, getPointDistance and initPaint.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.teldarix.learn_to_draw.bean.BaseAction;
import com.teldarix.learn_to_draw.bean.Point;

/**
 * @param <T>
 * @Name: BaseBrush
 * @Description: 用于完成笔刷的绘制逻辑
 */
public abstract class BaseBrush<T extends BaseAction> {

    /**
     * 笔刷中所有点构成的一个List
     */
    protected T baseAction;
    /**
     * 记录最近一次绘制点的位置
     */
    private Point curPoint;
    /**
     * 曲线平滑时[mid_start,end,mid_end]
     */
    protected Point midEnd;
    protected Point midStart;
    protected Point lastPoint;
    protected Paint mPaint;
    private final static String TAG = "Brush";
    protected Context mContext;
    private float curScale, lastScale, lastVelocity;
    /**
     * 基本速度的加权
     */
    private float VELOCITY_FILTER_WEIGHT = 0.5f;
    private Point lastDrawPoint;
    /**
     * 绘制区域的边界
     */
    private float top;
    private float left;
    private float bottom;
    private float right;

    public BaseBrush(Context context) {
        this.mContext = context;
        // The box starts inverted, with min edges at the largest int and max edges at the
        // smallest, so the first updateBoundary call replaces each edge with that dot's extent.
        top = Integer.MAX_VALUE;
        left = Integer.MAX_VALUE;
        bottom = Integer.MIN_VALUE;
        right = Integer.MIN_VALUE;
        // initBaseAction and initPaint run here, before any subclass field initializer or
        // constructor body; a subclass that leaves baseAction null gets a plain BaseAction through
        // an unchecked cast.
        initBaseAction();
        if (baseAction == null) {
            baseAction = (T) new BaseAction();
        }
        baseAction.setBrushName(getClass().getName());
        lastPoint = new Point();
        initPaint();
    }


    /**
     * Maps speed to a width factor: 5 minus velocity, floored at 2, then divided by 5. Velocity 0
     * gives 1.0, velocity 1 gives 0.8, and any velocity of 3 or more gives the floor of 0.4.
     */
    private float getCurScale(float velocity) {
        float scale = 5 - velocity;
        if (scale < 2f) {
            scale = 2f;
        }
        scale /= 5f;
        return scale;
    }

    private float pythag(float x1, float y1) {
        return (float) Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * 记录笔刷过的路径点,在该方法中进行路径的曲线平滑化处理
     */
    public boolean addPoint(final Point point) {
        // For the first point both midpoints collapse onto it, lastPoint starts there so the first
        // dot is measured from it, and the width factor starts at 1.0.
        if (baseAction.getPoints().size() == 0) {
            this.midEnd = point;
            midStart = point;
            lastPoint.setX(point.getX());
            lastPoint.setY(point.getY());
            //根据scale设置画笔宽度
            lastScale = getCurScale(0);
            lastVelocity = point.velocityFrom(null);
        } else {
            // The end marker, whose coordinates sum to zero, skips the speed update.
            if (point.getX() + point.getY() != 0) {
                //根据速度改变画笔的粗细
                //从之前的点之中获得上一个用户触摸的点
                Point last = baseAction.getPoints().get(baseAction.getPoints().size() - 1);
                midStart = midEnd;
                // Before the add, getPosPointFromEnd(0) is the same point as last, so midEnd
                // becomes the midpoint between it and the new point, and that previous point is
                // the control point at draw time.
                midEnd = midPoint(getPosPointFromEnd(0), point);
                float velocity = point.velocityFrom(last);
                // Speed is averaged with the previous value at weight 0.5: a raw 4 after a
                // smoothed 2 gives 3, which getCurScale turns into 0.4.
                velocity = velocity * VELOCITY_FILTER_WEIGHT
                        + (1 - VELOCITY_FILTER_WEIGHT) * lastVelocity;
                lastVelocity = velocity;
                curScale = getCurScale(velocity);
            } else {
                midStart = midEnd;
                // For the end marker the curve closes on the last real point instead of a
                // midpoint, so the stroke reaches the final touch.
                midEnd = getPosPointFromEnd(0);
            }
        }
        // Every point is stored, the end marker included, and the result is always true.
        baseAction.getPoints().add(point);
        return true;
    }

    /**
     * 求两点之间的距离
     */
    protected float distance(float x1, float y1, float x2, float y2) {
        return pythag(x1 - x2, y1 - y2);
    }

    /**
     * Draws only the segment for the newest point, so it is meant to follow each addPoint. Under 4
     * points ending in the marker means a tap, which gets one circle if isDrawCirclePoint allows.
     * Exactly 2 points without a marker are skipped because the curve needs a third point as
     * control.
     */
    public void draw(Canvas canvas) {
        if (null == canvas) {
            return;
        }
        if (size() < 2) {
            return;
        }
        if ((size() < 4) && isEnd()) {
            if (isDrawCirclePoint()) {
                drawCirclePoint(canvas);
            }
        } else if (size() == 2) {
            return;
        } else {
            drawLine(canvas);
        }
    }

    /**
     * 绘制单个圆点
     *
     * @param canvas
     */
    protected void drawCirclePoint(Canvas canvas) {
        canvas.drawCircle(getPosPoint(0).getX(), getPosPoint(0).getY(), getRadius(), mPaint);
        // Unlike updateBoundary, this sets the box to exactly this circle and drops any earlier
        // extent.
        left = getPosPoint(0).getX() - getRadius();
        right = getPosPoint(0).getX() + getRadius();
        top = getPosPoint(0).getY() - getRadius();
        bottom = getPosPoint(0).getY() + getRadius();
    }

    protected void drawLine(Canvas canvas) {
        //根据屏幕上两点的像素距离设置一个步长
        float step = 0.1f / distance(midStart.getX(), midStart.getY(), midEnd.getX(), midEnd.getY());
        float scale = curScale;
        float tempScale = scale - lastScale;

        //沿二次贝塞尔曲线逐步插值绘制点
        for (float t = 0f; t < 1; t += step) {
            float xa = getPt(midStart.getX(), getPosPointFromEnd(1).getX(), t);
            float ya = getPt(midStart.getY(), getPosPointFromEnd(1).getY(), t);
            float xb = getPt(getPosPointFromEnd(1).getX(), midEnd.getX(), t);
            float yb = getPt(getPosPointFromEnd(1).getY(), midEnd.getY(), t);
            float x = getPt(xa, xb, t);
            float y = getPt(ya, yb, t);
            // The width factor moves linearly from the previous segment's final value to the
            // current one, so thickness changes without jumps.
            float tScale = lastScale + t * tempScale;
            // Samples nearer than getPointDistance to the last drawn dot are dropped, so spacing
            // rather than sample count sets dot density; lastPoint carries over between segments.
            if (distance(x, y, lastPoint.getX(), lastPoint.getY()) >= getPointDistance()) {
                if (hasScaleByVelocity()) {
                    drawLinePoint(canvas, x, y, tScale);
                } else {
                    drawLinePoint(canvas, x, y, 1f);
                }
                lastPoint.setX(x);
                lastPoint.setY(y);
            }
        }
        lastScale = scale;
    }

    /**
     * 绘制一个点的位置，该方法主要是完成点的绘制逻辑，
     * 子类重写该方法实现相应的笔刷的绘制
     *
     * @param canvas
     * @param x
     * @param y
     */
    public void drawLinePoint(Canvas canvas, float x, float y) {
        updateBoundary(x, y, getRadius());
        canvas.drawCircle(x, y, getRadius(), mPaint);
    }

    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        updateBoundary(x, y, getRadius() * scale);
        canvas.drawCircle(x, y, getRadius() * scale, mPaint);
    }

    /**
     * Grows the box to cover a circle of this radius at (x,y), and moves any point given through
     * setCurPoint to the newest dot.
     */
    protected void updateBoundary(float x, float y, float radius) {
        if (null != curPoint) {
            curPoint.setX(x);
            curPoint.setY(y);
        }
        left = (left < x - radius) ? left : x - radius;
        right = (right > x + radius) ? right : x + radius;
        top = (top < y - radius) ? top : y - radius;
        bottom = (bottom > y + radius) ? bottom : y + radius;
    }

    /**
     * 获取当前笔刷绘制的数据
     *
     * @return
     */
    public T getAction() {
        return baseAction;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * 获取点绘制点颜色
     *
     * @return
     */
    public int getColor() {
        return baseAction.getColor();
    }

    public float getLeft() {
        return left;
    }

    /**
     * 获取绘制点的距离 单位:像素
     *
     * @return
     */
    protected float getPointDistance() {
        return 1;
    }

    /**
     * 获取当前索引对应的点
     *
     * @param index
     * @return
     */
    public Point getPosPoint(int index) {
        return baseAction.getPoints().get(index);
    }

    /**
     * 获取从后到前相应位置的 点
     *
     * @param index
     * @return
     */
    protected Point getPosPointFromEnd(int index) {
        // Index 0 is the newest point and 1 the one before; an index past the start throws from
        // the list.
        return baseAction.getPoints().get(baseAction.getPoints().size() - 1 - index);
    }

    /**
     * 根据时间t表示 求取t时刻x,y的位置
     *
     * @param a
     * @param b
     * @param t
     * @return
     */
    protected float getPt(float a, float b, float t) {
        // Linear interpolation: t = 0 gives a, t = 1 gives b, and t = 0.25 between 0 and 8 gives
        // 2.
        return a + (b - a) * t;
    }

    /**
     * 获取笔刷的半径大小
     *
     * @return
     */
    public float getRadius() {
        return baseAction.getRadius();
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    protected void initBaseAction() {

    }

    public void initByBaseAction(BaseAction baseAction) {
    }

    protected void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 是否能够根据速度改变点绘制的大小
     */
    protected boolean hasScaleByVelocity() {
        // Defaults to false, so drawLine passes a factor of 1 and speed leaves width unchanged
        // unless a subclass overrides this.
        return false;
    }

    protected boolean isDrawCirclePoint() {
        return true;
    }

    /**
     * 是否已经绘制完笔刷
     *
     * @return
     */
    public boolean isEnd() {
        // True when the newest point's coordinates sum to zero, the marker addPoint treats as the
        // stroke's end.
        return (getPosPointFromEnd(0).getX() + getPosPointFromEnd(0).getY()) == 0;
    }

    /**
     * 求解两个点的中点
     *
     * @param first  初始点
     * @param second 末尾点
     */
    protected Point midPoint(Point first, Point second) {
        return new Point((first.getX() + second.getX()) / 2, (first.getY() + second.getY()) / 2);
    }

    public void setColor(int color) {
        baseAction.setColor(color);
        if (null != mPaint) {
            mPaint.setColor(color);
        }
    }

    public void setCurPoint(Point point) {
        this.curPoint = point;
    }

    /**
     * 设置点绘制的大小
     *
     * @param radius 单位:像素
     */
    public void setRadius(int radius) {
        baseAction.setRadius(radius);
    }

    public void setSrcArray(boolean[][] srcArray) {
    }

    /**
     * 获取当前笔刷中总共有多少个点
     *
     * @return
     */
    public int size() {
        return baseAction.getPoints().size();
    }
}
