/*
 * Stand-in for ijkplayer (its native decoder can't run here): it keeps the data source, and
 * prepareAsync reports an error on the main thread, as ijkplayer does for a source it can't open.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private String dataSource;
    private long position;
    private boolean playing;

    public void setSurface(Surface surface) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        handler.post(() -> {
            if (onError != null) onError.onError(this, 1, 0);
        });
    }

    @Override
    public void start() {
        playing = dataSource != null;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        position = ms;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public void reset() {
        dataSource = null;
        position = 0;
        playing = false;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }
}
