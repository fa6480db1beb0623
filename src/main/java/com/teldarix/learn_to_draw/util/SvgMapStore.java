package com.teldarix.learn_to_draw.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Files of the saved works: the map from a drawing's name to its works' image paths, newest
 * first, and the PNG images.
 */
public class SvgMapStore {
    /**
     * An empty map when the file is empty or cannot be read.
     */
    public static Map<String, ?> read(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // A missing file, or an object that is not a Map, also ends in the catch below and
            // gives an empty map.
            return (Map<String, ?>) in.readObject();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    public static void saveMap(Map<String, ?> map, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            // A failed write is only logged, and the file may be left partly written.
            out.writeObject(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
