/*
 * Shows a battery icon for a level from 0 to 4 and switches the image only when the level actually
 * changes.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnevo.camera.R;

public class CamBatteryWidget extends ImageView {


    /**
     * Starts at -2 so the first call with any other level sets an image.
     */
    private int mLastLevel = -2;

    public CamBatteryWidget(Context context) {
        super(context);
    }

    public CamBatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBatteryLevel(int level) {
        if (mLastLevel == level) {
            return;
        }

        // Any level outside 0 to 4, for example -1 or 5, falls back to ic_battery_c.
        int res = R.mipmap.ic_battery_c;
        switch (level) {
            case 0:
                res = R.mipmap.ic_battery_0;
                break;
            case 1:
                res = R.mipmap.ic_battery_1;
                break;
            case 2:
                res = R.mipmap.ic_battery_2;
                break;
            case 3:
                res = R.mipmap.ic_battery_3;
                break;
            case 4:
                res = R.mipmap.ic_battery_4;
                break;
        }
        setImageResource(res);
        mLastLevel = level;
    }

}
