/*
 * Receives the current value of a count-up timer, once per tick.
 */
package com.solnevo.camera.core;

public interface CountCallback {
	void countTimer(int count);
}
