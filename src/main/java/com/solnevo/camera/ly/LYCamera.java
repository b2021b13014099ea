/*
 * Controls one kind of camera through a command protocol and a separate event socket, behind the
 * shared SJCamera interface. connection() runs syncConnection() on the protocol's executor, which
 * sends a fixed series of blocking queries (version, live-view links, mode, card status, settings,
 * option lists) to build a CameraInfoModel and the settings menu, then reports success or failure
 * on the handler thread. Later user actions go out as asynchronous commands whose callbacks update
 * shared state: the preview URL, the recording status and the static stream URLs in
 * LYCameraProtocol. Unsolicited camera messages reach onReadData() through the socket opened by
 * startCameraEventlistener(), and protocol replies reach onResponseCallback(); both turn camera
 * codes into CamEvent values. XML replies are read with pull parsers into maps and lists.
 */
package com.solnevo.camera.ly;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.solnevo.camera.App;
import com.solnevo.camera.R;
import com.solnevo.camera.core.CameraHandler;
import com.solnevo.camera.core.CameraInfoModel;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.SocketHelper;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.translate.PreferencesTranslate;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.SJCamTools;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as the protocol's ResponseCallback and as the event socket's listener, so it receives both
 * command replies and pushed notifications.
 */
public class LYCamera extends SJCamera implements ResponseCallback, SocketHelper.SocketListener {

    public static final String THUMB_SUFFIX = "?custom=1&cmd=4001";
    private static final String LY_MEDIA_PARSER = "<tr><td><a href=\"(.*?)\"><b>(.*?)</b></a><td align=right>(.*?)<td align=right>(.*?)<td align=right><a href=";
    /**
     * 1000 × 100 = 100,000, passed as the receive timeout when the event SocketHelper is built.
     */
    private static final int EVENT_REC_TIMEOUT = 1000 * 100;
    /**
     * Created once in the constructor and never replaced. Every command in this class, blocking or
     * asynchronous, goes through it.
     */
    private final LYCameraProtocol mProtocol;
    /**
     * Null until startCameraEventlistener() runs after a connection. connection() releases it and
     * sets it back to null, so each new connection opens a fresh event socket.
     */
    private SocketHelper mSocketHelper;
    /**
     * Live-view URL returned by getPreviewVideoUrl(). It is chosen in syncConnection() and
     * changeCameraMode() from the photo or video link that parseisDoubleCam() stored in the
     * protocol.
     */
    private String mPreVideoUrl;
    /**
     * Value 0, sent as the "Message" extra of every shutter-finished broadcast.
     */
    private int DIMISS_PROGRESS = 0;
    private boolean hasPageLoadingFeatures = false;  //75ZJ 机型支持分页查询
    /**
     * Mirrors isNtk67xModel. When true, stopLiveStream() sends nothing and startLiveVideoStream()
     * only schedules a stream refresh, without sending the LIVE_VIEW command.
     */
    private boolean noNeed2015 = false;
    /**
     * True when the firmware version string from GET_VERSION ends with the suffix checked in
     * syncConnection(). Reported by isSupportEmrDirectory().
     */
    private boolean isNtk67xModel = false;

    /**
     * Static and shared by every instance. Once Interrupt() sets it, media listings report an
     * error and parseMediaList() stops early. This class never sets it back to false.
     */
    public static boolean IsInterrupt = false;

    /**
     * Registers this object as the protocol's response callback before anything is sent, so no
     * reply is missed. The CameraHandler also gets this camera.
     */
    public LYCamera() {
        mProtocol = new LYCameraProtocol();
        mProtocol.setResponseCallback(this);
        mHandler = new CameraHandler(this);
    }

    /**
     * Splits the number into its last four digits and the digits above them. It shifts the four
     * digits by +9, +8, +9, +8 (mod 10), reorders them and compares the result with the upper
     * part. Example: for 12345678 the last four digits are 5,6,7,8, which become 4,4,6,6. The
     * reordered value is 6·1000 + 4·100 + 6·10 + 4 = 6464, which does not equal 1234, so the
     * result is false. For 64645678 it returns true.
     */
    private boolean isSJCAMER(int macData) {
        final int macLast4 = macData % 10000;
        final int imei = macData / 10000;
        final int macLast4th = macLast4 / 1000;
        final int macLast3th = macLast4 % 1000 / 100;
        final int macLast2th = macLast4 % 100 / 10;
        final int macLast1th = macLast4 % 10;
        final int first = (macLast4th + 9) % 10;
        final int second = (macLast3th + 8) % 10;
        final int three = (macLast2th + 9) % 10;
        final int four = (macLast1th + 8) % 10;
        final int factor = three * 1000 + first * 100 + four * 10 + second;
        return imei == factor;
    }

