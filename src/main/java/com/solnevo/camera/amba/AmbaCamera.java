/*
 * Controls an Amba-based action camera through an AmbProtocol command channel and turns the
 * camera's replies into the events, settings and media lists that SJCamera expects. Connecting
 * runs a chained RequestQueue: it reads device info, mode, recording time and all current
 * settings, then loads the setting items and asks for each item's option list. User actions such
 * as shutter, setting changes, mode changes, deletion and formatting are sent as protocol
 * commands, and their results reach callers through postResponseListener. Notices the camera
 * pushes by itself arrive in onResponseCallback, which updates recording status, a local
 * record-time counter and camera events. The flags isAmba12 and isSJ8Pro are set during connection
 * and choose the paths taken later, so connection must finish before the other calls are used.
 */
package com.solnevo.camera.amba;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.solnevo.camera.core.CameraHandler;
import com.solnevo.camera.core.CameraInfoModel;
import com.solnevo.camera.core.CountCallback;
import com.solnevo.camera.core.CountTimerWrapper;
import com.solnevo.camera.core.EmptySJCamResponse;
import com.solnevo.camera.core.ResponseQueue;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.callback.SJCamResponseListener2;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.core.params.CameraParamPresenter;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.FileUtils;
import com.solnevo.camera.utils.SJCamTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the protocol's response and disconnect callback and as the count timer's callback, so
 * pushed notices, socket loss and timer ticks all come back into this instance.
 */
