/*
 * Stand-in for VLC's Media (org.videolan.libvlc): a stream address with its options; decodes nothing.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    final Uri uri;
    final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    /**
     * Does nothing here, whereas VLC's release frees the native media object.
     */
    public void release() {
    }

    public static class State {
        public static final int NothingSpecial = 0;
        public static final int Playing = 3;
        public static final int Stopped = 5;
        public static final int Ended = 6;
        public static final int Error = 7;
    }
}