    /**
     * Sends GET_DISK_SPACE and stores the value on App as a float after dividing it by 1024 twice.
     * For example, 2147483648 is stored as 2048.0. A reply that is not successful leaves the
     * stored value unchanged.
     */
    @Override
    public void getSDCardFreeSpace() {
        mProtocol.sendCmd(Cmd.GET_DISK_SPACE, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                if(response.isSuccess()){
                    double value = Long.parseLong(response.getValue())/1024.0/1024.0;
                    float floatvalue  = (float) value;
                    App.getApp().setSDCardFreeSpaceNum(floatvalue);
                }
            }

            // Only a transport error sends the SDCard_FreeSpace event. A successful reply sends no
            // event.
            public void onResponseError() {
                mHandler.sendCamEvent(CamEvent.SDCard_FreeSpace, null);
            }
        });
    }

    //通知相机切换播放界面
    @Override
    public void sendCmdChangePlayerUI(final int mode) {

        // Sends command 3028 with the requested mode. The player-change listener gets
        // isFinish(true) on both success and error, so the UI is never left waiting for the
        // camera. Nothing is sent if the protocol is null.
        if (mProtocol != null) {
            mProtocol.sendCmdWithPar(
                    3028, mode, new SJCamResponseListener<SJCamResponse>() {
                        public void onResponseSuccess(SJCamResponse response) {
                            if (listener!= null) {
                                listener.isFinish(true);
                            }
                        }

                        public void onResponseError() {
                            if (listener!= null) {
                                listener.isFinish(true);
                            }
                        }
                    });
        }
    }

    /**
     * Set by setPlayerChangeListener(). May be null, so each use checks it first.
     */
    private SStreamPlayerChangeListener listener;

    @Override
    public void setPlayerChangeListener(SStreamPlayerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stored by connection() before any other work. sendMessage() broadcasts through it, so
     * shutter() must not run before connection() has been called.
     */
    private Context mContext;

    /**
     * Stores the context even when listener is null, then returns without connecting. The real
     * work runs on the protocol's executor, so the caller is never blocked. Any exception thrown
     * by syncConnection() is turned into onCannectionToCameraError() on the handler thread.
     */
    @Override
    public void connection(Context context, final OnConnectionCameraListener listener) {
        this.mContext = context;
        if (listener == null) {
            return;
        }
        // Only the application context is passed to syncConnection(), so the connection work does
        // not hold the caller's context.
        final Context applicationContext = context.getApplicationContext();
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {
                if (mSocketHelper != null) {
                    mSocketHelper.release();
                    mSocketHelper = null; // 连接后 startCameraEventlistener 重开事件 socket
                }
                try {
                    syncConnection(applicationContext, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCannectionToCameraError();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Does nothing until isConnection() is true, and creates the socket only once. The host and
     * port can be overridden through the system properties camera.ly.host and
     * camera.ly.event.port. Integer.getInteger falls back to the protocol default when the
     * property is missing or not a number.
     */
    @Override
    public void startCameraEventlistener() {
        if (!isConnection()) {
            return;
        }
        if (mSocketHelper == null) {
            mSocketHelper = new SocketHelper(System.getProperty("camera.ly.host", LYCameraProtocol.CAM_HOST_IP), Integer.getInteger("camera.ly.event.port", LYCameraProtocol.CAM_EVENT_PORT), EVENT_REC_TIMEOUT);
            mSocketHelper.addSocketListener(this);
            mSocketHelper.startSocket(true);
        }
    }

    /**
     * In capture mode this sends CAPTURE with 0. Otherwise it sends RECORD with 1 for start and 0
     * for stop. For example, recording with startAction false sends RECORD 0.
     */
    @Override
    public void shutter(final boolean startAction, final SJCamResponseListener<SJCamResponse> listener) {
        int command = getCameraMode() == CamMode.CAPTURE ? Cmd.CAPTURE : Cmd.RECORD;
        // The reply callback handles three cases in order: capture success, record success and
        // failure. Each plays a sound or broadcasts DIMISS_PROGRESS so the caller's progress UI
        // can close.
        mProtocol.sendCmdWithPar(command, command == Cmd.RECORD && startAction ? 1 : 0, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(final SJCamResponse response) {
                if (getCameraMode() == CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                // The caller's listener is told about the reply before any sound plays, whether
                // the reply succeeded or not.
                postResponseListener(listener, response, null);
                // A photo success plays photo_sound only while the preview is running.
                // shutterFinish and the broadcast wait until playback completes or fails.
                if (getCameraMode() == CamMode.CAPTURE && response.isSuccess() && isPreviewVideo()) {    //拍照
                    Log.d("1231231", "onClick:  ----------------------7777");
                    syncRecordingStatus(false);
                    shutterType = 1;//拍照结束时播放声音，后判断
                    final MediaPlayer player = MediaPlayer.create(App.getApp().getApplicationContext(), R.raw.photo_sound);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.d("1231231", "onClick:  ----------------------88888");
                            // reset() and release() free the MediaPlayer created for this single
                            // sound. A new one is created for each shot.
                            player.reset();
                            player.release();
                            shutterFinish = true;
                            sendMessage(DIMISS_PROGRESS);
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.d("1231231", "onClick:  ----------------------9999");
                            shutterFinish = true;
                            sendMessage(DIMISS_PROGRESS);
                            // Returning false lets MediaPlayer go on to call the completion
                            // listener, as Android documents.
                            return false;
                        }
                    });
                } else {
                    Log.d("1231231", "onResponseSuccess:    ??????    " + response.isSuccess() + "    " + isPreviewVideo() + "     " + (getCameraMode() == CamMode.CAPTURE));
                }
                // Recording replies go through a separate check after the capture block, so the
                // mode is read again here.
                if (getCameraMode() == CamMode.RECORD) {
                    Log.d("1231231", "onClick:  ----------------------121212121212121");
                    //开启或者关闭视频录制成功
                    if (response.isSuccess() && isPreviewVideo()) {
                        Log.d("1231231", "onClick:  ----------------------13131313");
                        // Records the new recording state before the sound plays. The RECORD_START
                        // or RECORD_STOP event waits until the sound completes.
                        syncRecordingStatus(startAction);
                        shutterType = 0;//视频录制结束时播放声音，后判断
                        final MediaPlayer player = MediaPlayer.create(App.getApp().getApplicationContext(), R.raw.video_sound);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.start();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d("1231231", "onClick:  ----------------------141414");
                                player.reset();
                                player.release();
                                shutterFinish = true;
                                if (startAction) {  //开始录制
                                    mHandler.sendCamEvent(CamEvent.RECORD_START, null);
                                } else {
                                    mHandler.sendCamEvent(CamEvent.RECORD_STOP, null);
                                }
                                // The stream refresh runs 500 ms after the start or stop event,
                                // giving the camera time to switch its stream.
                                mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 500L);
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.d("1231231", "onClick:  ----------------------151515");
                                shutterFinish = true;
                                sendMessage(DIMISS_PROGRESS);
                                return false;
                            }
                        });
                    } else {
                        Log.d("1231231", "onResponseSuccess:        " + response.isSuccess() + "    " + isPreviewVideo());
                    }
                }
                // Any reply that is not successful ends the shutter action right away: the flag is
                // set, SHUTTER_ACTION_ERROR is sent and the progress-dismiss broadcast goes out.
                if (!response.isSuccess()) {//录制失败
                    Log.d("1231231", "onClick:  ----------------------1313131313");
                    shutterFinish = true;
                    sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
                    sendMessage(DIMISS_PROGRESS);
                }
            }

            // A transport error also stops capture and clears the progress UI. It then reports the
            // error to the caller.
            public void onResponseError() {
                if (getCameraMode() == CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                shutterFinish = true;
                sendMessage(DIMISS_PROGRESS);
                postResponseListener(null, null, listener);
            }
        });

    }

    //广播快门完成状态
    private void sendMessage(int data) {
        // Broadcasts action "Protect" with an int extra "Message" carrying the given value.
        // mContext must already be set by connection().
        Intent intent = new Intent();
        intent.setAction("Protect");
        intent.putExtra("Message", data);
        mContext.sendBroadcast(intent);
    }

    /**
     * Queries GET_BATTERY and passes the parsed level to syncCameraBatteryChange(). Errors are
     * ignored, and the next poll from the handler tries again.
     */
    @Override
    public void refreshBatteryStatus() {
        mProtocol.sendCmd(Cmd.GET_BATTERY, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    int val = SJCamTools.strToInt(response.getValue());
                    syncCameraBatteryChange(val);
                }
            }

            public void onResponseError() {
            }
        });
    }

    @Override
    public boolean needPageLoading() {
        return hasPageLoadingFeatures;
    }

    @Override
    public boolean isSupportEmrDirectory() {
        return isNtk67xModel;
    }

    /**
     * Runs on the protocol executor and uses blocking sendCmd calls, so each reply is available
     * before the next query. A null GET_VERSION reply means no camera answered; the error is
     * posted to the handler and the method returns. Every exit reports to the listener on the
     * handler thread.
     */
    private void syncConnection(Context context, final OnConnectionCameraListener listener) {
        LYCamResponse response = mProtocol.sendCmd(Cmd.GET_VERSION);
        if (response == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCannectionToCameraError();
                }
            });
            return;
        }

        // getStrings() splits the version reply into parts, while getString() gives the version
        // text that the model checks below test.
        String[] arr = response.getStrings();
        String firmwareVersion = response.getString();

        isNtk67xModel = !TextUtils.isEmpty(firmwareVersion) && firmwareVersion.endsWith("@NTK67X");
        noNeed2015 = isNtk67xModel;

        final CameraInfoModel cameraInfo = new CameraInfoModel();
        String data = response.getSource();
        // Paging support is decided from the raw reply source, not from the parsed version string.
        hasPageLoadingFeatures = !(TextUtils.isEmpty(data)) && data.contains("75ZJ");
        if (response != null) {
            // parseisDoubleCam() also writes the photo and video live-view URLs into
            // LYCameraProtocol as a side effect. The preview URL choices below depend on it
            // running first.
            LYCamResponse camresponse = mProtocol.sendCmd(Cmd.GetLIVEVIEW_FMT);
            if(camresponse != null){
                isDoublecam = parseisDoubleCam(camresponse.getData());
            }
            LYCamResponse doubleCamResponse = mProtocol.sendCmd(Cmd.GET_MODEL);
            if(doubleCamResponse != null){
                cameraInfo.setMode(CamMode.RECORD);
            }
            //查询SD卡状态，0为未插入
            LYCamResponse getCardStatusResponse = mProtocol.sendCmd(Cmd.Card_Status);
            // hasSdcard is false when there is no reply or the value parses to 0. A value that
            // cannot be parsed becomes -1 and counts as a card being present.
            hasSdcard = getCardStatusResponse == null ? false : SJCamTools.strToInt(getCardStatusResponse.getValue(), -1) == 0 ? false : true;
            if(getCardStatusResponse != null){
                int status = SJCamTools.strToInt(getCardStatusResponse.getValue());
                if(status != 0){
                    // Only status 1 triggers the record-time query here. A time above 0 means the
                    // camera is already recording.
                    if(status == 1){
                        LYCamResponse getRecordTimeResponse = mProtocol.sendCmd(Cmd.RECORD_TIME);
                        if(getRecordTimeResponse != null) {
                            int recodeTime = SJCamTools.strToInt(getRecordTimeResponse.getValue());
                            cameraInfo.setRecordeTime(recodeTime);
                            syncRecordingStatus(recodeTime > 0);
                        }
                    }
                }
            }
            // Two firmware prefixes map to the fixed model string "ZD68B". Every other version is
            // replaced by "LYCAM", and that string is stored on App and later used as the model
            // for settings lookup.
            if (firmwareVersion != null && (firmwareVersion.startsWith("Toguard") || firmwareVersion.startsWith("ZD68B"))) {
                cameraInfo.setCameraModel("ZD68B");
                firmwareVersion = "ZD68B";
            } else {
                firmwareVersion = "LYCAM";
            }
            App.getApp().setFireworkversion(firmwareVersion);
            // Forces the camera into record mode during connection. The mode-change reply then
            // restarts the live stream.
            changeCameraMode(CamMode.RECORD, null);

        } else {
            //从固件版本判断型号
            if(arr != null && arr.length >= 2){
                // Builds the model name from the first two parts of the version string and stores
                // the third part as the firmware version.
                firmwareVersion = arr[0] + "-" + arr[1];
                cameraInfo.setFirVersion(arr[2]);
            }else if(!TextUtils.equals(firmwareVersion,"660")){//没有版本信息时根据设备ID判断型号
                LYCamResponse deviceIDresponse = mProtocol.sendCmd(Cmd.GET_DEVICEID);
                if(deviceIDresponse != null){
                    if(isSJCAMER(SJCamTools.strToInt(deviceIDresponse.getValue()))){
                        firmwareVersion = "SJCAM655";
                    }else{
                        firmwareVersion = "";
                    }
                }
            }

            App.getApp().setFireworkversion(firmwareVersion);
            cameraInfo.setMode(CamMode.RECORD);
            LYCamResponse iderResponse = mProtocol.sendCmd(Cmd.GET_MODEL);
            if(iderResponse != null){
                int status = iderResponse.getStatus();
                cameraInfo.setMode(CamMode.RECORD);
                // Photo modes use the photo live-view link and all other modes use the video link.
                // Playback mode is switched back to record instead of being stored.
                mPreVideoUrl = (status == CamMode.CAPTURE || status == CamMode.CAPTURE_TIMELAPSE) ? LYCameraProtocol.URL_PHOTO : LYCameraProtocol.URL_VIDEO;
                if (status == CamMode.PLAYBACK) {
                    changeCameraMode(CamMode.RECORD, null);
                } else {
                    cameraInfo.setMode(status);
                }
            }
        }

        cameraInfo.setCameraModel(firmwareVersion);
        // Record time is queried again for every model path, so the recording state is up to date
        // before success is reported.
        LYCamResponse timeResponse = mProtocol.sendCmd(Cmd.RECORD_TIME);
        if(timeResponse != null){
            int recodeTime = SJCamTools.strToInt(timeResponse.getValue());
            cameraInfo.setRecordeTime(recodeTime);
            syncRecordingStatus(recodeTime > 0);
        }
        // Asynchronous. The free-space value may arrive after the connection has already been
        // reported as successful.
        getSDCardFreeSpace();

        mProtocol.sendCmd(3002);

        // Reads the current value of every setting as a Cmd→Status map. Key "3009" (GET_TV_MODE)
        // equal to "1" selects PAL; any other value, or a missing key, selects NTSC.
        LYCamResponse settingResponse = mProtocol.sendCmd(Cmd.GET_ALLSETTING_VALUE);
        Map<String, String> settingMap = null;
        if (settingResponse != null) {
            settingMap = parseParamsValue(settingResponse
                    .getData());
            if (settingMap != null) {
                String value = settingMap.get("3009");
                cameraInfo.setTvMode(TextUtils.equals(value, "1") ? CameraInfoModel.TV_MODE_PAL : CameraInfoModel.TV_MODE_NTSC);
            }
        }

        // Builds the menu for the detected model. If that model has no settings definition, it
        // tries once more with the fallback model "LYCAM", and fails the connection only if both
        // attempts return null.
        List<SJCameraSettingItem> settingItems = setCameraParams(context, cameraInfo, new ResolutionInterceptor(cameraInfo));
        if (settingItems == null) {
            cameraInfo.setCameraModel("LYCAM");
            settingItems = setCameraParams(context, cameraInfo, new ResolutionInterceptor(cameraInfo));
        }
        if (settingItems == null) {
            Console.log("失败2");
            log(Log.INFO, "相机设置项参数解析失败：--->>>" + cameraInfo.getCameraModel());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCannectionToCameraError();
                }
            });
            return;
        }

        //获取所有设置项的可选值
        LYCamResponse menuParamsResponse = mProtocol.sendCmdWithStr(Cmd.GET_AllItemList, "all");
        Map<String, ArrayList> menuItemsMap = null;
        if (menuParamsResponse != null) {
            menuItemsMap = parseMenuParamsList(menuParamsResponse
                    .getData());
        }
        //获取视频分辨率列表
        LYCamResponse videoSizeParamsResponse = mProtocol.sendCmd(Cmd.GET_VIDEO_RESOLUTIONList);
        ArrayList videoSizeArr = null;
        List<String> list = null;
        List<String> command = null;
        if (videoSizeParamsResponse != null) {
            // Splits the resolution list into two parallel lists of the same length: display names
            // in list and camera indices in command. For example, Items (1080P, 0) and (720P, 1)
            // give ["1080P","720P"] and ["0","1"].
            videoSizeArr = parseMovieSizeParamsList(videoSizeParamsResponse.getData());
            if (videoSizeArr != null) {
                list = new ArrayList<>();
                command = new ArrayList<>();
                for (int i = 0; i < videoSizeArr.size(); i++) {
                    list.add((String) ((Pair) videoSizeArr.get(i)).first);
                    command.add((String) ((Pair) videoSizeArr.get(i)).second);
                }
            }
        }
        for (int i = 0; i < settingItems.size(); i++) {
            SJCameraSettingItem item = settingItems.get(i);
            if(item.cmd == null){
                continue;
            }
            // Items 2002, 3004, 3010 and 3011 do not take values from the menu map. Every other
            // item with a cmd gets the list for its own cmd, or null if the camera listed nothing
            // for it.
            if (menuItemsMap != null && !TextUtils.equals(item.cmd, "2002") && !TextUtils.equals(item.cmd, "3004")&& !TextUtils.equals(item.cmd, "3010")&& !TextUtils.equals(item.cmd, "3011")) {
                item.setListValuecz(menuItemsMap.get(item.cmd));
                settingItems.set(i,item);
            }
            // The video-resolution item uses the separate resolution list. Its command list sends
            // the camera index instead of the option position.
            if (TextUtils.equals(item.cmd, "2002")) {
                item.setListValuecz(list);
                item.setListCommand(command);
                settingItems.set(i,item);
            }
        }
        // Drops every non-category item that ended up with no option list. An iterator is used so
        // items can be removed during the pass without a ConcurrentModificationException.
        Iterator<SJCameraSettingItem> it = settingItems.iterator();
        while (it.hasNext()) {
            SJCameraSettingItem item = it.next();
            if (item.list == null && item.type != SJCameraSettingItem.Type.CATEGORY) {
                it.remove();
            }
        }
        if (settingItems != null) {
            PreferencesTranslate.attach(context, settingItems);
        }
        if (settingMap != null) {
            // Copies the camera's current values into the menu items, so the menu starts from what
            // the camera already uses.
            syncSettingDefaultValue(settingMap);
        }
        // Sets the camera clock and syncs the mode before reporting success, so the listener sees
        // the final mode.
        syncCameraClock();
        syncCamMode(cameraInfo.getMode());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionToCameraSuccess(cameraInfo);
            }
        });

    }

    /**
     * Reads the MovieLiveViewLink and PhotoLiveViewLink texts and always stores both in
     * LYCameraProtocol, even when they are empty. It returns true only when the two links are
     * equal and not empty, which is how one shared stream is detected. A parse exception returns
     * false without changing the stored URLs.
     */
    private boolean parseisDoubleCam(String respon){
        if(TextUtils.isEmpty(respon)){
            return false;
        }
        XmlPullParser parser = Xml.newPullParser();
        String movieUrl = "";
        String photoUrl = "";
        try {
            parser.setInput(new ByteArrayInputStream(respon.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            Map<String, ArrayList> map = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, ArrayList>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("MovieLiveViewLink")) {
                            movieUrl = parser.nextText();
                        } else if (parser.getName().equals("PhotoLiveViewLink")) {
                            photoUrl = parser.nextText();
                        }
                }
                eventType = parser.next();

            }
            LYCameraProtocol.URL_PHOTO = photoUrl;
            LYCameraProtocol.URL_VIDEO = movieUrl;
            if(movieUrl.equals(photoUrl) && !movieUrl.equals("")){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * BUSY and PREVIEW_VIDEO_STOP are sent before the position is checked. For a null list or a
     * position outside 0..size-1 the method returns without sending a command and without calling
     * the listener. Otherwise it sends the chosen option's command through setting().
     */
    @Override
    public void changeResolution(final int position, final SJCamResponseListener<SJCamResponse> listener) {
        sendCamEvent(CamEvent.BUSY);
        sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
        final List<SJCameraSettingItem.Items> list = this.getResolution();
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        SJCameraSettingItem.Items items = list.get(position);
        String command = items.command;
        this.setting(this.getCurrentResolution().cmd, command, listener);
    }

    /**
     * Stops the preview except when switching to playback. A successful switch to a non-playback
     * mode syncs the mode, picks the preview URL and restarts the stream. The listener hears about
     * every reply and every error.
     */
    @Override
    public void changeCameraMode(final int mode, final SJCamResponseListener<SJCamResponse> listener) {
        if (mode != CamMode.PLAYBACK) {
            sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
        }
        mProtocol.sendCmdWithPar(Cmd.MODE_CHANGE, mode, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess() && mode != CamMode.PLAYBACK) {
                    syncCamMode(mode);
                    // When one stream serves both modes, the photo link is used for every mode.
                    // Otherwise photo and time-lapse capture use the photo link and all other
                    // modes use the video link.
                    if(isDoublecam){
                        mPreVideoUrl = LYCameraProtocol.URL_PHOTO;
                    }else{
                        mPreVideoUrl = (mode == CamMode.CAPTURE || mode == CamMode.CAPTURE_TIMELAPSE) ? LYCameraProtocol.URL_PHOTO : LYCameraProtocol.URL_VIDEO;
                    }
                    // For one exact firmware string, only a stream refresh is scheduled after 1 s.
                    // Every other version goes through startLiveVideoStream(true).
                    if(App.getApp().getFireworkversion().equals("935K_0709_V1.15_L")){
                        mHandler.sendCamEvent(
                                CamEvent.VIDEO_STREAM_REFRESH, null, 1000);            //延时1秒发送事件
                    }else{
                        startLiveVideoStream(true);// 打开实时流
                    }
                }
                postResponseListener(listener,
                        response, null);
            }

            @Override
            public void onResponseError() {
                if (mode != CamMode.PLAYBACK) {
                    sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
                }
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * The cmd string is sent as a number; text that is not a number becomes whatever
     * SJCamTools.strToInt returns. Resolution changes ("2002") stop the stream first. The stream
     * is restarted after any reply, but the local value is updated only when the reply succeeds.
     */
    @Override
    public void setting(final String cmd, final String value, final SJCamResponseListener<SJCamResponse> listener) {
        int sndCmd = SJCamTools.strToInt(cmd);
        if("2002".equals(cmd)){
            stopLiveStream();
        }
        mProtocol.sendCmdWithPar(sndCmd, value, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    syncSettingDefaultValue(cmd, value);
                }
                postResponseListener(listener, response, null);
                startLiveVideoStream();
            }

            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    private void startLiveVideoStream() {
        startLiveVideoStream(false);
    }

    //修改分辨率时，发送停止取流
    public void stopLiveStream(){
        // Sends LIVE_VIEW 0 unless noNeed2015 is set, and passes no listener, so the reply is not
        // handled.
        if(!noNeed2015){
            mProtocol.sendCmdWithPar(Cmd.LIVE_VIEW, 0, null);    //关闭实时流
        }
    }

    /**
     * If needDelay is set and the preview is already running, only a refresh is scheduled after 1
     * s. When noNeed2015 is set, the same happens without sending LIVE_VIEW. Otherwise it sends
     * LIVE_VIEW 1 and schedules the 1 s refresh whether the reply succeeds or fails.
     */
    public void startLiveVideoStream(boolean needDelay) {
        Log.d("85231", "startLiveVideoStream:  -----------------------8888");
        if (needDelay && isPreviewVideo() ){
            mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000);
            return;
        }
        if(noNeed2015){
            mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000);
            return;
        }
        mProtocol.sendCmdWithPar(Cmd.LIVE_VIEW, 1, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                Log.d("85231", "startLiveVideoStream:  -----------------------9999");
                mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000);
            }

            public void onResponseError() {
                mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 1000);
            }
        });
    }

    @Override
    public void syncCameraClock() {
        // Date and time are sent as two separate commands, using the patterns yyyy-MM-dd and
        // HH:mm:ss from the phone's current clock. Neither reply is handled.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mProtocol.sendCmdWithStr(Cmd.SET_DATE, date, null);
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        mProtocol.sendCmdWithStr(Cmd.SET_TIME, time, null);
    }

    @Override
    public void reSetCamera(SJCamResponseListener listener) {
        // Sends RESET with parameter 1. The reply also reaches onResponseCallback(), which sends
        // RESET_CAMERA when it succeeded.
        mProtocol.sendCmdWithPar(Cmd.RESET, 1, listener);
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener listener) {
        // Sends FORMATSDCARD with parameter 1 and hands the reply straight to the caller's
        // listener.
        mProtocol.sendCmdWithPar(Cmd.FORMATSDCARD, 1, listener);
    }

    @Override
    public void setCameraWifi(final String ssid, final String password, final SJCamResponseListener<SJCamResponse> listener) {
        // Runs on the executor so the three blocking commands go out in order: SSID, then
        // password, then save. The first missing reply stops the sequence and reports an error.
        // Only the save reply reaches the listener on success.
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {
                LYCamResponse ssidResponse = mProtocol.sendCmdWithStr(Cmd.SET_WIFI_SSID, ssid);
                if (ssidResponse == null) {
                    postResponseListener(null, null, listener);
                    return;
                }
                LYCamResponse passwordResponse = mProtocol.sendCmdWithStr(Cmd.SET_WIFI_PASSWORD, password);
                if ((passwordResponse == null)) {
                    postResponseListener(null, null, listener);
                    return;
                }
                LYCamResponse shutdownResponse = mProtocol.sendCmd(Cmd.SAVE_SETTING);
                if ((shutdownResponse == null)) {
                    postResponseListener(null, null, listener);
                    return;
                }
                postResponseListener(listener, shutdownResponse, null);
            }
        });
    }

    @Override
    public void shutdown() {
        // Sends SHUTDOWN with parameter 4 and no listener.
        mProtocol.sendCmdWithPar(Cmd.SHUTDOWN, 4, null);
    }

    @Override
    public String getPreviewVideoUrl() {
        return mPreVideoUrl;
    }

    @Override
    public void release() {
        // Releases the protocol, the event socket if one exists, and then the handler.
        mProtocol.release();
        if (mSocketHelper != null) {
            mSocketHelper.release();
        }
        mHandler.release();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Battery polling runs only between onResume() and onPause().
        mHandler.stopRefreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.startRefreshBatteryStatus();
    }

    /**
     * An empty URL reports an error through the listener and sends nothing.
     */
    @Override
    public void deleteMediaFile(String url, final SJCamResponseListener<SJCamResponse> listener) {
        if (TextUtils.isEmpty(url)) {
            postResponseListener(null, null, listener);
            return;
        }
        // Turns a media URL back into a camera-side path. The prefix built from the camera host is
        // replaced by the drive root A:\ and forward slashes become backslashes, so /DCIM/x.mp4
        // after the prefix becomes A:\DCIM\x.mp4.
        String replace = url.replace(LYCameraProtocol.at(LYCameraProtocol.CAM_HOST), "A:\\");
        String filePath = replace.replace("/", "\\");
        mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, filePath, listener);
    }

    /**
     * A blocking version of the delete call. It returns false for an empty URL, a missing reply,
     * or a reply that is not successful.
     */
    @Override
    public boolean deleteMediaFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String replace = url.replace(LYCameraProtocol.at(LYCameraProtocol.CAM_HOST), "A:\\");
        String filePath = replace.replace("/", "\\");
        LYCamResponse response = mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, filePath);
        return response != null ? response.isSuccess() : false;
    }

