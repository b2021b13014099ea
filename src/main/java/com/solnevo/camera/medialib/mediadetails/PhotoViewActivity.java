/*
 * Full-screen activity that shows the image file named by EXTRA_PATH. It hides the status bar,
 * dims the system bars, and places a PhotoViewFragment in R.id.container. It closes when that
 * fragment reports an interaction.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevo.camera.R;
import com.solnevo.camera.utils.ActivityUtils;

/**
 * 图片全屏
 */
public class PhotoViewActivity extends AppCompatActivity implements PhotoViewFragment.OnFragmentInteractionListener {
    /**
     * MediaPreSJ8ProChildFragment puts its cache file path under this key.
     */
    public static final String EXTRA_PATH = "EXTRA_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        View decorView = getWindow().getDecorView();

        // Low-profile mode dims the navigation bar icons without hiding them.
        int option = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView.setSystemUiVisibility(option);
        String filePath = getIntent().getStringExtra(EXTRA_PATH);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        PhotoViewFragment photoViewFragment = (PhotoViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == photoViewFragment) {
            photoViewFragment = PhotoViewFragment.newInstance(filePath);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), photoViewFragment, R.id.container);
        }
    }

    @Override
    public void onFragmentInteraction() {
        onBackPressed();
    }
}
