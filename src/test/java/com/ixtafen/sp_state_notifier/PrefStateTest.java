/*
 * A Robolectric test checks PrefState. A stored preference value wins over the initial value; if
 * none is stored, the initial value is saved. setValue writes at once from any thread, while
 * callbacks run later on the main thread, once per change.
 */
package com.ixtafen.sp_state_notifier;

import android.content.Context;
import android.os.Looper;

import com.ixtafen.notifier.CallInvoker;
import com.ixtafen.shared_preferences.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefStateTest {

    @Test
    public void getLoadsOrSavesTheInitialValueAndSetWritesAndNotifiesOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpHelper.putInt(context, "stored", 7);
        // The stored 7 wins over the initial value 1.
        assertEquals(7, (int) new PrefState<>(context, "stored", 1).getValue());
        PrefState<Integer> state = new PrefState<>(context, "count", 5);
        assertEquals(5, (int) state.getValue());
        // By the first read, the initial value 5 has been saved to preferences.
        assertEquals(5, SpHelper.getInt(context, "count", 0));

        List<String> calls = new ArrayList<>();
        state.getCallbacks().add((CallInvoker<Integer>) (value, sender, args) ->
                calls.add(value + (sender == state ? " state " : " ? ") + (Looper.myLooper() == Looper.getMainLooper())));
        Thread worker = new Thread(() -> state.setValue(9));
        worker.start();
        worker.join();
        // The same value 9, set again after the worker's write, must not add a second callback.
        state.setValue(9);
        // The preference write is synchronous, so it is visible before the looper runs.
        assertEquals(9, SpHelper.getInt(context, "count", 0));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("9 state true"), calls);
        // A new PrefState on the same key reads 9, not its initial 5.
        assertEquals(9, (int) new PrefState<>(context, "count", 5).getValue());
    }
}
