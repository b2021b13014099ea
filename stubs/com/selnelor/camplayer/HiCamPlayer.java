/*
 * Stand-in for the vendor's native RTSP player: there is no decoder here, so start() reports an
 * error to the listener and nothing is drawn.
 */
package com.selnelor.camplayer;

import android.view.SurfaceHolder;

public class HiCamPlayer {

    public enum HiCamPlayerState { IDLE, PREPARED, STARTED, STOPPED, ERROR }

    public interface HiCamPlayerStateListener {
        void onASRChange(HiCamPlayer player);

        void onBufferingUpdate(HiCamPlayer player, int percent);

        void onError(HiCamPlayer player, String msg, int extra);

        void onFinish(HiCamPlayer player);

        void onStateChange(HiCamPlayer player, HiCamPlayerState state);
    }

    private HiCamPlayerStateListener listener;
    private String url;

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setHiCamPlayerListener(HiCamPlayerStateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void prepare() {
    }

    public void start() {
        if (listener != null) {
            listener.onStateChange(this, HiCamPlayerState.ERROR);
            listener.onError(this, "no RTSP player for " + url, 0);
        }
    }

    public void stop() {
    }

    public void reset() {
        url = null;
    }

    public void release() {
        listener = null;
    }
}
