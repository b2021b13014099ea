/*
 * Repeats a task on a Handler every interval and passes it a tick counter that start() can seed,
 * advance and wrap, and that stop() resets to 0.
 */
package com.solnevo.camera.gpsparser

import android.os.Handler

class Timer(
    private val task: (Int) -> Unit,
    private val interval: Long
) : Runnable {

    private var time = 0
    private var count = false
    private var maxTime = -1

    override fun run() {
        if (count) {
            time++
        }
        // With start(3, 5) the task sees 4, then 0, 1, 2, because time increments before the wrap
        // check.
        if (maxTime != -1 && time >= maxTime) {
            time = 0
        }
        task.invoke(time)
        // Clears pending posts first, so only one tick stays queued even after repeated start()
        // calls.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this, interval)
    }

    val handler = Handler()
    fun start(time: Int = -1, max: Int = -1) {
        maxTime = max
        count = time >= 0
        if (time >= 0) {
            this.time = time
        }
        handler.post(this)
    }

    fun stop() {
        time = 0
        task.invoke(time)
        count = false
        handler.removeCallbacksAndMessages(null)
    }
}
