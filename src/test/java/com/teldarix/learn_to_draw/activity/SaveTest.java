/*
 * Tests saving a painting and what a saved work leads to: the works list, sharing, continuing, the
 * order of works, the rating prompt and leaving with unsaved strokes. Each test drives a
 * PaintingActivity through PaintingDriver, whose open, stroke and click run the main looper in
 * small steps so the screen's other threads can finish. startHome() builds the home screen and
 * returns its works map. The tests read that map again after later saves and expect it to show
 * them. save() taps the camera button and waits past any progress dialog for the next dialog.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.shared_preferences.SpHelper;
import com.teldarix.learn_to_draw.dialog.SaveDialog;
import com.teldarix.learn_to_draw.fluorescence_christmas.WorkItemImageView;
import com.teldarix.learn_to_draw.view.PaintingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import howtodraw.learntodraw.glow.joy.R;

import static com.teldarix.learn_to_draw.activity.PaintingDriver.click;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.colorAt;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.open;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.run;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.runUntil;
import static com.teldarix.learn_to_draw.activity.PaintingDriver.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /** Home reads the works map on a worker thread after its first layout. */
    static HashMap<String, ArrayList<String>> startHome() {
        // The old map is compared by identity. The wait ends once home has swapped in a newly read
        // map, or after runUntil's 500 rounds of 20 ms, 10000 ms of looper time.
        HashMap<String, ArrayList<String>> before = MainActivity.getSvgMap();
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> MainActivity.getSvgMap() != before);
        return MainActivity.getSvgMap();
    }

    private static Dialog save(PaintingActivity activity) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.camera);
        // The condition skips both the dialog seen before and the ProgressDialog shown while the
        // work is written. If no other dialog comes within the limit, the earlier one is returned.
        runUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        // The message is read from the first child of the dialog's content container; a cast error
        // follows if that child is not a TextView.
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0)).getText().toString();
    }

    private static String name(String path) {
        // For files/images/222.png this gives 222, the work's name, which names its folder and is
        // passed as the painting extra.
        return new File(path).getName().replace(".png", "");
    }

    @Test
    public void aSavedWorkIsListedInMyWorksAndContinuesWithItsPixels() {
        HashMap<String, ArrayList<String>> works = startHome();
        PaintingActivity activity = open(true, R.raw.house, null);
        // A horizontal stroke along y 300 from x 60 to x 300 covers the point (180, 300) checked
        // after the work is reopened.
        stroke(activity, 60, 300, 300, 300);
        Dialog dialog = save(activity);
        assertTrue(dialog instanceof SaveDialog);
        // The new work is at index 0 of the house list. Its image, and the color and track files
        // in a folder named after it, must all exist.
        String image = works.get("house").get(0);
        String work = name(image);
        assertTrue(new File(image).exists());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, work + "/color").exists());
        assertTrue(new File(files, work + "/track").exists());

        // More shares the image through a chooser. The stream Uri points to the work's png under
        // the file provider's images path.
        dialog.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://howtodraw.learntodraw.glow.joy.fileprovider/images/" + work + ".png", shared.toString());
        // The negative button leads to the works screen, which is built here from the Intent the
        // painting screen started.
        dialog.findViewById(R.id.dialog_negative).performClick();
        WorksActivity myWorks = Robolectric.buildActivity(WorksActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        run(100);
        RecyclerView list = myWorks.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.share).performClick();
        // The share target answers with a toast saying its app is not installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.facebook).performClick();
        assertEquals(myWorks.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
        // Tapping the work's image continues it under its name. The new screen gets the same 2000
        // ms that open() gives, so it can load the stored pixels.
        list.getChildAt(0).findViewById(R.id.work_image).performClick();
        Intent continued = shadowOf(myWorks).getNextStartedActivity();
        assertEquals(work, continued.getStringExtra("painting"));
        PaintingActivity again = Robolectric.buildActivity(PaintingActivity.class, continued).setup().get();
        run(2000);
        // (180, 300) lies on the earlier stroke, so the reloaded colour bitmap holds that stroke's
        // colour. One track pixel must also match the first screen's.
        assertEquals(0xFFF44336, colorAt(again, 180, 300));
        assertEquals(((PaintingView) activity.findViewById(R.id.painting_view)).getTrackBitmap().getPixel(99, 250),
                ((PaintingView) again.findViewById(R.id.painting_view)).getTrackBitmap().getPixel(99, 250));
    }

    @Test
    public void aWorkFrameIsDrawnBeforeItsImageIsSet() {
        WorkItemImageView frame = new WorkItemImageView(RuntimeEnvironment.getApplication());
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The frame is measured and laid out at 400 by 200 with no image set; drawing must still
        // give an opaque black pixel at (200, 90).
        frame.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        assertEquals(0xFF000000, bitmap.getPixel(200, 90));
    }

    @Test
    public void aNewWorkGoesFirstAndAResaveMovesItsWorkToTheFront() {
        HashMap<String, ArrayList<String>> works = startHome();
        PaintingActivity first = open(true, R.raw.house, null);
        // Two works of the same drawing are saved from two screens. Saving the first screen again
        // must swap them, so the resaved work moves to index 0 and is not added as a third.
        save(first);
        PaintingActivity second = open(true, R.raw.house, null);
        save(second);
        // A copy is taken because the map's list is read again after the next save.
        List<String> order = new ArrayList<>(works.get("house"));
        assertEquals(2, order.size());
        save(first);
        assertEquals(Arrays.asList(order.get(1), order.get(0)), works.get("house"));
    }

    @Test
    public void theThirdSaveAsksForARatingBeforeTheSaveDialog() throws Exception {
        PaintingActivity activity = open(true, R.raw.house, null);
        // isEvaluate is private, so it is called by reflection. The test treats each call as one
        // save, and the prompt falls on saves 3, 6, 12, 24, 48 and 96, doubling after the third.
        Method isEvaluate = PaintingActivity.class.getDeclaredMethod("isEvaluate");
        isEvaluate.setAccessible(true);
        List<Integer> asked = new ArrayList<>();
        for (int save = 1; save <= 100; save++) {
            if ((Boolean) isEvaluate.invoke(activity)) {
                asked.add(save);
            }
        }
        assertEquals(Arrays.asList(3, 6, 12, 24, 48, 96), asked);

        // With the stored counter at 2 the next save is the third, so the rating dialog comes
        // first. Accepting it opens the store page, and the save dialog follows.
        SpHelper.putInt(activity, "counter", 2);
        Dialog rating = save(activity);
        assertEquals(activity.getString(R.string.evaluate), text(rating));
        rating.findViewById(R.id.dialog_positive).performClick();
        assertEquals("market://details?id=howtodraw.learntodraw.glow.joy", shadowOf(activity).getNextStartedActivity().getDataString());
        run(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveDialog);
    }

    @Test
    public void backWithUnsavedStrokesAsksWhetherToSave() {
        PaintingActivity activity = open(true, R.raw.house, null);
        stroke(activity, 60, 300, 300, 300);
        // Back after an unsaved stroke asks whether to save; declining finishes the activity.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.is_save_draw), text(ask));
        ask.findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
    }
}
