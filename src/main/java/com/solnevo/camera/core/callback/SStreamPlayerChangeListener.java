/*
 * Single callback that reports whether the VR player's playback has finished.
 */
package com.solnevo.camera.core.callback;

/**
 * VR播放器播放结束监听器
 */
public interface SStreamPlayerChangeListener {
    void isFinish(boolean finished);
}
