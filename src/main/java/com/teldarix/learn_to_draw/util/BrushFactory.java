package com.teldarix.learn_to_draw.util;

import android.content.Context;

import com.teldarix.learn_to_draw.brush.BaseBrush;

public class BrushFactory {
    /**
     * A new brush of the named class, or null when the name is null or names no brush.
     */
    public static BaseBrush create(Context context, String className) {
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public constructor taking only a Context. Any reflection failure,
            // or a class that is not a BaseBrush, returns null.
            return (BaseBrush) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
