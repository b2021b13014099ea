/*
 * Wraps one raw IO-control reply (session id, uid bytes, control type, payload and length) as an
 * SJCamResponse. The control type doubles as the command code, and the state code is read from the
 * payload through UNIOCtrlDefs.AW_cdr_cmd_resp. The uid getter parses the payload rather than
 * returning the stored uid bytes, and getValue, getParam and getSource always return null.
 */
package com.solnevo.camera.allwinner;

import com.solnevo.camera.core.SJCamResponse;
import com.meltelin.un.tool.util.UNIOCtrlDefs;

import java.io.UnsupportedEncodingException;

public class AllwinnerResponse extends SJCamResponse {
    private Object obj;

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * This is an unchecked cast: the caller's target type decides O, and a mismatch surfaces as a
     * ClassCastException where the result is assigned.
     */
    public <O> O getObj() {
        return (O) this.obj;
    }

    /*
     * session id
     */
    private int sid;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    /*
     * id
     */
    private byte[] uid;

    /**
     * Returns null for every other control type, and whenever parsing the payload throws.
     */
    public String getUid() {
        try {
            // only a LAN search reply carries the device info
            if (this.IOCTRLType == 12322) {
                UNIOCtrlDefs.LanSearchInfo device = new UNIOCtrlDefs.LanSearchInfo(this.data, 0);
                return device.getUid();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    /*
     * IOCTRLType
     */
    private int IOCTRLType;

    public int getIOCTRLType() {
        return IOCTRLType;
    }

    public void setIOCTRLType(int iOCTRLType) {
        IOCTRLType = iOCTRLType;
    }

    /*
     * data
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /*
     * len
     */
    private int len;

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    /**
     * The arrays are stored by reference, as given.
     */
    public AllwinnerResponse(int sid, byte[] uid, int iOCTRLType, byte[] data, int len) {
        super();
        this.sid = sid;
        this.uid = uid;
        this.IOCTRLType = iOCTRLType;
        this.data = data;
        this.len = len;
    }

    @Override
    public String toString() {
        String str = "";
        String str_uid = "";
        try {
            // The bytes are decoded as UTF-8 for display only, and a null array prints as empty.
            str_uid = uid != null ? new String(uid, "UTF-8") : "";
            str = data != null ? new String(data, "UTF-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "IOCtrlReturnMsg [sid=" + sid + ", uid=" + str_uid + ", IOCTRLType=" + IOCTRLType + ", data=" + str + ", len=" + len + "]";
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public int getCmd() {
        return IOCTRLType;
    }

    @Override
    public int getStateCode() {
    	// The payload is decoded again on every call.
    	UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(data);
        return resp.value;
    }

    @Override
    public <T extends Object> T getParam() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }
}
