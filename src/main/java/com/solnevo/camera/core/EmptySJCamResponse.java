/*
 * Shared placeholder response, created on the first make(), whose cmd and state code are 0 and
 * whose source, param and value are null; a state code of 0 makes isSuccess() return true.
 */
package com.solnevo.camera.core;

public class EmptySJCamResponse extends SJCamResponse {
    private static SJCamResponse sjCamResponse;

    public static SJCamResponse make(){
        if(null == sjCamResponse){
            sjCamResponse = new EmptySJCamResponse();
        }
        return sjCamResponse;
    }

    @Override
    public int getStateCode() {
        return 0;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public <T> T getParam() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }
}
