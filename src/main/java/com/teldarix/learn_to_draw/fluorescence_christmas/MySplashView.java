/*
 * Plays a splash animation in which a star bitmap travels along the outline of an SVG logo,
 * leaving a shrinking red trail, and then fades a raster logo in over the same area. The
 * constructor's order matters: initResources sizes the bitmaps, loadSvgLogo uses those sizes to
 * flatten the SVG into trailPath and set totalLength, and startDistanceAnimation then animates
 * distance from totalLength down to 0. Each animation step calls setDistance, which stores the
 * star position in a ten-slot ring buffer and builds trail points for onDraw. When the walk ends,
 * startLogoFade drives setLogoAlpha and then posts a message to the inherited handler.
 */
package com.teldarix.learn_to_draw.fluorescence_christmas;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.teldarix.baselibrary.SplashView;
import com.teldarix.baselibrary.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MySplashView extends SplashView {
    private Path trailPath;
    private PathMeasure pathMeasure;
    private float distance;
    private Paint redPaint;
    private Paint strokePaint;
    private Bitmap logoStar;
    private float totalLength;
    private RectF starDstRect;
    private Rect starSrcRect;
    private float[] currentPoint;
    private Rect logoSrcRect;
    private int halfLogoWidth;
    private int halfLogoHeight;
    /**
     * Half the star width; trail and logo are shifted right by this so the star, drawn from its
     * left edge, stays centered on the path.
     */
    private int starOffset;
    private int verticalPadding;
    /**
     * Ring buffer of the last ten star positions; slots are allocated during the first ten updates
     * and reused after that.
     */
    private List<float[]> pointHistory;
    /**
     * Parallel to pointHistory: slot k holds the interpolated points between position k and the
     * positions before it.
     */
    private List<List<float[]>> trailHistory;
    /**
     * Slot of the newest entry in both histories, cycling from 0 to 9.
     */
    private int historyIndex;
    private Bitmap infrontLogo;
    private Paint whitePaint;
    /**
     * Stays false until the first setLogoAlpha call, so the logo is not drawn before its fade
     * begins.
     */
    private boolean alphaEnabled = false;
    private RectF logoDstRect;
    private int logoAlpha;

    public MySplashView(Context context) {
        this(context, null);
    }

    public MySplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Logs density and screen size only; the metrics are not used anywhere else.
        Log.i("MySplashView", "SplashView: " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        initResources();
        loadSvgLogo();
        startDistanceAnimation();
    }

    private void initResources() {
        logoStar = BitmapFactory.decodeResource(getResources(), R.drawable.logo_star);
        starSrcRect = new Rect(0, 0, logoStar.getWidth(), logoStar.getHeight());
        starDstRect = new RectF();
        starOffset = logoStar.getWidth() / 2;
        pointHistory = new ArrayList<>(10);
        trailHistory = new ArrayList<>(10);

        infrontLogo = BitmapFactory.decodeResource(getResources(), R.drawable.infront_logo);
        logoSrcRect = new Rect(0, 0, infrontLogo.getWidth(), infrontLogo.getHeight());
        logoDstRect = new RectF();

        halfLogoWidth = infrontLogo.getWidth() / 2;
        halfLogoHeight = infrontLogo.getHeight() / 2;

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(5.f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        trailPath = new Path();
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.RED);

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
    }

    private void loadSvgLogo() {
        SVG svg = null;
        InputStream svgStream = null;
        try {
            svgStream = getResources().openRawResource(R.raw.logo);
            svg = SVG.getFromString(StreamUtils.read(svgStream));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (svgStream != null) {
                try {
                    svgStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Keeps the document unscaled so that only the explicit scale on pathCollector maps the
        // view box into the half-logo area.
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED);
        // 只收集SVG中的路径，用于轨迹动画
        Canvas pathCollector = new Canvas() {
            private final Matrix matrix = new Matrix();

            @Override
            public void drawPath(Path path, Paint paint) {
                // Called by the SVG renderer for each shape; the canvas matrix, including the
                // scale set below, is baked into the path before it is appended, so trailPath ends
                // up in view pixels. Length and distance are recomputed after every append, which
                // leaves distance equal to totalLength so onDraw stays blank until the animation
                // starts.
                getMatrix(matrix);
                path.transform(matrix);
                trailPath.addPath(path);
                pathMeasure = new PathMeasure(trailPath, false);
                totalLength = pathMeasure.getLength();
                distance = totalLength;
            }

            @Override
            public int getHeight() {
                return halfLogoHeight;
            }

            @Override
            public int getWidth() {
                return halfLogoWidth;
            }
        };
        RectF bounds = svg.getDocumentViewBox();
        // Maps the SVG view box onto halfLogoWidth by halfLogoHeight; for example, a 100-wide box
        // and a 240-pixel logo scale x by 2.4.
        pathCollector.scale(halfLogoWidth / bounds.width(), halfLogoHeight / bounds.height());
        svg.renderToCanvas(pathCollector);
    }

    private float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    protected float distanceBetween(float x1, float y1, float x2, float y2) {
        return hypot(x1 - x2, y1 - y2);
    }

    protected void addInterpolatedPoints(List<float[]> trailData, float[] currentPoint, float[] latestPoint, float[] latestLatestPoint) {
        // 大约每2像素取一个插值点
        float step = 2 / (distanceBetween(currentPoint[0], currentPoint[1], latestPoint[0], latestPoint[1]));
        for (float i = 0; i < 1f; i += step) {
            float x0 = lerp(currentPoint[0], latestPoint[0], i);
            float x1 = lerp(latestPoint[0], latestLatestPoint[0], i);

            float y0 = lerp(currentPoint[1], latestPoint[1], i);
            float y1 = lerp(latestPoint[1], latestLatestPoint[1], i);
            //输出前一个点和倒数第二个点之间的插值。
            float px = lerp(x0, x1, i);
            float py = lerp(y0, y1, i);
            trailData.add(new float[]{px, py});
        }
    }

    protected float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At the start distance still equals totalLength, so nothing is drawn, not even the star.
        if (distance == totalLength) {
            return;
        } else if (distance == 0) {
            // 能看见整个图形的时候
            if (alphaEnabled) {
                whitePaint.setAlpha(logoAlpha);
                logoDstRect.set(starOffset, 0, starOffset + halfLogoWidth, halfLogoHeight);
                canvas.drawBitmap(infrontLogo, logoSrcRect, logoDstRect, whitePaint);
            }
        } else {
            // The radius shrinks by one for each step back in time, so the newest slot uses 10 and
            // the oldest of ten full slots uses 1.
            float starSize = 10;
            for (int i = historyIndex; i >= 0; --i) {
                for(int j=0;j<trailHistory.get(i).size();j++ ){
                    float [] point = trailHistory.get(i).get(j);
                    // A new gradient is built for every point, centered on it, fading from the
                    // inner color to the outer one at the rim.
                    redPaint.setShader(new RadialGradient(point[0] + starOffset, point[1], starSize, new int[]{0x66F85555, 0xF85555}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
                    canvas.drawCircle(point[0] + starOffset, point[1], starSize, redPaint);
                }
                starSize -= 1;
            }
            // After the buffer wraps, slots above historyIndex hold older positions, and this pass
            // keeps shrinking the radius in age order. Example: with historyIndex 3, slots 3 to 0
            // get radii 10 to 7, then slots 9 to 4 get 6 to 1.
            if (pointHistory.size() == 10) {
                int historyCount = 9;
                for (int i = historyCount; i > historyIndex; --i) {
                    for(int j = 0; j < trailHistory.get(i).size(); j++){
                        float [] point = trailHistory.get(i).get(j);
                        {
                            redPaint.setShader(new RadialGradient(point[0] + starOffset, point[1], starSize, new int[]{0x66F85555, 0xF85555}, new float[]{0f, 1f}, Shader.TileMode.CLAMP));
                            canvas.drawCircle(point[0] + starOffset, point[1], starSize, redPaint);
                        }
                    }

                    starSize -= 1;
                }
            }
        }

        // The star's left edge sits on the path point, so its center matches the trail circles
        // drawn at x + starOffset. It is still drawn once the logo shows at distance 0, so the
        // star rests at the end of the path.
        starDstRect.set(currentPoint[0], currentPoint[1] - logoStar.getHeight() / 2, currentPoint[0] + logoStar.getWidth(), currentPoint[1] + logoStar.getHeight() / 2);
        canvas.drawBitmap(logoStar, starSrcRect, starDstRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width leaves starOffset on each side of the half-logo area.
        setMeasuredDimension(halfLogoWidth + starOffset * 2, halfLogoHeight + verticalPadding);
    }

    /**
     * 开始透明度动画
     */
    public void startLogoFade() {
        // Animates through setLogoAlpha by property name, from transparent to opaque over 300 ms.
        ObjectAnimator logoAlphaAnimator = ObjectAnimator.ofInt(this, "logoAlpha", 0, 0xff);
        logoAlphaAnimator.setDuration(300);
        logoAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        logoAlphaAnimator.start();
        logoAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 500 ms after the logo is fully opaque, then sends message 0 to the
                // inherited handler.
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void startDistanceAnimation() {
        // totalLength must already be set by loadSvgLogo; the animator calls setDistance by name
        // and moves the star from the path's end back to its start over 2 seconds.
        ObjectAnimator distanceAnimator = ObjectAnimator.ofFloat(this, "distance", totalLength, 0f);
        distanceAnimator.setDuration(2000);
        distanceAnimator.setInterpolator(new DecelerateInterpolator());
        distanceAnimator.start();
        distanceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startLogoFade();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setDistance(float distance) {
        this.distance = distance;
        // The first ten calls append a fresh slot; later calls advance historyIndex and overwrite
        // the oldest slot's array in place.
        if (pointHistory.size() < 10) {
            currentPoint = new float[2];
            pointHistory.add(currentPoint);
            historyIndex = pointHistory.size() - 1;
        } else {
            historyIndex = historyIndex + 1;
            if (historyIndex == 10) {
                historyIndex = 0;
            }
            currentPoint = pointHistory.get(historyIndex);
        }

        // Writes the path position at this distance straight into the slot's array.
        pathMeasure.getPosTan(distance, currentPoint, null);

        List<float[]> trail;
        // A slot's list is created on first use and cleared on reuse, which keeps trailHistory the
        // same length as pointHistory.
        if (trailHistory.size() <= historyIndex) {
            //若没有此尾巴位的集合
            trail = new ArrayList<>();
            trailHistory.add(trail);
        } else {
            //若有此尾巴位的集合，清除此数据
            trail = trailHistory.get(historyIndex);
            trail.clear();
        }

        if (pointHistory.size() > 1) {
            float[] preTrailPoint = pointHistory.get(historyIndex - 1 < 0 ? 9 : historyIndex - 1);
            // With only two positions no curve is possible, so points are laid every 2 pixels
            // along the straight line from the current position toward the previous one, stopping
            // before it.
            if (pointHistory.size() == 2) {
                float trailDistance = distanceBetween(currentPoint[0], currentPoint[1], preTrailPoint[0], preTrailPoint[1]);
                float offsetX = (preTrailPoint[0] - currentPoint[0]) / trailDistance;
                float offsetY = (preTrailPoint[1] - currentPoint[1]) / trailDistance;
                for (float preTrailDistance = 0; preTrailDistance < trailDistance; preTrailDistance += 2) {
                    float x_i = currentPoint[0] + preTrailDistance * offsetX;
                    float y_i = currentPoint[1] + preTrailDistance * offsetY;
                    trail.add(new float[]{x_i, y_i});
                }
            } else {
                // Two slots back, with wrapping: index 1 gives 9 and index 0 gives 8.
                int prePreIndex = historyIndex - 2 < 0 ? historyIndex + 8 : historyIndex - 2;
                float[] prePreTrailPoint = pointHistory.get(prePreIndex);
                addInterpolatedPoints(trail, currentPoint, preTrailPoint, prePreTrailPoint);
            }
        }

        invalidate();
    }

    public void setLogoAlpha(int logoAlpha) {
        // The first call turns on logo drawing in onDraw.
        alphaEnabled = true;
        this.logoAlpha = logoAlpha;
        invalidate();
    }
}
