/*
 * Adds a fragment into a layout container through one fragment transaction that is committed
 * immediately.
 */
package com.solnevo.camera.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    /**
     *  添加Fragment的方法
     * @param fragmentManager FragmentManger对象
     * @param fragment 需要添加的Fragment对象
     * @param frameId Fragment要被放入的位置 布局id
     */
    public  static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,int frameId){
        //checkNotNull方法
        if (fragmentManager==null){
            // A null manager or fragment makes the call return silently without adding anything,
            // so callers get no error when the add is skipped.
            return;
        }
        if (fragment==null){
            return;
        }
        //拿到FragmentTransaction对象
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //完成动作。将Fragment放入某个位置
        transaction.add(frameId,fragment);
        //提交
        transaction.commit();
    }
}