////----------------------------------------------------------------------- Socket 监听部分---------------------------------------------------------------------------

    @Override
    public void onResponseCallback(LYCamResponse response) {
        // Replies are ignored when no camera listener is registered or the command number is not
        // positive. Only battery, reset, mode-change and resolution replies cause UI updates.
        if (!hasCameraListener()) {
            return;
        }
        int cmd = response.getCmd();
        if (cmd <= 0) {
            return;
        }
        switch (cmd) {
            case Cmd.GET_BATTERY:// 请求电池电量
                syncCameraBatteryChange( SJCamTools.strToInt(response.getValue()));
                break;
            case Cmd.RESET:// 相机重置
                if (response.isSuccess()) {
                    sendCamEvent(CamEvent.RESET_CAMERA);
                }
                break;
            // After a mode or resolution change, the local mode and resolution are synced before
            // IDLE releases the UI.
            case Cmd.MODE_CHANGE:// 相机模式切换
                syncCameraModeChange();
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
                break;
            case Cmd.SET_VIDEO_RESOLUTION:  //视频分辨率
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
                break;

            case Cmd.SET_PHOTO_RESOLUTION:   //照片分辨率
                syncCameraResolutionChange();
                sendCamEvent(CamEvent.IDLE);
                break;
        }
    }

    @Override
    public void onDisconnect() {
        System.out.println("======onDisconnect");
        // Both a dropped connection and a failed connect report the camera as lost through the
        // handler.
        mHandler.syncCameraLostConnection();
    }

    @Override
    public void onConnected() {
        System.out.println("======onConnected");
    }

    @Override
    public void onConnectFail() {
        System.out.println("======onConnectFail");
        mHandler.syncCameraLostConnection();
    }

    @Override
    public void onReadData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LYCamResponse response = new LYCamResponse(data);
        if (!hasCameraListener()) {
            return;
        }
        int event = response.getStatus();
        // Maps each camera action code to a CamEvent and updates the recording state. Codes 21 and
        // 22 send GPS on/off events and reload the resolution list. Unknown codes leave sjEvent at
        // -1, which is still sent. Every action notification schedules a stream refresh 1 s later.
        if (response.getCmd() == Cmd.CAMERA_ACTION_NOTIFICATION) {
            int sjEvent = -1;
            System.out.println("==============================kkk:"+data);
            switch (event) {
                case Cmd.NOTIFICATION_RECORD_START:  //录像开始
                    System.out.println("fuck::"+data);
                    sjEvent = CamEvent.RECORD_START;
                    syncRecordingStatus(true);

                    //设置录像过程中不可点击的UI
                    mHandler.syncCameraConfigListenerRecording();

                    break;
                case Cmd.NOTIFICATION_RECORD_STOP: //录像结束
                    sjEvent = CamEvent.RECORD_STOP;
                    syncRecordingStatus(false);
                    break;
                case Cmd.NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START://间隔录制开始
                    sjEvent = CamEvent.CAPTURE_TIMELAPSE_START;
                    syncRecordingStatus(true);
                    break;

                case Cmd.NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP: // 间隔录制结束
                    sjEvent = CamEvent.CAPTURE_TIMELAPSE_STOP;
                    syncRecordingStatus(false);
                    break;
                case Cmd.NOTIFICATION_RECORD_TIMELAPSE_START:    //延时录制开始
                    sjEvent = CamEvent.RECORD_TIMELAPSE_START;
                    syncRecordingStatus(true);
                    break;

                case Cmd.NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP:   //延时录制结束
                    sjEvent = CamEvent.RECORD_TIMELAPSE_STOP;
                    syncRecordingStatus(false);
                    break;
                case 21:
                    sendCamEvent(CamEvent.GPS_DEVICE_ON);
                    updateRes();
                    break;
                case 22:
                    sendCamEvent(CamEvent.GPS_DEVICE_OFF);
                    updateRes();
                    break;
            }
            mHandler.sendCamEvent(sjEvent, null);
            Log.d("15313213", "onResponseSuccess:  ----------------------   444444");
            mHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null,1000);   //取流的时候增加延时
        } else if (response.getCmd() == Cmd.RECORD_TIME_NOTIFICATION) { //录制时间事件
            // The status value is formatted with SJCamTools.formatTime and passed on as the
            // displayed recording time.
            String time = SJCamTools.formatTime(event);
            mHandler.syncCameraRecordTime(time);
        }
    }

    /**
     * Without an SD card the listener gets onResponseError() right away, on the calling thread.
     * Otherwise the reply is parsed, filtered by type and sorted. If IsInterrupt is set when the
     * reply arrives, an error is reported instead.
     */
    @Override
    public void getMediaList(final MediaType type, final SJCamResponseListener<List<MediaModel>> listener) {
        if (!hasSdcard){
            listener.onResponseError();
            return;
        }
        mProtocol.sendCmd(Cmd.GET_CAMERA_MEDIA_FILES, new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse response) {
                if (IsInterrupt == false){
                    Log.d("timercount", "onResponseSuccess: ----------------  正常回调文件信息");
                    List<MediaModel> mediaList = parseMediaList(response.getSource(), type);
                    Collections.sort(mediaList);
                    postResponseListener(listener, mediaList,
                            null);
                }else{
                    Log.d("timercount", "onResponseSuccess: ----------------  中断了获取相机文件信息  发送错误回调");
                    postResponseListener(null, null,
                            listener);
                }
            }

            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * Calls the superclass version first, then sends command 4015 with a two-character argument.
     * The first character is "0" for photos or "1" for videos, and the second is "0" for page 0 or
     * "1" for any later page. For example, VIDEO page 3 sends "11".
     */
    @Override
    public void getMediaList(final MediaType type, int page, final SJCamResponseListener<List<MediaModel>> listener) {
        super.getMediaList(type, page, listener);
        if (!hasSdcard){
            listener.onResponseError();
            return;
        }
        System.out.println("=====getMediaList:"+type+" ,page="+page);
        String t = "";
        if(type == MediaType.PHOTO){
            t = "0";
        }else if(type == MediaType.VIDEO){
            t = "1";
        }
        String p = "";
        if(page == 0){
            p = "0";
        }else{
            p = "1";
        }
        mProtocol
                .sendCmdWithPar(4015, t+""+p, new SJCamResponseListener<SJCamResponse>() {
                    public void onResponseSuccess(SJCamResponse response) {
                        if (IsInterrupt == false){
                            Log.d("timercount", "onResponseSuccess: ----------------  正常回调文件信息");
                            List<MediaModel> mediaList = parseMediaList(response.getSource(), type);
                            Collections.sort(mediaList);
                            postResponseListener(listener, mediaList, null);
                        }else{
                            Log.d("timercount", "onResponseSuccess: ----------------  中断了获取相机文件信息  发送错误回调");
                            postResponseListener(null, null, listener);
                        }
                    }

                    public void onResponseError() {
                        postResponseListener(null, null, listener);
                    }
                });
    }
    /**
     * Sets the static flag checked by both listing callbacks and by parseMediaList() after each
     * parser event.
     */
    public static void Interrupt (){
        IsInterrupt = true;
    }
    /**
     * Walks File elements: each File start creates a MediaModel, the child tags fill it in, and
     * the File end files it under video or photo. Names ending in .mp4, .mov or .ts (any case)
     * count as video, everything else as photo. A parse exception or an interrupt returns whatever
     * was collected so far. An empty input returns an empty list.
     */
    private List<MediaModel> parseMediaList(String data, MediaType type) {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        XmlPullParser parser = Xml.newPullParser();
        List<MediaModel> videoList = new ArrayList<>();
        List<MediaModel> photoList = new ArrayList<>();
        List<MediaModel> emergencyVideoList = new ArrayList<MediaModel>();
        try {
            parser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            MediaModel item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name.equals("File")) {
                            item = new MediaModel();
                            item.setModel(LYCamera.class.getSimpleName());
                        } else if (name.equals("NAME")) {
                            item.setName(parser.nextText());
                        } else if (name.equals("FPATH")) {
                            // The drive prefix "A:" is removed and backslashes become slashes
                            // before the host prefix is added, so A:\DCIM\x.mp4 becomes the prefix
                            // followed by /DCIM/x.mp4.
                            item.setPath(LYCameraProtocol.at("http://192.168.1.254")
                                    + parser.nextText().replace("A:", "")
                                    .replace("\\", "/"));
                        } else if (name.equals("SIZE")) {
                            // The size text is divided by 1024 twice and shown with one decimal
                            // place. For example, 1572864 becomes "1.5 MB".
                            double nf = Long.parseLong(parser.nextText()) / 1024.0 / 1024.0;
                            float fileSize = (float) nf;
                            String fff = new DecimalFormat("##0.0").format(fileSize) + " MB";
                            item.setSize(fff);
                        } else if (name.equals("TIME")) {
                            item.setTime(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("File")) {
                            String prefixName = item.getName();
                            // A File without a NAME is not added to either list, and item stays
                            // set until the next File start replaces it.
                            if(prefixName != null){
                                if (prefixName.toLowerCase().endsWith(".mp4") || prefixName.toLowerCase().endsWith(".mov")
                                        || prefixName.toLowerCase().endsWith(".ts")) {
                                    videoList.add(item);
                                } else {
                                    photoList.add(item);
                                }
                                item = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
                // Checked after every parser event, so an interrupt stops the loop mid-document.
                if (IsInterrupt == true){
                    Log.d("timercount", "onResponseSuccess: ----------------  中断解析文件信息 ");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any type other than VIDEO or Emergency_Video gets the photo list.
        if (type == MediaType.VIDEO){
            return videoList;
        }
        if (type == MediaType.Emergency_Video){
            return emergencyVideoList;
        }
        return photoList;
    }

    //解析配置选项的值
    private Map<String, String> parseParamsValue(String data) {
        // Pairs each Cmd text with the Status that follows it. For example,
        // <Cmd>3009</Cmd><Status>1</Status> stores "3009"→"1". An empty Status is stored as "0".
        // Empty input or a parse exception returns null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        String key = "";
        Map<String, String> map = null;
        try {
            parser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Cmd")) {
                            key = parser.nextText();
                        } else if (parser.getName().equals("Status")) {
                            String value = parser.nextText();
                            if (TextUtils.isEmpty(value)) {
                                value = "0";
                            }
                            map.put(key, value);
                        }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }
    //解析配置选内容
    private Map<String, ArrayList> parseMenuParamsList(String data) {
        // Each Cmd starts a new list, each following Id is appended to it, and the end of an Item
        // stores that list under the Cmd. For example,
        // <Item><Cmd>2003</Cmd><Id>0</Id><Id>1</Id></Item> gives "2003"→["0","1"]. Empty input or
        // a parse exception returns null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        String key = "";
        Map<String, ArrayList> map = null;
        ArrayList arrayList = null;
        try {
            parser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, ArrayList>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Cmd")) {
                            key = parser.nextText();     //相机返回的仅仅是命令和id
                            arrayList = new ArrayList();
                        } else if (parser.getName().equals("Id")) {
                            String strstatus = parser.nextText();
                            if (strstatus != null) {
                                arrayList.add(strstatus);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("Item")) {
                            map.put(key, arrayList);
                        }
                        break;

                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    //解析视频分辨率列表
    private ArrayList<Pair<String, String>> parseMovieSizeParamsList(String data) {
        // For each Item this reads Name and Index into a Pair, in document order. Size is read and
        // thrown away, so its text is not mistaken for another field. Empty input or a parse
        // exception returns null. key and value keep the last values seen, so a missing field
        // reuses the previous item's value.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        String key = "";
        String value = "";
        ArrayList<Pair<String, String>> map = null;
        try {
            parser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Name")) {
                            key = parser.nextText();
                        } else if (parser.getName().equals("Size")) {
                            parser.nextText();
                        } else if (parser.getName().equals("Index")) {
                            value = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("Item")) {
                            map.add(Pair.create(key, value));
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return map;
    }

    /**
     * Asynchronous first step of refreshing the resolution menu after a GPS notification. The raw
     * resolution list is passed on to updateResValue(), and errors are ignored.
     */
    private void updateRes() {
        mProtocol.sendCmd(Cmd.GET_VIDEO_RESOLUTIONList, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response != null) {
                    String data = response.getSource();
                    updateResValue(data);
                }
            }

            @Override
            public void onResponseError() {

            }
        });

    }

    /**
     * Reads all current values to get the selected value for "2002", then rebuilds that menu
     * item's names and indices from the resolution list it was given. If mSettingItems is null or
     * empty it returns without refreshing. Otherwise it refreshes the config and sends
     * VIDEO_RES_VALUE_UPDATE.
     */
    private void updateResValue(final String list) {
        mProtocol.sendCmd(Cmd.GET_ALLSETTING_VALUE, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response != null) {
                    Map<String, String> map = parseParamsValue(response.getSource());
                    String value = "";
                    if (map != null) {
                        // Concatenating with "" turns a missing key into the string "null" rather
                        // than a null reference.
                        value = "" + map.get("2002");
                    }
                    ArrayList arrayList = parseMovieSizeParamsList(list);
                    if (arrayList != null) {
                        // This local list shadows the parameter of the same name, so the parameter
                        // must be parsed before this line.
                        List<String> list = new ArrayList();
                        List<String> command = new ArrayList();
                        for (int i = 0; i < arrayList.size(); i++) {
                            list.add((String) ((Pair) arrayList.get(i)).first);
                            command.add((String) ((Pair) arrayList.get(i)).second);
                        }
                        if(mSettingItems != null){
                            if(mSettingItems.size() > 0){
                                for(SJCameraSettingItem item : mSettingItems){
                                    if(TextUtils.equals(item.cmd, "2002")){
                                        item.paramValue = value;
                                        item.setListValuecz(list);
                                        item.setListCommand(command);
                                        break;
                                    }
                                }
                            }else{
                                return;
                            }
                        }else{
                            return;
                        }
                        syncRefreshCameraConfig();
                        sendCamEvent(CamEvent.VIDEO_RES_VALUE_UPDATE);
                    }
                }
            }

            @Override
            public void onResponseError() {

            }
        });
    }
    @Override
    public void refresh() {
        // Uses the delayed path, so an already running preview only gets a refresh and the stream
        // is not restarted.
        startLiveVideoStream(true); // 打开实时流
    }

    @Override
    public int getCameraChip() {
        return CamChip.LY;
    }

    @Override
    public Bundle getCameraExInfo() {
        return null;
    }

    /**
     * Camera command numbers and notification codes. The numbers for SET_VIDEO_RESOLUTION,
     * GET_TV_MODE, SET_WIFI_PASSWORD, FORMATSDCARD and RESET are also written above as string keys
     * such as "2002" and "3009", so changing a value here does not update those strings.
     */
    public interface Cmd {
        int GET_ALLSETTING_VALUE = 3014;                    //获取所有选项所选中的值
        int GET_AllItemList = 3031;                          //获取所有选项的可选列表
        int GET_VIDEO_RESOLUTIONList = 3030;               //获取分辨率列表
        int GET_DEVICEID = 3027;                           //获取设备ID
        int GET_DISK_SPACE = 3017;             // 查询相机剩余空间
        int GET_BATTERY = 3019;                // 查询电池电量
        int CAPTURE = 1001;                    // 拍照
        int RECORD = 2001;                     // 录像 1 开始  0 停止
        int MODE_CHANGE = 3001;                // 模式切换
        int SET_TIME = 3006;                   // 设置时分秒
        int SET_DATE = 3005;                   // 设置日月年
        /**
         * Same value as SET_DATE. Either name sends the same command.
         */
        int SET_DATA = 3005;                   // 设置日月年
        int SET_VIDEO_RESOLUTION = 2002;                // 设置视频分辨率
        int SET_WIFI_SSID = 3003;              // 设置wifi名称
        int SET_WIFI_PASSWORD = 3004;          // 设置wifi密码
        int SAVE_SETTING = 3021;               // 保存设置
        int SHUTDOWN = 3007;                   // 关闭操作
        int RESET = 3011;                   //  重置
        /**
         * Messages with this command carry an action code in their status field. The NOTIFICATION_
         * codes below, and the codes 21 and 22 handled in onReadData(), are compared against it.
         */
        int CAMERA_ACTION_NOTIFICATION = 3020;   // 相机活动相关通知
        int GetLIVEVIEW_FMT = 2019;            //获取实时流地址，用于判断双镜头
        /**
         * A returned time above 0 is treated as recording in progress, which syncConnection() uses
         * to restore the recording state.
         */
        int RECORD_TIME = 2016;                //获取录像时间，大于0为录制中
        int LIVE_VIEW = 2015;                  //1为打开流，0为停止。
        int GET_VERSION = 3012;                // 获取相机固件版本信息
        int GET_TV_MODE = 3009;                // 获取TV制式
        int FORMATSDCARD = 3010;                //sd卡格式化
        int GET_MODEL =   3016;                 //获取相机模式
        int GET_WIFI_INFO = 3029;                 //返回wifi信息
        int Card_Status = 3024;            //返回sd卡状态，0 为未插入。
        int GET_CAMERA_MEDIA_FILES = 3015;     // 获取媒体文件列表
        int DELETE_FILE = 4003;
        int SET_PHOTO_RESOLUTION = 1002;           //照片分辨率

        /**
         * Pushed while recording. Its status field is formatted with SJCamTools.formatTime as the
         * displayed recording time.
         */
        int RECORD_TIME_NOTIFICATION = 2020;   // 录制时间通知
        int NOTIFICATION_RECORD_START = 1;     // 开始录制事件
        int NOTIFICATION_RECORD_STOP = 2;      // 停止录制事件
        int NOTIFICATION_RECORD_TIMELAPSE_START = 8;        // 延时录制开始事件
        int NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP = 9;  // 延时录制结束事件
        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START = 10;        // 间隔录制开始事件
        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP = 11;  // 间隔录制结束事件
    }
}
