/*
 * Eraser that paints the canvas background back over a stroke. Each dot is a radial gradient
 * running from the opaque canvas color at the center to the same color fully transparent at the
 * edge. When a background bitmap shader is set, the gradient masks that bitmap instead, so the
 * picture underneath shows through. setRadiusScale sets dot size and spacing and must come before
 * drawing, and setColor does nothing.
 */
package com.teldarix.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.teldarix.learn_to_draw.bean.BaseAction;
import com.teldarix.learn_to_draw.fill.SvgPainter;

import howtodraw.learntodraw.glow.joy.R;

import java.util.List;

/**
 * Description:橡皮擦笔刷 显示的时候跟背景色一样
 */
public class Eraser extends BaseBrush<BaseAction> {
    private static final String TAG = "Eraser";
    private int shaderColor1;
    private int shaderColor2;
    private float radiusScale;
    private float pointDistance;
    private BitmapShader mBitmapShader;

    public Eraser(Context context) {
        super(context);
    }

    @Override
    protected float getPointDistance() {
        return pointDistance;
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        shaderColor1 = mContext.getResources().getColor(R.color.canvas_color);
        // Clearing the top byte keeps the RGB and sets alpha to 0, the gradient's outer color;
        // because the base constructor calls initPaint, both colors are ready before this class's
        // constructor body.
        shaderColor2 = shaderColor1 & 0x00FFFFFF;
    }

    @Override
    public void setColor(int color) {
    }

    /**
     * radiusScale starts at 0, and spacing is derived only here: a 16 dp radius of 48 px with
     * scale 2 gives radius 24 and dots 8 px apart.
     */
    public void setRadiusScale(float scale) {
        radiusScale = scale;
        pointDistance = getRadius() / 3;
    }

    public void setBackground() {
        // Without the shader, later dots use the plain gradient; drawLinePoint resets the paint
        // shader on every dot.
        mBitmapShader = null;
        mPaint.setColor(shaderColor1);
    }

    public void setBackground(Bitmap bitmap) {
        // The picture is drawn over the canvas color so its transparent areas erase to the
        // background; the shader is only stored here and applied per dot.
        Bitmap bitmaps = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmaps);
        canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
        canvas.drawBitmap(bitmap, 0, 0,null);
        mBitmapShader = new BitmapShader(bitmaps, Shader.TileMode.CLAMP , Shader.TileMode.CLAMP);
    }

    public void setBackground(List<SvgPainter.PathGroup> pathGroups, int groupIndex, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.canvas_color));
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.svg_line_color));
        paint.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Groups 0 through groupIndex inclusive are stroked, so groupIndex must be below the list
        // size.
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
    protected void drawCirclePoint(Canvas canvas) {
        final float x = getPosPoint(0).getX();
        final float y = getPosPoint(0).getY();
        RadialGradient radialGradient = new RadialGradient(x, y, getRadius(),
                new int[]{shaderColor1, shaderColor2}, null, Shader.TileMode.CLAMP);
        mPaint.setShader(radialGradient);
        canvas.drawCircle(x, y, getRadius(), mPaint);
        updateBoundary(x, y, getRadius());
    }

    @Override
    public float getRadius() {
        return mContext.getResources().getDimension(R.dimen.dimen_16dp) / radiusScale;
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        RadialGradient radialGradient = new RadialGradient(x, y, getRadius(),
                new int[]{shaderColor1, shaderColor2}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        if(mBitmapShader != null){
            // DST_IN keeps the bitmap's colors scaled by the gradient's alpha, so each dab reveals
            // the picture and fades out toward its edge.
            mPaint.setShader(new ComposeShader(mBitmapShader, radialGradient, PorterDuff.Mode.DST_IN));
        }else{
            mPaint.setShader(radialGradient);
        }

        // The scale argument is unused; every dot has the full eraser radius.
        canvas.drawCircle(x, y, getRadius(), mPaint);
        updateBoundary(x, y, getRadius());
    }
}
