/*
 * Implements the SJCamera contract for one camera family with no behaviour of its own. Every
 * override returns straight away, and the value-returning ones hand back 0, null or false. No
 * listener passed in is ever called, so code waiting on a callback from this class, such as a
 * connection result or a media list, receives nothing.
 */
package com.solnevo.camera.hisi;

import android.content.Context;
import android.os.Bundle;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.model.MediaModel;

import java.util.List;

public class HiSiCamera extends SJCamera {


    /**
     * Returns without calling the listener, so a caller waiting for the connection result is never
     * told of success or failure.
     */
    @Override
    public void connection(Context context, OnConnectionCameraListener listener) {
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getCameraChip() {
        // A fixed 0 is reported as the chip type for every instance.
        return 0;
    }

    @Override
    public void startCameraEventlistener() {

    }


    @Override
    public void shutdown() {

    }

    @Override
    public void reSetCamera(SJCamResponseListener<SJCamResponse> listener) {

    }

    @Override
    public void setting(String key, String value, SJCamResponseListener<SJCamResponse> listener) {

    }

    @Override
    public void shutter(boolean start, SJCamResponseListener<SJCamResponse> listener) {

    }

    @Override
    public void changeCameraMode(int mode, SJCamResponseListener<SJCamResponse> listener) {
    }


    @Override
    public void changeResolution(int currentMode, SJCamResponseListener<SJCamResponse> listener) {
    }


    @Override
    public void setCameraWifi(String ssid, String pw, SJCamResponseListener<SJCamResponse> listener) {
    }


    @Override
    public void refreshBatteryStatus() {

    }

    @Override
    public void setPlayerChangeListener(SStreamPlayerChangeListener playerChangeListener) {
    }

    @Override
    public void sendCmdChangePlayerUI(int linkType) {
    }

    @Override
    public Bundle getCameraExInfo() {
        // Callers get null here, so any read of the extra info must check for null first.
        return null;
    }

    @Override
    public String getPreviewVideoUrl() {
        // No preview stream address is offered; callers receive null.
        return null;
    }


    @Override
    public void getMediaList(MediaType mediaType, SJCamResponseListener<List<MediaModel>> listener) {

    }

    @Override
    public void deleteMediaFile(String url, SJCamResponseListener<SJCamResponse> listener) {
    }


    @Override
    public void formatCameraSDCard(SJCamResponseListener<SJCamResponse> listener) {
    }

    @Override
    public boolean deleteMediaFile(String fileName) {
        // Reports every delete as not done, whatever file name is passed.
        return false;
    }

    @Override
    public void syncCameraClock() {
    }


    @Override
    public void getSDCardFreeSpace() {
    }
}
