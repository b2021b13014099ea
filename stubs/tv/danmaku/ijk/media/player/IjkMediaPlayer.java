/*
 * Stand-in for ijkplayer (its native decoder can't run here): it keeps the data source, and
 * prepareAsync opens it (HTTP, or a local file) and reports prepared on the main thread when it
 * answers, else an error, as ijkplayer does for a source it can't open. A local MP4's duration is
 * read from its moov/mvhd box; the position goes with the clock while playing. It decodes nothing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private String dataSource;
    private long position;
    private long startedAt;
    private long duration;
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
            long length = 0;
            try {
                if (source.startsWith("/") || source.startsWith("file:")) {
                    java.io.File file = new java.io.File(source.startsWith("file:") ? java.net.URI.create(source).getPath() : source);
                    opened = file.canRead();
                    length = mp4Duration(file);
                } else {
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(source).openConnection();
                    c.setConnectTimeout(3000);
                    opened = c.getResponseCode() == 200;
                    c.disconnect();
                }
            } catch (Exception ignored) {
            }
            boolean ok = opened;
            long known = length;
            handler.post(() -> {
                if (source == null || !source.equals(dataSource)) return; // reset or released meanwhile
                duration = known;
                if (ok && onPrepared != null) onPrepared.onPrepared(this);
                if (!ok && onError != null) onError.onError(this, 1, 0);
            });
        }).start();
    }

    @Override
    public void start() {
        if (!playing) startedAt = SystemClock.uptimeMillis();
        playing = dataSource != null;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        position = ms;
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (!playing) return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /** The duration (ms) that the MP4's moov/mvhd box gives, 0 for a file without one. */
    private static long mp4Duration(java.io.File file) throws java.io.IOException {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
            long end = in.length();
            for (long at = 0; at + 8 <= end; ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String box = new String(type, "US-ASCII");
                if (box.equals("moov")) {          // its boxes follow its header
                    end = Math.min(end, at + size);
                    at += 8;
                } else if (box.equals("mvhd")) {
                    boolean v1 = in.readInt() >>> 24 == 1;
                    in.skipBytes(v1 ? 16 : 8);     // creation and modification times
                    long scale = in.readInt() & 0xffffffffL;
                    long length = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale > 0 ? length * 1000 / scale : 0;
                } else if (size < 8) {
                    return 0;
                } else {
                    at += size;
                }
            }
        }
        return 0;
    }

    public void reset() {
        dataSource = null;
        duration = 0;
        position = 0;
        playing = false;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }
}
