/*
 * Shows a track bitmap that is either set directly or loaded by id from the app's files directory;
 * onDraw copies it to the screen when present.
 */
package com.teldarix.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

public class PaintingTrackView extends View {
    private Bitmap bitmap;

    public PaintingTrackView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    private void redraw() {
        invalidate();
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Does not invalidate; the new bitmap appears at the next redraw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPainting(Bitmap colorBp) {
        bitmap = colorBp;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setPainting(String id) {
        String path = getContext().getFilesDir().getAbsolutePath() + File.separator + id + File.separator;
        Bitmap colorBp = BitmapFactory.decodeFile(path + "track");
        if (colorBp != null) {
            // The decoded file is copied into a new mutable ARGB_8888 bitmap of the same size.
            bitmap = Bitmap.createBitmap(colorBp.getWidth(), colorBp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(colorBp, 0, 0, null);
        } else {
            // Without a saved track, a blank bitmap of the current view size is used. This needs a
            // laid-out view, because createBitmap rejects a zero width or height.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        // The redraw is posted, so it runs later on the UI thread.
        post(() -> redraw());
    }
}
