/*
 * Eraser that draws each new touch as a thick straight line from the previous point plus a round
 * dab at the newest point. It paints with the color from setBackground() or, after an overload
 * given a bitmap or SVG paths, with a shader of that picture, so the erased area shows it at the
 * same coordinates. The radius is 16 dp divided by the factor from setRadiusScale, which starts at
 * 0, so that factor must be set before drawing.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import com.teldarix.learn_to_draw.bean.BaseAction;
import com.teldarix.learn_to_draw.bean.Point;
import com.teldarix.learn_to_draw.fill.SvgPainter;

import howtodraw.learntodraw.glow.joy.R;

import java.util.List;

public class Eraser2 extends BaseBrush<BaseAction> {
    private static final String TAG = "Eraser";
    private float radiusScale;
    private BitmapShader mBitmapShader;

    public Eraser2(Context context) {
        super(context);
    }
    private float getDis(Point point1, Point point2){
        return (float) Math.sqrt((point1.getX()-point2.getX())*(point1.getX()-point2.getX())+(point1.getY()-point2.getY())*(point1.getY()-point2.getY()));
    }
    @Override
    public void draw(Canvas canvas) {
        if (null == canvas) {
            return;
        }
        if (size() < 2) {
            return;
        }
        if ((size() < 4) && isEnd()) {
            if (isDrawCirclePoint()) {
                mPaint.setStrokeWidth(0);
                canvas.drawCircle(getPosPoint(0).getX(), getPosPoint(0).getY(), getRadius(), mPaint);
                updateBoundary(getPosPointFromEnd(0).getX(), getPosPointFromEnd(0).getY(), getRadius());
            }
        } else if (!isEnd()) {
            mPaint.setStrokeWidth(0);
            canvas.drawCircle(getPosPointFromEnd(0).getX(), getPosPointFromEnd(0).getY(), getRadius(), mPaint);
            drawLine(canvas);
        }

    }
    @Override
    protected void drawLine(Canvas canvas) {

        // Stroke width is the diameter, and the ROUND cap from the base paint rounds both ends;
        // drawLine ignores the FILL style.
        mPaint.setStrokeWidth(getRadius()*2);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawLine(getPosPointFromEnd(1).getX(),getPosPointFromEnd(1).getY(),getPosPointFromEnd(0).getX(),getPosPointFromEnd(0).getY(),mPaint);
        // Both endpoints are added with the radius, so the box covers the whole segment.
        updateBoundary(getPosPointFromEnd(1).getX(), getPosPointFromEnd(1).getY(), getRadius());
        updateBoundary(getPosPointFromEnd(0).getX(), getPosPointFromEnd(0).getY(), getRadius());

    }

    @Override
    protected void initPaint() {
        super.initPaint();

    }

    @Override
    public void setColor(int color) {
    }

    public void setRadiusScale(float scale) {
        radiusScale = scale;

    }

    public void setBackground() {
        Log.i(TAG, "setBackground: " );
        // Only the color changes here; a shader left by an earlier overload stays on the paint and
        // still supplies the colors.
        mPaint.setColor(mContext.getResources().getColor(R.color.canvas_color));
    }

    public void setBackground(Bitmap bitmap) {
        Log.i(TAG, "setBackground:bitmap " );
        // Canvas color is painted first so transparent parts of the picture erase to the
        // background; CLAMP repeats edge pixels outside the bitmap.
        Bitmap bitmaps = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmaps);
        canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
        canvas.drawBitmap(bitmap, 0, 0,null);
        mBitmapShader = new BitmapShader(bitmaps, Shader.TileMode.CLAMP , Shader.TileMode.CLAMP);
        mPaint.setShader(mBitmapShader);
    }

    public void setBackground(List<SvgPainter.PathGroup> pathGroups, int groupIndex, int width, int height) {
        Log.i(TAG, "setBackground: svg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.svg_line_color));
        paint.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Stroked groups run from 0 through groupIndex inclusive.
        for (int i = 0;i < groupIndex+1; i++){
            SvgPainter.PathGroup pathGroup = pathGroups.get(i);
            for(int j = 0;j < pathGroup.getSegmentCount();j++){
                SvgPainter.SvgPath pathSegment = pathGroup.getSegment(j);
                canvas.drawPath(pathSegment.path, paint);
            }
        }
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP , Shader.TileMode.CLAMP);
        mPaint.setShader(mBitmapShader);
    }

    @Override
    protected boolean isDrawCirclePoint() {
        return false;
    }


    @Override
    public float getRadius() {
        // At 3 px per dp, 16 dp is 48 px, so a scale of 2 gives a 24 px radius.
        return mContext.getResources().getDimension(R.dimen.dimen_16dp) / radiusScale;
    }

}
