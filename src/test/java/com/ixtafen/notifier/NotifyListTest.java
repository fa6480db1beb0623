package com.ixtafen.notifier;

import android.os.Looper;

import com.ixtafen.sp_state_notifier.PrefState;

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
public class NotifyListTest {
    private final List<String> calls = new ArrayList<>();

    private void call(String name, Object... args) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        calls.add(args.length == 0 ? name : name + Arrays.toString(args));
    }

    private final StateListener<String> listener = new StateListener<String>() {
        public void onReset() { call("reset"); }
        public void onRangeChanged(int start, int count) { call("rangeChanged", start, count); }
        public void onItemChanged(int index, String value) { call("itemChanged", index, value); }
        public void onRangeRemoved(int start, int count) { call("rangeRemoved", start, count); }
        public void onItemRemoved(int index) { call("itemRemoved", index); }
        public void onItemInserted(int index, String value) { call("itemInserted", index, value); }
        public void onClear() { call("clear"); }
        public void onComplete() { call("complete"); }
    };

    private List<String> drain() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>(calls);
        calls.clear();
        return out;
    }

    @Test
    public void changesReachListenersLaterOnTheMainThread() throws Exception {
        NotifyList<String> list = new NotifyList<>();
        list.addListener(listener);
        Thread worker = new Thread(() -> list.add("a"));
        worker.start();
        worker.join();
        assertEquals(Arrays.asList(), calls);
        assertEquals(Arrays.asList("itemChanged[0, a]", "clear"), drain());

        list.addAll(Arrays.asList("b", "c"));
        list.set(0, "z");
        assertEquals(Arrays.asList("rangeRemoved[1, 2]", "itemInserted[0, z]"), drain());
        list.move(0, 2, null);
        assertEquals(Arrays.asList("b", "c", "z"), list);
        assertEquals(Arrays.asList("itemRemoved[0]", "itemChanged[2, z]", "rangeChanged[0, 2]"), drain());

        list.remove("b");
        list.removeAt(0);
        list.remove("z");
        assertEquals(Arrays.asList("itemRemoved[0]", "complete", "itemRemoved[0]", "complete", "itemRemoved[0]", "complete"), drain());

        // A listener removed before the posted call runs is skipped.
        list.add("d");
        list.removeListener(listener);
        list.notifyAllData();
        assertEquals(Arrays.asList(), drain());
    }

    @Test
    public void prefStateNotifiesItsCallbacksOnTheMainThreadAfterAWrite() {
        PrefState<Integer> state = new PrefState<>(RuntimeEnvironment.getApplication(), "count", 0);
        CallInvoker<Integer> invoker = (value, sender, args) -> call("changed", value, sender == state);
        state.getCallbacks().add(invoker);
        state.setValue(3);
        assertEquals(Arrays.asList(), calls);
        assertEquals(Arrays.asList("changed[3, true]"), drain());
        state.setValue(3);
        state.setValue(4);
        state.getCallbacks().remove(invoker);
        assertEquals(Arrays.asList(), drain());
    }
}
