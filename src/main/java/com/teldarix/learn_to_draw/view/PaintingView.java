/*
 * A square FrameLayout that stacks four child layers and runs a drawing lesson in two phases: SVG
 * tracing driven by svgView events, then coloring with brushes, an eraser or a bucket fill. Touch
 * events on the main thread hand points to a DrawTask on a background HandlerThread, which draws
 * the stroke on topView's canvas and then posts back to merge it into colorView. Each finished
 * stroke or fill is stored as a cropped StampBitmap under a step number in an LRU cache. Undo and
 * redo rebuild colorView from paintBitmap plus steps baseStep+1..stepIndex. loadPainting runs once
 * after the first layout, so the painting, SVG resource and color mode must be set before then.
 */
package com.teldarix.learn_to_draw.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.collection.LruCache;

import com.teldarix.learn_to_draw.bean.Point;
import com.teldarix.learn_to_draw.bean.StampBitmap;
import com.teldarix.learn_to_draw.brush.BaseBrush;
import com.teldarix.learn_to_draw.brush.ChuSeXian;
import com.teldarix.learn_to_draw.brush.Eraser;
import com.teldarix.learn_to_draw.fill.FloodFiller;
import com.teldarix.learn_to_draw.fill.SvgPainter;
import com.teldarix.learn_to_draw.util.BrushFactory;
import howtodraw.learntodraw.glow.joy.R;

import java.io.File;
import java.util.List;

/**
 * Registered as an SvgView step listener in tracing mode, so SVG playback moves this view between
 * the tracing and coloring phases.
 */
public class PaintingView extends FrameLayout implements SvgView.SvgListener {

    /**
     * The children are added in the order colorView, topView, svgView, trackView, which sets their
     * stacking from bottom to top.
     */
    private PaintingTopView topView;
    private PaintingMainView colorView;
    private PaintingTrackView trackView;
    private SvgView svgView;

    /**
     * Both hold the same square side computed in onMeasure.
     */
    private int width, height;  // 控件宽高
    private String brushName;   // 笔刷名称
    private int color;      // 画笔颜色
    /**
     * Steps keep baseStep <= stepIndex <= maxStep; the steps the cache can replay are
     * baseStep+1..maxStep, and those above stepIndex form the redo range.
     */
    private int maxStep;    // 最大一步数
    private int baseStep;       // 起始一步数
    private int stepIndex;   // 当前步数
    /**
     * Cleared by undo, redo and the mode resets; the next recorded step first trims the redo range
     * and sets it back to true.
     */
    private boolean isValid;    // 缓存是否有效

    /**
     * Written by the main thread on UP, CANCEL or a second pointer, and polled by the DrawTask
     * loop on the worker thread.
     */
    private volatile boolean interrupted = false;  // 本次画线是否结束
    private boolean gestureAborted = false; // 本次手势是否异常中断（不录入缓存）
    /**
     * Handshake flag: the worker sets it and then waits until the main-thread merge clears it.
     */
    private volatile boolean drawing = false;        // 是否正在画线
    private boolean drawn;                  // 是否已经画过线
    /**
     * Single-slot hand-off from ACTION_MOVE to the worker; a newer point overwrites one the worker
     * has not taken yet.
     */
    private volatile Point pendingPoint = null;          // 待画的下一个点
    int touchStarted;                    // 是否开始画
    private BaseBrush brush;                // 笔刷

    /**
     * Baseline under all cached steps: the loaded color file, the track layer at the start of
     * coloring, and every step evicted from the cache.
     */
    private Bitmap paintBitmap;
    private Canvas paintCanvas;     // 上色层，缓存最早一步的上色结果

    private FloodFiller bucketFiller;   // 油漆桶填涂工具
    private HandlerThread handlerThread;
    /**
     * DrawTask and the loading jobs all run on this one thread, in the order they are posted.
     */
    private Handler handler;

    private String painting;    // 绘画名
    private int svgResId;
    private PaintingListener listener;

