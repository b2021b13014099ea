/*
 * Stand-in for the Allwinner camera SDK's IOCtrlMessage (com.meltelin.un.tool.domain): one IOCTRL
 * request to a session.
 */
package com.meltelin.un.tool.domain;

public class IOCtrlMessage {
    private final int sid;
    private final int type;
    private final byte[] data;
    private final int size;

    public IOCtrlMessage(int sid, int type, byte[] data, int size) {
        this.sid = sid;
        this.type = type;
        this.data = data;
        this.size = size;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCtrlType() {
        return type;
    }

    public byte[] getIOCtrlData() {
        return data;
    }

    public int getIOCtrlDataSize() {
        return size;
    }
}
