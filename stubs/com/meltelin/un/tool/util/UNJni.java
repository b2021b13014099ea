/*
 * Stand-in for the Allwinner camera SDK's native bridge (com.meltelin.un.tool.util.UNJni), whose
 * native library is not available: the static calls that allwinner/* makes, over a transport of
 * our own. One TCP session to camera.allwinner.host : camera.allwinner.ioctrl.port carries frames
 * of [int type][int length][data] (little-endian); standin.AllwinnerCamera is the other end.
 * A search opens the session (12321, answered by 12322 with the LanSearchInfo), a connect sends
 * the uid and password (12288, answered by 12289, or 12290 when refused), the preview is started
 * and stopped by 511/513 (answered by 512/514, handed to the UNVideoViewHelper). Every other frame
 * goes to the callback listener; a session that drops is reported as 12290.
 */
package com.meltelin.un.tool.util;

import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UNJni {
    public static final int SEARCH = 12321, SEARCH_RESP = 12322, CONNECT = 12288, CONNECTED = 12289, DISCONNECTED = 12290;
    public static final int STREAM_START = 511, STREAM_STOP = 513;
    private static UNServiceCallbackListener sListener;
    private static Socket sSocket;
    private static int sSid = -1, sLastSid;
    private static UNVideoViewHelper sHelper;

    public static void jni_initNetClient() {
    }

    public static void jni_deInitNetClient() {
        jni_disConnectDevice(sSid);
    }

    public static void setServiceCallbackListener(UNServiceCallbackListener listener) {
        sListener = listener;
    }

    public static synchronized int jni_searchDevice() {
        jni_disConnectDevice(sSid);
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(System.getProperty("camera.allwinner.host", "192.168.100.1"),
                    Integer.getInteger("camera.allwinner.ioctrl.port", 32100)), 3000);
            sSocket = socket;
            sSid = ++sLastSid;
            new Thread(() -> read(socket, sSid), "UNJni-" + sSid).start();
            return send(socket, SEARCH, null, 0);
        } catch (IOException e) {
            return -1;
        }
    }

    public static int jni_connectDevice(String uid, String password) {
        byte[] data = new byte[UNIOCtrlDefs.NAME_SIZE * 2];
        UNIOCtrlDefs.copy(uid.getBytes(), data, 0, UNIOCtrlDefs.NAME_SIZE);
        UNIOCtrlDefs.copy(password.getBytes(), data, UNIOCtrlDefs.NAME_SIZE, UNIOCtrlDefs.NAME_SIZE);
        return send(sSocket, CONNECT, data, data.length) < 0 ? -1 : sSid;
    }

    public static synchronized void jni_disConnectDevice(int sid) {
        if (sid == sSid && sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException ignored) {
            }
            sSocket = null;
            sSid = -1;
        }
    }

    public static int jni_awSendIOCtrl(int sid, int type, byte[] data, int size) {
        return sid == sSid ? send(sSocket, type, data, size) : -1;
    }

    public static void jni_startIpcamStream(UNVideoViewHelper helper, int sid) {
        sHelper = helper;
        jni_awSendIOCtrl(sid, STREAM_START, null, 0);
    }

    public static void jni_stopIpcamStream(int sid) {
        jni_awSendIOCtrl(sid, STREAM_STOP, null, 0);
    }

    /** Writes one frame: type, length, data. */
    static int send(Socket socket, int type, byte[] data, int size) {
        if (socket == null) return -1;
        byte[] frame = new byte[8 + size];
        Packet.intToByteArray_Little(type, frame, 0);
        Packet.intToByteArray_Little(size, frame, 4);
        if (size > 0) System.arraycopy(data, 0, frame, 8, size);
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write(frame);
                out.flush();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void read(Socket socket, int sid) {
        byte[] uid = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                byte[] data = new byte[Packet.byteArrayToInt_Little(head, 4)];
                in.readFully(data);
                int type = Packet.byteArrayToInt_Little(head, 0);
                if (type == SEARCH_RESP) uid = new UNIOCtrlDefs.LanSearchInfo(data, 0).getUid().getBytes();
                if ((type == STREAM_START + 1 || type == STREAM_STOP + 1) && sHelper != null) {
                    sHelper.onStream(type == STREAM_START + 1);
                } else if (sListener != null) {
                    sListener.callbackMsgRtn(sid, uid, type, data, data.length);
                }
            }
        } catch (IOException e) {
            boolean dropped = false;
            synchronized (UNJni.class) {
                if (sid == sSid) { // closed by the camera, not by jni_disConnectDevice
                    dropped = true;
                    sSocket = null;
                    sSid = -1;
                }
            }
            if (dropped && sListener != null) sListener.callbackMsgRtn(sid, uid, DISCONNECTED, new byte[4], 4);
        }
    }

    public interface UNServiceCallbackListener {
        void callbackMsgRtn(int sid, byte[] uid, int type, byte[] data, int len);
    }
}
