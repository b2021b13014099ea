/*
 * Serializable value object carrying a gps code, a client id, a numeric client type and a
 * timestamp, all given to the constructor and each changeable through its setter. Because it is
 * Serializable, renaming or retyping a field changes its Java serialized form.
 */
package com.solnevo.camera.network;

import java.io.Serializable;

public class DataModel implements Serializable {

    private String gpscode;
    private String clientid;
    private int clienttype;
    private long timestamp;

    public DataModel(String gpscode, String clientid, int clienttype, long timestamp) {
        this.gpscode = gpscode;
        this.clientid = clientid;
        this.clienttype = clienttype;
        this.timestamp = timestamp;
    }

    public String getGpscode() {
        return gpscode;
    }

    public void setGpscode(String gpscode) {
        this.gpscode = gpscode;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public int getClienttype() {
        return clienttype;
    }

    public void setClienttype(int clienttype) {
        this.clienttype = clienttype;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
