/*
 * Stand-in for the vendor P2P live SDK's renderer (its native library can't be had here). It
 * reaches a peer over TCP at the P2P server address given to Initialize ("host:port"), or at the
 * address a LAN scan found it on (the scan asks camera.hisi4g.host, default 192.168.11.1, at the
 * same port), speaking the line protocol of standin.Hisi4GCamera. Events come to the listener on
 * the main thread: Connect/Disconnect, Message (the camera's JSON replies), VideoStatus,
 * LanScanResult, FileProgress/FileFinish/FileReject ("path=<local>&total=&position="),
 * VideoCameraReply and RecordStopVideo ("path="). Video is not decoded: the camera's frames
 * (JPEGs) are kept for VideoCamera and written to the RecordStart file.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class pgLibLiveMultiRender {

    public interface OnEventListener {
        void event(String action, String data, String peer);
    }

    private volatile OnEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pgLive-io");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Peer> peers = new ConcurrentHashMap<>();
    private final Map<String, String> lanPeers = new ConcurrentHashMap<>();
    private String svrHost = "";
    private int svrPort;

    /** One connection to a camera: requests go out in order on the io thread, a thread reads what comes back. */
    private class Peer {
        final String id;
        Socket socket;
        DataOutputStream out;
        volatile int seq, cancelled;
        final Map<String, String> files = new ConcurrentHashMap<>();
        volatile byte[] frame;
        volatile OutputStream record;
        volatile String recordPath;

        Peer(String id) { this.id = id; }

        void send(String line) {
            io.execute(() -> {
                try {
                    out.writeUTF(line);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
        }

        void read() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    String kind = in.readUTF();
                    switch (kind) {
                        case "File":
                            file(in);
                            break;
                        case "Frame":
                            byte[] f = new byte[in.readInt()];
                            in.readFully(f);
                            frame = f;
                            OutputStream r = record;
                            try { if (r != null) r.write(f); } catch (IOException ignored) { }
                            break;
                        case "Connect":
                        case "Disconnect":
                            post(kind, "", id);
                            if (kind.equals("Disconnect")) return;
                            break;
                        default:
                            post(kind, in.readUTF(), id);
                    }
                }
            } catch (IOException e) {
                if (peers.remove(id, this)) post("Disconnect", "", id);
            }
        }

        private void file(DataInputStream in) throws IOException {
            String seq = in.readUTF();
            String local = files.remove(seq);
            long total = in.readLong();
            if (total < 0) {
                if (local != null) post("FileReject", "path=" + local, id);
                return;
            }
            OutputStream out = local == null || Integer.parseInt(seq) <= cancelled ? null : new FileOutputStream(local);
            byte[] buf = new byte[8192];
            long position = 0;
            try {
                while (position < total) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, total - position));
                    if (n < 0) throw new IOException("peer closed");
                    position += n;
                    if (out != null && Integer.parseInt(seq) <= cancelled) {
                        out.close();
                        out = null;
                        new File(local).delete();
                    }
                    if (out != null) {
                        out.write(buf, 0, n);
                        post("FileProgress", "path=" + local + "&total=" + total + "&position=" + position, id);
                    }
                }
            } finally {
                if (out != null) out.close();
            }
            if (out != null) post("FileFinish", "path=" + local + "&total=" + total + "&position=" + position, id);
        }
    }

    private void post(String action, String data, String peer) {
        main.post(() -> {
            OnEventListener l = listener;
            if (l != null) l.event(action, data, peer);
        });
    }

    public int Initialize(String user, String pass, String svrAddr, String relayAddr, int p2pTryTime,
                          String initParam, Context context) {
        int colon = svrAddr.lastIndexOf(':');
        if (context == null || colon < 0) return 1;
        svrHost = svrAddr.substring(0, colon);
        svrPort = Integer.parseInt(svrAddr.substring(colon + 1));
        return 0;
    }

    public void SetEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void Clean() {
        for (String id : peers.keySet()) Disconnect(id);
        listener = null;
    }

    public void LanScanStart() {
        String host = System.getProperty("camera.hisi4g.host", "192.168.11.1");
        io.execute(() -> {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, svrPort), 3000);
                new DataOutputStream(s.getOutputStream()).writeUTF("scan");
                DataInputStream in = new DataInputStream(s.getInputStream());
                String kind = in.readUTF(), data = in.readUTF();
                String id = data.substring(3, data.indexOf('&'));
                lanPeers.put(id, host);
                post(kind, data, id);
            } catch (IOException ignored) {
            }
        });
    }

    public int Connect(String peer) {
        if (peers.containsKey(peer)) return 0;
        Peer p = new Peer(peer);
        peers.put(peer, p);
        String host = lanPeers.containsKey(peer) ? lanPeers.get(peer) : svrHost;
        io.execute(() -> {
            try {
                p.socket = new Socket();
                p.socket.connect(new InetSocketAddress(host, svrPort), 3000);
                p.out = new DataOutputStream(p.socket.getOutputStream());
                p.out.writeUTF("connect " + peer);
                Thread t = new Thread(p::read, "pgLive-" + peer);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                peers.remove(peer, p);
                post("Disconnect", "", peer);
            }
        });
        return 0;
    }

    public void Disconnect(String peer) {
        Peer p = peers.remove(peer);
        if (p != null) {
            RecordStop(p);
            io.execute(() -> {
                try { if (p.socket != null) p.socket.close(); } catch (IOException ignored) { }
            });
        }
    }

    public int VideoStart(String peer, int mode, String param, SurfaceView view) {
        return send(peer, "video 1");
    }

    public void VideoStop(String peer, int mode) {
        send(peer, "video 0");
    }

    public void AudioStop(String peer, int mode) {
    }

    public int MessageSend(String peer, String msg) {
        return send(peer, "msg " + msg);
    }

    private int send(String peer, String line) {
        Peer p = peers.get(peer);
        if (p == null) return 1;
        p.send(line);
        return 0;
    }

    public int FileGetRequest(String peer, String localPath, String remotePath) {
        Peer p = peers.get(peer);
        if (p == null) return 1;
        String seq = String.valueOf(++p.seq);
        p.files.put(seq, localPath);
        p.send("get " + seq + " " + remotePath);
        return 0;
    }

    /** Stops the transfers asked for so far: what has come of them is deleted and they report nothing more. */
    public void FileCancel(String peer) {
        Peer p = peers.get(peer);
        if (p != null) p.cancelled = p.seq;
    }

    public int VideoCamera(String peer, int mode, String path) {
        Peer p = peers.get(peer);
        byte[] f = p == null ? null : p.frame;
        if (f == null) return 1;
        io.execute(() -> {
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(f);
                post("VideoCameraReply", "path=" + path, peer);
            } catch (IOException ignored) {
            }
        });
        return 0;
    }

    public int RecordStart(String peer, String path, int video, int audio) {
        Peer p = peers.get(peer);
        if (p == null || p.record != null) return 1;
        try {
            p.record = new FileOutputStream(path);
            p.recordPath = path;
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    public void RecordStop(String peer) {
        Peer p = peers.get(peer);
        if (p != null) RecordStop(p);
    }

    private void RecordStop(Peer p) {
        OutputStream r = p.record;
        p.record = null;
        if (r == null) return;
        try {
            r.close();
            post("RecordStopVideo", "path=" + p.recordPath, p.id);
        } catch (IOException ignored) {
        }
    }
}
