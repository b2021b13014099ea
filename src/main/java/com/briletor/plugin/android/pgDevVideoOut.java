/*
 * Defines the Java side of a video renderer for the native library. An OnCallback implementation
 * registered with SetCallback receives Open, Clean, Image and Close, each keyed by a buffer ID.
 * Image supplies the source frame together with its format, size and stride, plus a rotation code,
 * a fill mode and a clip size taken from the constant groups below. SetPixFormat and EventProc are
 * native calls that act on the same buffer ID. EventProc takes an event type such as
 * PG_DEV_VIDEO_OUT_EVENT_PAINT.
 */
package com.briletor.plugin.android;

/**
 * Video output class
 */
public class pgDevVideoOut {
    static {
        // Loads the native library on first use of the class, before any native method is called.
        System.loadLibrary(pgSysCmn.sLibName);
    }

    // Video output format
    public static final int PG_DEV_VIDEO_OUT_FMT_RGB24 = 0;
    /**
     * Output format codes, a separate numbering from pgDevVideoIn: H264 is 3 here and 7 there. The
     * raw I420 layout is the highest value, 5.
     */
    public static final int PG_DEV_VIDEO_OUT_FMT_MJPEG = 1;
    public static final int PG_DEV_VIDEO_OUT_FMT_VP8 = 2;
    public static final int PG_DEV_VIDEO_OUT_FMT_H264 = 3;
    public static final int PG_DEV_VIDEO_OUT_FMT_H265 = 4;
    public static final int PG_DEV_VIDEO_OUT_FMT_I420 = 5;

    // Image rotate type
    public static final int PG_DEV_VIDEO_OUT_ROTATE_0 = 0;
    /**
     * Rotation is coded as quarter turns numbered 0 to 3, not as a number of degrees.
     */
    public static final int PG_DEV_VIDEO_OUT_ROTATE_90 = 1;
    public static final int PG_DEV_VIDEO_OUT_ROTATE_180 = 2;
    public static final int PG_DEV_VIDEO_OUT_ROTATE_270 = 3;

    // Image fill mode
    public static final int PG_DEV_VIDEO_OUT_FILL_MODE_DST_IN_SRC = 0;
    /**
     * The three fill modes, numbered 0 to 2, choose how the source and destination rectangles are
     * fitted to each other.
     */
    public static final int PG_DEV_VIDEO_OUT_FILL_MODE_SRC_IN_DST = 1;
    public static final int PG_DEV_VIDEO_OUT_FILL_MODE_SRC_FIT_DST = 2;

    // Event type
    public static final int PG_DEV_VIDEO_OUT_EVENT_PAINT = 0;

    // Video output info flag
    public static final int PG_DEV_VIDEO_OUT_FLAG_KEY_FRAME = 0x00000001;

    /**
     * Every callback names its target by iBufID, the same ID that SetPixFormat and EventProc take.
     */
    public interface OnCallback {
        /**
         * Video output open callback
         *
         * @param iBufID Buffer ID
         * @return Open result
         */
        int Open(int iBufID);

        /**
         * Video output close callback
         *
         * @param iBufID Buffer ID
         */
        void Close(int iBufID);

        /**
         * Video output clean callback
         *
         * @param iBufID Buffer ID
         */
        void Clean(int iBufID);

        /**
         * Video output image callback
         *
         * @param iBufID Buffer ID
         * @param pSrc Source image data
         * @param uSrcFmt Source image format
         * @param uSrcWidth Source image width
         * @param uSrcHeight Source image height
         * @param uSrcStride Source image line spacing
         * @param uAngle Image rotate angle
         * @param uFillMode Image fill mode
         * @param uClipWidth Image clip width
         * @param uClipHeight Image clip height
         */
        void Image(int iBufID, byte[] pSrc, int uSrcFmt, int uSrcWidth, int uSrcHeight, int uSrcStride, int uAngle, int uFillMode, int uClipWidth, int uClipHeight);
    }

    /**
     * Set output callback object
     *
     * @param onDevOutCallback Callback object
     */
    public static native void SetCallback(OnCallback onDevOutCallback);

    /**
     * Set video output image pixel format
     *
     * @param iBufID Buffer ID
     * @param uPixFmt Pixel format
     * @return Set result
     */
    public static native int SetPixFormat(int iBufID, int uPixFmt);

    /**
     * Video output event process
     * @param iBufID Buffer ID
     * @param evType Event type ,PG_DEV_VIDEO_OUT_EVENT_PAINT or other
     * @param opt Event option
     */
    public static native void EventProc(int iBufID, int evType, int opt);
}
