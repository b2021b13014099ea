/*
 * Stand-in for the vendor's native RTSP player: there is no decoder here, so nothing is drawn.
 * start() asks the RTSP server of the data source to PLAY it (on its own thread) and reports
 * STARTED, or the error, to the listener; stop() ends the session.
 */
package com.selnelor.camplayer;

import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;

public class HiCamPlayer {

    public enum HiCamPlayerState { IDLE, PREPARED, STARTED, STOPPED, ERROR }

    public interface HiCamPlayerStateListener {
        void onASRChange(HiCamPlayer player);

        void onBufferingUpdate(HiCamPlayer player, int percent);

        void onError(HiCamPlayer player, String msg, int extra);

        void onFinish(HiCamPlayer player);

        void onStateChange(HiCamPlayer player, HiCamPlayerState state);
    }

    private volatile HiCamPlayerStateListener listener;
    private String url;
    private volatile Socket session;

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
        String source = url;
        new Thread(() -> {
            try {
                URI uri = URI.create(source);
                Socket s = new Socket(uri.getHost(), uri.getPort() < 0 ? 554 : uri.getPort());
                session = s;
                s.getOutputStream().write(("PLAY " + source + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes());
                String status = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                if (status == null || !status.contains(" 200 ")) throw new IOException(String.valueOf(status));
                HiCamPlayerStateListener l = listener;
                if (l != null) l.onStateChange(this, HiCamPlayerState.STARTED);
            } catch (Exception e) {
                HiCamPlayerStateListener l = listener;
                if (l != null) {
                    l.onStateChange(this, HiCamPlayerState.ERROR);
                    l.onError(this, e.toString(), 0);
                }
            }
        }).start();
    }

    public void stop() {
        try {
            if (session != null) session.close();
        } catch (IOException ignored) {
        }
        session = null;
    }

    public void reset() {
        url = null;
    }

    public void release() {
        listener = null;
    }
}
