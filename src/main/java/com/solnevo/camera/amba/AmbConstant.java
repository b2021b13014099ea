/*
 * Shared vocabulary for the JSON camera protocol: setting names, the type strings of commands and
 * notifications, the msg_id codes of requests, and the rval codes a reply may carry. AmbProtocol
 * starts sessions and parses setting lists with the msg_id values here, and it treats an rval of 0
 * as success.
 */
package com.solnevo.camera.amba;

public interface AmbConstant {

    /**
     * 按照 action 分类
     */
    String SET_PHOTO_RESOLUTION = "photo_size";
    String SET_VIDEO_RESOLUTION = "video_resolution";
    String SET_VIDEO_TL_RESOLUTION = "tl_video_res";

    /**
     * 启动录像
     */
    String TYPE_START_VIDEO_RECORD = "start_video_record";


    /**
     * The stop type begins with "end_", while the matching event constant
     * EVENT_STOP_RECORD_TIMELAPSE uses "stop_", so the two strings are not interchangeable.
     */
    String TYPE_STOP_TIMELAPSE_RECORD = "end_timelapse_record";
    /**
     * 启动延时录像
     */
    String TYPE_START_TIMELAPSE_RECORD = "start_timelapse_record";

    /**
     * 视频录制完成
     */
    String TYPE_VIDEO_RECORD_COMPLETE = "video_record_complete";


    String TYPE_COMPLETE_TIMELAPSE_PHOTO = "complete_timelapse_photo";
    /**
     * DEFAULT_SETTINGS
     */
    String TYPE_DEFAULT_SETTING = "default_setting";
    /**
     * 启动拍照
     */
    String TYPE_START_PHOTO_CAPTURE = "start_photo_capture";
    /**
     * 连续拍照
     */
    String TYPE_START_CAPTURE_SHOOT = "start_burst_capture";

    /**
     * This has the same text as EVENT_START_CAPTURE_TIMELAPSE, so comparing strings cannot tell
     * which constant was meant. The same holds for TYPE_START_TIMELAPSE_RECORD and
     * EVENT_START_RECORD_TIMELAPSE.
     */
    String TYPE_START_TIMELAPSE_PHOTO = "start_timelapse_photo";
    /**
     * 终止连续拍照
     */
    String TYPE_STOP_CAPTURE_SHOOT = "stop_burst_capture";
    /**
     * 照片拍照完成
     */
    String TYPE_PHOTO_CAPTURE_COMPLETE = "photo_taken";
    /**
     * 缩略图通过tcp方式
     */
    String TYPE_GET_THUMB_TCP = "TCP";
    /**
     * 菜单打开
     */
    String TYPE_MENU_ON = "menu_on";
    /**
     * 菜单关闭
     */
    String TYPE_MENU_OFF = "menu_off";

    /**
     * 退出预览
     */
    String TYPE_VF_STOP = "vf_stop";

    String TYPE_ADAPTER = "adapter";
    /**
     * 当前时间
     */
    String TYPE_CAMERA_CLOCK = "camera_clock";
    /**
     * 获取相机模式
     */
    String TYPE_GET_CAM_MODEL = "camera_mode";

    String TYPE_SAVE_LOW_RESOLUTION = "save_low_resolution_clip";

    String TYPE_UPLOAD_FW_COMPLETE = "put_file_complete";

    String TYPE_UPLOAD_FW_FAIL = "put_file_fail";

    String ON = "on";

