/*
 * Keeps a process-wide reference to the Application and two values about the connected camera, and
 * hands the application to three libraries at startup. sApp is set only in onCreate, so getApp
 * returns null in anything that runs before it.
 */
package com.solnevo.camera;

import android.app.Application;

import m.mifan.jpushlibrary.KKReceiver;
import m.mifan.module4.Camera4GManager;
import m.mifan.module4.dv.Camera4GContextKt;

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
        KKReceiver.init(this);
        Camera4GManager.getInstance().init(this);
        Camera4GContextKt.init(this);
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
