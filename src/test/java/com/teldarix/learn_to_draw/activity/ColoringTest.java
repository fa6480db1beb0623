/*
 * Exercises the colouring mode of PaintingActivity through PaintingDriver. Each test opens the
 * house picture in colour mode, picks pens from the pen strip, taps the palette, draws strokes and
 * reads back pixel colours at points of the painting. It checks that colour lands where it is put
 * and that undo and redo step back and forth and swap their button icons. It also checks that a
 * new stroke leaves nothing for redo, that the eraser is an undoable step of its own, and that a
 * stroke begun beside a zoomed painting starts under the finger.
 */
package com.teldarix.learn_to_draw.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldarix.learn_to_draw.brush.Crayon;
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

    /**
     * The expected ARGB colours as the tests read them back: ORANGE is pen 4's, RED is pen 0's and
     * GREEN is palette entry 4's.
     */
    private static final int ORANGE = 0xFFFF9800, RED = 0xFFF44336, GREEN = 0xFF4CAF50;

    /**
     * Taps the pen at this index in the pen strip, then advances the clock 300 ms so the work the
     * tap schedules has run before the caller draws or asserts.
     */
    private static PenView pen(PaintingActivity activity, int index) {
        PenView pen = (PenView) ((LinearLayout) activity.findViewById(R.id.pen_linear)).getChildAt(index);
        pen.performClick();
        run(300);
        return pen;
    }

    private static int icon(PaintingActivity activity, int id) {
        // Returns the resource id the ImageView's current drawable was created from, so button
        // icon states can be compared with drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the private isOpen flag by reflection. If the field is renamed, getDeclaredField
     * throws NoSuchFieldException.
     */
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
        // A stroke whose start and end are the same point acts as a tap, and it colours (180, 250)
        // orange. The camera button is enabled afterwards.
        stroke(activity, 180, 250, 180, 250);
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertTrue(activity.findViewById(R.id.camera).isEnabled());
        pen(activity, 0);
        stroke(activity, 60, 300, 300, 300);
        assertEquals(RED, colorAt(activity, 180, 300));

        // Undo removes the most recent step first: the red line goes while the orange stays, and
        // redo gets its active icon.
        click(activity, R.id.undo);
        assertEquals(0, colorAt(activity, 180, 300));
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertEquals(R.drawable.ic_redo_selector, icon(activity, R.id.redo));
        click(activity, R.id.undo);
        assertEquals(0, colorAt(activity, 180, 250));
        // After two undos nothing is left: the undo icon shows as disabled, and a direct undo()
        // then returns 1.
        assertEquals(R.drawable.ic_undo_disable, icon(activity, R.id.undo));
        assertEquals(1, painting.undo());

        // Redo brings back only the orange step, which re-enables undo.
        click(activity, R.id.redo);
        assertEquals(ORANGE, colorAt(activity, 180, 250));
        assertEquals(R.drawable.ic_undo_selector, icon(activity, R.id.undo));
        stroke(activity, 60, 100, 300, 100);
        // The new stroke at y 100 leaves nothing to redo: a direct redo() returns 1, and the
        // undone red line stays gone.
        assertEquals(1, painting.redo());
        assertEquals(0, colorAt(activity, 180, 300));
    }

    @Test
    public void aPenTapRaisesItWithItsBrushAndThePaletteColoursTheRaisedPen() throws Exception {
        PaintingActivity activity = open(true, R.raw.house, null);
        PenView crayon = (PenView) ((LinearLayout) activity.findViewById(R.id.pen_linear)).getChildAt(0);
        // Pen 0 is already raised when the activity opens.
        assertTrue(raised(crayon));
        PenView marker = pen(activity, 3);
        assertTrue(raised(marker));
        assertFalse(raised(crayon));
        ColorSelectorView palette = activity.findViewById(R.id.color_selector);
        // With the marker raised, palette position 8 shows its check mark and position 1 hides it.
        assertEquals(ImageView.VISIBLE, palette.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.color_checked).getVisibility());
        assertEquals(ImageView.INVISIBLE, palette.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.color_checked).getVisibility());

        palette.findViewHolderForAdapterPosition(4).itemView.performClick();
        // A palette tap recolours only the raised pen, so the crayon keeps red.
        assertEquals(GREEN, marker.getColor());
        assertEquals(RED, crayon.getColor());
        stroke(activity, 60, 300, 300, 300);
        assertEquals(GREEN, colorAt(activity, 180, 300));

        // measured again at the same height, the pen keeps its width of two thirds of it
        marker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(marker.getHeight(), View.MeasureSpec.EXACTLY));
        // The division is integer division, so for example a height of 100 gives a width of 66.
        assertEquals(marker.getHeight() * 2 / 3, marker.getMeasuredWidth());
    }

    @Test
    public void theEraserRestoresTheCanvasAsAStepOfItsOwn() {
        PaintingActivity activity = open(true, R.raw.house, null);
        stroke(activity, 60, 300, 300, 300);
        pen(activity, 5);
        stroke(activity, 60, 300, 300, 300);
        // Pen 5 drawn over the red line leaves a pixel whose green channel is above 250, which red
        // 0xF44336 (green 0x43) cannot give.
        assertTrue(Color.green(colorAt(activity, 180, 300)) > 250);
        // Undoing the eraser pass alone brings the red back, and redo applies the pass again.
        click(activity, R.id.undo);
        assertEquals(RED, colorAt(activity, 180, 300));
        click(activity, R.id.redo);
        assertNotEquals(RED, colorAt(activity, 180, 300));

        PaintingView painting = activity.findViewById(R.id.painting_view);
        // Switches back to a crayon directly on the view rather than through the pen strip.
        painting.setEraserMode(false);
        painting.setBrushName(Crayon.class.getName());
        stroke(activity, 60, 200, 300, 200);
        click(activity, R.id.undo);
        click(activity, R.id.redo);
        // An undo and redo round trip of the crayon stroke leaves it red.
        assertEquals(RED, colorAt(activity, 180, 200));

        // the screen is left, and a late redraw of the released layers draws nothing
        painting.release();
        // Only that no exception is thrown is checked here.
        painting.draw(new Canvas(Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aStrokeBegunBesideTheZoomedPaintingStartsUnderTheFinger() {
        PaintingActivity activity = open(true, R.raw.house, null);
        PaintingView painting = activity.findViewById(R.id.painting_view);
        painting.setScaleX(2);
        painting.setScaleY(2);
        // Scaling about the default centre pivot puts the left edge at 300 − w/2 for a width w, so
        // the edge at 120 matches a painting 360 px wide.
        painting.setTranslationX(300);
        // the painting's left edge now lies at x 120 of its layout, and y its middle row
        int y = painting.getTop() + 180;
        // The stroke goes to the parent, starting at x 60, left of the painting's edge at 120, and
        // ending inside it at 200.
        stroke((View) painting.getParent(), 60, y, 200, y);
        // Layout x 200 maps to painting x (200 − 120) / 2 = 40, so column 20 lies between the edge
        // and the stroke's end and must be red.
        assertEquals(RED, colorAt(activity, 20, 180));
        // the line begins beside the painting, not half way to a first point mapped as unzoomed
        assertEquals(0, colorAt(activity, 3, (y / 2 + 180) / 2));
    }
}