public class AmbaCamera extends SJCamera implements ResponseQueue.OnResponseCallback<SJCamResponse>, CountCallback,
        AmbProtocol.OnSocketDisconnectCallback {

    /**
     * Bundle key set by getCameraExInfo; its value is true when the camera is not an A12 unit.
     */
    public static final String EX_MODE_R_C = "model_r_c";

    /**
     * Model strings compared with the device-info model during connection; either one sets
     * isSJ8Pro.
     */
    public static String SJCAMM50 = "SJCAMM50";
    public static String SJCAMSJ8PRO = "SJCAMSJ8PRO";
    public static final String EX_IS_SJ8PRO = "is_sj8pro";
    /**
     * Single command channel shared by every method; it is wired to this instance in the
     * constructor.
     */
    private AmbProtocol mProtocol;
    private CameraHandler mCameraHandler;
    private Context mContext;
    /**
     * Created lazily by startRecord the first time recording starts, so it can be null until then.
     */
    private CountTimerWrapper mCountTimer;
    /**
     * Chosen from device info, or forced true by the connection fallbacks; it selects the media
     * URLs, the delete base path, the format argument and whether a mode change is sent to the
     * camera.
     */
    private boolean isAmba12;
    /**
     * Tracks photo capture on non-A12 firmware across separate notices: 0 is idle, 1 means capture
     * has started, and 2 means the viewfinder stopped, which is treated as a timelapse-photo run.
     */
    private int amb_7_take_state;//7系列的拍照状态 0初始态 1开始拍照 2取景停止
    /**
     * Seconds already recorded as reported at connection time; startCameraEventlistener resumes
     * the local counter from this value.
     */
    private int mRecordeTime;

    private String mIPAddress;
    private boolean isSJ8Pro = false;
    /**
     * True between sendCmd2051 and sendCmd2052, that is, while this variant is switched into its
     * media mode.
     */
    private boolean isGoToMedia = false;
    /**
     * Cached media list for the isSJ8Pro variant; it is cleared on every media-mode switch so the
     * next listing fetches it again.
     */
    private List<MediaModel> fileBeans;
    /**
     * Registers this instance for both protocol responses and socket disconnects, and builds the
     * handler that posts events and delayed work.
     */
    public AmbaCamera() {
        mProtocol = new AmbProtocol();
        mProtocol.setResponseCallback(this);
        mCameraHandler = new CameraHandler(this);
        mProtocol.setDisconnectCallback(this);
    }

    /**
     * Matches one file entry in the camera's HTML directory page; group 1 is the href, group 2 the
     * size number and group 3 the unit. It has no DOTALL flag, so parser strips newlines first.
     */
    private static final String AMBA_MEDIA_PARSER = "class=\"link\" href=\"(.*?)\".*?<span class=\"size\">(.*?)</span><span class=\"unit\">(.*?)</span>";

    /**
     * Media roots for the A12 layout, the A7 layout and the isSJ8Pro variant; each is passed
     * through AmbProtocol.at before use.
     */
    private static final String AMBA12_MEDIA = "http://192.168.42.1/SD/AMBA/";
    private static final String AMBA7_MEDIA = "http://192.168.42.1/DCIM/100MEDIA/";
    private static final String SJ8_PRO_URL = "http://192.168.42.1/SD/DCIM/100MEDIA/";

    private DownBitmapEvent mDownBitmapEvent;

    public void addDownBitmapEventListener(DownBitmapEvent event) {
        this.mDownBitmapEvent = event;
    }

    /**
     * Calls the superclass first, then the protocol, timer and handler; it drops the context last
     * so later connection steps find it null.
     */
    @Override
    public void release() {
        super.release();
        mProtocol.release();
        if (mCountTimer != null) {
            mCountTimer.release();
        }
        if (mCameraHandler != null) {
            mCameraHandler.release();
        }
        mContext = null;
    }

    public boolean isAmba12() {
        return isAmba12;
    }

    /**
     * Keeps the application context rather than the caller's context so the instance does not hold
     * an Activity. Each queued step must call nextTask or doneTask, or the chain stops at that
     * step.
     */
    @Override
    public void connection(final Context context, final OnConnectionCameraListener listener) {
        this.mContext = context.getApplicationContext();
        final CameraInfoModel cameraInfoModel = new CameraInfoModel();
        final Map<String, String> defaultValueMap = new ArrayMap<>();
        new RequestQueue(mProtocol).addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_DEVICEINFO), new RequestQueue.Callback() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // A null model means the reply could not be parsed; the else branch then assumes
                // A12 defaults so that connection can still proceed.
                AmbaDevModel model = mProtocol.parseDevModelForSourceData(response.getSource());
                if (model != null) {
                    isAmba12 = model.isAmba12;
                    cameraInfoModel.setFirVersion(model.fwVersion);
                    cameraInfoModel.setCameraModel(model.model);
                    cameraInfoModel.setCameraChip(model.chip);
                    if (SJCAMSJ8PRO.equals(model.model) || SJCAMM50.equals(model.model)) {
                        isSJ8Pro = true;
                    } else {
                        isSJ8Pro = false;
                    }
                    Console.log("连接成功");
                    Console.log(model.toString());
                    nextTask();
                } else {
                    //有自定义HTTP命令回复cmd=11参数为null的固件
                    Console.log("连接失败");
                    isAmba12 = true;
                    cameraInfoModel.setFirVersion("1.0");
                    cameraInfoModel.setCameraModel("ABA12");
                    cameraInfoModel.setCameraChip("A12");
                    nextTask();
                }
            }
        })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_SETTING).setType("camera_mode"), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // ambModeToLyMode also stores the mode through syncCamMode, so the current
                        // mode is set before the settings are loaded.
                        int mode = ambModeToLyMode((String) response.getParam());
                        cameraInfoModel.setMode(mode);
                        Console.log("相机模式：" + response.getParam());
                        nextTask();
                    }
                })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_RECORD_TIME), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // A non-Integer param throws ClassCastException, which is caught; nextTask
                        // still runs so the chain goes on without a recording time.
                        try {
                            mRecordeTime = (Integer) response.getParam();
                            syncRecordingStatus(mRecordeTime > 0);
                            cameraInfoModel.setRecordeTime(mRecordeTime);
                            Console.log("录像时间：" + mRecordeTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        nextTask();
                    }
                })
                .addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_ALL_CURRENT_SETTINGS), new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        // Current values are gathered into defaultValueMap and only applied in the
                        // last step, once the setting items exist to receive them.
                        Map<String, String> value = mProtocol.parseParamsValue(response.getSource());
                        if (value != null && value.size() > 0) {
                            defaultValueMap.putAll(value);
                        }
                        Console.log("所有默认设置值：" + response.getSource());

                        doneTask(response);
                    }
                })

                .addNext(null, new RequestQueue.Callback() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        if (!TextUtils.isEmpty(cameraInfoModel.getCameraModel())
                                && listener != null) {
                            List<SJCameraSettingItem> resultList = setCameraParams(mContext, cameraInfoModel, null);
                            if (resultList == null) {
                                log(Log.INFO,
                                        "相机设置项参数解析失败：--->>>" + cameraInfoModel.getCameraModel());
                                if (cameraInfoModel.getChip().equals("A12")
                                        || cameraInfoModel.getChip().equals("a12")) {
                                    isAmba12 = true;
                                    cameraInfoModel.setFirVersion("1.0");
                                    cameraInfoModel.setCameraModel("ABA12");

                                } else if (cameraInfoModel.getChip().equals("A7")
                                        || cameraInfoModel.getChip().equals("a7")) {
                                    isAmba12 = false;
                                    cameraInfoModel.setFirVersion("1.0");
                                    cameraInfoModel.setCameraModel("3.0.00");
                                }
                                resultList = setCameraParams(mContext, cameraInfoModel, null);
                            }
                            if (resultList == null) {
                                listener.onCannectionToCameraError();
                            } else {
                                // Current values are applied before the option query starts and
                                // before success is reported, so listeners see filled-in settings.
                                syncSettingDefaultValue(defaultValueMap);
                                getAllCmdTrueCommand();
                                hasSdcard = true; // Amba 无查卡命令, 相机缺卡时由 STORAGE_RUNOUT 等事件提示

                                listener.onConnectionToCameraSuccess(cameraInfoModel);

                            }
                        } else {
                            if (listener != null) {
                                listener.onCannectionToCameraError();
                            }

                        }
                    }
                }).excute();
        mIPAddress = SJCamTools.getIpAddress(context);
    }


    /**
     * Asks the camera for the options of every setting item in one RequestQueue chain. The last
     * item's cmd is the stop marker: when a reply's param equals it, the chain ends and the
     * elapsed time is logged; any other reply calls nextTask.
     */
    private void getAllCmdTrueCommand() {

        List<SJCameraSettingItem> allCommands = getAllCommands();
        final RequestQueue requestQueue = new RequestQueue(mProtocol);

        final long sTimeMillis = System.currentTimeMillis();
        // Without any setting items, nothing is queued and the queue is never run.
        if (allCommands==null||allCommands.size()<=0)
            return;
        int allCommandsSize = allCommands.size();
        String allCmdMaxValueStr = "";
        SJCameraSettingItem item2 = allCommands.get(allCommandsSize - 1);
        if (null != item2 && !TextUtils.isEmpty(item2.cmd)) {

            allCmdMaxValueStr = item2.cmd;
        }

        final String finalAllCmdMaxValueStr = allCmdMaxValueStr;
        for (int i = 0; i < allCommands.size(); i++) {
            final SJCameraSettingItem item = allCommands.get(i);
            Console.log("=========================item:"+item.cmd);

            requestQueue.addNext(AmbCommand.build().setMsgId(AmbConstant.MSGID_GET_CURRENT_SETTINGS).setParam(item.cmd), new RequestQueue.Callback() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    // The reply's param names the setting it answers, so options are matched by
                    // that name and not by queue position; replies with empty options are skipped.
                    String cmd = response.getParamStr();
                    if (!TextUtils.isEmpty(cmd)) {
                        List<String> options = mProtocol.parseOptions(response.getSource());

                        Console.log("=========================:" + cmd + "|" + (options != null ? options.size() : ""));
                        if (options != null && options.size() > 0) {
                            syncSettingCmd(cmd, options);
                        }
                    }
                    if (TextUtils.equals(finalAllCmdMaxValueStr, cmd)) {
                        Console.log("获取所有命令完成！！！！！,耗时：" + (System.currentTimeMillis() - sTimeMillis));


                    } else {
                        nextTask();
                    }
                }
            });
        }
        requestQueue.excute();

    }

    private void saveOptions(Map<String, List<String>> settingItemMap) {
        try {
            JSONObject object = new JSONObject(settingItemMap);
            String jsonObject = object.toString();
            File sdFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            String optionsName = isAmba12 ? "amba12Options" : "amba7Options";
            FileOutputStream outputStream = new FileOutputStream(
                    sdFile.getAbsolutePath() + File.separator + optionsName
            );
            outputStream.write(jsonObject.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parserOptions() {
        if (mContext == null) return;
        try {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            String jsonName = isAmba12 ? "amba12Options" : "amba7Options";
            String paramsSource = CameraParamPresenter.getParamsSource(mContext, jsonName);
            Map<String, List<String>>
                    settingItemMap = new Gson().fromJson(paramsSource, type);
            syncSettingCmd(settingItemMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the RTSP preview. If connection found a recording already running, the local
     * counter resumes one second past the reported time; for example, a reported 42 starts the
     * counter at 43.
     */
    @Override
    public void startCameraEventlistener() {
        startRtspStream();
        if (isRecording()) {
            startRecord(mRecordeTime +1);
        }
    }

    /**
     * The three capture modes always send a take-photo command and ignore back. In any other mode,
     * back selects start-record when true and stop-record when false.
     */
    @Override
    public void shutter(boolean back, final SJCamResponseListener<SJCamResponse> listener) {
        int cmd = AmbConstant.MSGID_START_RECORD;
        if (getCameraMode() != CamMode.CAPTURE
                && getCameraMode() != CamMode.CAPTURE_TIMELAPSE
                && getCameraMode() != CamMode.SHOOT_CAPTURE) {
            cmd = back ? AmbConstant.MSGID_START_RECORD : AmbConstant.MSGID_STOP_RECORD;
        } else {
            cmd = AmbConstant.MSGID_TAKE_PHOTO;
        }

        mProtocol.sendCommand(cmd, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                // shutterFinish is set on both the success path and the error path, so a failed
                // shutter does not leave it unset.
                shutterFinish = true;
                if (getCameraMode()==CamMode.CAPTURE ){
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                // A rejected command is still passed to the listener as a response, and
                // SHUTTER_ACTION_ERROR is sent after it.
                if(response.isSuccess()&&getCameraMode()!=CamMode.CAPTURE) {
                    sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
                }
                postResponseListener(listener, response, null);
                if (!response.isSuccess()) {
                    sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
                }
            }

            @Override
            public void onResponseError() {
                shutterFinish = true;
                if (getCameraMode()==CamMode.CAPTURE ){
                    sendCamEvent(CamEvent.CAPTURE_STOP);
                }
                postResponseListener(null, null, listener);
                sendCamEvent(CamEvent.SHUTTER_ACTION_ERROR);
            }
        });
    }

    /**
     * 刷新电量
     */
    @Override
    public void refreshBatteryStatus() {
        // No listener is given; the battery reply is handled in onResponseCallback under
        // MSGID_GET_BATTERY.
        mProtocol.sendCommand(AmbConstant.MSGID_GET_BATTERY, null);
    }

    /**
     * 设置相机摄像分辨率
     *
     * @param res          相机分辨率 index
     * @param onResolution 结果回调
     */
    @Override
    public void changeResolution(final int res, final SJCamResponseListener<SJCamResponse> onResolution) {
        // BUSY and PREVIEW_VIDEO_STOP are sent before the index check, so an index out of range or
        // a null resolution list sends only those two events and never calls onResolution.
        sendCamEvent(CamEvent.BUSY);
        sendCamEvent(CamEvent.PREVIEW_VIDEO_STOP);
        List<SJCameraSettingItem.Items> resolutions = getResolution();
        if (resolutions != null && res >= 0 && res < resolutions.size()) {
            SJCameraSettingItem.Items items = resolutions.get(res);
            // The key is the cmd of the current resolution item and the value is the chosen
            // entry's command; setting then does the stop-RTSP, set and restart sequence.
            setting(getCurrentResolution().cmd, items.command, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    postResponseListener(onResolution, response, null);
                }

                @Override
                public void onResponseError() {
                    sendCamEvent(CamEvent.IDLE);
                    postResponseListener(null, null, onResolution);
                }
            });
        }
        return;
    }

    @Override
    public Bundle getCameraExInfo() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EX_MODE_R_C,
                !isAmba12);
        bundle.putBoolean(EX_IS_SJ8PRO, isSJ8Pro);
        return bundle;
    }

    /**
     * Returns true as soon as the delete command is queued; the camera's answer is not awaited.
     */
    @Override
    public boolean deleteMediaFile(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String basePath = isAmba12 ? "/tmp" : "/tmp/fuse_d";
        // replace changes every "SD" in the string to "SD0", and the HTTP base is then swapped for
        // a device path. For example, a part after the base of "SD/AMBA/f.JPG" becomes "/tmp"
        // followed by "SD0/AMBA/f.JPG" on A12 units.
        url = url.replace("SD", "SD0"); //处理SD/a12文件夹的删除出错
        url = basePath + url.replace(AmbProtocol.at(AmbProtocol.AMB_HTTP_URL), "");
        mProtocol.sendCommand(AmbConstant.MSGID_DELETE_FILE, null, url, null);
        return true;
    }

    @Override
    public void deleteMediaFile(String url, final SJCamResponseListener<SJCamResponse> listener) {
        if (TextUtils.isEmpty(url)) return;
        String basePath = isAmba12 ? "/tmp" : "/tmp/fuse_d";
        url = url.replace("SD", "SD0"); //处理SD/a12文件夹的删除出错
        url = basePath + url.replace(AmbProtocol.at(AmbProtocol.AMB_HTTP_URL), "");
        mProtocol.sendCommand(AmbConstant.MSGID_DELETE_FILE, null, url, listener);
    }

    /**
     * For playback the camera mode is not set. Only the isSJ8Pro variant switches into its media
     * mode, and then only if it is not already there, and the listener gets an empty success at
     * once.
     */
    @Override
    public void changeCameraMode(int mode, final SJCamResponseListener<SJCamResponse> listener) {
        if (mode == CamMode.PLAYBACK) {
            if (isSJ8Pro && !isGoToMedia) {
                sendCmd2051();
            }
            if (listener != null) listener.onResponseSuccess(EmptySJCamResponse.make());
            return;
        }

        // Leaving media mode on this variant sends 2052 and returns. The requested mode is not
        // applied in this call, and the stream refresh is delayed 200 ms to let the camera come
        // back.
        if (isSJ8Pro && isGoToMedia) {
            sendCmd2052();
            mCameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
                }
            }, 200);
            if (listener != null) listener.onResponseSuccess(EmptySJCamResponse.make());
            return;
        }
        sendCamEvent(CamEvent.BUSY);

        syncCamMode(mode);
        // Non-A12 firmware is sent no mode command here; the mode is only recorded locally, a
        // success is simulated, and mode and resolution changes are announced followed by IDLE.
        if (!isAmba12) {
            //模拟回调
            if (listener != null) {
                listener.onResponseSuccess(EmptySJCamResponse.make());
            }
            syncCameraModeChange();
            syncCameraResolutionChange();
            sendCamEvent(CamEvent.IDLE);
            return;
        }
        // Only A12 units reach this line; mode is mapped back to the camera's string, for example
        // CAPTURE becomes "normal_capture".
        mProtocol.sendCommand(AmbConstant.MSGID_SET, "camera_mode", lyModeToAmbMode(mode), listener);


    }

    @Override
    public void getSDCardFreeSpace() {

    }

    /**
     * Sends raw message 261 with type "TCP" and the given action, and relays the result on the
     * handler through postResponseListener.
     */
    public void send261(final String action, final SJCamResponseListener<SJCamResponse> listener) {
        mProtocol.sendCommand(261, "TCP", action, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * 修改相机配置信息，没有配置信息命令不会用到
     *
     * @param key   属性
     * @param value 值
     */
    @Override
    public void setting(final String key, final String value, final SJCamResponseListener<SJCamResponse> listener) {
        // An empty key or value is reported as an error at once, without contacting the camera.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            postResponseListener(null, null, listener);
            return;
        }
        // The RTSP stream is stopped before the setting is written and restarted afterwards, so
        // the preview does not run while the setting changes.
        mProtocol.sendCommand(AmbConstant.MSGID_STOP_RTSP, new SJCamResponseListener2<SJCamResponse>() {

            @Override
            public void onResponseSuccess(SJCamResponse response) {
                mProtocol.sendCommand(AmbConstant.MSGID_SET, key, value, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        if (response.isSuccess()) {
                            // The local value is only updated when the camera reports success, so
                            // a rejected value leaves the stored setting as it was.
                            syncSettingDefaultValue(key, value);
                            //改变分辨率，必须重新获取图传地址
                            if (TextUtils.equals(key, "photo_size") || TextUtils.equals(key, "video_resolution")||TextUtils.equals(key,"tl_video_res")) {
                                syncCameraResolutionChange();
                                sendCamEvent(CamEvent.IDLE);
                            }
                        }
                        postResponseListener(listener, response, null);
                        // The stream restarts after every reply, whether the camera accepted the
                        // setting or rejected it.
                        startRtspStream();
                    }

                    @Override
                    public void onResponseError() {
                        postResponseListener(null, null, listener);

                        // The error path does not restart RTSP; if preview is on, it only
                        // schedules a stream refresh after 2000 ms.
                        if (isPreviewVideo()) {
                            //重启rtsp 预览
                            mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                        }
                    }

                });
            }

        });

    }

    private void startRtspStream() {
        Console.log("startRtspStream");
        // "none_force" is passed as the start argument. On success the preview refresh is delayed
        // 2000 ms so the player reconnects after the stream is up.
        mProtocol.sendCommand(AmbConstant.MSGID_START_RTSP, null, "none_force", new SJCamResponseListener2<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (isPreviewVideo()) {
                    //重启rtsp 预览
                    mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                }
            }

        });
    }

    @Override
    public void syncCameraClock() {
        // Sends the phone's local wall-clock time as "yyyy-MM-dd HH:mm:ss"; no zone is included.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String sendTime = sdf.format(date);
        mProtocol.sendCommand(AmbConstant.MSGID_SET, "camera_clock", sendTime, null);
    }

    @Override
    public String getPreviewVideoUrl() {
        return AmbProtocol.at(AmbProtocol.AMB_RSTP_URL);//相机视频的rtsp
    }

    @Override
    public void refresh() {

    }

    /**
     * 重置相机
     *
     * @param listener
     */
    @Override
    public void reSetCamera(SJCamResponseListener<SJCamResponse> listener) {
        mProtocol.sendCommand(AmbConstant.MSGID_SET, "default_setting", "on", listener);
    }

    /**
     * 格式化sd
     *
     * @param listener
     */
    @Override
    public void formatCameraSDCard(SJCamResponseListener<SJCamResponse> listener) {
        // A12 units are given "C" as the drive argument and other firmware an empty argument.
        mProtocol.sendCommand(AmbConstant.MSGID_FORMAT, null, isAmba12 ? "C" : "", listener);
    }

    /**
     * 相机关机
     */
    @Override
    public void shutdown() {
        mProtocol.sendCommand(AmbConstant.MSGID_SHUTDOWN, null, "cam_off", null);
    }

    /**
     * imagePath goes in the type slot and path in the param slot of the thumbnail command; both
     * outcomes are posted back through postResponseListener.
     */
    public void getThumb(final String path, final String imagePath, final SJCamResponseListener<SJCamResponse> listener) {
        mProtocol.sendCommand(AmbConstant.MSGID_GET_THUMB, imagePath, path, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }


    /**
     * 获取媒体文件 根据类型筛选
     *
     * @param type
     * @param listener
     */
    @Override
    public void getMediaList(final MediaType type, final SJCamResponseListener<List<MediaModel>> listener) {
        // Units other than isSJ8Pro are listed over HTTP on a new thread, because request and the
        // per-file time lookups block on the network. The sorted list is posted back through the
        // handler.
        if (!isSJ8Pro){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String BASE_URL = AmbProtocol.at(isAmba12 ? AMBA12_MEDIA : AMBA7_MEDIA);
                    String data = request(BASE_URL);

                    List<MediaModel> fileBeanList = parser(data, BASE_URL, isAmba12);
                    final List<MediaModel> list = new ArrayList<>();
                    // The A12 root page lists folders, so each entry is fetched and parsed again,
                    // and only the files inside are kept; A7 pages list the files directly.
                    if (isAmba12) {
                        for (MediaModel fileBean : fileBeanList) {
                            String url = fileBean.getPath();
                            data = request(fileBean.getPath());
                            List<MediaModel> listTemp = parser(data, url, isAmba12);
                            for (MediaModel bean : listTemp) {
                                // Only VIDEO and PHOTO add entries; any other MediaType gives an
                                // empty list.
                                if (type == MediaType.VIDEO) {
                                    if (bean.isVideo()) {
                                        list.add(bean);
                                    }
                                }
                                if (type == MediaType.PHOTO) {
                                    if (!bean.isVideo()) {
                                        list.add(bean);
                                    }
                                }
                            }
                        }
                    } else {
                        for (MediaModel bean : fileBeanList) {
                            if (type == MediaType.VIDEO) {
                                if (bean.isVideo()) {
                                    list.add(bean);
                                }
                            }
                            if (type == MediaType.PHOTO) {
                                if (!bean.isVideo()) {
                                    list.add(bean);
                                }
                            }
                        }
                    }

                    Collections.sort(list);
                    mCameraHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postResponseListener(listener, list, null);
                        }
                    });


                }
            }).start();
        }else {
            // A non-empty cache is filtered and answered at once, on the caller's thread.
            if (fileBeans != null && !fileBeans.isEmpty()) {
                List<MediaModel> temp = new ArrayList<>();
                for (MediaModel bean : fileBeans) {
                    if (type == MediaType.VIDEO) {
                        if (bean.isVideo()) {
                            temp.add(bean);
                        }
                    }
                    if (type == MediaType.PHOTO) {
                        if (!bean.isVideo()) {
                            temp.add(bean);
                        }
                    }
                }
                Collections.sort(temp);
                postResponseListener(listener, temp, null);
            }
            else {
                // An empty list is stored before the 2049 request. A second call made before the
                // reply arrives sees an empty cache and sends another request.
                fileBeans= new ArrayList<>();
                getSJ8ProFlieList(type,listener);
            }
        }

    }

    /**
     * Turns one directory page into MediaModel entries. Each path is the page URL followed by the
     * href; the size is group 2 followed by group 3, so "12.3" and "MB" give "12.3MB".
     */
    private List<MediaModel> parser(String html, final String url, boolean isAmba12) {
        // Newlines are removed so one entry split across lines still matches the single-line
        // pattern.
        html = html.replaceAll("\n", "");
        Pattern pattern = Pattern.compile(AMBA_MEDIA_PARSER);
        Matcher matcher = pattern.matcher(html);
        List<MediaModel> fileBeans = new ArrayList<>();
        while (matcher.find()) {
            MatchResult matchResult = matcher.toMatchResult();
            String path = matchResult.group(1);
            MediaModel fileBean = new MediaModel();
            String finalUrl = url + path;
            // A12 times come from folder and file names, falling back to the HTTP Last-Modified
            // value. A7 always makes one extra HTTP request per file to read Last-Modified.
            String time = isAmba12 ? getFileTime(finalUrl, path) : getFilModifiedTime(finalUrl);

            fileBean.setPath(finalUrl);
            // A7 files use their own URL as thumbnail; A12 entries are left without a thumbnail
            // URL.
            if (!isAmba12) fileBean.setThumbUrl(finalUrl);
            fileBean.setName(path);
            fileBean.setSize(matchResult.group(2) + matchResult.group(3));
            fileBean.setTime(time);
            fileBean.setModel(AmbaCamera.class.getSimpleName());
            fileBeans.add(fileBean);
        }
        return fileBeans;
    }

    /**
     * 从a12文件的路径和文件名解析拍摄时间，解析失败时取文件修改时间
     *
     * @param path
     * @param filename
     * @return
     */
    private String getFileTime(String path, String filename) {
        // Returns an empty string for empty input or for names not ending in .jpg or .mp4,
        // compared without case.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filename))
            return "";
        String s = filename.toLowerCase();
        if (s.endsWith(".jpg") || s.endsWith(".mp4")) {

        } else {
            return "";
        }

        int logIndex = path.indexOf("A/");//日期目录紧跟在"A/"之后
        String timeStr = null;
        String time = null;
        try {
            // Takes the six characters after "A/" as yymmdd, with "20" prepended, and the first
            // six characters of the lowercase file name as hhmmss. For example, folder "123456"
            // and file "101530..." give "2012-34-56 10:15:30". A name or path too short throws and
            // falls back to the Last-Modified time.
            timeStr = path.substring(logIndex + 2, logIndex + 8);
            time = s.substring(0, 7);

            String nianyueri = "20" + timeStr.substring(0, 2) + "-" + timeStr.substring(2, 4) + "-" + timeStr.substring(4, 6);
            String shifenmiao = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
            return nianyueri + " " + shifenmiao;
        } catch (Exception e) {
            return getFilModifiedTime(path);
        }
    }

    /**
     * Opens a plain connection and reads Last-Modified; any failure leaves 0, and 0 is still
     * formatted.
     */
    private String getFilModifiedTime(String url) {
        long modifiedDate = 0;
        try {
            HttpURLConnection urlc = (HttpURLConnection) new URL(url).openConnection();
            urlc.connect();
            modifiedDate = urlc.getLastModified();
            urlc.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Subtracting the zone's raw offset before formatting in that zone shows the header time
        // as a UTC wall clock, not converted to local time; daylight saving is not taken into
        // account.
        modifiedDate = modifiedDate - TimeZone.getDefault().getRawOffset();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(modifiedDate));
    }

    /**
     * Reads the whole body in 1024-char chunks with the platform default charset. Any failure is
     * printed and whatever was read so far is returned, so the result is never null and may be
     * empty.
     */
    private String request(final String urlString) {
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = null;
        try {

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            urlConnection.connect();
            reader = new InputStreamReader(urlConnection.getInputStream());
            int size = 1024;
            char[] buffer = new char[size];
            int len;
            while ((len = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, len);
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Receives responses from the protocol's response queue. Only these four message ids are acted
     * on; all others are ignored.
     */
    @Override
    public void onResponseCallback(SJCamResponse response) {
        if (response == null) return;
        switch (response.getCmd()) {
            case AmbConstant.MSGID_SET://设置
                Console.log("set:" + response);
                break;
            case AmbConstant.MSGID_NOTIFICATION://相机通知
                handleCameraNotice(response);
                break;
            case AmbConstant.MSGID_GET_BATTERY:
                formatBatteryLevel(response);
                break;
            case AmbConstant.MSGID_TAKE_PHOTO:
                // A take-photo reply with no param schedules a stream refresh after 2000 ms. Every
                // take-photo reply then goes on to handleCameraNotice so the A7 capture state can
                // be reset.
                if (response.getParam()==null) {
                    mCameraHandler.sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH, null, 2000L);
                }
                handleCameraNotice(response); // A7 拍照: 取景停止后的拍照应答复位状态
                break;
        }
    }

    /**
     * 格式化电量
     *
     * @param response
     */
    private void formatBatteryLevel(SJCamResponse response) {
        // The value "adapter" means external power and is reported as level -1.
        if (TextUtils.equals(response.getValue(), "adapter")) {
            syncCameraBatteryChange(-1);
            return;
        }
        int level = 0;
        int per = 0;
        try {
            // The param is a percentage mapped to inverted levels: below 20 gives 4, below 40
            // gives 3, below 60 gives 2, below 80 gives 1, and 80 or more stays 0. A param that
            // cannot be parsed counts as 0, which gives level 4.
            per = Integer.parseInt(response.getParam() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (per >= 0 && per < 20) {
            level = 4;
        } else if (per >= 20 && per < 40) {
            level = 3;
        } else if (per >= 40 && per < 60) {
            level = 2;
        } else if (per >= 60 && per < 80) {
            level = 1;
        }
        syncCameraBatteryChange(level);
    }

    /**
     * Convert the original camera mode of the ananba camera to Ly mode.
     *
     * @param value the original camera mode
     * @return Ly mode
     */
    private int ambModeToLyMode(String value) {
        // Empty input returns RECORD without calling syncCamMode. Any other string is stored
        // through syncCamMode, and unknown strings fall back to RECORD.
        if (TextUtils.isEmpty(value)) return CamMode.RECORD;
        int mode = CamMode.RECORD;
        switch (value) {
            case "normal_capture":
                mode = CamMode.CAPTURE;
                break;
            case "normal_record":
                mode = CamMode.RECORD;
                break;
            case "timelapse_photo":
                mode = CamMode.CAPTURE_TIMELAPSE;
                break;
            case "timelapse_video":
                mode = CamMode.RECORD_TIMELAPSE;
                break;
            case "burst_capture":
                mode = CamMode.SHOOT_CAPTURE;
                break;
        }
        syncCamMode(mode);
        return mode;
    }

    /**
     * 开始计时
     *
     * @param startBase 开始
     */
    private void startRecord(int startBase) {
        // The timer is built once with a null argument and this instance as callback; each tick
        // arrives in countTimer.
        if (mCountTimer == null) {
            mCountTimer = new CountTimerWrapper(null);
            mCountTimer.setCountCallback(this);
        }
        mCountTimer.startCount(startBase);
    }

    /**
     * 停止计时
     */
    private void stopRecord() {
        if (mCountTimer != null) {
            mCountTimer.stopCount();
        }
    }

    /**
     * 处理amba返回的相机通知
     *
     * @param response
     */
    private void handleCameraNotice(SJCamResponse response) {
        // Works out at most one event flag from a notice. A7-only transitions are checked first,
        // and then the shared action names, which can overwrite the flag. A flag of -1 means no
        // event is sent.
        String action = response.getValue();
        //命令状态标志
        int flag = -1;

        if (!isAmba12) {
            // A "photo_taken" notice with a non-empty param ends an A7 single capture and sets the
            // state back to idle.
            if (TextUtils.equals("photo_taken", action) && !TextUtils.isEmpty((CharSequence) response.getParam())) {
                amb_7_take_state = 0;
            } else if (TextUtils.equals(action, "start_photo_capture")) {
                amb_7_take_state = 1;
            } else if (TextUtils.equals(action, "start_video_record")) {
                syncRecordingStatus(true);
                startRecord(1);
                flag = CamEvent.RECORD_START;
            } else if (TextUtils.equals(action, "video_record_complete")) {
                syncRecordingStatus(false);
                stopRecord();
                flag = CamEvent.RECORD_STOP;
            } else if (TextUtils.equals(action, "vf_stop") && amb_7_take_state == 1) {
                amb_7_take_state = 2;
                syncRecordingStatus(true);
                flag = CamEvent.CAPTURE_TIMELAPSE_START;
            } else if (response.getCmd() == AmbConstant.MSGID_TAKE_PHOTO && amb_7_take_state == 2 && response.getParam() != null) {
                amb_7_take_state = 0;
                syncRecordingStatus(false);
                flag = CamEvent.CAPTURE_TIMELAPSE_STOP;
            }
        }
        switch (action) {
            case "STORAGE_RUNOUT":
                syncRecordingStatus(false);
                stopRecord();
                flag = CamEvent.STORAGE_RUNOUT;
                break;
            case "start_normal_record":
                syncRecordingStatus(true);
                startRecord(1);
                flag = CamEvent.RECORD_START;
                break;
            case "stop_normal_record":
                syncRecordingStatus(false);
                stopRecord();
                flag = CamEvent.RECORD_STOP;
                break;
            case "start_timelapse_record":
                syncRecordingStatus(true);
                startRecord(1);
                flag = CamEvent.RECORD_TIMELAPSE_START;
                break;
            case "start_timelapse_photo":
                syncRecordingStatus(true);
                flag = CamEvent.CAPTURE_TIMELAPSE_START;
                break;
            case "stop_timelapse_record":
                flag = CamEvent.RECORD_TIMELAPSE_STOP;
                syncRecordingStatus(false);
                stopRecord();
                break;
            case "stop_timelapse_photo":
                syncRecordingStatus(false);
                flag = CamEvent.CAPTURE_TIMELAPSE_STOP;
                break;
            // A mode name arriving as a notice means the mode was changed on the camera itself;
            // the local mode is synced and the change is announced.
            case "timelapse_photo":
                ambModeToLyMode("timelapse_photo");
                flag = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "timelapse_video":
                ambModeToLyMode("timelapse_video");
                flag = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "normal_capture":
                ambModeToLyMode("normal_capture");
                flag = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "normal_record":
                ambModeToLyMode("normal_record");
                flag = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "burst_capture":
                ambModeToLyMode("burst_capture");
                flag = CamEvent.CAMERA_MODEL_CHANGE;
                break;
            case "menu_on"://相机菜单打开
                flag = CamEvent.MENU_ON;
                break;
            case "menu_off":// 相机菜单关闭
                flag = CamEvent.MENU_OFF;
                break;
            // Download completion carries a JSON array whose element 0 holds "bytes sent" and
            // element 1 "md5sum". It is forwarded only on the isSJ8Pro variant with a listener
            // set, and it sends no camera event.
            case "get_file_complete":
                if (mDownBitmapEvent != null && isSJ8Pro) {
                    JSONArray jsonArray = (JSONArray) response.getParam();
                    try {
                        long size = jsonArray.getJSONObject(0).optInt("bytes sent");
                        String md5sum = jsonArray.getJSONObject(1).optString("md5sum");
                        mDownBitmapEvent.onSCEvent(md5sum, size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "start_burst_capture":
                flag = CamEvent.CAPTURE_SHOOT_START;
                break;
            case "stop_burst_capture":
                flag = CamEvent.CAPTURE_SHOOT_STOP;
                break;
        }
        if (flag >= 0) {
            sendCamEvent(flag);
            switch (flag) {
                // A mode change also announces a resolution change, then sends IDLE to end the
                // BUSY state that changeCameraMode started.
                case CamEvent.CAMERA_MODEL_CHANGE:
                    syncCameraModeChange();
                    //切换模式， 必须重新获取图传地址
                    syncCameraResolutionChange();
                    sendCamEvent(CamEvent.IDLE);
                    break;
            }
            // Every event except MENU_ON is followed by a stream refresh, since those notices may
            // leave the preview stopped.
            if (flag != CamEvent.MENU_ON) {
                sendCamEvent(CamEvent.VIDEO_STREAM_REFRESH);
            }
        }
    }

    /**
     * count is formatted by SJCamTools.formatTime and pushed as the current record time.
     */
    @Override
    public void countTimer(int count) {
        syncCameraRecordTime(SJCamTools.formatTime(count));
    }

    /**
     * Battery polling runs only between onResume and onPause, and goes through the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCameraHandler.startRefreshBatteryStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraHandler.stopRefreshBatteryStatus();
    }

    /**
     * 相机模式转amba模式
     *
     * @param mode 相机模式
     */
    private String lyModeToAmbMode(int mode) {
        String ambMode = "normal_record";
        if (mode == CamMode.CAPTURE) {
            ambMode = "normal_capture";
        } else if (mode == CamMode.RECORD) {
            ambMode = "normal_record";
        } else if (mode == CamMode.RECORD_TIMELAPSE) {
            ambMode = "timelapse_video";
        } else if (mode == CamMode.CAPTURE_TIMELAPSE) {
            ambMode = "timelapse_photo";
        } else if (mode == CamMode.SHOOT_CAPTURE) {
            ambMode = "burst_capture";
        }
        return ambMode;
    }

    /**
     * Reports the loss through the handler, and only if the handler still exists.
     */
    @Override
    public void onSocketDisconnect() {
        if (mCameraHandler != null) {
            mCameraHandler.syncCameraLostConnection();
        }
    }

    /**
     * 改变回放还是拍摄模式
     *
     * @param enter
     */
    private void changeCamFileMode(boolean enter) {
        String action = enter ? "enter" : "exit";
        mProtocol.sendCommand(AmbConstant.MSGID_FILE_MODE, null, action, null);
    }

    /**
     * Always reports the AMB chip family, whatever the model or firmware line.
     */
    @Override
    public int getCameraChip() {
        return CamChip.AMB;
    }

    /**
     * sj 8pro相机获取文件列表
     */
    private void getSJ8ProFlieList(final MediaType type, final SJCamResponseListener<List<MediaModel>> listener) {
        mProtocol.sendCommand(2049, new SJCamResponseListener<SJCamResponse>() {

            @Override
            public void onResponseSuccess(SJCamResponse response) {
                fileBeans = getFileSJ8Pro(response.getSource());
                final List<MediaModel> temp = new ArrayList<>();
                for (MediaModel bean : fileBeans) {
                    if (type == MediaType.VIDEO) {
                        if (bean.isVideo()) {
                            temp.add(bean);
                        }
                    }
                    if (type == MediaType.PHOTO) {
                        if (!bean.isVideo()) {
                            temp.add(bean);
                        }
                    }
                }
                Collections.sort(temp);
                postResponseListener(listener, temp, null);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    //解析sj8pro文件列表，只保留大小大于0的文件
    public List<MediaModel> getFileSJ8Pro(String responStr) {
        List<MediaModel> fileBeans = new ArrayList<>();
        if (TextUtils.isEmpty(responStr))
            return fileBeans;
        try {
            // A leading byte-order mark would make the JSON parser fail, so it is removed first.
            if (responStr.startsWith("\ufeff")) {
                responStr = responStr.substring(1);
            }
            JSONObject jsonObject = new JSONObject(responStr);
            JSONArray jsonArray = jsonObject.getJSONArray("param");
            // "index" and "total" are read only so that a reply missing them throws JSONException
            // before the loop, which returns an empty list.
            jsonObject.getInt("index");
            jsonObject.getInt("total");
            for (int i = 0; i < jsonArray.length(); i++) {

                MediaModel bean = new MediaModel();
                String[] split = jsonArray.getString(i).split(",", -1);
                String thumb;
                // For videos the "MP4" text is removed and field 1 is appended. For example,
                // "CLIP.MP4,JPG,,2048" gives a thumbnail "CLIP.JPG" under the media URL. An empty
                // field 1 leaves the entry with no thumbnail and no type set.
                if (split[0].endsWith("MP4")) {
                    thumb = split[0].replace("MP4", "");
                    if (!TextUtils.isEmpty(split[1])) {
                        thumb = AmbProtocol.at(SJ8_PRO_URL) + thumb + split[1];
                        bean.setThumbUrl(thumb);
                        bean.setType(MediaModel.TYPE_VIDEO);
                    }

                } else {
                    thumb = AmbProtocol.at(SJ8_PRO_URL) + split[0];
                    bean.setThumbUrl(thumb);
                    bean.setType(MediaModel.TYPE_IMAGE);
                }

                // An empty size field counts as 0; entries with size 0 are dropped by the check
                // below.
                long size = TextUtils.isEmpty(split[3]) ? 0 : Long.parseLong(split[3]);
                bean.setName(split[0]);
                bean.setSize(FileUtils.parseFileSize(size));
                bean.setPath(AmbProtocol.at(SJ8_PRO_URL) + bean.getName());
                bean.setSj8FileSize(size);
                if (size > 0)
                    fileBeans.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileBeans;
    }

    /**
     * Enters this variant's media mode and drops the cached list so the next getMediaList requests
     * a fresh one.
     */
    public void sendCmd2051() {
        isGoToMedia = true;
        fileBeans = null;
        mProtocol.sendCommand(2051, null);
    }

    /**
     * Leaves media mode and also drops the cached list, so files recorded in the meantime appear
     * in the next listing.
     */
    public void sendCmd2052() {
        fileBeans = null;
        isGoToMedia = false;
        mProtocol.sendCommand(2052, null);
    }

    public boolean isSJ8Pro() {
        return isSJ8Pro;
    }

    /**
     * Sends message 1285 with the file URL; completion is later reported by a "get_file_complete"
     * notice to the listener added through addDownBitmapEventListener.
     */
    public void getFile(String url, SJCamResponseListener<SJCamResponse> cameraResponseListener) {
        mProtocol.sendCommand(1285, null, url, cameraResponseListener);
    }

    /**
     * Set at the end of connection from the phone's network state; null before connection is
     * called.
     */
    public String getIPAddress() {
        return mIPAddress;
    }

    @Override
    public void setCameraWifi(String name, String pwd, SJCamResponseListener<SJCamResponse> onChange) {

    }

    @Override
    public void setPlayerChangeListener(SStreamPlayerChangeListener listener) {

    }

    @Override
    public void sendCmdChangePlayerUI(int cmd) {

    }

}