    /**
     * Stays true until loading finishes in color mode or an SVG event arrives.
     */
    private boolean inputBlocked = true;    // 是否禁止输入
    private boolean completed = false;      // 是否是上色模式（非描线模式）
    private boolean resetPending = false;   // 是否等待复位
    private boolean paused = false;         // SVG描线动画是否暂停
    private boolean bucketMode = false;     // 是否为油漆桶填充模式
    private boolean eraserMode = false;     // 消除笔模式
    private boolean colorMode = false;      // 是否为上色模式
    /**
     * setColorMode(true) clears it, so the next startColorMode call only resets the counters and
     * sets it again.
     */
    private boolean startPending = true;

    private ProgressDialog progressDialog;

    // 缓存
    private LruCache<Integer, StampBitmap> strokeCache;

    /**
     * showNextStep fires on finger up while tracing, onDrawOver after a stroke or fill reaches
     * colorView, hideSkipToEnd on each SVG step change and onComeToColor when SVG playback
     * changes.
     */
    public interface PaintingListener {
        void showNextStep();

        void hideSkipToEnd();

        void onDrawOver();

        void onComeToColor();
    }

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are created before initDefaults because the layout listener it registers uses them.
     */
    public PaintingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        createChildViews();
        initDefaults();
    }

    private void initDefaults() {
        brushName = ChuSeXian.class.getName();

        maxStep = 0;
        baseStep = 0;
        stepIndex = 0;
        isValid = true;

        // loadPainting needs the measured size, so it waits for the first global layout; the
        // listener then removes itself so loading happens once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadPainting();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void createChildViews() {
        colorView = new PaintingMainView(getContext());
        topView = new PaintingTopView(getContext());
        trackView = new PaintingTrackView(getContext());
        svgView = new SvgView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        colorView.setLayoutParams(layoutParams);
        topView.setLayoutParams(layoutParams);
        svgView.setLayoutParams(layoutParams);
        trackView.setLayoutParams(layoutParams);

        addView(colorView);
        addView(topView);
        addView(svgView);
        addView(trackView);

        // The track layer is shown only in coloring, by loadPainting in color mode or by
        // startColorMode.
        trackView.setVisibility(INVISIBLE);
    }

    /**
     * Bucket and eraser modes exclude each other; setBrushName also leaves bucket mode.
     */
    public void setBucketMode(boolean bucketMode) {
        this.bucketMode = bucketMode;
        eraserMode = false;
        colorView.setEraserMode(false);
    }

    public void setEraserMode(boolean eraserMode) {
        this.bucketMode = false;
        this.eraserMode = eraserMode;

        colorView.setEraserMode(eraserMode);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBrushName(String brushName) {
        this.bucketMode = false;
        this.brushName = brushName;
    }

    public void setPainting(String painting) {
        this.painting = painting;
    }

    public void setSvgResId(int svgResId) {
        this.svgResId = svgResId;
    }

    public void setPaintingListener(PaintingListener l) {
        listener = l;
    }

    public void setColorMode(boolean colorMode) {
        if (colorMode) startPending = false;
        this.colorMode = colorMode;
    }

    /**
     * Shows a modal progress dialog, sizes the layer bitmaps, and posts the heavy loading to the
     * worker; the worker posts back to the main thread to dismiss the dialog and unlock input.
     */
    private void loadPainting() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for the back key consumes it, so back cannot dismiss the dialog;
                // other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        progressDialog.show();

        topView.initBitmap(width, height);
        colorView.initBitmap(width, height);
        if (colorMode) {
            svgView.setVisibility(GONE);
        } else {
            svgView.addStepListener(this);
            svgView.addStepListener(topView);
            svgView.addStepListener(colorView);
        }
        // 初始化绘画所需资源
        svgView.setWidthHeight(width, height);

        bucketFiller = new FloodFiller();
        if (strokeCache == null) {
            strokeCache = new StrokeCache();
        }

        // Created here on first layout; touches and startColorMode post to the handler made from
        // it.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        if (colorMode) {
            trackView.setVisibility(VISIBLE);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                // With a saved painting, paintBitmap becomes the baseline decoded from the "color"
                // file under filesDir/painting; otherwise the track layer gets the SVG bitmap, or
                // a blank bitmap when svgResId is 0.
                if (colorMode) {
                    if (painting != null) {
                        colorView.setPainting(painting);
                        trackView.setPainting(painting);

                        if (paintCanvas == null) {
                            paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                            paintCanvas = new Canvas(paintBitmap);
                        } else {
                            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        }
                        paintCanvas.drawBitmap(BitmapFactory.decodeFile(getContext().getFilesDir().getAbsolutePath() + File.separator + painting + File.separator + "color"), 0, 0, null);
                    } else {

                        if (svgResId != 0) {
                            // 设置 SVG 图像绘画路径
                            svgView.setSvgResource(svgResId);
                            trackView.setPainting(svgView.getSvgBitmap());
                        } else {
                            // 空白绘画之路
                            trackView.setPainting(Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888));
                        }
                        colorView.setPainting(null);
                    }
                    if (bucketFiller == null)
                        bucketFiller = new FloodFiller();
                    // The flood filler reads the track layer, so bucket regions are found from the
                    // outline bitmap, not from the coloring on colorView.
                    bucketFiller.loadBitmap(trackView.getBitmap());
                } else {
                    if (svgResId != 0) {
                        // 设置 SVG 图像绘画路径
                        svgView.setSvgResource(svgResId);
                    }

                    SystemClock.sleep(500);
                }
                // Back on the main thread: color mode unlocks input and enters coloring at once;
                // an svgResId of -1 calls pauseColoring right away.
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (colorMode) {
                            inputBlocked = false;
                            completed = true;
                        } else if (svgResId == -1) {
                            pauseColoring();
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles one stroke on the worker thread, from ACTION_DOWN until interrupted becomes true.
     */
    private class DrawTask implements Runnable {

        private Point startPoint;

        public DrawTask(Point startPoint) {
            this.startPoint = startPoint;
        }

        @Override
        public void run() {
            // Posted because topView is a view and is updated from the main thread.
            post(new Runnable() {
                @Override
                public void run() {
                    topView.setUpdateWithoutStop(true);
                }
            });
            // After an undo or redo, a new stroke drops the redo range first; with maxStep 5 and
            // stepIndex 3, steps 4 and 5 are removed and maxStep becomes 3.
            if (!isValid) {
                trimCache();
                isValid = true;
            }

            // Each stroke gets a new brush from its class name; a null result ends the task before
            // any drawing.
            brush = BrushFactory.create(getContext(), brushName);
            if (brush == null) return;
            // In coloring without a pending reset the eraser gets its plain background; otherwise
            // it is given the SVG paths up to the current step and the view size. Its radius
            // follows the view's scaleX.
            if (brush instanceof Eraser) {
                Eraser eraser = (Eraser) brush;
                if (completed && !resetPending)
                    eraser.setBackground();
                else
                    eraser.setBackground(svgView.getPaths(), svgView.getCurStepPos(), getWidth(), getHeight());
                eraser.setRadiusScale(getScaleX());
            }
            brush.setColor(color);
            brush.addPoint(startPoint);

            // Polls until the main thread sets interrupted; a point is drawn only when addPoint
            // reports it as usable.
            while (!interrupted) {
                if (pendingPoint != null) {
                    if (brush.addPoint(pendingPoint)) {
                        brush.draw(topView.getCanvas());
                    }
                    // Clearing the slot lets the next ACTION_MOVE point be seen as new.
                    pendingPoint = null; // 使用完毕, 要记得置为null
                }
            }

            pendingPoint = null;
            // 添加结束点
            brush.addPoint(new Point(0, 0, System.currentTimeMillis()));
            brush.draw(topView.getCanvas());
            topView.setUpdateWithoutStop(false);

            // Only strokes whose bounds have positive width and height are recorded, and none
            // whose gesture was aborted by CANCEL or a second pointer.
            if (brush.getRight() > brush.getLeft() && brush.getBottom() > brush.getTop()) {
                // 本次画线在有效范围(控件内部)才录入栈
                if (!gestureAborted) recordStroke(null);
            }

            drawn = true;
            // Set before posting the merge; the sleep loop below blocks this worker, and so any
            // queued DrawTask, until the main thread has merged and cleared topView.
            drawing = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // Uses >= where the record check above uses >, so a stroke with right equal to
                    // left is still merged onto colorView.
                    if (brush.getRight() >= brush.getLeft()) {
                        // 本次画线在有效范围 才重绘
                        if (!gestureAborted) {
                            colorView.drawBitmapOnCanvas(topView.getBitmap());
                            listener.onDrawOver();
                        }
                    }
                    topView.clear();
                    drawing = false;
                }
            });
            // 等待画面缓冲完毕
            while (drawing) {

                SystemClock.sleep(10);
            }

        }
    }

    /**
     * Crops the brush bounds out of topView's bitmap and stores the piece as the next step; the
     * one call here passes a null rect.
     */
    private void recordStroke(Rect rect) {
        int viewRight = Math.min(getWidth(), topView.getBitmap().getWidth());
        int viewBottom = Math.min(getHeight(), topView.getBitmap().getHeight());

        // Bounds are clamped to the view and to the bitmap and then truncated; left -4.2, top
        // 10.7, right 130.9, bottom 2000 on a 1080 square give the piece (0, 10) to (130, 1080).
        int l = brush.getLeft() > 0 ? (int) brush.getLeft() : 0;
        int t = brush.getTop() > 0 ? (int) brush.getTop() : 0;
        int r = brush.getRight() < viewRight ? (int) brush.getRight() : viewRight;
        int b = brush.getBottom() < viewBottom ? (int) brush.getBottom() : viewBottom;

        if (rect != null) {
            l = l > rect.left ? l : rect.left;
            t = t > rect.top ? t : rect.top;
            r = r < rect.right ? r : rect.right;
            b = b < rect.bottom ? b : rect.bottom;
        }
        // An empty area after clamping records nothing and leaves the step counters unchanged.
        if (r - l <= 0 || b - t <= 0) return;

        Bitmap bitmap = Bitmap.createBitmap(topView.getBitmap(), l, t, r - l, b - t);

        StampBitmap sb = new StampBitmap();
        // Eraser pieces are flagged dirty so the replay subtracts them with DST_OUT instead of
        // painting them.
        if (eraserMode) {
            // 记录橡皮擦operation
            sb.setDirty(true);
        }
        sb.setBitmap(bitmap);
        sb.setOriginX(l);
        sb.setOriginY(t);

        // The new step becomes the newest; any redo range was already trimmed through isValid.
        ++stepIndex;
        maxStep = stepIndex;
        // A put past capacity evicts the oldest steps, which entryRemoved bakes into paintBitmap
        // while raising baseStep.
        strokeCache.put(stepIndex, sb);
    }

    /**
     * Rebuilds colorView from the paintBitmap baseline plus steps baseStep+1..stepIndex in order;
     * with baseStep 2 and stepIndex 5, steps 3, 4 and 5 are drawn.
     */
    private void redrawFromCache() {
        colorView.clearCanvas();

        Canvas canvas = colorView.getCanvas();
        if (paintBitmap != null) {
            canvas.drawBitmap(paintBitmap, 0, 0, null);
        }

        for (int i = baseStep + 1; i <= stepIndex && i > 0; ++i) {
            StampBitmap bitmap = strokeCache.get(i);
            try {
                if (bitmap.isDirty()) {
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawBitmap(bitmap.getBitmap(), bitmap.getOriginX(), bitmap.getOriginY(), paint);
                } else {
                    canvas.drawBitmap(bitmap.getBitmap(), bitmap.getOriginX(), bitmap.getOriginY(), null);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                maxStep = i - 1;
                stepIndex = i - 1;
                return;
            }
        }

        // The invalidate call happens only when running on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            colorView.invalidate();
        }
    }

    /**
     * Returns 1 when nothing can be undone, 2 when the base step has just been reached, and 3 when
     * more undo remains; from stepIndex 4 with baseStep 2 the calls return 3, 2, then 1.
     */
    public int undo() {
        if (stepIndex == baseStep) {
            return 1;
        } else {
            isValid = false;
            --stepIndex;
            redrawFromCache();
            return stepIndex == baseStep ? 2 : 3;
        }
    }

    /**
     * Mirrors undo against maxStep: 1 when nothing can be redone, 2 when the newest step is
     * reached, 3 otherwise.
     */
    public int redo() {
        if (stepIndex == maxStep) {
            return 1;
        } else {
            isValid = false;
            ++stepIndex;
            redrawFromCache();
            return stepIndex == maxStep ? 2 : 3;
        }
    }

    /**
     * merge track layer into color layer
     */
    public void commitTrackLayer() {
        // Drops every cached step and makes the track bitmap the new baseline, so undo cannot go
        // back past this point.
        if (strokeCache.size() > 0) {
            strokeCache = new StrokeCache();
        }
        maxStep = stepIndex = baseStep = 0;
        isValid = false;
        completed = true;

        if (paintCanvas == null) {
            paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBitmap);
        } else {
            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        paintCanvas.drawBitmap(trackView.getBitmap(), 0, 0, null);

        // colorView and trackView swap bitmaps, so colorView now shows the committed track content
        // that paintBitmap mirrors.
        colorView.resetStarted();
        Bitmap colorBitmap = colorView.getBitmap();
        colorView.setBitmap(trackView.getBitmap());
        trackView.setBitmap(colorBitmap);
        colorView.invalidate();

        trackView.setVisibility(INVISIBLE);
    }


    /**
     * createBitmap
     *
     * @param withTrack true to draw track layer above color layer
     * @return Bitmap
     */
    public Bitmap composeBitmap(boolean withTrack) {
        // Uses the square size from onMeasure over the canvas color; withTrack puts the track
        // layer above the color layer, and false puts the color layer on top.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.canvas_color));

        if (withTrack) {
            canvas.drawBitmap(colorView.getBitmap(), 0, 0, null);
            canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
        } else {
            if (trackView.getBitmap() != null)
                canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
            canvas.drawBitmap(colorView.getBitmap(), 0, 0, null);
        }
        return bitmap;
    }

    /**
     * While paused, onTouchEvent ignores input; onStepChanged or onPlayingChanged clears it again.
     */
    public void pauseColoring() {
        paused = true;
        svgView.nextStep();
    }

    /**
     * LruCache.evictAll reports each entry as evicted, so entryRemoved still draws it into
     * paintBitmap and recycles its bitmap before paintBitmap itself is recycled. Any null member
     * stops the rest of release at that point.
     */
    public void release() {
        try {
            colorView.recycleBitmap();
            trackView.recycleBitmap();
            topView.recycleBitmap();
            if (strokeCache != null) {
                strokeCache.evictAll();
                strokeCache = null;
            }
            if (paintBitmap != null) {
                paintBitmap.recycle();
            }
            paintBitmap = null;
            bucketFiller.release();
            bucketFiller = null;
            handlerThread.quitSafely();
        } catch (NullPointerException e) {
        }
    }

    public void stopSvgDrawing() {
        svgView.reset();
    }

    /**
     * Resets the steps so the current track content becomes the coloring baseline; after
     * setColorMode(true) the first call only resets counters and sets startPending again.
     */
    public void startColorMode() {
        resetPending = false;
        paused = false;
        maxStep = stepIndex = baseStep = 0;
        isValid = false;
        if (!startPending) {
            startPending = true;
            return;
        }

        if (strokeCache.size() > 0) {
            strokeCache = new StrokeCache();
        }

        // paintBitmap copies the track bitmap before the swap below, so it matches what colorView
        // shows afterwards and undo to baseStep returns to it.
        if (paintCanvas == null) {
            paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBitmap);
        } else {
            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (trackView.getBitmap() != null) {
            paintCanvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
        }
        colorView.startDrawing();

        Log.i("PaintingView", "startColor: mTrackView.setBitmap 1" + (trackView.getBitmap() == null));
        // Without a track bitmap, colorView's content is copied to the track layer and colorView
        // is cleared; otherwise the two layers swap bitmaps.
        if (trackView.getBitmap() == null) {
            trackView.setBitmap(Bitmap.createBitmap(colorView.getBitmap()));
            colorView.clearCanvas();
        } else {
            Bitmap colorBitmap = colorView.getBitmap();
            colorView.setBitmap(trackView.getBitmap());
            trackView.setBitmap(colorBitmap);
        }
        Log.i("PaintingView", "startColor: mTrackView.setBitmap" + (trackView.getBitmap() == null));
        colorView.invalidate();
        trackView.invalidate();

        trackView.setVisibility(VISIBLE);

        // The dialog is shown while the worker loads the flood filler from the new track bitmap,
        // and that job dismisses it.
        progressDialog.setMessage(getResources().getString(R.string.loading));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bucketFiller == null) {
                    bucketFiller = new FloodFiller();
                }
                bucketFiller.loadBitmap(trackView.getBitmap());

                progressDialog.dismiss();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public Bitmap getColorBitmap() {
        return colorView.getBitmap();
    }

    public Bitmap getTrackBitmap() {
        return trackView.getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The side is the smaller of the two spec sizes; specs of 1080 by 1500 give a 1080 by 1080
        // view.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        height = width = Math.min(width, height);

        setMeasuredDimension(width, height);
    }

    /**
     * A second finger ends the current stroke as aborted, lets the parent intercept again and
     * drops the rest of the gesture by returning false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 多点触摸
                interrupted = true;
                gestureAborted = true;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;   // 接下来不接收事件
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * DOWN starts a DrawTask, except for a bucket fill while coloring, which acts on UP; MOVE only
     * stores the newest point; UP ends the stroke, or asks for the next step while tracing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inputBlocked || paused) {
            return false;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interrupted = false;
                gestureAborted = false;

                if (completed && bucketMode) {
                    // 油漆桶模式在抬起时上色
                    return true;
                }

                touchStarted = 1;
                pendingPoint = null;
                handler.post(new DrawTask(new Point(x, y, System.currentTimeMillis())));
                // 屏蔽其他控件touch事件，之事这次手势动作
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if (!interrupted) {
                    if (!completed) {
                        // svg描线作画模式
                        listener.showNextStep();
                    } else if (bucketMode) {
                        // 油漆桶上色
                        StampBitmap sb = bucketFiller.getRegion(x, y, color);
                        // A null region fills and records nothing.
                        if (sb == null) return false;
                        colorView.drawBitmapPiece(sb);
                        listener.onDrawOver();

                        // Same redo trim as DrawTask, so a fill after an undo drops the redo
                        // range; the fill piece is recorded as a normal, non-dirty step.
                        if (!isValid) {
                            trimCache();
                            isValid = true;
                        }
                        ++stepIndex;
                        maxStep = stepIndex;
                        strokeCache.put(stepIndex, sb);
                    }
                }
                // Every UP that gets here sets it, which ends the DrawTask polling loop.
                interrupted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!interrupted) {
                    pendingPoint = new Point(x, y, System.currentTimeMillis());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                interrupted = true;
                gestureAborted = true;
                break;
        }
        return true;
    }

    /**
     * Whatever the playing value, this enters coloring: input unlocked, completed set and pause
     * cleared.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        inputBlocked = false;
        completed = true;
        paused = false;

        listener.onComeToColor();
    }

    /**
     * Each SVG step change returns to the tracing phase with input unlocked.
     */
    @Override
    public void onStepChanged(List<SvgPainter.PathGroup> pathGroups, int curIndex) {
        paused = false;
        inputBlocked = false;
        completed = false;

        listener.hideSkipToEnd();
    }

    /**
     * Capacity in KB is 60% of the memory still obtainable; with max 256 MB, total 100 MB and free
     * 40 MB, 196 MB remains, 200704 KB, giving 120422.
     */
    private class StrokeCache extends LruCache<Integer, StampBitmap> {

        public StrokeCache() {
            super((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024) * 6 / 10);
        }

        @Override
        protected void entryRemoved(boolean evicted, Integer key, StampBitmap oldValue, StampBitmap newValue) {
            // An evicted step is drawn into paintBitmap and baseStep becomes its key, so undo
            // stops there. Entries dropped by remove or replaced by put are not evicted and are
            // neither drawn nor recycled here.
            if (evicted) {
                baseStep = key;
                if (paintCanvas == null) {
                    paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    paintCanvas = new Canvas(paintBitmap);
                }
                paintCanvas.drawBitmap(oldValue.getBitmap(), oldValue.getOriginX(), oldValue.getOriginY(), null);
                oldValue.getBitmap().recycle();
            }
        }

        @Override
        protected int sizeOf(Integer key, StampBitmap value) {
            // Size in KB, the unit of the capacity; a 100 by 50 ARGB_8888 piece has 400 row bytes,
            // 20000 bytes, counted as 19.
            return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024;
        }
    }

    /**
     * Drops the redo range stepIndex+1..maxStep; removal is not eviction, so these steps are not
     * baked into paintBitmap.
     */
    private void trimCache() {
        for (int i = stepIndex + 1; i <= maxStep; ++i) {
            strokeCache.remove(i);
        }
        maxStep = stepIndex;
    }
}
