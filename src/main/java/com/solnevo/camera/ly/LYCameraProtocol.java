/*
 * Sends commands to the camera over HTTP through the Retrofit interface, either blocking and
 * returning the parsed reply or queued with a listener that runs on the main thread. Every call
 * sits in mCalls while in flight, and both paths end in onCallbackComplete, which drops the call
 * and passes any non-null reply to the registered ResponseCallback. The media list request skips
 * that hook and removes itself. release cancels whatever is still tracked and shuts down the pool
 * behind execute.
 */
package com.solnevo.camera.ly;

import android.util.Log;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LYCameraProtocol implements CallbackComplete {
    public static final String CAM_HOST_IP = "192.168.1.254";
    public static final String CAM_HOST = "http://" + CAM_HOST_IP + "/";
    public static final int CAM_EVENT_PORT = 3333;

    public static String URL_PHOTO = "http://" + CAM_HOST_IP + ":8192";

    public static String URL_VIDEO = "rtsp://" + CAM_HOST_IP + ":554/xxx.mp4";
    /**
     * Connect timeout in seconds; READ_TIMEOUT below is the read limit, also in seconds, and both
     * go to the OkHttp client in the constructor.
     */
    private static final int CONNECT_TIMEOUT = 5;

    /** 代码中的相机地址: 系统属性 camera.ly.host(http 地址另加 camera.ly.http.port) 可将其指向别处, 默认为相机自身 */
    public static String at(String url) {
        String port = System.getProperty("camera.ly.http.port");
        return url.replace(CAM_HOST_IP, System.getProperty("camera.ly.host", CAM_HOST_IP) + (port != null && url.startsWith("http:") ? ":" + port : ""));
    }
    private static final int READ_TIMEOUT = 10;


    private final LYCameraApi mCameraApi;

    /**
     * Receives each non-null reply from both the blocking and the queued paths; while null, nobody
     * is told.
     */
    private ResponseCallback mResponseCallback;
    private ExecutorService mThreadPool;
    /**
     * In-flight calls kept so release can cancel them; a call is removed when it completes.
     */
    private List<Call> mCalls;

    public void setResponseCallback(ResponseCallback responseCallback) {
        mResponseCallback = responseCallback;
    }

    /**
     * Runs the task on a cached pool created on first use. After release has shut that pool down,
     * it rejects further tasks with RejectedExecutionException.
     */
    public void execute(Runnable runnable) {
        if (mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        }


        mThreadPool.execute(runnable);
    }

    public LYCameraProtocol() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("HttpProtocol", message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A blocking send can wait up to 5 seconds to connect and then 10 seconds per read before
        // failing.
        OkHttpClient request = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).build();
        // at() runs once here, so the system properties are read at construction and later changes
        // do not affect this instance. Retrofit asks converter factories in the order added, so
        // LYCameraResponseConverterFactory gets the first chance at each body type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(at(CAM_HOST))
                .addConverterFactory(LYCameraResponseConverterFactory.create())
                .client(request)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post) // 回调在主线程, 同 Android 上 Retrofit 的默认
                .build();
        mCameraApi = retrofit.create(LYCameraApi.class);
        // Copy-on-write list: release iterates over a snapshot, so callbacks removing calls
        // meanwhile cause no ConcurrentModificationException.
        mCalls = new java.util.concurrent.CopyOnWriteArrayList<>();

    }


    /**
     * Blocking overloads run the request on the calling thread, so use them off the main thread,
     * for example inside execute.
     */
    public LYCamResponse sendCmd(Map<String, String> param) {
        return getLYCamResponse(mCameraApi.sendCmd(param));
    }

    public LYCamResponse sendCmd(int cmd) {
        return getLYCamResponse(mCameraApi.sendCmd(cmd));
    }

    public LYCamResponse sendCmdWithPar(int cmd, Object par) {
        return getLYCamResponse(mCameraApi.sendCmdWithPar(cmd, par));
    }


    public LYCamResponse sendCmdWithStr(int cmd, String str) {
        return getLYCamResponse(mCameraApi.sendCmdWithStr(cmd, str));
    }

    /**
     * Tracks the call, runs it synchronously, then reports through onCallbackComplete before
     * returning the body. Retrofit gives a null body for a non-2xx status, and any exception,
     * timeouts and cancellation included, is printed and also yields null, so null alone does not
     * say which happened.
     */
    private LYCamResponse getLYCamResponse(Call<LYCamResponse> call) {
        try {
            mCalls.add(call);
            Response<LYCamResponse> execute = call.execute();
            onCallbackComplete(call, execute.body());
            return execute.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Queued overloads return at once; the listener hears back on the main thread through
     * WrapperCallback.
     */
    public void sendCmd(Map<String, String> param, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> lyCamResponseCall = mCameraApi.sendCmd(param);
        addCallAndEnqueue(lyCamResponseCall, listener);
    }


    public void sendCmd(int cmd, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> lyCamResponseCall = mCameraApi.sendCmd(cmd);
        addCallAndEnqueue(lyCamResponseCall, listener);
    }

    public void sendCmdWithPar(int cmd, Object par, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> lyCamResponseCall = mCameraApi.sendCmdWithPar(cmd, par);
        addCallAndEnqueue(lyCamResponseCall, listener);
    }

    public void sendCmdWithStr(int cmd, String str, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> lyCamResponseCall = mCameraApi.sendCmdWithStr(cmd, str);
        addCallAndEnqueue(lyCamResponseCall, listener);
    }


    /**
     * 获取媒体列表
     */
    public void getMediaList(String type, final SJCamResponseListener<String> listener) {
        // Raw text request that bypasses WrapperCallback, so mResponseCallback is not told. A
        // non-2xx reply still reaches onResponseSuccess, with a null body.
        Call<String> mediaList = mCameraApi.getMediaList(type);
        mCalls.add(mediaList);
        mediaList.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (listener != null) {
                    listener.onResponseSuccess(response.body());
                }
                mCalls.remove(call);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (listener != null) {
                    listener.onResponseError();
                }

                mCalls.remove(call);
            }
        });
    }



    private void addCallAndEnqueue(Call lyCamResponseCall, SJCamResponseListener<SJCamResponse> listener) {
        // Passing this protocol as the CallbackComplete makes every queued command end in
        // onCallbackComplete.
        lyCamResponseCall.enqueue(new WrapperCallback(listener, this));
        mCalls.add(lyCamResponseCall);
    }




    /**
     * Cancelling a queued call makes Retrofit report it through onFailure, so its listener gets
     * onResponseError; a blocking call in progress throws and its sender gets null. shutdownNow
     * also tries to interrupt running tasks.
     */
    public void release() {
        if (mCalls != null) {
            for (Call call : mCalls) {
                call.cancel();
            }
            mCalls.clear();
        }
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
    }

    @Override
    public void onCallbackComplete(Call<LYCamResponse> call, LYCamResponse lyCamResponse) {
        // The call leaves the tracking list even without a reply, but only a non-null reply is
        // forwarded.
        mCalls.remove(call);
        if (mResponseCallback != null && lyCamResponse != null) {
            mResponseCallback.onResponseCallback(lyCamResponse);
        }
    }
}
