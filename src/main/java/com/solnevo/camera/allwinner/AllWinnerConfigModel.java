/*
 * Decodes a raw camera network-config block into a string map of settings keyed by command ID,
 * plus the recording flag and the model and firmware strings.
 */
package com.solnevo.camera.allwinner;

import androidx.collection.ArrayMap;

import com.meltelin.un.tool.util.UNIOCtrlDefs;

import java.util.Map;

public class AllWinnerConfigModel {

    /**
     * Keys and values are the decimal text of the command ID and the setting's int value.
     */
    private Map<String, String> mConfigMap = new ArrayMap<String, String>();
    private boolean isRecored;
    private String mCamModel;
    private String mFwVersion;

    public AllWinnerConfigModel(byte[] data){
        UNIOCtrlDefs.AW_cdr_net_config_cdv cdv = new UNIOCtrlDefs.AW_cdr_net_config_cdv(data);
        addConfig(40961, cdv.record_quality);//录像分辨率
        addConfig(40963,cdv.record_duration);//录像循环间隔
        addConfig(40973,cdv.mute);//录像时静音
        addConfig(40965,cdv.photo_quality);
        addConfig(40969,cdv.exposure);
        addConfig(40967,cdv.white_balance);
        addConfig(41040,cdv.menuDataLightFreq);
        addConfig(40989,cdv.watermark); // watermark水印

        // Only a switch value of exactly 1 counts as recording.
        isRecored = cdv.record_switch == 1;

        try {
            String info = new String(cdv.firmware_version,"UTF-8").trim();
            // For "model-version", the first two dash-separated parts are kept and any later parts
            // are ignored. With fewer than two parts, both fields stay null.
            String[] temp =  info.split("-");
            if(temp != null && temp.length >= 2){
                mCamModel = temp[0];
                mFwVersion = temp[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addConfig(int cmd,int value) {
        mConfigMap.put("" + cmd, "" + value);
    }

    public Map<String,String> getConfigMap() {
        return mConfigMap;
    }

    public boolean isRecored() {
        return isRecored;
    }

    public String getFwVersion(){
        return mFwVersion;
    }
    public String getCamModel(){
        return mCamModel;
    }

}
