/*
 * Animates an SVG drawing lesson one stroke group at a time inside a parent PaintingView. Before
 * the first step the whole outline is drawn. Each nextStep call zooms and pans the parent onto the
 * next group's bounding box. When that zoom ends, a PathAnimator drives percent from 0 to 1, and
 * setPercent and updateTip rebuild the partial path that onDraw strokes. When a stroke ends, or
 * when reset cuts into a zoom, listeners get onStepChanged; after the last group they get
 * onPlayingChanged(false) and the parent is zoomed back to scale 1. setSvgResource must run before
 * anything is drawn, and the parent must be a PaintingView or the casts fail.
 */
package com.teldarix.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;

import com.teldarix.learn_to_draw.fill.SvgPainter;

import howtodraw.learntodraw.glow.joy.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SvgView extends View {

    private static final String TAG = "SvgView";
    /**
     * Listeners are kept in a HashSet, so adding one twice has no effect and the order they are
     * notified in is unspecified.
     */
    private Set<SvgListener> listeners;
    /**
     * While true, onDraw shows the full outline; the first nextStep clears it and starts at step
     * 0.
     */
    private boolean beforeStart = true;
    /**
     * Set once nextStep has passed the last group; from then on nextStep returns false until
     * setSvgResource resets it.
     */
    private boolean finished = false;
    /**
     * Set by setSvgResource(-1); onDraw then draws nothing and nextStep only reports that playing
     * stopped.
     */
    private boolean cleared = false;
    private SvgPainter painter;
    private int step;
    private Paint paint;
    /**
     * Index of the segment holding the stroke tip; onDraw draws every segment before it in full.
     */
    private int pathIndex;
    /**
     * Fraction from 0 to 1 of the current group's total length already drawn, written by
     * PathAnimator through setPercent.
     */
    private float percent;
    /**
     * The drawn part of the segment at pathIndex, rebuilt by updateTip.
     */
    private Path path;
    private PathAnimator pathAnimator;
    /**
     * False until setSvgResource runs; onDraw draws nothing before then.
     */
    private boolean ready;
    private int bitmapHalfWidth;
    private Bitmap highlightBitmap;
    /**
     * Shared by the stroke animation and the focus zoom: tells every listener that the current
     * step is done.
     */
    private PathAnimator.EndListener endListener = new PathAnimator.EndListener() {
        @Override
        public void onEnd() {
            for (Iterator<SvgListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                SvgListener next = iterator.next();
                next.onStepChanged(painter.getGroups(), step);
            }
        }
    };
    /**
     * Holds the most recent zoom, focus or reset; nextStep checks and cancels it, and it stays
     * null until the first zoom is created.
     */
    private ValueAnimator animator;
    /**
     * x and y of the stroke tip, filled by updateTip.
     */
    float[] tipPos = new float[2];
    /**
     * True when reset came in during a focus zoom; that zoom's end then reports the step instead
     * of starting a stroke.
     */
    private boolean resetPending = false;
    boolean enabled = true;

    public SvgView(Context context) {
        this(context, null);
    }

    public SvgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once per instance.
     */
    public SvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A cancelled stroke clears resetPending, since no focus zoom is then left to report the step.
     */
    private void cancelPathAnimation() {
        PathAnimator pathAnimator = getPathAnimator();
        Log.i(TAG, "cancel: " + pathAnimator.isRunning());
        if (pathAnimator.isRunning()) {
            pathAnimator.cancel();
            resetPending = false;
        }
    }

    private void initView() {
        painter = new SvgPainter();
        paint = new Paint();
        // The same colour is handed to painter for the outline bitmap, so outline and strokes
        // match.
        paint.setColor(getResources().getColor(R.color.svg_color));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        listeners = new HashSet<SvgView.SvgListener>();
        highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hightlighter_draw);
        bitmapHalfWidth = highlightBitmap.getWidth() / 2;
    }

    /**
     * Tweens the parent from its current translation and scale back to translation 0 and scale 1
     * over 500 ms; for example, a start scale of 3 becomes 3 + 0.5 * (1 - 3) = 2 at the halfway
     * value 0.5.
     */
    private void animateResetView() {
        final PaintingView view = (PaintingView) getParent();

        final float translationX = view.getTranslationX();
        final float translationY = view.getTranslationY();

        final float scaleX = view.getScaleX();

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = ((float) animation.getAnimatedValue());
                view.setTranslationX(translationX - val * translationX);
                view.setTranslationY(translationY - val * translationY);
                // Every scale set in this class is uniform, so the X start value serves both axes.
                view.setScaleX(scaleX + val * (1 - scaleX));
                view.setScaleY(scaleX + val * (1 - scaleX));
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Finds the current group's bounding box by sampling every segment at 1-pixel steps, then
     * zooms and pans the parent so that box fills 80% of it, and starts the stroke when the zoom
     * ends.
     */
    private void animateFocusStep() {

        SvgPainter.PathGroup pathGroup = painter.getGroup(step);
        float[] pos = new float[2];

        // Seeds the box with the first segment's start point, so the group needs at least one
        // segment.
        pathGroup.getSegment(0).measure.getPosTan(0, pos, null);
        float minX = pos[0];
        float maxX = minX;
        float minY = pos[1];
        float maxY = minY;

        for (int i = 0; i < pathGroup.getSegmentCount(); i++) {
            float distance = 0;
            while (distance < pathGroup.getSegment(i).length) {
                pathGroup.getSegment(i).measure.getPosTan(distance, pos, null);
                if (minX > pos[0]) {
                    minX = pos[0];
                } else if (maxX < pos[0]) {
                    maxX = pos[0];
                }
                if (minY > pos[1]) {
                    minY = pos[1];
                } else if (maxY < pos[1]) {
                    maxY = pos[1];
                }
                distance += 1.0f;
            }
        }

        final PaintingView view = (PaintingView) getParent();

        final float translationX = view.getTranslationX();
        final float translationY = view.getTranslationY();

        final float startScale = view.getScaleX();
        // Fit factor per axis: a 1000-wide view and a 200-wide box give 1000 / 200 * 0.8 = 4; the
        // smaller of the two axes wins below.
        float scaleX = view.getWidth() / (maxX - minX) * 0.8f;
        float scaleY = view.getHeight() / (maxY - minY) * 0.8f;

        float scale = scaleX < scaleY ? scaleX : scaleY;
        // Clamped to 1..6. A zero-size box gives Infinity and is clamped to 6, and because the
        // test is written as !(scale < 6), a NaN from a zero-size box in a zero-size view also
        // becomes 6.
        if (1 > scale) {
            scale = 1;
        }
        if (!(scale < 6)) {
            scale = 6;
        }

        final float scaleDelta = scale - startScale;

        // Target translation minus the current one; with a centred pivot this puts the box centre
        // at the view centre, e.g. width 1000, minX 100, maxX 300, scale 2 gives (1000 - 400) / 2
        // * 2 = 600.
        final float dx = (view.getWidth() - minX - maxX) / 2 * scale - translationX;
        final float dy = (view.getHeight() - minY - maxY) / 2 * scale - translationY;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = ((float) animation.getAnimatedValue());
                view.setTranslationX(translationX + val * dx);
                view.setTranslationY(translationY + val * dy);

                view.setScaleX(startScale + val * scaleDelta);
                view.setScaleY(startScale + val * scaleDelta);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // resetPending means reset arrived during this zoom, so the step is reported as
                // done and no stroke is started.
                if (resetPending) {
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                    resetPending = false;
                } else {
                    playStepAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Runs the current group's stroke after 100 ms; the duration is the integer part of the square
     * root of its length times 80, so lengths of 400 and 410 both take 20 * 80 = 1600 ms.
     */
    private void playStepAnimation() {
        getPathAnimator()
                .setEndListener(endListener)
                .withStartDelay(100)
                .withDuration((int) Math.sqrt(painter.getGroups().get(step).getTotalLength()) * 80).start();
    }

    /**
     * Turns percent into a distance along the group, then finds the segment holding it, cuts that
     * segment's drawn part into path and writes its end point into tipPos.
     */
    private void updateTip() {
        SvgPainter.PathGroup pathGroup = painter.getGroup(step);
        float totalLength = pathGroup.getTotalLength();
        // For segments of 100, 50 and 80 and percent 0.6 the distance is 138; the loop subtracts
        // 100 and stops at pathIndex 1 with 38 left, which is cut from segment 1. The count check
        // stops at the last segment even if distance still exceeds its length.
        float distance = totalLength * percent;
        pathIndex = -1;
        path = new Path();
        path.rewind();
        float segmentLength = 0;
        // Walk the segments until the one containing the current distance
        do {
            pathIndex++;
            distance -= segmentLength;
            segmentLength = pathGroup.getSegmentLength(pathIndex);
        } while (distance > segmentLength && pathIndex < pathGroup.getSegmentCount() - 1);
        pathGroup.getSegment(pathIndex).measure.getSegment(0, distance, path, true);

        pathGroup.getSegment(pathIndex).measure.getPosTan(distance, tipPos, null);
        path.rLineTo(0, 0);
    }


    public int getCurStepPos() {
        return step;
    }

    /**
     * Created lazily once and reused for every step, so its end listener and settings carry over
     * between strokes.
     */
    public PathAnimator getPathAnimator() {
        if (pathAnimator == null) {
            pathAnimator = new PathAnimator(this);
        }
        return pathAnimator;
    }


    public List<SvgPainter.PathGroup> getPaths() {
        return painter.getGroups();
    }

    /**
     * Renders the whole outline in the stroke colour.
     */
    public Bitmap getSvgBitmap() {
        return painter.drawOutline(paint.getColor());
    }


    public void addStepListener(SvgListener listener) {
        listeners.add(listener);
    }

    /**
     * A resource id of -1 clears the view instead of loading. Either way the step state is reset
     * and a redraw is posted to the view's message queue.
     */
    public void setSvgResource(int stepResId) {
        if (stepResId != -1) {
            cleared = false;
            painter.loadSvg(getContext(), stepResId);
            painter.rebuildPaths();

            int padding = getResources().getDimensionPixelSize(R.dimen.dimen_3dp);
            painter.setPadding(padding);
        } else {
            cleared = true;
        }
        step = 0;
        pathIndex = 0;
        beforeStart = true;
        finished = false;

        ready = true;

        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Advances one step; returns true when something was started, finished or reported, and false
     * only once the drawing is finished.
     */
    public boolean nextStep() {
        if (cleared) {
            for (SvgListener listener : listeners) {
                listener.onPlayingChanged(false);
            }
            return true;
        }
        // Marks the step being left as fully drawn; onDraw draws nothing for it while percent is
        // 1.
        if (!beforeStart) {
            setPercent(1);
        }

        if (beforeStart) {
            step = 0;
            beforeStart = false;
        } else if (step < painter.getGroupCount() - 1) {
            // Skipping ahead: a running stroke or zoom is stopped, and listeners hear about the
            // step being left before step moves on.
            if (getPathAnimator().isRunning() || animator.isRunning()) {
                if (getPathAnimator().isRunning()) {
                    getPathAnimator().cancel();
                }
                if (animator.isRunning()) {
                    // Without its listener the cancelled zoom starts no stroke when it ends.
                    animator.removeAllListeners();
                    animator.cancel();
                }
                for (SvgListener next : listeners) {
                    next.onStepChanged(painter.getGroups(), step);
                }
            }
            ++step;
        } else if (!finished) {
            boolean wasRunning = getPathAnimator().isRunning() || animator.isRunning();
            if (getPathAnimator().isRunning()) {
                getPathAnimator().cancel();
                // Set directly rather than through setPercent, so updateTip is not rerun.
                percent = 1;
                invalidate();
            }
            if (animator.isRunning()) {
                animator.removeAllListeners();
                animator.cancel();
            }
            finished = true;
            for (Iterator<SvgListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                SvgListener next = iterator.next();
                // The step is reported only if it was cut short; every listener is told that
                // playing stopped.
                if (wasRunning) {
                    next.onStepChanged(painter.getGroups(), step);
                }
                next.onPlayingChanged(false);
            }
            animateResetView();

            return true;
        } else {
            return false;
        }
        // The stroke for the new step starts when this zoom ends.
        animateFocusStep();
        return true;
    }

    /**
     * resetPending is set only while a focus zoom runs, so that zoom reports instead of starting a
     * stroke.
     */
    public void reset() {
        resetPending = animator != null && animator.isRunning();
        cancelPathAnimation();
        // Rewinds the current step to zero length, so pathIndex is back to 0 and no full segments
        // are drawn.
        setPercent(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before a resource is set or after clearing.
        if (!ready || cleared) return;
        if (beforeStart) {
            // The outline bitmap is requested from painter on every frame before the first step.
            Bitmap bitmap = painter.drawOutline(paint.getColor());
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else if (percent != 1) {
            // Completed segments first, then the partial one; a segment that throws is skipped and
            // drawing goes on.
            for (int i = 0; i < pathIndex; i++) {
                try {
                    canvas.drawPath(painter.getGroup(step).getSegment(i).path, paint);
                } catch (Exception e) {

                }
            }
            canvas.drawPath(path, paint);
        }
    }

    public void setBeforeStart(boolean beforeStart) {
        this.beforeStart = beforeStart;
    }

    /**
     * The ObjectAnimator in PathAnimator calls this by the property name "percent"; each call
     * rebuilds the tip for the current step and redraws.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        updateTip();
        invalidate();
    }

    public void setWidthHeight(int layoutWidth, int layoutHeight) {
        painter.setWidth(layoutWidth);
        painter.setHeight(layoutHeight);
    }

    /**
     * onStepChanged gets the whole group list and the index of the step just finished or cut
     * short; the code in this class only ever passes false to onPlayingChanged.
     */
    public interface SvgListener {
        public void onStepChanged(List<SvgPainter.PathGroup> paths, int step);

        public void onPlayingChanged(boolean playing);
    }

    /**
     * 自定义的动画到最新的点
     */
    public static class PathAnimator {

        /**
         * Animates percent from 0 to 1 on the SvgView it was built for.
         */
        private final ObjectAnimator animator;
        private int duration = 350;
        private int startDelay = 0;
        /**
         * Never set here, so null is passed to setInterpolator, which the Android animator treats
         * as linear.
         */
        private Interpolator interpolator;
        private EndListener endListener;
        private StartListener startListener;
        private AnimatorCallback animatorCallback;

        public PathAnimator(SvgView svgView) {
            animator = ObjectAnimator.ofFloat(svgView, "percent", 0, 1);
        }

        public void cancel() {
            animator.cancel();
        }

        public PathAnimator withStartDelay(int delay) {
            startDelay = delay;
            return this;
        }

        public PathAnimator withDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public boolean isRunning() {
            return animator.isRunning();
        }

        /**
         * The callback is added to the animator only once; later calls only swap endListener, so
         * calling this before every stroke does not stack callbacks.
         */
        public PathAnimator setEndListener(EndListener endListener) {
            this.endListener = endListener;
            if (animatorCallback == null) {
                animatorCallback = new AnimatorCallback();
                animator.addListener(animatorCallback);
            }
            return this;
        }


        /**
         * Settings are applied at each start, so with* calls take effect on the next start.
         */
        public void start() {
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.setStartDelay(startDelay);
            animator.start();
        }


        public interface EndListener {
            public void onEnd();
        }

        public interface StartListener {
            public void onStart();
        }

        private class AnimatorCallback implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "onAnimationStart: " + System.currentTimeMillis());
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so endListener runs for
                // cancelled strokes too.
                if (endListener != null) {
                    endListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }
    }

}
