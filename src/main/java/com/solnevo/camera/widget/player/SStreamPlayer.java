/*
 * A FrameLayout that plays a network stream through LibVLC into a child SurfaceView it creates
 * itself, and that turns horizontal flings into a four-position view index when the camera is a
 * double camera. play() calls init(), which tears down any previous MediaPlayer through stop() and
 * builds a new one bound to the shared LibVLC. Player events then broadcast progress show/hide
 * messages and ask the camera to refresh when playback ends without stop() having been called. The
 * surface is sized to a 16:9 box across the screen width, resized again by the vout layout
 * callback, and setSurfaceSize() fits or fills it to the screen by orientation.
 */
package com.solnevo.camera.widget.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnevo.camera.R;
import com.solnevo.camera.core.SJCamera;
import com.solnevo.camera.core.callback.SStreamPlayerTouchListener;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class SStreamPlayer extends FrameLayout implements  IVideoPlayer, GestureDetector.OnGestureListener {
    /**
     * Screen-width-to-height ratio used by updateSurfaceViewSize().
     */
    private final static float FIX_16_9 = 16 / 9f;
    private final static float FIX_4_3 = 4 / 3f;
    private final static int SURFACE_ORIGINAL = 6;
    private final static int SURFACE_4_3 = 5;
    private final static int SURFACE_16_9 = 4;
    private final static int SURFACE_FILL = 3;
    private final static int SURFACE_FIT_VERTICAL = 2;
    private final static int SURFACE_FIT_HORIZONTAL = 1;
    private final static int SURFACE_BEST_FIT = 0;
    private final static int SURFACE_SIZE = 33;
    private GestureDetector mDetector;
    private SurfaceView mSurfaceView;
    /**
     * Fit mode for changeSurfaceSize(), which sets it from the orientation on each call before it
     * switches on it.
     */
    private int mCurrentSize = 0;

    private SurfaceHolder mSurfaceHolder;
    private LibVLC mLibVLC;
    /**
     * Video geometry stored by setSurfaceSize() and read by changeSurfaceSize().
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;
    /**
     * Position in the four-step cycle 0..3 that onFling() advances; it starts at 2.
     */
    private int currentViewLinkType = 2;



    private ImageView imageView;



    public void setCover(ImageView imageView){
        this.imageView = imageView;

    }


    private SStreamPlayerTouchListener sStreamPlayerTouchListener;


    public void setStreamPlayerTouchListener(SStreamPlayerTouchListener sStreamPlayerTouchListener){
        this.sStreamPlayerTouchListener = sStreamPlayerTouchListener;
    }



    private MediaPlayer mediaPlayer;
    private MediaPlayer.EventListener eventListener;
    private Context mContext;
    private String path;
    private Media media;
    private boolean isPlaying;//是否在播放
    private SJCamera camera;


    public SStreamPlayer(Context context) {
        this(context, null);
    }

    public SStreamPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Built once per view and attached to each new MediaPlayer in play(); isPlaying makes the
        // progress-dismiss broadcast fire only on the first Playing state after play().
        eventListener = new MediaPlayer.EventListener() {
            public void onEvent(MediaPlayer.Event event) {
                try {
                    if (mediaPlayer.getPlayerState() == Media.State.Playing && isPlaying == false) {
                        isPlaying = true;
                        Log.d("0998089", "onEvent: --------  让progress消失");
                        sendMessage(DIMISS_PROGRESS);
                    } else {
                        // Ended, Error and Stopped all count as stopped; any other state is only
                        // logged.
                        if (mediaPlayer.getPlayerState() == Media.State.Ended || mediaPlayer.getPlayerState() == Media.State.Error || mediaPlayer.getPlayerState() == Media.State.Stopped) {
                            Log.d("0998089", "onEvent: --------  播放器停止状态");
                            isPlaying = false;
                            // isNeedstop is false unless stop() ran since the last play(), so only
                            // stops the view did not request trigger camera.refresh().
                            if (!isNeedstop) {
                                //非主动停止的，主动停止掉
                                Log.d("0998089", "onEvent: --------  非主动停止的，主动停止掉     " + mediaPlayer.getPlayerState());
                                if (!isPlaying && camera != null) {
                                    camera.refresh();
                                }
                            }
                        } else {
                            Log.d("0998089", "onEvent:  ------  播放器其他状态   " + mediaPlayer.getPlayerState());
                        }
                    }
                } catch (Exception e) {
                    Log.d("vlc-1231313213", e.toString());
                }
            }
        };

        callback = new IVLCVout.Callback() {
            @Override
            public void onSurfacesCreated(IVLCVout vlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout vlcVout) {

            }

            // Sizes the surface to the full screen width and scales its height to the video
            // aspect, e.g. a 1280x720 video on a 1080-wide screen gives ceil(720*1080/1280) =
            // ceil(607.5) = 608.
            public void onNewLayout(IVLCVout vlcVout, int newWidth, int newHeight, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                try {
                    videoWidth = newWidth;
                    videoHight = newHeight;

                    Point size = new Point();
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
                    ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
                    params.width = size.x;
                    int height = (int) Math.ceil((float) videoHight * size.x / videoWidth);
                    params.height = height;
                    mSurfaceView.setLayoutParams(params);
                } catch (Exception e) {
                    Log.d("vlc-newlayout", e.toString());
                }
            }
        };

        mDetector = new GestureDetector(mContext,this);

    }





    /**
     * stop() runs first, so each call releases the previous MediaPlayer and builds a fresh one,
     * while the SurfaceView and its holder are created only once and reused.
     */
    private void init(Context context) {
        stop();
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(context);
            // Height is content-wrapped at first; updateSurfaceViewSize() and the layout callbacks
            // set it explicitly afterwards.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(mSurfaceView, params);
            if (mSurfaceHolder == null) {
                mSurfaceHolder = mSurfaceView.getHolder();
                mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
                mSurfaceHolder.setKeepScreenOn(true);
            }
        }

        ArrayList<String> options = new ArrayList<>();

        // mLibVLC is cleared by stop(), so this runs on every init and fetches the cached instance
        // from LibVLCUtil; the empty list only matters if that instance does not yet exist.
        if (mLibVLC == null) {
            mLibVLC = LibVLCUtil.getLibVLC(getContext(), options);
        }


        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(mLibVLC);

            // The vout callback delivers onNewLayout, and attaching the SurfaceView here routes
            // video output into it.
            vlcVout = mediaPlayer.getVLCVout();
            vlcVout.addCallback(callback);
            vlcVout.setVideoView(mSurfaceView);
            vlcVout.attachViews();

        }
        updateSurfaceViewSize();
    }

    private IVLCVout vlcVout;

    public void play(String path, SJCamera camera) {
        // init() calls stop(), which sets isNeedstop to true, so the flags must be reset after
        // init() or an unexpected end of this stream would not trigger a refresh.
        init(mContext);
        this.camera = camera;
        this.path = path;
        isNeedstop = false;
        isPlaying = false;
        sendMessage(SHOW_PROGRESS);
        // With an empty path, or before onStart() / after onStop(), the player is still rebuilt
        // but nothing plays and the progress indicator is hidden again.
        if (TextUtils.isEmpty(path) || !isVisibility) {
            sendMessage(DIMISS_PROGRESS);
            return;
        }
        media = new Media(mLibVLC, Uri.parse(this.path));
        // A 500 ms network buffer trades start-up delay against stutter on the live stream.
        media.addOption(":network-caching=500");
        media.addOption(":codec=all");
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.setEventListener(eventListener);
        mediaPlayer.play();
        mSurfaceView.setKeepScreenOn(true);
    }

    /**
     * Gate for play(), set by onStart() and cleared by onStop().
     */
    private boolean isVisibility;

    public void onStart() {
        isVisibility = true;
    }

    public void onStop() {
        isVisibility = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private boolean isNeedstop;

    /**
     * Calling this with no player is a no-op, so it is safe to repeat; afterwards every reference
     * is cleared and the next init() builds a new player.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer != null) {
            // Set before mediaPlayer.stop() so that a Stopped event does not count as an
            // unexpected end and trigger camera.refresh().
            isNeedstop = true;
            mediaPlayer.stop();
            mediaPlayer.setMedia(null);
            mediaPlayer.release();
            mediaPlayer.setEventListener(null);
            mediaPlayer = null;
            isPlaying = false;
            mLibVLC = null;
            vlcVout.removeCallback(callback);
            vlcVout.detachViews();
            vlcVout = null;
            media = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture, which the
        // detector needs to recognise a fling.
        mDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes touches from child views only when the detector reports them handled, for example
        // a fling that onFling() consumed.
        return mDetector.onTouchEvent(ev);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSurfaceViewSize();
    }

    /**
     * Fits a 16:9 box to the physical screen width, e.g. 1080 gives (int)(1080 / 1.777…) = 607, so
     * the aspect becomes "1080:607"; a scale of 0 lets LibVLC scale the video to that window.
     */
    private void updateSurfaceViewSize() {
        if (mediaPlayer == null || mSurfaceView == null) {
            return;
        }
        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        Point size = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRealSize(size);
        int width = size.x;
        int height = (int) (width / FIX_16_9);
        vlcVout.setWindowSize(width, height);
        mediaPlayer.setAspectRatio(width + ":" + height);
        mediaPlayer.setScale(0f);
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.height = height;
        mSurfaceView.setLayoutParams(params);
    }


    /**
     * Last video size reported through onNewLayout.
     */
    private int videoWidth;
    private int videoHight;


    private IVLCVout.Callback callback;

    /**
     * Only prints the reported layout values to standard output.
     */
    private IVLCVout.OnNewVideoLayoutListener mOnNewVideoLayoutListener = new IVLCVout.OnNewVideoLayoutListener() {
        @Override
        public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
            System.out.println("===================" + String.format("%s,%s,%s,%s,%s,%s", width, height, visibleWidth, visibleHeight, sarNum, sarDen));
        }
    };

    /**
     * Values sent as the "Message" extra of the "Protect" broadcast built by sendMessage().
     */
    private static final int DIMISS_PROGRESS = 0;
    private static final int SHOW_PROGRESS = 1;

    private void sendMessage(int action) {
        Intent intent = new Intent();
        intent.setAction("Protect");
        intent.putExtra("Message", action);
        mContext.sendBroadcast(intent);
    }


    /**
     * Portrait uses best fit and landscape uses fill; the screen size is swapped when it disagrees
     * with the orientation. E.g. a portrait 1080x1920 screen with a 1280x720 square-pixel video
     * gives dar 0.5625 < ar 1.78, so dh = 1080/1.78 = 607.5: the surface becomes 1080x608 and the
     * frame 1080x607.
     */
    private void changeSurfaceSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // get screen size
        int sw = size.x;
        int sh = size.y;
        double dw = (double) sw;
        double dh = (double) sh;
        boolean isPortrait;
        // the display size doesn't always take orientation into
        // account, we have to correct the values
        isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            mCurrentSize = SURFACE_BEST_FIT;
        } else {
            mCurrentSize = SURFACE_FILL;
        }
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = (double) sh;
            dh = (double) sw;
        }
        // Returns before any layout change while the screen or the stored video size has a zero
        // dimension.
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            return;
        }
        // compute the aspect ratio
        double dar = (dw / dh);
        double ar;
        double vw;
        if (mSarDen == mSarNum) {
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }
        // In best fit, the dimension that would overflow the screen is shrunk so the video fits
        // inside it without distortion.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            // Fill keeps the full screen size and stretches the video to it.
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16d / 9d;
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_4_3:
                ar = 4d / 3d;
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }
        SurfaceView surface = mSurfaceView;
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // The surface is scaled up by full/visible size so the visible area alone matches dw x dh;
        // the outer frame, floored to dw x dh, crops the rest.
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        surface.setLayoutParams(lp);
        // set frame size (crop if necessary)
        lp = getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        setLayoutParams(lp);
        surface.invalidate();
        invalidate();
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // A zero width or height is ignored and the previously stored geometry is kept.
        if (width * height == 0) {
            return;
        }
        // store video size
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        changeSurfaceSize();
    }

    public void setCurrentViewLinkType(int currentViewLinkType) {
        this.currentViewLinkType = currentViewLinkType;
    }

    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {

    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        // Flings do nothing unless the camera is a double camera; a right-to-left fling (start x
        // greater than end x) moves the index up and wraps 3 to 0, any other fling moves it down
        // and wraps 0 to 3.
        if(camera.isDoublecam) {
            imageView.setVisibility(VISIBLE);
            if (motionEvent.getX() - motionEvent2.getX() > 0) {
                currentViewLinkType += 1;
                if (currentViewLinkType > 3) {
                    currentViewLinkType = 0;
                }
            } else {
                currentViewLinkType -= 1;
                if (currentViewLinkType < 0) {
                    currentViewLinkType = 3;
                }
            }
            switch (currentViewLinkType) {
                case 0:
                    imageView.setImageResource(R.mipmap.image_0);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.image_1);
                    break;
                case 2:
                    imageView.setImageResource(R.mipmap.image_2);
                    break;
                case 3:
                    imageView.setImageResource(R.mipmap.image_3);
                    break;
            }
            // The fling counts as consumed only when a touch listener is set; without one the
            // cover image still changes but false is returned.
            if (sStreamPlayerTouchListener != null) {
                sStreamPlayerTouchListener.touchToLeft(currentViewLinkType);
                return true;
            }
        }
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {

    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    int oldHeight = 0;









}
