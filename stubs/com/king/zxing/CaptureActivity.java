/*
 * Stand-in for ZXingLite 1.x's scan screen (the phone camera can't run here): it shows the
 * subclass's layout with its surface and viewfinder; no code is scanned from it.
 */
package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public int getLayoutId() {
        return 0;
    }

    public int getViewfinderViewId() {
        return 0;
    }

    public int getSurfaceViewId() {
        return 0;
    }

    public boolean onResultCallback(String result) {
        return false;
    }

}
