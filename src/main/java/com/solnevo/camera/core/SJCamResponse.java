/*
 * Base for camera command responses: subclasses supply the state code, cmd, source, param and
 * value; success means a state code of 0, getParamStr turns a non-null param into a string, and
 * toString shows only the source.
 */
package com.solnevo.camera.core;

public abstract class SJCamResponse {
    public static final int CODE_SUCCESS = 0;

    public abstract int getStateCode();

    public abstract int getCmd();

    public abstract String getSource();

    public abstract <T> T getParam();

    public abstract String getValue();

    public boolean isSuccess() {
        return getStateCode() == CODE_SUCCESS;
    }

    public String getParamStr() {
        Object result = getParam();
        if (null != result) {
            return result + "";
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("source:%s", getSource());
    }

}
