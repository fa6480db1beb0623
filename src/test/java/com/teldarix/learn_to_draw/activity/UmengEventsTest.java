/*
 * Checks that actions on the home and painting screens are logged as analytics events, by reading
 * what Robolectric captured under the MobclickAgent log tag. The test clicks the home buttons,
 * then takes a painting through its steps to colouring and a save, idling the main looper between
 * steps so posted work runs. Events are matched as whole lines in the joined log.
 */
package com.teldarix.learn_to_draw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import howtodraw.learntodraw.glow.joy.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest {

    private static String umengLog() {
        StringBuilder sb = new StringBuilder();
        // Each message becomes one line ending in a newline, so a check for onEvent undo cannot
        // match a longer event name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theScreensEventsReachUmeng() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling for zero time still runs the tasks already due, such as work posted after the
        // first layout.
        idle(0);
        for (int id : new int[]{R.id.learn, R.id.color, R.id.my_work, R.id.no_ad}) {
            home.findViewById(id).performClick();
        }
        // trackResume after the first layout: release builds (logging off) keep Umeng's debug mode off
        assertTrue(umengLog(), umengLog().contains("setDebugMode false\nsetScenarioType E_UM_NORMAL\nonResume MainActivity\n"
                + "onEvent home_learn\nonEvent home_color\nonEvent home_mywork\nonEvent home_noad\n"));

        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintingActivity.class)
                .putExtra("colorMode", false).putExtra("resId", R.raw.house).putExtra("resName", "house");
        PaintingActivity painting = Robolectric.buildActivity(PaintingActivity.class, intent).setup().get();
        // The painting screen gets two seconds to load before the buttons are clicked, and each
        // click then gets three.
        idle(2);
        for (int id : new int[]{R.id.nextstep, R.id.undo, R.id.redo, R.id.draw_pen_2}) {
            painting.findViewById(id).performClick();
            idle(3);
        }
        // the drawing's steps, up to the "go colouring" button
        for (int i = 0; i < 10 && !umengLog().contains("to_color"); i++) {
            painting.findViewById(R.id.nextstep).performClick();
            idle(3);
        }
        painting.findViewById(R.id.camera).performClick();
        // the work is written on a worker thread before the save dialog opens
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) == null; i++) {
            // A real sleep lets the other thread progress, and idling runs what it posted. The
            // loop ends when the latest dialog has a positive button, or after 100 tries of 50 ms.
            Thread.sleep(50);
            idle(0);
        }
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialog_positive).performClick();

        String log = umengLog();
        // Each expected event must appear on a line of its own; a failure message shows the whole
        // log.
        for (String event : new String[]{"pencil_draw", "start_draw", "undo", "redo", "eraser", "next_step",
                "to_color", "crayon", "camera", "save_new_work"}) {
            assertTrue(event + " in " + log, log.contains("onEvent " + event + "\n"));
        }
    }
}
