/*
 * Defines the shared base for a Wi-Fi camera driver. Concrete subclasses implement the abstract
 * device commands and push state back through the protected sync and send methods, which forward
 * it to whichever listeners are registered. Settings come from setCameraParams, which loads a
 * per-model parameter description and keeps the parsed SJCameraSettingItem list. It also records
 * which items are the photo, video and timelapse-video resolution quick settings. Later sync calls
 * fill in device command lists and current values, and getCameraMode selects which resolution item
 * the resolution getters use. Static helpers work out the camera chip from the Wi-Fi remote IP and
 * keep the latest result in a shared static field.
 */
package com.solnevo.camera.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solnevo.camera.R;
import com.solnevo.camera.core.callback.OnCameraDisconnectListener;
import com.solnevo.camera.core.callback.OnCameraListener;
import com.solnevo.camera.core.callback.OnConnectionCameraListener;
import com.solnevo.camera.core.callback.OnRefreshCameraConfigListener;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.core.callback.SStreamPlayerChangeListener;
import com.solnevo.camera.core.params.CameraParamModel;
import com.solnevo.camera.core.params.CameraParamPresenter;
import com.solnevo.camera.core.params.ParamInterceptor;
import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.PreferencesUtils;
import com.solnevo.camera.utils.SJCamTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SJCamera {
    private static final String TAG = "SJCamera";


    /**
     * 启动获取电池电量状态间隔
     */
    public static final int BATTERY_STATE_TIME = 15 * 1000;
    //mirco_sd盒子 ip
    public static final String HiSiHost = "192.168.0.1";
    //安霸芯片摄像头 ip
    public static final String AMBAHOST = "192.168.42.1";
    //LY 摄像头 ip
    public static final String LYHOST = "192.168.1.254";
    //全志芯片摄像头 ip
    public static final String ALLWINNERHOST = "192.168.100.1";
    //4g摄像头
    public static final String CAMERA4G_HISI = "192.168.11.1";
    public boolean isDoublecam;
    /**
     * 是否支持紧急视频
     */
    public boolean IsCMD;

    /**
     * Base paged variant does nothing and never calls the listener. Drivers whose needPageLoading
     * returns true are expected to override it.
     */
    public void getMediaList(MediaType mediaType, int loadCount, SJCamResponseListener<List<MediaModel>> listener) {

    }

    public boolean needPageLoading() {
        return false;
    }

    public interface CamChip {
        int AMB = 1;
        int LY = 2;
        int ALLWINNER = 3;
        int HiSi = 4;
        int HiSi4G = 5;
        int NOT = -1;
    }

    /**
     * Shared by all instances and written only by isConnectionCamWifi. It holds the chip found by
     * the most recent check, or CamChip.NOT.
     */
    private static int sCurrentChip;

    /**
     * Resolved values are CAPTURE 0, RECORD 1, PLAYBACK 2, RECORD_TIMELAPSE 3, CAPTURE_TIMELAPSE 4
     * and SHOOT_CAPTURE 5. The first three share their numbers with ChangeCAMMode, so the two sets
     * can be compared directly.
     */
    public interface CamMode {
        int CAPTURE = ChangeCAMMode.PHOTO;

        int RECORD = ChangeCAMMode.LVIEW;

        int SHOOT_CAPTURE = ChangeCAMMode.LVIEW + 4;
        /**
         * 照相的定时拍摄
         */
        int CAPTURE_TIMELAPSE = ChangeCAMMode.LVIEW + 3;
        /**
         * 录像的定时拍摄
         */
        int RECORD_TIMELAPSE = ChangeCAMMode.LVIEW + 2;

        int PLAYBACK = ChangeCAMMode.PLAYBACK;

    }


    /**
     * 摄像机模式
     */
    public interface ChangeCAMMode {
        int PHOTO = 0;
        int LVIEW = 1;
        int PLAYBACK = ChangeCAMMode.LVIEW + 1;

    }

    /**
     * A media type describes the contents of a media file
     */
    public enum MediaType {
        /**
         * Media file - PHOTO
         */
        PHOTO,

        /**
         * Media file - VIDEO
         */
        VIDEO,


        /**
         * 紧急视频
         */
        Emergency_Video,

        /**
         * Get all media files
         */
        ALL
    }

    /**
     * Most codes are chained, so RECORD_START is 1 and each following constant adds one, up to
     * SYNC_CONFIG_FINISH at 19. CAPTURE_SHOOT_START is fixed at 24, which leaves 20 to 23
     * unassigned and starts a second chain that ends with VIDEO_RES_VALUE_UPDATE at 29. Inserting
     * a constant into the first chain shifts every later code in that chain but not the second
     * chain.
     */
    public interface CamEvent {

        /**
         * Event type - record video started
         */
        int RECORD_START = 1;

        /**
         * Event type - record video stopped
         */
        int RECORD_STOP = CamEvent.RECORD_START + 1;

        /**
         * Event type - capture start
         */
        int CAPTURE_START = CamEvent.RECORD_STOP + 1;

        /**
         * Event type - capture stop
         */
        int CAPTURE_STOP = CamEvent.CAPTURE_START + 1;

        /**
         * Event Type - video capture timelapse started
         */
        int RECORD_TIMELAPSE_START = CamEvent.CAPTURE_STOP + 1;

        /**
         * Event Type - video capture timelapse stopped
         */
        int RECORD_TIMELAPSE_STOP = CamEvent.RECORD_TIMELAPSE_START + 1;

        /**
         * Event Type - capture timelapse started
         */
        int CAPTURE_TIMELAPSE_START = CamEvent.RECORD_TIMELAPSE_STOP + 1;

        /**
         * Event Type - capture timelapse stopped
         */
        int CAPTURE_TIMELAPSE_STOP = CamEvent.CAPTURE_TIMELAPSE_START + 1;

        /**
         * Event Type - video stream refresh
         */
        int VIDEO_STREAM_REFRESH = CamEvent.CAPTURE_TIMELAPSE_STOP + 1;

        /**
         * Event type - current camera mode changes
         */
        int CAMERA_MODEL_CHANGE = CamEvent.VIDEO_STREAM_REFRESH + 1;

        /**
         * Event type - storage runs out
         */
        int STORAGE_RUNOUT = CamEvent.CAMERA_MODEL_CHANGE + 1;

        /**
         * Event type - display menu screen
         */
        int MENU_ON = CamEvent.STORAGE_RUNOUT + 1;

        /**
         * Event type - menu screen closed
         */
        int MENU_OFF = CamEvent.MENU_ON + 1;

        /**
         * Event type - camera is busy
         */
        int BUSY = CamEvent.MENU_OFF + 1;

        /**
         * Event type - camera goes to idle status
         */
        int IDLE = CamEvent.BUSY + 1;

        /**
         * Resolves to 16 and is sent through sendCamEvent like the other codes.
         */
        int SHUTTER_ACTION_ERROR = CamEvent.IDLE + 1;

        /**
         * Event type - preview video stopped
         */
        int PREVIEW_VIDEO_STOP = CamEvent.SHUTTER_ACTION_ERROR + 1;

        /**
         * Event - camera reset
         */
        int RESET_CAMERA = CamEvent.PREVIEW_VIDEO_STOP + 1;

        /**
         * Event - 刷新配置完成
         */
        int SYNC_CONFIG_FINISH = CamEvent.RESET_CAMERA + 1;

        /**
         * 拍摄开始
         */
        int CAPTURE_SHOOT_START = 24;

        /**
         * 拍摄停止
         */
        int CAPTURE_SHOOT_STOP = CamEvent.CAPTURE_SHOOT_START + 1;
        /**
         * Resolves to 26, the next value after CAPTURE_SHOOT_STOP at 25.
         */
        int SDCard_FreeSpace = CamEvent.CAPTURE_SHOOT_STOP + 1;
        /**
         * 开启Gps模块读取数据
         */
        int GPS_DEVICE_ON = CamEvent.SDCard_FreeSpace + 1;
        /**
         * 关闭Gps模块读取数据
         */
        int GPS_DEVICE_OFF = CamEvent.GPS_DEVICE_ON + 1;
        /**
         * Choose what resolution to reset the display resolution index
         */
        int VIDEO_RES_VALUE_UPDATE = CamEvent.GPS_DEVICE_OFF + 1;
    }

    /**
     * Created lazily by addCameraDisconnectListener and set back to null after the disconnect
     * notification, so each registration fires at most once.
     */
    private List<OnCameraDisconnectListener> mDisconnectListeners;
    private OnCameraListener mCameraListener;
    public CameraHandler mHandler;
    public int shutterType = -1;
    private boolean isRecording;
    private int mCamMode;

    private boolean isPreviewVideo;

    // 全景相机
    private boolean isPanoramCam;

    public boolean hasSdcard = false;
    public boolean shutterFinish = true;
    private OnRefreshCameraConfigListener mConfigListener;
    /**
     * Stays null until setCameraParams stores a parsed list. isConnection treats any non-null
     * list, even an empty one, as connected.
     */
    protected List<SJCameraSettingItem> mSettingItems;
    /**
     * This field and the two resolution fields below are assigned only by initData, from items
     * whose isQuickSettings is 1, 2 or 3.
     */
    protected SJCameraSettingItem mImageResolution;
    protected SJCameraSettingItem mVideoResolution;

    // 延时摄影视频模式下的视频分辨率
    protected SJCameraSettingItem mTlVideoResolution;

    /**
     * Only one main listener is kept, so a second call replaces the first. Every sync and send
     * method below is silently dropped while this is null.
     */
    public void setCameraListener(OnCameraListener cameraListener) {
        this.mCameraListener = cameraListener;
    }

    protected void syncCameraBatteryChange(int batteryLevel) {
        if (hasCameraListener()) {
            mCameraListener.onCameraBatteryChange(batteryLevel);
        }
    }

    protected void syncCameraResolutionChange() {
        if (hasCameraListener()) {
            mCameraListener.onCameraResolutionChange();
        }
    }

    protected void syncCameraModeChange() {
        if (hasCameraListener()) {
            mCameraListener.onCameraModeChange();
        }
    }

    /**
     * The main listener is told first, then each disconnect listener once. Afterwards the list is
     * dropped, so a later addCameraDisconnectListener starts a fresh list that waits for the next
     * disconnect.
     */
    protected void syncCameraLostConnection() {
        if (hasCameraListener()) {
            mCameraListener.onCameraLostConnection();
        }
        // 断开连接后通知一次并清空监听列表
        if (mDisconnectListeners != null && mDisconnectListeners.size() > 0) {
            for (OnCameraDisconnectListener listener : mDisconnectListeners) {
                listener.onCameraDisconnectListener();
            }
            mDisconnectListeners.clear();
            mDisconnectListeners = null;
        }
    }

    protected void syncCameraRecordTime(String time) {
        if (hasCameraListener()) {
            mCameraListener.onCameraRecordTime(time);
        }
    }

    /**
     * Does nothing when no list exists yet or after a disconnect has already cleared it.
     */
    public void removeCameraDisconnectListener(OnCameraDisconnectListener disconnectListener) {
        if (mDisconnectListeners != null) {
            mDisconnectListeners.remove(disconnectListener);
        }
    }

    public void addCameraDisconnectListener(OnCameraDisconnectListener disconnectListener) {
        if (mDisconnectListeners == null) {
            mDisconnectListeners = new ArrayList<>();
        }
        mDisconnectListeners.add(disconnectListener);
    }

    protected boolean hasCameraListener() {
        return mCameraListener != null;
    }

    /**
     * event is expected to be one of the CamEvent codes. extras may be null, which is what the
     * single-argument overload passes.
     */
    protected void sendCamEvent(int event, Bundle extras) {
        if (hasCameraListener()) {
            mCameraListener.onCameraEvent(event, extras);
        }
    }

    protected void sendCamEvent(int event) {
        sendCamEvent(event, null);
    }

    /**
     * 连接摄像头
     */
    public abstract void connection(Context context, OnConnectionCameraListener listener);

    /**
     * 刷新
     */
    public abstract void refresh();

    /**
     * 得到摄像头芯片
     */
    public abstract int getCameraChip();

    /**
     * 获取文件列表
     */
    public abstract void getMediaList(MediaType mediaType, SJCamResponseListener<List<MediaModel>> listener);

    /**
     * 发送命令改变播放器UI
     *
     * @param flag 需要改为的模式， 有照相模式、录像模式、播放模式，
     *             传送改变到的模式 SJCamera.ChangeCAMMode 里的常量
     */
    public abstract void sendCmdChangePlayerUI(int flag);

    /**
     * 设置播放器状态监听 当播放器的状态改变后调用
     */
    public abstract void setPlayerChangeListener(SStreamPlayerChangeListener playerChangeListener);

    /**
     * 得到相机的扩展信息
     */
    public abstract Bundle getCameraExInfo();

    /**
     * 得到SDcard 剩余的空间
     */
    public abstract void getSDCardFreeSpace();

    /**
     * 改变模式
     *
     * @param mode
     */
    public abstract void changeCameraMode(int mode, SJCamResponseListener<SJCamResponse> listener);

    /**
     * 改变分辨率
     *
     * @param position
     */
    public abstract void changeResolution(int position, SJCamResponseListener<SJCamResponse> listener);


    /**
     * Capture photo
     *
     * @param startOrStop Whether to capture the photo now or stop capturing if the camera is already shooting
     * @param listener    Listen for camera operation callback
     */
    public abstract void shutter(boolean startOrStop, SJCamResponseListener<SJCamResponse> listener);

    /**
     * 格式化SDCard
     */
    public abstract void formatCameraSDCard(SJCamResponseListener<SJCamResponse> listener);

    /**
     * 重启摄象机
     */
    public abstract void reSetCamera(SJCamResponseListener<SJCamResponse> listener);

    /**
     * 发送Wifi SSID 和Key
     */
    public abstract void setCameraWifi(String ssid, String key, SJCamResponseListener<SJCamResponse> listener);

    /**
     * 删除文件
     *
     * @param uri
     */
    public abstract boolean deleteMediaFile(String uri);

    /**
     * 删除文件
     *
     * @param uri
     */
    public abstract void deleteMediaFile(String uri, SJCamResponseListener<SJCamResponse> listener);

    /**
     * 全局设置，可代替以上功能
     *
     * @param argName  取决于不同摄象机设置参数名
     * @param argValue 取决于不同摄象机设置参数值
     */
    public abstract void setting(String argName, String argValue, SJCamResponseListener<SJCamResponse> listener);

    /**
     * 关机
     */
    public abstract void shutdown();

    /**
     * 调用获取电池电量状态
     */
    public abstract void refreshBatteryStatus();

    /**
     * 开启相机与服务器事件监听
     */
    public abstract void startCameraEventlistener();

    /**
     * 得到预览视频地址
     */
    public abstract String getPreviewVideoUrl();

    /**
     * 同步摄像机时间
     */
    public abstract void syncCameraClock();

    /**
     * 该摄像机是否支持紧急视频分类显示
     */
    public boolean isSupportEmrDirectory() {
        return false;
    }

    /**
     * 设置相机参数
     */
    protected List<SJCameraSettingItem> setCameraParams(Context context, CameraInfoModel model, ParamInterceptor interceptor) {
        // Reset on every call and not set again anywhere in this method.
        isPanoramCam = false;

        Log.d("54541321", "setCameraParams:  -------------------   " + (model == null) + (model == null || TextUtils.isEmpty(model.getCameraModel())));
        // A missing model or empty model name returns null before the old list is touched.
        if (model == null || TextUtils.isEmpty(model.getCameraModel()))
            return null;

        // Clearing happens before the lookup. If the lookup below fails, the old list object stays
        // empty but non-null, so isConnection still returns true.
        if (mSettingItems != null) {
            mSettingItems.clear();
        }

        CameraParamPresenter presenter = new CameraParamPresenter(context);

        CameraParamModel modelInfo = presenter.getParams(model.getCameraModel(), interceptor);
        if (modelInfo == null || !modelInfo.isEnable())
            return null;
        getCameraExInfo();
        // Parsing must come before initData, which scans this new list for the quick-setting
        // items.
        mSettingItems = presenter.parseCameraParams(modelInfo);

        initData();

        return mSettingItems;
    }

    /**
     * Returns a new list that is never null, holding only items that carry a command. Null items,
     * items with an empty cmd and CATEGORY header rows are skipped.
     */
    public List<SJCameraSettingItem> getAllCommands() {
        List<SJCameraSettingItem> items = new ArrayList<>();

        if (mSettingItems == null)
            return items;

        for (SJCameraSettingItem item : mSettingItems) {
            if (item == null || TextUtils.isEmpty(item.cmd) || item.type == SJCameraSettingItem.Type.CATEGORY) {
                continue;
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Returns the live internal list, not a copy, and it may be null before setCameraParams
     * succeeds.
     */
    public List<SJCameraSettingItem> getCameraParams() {
        return mSettingItems;
    }

    /**
     * When several items share the same quick-setting flag, the last one in the list wins. Items
     * with any other flag value are ignored.
     */
    private void initData() {
        if (mSettingItems == null || mSettingItems.size() == 0) {
            return;
        }

        for (SJCameraSettingItem item : mSettingItems) {
            if (item.isQuickSettings == 1) {
                mImageResolution = item;
                Log.d("2313212", "initData:  --------------    ???");
            } else if (item.isQuickSettings == 2) {
                mVideoResolution = item;
            } else if (item.isQuickSettings == 3) {
                mTlVideoResolution = item;
            }
        }
    }

    /**
     * Returns the first item whose cmd matches. Because TextUtils.equals treats two nulls as
     * equal, a null cmd matches the first item whose cmd is null.
     */
    protected SJCameraSettingItem getSettingItem(String cmd) {
        if (mSettingItems == null || mSettingItems.size() == 0) {
            return null;
        }

        for (SJCameraSettingItem model : mSettingItems) {
            if (model != null && TextUtils.equals(model.cmd, cmd))
                return model;
        }

        return null;
    }

    /**
     * Every item is overwritten, not only those named in the map. For example, with the map
     * holding A as 2 and items A and B, A gets 2 and B falls back to 0.
     */
    protected void syncSettingDefaultValue(Map<String, String> defaultValues) {
        // This loop only writes debug logs and runs before the emptiness checks.
        if (defaultValues != null) {
            for (java.util.Map.Entry entry : defaultValues.entrySet()) {
                Log.d("SJCamera", "syncSettingDefaultValue: -----------   " + entry.toString());
            }
        }
        if (mSettingItems == null || mSettingItems.size() == 0 || defaultValues == null || defaultValues.size() == 0) {
            log(Log.INFO, "syncSettingDefaultValue--->>>失败！SJCameraSettingItem:List or defaultValues:Map is null");
            return;
        }

        for (SJCameraSettingItem model : mSettingItems) {
            String defaultValue = defaultValues.get(model.cmd);
            if (TextUtils.isEmpty(defaultValue)) {
                defaultValue = "0";
            }
            model.paramValue = defaultValue;
        }
    }

    /**
     * Needs a non-empty cmd and value. A cmd with no matching item is ignored without logging.
     */
    protected void syncSettingDefaultValue(String cmd, String value) {
        if (mSettingItems == null || mSettingItems.size() == 0 || TextUtils.isEmpty(cmd) || TextUtils.isEmpty(value)) {
            log(Log.INFO, "syncSettingDefaultValue--->>>失败！");
            return;
        }

        SJCameraSettingItem item = getSettingItem(cmd);
        if (item != null) {
            item.paramValue = value;
        }

    }

    /**
     * For each key that names an existing item with a command, that item's option commands are
     * replaced by the mapped list. Unknown keys are skipped.
     */
    protected void syncSettingCmd(Map<String, List<String>> cmds) {
        if (mSettingItems == null || mSettingItems.size() == 0 || cmds == null || cmds.size() == 0) {
            log(Log.INFO, "syncSettingCmd--->>>失败！SJCameraSettingItem:List or cmds:Map is null");
            return;
        }

        for (Map.Entry<String, List<String>> entry : cmds.entrySet()) {
            SJCameraSettingItem model = getSettingItem(entry.getKey());
            if (model == null || TextUtils.isEmpty(model.cmd)) {
                continue;
            }

            model.setListCommand(entry.getValue());
        }

    }

    /**
     * Single-key form of the map version above, without its emptiness logging.
     */
    protected void syncSettingCmd(String key, List<String> cmds) {
        SJCameraSettingItem model = getSettingItem(key);
        if (model == null || TextUtils.isEmpty(model.cmd)) {
            return;
        }

        model.setListCommand(cmds);
    }

    protected boolean isConnection() {
        return mSettingItems != null;
    }

    /**
     * Timelapse photo mode shares the photo resolution item. Timelapse video mode uses its own
     * item when one exists and otherwise the normal video item. PLAYBACK, SHOOT_CAPTURE and any
     * unknown mode give null.
     */
    public SJCameraSettingItem getCurrentResolution() {
        SJCameraSettingItem current = null;
        int camMode = getCameraMode();
        Log.d("2313212", "getCameraMode:  ------------------  " + camMode);
        switch (camMode) {
            case CamMode.CAPTURE:
                Log.d("2313212", "getCameraMode:  ------------------  CamMode.CAPTURE");
                current = mImageResolution;
                break;
            case CamMode.RECORD:
                Log.d("2313212", "getCameraMode:  ------------------  CamMode.RECORD");
                current = mVideoResolution;
                break;
            case CamMode.CAPTURE_TIMELAPSE:
                Log.d("2313212", "getCameraMode:  ------------------  CamMode.CAPTURE_TIMELAPSE");
                current = mImageResolution;
                break;
            case CamMode.RECORD_TIMELAPSE:
                Log.d("2313212", "getCameraMode:  ------------------  CamMode.RECORD_TIMELAPSE");

                // 当前延时模式下的分辨率
                current = mTlVideoResolution != null ? mTlVideoResolution : mVideoResolution;

                break;
            default:
                break;
        }
        return current;
    }

    /**
     * Returns an empty string when the current mode has no resolution item.
     */
    public String getCurrentResolutionValue() {
        SJCameraSettingItem modelItem = getCurrentResolution();
        if (modelItem != null) {
            Log.d("2313212", "getCurrentResolutionValue:  --------------------不是空的");
            return modelItem.getDefaultValue();
        }
        Log.d("2313212", "getCurrentResolutionValue:  --------------------是空的");
        return "";
    }

    /**
     * Returns 0 both when there is no item and when the item's first option is the selected one.
     */
    public int getCurrentResolutionIndex() {
        SJCameraSettingItem modelItem = getCurrentResolution();
        if (modelItem != null) {
            return modelItem.getDefaultId();
        }

        return 0;
    }

    /**
     * The cases fall through deliberately, so a missing list is looked up in the next case down.
     * For example, in CAPTURE mode with no photo item but a video item, the video list is
     * returned. In RECORD mode with only a timelapse item, the timelapse list is returned. Only
     * when no item matches does the method return null.
     */
    public List<SJCameraSettingItem.Items> getResolution() {
        int cameraMode = getCameraMode();

        // 当前模式没有对应分辨率时依次向下回退
        switch (cameraMode) {
            case CamMode.CAPTURE:
            case CamMode.CAPTURE_TIMELAPSE:
                if (mImageResolution != null)
                    return mImageResolution.list;
            case CamMode.RECORD:
                if (mVideoResolution != null)
                    return mVideoResolution.list;
            case CamMode.RECORD_TIMELAPSE:
                if (mVideoResolution == null && mTlVideoResolution == null)
                    break;
                SJCameraSettingItem model = mTlVideoResolution == null ? mVideoResolution : mTlVideoResolution;
                return model.list;
            default:
                break;
        }

        return null;
    }

    /**
     * This method and syncCamMode are how subclasses report device state. The resolution getters
     * read the stored mode, which starts at 0, the same value as CamMode.CAPTURE.
     */
    protected void syncRecordingStatus(boolean isrecording) {
        this.isRecording = isrecording;
    }

    protected void syncCamMode(int mode) {
        this.mCamMode = mode;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public int getCameraMode() {
        return mCamMode;
    }

    /**
     * Base version is a no-op that subclasses may override.
     */
    public void refreshCameraConfig() {

    }

    /**
     * Clears only the main camera listener. The config listener and any disconnect listeners stay
     * registered.
     */
    public void release() {
        mCameraListener = null;
    }

    public void setRefreshConfigListener(OnRefreshCameraConfigListener refreshConfigListener) {
        this.mConfigListener = refreshConfigListener;
    }

    /**
     * Called by drivers after a settings refresh. It does nothing while no config listener is set.
     */
    public void syncRefreshCameraConfig() {
        if (mConfigListener != null) {
            mConfigListener.onRefreshCameraConfig();
        }
    }

    public void syncCameraConfigListenerRecording() {
        if (mConfigListener != null) {
            mConfigListener.onDeviceRecording();
        }
    }

    /**
     * 恢复视频后调用
     */
    public void onResume() {
        // onResume and onPause only flip this flag, and subclasses read it through isPreviewVideo.
        isPreviewVideo = true;
    }

    /**
     * 暂停视频流后调用
     */
    public void onPause() {
        isPreviewVideo = false;
    }

    protected boolean isPreviewVideo() {
        return isPreviewVideo;
    }

    private boolean isDebug;

    private void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Prints only while isDebug is true, and isDebug starts as false.
     */
    protected void log(int type, String msg) {
        if (isDebug) {
            Log.println(type, TAG, msg);
        }
    }

    /**
     * Does not pick a single outcome. When both listeners are non-null, success is delivered first
     * and then onResponseError is called on errorListener.
     */
    protected void postResponseListener(SJCamResponseListener listener, Object obj, SJCamResponseListener errorListener) {
        if (listener != null) {
            listener.onResponseSuccess(obj);
        }

        if (errorListener != null) {
            errorListener.onResponseError();
        }
    }

    /**
     * 同步当前连接上的摄像头类型
     *
     * @param cameraModel
     */
    public static void setUseCameraModel(Context context, String cameraModel) {
        // Stores the model name in preferences under the key cameraModel.
        PreferencesUtils.putString(context, "cameraModel", cameraModel);
    }

    /**
     * 当前连接成功的摄像头型号背景
     */
    public static int getCameraModelConver(Context context) {
        // Returns the same cover drawable whatever the context.
        return R.mipmap.ic_cover;
    }

    /**
     * To judge whether assigned ip is connected camera
     */
    public static boolean isConnectionCamWifi(Context context) {
        int chip = CamChip.NOT;
        if (SJCamTools.isWifiOpened(context)) {
            String ip = SJCamTools.getWifiRemoteIp(context);
            switch (ip) {
                case AMBAHOST:
                    chip = CamChip.AMB;
                    break;
                case LYHOST:
                    chip = CamChip.LY;
                    break;
                case ALLWINNERHOST:
                    chip = CamChip.ALLWINNER;
                    break;
                case HiSiHost:
                    chip = CamChip.HiSi;
                    break;
                case CAMERA4G_HISI:
                    chip = CamChip.HiSi4G;
                    break;
            }
        } else {
            chip = CamChip.NOT;
        }
        // Written on every call, so a failed check also replaces the previous result.
        sCurrentChip = chip;
        return chip == CamChip.NOT ? false : true;

    }


    /**
     * Each of these chip checks runs a fresh detection, so the answer reflects the current Wi-Fi
     * connection and also updates the shared chip field.
     */
    public static boolean is4gHiSiCamera(Context context) {
        isConnectionCamWifi(context);

        int chip = sCurrentChip;
        return chip == CamChip.HiSi4G;
    }

    public static boolean isHiSiCamera(Context context) {
        isConnectionCamWifi(context);

        int chip = sCurrentChip;
        return chip == CamChip.HiSi;
    }

    public static boolean isAMbACamera(Context context) {
        isConnectionCamWifi(context);

        int chip = sCurrentChip;

        return chip == CamChip.AMB;
    }

    public static boolean isLYCamera(Context context) {
        isConnectionCamWifi(context);

        int chip = sCurrentChip;
        return chip == CamChip.LY;
    }

    public static boolean isAllwinnerCamera(Context context) {
        isConnectionCamWifi(context);

        int chip = sCurrentChip;
        return chip == CamChip.ALLWINNER;
    }
}
