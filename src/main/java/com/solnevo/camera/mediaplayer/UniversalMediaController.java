/*
 * Builds a playback overlay: a title pinned to the top and a translucent bottom bar with
 * play/pause text, a seek bar, a time label and a fullscreen toggle. Once setMediaPlayer attaches
 * a player, updateViews redraws every control from its state and, while playing, reposts itself
 * each second through mProgressUpdater. User drags on the seek bar go back to the player in
 * onProgressChanged.
 */
package com.solnevo.camera.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnevo.camera.R;

import java.util.Locale;

/**
 * UniversalVideoView 的控制条：顶部标题，底部播放/暂停、进度、时间和全屏切换
 */
public class UniversalMediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Null until setMediaPlayer runs; every handler checks it, so the controls do nothing before a
     * player is attached.
     */
    private UniversalVideoView mPlayer;
    private final TextView mTitle;
    private final TextView mPlayPause;
    private final SeekBar mSeekBar;
    private final TextView mTime;
    private final TextView mScale;
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateViews();
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = newText(context);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        mPlayPause = newText(context);
        mSeekBar = new SeekBar(context);
        // Progress is in thousandths of the duration, whatever the clip length: 30 s into a 120 s
        // clip gives 250.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(this);
        mTime = newText(context);
        mScale = newText(context);
        bar.addView(mPlayPause);
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTime);
        bar.addView(mScale);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
        mScale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setFullscreen(!mPlayer.isFullscreen());
                    // Refreshed here because setFullscreen does not update this controller's
                    // label.
                    updateViews();
                }
            }
        });
        updateViews();
    }

    private static TextView newText(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        return view;
    }

    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        updateViews();
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    void updateViews() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayPause.setText(playing ? R.string.video_pause : R.string.video_play);
        mScale.setText(mPlayer != null && mPlayer.isFullscreen() ? R.string.video_exit_fullscreen : R.string.video_fullscreen);
        int position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        int duration = mPlayer == null ? 0 : mPlayer.getDuration();
        if (duration > 0) {
            // The long multiplier keeps position times 1000 from overflowing int on long videos;
            // skipped when the duration is zero or unknown, avoiding division by zero.
            mSeekBar.setProgress((int) (1000L * position / duration));
        }
        mTime.setText(formatTime(position) + "/" + formatTime(Math.max(duration, 0)));
        // Any pending tick is removed before another may be posted, so repeated calls never stack
        // updaters.
        removeCallbacks(mProgressUpdater);
        if (playing) {
            postDelayed(mProgressUpdater, 1000);
        }
    }

    private static String formatTime(int ms) {
        // Truncates to whole seconds and never rolls minutes into hours: 3,725,000 ms gives
        // "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress calls from updateViews arrive with fromUser false
        // and are ignored, so refreshing never triggers a seek.
        if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the once-a-second refresh once the view leaves the window.
        removeCallbacks(mProgressUpdater);
    }
}
