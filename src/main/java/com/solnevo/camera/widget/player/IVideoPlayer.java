/*
 * Declares a single callback that receives a video's frame, visible-area and sample-aspect-ratio
 * sizes.
 */
package com.solnevo.camera.widget.player;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
