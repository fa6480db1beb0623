package com.teldarix.learn_to_draw.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PenEnumTest {

    @Test
    public void pensAreFoundByConstantNameAndById() {
        assertSame(PenEnum.Marker, PenEnum.getPenEnum("Marker"));
        assertNull(PenEnum.getPenEnum("com.teldarix.learn_to_draw.brush.Marker"));
        assertSame(PenEnum.Eraser, PenEnum.getPenEnum(7));
        assertNull(PenEnum.getPenEnum(8));
    }
}
