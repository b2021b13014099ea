/*
 * Drives a Wi-Fi camera through the UNJni native client. UNJni hands every camera message to
 * callbackMsgRtn, which updates local state, turns shutter replies into camera events, and then
 * completes any listener waiting in mRequestQueue. Requests go out through sendCmd and sendMsg,
 * which register a listener under the expected reply type and send the packet on the session id
 * mSid. Connecting runs in order: connection searches, a 12322 reply stores the uid and sid and
 * connects, 12289 runs connectionDone, and the config reply reports success. Shutter requests and
 * their replies share mPressShutter, hasSdcard and the countdown timer.
 */
package com.solnevo.camera.allwinner;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.solnevo.camera.App;
import com.solnevo.camera.R;
import com.solnevo.camera.core.CameraHandler;
import com.solnevo.camera.core.CameraInfoModel;
import com.solnevo.camera.core.CountCallback;
import com.solnevo.camera.core.CountDownCallback;
import com.solnevo.camera.core.CountTimerWrapper;
import com.solnevo.camera.core.EmptySJCamResponse;
import com.solnevo.camera.core.ResponseQueue;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.TimeOutResponseListener;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.SJCamTools;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.util.Packet;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNJni;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllwinnerCamera extends SJCamera implements UNJni.UNServiceCallbackListener, CountCallback {
    /**
     * One minute in milliseconds. Only the file-list request passes it, because that reply can
     * span many pages.
     */
    private static final long FILE_LIST_RESPONSE_TIME_OUT = 1000 * 60;
    private static final String MODEL = "OnepaaP4plus";


    /**
     * Local mode ids that getCaptureMode and getRecordeMode derive from the stored settings, and
     * that getCamEventByMode maps to camera events.
     */
    public interface ACamMode {
        int NORMAL_RECORDE = 1;//正常录像
        int NORMAL_CAPTURE = 2;//普通拍照
        int LOOP_RECORDE = 3;//循环录像
        int AUTO_TIME_RECORDE = 4;//延时录像
        int TIME_CAPTURE = 5;//定时拍照
        int AUTO_TIME_CAPTURE = 6;//定时拍照
        int MOTION_CAPTURE = 7;//动作抓拍
        int SLOW_RECORDE = 8;//慢动作录像
    }

    public static final String PASSWORD = "12345";

    private UNVideoViewHelper mViewHelper;

    /**
     * Stays -1 until a 12322 message arrives. startVideoStream and stopVideoStream check it, so
     * the stream is never touched before a device has answered.
     */
    private int mSid = -1; //连接之后的sid，用于区别不同的链接，是sendio和disconnection等操作的重要参数
    private String mUid;

    /**
     * Holds the pressed flag of the last shutter call, because the camera's reply does not say
     * whether recording started or stopped. The reply handlers read it to choose the start or stop
     * event.
     */
    private boolean mPressShutter;

    /**
     * Set last in release. callbackMsgRtn then drops any message that the native layer still
     * delivers.
     */
    private boolean mRelease;

    /**
     * Collects the pages of one file-list reply until the last page arrives. It is cleared after
     * the lists are posted.
     */
    private List<MediaModel> mFileModels;
    private SJCamResponseListener<List<MediaModel>> mFileImageListener;
    private SJCamResponseListener<List<MediaModel>> mFileVideoListener;
    private OnConnectionCameraListener mConnectionCameraListener;
    /**
     * Pending listeners keyed by reply type, with a 10 000 ms timeout given to the constructor.
     * callbackMsgRtn feeds every reply into it.
     */
    private final ResponseQueue<AllwinnerResponse> mRequestQueue;
    /**
     * Allows only one file-list request in flight. It is reset when the lists are posted or when
     * the request fails.
     */
    private boolean isRequestFileList;

    private CameraHandler mCameraHandler;

    private String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * The native client and the callback listener are set up first. The handler must exist before
     * the timer wrapper, which is built on top of it.
     */
    public AllwinnerCamera() {
        UNJni.jni_initNetClient();
        UNJni.setServiceCallbackListener(this);
        mCameraHandler = new CameraHandler(this);
        mRequestQueue = new ResponseQueue<>(1000 * 10);
        mCountDownTimer = new CountTimerWrapper(mCameraHandler);
        mCountDownTimer.setCountCallback(this);
    }

    @Override
    public void onPause() {
        // Pairs with onResume: the stream and the battery polling stop together here and restart
        // together there.
        super.onPause();
        stopVideoStream();
        mCameraHandler.stopRefreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        startVideoStream();
        mCameraHandler.startRefreshBatteryStatus();
    }

    public void setVideoHelper(UNVideoViewHelper helper) {
        mViewHelper = helper;
    }

    @Override
    public void refresh() {

    }

    public void startVideoStream() {
        // Needs both a view helper and a connected session. Calling this before 12322 arrives or
        // before setVideoHelper does nothing.
        if (mViewHelper != null && mSid >= 0) {
            UNJni.jni_startIpcamStream(mViewHelper, mSid);
        }
    }

    public void stopVideoStream() {
        if (mSid >= 0) {
            Console.log("stopVideoStream===");
            UNJni.jni_stopIpcamStream(mSid);
        }
    }

    private CountTimerWrapper mCountDownTimer;

    @Override
    public void countTimer(int sec) {
        // Called by the timer with elapsed seconds, which are formatted and pushed as the visible
        // record time.
        syncCameraRecordTime(SJCamTools.formatTime(sec));
    }


    @Override
    public void release() {
        super.release();
        // The callback is detached before the native teardown, so no message arrives half-way
        // through it. Exceptions from the native calls are swallowed so the local cleanup below
        // still runs.
        UNJni.setServiceCallbackListener(null);
        try {
            stopVideoStream();
            UNJni.jni_disConnectDevice(mSid);
            UNJni.jni_deInitNetClient();
        } catch (Exception ignored) {

        }
        mUid = null;
        mSid = -1;
        if (mRequestQueue != null) {
            mRequestQueue.release();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.release();
        }
        if (mCameraHandler != null) {
            mCameraHandler.removeCallbacksAndMessages(null);
        }
        mRelease = true;
    }

    @Override
    public void connection(Context context, OnConnectionCameraListener listener) {
        // A null listener returns before anything is set up, because there would be no way to
        // report the result.
        if (null == listener) {
            return;
        }
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mConnectionCameraListener = listener;
        // A negative search result fails at once, without waiting for the timeout.
        if (UNJni.jni_searchDevice() < 0) {
            listener.onCannectionToCameraError();
            return;
        }
        // 等待连接成功(12289)，超时即连接失败
        mRequestQueue.add(12289, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseError() {
                if (listener != null)
                    listener.onCannectionToCameraError();

            }

            @Override
            public void onResponseSuccess(AllwinnerResponse response) {

            }
        });
    }

    /**
     * Runs after the link is up. The local mode is set, then commands go out whose replies are
     * handled elsewhere: the 41022 reply arrives as 41023 and may start the record timer, and the
     * 41002 reply arrives as 41003 and sets hasSdcard. Connection success is reported only from
     * the config reply.
     */
    private void connectionDone() {
        syncCamMode(ACamMode.NORMAL_RECORDE);//进入正常录像模式
        sendCmd(41022, 1, null);
        syncCameraClock();
        getAllCurrentConfigDefaultValue();
        sendCmd(41002, 1, null);

    }

    @Override
    public void shutter(boolean pressed, SJCamResponseListener<SJCamResponse> response) {
        // Event 14 is sent before any checks, so it is raised even when the SD-card check below
        // stops the request.
        sendCamEvent(14);
        int type = 0;
        // Camera mode 0 sends 41016, whose 41017 reply is a capture result. Mode 1 sends 41018,
        // whose 41019 reply is a record start or stop. Both replies are handled in
        // handlerShutterEvent.
        switch (getCameraMode()) {
            case 0: {
                type = 41016;
                playMusic(R.raw.photo_sound);
                break;
            }
            case 1: {
                type = 41018;
                playMusic(R.raw.video_sound);
                break;
            }
        }
        // The pressed flag is stored before the SD check, so a later reply is read with the latest
        // press.
        mPressShutter = pressed;
        // Without a card, event 16 is raised and no command is sent. The response listener is
        // never called in this case.
        if (!hasSdcard) {
            sendCamEvent(16);
            return;
        }
        Console.log("录像状态：" + pressed);
        // The press becomes the command value: 1 when pressed and 0 when released.
        sendCmd(type, pressed ? 1 : 0, response);
    }

    public void playMusic(int resId) {
        // Each call creates its own player on the application context. A null result from create,
        // for example an unknown resource, makes the method return silently.
        final MediaPlayer player = MediaPlayer.create(App.getApp().getApplicationContext(), resId);
        if (player == null) return;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.start();
        // The player releases itself when playback completes, so callers do not keep a reference.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.reset();
                player.release();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.start();
                return false;
            }
        });

    }

    /**
     * Maps the camera level to the index that the UI uses, in reverse order. For example, level 1
     * gives 4, level 4 gives 1, level 5 gives -1, and any level outside 1 to 5 gives 0.
     */
    private void formatBatteryLevel(int level) {
        int batteryIndex;
        switch (level) {
            case 1:
                batteryIndex = 4;
                break;
            case 2:
                batteryIndex = 3;
                break;
            case 3:
                batteryIndex = 2;
                break;
            case 4:
                batteryIndex = 1;
                break;
            case 5:
                batteryIndex = -1;
                break;
            default:
                batteryIndex = 0;
                break;
        }
        syncCameraBatteryChange(batteryIndex);
    }

    @Override
    public void refreshBatteryStatus() {
        // Sends 41072 with no payload. The reply, 41073, carries the level as a little-endian int.
        // Timeouts are ignored, so a missed poll leaves the last shown level unchanged.
        sendCmd(41072, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse response) {
                if (response != null && response.getData() != null) {
                    int level = Packet.byteArrayToInt_Little(response.getData());
                    Console.log("电池电量：" + level);
                    formatBatteryLevel(level);
                }
            }

            @Override
            public void onResponseError() {

            }
        });
    }

    @Override
    public void changeResolution(int position, SJCamResponseListener<SJCamResponse> listener) {
        List<SJCameraSettingItem.Items> resolutions = getResolution();
        // An out-of-range position or a null list is ignored, and the listener is not called in
        // that case.
        if (resolutions != null && position >= 0 && position < resolutions.size()) {
            SJCameraSettingItem.Items resolution = resolutions.get(position);
            SJCameraSettingItem item = getCurrentResolution();
            // The current resolution item supplies the command type, and the chosen entry supplies
            // its value. Both go through setting as strings.
            setting(item.cmd, resolution.command, listener);
        }
    }

    @Override
    public void changeCameraMode(int modeType, SJCamResponseListener<SJCamResponse> listener) {
        sendCamEvent(14);
        // Mode 2 is not stored locally. In every case the listener is answered at once with an
        // empty response, because no command goes to the camera here.
        if (modeType != 2)
            syncCamMode(modeType);
        postResponseListener(listener, EmptySJCamResponse.make());
        // Events 14 and 15 bracket the resync, so the UI refreshes modes and resolutions between
        // them.
        syncCameraModeChange();//切换模式，同步最新的分辨率列表
        syncCameraResolutionChange();
        sendCamEvent(15);
    }

    @Override
    public void setting(String cmdStr, String cmdVlaueStr, SJCamResponseListener<SJCamResponse> response) {
        // Both strings are parsed with SJCamTools.strToInt before they are sent as a command type
        // and a value.
        sendCmd(SJCamTools.strToInt(cmdStr), SJCamTools.strToInt(cmdVlaueStr), response);
    }

    private void sendCmd(int type, TimeOutResponseListener<AllwinnerResponse> listener) {
        // Sends a command that has no payload, for reads such as the battery level or for
        // fire-and-forget commands.
        IOCtrlMessage msg = new IOCtrlMessage(mSid, type, null, 0);
        sendMsg(msg, listener);
    }


    private void sendCmd(int type, int val, SJCamResponseListener<SJCamResponse> listener) {
        sendCmd(type, val, listener, 0);
    }

    /**
     * The value is packed into the set-command structure. On a successful reply the pair is stored
     * as the setting's default, and settingInterceptor updates the dependent settings. A reply
     * that reports failure is still passed to the caller through onResponseSuccess, so callers
     * must check isSuccess themselves.
     */
    private void sendCmd(final int type, final int val, final SJCamResponseListener<SJCamResponse> response, long timeOut) {
        byte[] data = UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(val);
        int size = UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize();

        IOCtrlMessage msg = new IOCtrlMessage(mSid, type, data, size);
        sendMsg(msg, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse result) {
                if (result.isSuccess()) {
                    syncSettingDefaultValue(type + "", val + "");
                    settingInterceptor(type, val);
                }
                postResponseListener(response, result);
            }

            @Override
            public void onResponseError() {
                postResponseListener(response, null);
            }
        }, timeOut);
    }

    /**
     * A null data value signals failure. This lets the timeout paths call onResponseError by
     * passing null.
     */
    private void postResponseListener(SJCamResponseListener listener, Object data) {
        if (listener != null) {
            if (data == null)
                listener.onResponseError();
            else
                listener.onResponseSuccess(data);
        }
    }

    @Override
    public void syncCameraClock() {
        // Calendar months start at 0, hence the +1. For example, March is read as 2 and sent as 3.
        // The device clock is sent in local time.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//年
        int month = ca.get(Calendar.MONTH) + 1;//月
        int day = ca.get(Calendar.DATE);//日
        int hourOfDay = ca.get(Calendar.HOUR_OF_DAY);//时
        int minute = ca.get(Calendar.MINUTE);
        int seconds = ca.get(Calendar.SECOND);
        byte[] chars = UNIOCtrlDefs.AW_cdr_set_time.combindContent(year, month, day, hourOfDay, minute, seconds);
        sendMsg(new IOCtrlMessage(mSid, 40977, chars,
                UNIOCtrlDefs.AW_cdr_set_time.getTotalSize()), new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse result) {
                Console.log("同步时间成功：");
            }

            @Override
            public void onResponseError() {
                Console.log("同步时间失败");
            }
        });
    }

    @Override
    public void reSetCamera(SJCamResponseListener<SJCamResponse> response) {
        // Like the SD-card format below, this sends value 1 through sendCmd. On success the
        // command and its value are also stored as a default setting.
        sendCmd(41044, 1, response);
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener<SJCamResponse> response) {
        sendCmd(40991, 1, response);
    }

    @Override
    public void setCameraWifi(String ssid, String password, SJCamResponseListener<SJCamResponse> response) {
        // Strings become UTF-8 bytes. A null string gives a null array, because the exception is
        // caught in getByteArrForStr.
        byte[] ssidData = getByteArrForStr(ssid);
        byte[] passwordData = getByteArrForStr(password);
        // The payload is built from the SSID bytes followed by the password bytes, which are
        // passed twice.
        IOCtrlMessage msg = new IOCtrlMessage(mSid, 41009,
                UNIOCtrlDefs.AW_cdr_wifi_setting.combindContent(ssidData, passwordData, passwordData),
                UNIOCtrlDefs.AW_cdr_wifi_setting.getTotalSize());
        sendMsg(msg, new TimeOutResponseListener<AllwinnerResponse>() {
            @Override
            public void onResponseSuccess(AllwinnerResponse result) {
                postResponseListener(response, result, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, response);
            }
        });
    }

    @Override
    public void shutdown() {
        // Nothing waits for the reply to this command.
        sendCmd(41074, null);
    }

    @Override
    public String getPreviewVideoUrl() {
        return null;
    }

    /**
     * 删除文件，路径需去掉主机前缀
     */
    @Override
    public void deleteMediaFile(String mediaPath, SJCamResponseListener<SJCamResponse> response) {
        // Paths handed out by the file list carry the AFileModel host prefix. The camera expects
        // only the path after it. The bytes use the platform default charset here, while
        // makeVideoThumb uses UTF-8.
        String path = mediaPath.replace(AFileModel.host(), "");
        sendMsg2(new IOCtrlMessage(mSid, 41004,
                        UNIOCtrlDefs.AW_cdr_handle_file.combindContent(path.getBytes()),
                        UNIOCtrlDefs.AW_cdr_handle_file.getTotalSize())
                , response);
    }

    @Override
    public boolean deleteMediaFile(String mediaPath) {
        deleteMediaFile(mediaPath, null);
        return false;
    }


    /**
     * 获取文件信息
     */
    @Override
    public void getMediaList(MediaType type, SJCamResponseListener<List<MediaModel>> response) {
        // The listener is stored per media type. A second call while a request is in flight only
        // replaces that type's listener, and the call is answered by the same reply.
        if (type == MediaType.PHOTO) {
            mFileImageListener = response;
        } else if (type == MediaType.VIDEO) {
            mFileVideoListener = response;
        }
        if (!isRequestFileList) {
            isRequestFileList = true;
            // The reply pages come back as 40998 and are gathered in callbackMsgRtn through
            // fileListResponse. The success body is therefore empty, and this listener only
            // handles a timeout of FILE_LIST_RESPONSE_TIME_OUT.
            sendCmd(40997
                    , 1
                    , new SJCamResponseListener<SJCamResponse>() {
                        @Override
                        public void onResponseSuccess(SJCamResponse result) {

                        }

                        @Override
                        public void onResponseError() {
                            // On failure both listeners are failed and cleared, and the in-flight
                            // flag is reset so that a later call sends a new request.
                            if (mFileImageListener != null) {
                                mFileImageListener.onResponseError();
                                mFileImageListener = null;
                            }
                            if (mFileVideoListener != null) {
                                mFileVideoListener.onResponseError();
                                mFileVideoListener = null;
                            }
                            isRequestFileList = false;
                        }
                    }, FILE_LIST_RESPONSE_TIME_OUT);
        }
    }

    /**
     * Each 40998 packet holds one page. Pages are appended until the current index reaches
     * totalCnt - 1. For example, with totalCnt 3 the page with index 2 finishes the list.
     */
    private void fileListResponse(AllwinnerResponse response) {
        UNIOCtrlDefs.AW_cdr_get_file_list data = new UNIOCtrlDefs.AW_cdr_get_file_list(response.getData());
        List<MediaModel> list = AllwinnerFileHelper.parseFileData(data.filelist);
        if (mFileModels == null) {
            mFileModels = new ArrayList<>();
        }
        mFileModels.addAll(list);
        if (data.currentIndex == data.totalCnt - 1) {
            Console.log("文件获.取完成：" + mFileModels.size());
            // Type 0 entries are photos and type 1 entries are videos. getFileList returns null
            // when nothing was collected, so a listener may receive null instead of an empty list.
            final List<MediaModel> imageFiles = getFileList(0);
            final List<MediaModel> videoFiles = getFileList(1);
            makeVideoThumb(videoFiles);
            // The lists are posted one second later, after the thumbnail requests have gone out.
            // The buffer is cleared only inside this runnable, so pages from another request in
            // that second would end up in the same list. The stored listeners are not cleared on
            // success.
            mCameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFileImageListener != null) {
                        mFileImageListener.onResponseSuccess(imageFiles);
                    }
                    if (mFileVideoListener != null) {
                        mFileVideoListener.onResponseSuccess(videoFiles);
                    }
                    isRequestFileList = false;
                    mFileModels.clear();
                }
            }, 1000);
        }
    }

    /**
     * Sends one 41032 request per video, with the host prefix removed and the path in UTF-8. No
     * listener is registered, so nothing waits for the replies.
     */
    private void makeVideoThumb(List<MediaModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MediaModel model : list) {
            String path = model.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            path = path.replace(AFileModel.host(), "");
            try {
                byte[] bytes = path.getBytes("UTF-8");
                sendMsg(new IOCtrlMessage(mSid, 41032, UNIOCtrlDefs.AW_cdr_get_thumbnail.combindContent(bytes)
                        , UNIOCtrlDefs.AW_cdr_get_thumbnail.getTotalSize()), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Type -1 selects every entry. The result is sorted by name in descending order. Entries with
     * a null model or an empty name are handled before any names are compared.
     */
    private List<MediaModel> getFileList(int type) {
        if (mFileModels == null || mFileModels.size() == 0) {
            return null;
        }


        List<MediaModel> models = new ArrayList<>();
        for (MediaModel model : mFileModels) {
            if (model.getType() == type || type == -1) {
                models.add(model);
            }
        }
        Collections.sort(models, new Comparator<MediaModel>() {
            @Override
            public int compare(MediaModel o1, MediaModel o2) {
                if (o1 == null || TextUtils.isEmpty(o1.getName())) {
                    return -1;
                }
                if (o2 == null || TextUtils.isEmpty(o2.getName())) {
                    return 1;
                }
                return o2.getName().compareTo(o1.getName());

            }
        });
        return models;
    }


    @Override
    public int getCameraChip() {
        return 3;
    }

    @Override
    public Bundle getCameraExInfo() {
        return null;
    }


    //获取当前配置状态，便于适配默认值
    private void getAllCurrentConfigDefaultValue() {
        // The config reply, 41013, carries the recording state, the setting values and the
        // firmware version. Only this reply turns a link into a reported connection: success
        // stores the parameters and the defaults and then calls onConnectionToCameraSuccess.
        sendMsg(new IOCtrlMessage(mSid, 41012, null, 0)
                , new TimeOutResponseListener<AllwinnerResponse>() {
                    @Override
                    public void onResponseSuccess(AllwinnerResponse response) {
                        AllWinnerConfigModel model = new AllWinnerConfigModel(response.getData());
                        AllwCamControlActivity.isRecord = model.isRecored();
                        syncRecordingStatus(model.isRecored());
                        Console.log("获取相机默认设置成功：" + model.getFwVersion());
                        if (mConnectionCameraListener != null) {
                            CameraInfoModel cameraInfo = new CameraInfoModel();
                            cameraInfo.setCameraModel("kaka001");
                            cameraInfo.setFirVersion("1.0");
                            setCameraParams(mContext, cameraInfo, null);
                            syncSettingDefaultValue(model.getConfigMap());
                            mConnectionCameraListener.onConnectionToCameraSuccess(cameraInfo);
                        }
                    }

                    @Override
                    public void onResponseError() {
                        // Event 15 is still sent on failure before the connection error is
                        // reported.
                        sendCamEvent(15);
                        Console.log("获取相机默认设置失败");
                        if (mConnectionCameraListener != null) {
                            mConnectionCameraListener.onCannectionToCameraError();
                        }
                    }
                });
    }


    @Override
    public void startCameraEventlistener() {

    }

    @Override
    public void sendCmdChangePlayerUI(int type) {

    }

    @Override
    public void setPlayerChangeListener(SStreamPlayerChangeListener listener) {

    }

    public void setCountdownCallback(CountDownCallback countdownCallback) {
        mCountDownTimer.setCountdownCallback(countdownCallback);
    }

    /**
     * The checks run in a fixed order, and the first enabled setting wins, so only one capture
     * mode is returned. As a side effect, the two timed modes store their seconds in
     * mCountdownMax, which getCamEventByMode reads next.
     */
    protected int getCaptureMode() {
        SJCameraSettingItem v41036 = getSettingItem("41036");//定时抓拍
        SJCameraSettingItem v41038 = getSettingItem("41038");//倒计时抓拍
        SJCameraSettingItem v41048 = getSettingItem("41048");//动作抓拍
        if (v41036 != null && v41036.getDefaultId() > 0) {
            mCountdownMax = parseSecForStr(v41036.getDefaultValue());
            return ACamMode.TIME_CAPTURE;//定时拍照
        }
        if (v41038 != null && v41038.getDefaultId() > 0) {
            mCountdownMax = parseSecForStr(v41038.getDefaultValue());
            return ACamMode.AUTO_TIME_CAPTURE;//延时拍照
        }
        if (v41048 != null && v41048.getDefaultId() > 0) {
            return ACamMode.MOTION_CAPTURE;//动作抓拍
        }
        return ACamMode.NORMAL_CAPTURE;
    }

    /**
     * Loop recording is checked before time-lapse. With neither enabled, the mode is normal
     * recording.
     */
    protected int getRecordeMode() {
        SJCameraSettingItem v40963 = getSettingItem("40963");//循环录像
        SJCameraSettingItem v41028 = getSettingItem("41028");//延时录像
        if (v40963 != null && v40963.getDefaultId() > 0) {
            return ACamMode.LOOP_RECORDE;//循环录像
        }
        if (v41028 != null && v41028.getDefaultId() > 0) {
            return ACamMode.AUTO_TIME_RECORDE;
        }
        return ACamMode.NORMAL_RECORDE;
    }


    @Override
    public void getSDCardFreeSpace() {

    }

    /**
     * Holds the seconds taken from the last timed capture setting read by getCaptureMode. It is 0
     * until one is read.
     */
    private int mCountdownMax;//倒计时拍照 延时拍照

    /**
     * Takes the first run of digits in the string. For example, "10s" gives 10. A string without
     * digits, and a null string (whose exception is caught), both give 0.
     */
    private int parseSecForStr(String str) {
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                String sec = m.group(); //此处，sec是数字
                return Integer.parseInt(sec);
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    /**
     * Runs only after a successful set command, and keeps the exclusive settings consistent in the
     * local copy. Turning on one of the two recording options zeros the other. Turning on one of
     * the three capture options zeros the other two. Setting a value of 0 leaves the others
     * unchanged.
     */
    private void settingInterceptor(int usbcmd, int value) {
        switch (usbcmd) {

            case 40961: //分辨率
            case 40965:
            case 41034:
                mCameraHandler.syncCameraResolutionChange();
                break;
            case 40963://循环录像
                if (value > 0) {
                    syncSettingDefaultValue("41028", "0");
                }
                syncCameraModeChange();
                break;
            case 41028: //延时录像
                if (value > 0) {
                    syncSettingDefaultValue("40963", "0");
                }
                syncCameraModeChange();
                break;
            case 41036:
                if (value > 0) {
                    syncSettingDefaultValue("41038", "0");
                    syncSettingDefaultValue("41048", "0");
                }
                syncCameraModeChange();
                break;
            case 41038:
                if (value > 0) {
                    syncSettingDefaultValue("41036", "0");
                    syncSettingDefaultValue("41048", "0");
                }
                syncCameraModeChange();
                break;
            case 41048:
                if (value > 0) {
                    syncSettingDefaultValue("41036", "0");
                    syncSettingDefaultValue("41038", "0");
                }
                syncCameraModeChange();
                break;
        }
    }

    /**
     * With a listener, the reply or timeout is forwarded through postResponseListener. Without
     * one, the message is sent and nothing is queued.
     */
    private void sendMsg2(IOCtrlMessage message, SJCamResponseListener<SJCamResponse> response) {
        if (response != null) {
            sendMsg(message, new TimeOutResponseListener<AllwinnerResponse>() {
                @Override
                public void onResponseSuccess(AllwinnerResponse result) {
                    postResponseListener(response, result);
                }

                @Override
                public void onResponseError() {
                    postResponseListener(response, null);

                }
            });
        } else {
            sendMsg(message, null);//删除文件不用等待返回
        }
    }

    private void sendMsg(IOCtrlMessage msg, TimeOutResponseListener<AllwinnerResponse> listener, long timeOut) {
        if (msg == null) {
            return;
        }
        // A null listener registers nothing, so any reply only passes through callbackMsgRtn.
        if (listener != null) {
            // 应答类型为请求类型加一
            mRequestQueue.add(msg.getIOCtrlType() + 1, listener, (int) timeOut);
        }
        try {
            Console.log("发送指令：" + msg.getIOCtrlType());
            // Errors from the native send are swallowed. A failed send then surfaces only as a
            // queue timeout on the listener.
            UNJni.jni_awSendIOCtrl(msg.getSid(), msg.getIOCtrlType(), msg.getIOCtrlData(), msg.getIOCtrlDataSize());
        } catch (Exception ignored) {

        }
    }

    private void sendMsg(IOCtrlMessage msg, TimeOutResponseListener<AllwinnerResponse> listener) {
        sendMsg(msg, listener, 0);
    }


    @Override
    public void callbackMsgRtn(int sid, byte[] uid, int type, byte[] data, int len) {
        // After release, messages are dropped before they can touch state or the queue.
        if (mRelease) return;
        AllwinnerResponse response = new AllwinnerResponse(sid, uid, type, data, len);
        Console.log("全志相机返回：" + type + "|" + response.getIOCTRLType() + "|8196");
        // Messages that change state are handled by type here. Any type without its own case goes
        // to handlerShutterEvent.
        switch (response.getIOCTRLType()) {
            case 12289:
                Console.log(">>>>>>>>>>>>>连接成功<<<<<<<<<<<<<<<<<<<");
                connectionDone();
                break;
            case 840: //丢帧处理
                if (mViewHelper != null)
                    mViewHelper.dropFrame(true);
                break;
            case 841:
            case 8196:
            case 12290:

                mCameraHandler.syncCameraLostConnection();//连接断开
                break;
            case 41003:
                UNIOCtrlDefs.AW_cdr_tf_capacity tfCapacityModel = new UNIOCtrlDefs.AW_cdr_tf_capacity(response.getData());
                // The card counts as present when the total is positive or the remaining space is
                // above 103.
                hasSdcard = tfCapacityModel.total > 0 || tfCapacityModel.remain > 103;
                break;
            case 41023: //返回录像情况
                // Two little-endian ints are read, at offsets 0 and 4. For example, st 1 with
                // reRecord 29 starts the record counter at 30 and marks the camera as recording.
                // An st of 0 changes nothing.
                int st = Packet.byteArrayToInt_Little(response.getData(), 0);
                int reRecord = Packet.byteArrayToInt_Little(response.getData(), 4);
                if (st > 0) {
                    mCountDownTimer.startCount(reRecord + 1);
                    AllwCamControlActivity.isRecord = true;
                    syncRecordingStatus(true);
                }
                break;
            case 41050://插入sd卡
                hasSdcard = true;
                break;
            case 41051://拔出sd卡
                hasSdcard = false;
                break;
            case 40998:
                fileListResponse(response);
                break;
            case 41057: //重力感应发出的消息
                mCameraHandler.sendCamEvent(11);
                break;
            case 12322:
                // This message identifies the device: its uid and sid are stored and a connection
                // is started with PASSWORD. The later 12289 message completes the handshake.
                mUid = response.getUid();
                mSid = response.getSid();
                int s = UNJni.jni_connectDevice(mUid, PASSWORD);
                Console.log("连接成功：" + mUid + "|" + mSid + "|" + s);
                break;
            default:
                handlerShutterEvent(response);
                break;
        }
        // Every message reaches the queue after the switch, including the ones handled above. A
        // listener waiting on that reply type is therefore resolved after the local state has been
        // updated.
        mRequestQueue.response(response.getIOCTRLType(), response);
    }

    /**
     * Turns capture and record replies into one camera event. A failed reply gives event 16. Types
     * that have no case here leave the event at -1, and nothing is sent.
     */
    private void handlerShutterEvent(AllwinnerResponse response) {
        int camEvent = -1;
        switch (response.getIOCTRLType()) {
            case 41019:
                if (!response.isSuccess()) {
                    camEvent = 16;
                } else {
                    camEvent = getCamEventByMode(getRecordeMode(), mPressShutter);
                    // The stored press decides both the start or stop event and the recorded
                    // state.
                    syncRecordingStatus(AllwCamControlActivity.isRecord = mPressShutter);
                }
                break;
            case 41031:
                if (!response.isSuccess()) {
                    camEvent = 16;
                } else {
                    camEvent = getCamEventByMode(ACamMode.SLOW_RECORDE, mPressShutter);
                    if (response.isSuccess()) {
                        syncRecordingStatus(AllwCamControlActivity.isRecord = mPressShutter);
                    }
                }
                break;

            case 41017:
                if (!response.isSuccess()) {//某一次拍照没有平稳
                    camEvent = 16;
                    break;
                }
                // 拍照成功后与41056统一处理
            case 41056://暂时统一处理
                // A successful 41017 falls through into this block but skips the stream stop. Only
                // 41056 clears the shutter flag, stops the stream and schedules event 9 through
                // the handler with a 2000 argument.
                if (response.getIOCTRLType() != 41017) {
                    mPressShutter = false;
                    stopVideoStream();
                    mCameraHandler.sendCamEvent(9, null, 2000);
                }
                // getCaptureMode is evaluated before getCamEventByMode runs, so mCountdownMax is
                // already up to date when the countdown starts.
                camEvent = getCamEventByMode(getCaptureMode(), mPressShutter);
                syncRecordingStatus(false);
                AllwCamControlActivity.isRecord = false;
                break;
        }
        if (camEvent > -1) {
            mCameraHandler.sendCamEvent(camEvent, null);
        }
    }

    /**
     * Starts at event 3, which is kept for a motion capture while the shutter is held and for a
     * timed capture. The recording modes also start or stop the elapsed-time counter, and the two
     * timed capture modes start a countdown from mCountdownMax.
     */
    private int getCamEventByMode(int type, boolean shutter) {
        int camEvent = 3;
        switch (type) {
            case ACamMode.MOTION_CAPTURE: {
                if (!shutter)
                    camEvent = 4;
                break;
            }
            case ACamMode.NORMAL_CAPTURE://拍照
                camEvent = 4;
                break;
            case ACamMode.SLOW_RECORDE:
            case ACamMode.NORMAL_RECORDE:
            case ACamMode.LOOP_RECORDE:
            case ACamMode.AUTO_TIME_RECORDE:
                // The recording modes give event 1 on a press and event 2 on a release.
                camEvent = shutter ? 1 : 2;
                if (shutter)
                    mCountDownTimer.startCount();
                else
                    mCountDownTimer.stopCount();
                break;
            case ACamMode.TIME_CAPTURE: //倒计时拍照
                if (shutter) {
                    Console.log("mCountdownMax:" + mCountdownMax);
                    mCountDownTimer.startCountdown(mCountdownMax, false, 4);
                }
                break;
            case ACamMode.AUTO_TIME_CAPTURE://延时拍照
                // Time-lapse capture gives event 7 on a press and event 8 on a release. A release
                // stops the countdown.
                camEvent = shutter ? 7 : 8;
                if (shutter) {
                    mCountDownTimer.startCountdown(mCountdownMax, true);
                } else {
                    mCountDownTimer.stopCountdown();
                }
                break;
            default:
                // Unknown modes give -1, so handlerShutterEvent sends no event.
                camEvent = -1;
                break;
        }
        return camEvent;
    }

    /**
     * Returns null instead of throwing, including for a null string.
     */
    private byte[] getByteArrForStr(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
