/*
 * Single-method callback receiving a URL and a long speed value.
 */
package com.solnevo.camera.amba;

public interface DownBitmapEvent {
	public void onSCEvent(String url, long speed);
}
