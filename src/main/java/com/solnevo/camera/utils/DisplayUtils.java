/*
 * Adjusts an activity window's status bar styling and full-screen state. From Android M onward the
 * status bar uses the system light-status-bar flag; on older versions it falls back to
 * StatusBarUtil colouring.
 */
package com.solnevo.camera.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * 设置状态栏黑色字体
     */
    public static void setStatusBarIconDark(Activity mActivity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = mActivity.getWindow().getDecorView();
            if (dark) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Setting 0 clears every system UI visibility flag, not only the light-status-bar
                // one.
                decorView.setSystemUiVisibility(0);
            }
        } else {
            // Before M there is no dark-icon flag, so the bar is tinted light grey through
            // StatusBarUtil instead.
            StatusBarUtil.setColor(mActivity, 0xffd5d5d5, 80);
        }
    }

    public static void fullScreenControl(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // setSystemUiVisibility replaces all flags, so any visibility flags set earlier are
            // dropped, both here and when leaving full screen.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void setStatusBar(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }
}
