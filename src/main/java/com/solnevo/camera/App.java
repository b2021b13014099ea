package com.solnevo.camera;

import android.app.Application;

/**
 * 应用入口: 保存全局实例与当前摄像机的固件信息
 */
public class App extends Application {

    private static App sApp;

    /**
     * 当前LY摄像机的固件型号
     */
    private String mFireworkversion = "";

    /**
     * SD卡剩余空间(MB)
     */
    private float mSDCardFreeSpaceNum;

    public static App getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public String getFireworkversion() {
        return mFireworkversion;
    }

    public void setFireworkversion(String fireworkversion) {
        mFireworkversion = fireworkversion;
    }

    public void setSDCardFreeSpaceNum(float num) {
        mSDCardFreeSpaceNum = num;
    }
}
