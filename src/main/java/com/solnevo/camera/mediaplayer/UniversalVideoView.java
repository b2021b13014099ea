/*
 * Extends the platform VideoView so that start, pause, preparation and buffering info reach an
 * optional VideoViewCallback and an attached UniversalMediaController, which re-reads the play
 * state after each change. Fullscreen is a flag kept here; switching it also requests landscape or
 * portrait from a hosting Activity. Controller and callback are both optional and null-checked on
 * every use.
 */
package com.solnevo.camera.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 本地视频播放控件：VideoView 加上 UniversalMediaController 和播放状态回调（开始、暂停、缓冲、全屏切换）
 */
public class UniversalVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {
    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    /**
     * Set only in onPrepared, so onStart and onPause receive null when start or pause runs before
     * preparation.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mFullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
        setOnInfoListener(this);
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        // Links both ways: the controller reads play state, position and fullscreen back from this
        // view.
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer = mp;
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mVideoViewCallback != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mVideoViewCallback.onBufferingStart(mp);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mVideoViewCallback.onBufferingEnd(mp);
            }
        }
        // Returning false reports the info event as not handled here.
        return false;
    }

    @Override
    public void start() {
        // The superclass call comes first so the controller refreshes after the play request has
        // been made.
        super.start();
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onStart(mMediaPlayer);
        }
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onPause(mMediaPlayer);
        }
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /** 全屏时横屏，退出全屏时竖屏 */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        // Orientation is requested only when the context is itself an Activity; otherwise the flag
        // and callback still update but the screen does not rotate.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
