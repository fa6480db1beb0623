/*
 * Loads a raw properties resource into one static table and offers typed lookups on it. loadConfig
 * must run before any getter, because the table is null until then. If the load fails, the table
 * is left empty, so getters return their defaults or null.
 */
package com.teldarix.learn_to_draw;

import android.content.Context;

import howtodraw.learntodraw.glow.joy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

    private static Properties properties;

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    /**
     * The value is parsed as base 16 and then narrowed to int. For example, "ff" gives 255,
     * "ffffffff" gives -1 once the long is cast, and "0x10" or a missing key gives defaultValue.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        String property = getString(key);
        if (property == null) {
            return defaultValue;
        }
        try {
            return (int) Long.parseLong(property, 16);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only a missing key yields defaultValue; any value other than "true" in some letter case,
     * such as "yes", gives false.
     */
    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (getString(key) == null) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(properties.getProperty(key));
        } catch (Exception ignore) {
            return defaultValue;
        }
    }

    public static String getString(String key) {
        return properties.getProperty(key);
    }

    public static void loadConfig(Context context) {
        properties = new Properties();
        InputStream resourceAsStream = null;
        try {
            resourceAsStream = context.getResources().openRawResource(R.raw.config);
            properties.load(resourceAsStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

}
