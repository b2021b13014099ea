/*
 * Notified when a countdown starts, at each remaining count, and when it stops.
 */
package com.solnevo.camera.core;

public interface CountDownCallback {

	void onStartCountdwon();

	void onCountDown(int count);

	void onStopCountdown();
}
