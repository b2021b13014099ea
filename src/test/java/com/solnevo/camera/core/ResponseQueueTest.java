/*
 * Checks ResponseQueue, which holds listeners by an int key and hands each reply, through the main
 * looper, to the oldest listener waiting on that key. When the queue's timeout passes without a
 * reply, here 1000 ms, it fails that listener with onResponseError. The tests move the looper
 * clock by hand to step across that timeout.
 */
package com.solnevo.camera.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** ResponseQueue: a reply goes to the request of its key; a request without one times out, and a late reply is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ResponseQueueTest {
    /**
     * Each entry is prefixed with the listener's name, so one shared list shows which listener got
     * what and in what order.
     */
    private static TimeOutResponseListener<String> into(String name, List<String> got) {
        return new TimeOutResponseListener<String>() {
            public void onResponseSuccess(String data) { got.add(name + ":" + data); }
            public void onResponseError() { got.add(name + ":error"); }
        };
    }

    @Test
    public void repliesMatchTheirKeyAndUnansweredRequestsTimeOut() {
        ResponseQueue<String> queue = new ResponseQueue<>(1000);
        List<String> got = new ArrayList<>(), all = new ArrayList<>();
        // The callback sees every reply, whether or not a listener was waiting for it.
        queue.setCallback(all::add);
        queue.add(5, into("five", got));
        queue.add(6, into("six", got));
        queue.response(6, "b");
        ShadowLooper.idleMainLooper();
        assertEquals("[six:b]", got.toString());
        // At 999 ms after the requests, key 5 is still within its timeout; one more millisecond
        // reaches 1000 and fires its error.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals("[six:b]", got.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[six:b, five:error]", got.toString());
        queue.response(5, "late");
        ShadowLooper.idleMainLooper();
        assertEquals("[six:b, five:error]", got.toString());
        assertEquals("[b, late]", all.toString());          // every reply still reaches the camera's own callback
    }

    @Test
    public void twoRequestsOfOneKeyGetTheirRepliesInTurn() {
        ResponseQueue<String> queue = new ResponseQueue<>(1000);
        List<String> got = new ArrayList<>();
        queue.add(1, into("first", got));
        // Two listeners on one key are served first in, first out: "a" goes to first and "b" to
        // second.
        queue.add(1, into("second", got));
        queue.response(1, "a");
        queue.response(1, "b");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("[first:a, second:b]", got.toString());
    }
}
