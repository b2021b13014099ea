/*
 * Sets the status bar to a colour darkened by a black overlay.
 */
package com.solnevo.camera.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色, alpha(0-255)为叠加在颜色上的黑色透明度
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // alpha 0 keeps the colour and 255 gives black; alpha 51 scales each channel by 0.8, so
        // red 200 becomes 160.
        float a = 1 - alpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
