/*
 * Collects the fields of one JSON command in a map and serializes them with JSONObject. The fluent
 * setters and build() let callers chain token, msg_id, type and param before getComand produces
 * the text sent on the socket.
 */
package com.solnevo.camera.amba;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

public class AmbCommand {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARAM = "param";
    public static final String KEY_OPTIONS = "options";
    public static final String KEY_RVAL = "rval";

    private Map mComands;

    public AmbCommand() {
        mComands = new ArrayMap();
    }

    public AmbCommand(int token, int msgId, String type, String param) {
        mComands = new ArrayMap();
        mComands.put(KEY_TOKEN, token);
        mComands.put(KEY_MSG_ID, msgId);
        mComands.put(KEY_TYPE, type);
        mComands.put(KEY_PARAM, param);
    }

    /**
     * Adds any extra key, such as options, beside the standard ones; a repeated key overwrites the
     * earlier value.
     */
    public void set(String key, Object value) {
        mComands.put(key, value);
    }

    public int getMsgId() {
        // msg_id must be set first, because unboxing an absent value throws NullPointerException.
        return (int) mComands.get(KEY_MSG_ID);
    }

    public AmbCommand setToken(int token) {
        mComands.put(KEY_TOKEN, token);
        return this;
    }

    public AmbCommand setMsgId(int msgId) {
        mComands.put(KEY_MSG_ID, msgId);
        return this;
    }

    public AmbCommand setType(String type) {
        mComands.put(KEY_TYPE, type);
        return this;
    }

    public AmbCommand setParam(String param) {
        mComands.put(KEY_PARAM, param);
        return this;
    }

    public String getComand() {
        return new JSONObject(mComands).toString();
    }


    public static AmbCommand build() {
        return new AmbCommand();
    }

}
