/*
 * Retrofit endpoints for the camera's command interface. Each send method issues a GET on the base
 * URL with custom=1 and adds cmd, par or str query parameters. getMediaList fetches a folder
 * listing under DCIM as raw text.
 */
package com.solnevo.camera.ly;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LYCameraApi {
    /**
     * Query parameter names shared by the annotations below; callers of the map overload use them
     * as keys.
     */
    String KEY_CMD = "cmd";
    String KEY_PAR = "par";
    String KEY_STR = "str";


    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@QueryMap Map<String, String> params);

    /**
     * 向特殊接口发送cmd命令
     * URL: http://192.168.1.254/?custom=1
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@Query(KEY_CMD) int cmd);

    /**
     * 向特殊接口发送cmd命令和par命令
     * URL: http://192.168.1.254/?custom=1
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithPar(@Query(KEY_CMD) int cmd, @Query(KEY_PAR) Object par);



    /**
     * 向特殊接口发送cmd命令和str命令
     * URL: http://192.168.1.254/?custom=1
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithStr(@Query(KEY_CMD) int cmd, @Query(KEY_STR) String str);


    /**
     * 获取媒体列表
     */
    @GET("DCIM/{type}/")
    Call<String> getMediaList(@Path("type") String folder);






}
