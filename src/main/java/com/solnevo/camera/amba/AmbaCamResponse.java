/*
 * Parses one JSON reply and exposes it through SJCamResponse: getCmd returns msg_id, getStateCode
 * returns rval, getValue returns type, getParam returns param, and getSource returns the raw text.
 */
package com.solnevo.camera.amba;

import com.solnevo.camera.core.SJCamResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbaCamResponse extends SJCamResponse {

    private static final String KEY_MSG_ID = "msg_id";

    /**
     * The -1 default survives only with the no-argument constructor or when the text is not valid
     * JSON. optInt turns a missing rval into 0, which AmbProtocol treats as success.
     */
    private int rval = -1;
    private int msgid;
    private String type;
    private Object param;
    private String source;

    private static final String KEY_RVAL = "rval";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PARAM = "param";
    private static final String KEY_TOKEN = "token";

    public AmbaCamResponse() {

    }

    public AmbaCamResponse(String data) {
        try {
            this.source = data;
            JSONObject object = new JSONObject(data);
            int rval = object.optInt(KEY_RVAL);
            int msgid = object.optInt(KEY_MSG_ID);
            String type = object.optString(KEY_TYPE);
            // param keeps its JSON type, such as a number for a start-session reply or a JSONArray
            // for settings lists, and is null when absent.
            Object param = object.opt(KEY_PARAM);
            setRval(rval);
            setMsgid(msgid);
            setType(type);
            setParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public <T extends Object> T getParam() {
        // This is an unchecked cast whose type the caller chooses.
        return (T) param;
    }

    @Override
    public String  getSource() {
        return source;
    }

    @Override
    public String getValue() {
        return getType();
    }

    @Override
    public int getCmd() {
        return getMsgid();
    }

    @Override
    public int getStateCode() {
        return getRval();
    }
}
