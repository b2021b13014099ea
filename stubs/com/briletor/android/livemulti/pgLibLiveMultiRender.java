/*
 * Stand-in for the vendor P2P live SDK's renderer (its native library can't be had here).
 * Keeps the listener and the peers asked for; it reaches no server or camera, so no event is
 * ever reported and every call that would go to a peer does nothing.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

public class pgLibLiveMultiRender {

    public interface OnEventListener {
        void event(String action, String data, String peer);
    }

    private OnEventListener listener;
    private final Set<String> peers = new HashSet<>();

    public int Initialize(String user, String pass, String svrAddr, String relayAddr, int p2pTryTime,
                          String initParam, Context context) {
        return context == null ? 1 : 0;
    }

    public void SetEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void Clean() {
        peers.clear();
    }

    public void LanScanStart() {
    }

    public int Connect(String peer) {
        peers.add(peer);
        return 0;
    }

    public void Disconnect(String peer) {
        peers.remove(peer);
    }

    public int VideoStart(String peer, int mode, String param, SurfaceView view) {
        return peers.contains(peer) ? 0 : 1;
    }

    public void VideoStop(String peer, int mode) {
    }

    public void AudioStop(String peer, int mode) {
    }

    public int MessageSend(String peer, String msg) {
        return peers.contains(peer) ? 0 : 1;
    }

    public int FileGetRequest(String peer, String localPath, String remotePath) {
        return peers.contains(peer) ? 0 : 1;
    }

    public void FileCancel(String peer) {
    }

    public int VideoCamera(String peer, int mode, String path) {
        return peers.contains(peer) ? 0 : 1;
    }

    public int RecordStart(String peer, String path, int video, int audio) {
        return peers.contains(peer) ? 0 : 1;
    }

    public void RecordStop(String peer) {
    }
}
