/*
 * Stand-in for VLC's LibVLC (org.videolan.libvlc), whose native engine does not run here:
 * only the members SStreamPlayer and LibVLCUtil call. It keeps its options and plays nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final List<String> options;

    public LibVLC(Context context) {
        this(context, null);
    }

    public LibVLC(Context context, List<String> options) {
        this.options = options == null ? new ArrayList<String>() : new ArrayList<>(options);
    }
}
