/*
 * A test checks MainThreadHandler.Companion.runOnMainThread. Called on the main thread, it runs
 * the block at once. Called from a worker, it posts the block, which then runs only when the main
 * looper is idled, and on the main thread.
 */
package com.ixtafen.remote_config.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainThreadHandlerTest {

    @Test
    public void runOnMainThreadRunsAtOnceOnTheMainThreadAndIsQueuedFromAWorker() throws Exception {
        List<String> ran = new ArrayList<>();
        MainThreadHandler.Companion.runOnMainThread(() -> {
            ran.add("main");
            // Java must return Unit.INSTANCE for the Kotlin function type.
            return Unit.INSTANCE;
        });
        assertEquals("[main]", ran.toString());
        Thread worker = new Thread(() -> MainThreadHandler.Companion.runOnMainThread(() -> {
            ran.add("worker, run on main " + (Looper.myLooper() == Looper.getMainLooper()));
            return Unit.INSTANCE;
        }));
        worker.start();
        worker.join();
        // The worker has finished, but its block is still waiting in the main looper's queue.
        assertEquals("[main]", ran.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[main, worker, run on main true]", ran.toString());
    }
}
