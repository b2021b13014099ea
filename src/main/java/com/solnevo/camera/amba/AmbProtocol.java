/*
 * Drives the JSON command channel to the camera over a SocketHelper connection. sendCommand
 * registers its listener in a ResponseQueue keyed by msg_id; while no session token exists, it
 * queues the command and sends a start-session request instead. onReadData reassembles socket
 * chunks into whole JSON objects, and parser dispatches each one to the queue. A successful
 * start-session reply stores the token and flushes the queued commands; release drops every
 * resource.
 */
package com.solnevo.camera.amba;

import android.text.TextUtils;
import android.util.Log;

import com.solnevo.camera.core.ResponseQueue;
import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.SocketHelper;
import com.solnevo.camera.core.callback.SJCamResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmbProtocol implements SocketHelper.SocketListener {
    private String TAG = getClass().getSimpleName();

    public final static String AMB_HTTP_URL = "http://192.168.42.1";

    public final static String AMB_RSTP_URL = "rtsp://192.168.42.1/live";

    private static final String AMB_IP = "192.168.42.1";

    private static int AMB_CONNTIMEOUT = 5000;

    /** 代码中的相机地址: 系统属性 camera.amba.host(http 地址另加 camera.amba.http.port) 可将其指向别处, 默认为相机自身 */
    public static String at(String url) {
        String port = System.getProperty("camera.amba.http.port");
        // Only the built-in camera address text is replaced, and the port is appended only to http
        // URLs. For example, with host property "h" and port "8080", the host becomes h:8080 in an
        // http URL but stays h in an rtsp URL.
        return url.replace(AMB_IP, System.getProperty("camera.amba.host", AMB_IP) + (port != null && url.startsWith("http:") ? ":" + port : ""));
    }

    private int AMB_PORT = 7878;
    private SocketHelper mSocketHelper;
    private int mSessionId;
    private List<AmbCommand> mAmbCommands;
    private ResponseQueue<SJCamResponse> mResponseQueue;
    private int mRequestTimeOut = 15000;
    private String mPartialReply;


    private OnSocketDisconnectCallback mDisconnectCallback;

    public interface OnSocketDisconnectCallback {
        void onSocketDisconnect();
    }

    public AmbProtocol() {
        // Host and command port come from the system properties camera.amba.host and
        // camera.amba.cmd.port, falling back to the built-in values. The connect timeout is 5000
        // and the ResponseQueue timeout is 15000.
        mSocketHelper = new SocketHelper(System.getProperty("camera.amba.host", AMB_IP), Integer.getInteger("camera.amba.cmd.port", AMB_PORT), AMB_CONNTIMEOUT);
        mSocketHelper.addSocketListener(this);
        mAmbCommands = new ArrayList<>();

        mResponseQueue = new ResponseQueue<>(mRequestTimeOut);
    }


    /**
     * The fields are nulled, so any later sendCommand or setResponseCallback throws
     * NullPointerException.
     */
    public void release() {
        if (mAmbCommands != null) {
            mAmbCommands.clear();
            mAmbCommands = null;
        }
        if (mResponseQueue != null) {
            mResponseQueue.release();
            mResponseQueue = null;
        }
        if (mSocketHelper != null) {
            mSocketHelper.release();
            mSocketHelper = null;
        }
    }

    /**
     * socket 重新连接使用
     */
    public void reset() {
        this.mSessionId = 0;
    }

    public void setDisconnectCallback(OnSocketDisconnectCallback disconnectCallback) {
        this.mDisconnectCallback = disconnectCallback;
    }

    /**
     * 每次启动需要 先开启 session
     */
    private void startSession() {
        // Token 0 is used because no session exists yet; parser handles the reply.
        AmbCommand ambCommand = AmbCommand.build().setMsgId(AmbConstant.MSGID_START_SESSION).setToken(0);
        mSocketHelper.sendData(ambCommand.getComand());
    }

    public void setResponseCallback(ResponseQueue.OnResponseCallback<SJCamResponse> onResponseCallback) {
        mResponseQueue.setCallback(onResponseCallback);
    }

    public void sendCommand(AmbCommand ambCommand, boolean isQueue,
                            SJCamResponseListener<SJCamResponse> listener) {
        if (ambCommand == null) return;

        // The listener is registered before the session check. A queued command's reply therefore
        // still reaches it when the command is later resent with a null listener.
        addCallBack(ambCommand.getMsgId(), listener);

        // With isQueue false and no session, the command is dropped and only the session request
        // goes out.
        if (mSessionId == 0) {
            if (isQueue) mAmbCommands.add(ambCommand); // 先入队: 会话应答可能在 startSession 返回前就到了
            startSession();
            return;
        }

        // Every sent command carries the current session token, overwriting any token the caller
        // set.
        ambCommand.setToken(mSessionId);

        mSocketHelper.sendData(ambCommand.getComand());
    }


    public void sendCommand(int msgid, String type, String param, SJCamResponseListener<SJCamResponse> listener) {
        AmbCommand ambCommand = AmbCommand.build();
        ambCommand.setMsgId(msgid);
        if (type != null) ambCommand.setType(type);
        if (param != null) ambCommand.setParam(param);

        sendCommand(ambCommand, true, listener);
    }

    public void sendCommand(int msgid, SJCamResponseListener<SJCamResponse> listener) {
        sendCommand(msgid, null, null, listener);
    }

    public void sendCommand(AmbCommand ambCommand, SJCamResponseListener<SJCamResponse> listener) {
        sendCommand(ambCommand, true, listener);
    }

    private void checkCommandQueue() {
        // Queued commands go out with isQueue false, so none is re-added to the list while it is
        // being iterated.
        if (mSessionId > 0 && mAmbCommands.size() > 0) {
            for (AmbCommand command : mAmbCommands) {
                sendCommand(command, false, null);
            }
            mAmbCommands.clear(); // 已发出, 下次会话开始时不再重发
        }
    }

    private void addCallBack(int msgId, SJCamResponseListener<SJCamResponse> listener) {
        if (listener != null)
            mResponseQueue.add(msgId, AmbResponseConver.conver(listener));
    }

    @Override
    public void onDisconnect() {
        Log.e(TAG, "连接断开了喂。。。");
        if (mDisconnectCallback != null)
            mDisconnectCallback.onSocketDisconnect();
    }

    @Override
    public void onConnected() {
        Log.e(TAG, "连接成功了喂。。。");
    }

    @Override
    public void onConnectFail() {
        Log.e(TAG, "连接失败了喂。。。");
    }

    @Override
    public void onReadData(String data) {
        // A chunk that both starts with "{" and ends with "}" is taken as whole. One that only
        // starts with "{" opens a partial reply, and middle chunks are appended to it. A chunk
        // ending with "}" closes the reply, and the joined text is parsed.
        if (data.startsWith("{") && data.endsWith("}")) {
        } else {
            if (data.startsWith("{")) {
                mPartialReply = data;
                return;
            } else {
                if (!data.endsWith("}")) {
                    mPartialReply = mPartialReply + data;
                    return;
                } else {
                    mPartialReply = mPartialReply + data;
                    data = mPartialReply;

                    mPartialReply = null;
                }
            }
        }
        if (!TextUtils.isEmpty(data)) {
            // Several replies in one chunk are separated at each "}{". Splitting removes those
            // braces and fixData restores them: {"a":1}{"b":2} yields {"a":1 and "b":2}, repaired
            // to {"a":1} and {"b":2}.
            String[] data_array = TextUtils.split(data, "\\}\\{"); // []{} \ 转意字符
            if (data_array != null) {
                if (data_array.length > 1) {
                    for (int i = 0; i < data_array.length; i++) {
                        parser(fixData(data_array[i]));
                    }
                    return;
                }
            }
        }
        System.out.println("@@@@@@" + data);
        parser(data);

    }

    private String fixData(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (!data.startsWith("{")) {
            data = "{" + data;
        }
        if (!data.endsWith("}")) {
            data = data + "}";
        }
        return data;
    }

    private void parser(String data) {
        data = fixData(data);
        AmbaCamResponse ambCommand = new AmbaCamResponse(data);
        // Dispatch uses the reply's msg_id and happens before the session token is stored. A
        // start-session listener therefore runs before the queue is flushed.
        mResponseQueue.response(ambCommand.getCmd(), ambCommand);
        int rval = ambCommand.getRval();
        int msgId = ambCommand.getMsgid();

        if (rval == 0 && msgId == AmbConstant.MSGID_START_SESSION) {
            // The token is the integer param of a start-session reply with rval 0; any other reply
            // leaves it unchanged.
            mSessionId = (int) ambCommand.getParam();
            checkCommandQueue();
        }
    }

    /**
     * Returns an empty list unless the reply has rval 0 and the current-settings msg_id. For
     * example, {"rval":0,"msg_id":9,"options":["a","b"]} gives [a, b].
     */
    public List<String> parseOptions(String data) {
        List<String> options = new ArrayList<>();
        try {
            JSONObject jsonBody = new JSONObject(data);
            if (jsonBody.getInt(AmbCommand.KEY_RVAL) == 0 && jsonBody.getInt(AmbCommand.KEY_MSG_ID) == AmbConstant.MSGID_GET_CURRENT_SETTINGS) {
                JSONArray jsonOptions = jsonBody.getJSONArray(AmbCommand.KEY_OPTIONS);
                for (int i = 0; i < jsonOptions.length(); i++) {
                    options.add(jsonOptions.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * The keys of each object in param are merged into one map, and a later duplicate key wins.
     * For example, param [{"x":"1"},{"y":"2"}] with rval 0 and msg_id 3 gives {x=1, y=2}. Any
     * other reply gives an empty map.
     */
    public Map<String, String> parseParamsValue(String data) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject jsonBody = new JSONObject(data);
            if (jsonBody.getInt(AmbCommand.KEY_RVAL) == 0 && jsonBody.getInt(AmbCommand.KEY_MSG_ID) == AmbConstant.MSGID_GET_ALL_CURRENT_SETTINGS) {
                JSONArray jsonOptions = jsonBody.getJSONArray(AmbCommand.KEY_PARAM);
                for (int i = 0; i < jsonOptions.length(); i++) {
                    JSONObject jsonObject = jsonOptions.getJSONObject(i);

                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        params.put(key, jsonObject.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Chip "a7l" takes the model from api_ver and sets chip to "A7". Any other chip joins brand
     * and model with spaces removed, so "Ab C" and "D 1" give "AbCD1". Empty input returns null,
     * but a JSON error returns the fresh, still empty model.
     */
    public AmbaDevModel parseDevModelForSourceData(String data) {
        if(TextUtils.isEmpty(data)) return null;
        AmbaDevModel ambaDevModel = null;
        try {
            ambaDevModel = new AmbaDevModel();
            JSONObject jsonObject = new JSONObject(data);
            String chip = jsonObject.optString("chip");
            if (TextUtils.equals("a7l", chip)) {
                ambaDevModel.model = jsonObject.optString("api_ver");
                ambaDevModel.isAmba12 = false;
                ambaDevModel.chip = "A7";
            } else {
                ambaDevModel.isAmba12 = true;
                ambaDevModel.model = jsonObject.optString("brand").replace(" ", "") + jsonObject.optString("model").replace(" ", "");
                ambaDevModel.fwVersion = jsonObject.optString("firmwareVersion");
                ambaDevModel.chip = chip;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ambaDevModel;
    }
}
