/*
 * Declares a callback that is handed player events as integer codes.
 */
package com.solnevo.camera.widget.player;

/**
 * 播放器事件监听器
 */
public interface PlayerEventListener {
    void playerEvent(int event);
}
