/*
 * Stand-in for VLC's MediaPlayer (org.videolan.libvlc), whose native player does not run here.
 * It keeps the media and the player state: play() reports Playing and stop() Stopped, each also
 * as an event on the main thread as VLC does; no picture is drawn.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Vout mVout = new Vout();
    private Media mMedia;
    private EventListener mEventListener;
    private int mState = Media.State.NothingSpecial;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    /**
     * VLC opens the stream first and sends an error event if it cannot be opened; here Playing is
     * reported at once without connecting, so no error event ever comes.
     */
    public void play() {
        if (mMedia != null) {
            setState(Media.State.Playing, Event.Playing);
        }
    }

    public void stop() {
        setState(Media.State.Stopped, Event.Stopped);
    }

    public void release() {
        mMedia = null;
        mState = Media.State.NothingSpecial;
    }

    public int getPlayerState() {
        return mState;
    }

    /**
     * Ignored here, while in VLC the aspect ratio and the scale change how the video is fitted to
     * the surface.
     */
    public void setAspectRatio(String aspect) {
    }

    public void setScale(float scale) {
    }

    private void setState(int state, final int eventType) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = mEventListener;
                if (listener != null) {
                    listener.onEvent(new Event(eventType));
                }
            }
        });
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    private static class Vout implements IVLCVout {
        private final List<Callback> mCallbacks = new ArrayList<>();
        private SurfaceView mView;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            mView = videoSurfaceView;
        }

        @Override
        public void attachViews() {
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfacesDestroyed(this);
            }
            mView = null;
        }

        @Override
        public void setWindowSize(int width, int height) {
        }

        @Override
        public void addCallback(Callback callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }
    }
}
