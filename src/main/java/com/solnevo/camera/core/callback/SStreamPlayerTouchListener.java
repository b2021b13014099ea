/*
 * Left and right touch callbacks, each given the current playback position.
 */
package com.solnevo.camera.core.callback;

/**
 * 视频控制左右触摸事件，前进后退 VR化模式适用
 */
public interface SStreamPlayerTouchListener {
    void touchToRight(int currentPosition);

    void touchToLeft(int currentPosition);
}
