/*
 * A Robolectric test checks that MainHandler's posts from a worker run on the main thread: an
 * immediate post runs at the next idle, and a post delayed by 1000 ms runs only after the looper's
 * clock moves on by a second.
 */
package com.ixtafen.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

    @Test
    public void postsFromAWorkerRunOnTheMainThreadInTime() throws Exception {
        List<String> ran = new ArrayList<>();
        Thread worker = new Thread(() -> {
            MainHandler.Companion.postToMainDelayed(() -> ran.add("delayed " + (Looper.myLooper() == Looper.getMainLooper())), 1000);
            MainHandler.postToMain(() -> ran.add("now " + (Looper.myLooper() == Looper.getMainLooper())));
        });
        worker.start();
        worker.join();
        // Nothing runs on the worker itself.
        assertEquals("[]", ran.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // An idle runs only tasks that are due, so the delayed one is still waiting.
        assertEquals("[now true]", ran.toString());
        // Moving the clock on by one second makes the 1000 ms post due, and it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[now true, delayed true]", ran.toString());
    }
}
