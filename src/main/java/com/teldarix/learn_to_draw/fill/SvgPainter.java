/*
 * Loads an SVG from a raw resource with AndroidSVG and either renders it straight to a bitmap or
 * records its paths. renderSvg is a one-shot static route that draws every stroke in one color.
 * For the instance route, loadSvg, setWidth, setHeight and optionally setPadding come first.
 * rebuildPaths then renders through RecordingCanvas, which turns each drawn path into a PathGroup
 * of per-contour SvgPath pieces already transformed to the target size, and drawOutline strokes
 * those groups.
 */
package com.teldarix.learn_to_draw.fill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.teldarix.baselibrary.StreamUtils;

import howtodraw.learntodraw.glow.joy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SvgPainter {
    private int width;
    private int height;
    private float padding;
    private SVG svg;
    private Context context;
    private List<PathGroup> groups = new ArrayList<>();
    /**
     * Share of the target width and height the drawing may fill in drawFitted.
     */
    private float fitRatio = 0.9f;

    public static Bitmap renderSvg(final Context context, final int resId, final int finalWidth, final int finalHeight, final boolean bolder) {
        InputStream inputStream = null;
        SVG svg = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            // Any read or parse failure returns null.
            svg = SVG.getFromString(StreamUtils.read(inputStream));
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED);
        final int color = context.getResources().getColor(R.color.svg_color);
        Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        // Overrides drawPath so every path AndroidSVG draws gets the resource color and, when
        // bolder, twice its stroke width; the paint passed in is changed in place.
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public void drawPath(Path path, Paint paint) {
                paint.setColor(color);
                if (bolder) {
                    paint.setStrokeWidth(paint.getStrokeWidth() * 2.0f);
                }
                super.drawPath(path, paint);
            }
        };
        RectF rectF = svg.getDocumentViewBox();
        // Fits the viewBox plus 5 units into the target and centers it without those extra units;
        // a 100 by 50 viewBox into 210 by 210 gives scale min(2, 3.82) = 2, translateX 5 and
        // translateY 55.
        float scale = Math.min(finalWidth / (rectF.width() + 5), finalHeight / (rectF.height() + 5));
        float translateX = (finalWidth - rectF.width() * scale) / 2.0f;
        float translateY = (finalHeight - rectF.height() * scale) / 2.0f;
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        svg.renderToCanvas(canvas);
        return bitmap;
    }

    /**
     * Same fit as renderSvg but scaled by fitRatio with padding added; width and height 1000, a
     * 200 by 100 viewBox and padding 0 give scale min(4.5, 9) = 4.5 and offsets 50 and 275.
     */
    private void drawFitted(Canvas c) {
        RectF rectF = svg.getDocumentViewBox();
        float scaleX = width * fitRatio / (rectF.width() + padding);
        float scaleY = height * fitRatio / (rectF.height() + padding);
        float scale = Math.min(scaleX, scaleY);
        scaleX = scale;
        scaleY = scale;
        float translateX = (width - rectF.width() * scaleX) / 2.0f;
        float translateY = (height - rectF.height() * scaleY) / 2.0f;
        c.translate(translateX, translateY);
        c.scale(scaleX, scaleY);
        svg.renderToCanvas(c);
    }

    public List<PathGroup> getGroups() {
        return groups;
    }

    public PathGroup getGroup(int group) {
        return groups.get(group);
    }

    /**
     * Strokes every recorded contour 3dp wide with round joins; it draws nothing unless
     * rebuildPaths ran, and it needs the context set by loadSvg.
     */
    public Bitmap drawOutline(int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < groups.size(); i++) {
            PathGroup group = groups.get(i);
            for (int j = 0; j < group.getSegmentCount(); j++) {
                canvas.drawPath((group.getSegment(j)).path, paint);
            }
        }
        return bitmap;
    }

    /**
     * Clears the old groups, then renders through RecordingCanvas so each drawPath call adds one
     * group in drawing order.
     */
    public void rebuildPaths() {
        groups.clear();
        RecordingCanvas canvas = new RecordingCanvas();
        drawFitted(canvas);
    }

    public void loadSvg(Context context, int resId) {
        this.context = context;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            svg = SVG.getFromString(StreamUtils.read(inputStream));
        } catch (Exception e) {
            // On failure svg keeps its previous value, which is null before the first successful
            // load.
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        // UNSCALED stops the library's own fitting, leaving scale and centering to the canvas
        // transforms.
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.UNSCALED);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public static class PathGroup {
        private List<SvgPath> segments = new ArrayList<>();
        private float totalLength = 0.0f;

        public void addSegment(SvgPath segment) {
            segments.add(segment);
            // totalLength is the sum of the contour lengths added so far.
            totalLength += segment.length;
        }

        public SvgPath getSegment(int index) {
            return segments.get(index);
        }

        public float getSegmentLength(int index) {
            return segments.get(index).length;
        }

        public int getSegmentCount() {
            return segments.size();
        }

        public float getTotalLength() {
            return totalLength;
        }
    }

    public static class SvgPath {
        private static final Region EMPTY_REGION = new Region();
        private static final Region UNBOUNDED_REGION = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        public final Path path;
        public final float length;
        public final PathMeasure measure;
        final Rect bounds;

        /**
         * Length is measured without forcing the contour closed; bounds come from the path's
         * region over an unbounded clip, using one static Region as scratch.
         */
        SvgPath(Path path) {
            this.path = path;
            this.measure = new PathMeasure(path, false);
            this.length = this.measure.getLength();
            EMPTY_REGION.setPath(path, UNBOUNDED_REGION);
            this.bounds = EMPTY_REGION.getBounds();
        }
    }

    /**
     * Canvas with no bitmap that reports the painter's size and captures paths instead of drawing
     * them.
     */
    private class RecordingCanvas extends Canvas {
        private final Matrix matrix = new Matrix();

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // The current matrix combines drawFitted's translate and scale with any transform the
            // SVG applied; the path passed in is transformed in place to target coordinates.
            this.getMatrix(matrix);
            path.transform(matrix);
            PathGroup group = new PathGroup();
            PathMeasure measure = new PathMeasure(path, false);
            // The do-while handles the first contour before nextContour moves on, so a path yields
            // one SvgPath per contour; the paint is ignored.
            do {
                Path contour = new Path();
                contour.transform(matrix);
                measure.getSegment(0, measure.getLength(), contour, true);
                // A zero-length line lets a segment extracted by getSegment display on
                // hardware-accelerated canvases of older releases.
                contour.rLineTo(0f, 0f);
                group.addSegment(new SvgPath(contour));
            } while (measure.nextContour());
            groups.add(group);
        }
    }
}
