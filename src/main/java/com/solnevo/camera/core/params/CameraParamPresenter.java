/*
 * Loads, caches and converts per-model camera parameter JSON. checkParam, which needs a network
 * and runs at most once per ten minutes, fetches updated models and saves each one in
 * SharedPreferences under its model name, optionally also as a file. getParams reads a model's
 * cached JSON and falls back to the bundled asset when nothing is cached or parsing fails.
 * parseCameraParams flattens the result into header and row items for the settings list.
 */
package com.solnevo.camera.core.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnevo.camera.core.SJCameraSettingItem;
import com.solnevo.camera.utils.Console;
import com.solnevo.camera.utils.SJCamTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CameraParamPresenter {
    /**
     * Wall-clock milliseconds of the last successful save; throttles checkParam.
     */
    private static final String KEY_LAST_CHECK_TIME = "check_time";
    /**
     * Seconds value of the last save, sent to the server as synctime.
     */
    private static final String KEY_CHECK_TIME = "cm_param_time";
    private static final String PARAM_NAME = "camera_params";
    private final SharedPreferences mPreferences;
    /**
     * 1000 * 60 * 10 = 600000 ms.
     */
    private static final int CHECK_TIME = 1000 * 60 * 10; // 10分钟只能检测一次
    /**
     * Sent as synctime until a save has stored a real value.
     */
    private static final long DEFAULT_TIME = 1462464000;
    private static final String HOST = "http://camera-params.example";
    /**
     * 是否将解析操作保存到本地
     */
    private static boolean sSaveToLocal = true;

    private Context mContext;

    public CameraParamPresenter(Context context) {
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE.
        mPreferences = mContext.getSharedPreferences(PARAM_NAME, 0);
    }


    public void checkParam() {
        if (!SJCamTools.isNetworkAvailable(mContext)) {
            return;
        }
        // The default 0 makes the elapsed time huge, so the first check always proceeds.
        long lastTime = mPreferences.getLong(KEY_LAST_CHECK_TIME, 0);
        // ---> 查看是否需要向服务器发起查询动作
        long cur = System.currentTimeMillis() - lastTime;
        // E.g. a save four minutes ago gives 240000 < 600000, so nothing is fetched.
        if (cur < CHECK_TIME) {
            Console.log("距离上次更新时间<" + CHECK_TIME + " --->不用更新");
            return;
        }

        long syncTime = mPreferences.getLong(KEY_CHECK_TIME, DEFAULT_TIME);

        // The scalars converter hands the body over as a raw String, which Gson parses below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HOST)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        CameraParamApi paramApi = retrofit.create(CameraParamApi.class);
        Call<String> params = paramApi.getParams(syncTime);

        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread by
        // default.
        params.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // ---> 解析出新的内容，并且保存
                    Type type = new TypeToken<List<CameraParamModel>>() {
                    }.getType();
                    Gson gson = new Gson();

                    // A non-2xx response has a null body, Gson returns null for it, and seveParams
                    // then ignores it.
                    List<CameraParamModel> list = gson.fromJson(response.body(), type);
                    seveParams(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures store no time, so the next checkParam call tries again at once.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    public CameraParamModel getParams(String camModel) {
        return getParams(camModel, null);
    }

    /**
     * 根据相机型号值读取相机参数，过滤指定拦截器内容
     *
     * @param camModel
     * @param interceptor
     * @return
     */
    public CameraParamModel getParams(String camModel, ParamInterceptor interceptor) {
        // The key is the model name that seveParams wrote.
        String jsonStr = mPreferences.getString(camModel, null);
        CameraParamModel model = null;
        if (TextUtils.isEmpty(jsonStr)) {
            // ---> 如果没有缓存在本地，那么读取app自带的

            String source = getParamsSource(mContext, camModel);
            if (!TextUtils.isEmpty(source)) {
                model = parseParams(source, interceptor);
            }
        } else {
            // ---> 已经缓存在本地，那么读取本地文件

            model = parseParams(jsonStr, interceptor);
            // Cached JSON that fails to parse falls back to the bundled asset.
            if (model == null) {
                // ---> 读取json文件出错了，从本地文件中读取

                String source = getParamsSource(mContext, camModel);
                if (!TextUtils.isEmpty(source)) {
                    model = parseParams(source, interceptor);
                }
            }
        }

        return model;
    }

    /**
     * 解析参数配置
     *
     * @param jsonStr
     * @return
     */
    private CameraParamModel parseParams(String jsonStr, ParamInterceptor interceptor) {
        CameraParamModel model = null;
        try {
            Gson gson = new Gson();
            model = gson.fromJson(jsonStr, CameraParamModel.class);
            if (interceptor != null && model != null) {
                // Rows are offered in sorted order, and the first true from onParams stops the
                // scan; the model is returned unchanged either way. A null section list throws
                // here, is caught, and the parsed model is still returned.
                for (ParamItem paramItem : model.getParams()) {
                    for (ParamSubItem paramSubItem : paramItem.getParamSubItem()) {
                        if (interceptor.onParams(paramSubItem)) {
                            return model;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 读取assets中数据
     *
     * @param context
     * @return
     */
    public static String getParamsSource(Context context, String name) {
        // An empty or null name returns null without touching assets.
        if (TextUtils.isEmpty(name)) return null;
        try {
            // Reads the asset caparams/<model name>; any failure, such as a missing file, gives
            // null.
            return SJCamTools.inputStreamToString(context.getAssets().open("caparams" + "/" + name));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存摄像机参数
     *
     * @param models
     */
    private void seveParams(List<CameraParamModel> models) {
        // A null or empty list changes nothing, including both stored times.
        if (models == null || models.size() <= 0) return;
        try {
            Gson gson = new Gson();
            SharedPreferences.Editor editor = mPreferences.edit();
            for (CameraParamModel cameraParamModel : models) {
                String modelName = cameraParamModel.getCameraModel();
                // Models with no name are skipped, since the name is their storage key.
                if (TextUtils.isEmpty(modelName)) continue;
                String json = gson.toJson(cameraParamModel);

                if (sSaveToLocal) {
                    File filesDir = new File(mContext.getExternalCacheDir(), "caparam");
                    if (!filesDir.exists()) filesDir.mkdirs();
                    String saveDir = filesDir.getAbsolutePath();
                    // ---> 如果设置为也保存到本地文件中
                    FileOutputStream fos = null;
                    try {
                        File localFile = new File(saveDir + "/" + modelName);
                        // The file is written only when its canonical path lies inside the cache
                        // folder; a name such as "../x" is skipped here but still stored in
                        // preferences.
                        if (isInsideDir(filesDir, localFile)) {
                            fos = new FileOutputStream(localFile);
                            fos.write(json.getBytes());
                        }
                    } finally {
                        if (fos != null)
                            fos.close();
                    }
                }
                editor.putString(modelName, json);
            }

            // Both times are written only after every model has been handled; an exception
            // anywhere skips the commit, so nothing from this batch is stored.
            editor.putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
            // ---> 记录本次读取参数的时间
            editor.putLong(KEY_CHECK_TIME, System.currentTimeMillis() / 1000);
            // commit writes synchronously.
            editor.commit();
        } catch (Exception e) {
            // 不需要处理
        }
    }

    private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
        // The trailing separator stops sibling folders from matching, e.g. /c/caparamX/f does not
        // start with /c/caparam/.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 解析参数内容为UI所需的参数类型
     *
     * @param model
     * @return
     */
    public List<SJCameraSettingItem> parseCameraParams(CameraParamModel model) {
        // Builds one CATEGORY header per section followed by its rows in sorted order, e.g.
        // section A with rows r1 and r2 gives [A, r1, r2].
        List<SJCameraSettingItem> items = new ArrayList<>();

        try {
            List<? extends ParamItem> parm = model.getParams();
            // A model with no sections returns null; a null model throws inside the try on the
            // line above and returns the empty list.
            if (model == null || parm == null) return null;

            for (ParamItem paramModels : parm) {
                SJCameraSettingItem sJCameraSettingItem = new SJCameraSettingItem();
                sJCameraSettingItem.title = paramModels.getTitle();
                sJCameraSettingItem.type = SJCameraSettingItem.Type.CATEGORY; // 头部类型
                items.add(sJCameraSettingItem);

                for (ParamSubItem item : paramModels.getParamSubItem()) {
                    SJCameraSettingItem sub = new SJCameraSettingItem();
                    int type = item.getType();
                    sub.type = type;
                    sub.title = item.getTitle();
                    sub.cmd = item.getCmd();
                    sub.index = item.getOrderOn();
                    sub.isQuickSettings = item.getQuickSettingsId();
                    sub.paramValue = item.getDefaultValue();

                    // Copies the row's option list so the item can show its choices.
                    sub.setListValue(item.getParams());
                    items.add(sub);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // An exception partway through returns the items built up to that point.
        return items;
    }

}
