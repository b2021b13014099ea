/*
 * Shows short or long toasts through one shared Toast, built from the application context on first
 * use. Because the Toast is reused, a new message replaces the text of the visible toast instead
 * of queueing another.
 */
package com.solnevo.camera.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private static Toast sToast;

    private static Toast getToast(Context context) {
        if (sToast == null)
            sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    public static void show(Context mContext, String message) {
        Toast toast = getToast(mContext);
        // Appending "" makes a null message show as the text "null".
        toast.setText(message + "");
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context mContext, int message) {
        Toast toast = getToast(mContext);
        // The int overloads pass the number to setText(int), which treats it as a string resource
        // id rather than a number to display.
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show2(Context mContext, String message) {
        Toast toast = getToast(mContext);
        toast.setText(message + "");
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void show2(Context mContext, int message) {
        Toast toast = getToast(mContext);
        toast.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
