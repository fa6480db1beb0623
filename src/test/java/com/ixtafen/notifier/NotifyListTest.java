/*
 * Robolectric tests check that NotifyList and PrefState report changes to their listeners only
 * when the main looper runs, even when the change comes from a worker thread, and in the order
 * shown. A dynamic proxy stands in for StateListener and records each call, with its method name
 * and arguments, through call. call also asserts that it runs on the main thread. drain idles the
 * looper, returns what was recorded and clears the record.
 */
package com.ixtafen.notifier;

import android.os.Looper;

import com.ixtafen.sp_state_notifier.PrefState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyListTest {
    /**
     * Only the proxy and the callback write to this list, and only on the main thread.
     */
    private final List<String> calls = new ArrayList<>();

    private void call(String name, Object... args) {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        // A call with no arguments is recorded by its bare name, such as onStart;
        // onItemInserted(0, "a") becomes "onItemInserted[0, a]".
        calls.add(args == null || args.length == 0 ? name : name + Arrays.toString(args));
    }

    @SuppressWarnings("unchecked")
    private final StateListener<String> listener = (StateListener<String>) Proxy.newProxyInstance(
            StateListener.class.getClassLoader(), new Class<?>[]{StateListener.class}, (proxy, method, args) -> {
                // equals, hashCode and toString are answered by the test instance and not
                // recorded, so the proxy can sit in listener collections.
                if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                call(method.getName(), args);
                return null;
            });

    private List<String> drain() {
        // Posted notifications run first, then the record is copied and cleared.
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
        // The first add, made on a worker, arrives as onItemInserted and then onStart.
        assertEquals(Arrays.asList("onItemInserted[0, a]", "onStart"), drain());

        list.addAll(Arrays.asList("b", "c"));
        list.set(0, "z");
        // Two items added at the end arrive as one range insert at index 1, count 2.
        assertEquals(Arrays.asList("onRangeInserted[1, 2]", "onItemChanged[0, z]"), drain());
        list.move(0, 2, null);
        assertEquals(Arrays.asList("b", "c", "z"), list);
        // A move from 0 to 2 arrives as a removal at 0, an insertion at 2, and then onItemMoved.
        assertEquals(Arrays.asList("onItemRemoved[0]", "onItemInserted[2, z]", "onItemMoved[0, 2]"), drain());

        list.remove("b");
        list.removeAt(0);
        list.remove("z");
        // From [b, c, z], each of the three removals is followed by onComplete.
        assertEquals(Arrays.asList("onItemRemoved[0]", "onComplete", "onItemRemoved[0]", "onComplete", "onItemRemoved[0]", "onComplete"), drain());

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
        // Writing the same value 3 again, then 4, yields nothing, because the invoker is removed
        // before the posted calls run.
        state.setValue(3);
        state.setValue(4);
        state.getCallbacks().remove(invoker);
        assertEquals(Arrays.asList(), drain());
    }
}
