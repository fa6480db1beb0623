/*
 * Loads the application's config and checks its typed lookups. "shadow" reads as boolean true and
 * "start_shadow_color" as the hex colour 0xFF0D47A1. Each OrDefault getter returns its default
 * when the key is missing or its value does not read as that type.
 */
package com.teldarix.learn_to_draw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void theButtonShadowsReadHexadecimalAndBooleanSettings() {
        AppConfig.loadConfig(RuntimeEnvironment.getApplication());
        assertTrue(AppConfig.getBooleanOrDefault("shadow", false));
        assertEquals(0xFF0D47A1, AppConfig.getInt("start_shadow_color"));
        assertFalse(AppConfig.getBooleanOrDefault("start_shadow_color", true));
        assertEquals(7, AppConfig.getIntOrDefault("shadow", 7));
        assertEquals(7, AppConfig.getIntOrDefault("missing", 7));
    }
}