    /**
     * 按类别分类
     */
    int MSGID_261 = 261;
    /**
     * AmbProtocol sends this with token 0. The reply's param becomes the session token stamped on
     * every later command until reset.
     */
    int MSGID_START_SESSION = 257;
    int MSGID_STOP_SESSION = 258;
    int MSGID_START_RTSP = 259;
    String PARAM_START_RTSP = "none_force";
    int MSGID_STOP_RTSP = 260;
    int MSGID_GET_SETTING = 1;
    int MSGID_SET = 2;
    /**
     * The reply carries a param array of one-key objects, which AmbProtocol.parseParamsValue
     * merges into a map.
     */
    int MSGID_GET_ALL_CURRENT_SETTINGS = 3;
    int MSGID_FORMAT = 4;
    String DELETE_PATH_7 = "/tmp/fuse_d";
    String DELETE_PATH_12 = "/tmp";
    int MSGID_DELETE_FILE = 1281;
    int MSGID_GET_THUMB = 1025;
    int MSGID_NOTIFICATION = 7;
    /**
     * The reply carries an options array, which AmbProtocol.parseOptions reads as strings.
     */
    int MSGID_GET_CURRENT_SETTINGS = 9;
    int MSGID_GET_DEVICEINFO = 11;
    int MSGID_GET_BATTERY = 13;
    /**
     * 关机
     */
    int MSGID_SHUTDOWN = 12;
    /**
     * 固件升级
     */
    int MSGID_UPLOAD_FW = 1286;

    int MSGID_START_RECORD = 513;
    int MSGID_STOP_RECORD = 514;
    /**
     * 获取录像时间
     */
    int MSGID_GET_RECORD_TIME = 515;
    /**
     * 拍照
     */
    int MSGID_TAKE_PHOTO = 769;
    /**
     * 文件访问模式
     */
    int MSGID_FILE_MODE = 0x607;

    /**
     * 关机参数
     */
    String PARAM_VALUE_SHUTDOWN = "cam_off";

    String CAMERA_MODEL_RECORD = "normal_record";

    String EVENT_START_RECORD = "start_normal_record";

    String EVENT_STOP_RECORD = "stop_normal_record";

    String EVENT_START_RECORD_TIMELAPSE = "start_timelapse_record";

    String EVENT_STOP_RECORD_TIMELAPSE = "stop_timelapse_record";
    String EVENT_START_CAPTURE_TIMELAPSE = "start_timelapse_photo";
    String EVENT_STOP_CAPTURE_TIMELAPSE = "stop_timelapse_photo";
    /**
     * 连续拍照
     */
    String CAMERA_MODEL_CAPTURE_SHOOT = "burst_capture";

    String CAMERA_MODEL_CAPTURE = "normal_capture";

    String CAMERA_MODEL_CAPTURE_TIMELAPSE = "timelapse_photo";

    String CAMERA_MODEL_RECORD_TIMELAPSE = "timelapse_video";

    /*  ERROR CODE START*/
    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = -1;
    /**
     * 操作非法
     */
    int ERROR_INVALID_OPERATION = -14;
    /**
     * 请求超时
     */
    int ERROR_JSON_PACKAGE_TIMEOUT = -8;
    /**
     * JSON包处理错误
     */
    int ERROR_JSON_PACKAGE_ERROR = -7;

    /**
     * session id 无效
     */
    int ERROR_SESSONID_INVALID = -4;

    /**
     * 路径无效
     */
    int ERROR_INVALID_PATH = -26;
    /**
     * 不支持的操作参数
     */
    int ERROR_INVALID_OPTION_VALUE = -13;

    int ERROR_APP_NOT_READY = -22;

    /**
     * These codes are negative rval values. AmbaCamResponse keeps -1 (ERROR_UNKNOWN) when its
     * reply text fails to parse, while a missing rval key reads as 0.
     */
    int ERROR_SESSION_START_FAIL = -3;
    int ERROR_REACH_MAX_CLNT = -5;
    int ERROR_JSON_SYNTAX_ERROR = -9;
    int ERROR_SYSTEM_BUSY = -21;
    int ERROR_HDMI_INSERTED = -16;
    int ERROR_NO_MORE_SPACE = -17;
    int ERROR_CARD_PROTECTED = -18;
    int ERROR_NO_MORE_MEMORY = -19;
    int ERROR_PIV_NOT_ALLOWED = -20;
    /*  ERROR CODE END*/

}
