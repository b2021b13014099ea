/*
 * Retrofit endpoint that fetches parameter JSON, passing the last sync time as synctime.
 */
package com.solnevo.camera.core.params;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 类描述: 请求相机型号参数json文件接口定义
 */
public interface CameraParamApi {
    @GET("/api/driver/sync")
    Call<String> getParams(@Query("synctime") long lastTime);
}
