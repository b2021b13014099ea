/*
 * Plays a video whose path string arrives in the launch intent. onCreate binds the views, then
 * initVideo wires the controller and callbacks, while a posted runnable sizes the container to
 * 16:9 once its width is known and only then sets the video path. Orientation changes hide or show
 * the controller and title, and the video view's scale callback switches the container between
 * full size and the cached 16:9 height. A handler keeps a once-per-second GET_PLAY_TIME message
 * going until playback completes or the back button is pressed.
 */
package com.solnevo.camera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.solnevo.camera.mediaplayer.UniversalMediaController;
import com.solnevo.camera.mediaplayer.UniversalVideoView;
import com.solnevo.camera.utils.DisplayUtils;

/**
 * 在线视频播放
 */

public class WebVideoPlayActivity  extends AppCompatActivity implements
        UniversalVideoView.VideoViewCallback {


    private String path;

    /**
     * Static, so it is shared across instances and outlives the activity. It is set true on
     * completion, and nothing in this file resets it to false.
     */
    public static boolean PLAY_END;    //播放完成

    public static final int GET_PLAY_TIME = 1;     //视频播放中
    public static final int GET_POINTS = 2;


    ImageView wpBack;               //返回按钮

    RelativeLayout atitleRelalayout;           //标题

    UniversalVideoView mVideoView;      //视频控件

    UniversalMediaController mMediaController;      //播放控制器

    FrameLayout mVideoLayout;           //视频容器
    private int cachedHeight;
    private boolean isFullscreen;

    /**
     * GET_PLAY_TIME reposts itself after 1000 ms, so once one arrives it repeats each second until
     * removeMessages cancels it. GET_POINTS only logs whether the bundle lacks an angle.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PLAY_TIME:
                    Message tMsg = handler.obtainMessage(GET_PLAY_TIME);
                    handler.sendMessageDelayed(tMsg, 1000);
                    break;
                case GET_POINTS:
                    Log.d("874210", "handleMessage:  ---------------   " + (msg.getData().get("angle")==null));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video_play);
        // Must run after setContentView so the bound views exist before initView uses them.
        ButterKnife.bind(this);

        DisplayUtils.setStatusBar(this,getResources().getColor(R.color.title_bar_background));
        path = getIntent().getStringExtra("path");
        initView();
    }

    /**
     * Entry point for callers; the path travels as the "path" extra that onCreate reads back.
     */
    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, WebVideoPlayActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    private void initView() {
        initVideo();
        initEvent();
    }

    private void initVideo() {


        mVideoView.setMediaController(mMediaController);

        setVideoAreaSize();

        // 设置视频回调
        mVideoView.setVideoViewCallback(this);
        mVideoView.start();


        mMediaController.setTitle(R.string.satellite_positioning);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the per-second message and flags the end of playback.
                handler.removeMessages(GET_PLAY_TIME);
                PLAY_END = true;
            }
        });
    }

    private void setVideoAreaSize() {
        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Height is width times 405/720, a 16:9 box; for example, 1080 px wide gives 607
                // px after the cast drops the .5. The value is kept for restoring the size after
                // fullscreen.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                // The path is set only here, after the container has been sized.
                mVideoView.setVideoPath(path);
                mVideoView.requestFocus();
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the controls and title so the video takes the screen; any other
        // orientation shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMediaController.setVisibility(View.GONE);
            atitleRelalayout.setVisibility(View.GONE);
        } else {
            atitleRelalayout.setVisibility(View.VISIBLE);
            mMediaController.setVisibility(View.VISIBLE);
        }
    }


    private void initEvent() {
        wpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the repeating message before leaving, so no delayed message outlives the
                // back press.
                handler.removeMessages(GET_PLAY_TIME);
                onBackPressed();
            }
        });


    }




    @Override
    public void onScaleChange(boolean isFullscreen) {
        // cachedHeight is 0 until the posted sizing has run, so leaving fullscreen before then
        // gives the container zero height.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
        }
        // The action bar is hidden in fullscreen and shown otherwise.
        switchTitleBar(!isFullscreen);
    }


    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        // With no action bar, such as under a theme without one, nothing changes.
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }



    /**
     * These playback events are accepted but need no action here.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // 视频开始/继续播放
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频结束缓冲
    }
}
