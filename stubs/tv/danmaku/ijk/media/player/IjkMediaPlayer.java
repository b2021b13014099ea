/*
 * Stand-in for ijkplayer (its native decoder can't run here): it keeps the data source, and
 * prepareAsync opens it (HTTP, or a local file path or file: URI) and reports prepared on the main
 * thread when it answers or the file can be read, else an error, as ijkplayer does for a source it
 * can't open. It decodes nothing.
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
        String source = dataSource;
        new Thread(() -> {
            boolean opened = false;
            try {
                if (source.startsWith("/") || source.startsWith("file:")) {
                    new java.io.FileInputStream(source.startsWith("file:") ? source.substring(5) : source).close();
                    opened = true;
                } else {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(source).openConnection();
                    c.setConnectTimeout(3000);
                    opened = c.getResponseCode() == 200;
                    c.disconnect();
                }
            } catch (Exception ignored) {
            }
            boolean ok = opened;
            handler.post(() -> {
                if (source == null || !source.equals(dataSource)) return; // reset or released meanwhile
                if (ok && onPrepared != null) onPrepared.onPrepared(this);
                if (!ok && onError != null) onError.onError(this, 1, 0);
            });
        }).start();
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
