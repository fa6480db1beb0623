package com.teldarix.learn_to_draw.activity;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldarix.learn_to_draw.view.ColorSelectorView;
import com.teldarix.learn_to_draw.view.PaintingView;
import com.teldarix.learn_to_draw.view.PenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import howtodraw.learntodraw.glow.joy.R;

import static com.teldarix.learn_to_draw.activity.PaintingDriver.click;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.colorAt;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.open;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.run;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColoringTest {

    private static final int ORANGE = 0xFFFF9800, RED = 0xFFF44336, GREEN = 0xFF4CAF50;

    private static PenView pen(PaintingActivity activity, int index) {
        PenView pen = (PenView) ((LinearLayout) activity.findViewById(R.id.pen_linear)).getChildAt(index);
        pen.performClick();
        run(300);
        return pen;
    }

    private static int icon(PaintingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean raised(PenView pen) throws Exception {
        Field open = PenView.class.getDeclaredField("isOpen");
        open.setAccessible(true);
        return open.getBoolean(pen);
    }

    @Test
    public void bucketAndPenColourTheLayerAndUndoRedoTakeItBackAndForth() {
        PaintingActivity activity = open(true, R.raw.house, null);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        pen(activity, 4);
        stroke(activity, 180, 250, 180, 250);
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertTrue(activity.findViewById(R.id.camera).isEnabled());
        pen(activity, 0);
        stroke(activity, 60, 300, 300, 300);
        assertEquals(RED, colorAt(activity, 180, 300));

        click(activity, R.id.undo);
        assertEquals(0, colorAt(activity, 180, 300));
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertEquals(R.drawable.ic_redo_selector, icon(activity, R.id.redo));
        click(activity, R.id.undo);
        assertEquals(0, colorAt(activity, 180, 250));
        assertEquals(R.drawable.ic_undo_disable, icon(activity, R.id.undo));
        assertEquals(1, painting.undo());

        click(activity, R.id.redo);
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertEquals(R.drawable.ic_undo_selector, icon(activity, R.id.undo));
        stroke(activity, 60, 100, 300, 100);
        assertEquals(1, painting.redo());
        assertEquals(0, colorAt(activity, 180, 300));
    }

    @Test
    public void aPenTapRaisesItWithItsBrushAndThePaletteColoursTheRaisedPen() throws Exception {
        PaintingActivity activity = open(true, R.raw.house, null);
        PenView crayon = (PenView) ((LinearLayout) activity.findViewById(R.id.pen_linear)).getChildAt(0);
        assertTrue(raised(crayon));
        PenView marker = pen(activity, 3);
        assertTrue(raised(marker));
        assertFalse(raised(crayon));
        ColorSelectorView palette = activity.findViewById(R.id.color_selector);
        assertEquals(ImageView.VISIBLE, palette.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.color_checked).getVisibility());
        assertEquals(ImageView.INVISIBLE, palette.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_checked).getVisibility());

        palette.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(GREEN, marker.getColor());
        assertEquals(RED, crayon.getColor());
        stroke(activity, 60, 300, 300, 300);
        assertEquals(GREEN, colorAt(activity, 180, 300));
    }

    @Test
    public void theEraserRestoresTheCanvasAsAStepOfItsOwn() {
        PaintingActivity activity = open(true, R.raw.house, null);
        stroke(activity, 60, 300, 300, 300);
        pen(activity, 5);
        stroke(activity, 60, 300, 300, 300);
        assertTrue(Color.green(colorAt(activity, 180, 300)) > 250);
        click(activity, R.id.undo);
        assertEquals(RED, colorAt(activity, 180, 300));
        click(activity, R.id.redo);
        assertNotEquals(RED, colorAt(activity, 180, 300));
    }
}
