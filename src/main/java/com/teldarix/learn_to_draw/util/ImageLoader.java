package com.teldarix.learn_to_draw.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

/**
 * Keeps the decoded images of the saved works, by file path.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * The limit counts bytes because sizeOf returns each bitmap's byte count. For example, a
     * 1000x1000 ARGB_8888 image takes 4,000,000 bytes, so about 8 fit in 33,554,432.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Decodes the file again, so a work saved over keeps no stale image.
     */
    public Bitmap addImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // Replaces any older entry for the same path. A decode failure returns null and caches
            // nothing.
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    public Bitmap getImage(String path) {
        Bitmap bitmap = cache.get(path);
        // A null from the cache means a miss, so the file is decoded and cached. A file that never
        // decodes is read again on every call.
        return bitmap != null ? bitmap : addImage(path);
    }
}
