/*
 * Tests the screen that lists what to paint, built through Robolectric in colouring or learning
 * mode. list() builds that screen and gives the main looper 100 ms. tap() clicks a child of the
 * RecyclerView and returns the Intent the activity started, or null when the click started none.
 * showsTheOutline() renders one list item into an offscreen bitmap and checks for one exact pixel
 * value, which the tests take as the sign that the outline is drawn. The saved-works test writes a
 * works map to disk and loads it through the home screen before it opens the list.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.fluorescence_christmas.ListItemImageView;
import com.teldarix.learn_to_draw.util.SvgMapStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import howtodraw.learntodraw.glow.joy.R;

import static com.teldarix.learn_to_draw.activity.PaintingDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaintingListActivityTest {

    /**
     * setup() takes the activity through create, start and resume. The extra 100 ms of looper time
     * lets work posted during setup run before the tests read the RecyclerView's children.
     */
    private static PaintingListActivity list(boolean colorMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintingListActivity.class).putExtra("colorMode", colorMode);
        PaintingListActivity activity = Robolectric.buildActivity(PaintingListActivity.class, intent).setup().get();
        run(100);
        return activity;
    }

    /**
     * position indexes the laid-out children, not the adapter, so it only reaches items that are
     * on screen. getNextStartedActivity takes the recorded start off the queue, and it is null
     * when the click opened a dialog instead.
     */
    private static Intent tap(PaintingListActivity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean showsTheOutline(View item) {
        // The bitmap matches the item's laid-out size, so the item must already be laid out; a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // One exactly matching pixel is enough. An edge blended into another shade does not count.
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFF9E9E9E);
    }

    @Test
    public void theDrawingsAndTheBlankCanvasAreListedAndOpened() {
        PaintingListActivity activity = list(true);
        RecyclerView items = activity.findViewById(R.id.list);
        // Colouring mode lists three items. The learning list below has a fourth, the blank canvas
        // at position 3.
        assertEquals(3, items.getChildCount());
        assertTrue(showsTheOutline(items.getChildAt(0)));

        // Position 2 opens the flower drawing. The Intent carries the mode, the raw resource id
        // and the resource's entry name as resName.
        Intent flower = tap(activity, 2);
        assertEquals(PaintingActivity.class.getName(), flower.getComponent().getClassName());
        assertTrue(flower.getBooleanExtra("colorMode", false));
        assertEquals(R.raw.flower, flower.getIntExtra("resId", 0));
        assertEquals("flower", flower.getStringExtra("resName"));

        // the blank canvas is for learning only: colouring mode opens a drawing or a painting
        PaintingListActivity learn = list(false);
        RecyclerView learnItems = learn.findViewById(R.id.list);
        assertEquals(4, learnItems.getChildCount());
        assertFalse(showsTheOutline(learnItems.getChildAt(3)));
        // The blank canvas is opened with resId -1 instead of a resource.
        assertEquals(-1, tap(learn, 3).getIntExtra("resId", 0));
    }

    @Test
    public void aBitmapAlphaOfZeroHidesTheDrawing() {
        ListItemImageView item = (ListItemImageView) ((RecyclerView) list(true).findViewById(R.id.list)).getChildAt(0);
        // With alpha 0 there must be no outline pixel at all, so the same check that passes for
        // item 0 in the first test now fails.
        item.setBitmapAlpha(0);
        assertFalse(showsTheOutline(item));
    }

    @Test
    public void aDrawingWithSavedWorksOffersToContinueTheNewestOrStartAnew() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        // Paths are listed newest first: 222 is at index 0, so continuing expects the painting
        // named 222.
        map.put("house", new ArrayList<>(Arrays.asList(files + "/images/222.png", files + "/images/111.png")));
        // The map is written to files/svg_map. startHome then waits until home has read it, and
        // the equality confirms the round trip before the list uses it.
        SvgMapStore.saveMap(map, new File(files, "svg_map").getAbsolutePath());
        assertEquals(map, SaveTest.startHome());

        PaintingListActivity activity = list(false);
        // A drawing with saved works opens a dialog instead of starting an activity, so no Intent
        // is recorded.
        assertNull(tap(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue_).performClick();
        Intent continued = shadowOf(activity).getNextStartedActivity();
        // Continuing opens the work in colouring mode even though the list is in learning mode.
        // The painting extra is the file name without its folder or .png.
        assertTrue(continued.getBooleanExtra("colorMode", false));
        assertEquals("222", continued.getStringExtra("painting"));
        assertFalse(dialog.isShowing());

        tap(activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.renew).performClick();
        Intent anew = shadowOf(activity).getNextStartedActivity();
        // Starting anew keeps learning mode, passes the house resource and leaves the painting
        // extra empty.
        assertFalse(anew.getBooleanExtra("colorMode", true));
        assertEquals(R.raw.house, anew.getIntExtra("resId", 0));
        assertNull(anew.getStringExtra("painting"));
    }
}
