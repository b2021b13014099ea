/*
 * Defines the Java side of a video capture device. OnCallback, registered through SetCallback,
 * receives Open with a format code from the PG_DEV_VIDEO_IN_FMT_* list, then Ctrl commands and
 * finally Close. Captured frames go back into the native library through CaptureProc, or through
 * CaptureProcExt when the width and height of the frame are passed along. The uFlag argument of
 * both methods carries PG_DEV_VIDEO_IN_FLAG_KEY_FRAME for key frames. Open takes a sub channel ID,
 * while Close and Ctrl take a buffer ID.
 */
package com.briletor.plugin.android;

/**
 * Video input class
 */
public class pgDevVideoIn {
    static {
        // The static initializer loads the native library, so the native methods can resolve on
        // first use.
        System.loadLibrary(pgSysCmn.sLibName);
    }

    /**
     * uCtrl in Ctrl is one of the PG_DEV_VIDEO_IN_CTRL_* commands, such as the key frame request.
     * uFormat in Open is one of the format codes declared below.
     */
    public interface OnCallback {
        /**
         * Video input open callback
         * @param iSubChID SubChID
         * @param uFormat Video input format
         * @param uWidth Video source width
         * @param uHeight Video source height
         * @param uFps Video input fps
         * @param uBitRate Video input bit rate
         * @param uGOP Video input GOP
         * @return Open result
         */
        int Open(int iSubChID, int uFormat, int uWidth, int uHeight, int uFps, int uBitRate, int uGOP);

        /**
         * Video input close callback
         * @param iBufID Buffer ID
         */
        void Close(int iBufID);

        /**
         * Video input control callback
         * @param iBufID Buffer ID
         * @param uCtrl Contorl command
         * @param uParam Control  parameter
         */
        void Ctrl(int iBufID, int uCtrl, int uParam);
    }

    /**
     * Set input callback object
     * @param onDevInCallback Callback object
     */
    public static native void SetCallback(OnCallback onDevInCallback);

    /**
     * Video input format, use in Open callback
     */
    public static final int PG_DEV_VIDEO_IN_FMT_RGB24 = 0;
    /**
     * The format codes run from 0 (RGB24) to 9 (NV21), covering raw pixel layouts and compressed
     * streams. They are not the same numbering as pgDevVideoOut's formats: H264 is 7 here but 3
     * there.
     */
    public static final int PG_DEV_VIDEO_IN_FMT_YUV422SP = 1;
    public static final int PG_DEV_VIDEO_IN_FMT_YUV420SP = 2;
    public static final int PG_DEV_VIDEO_IN_FMT_YUYV = 3;
    public static final int PG_DEV_VIDEO_IN_FMT_YV12 = 4;
    public static final int PG_DEV_VIDEO_IN_FMT_MJPEG = 5;
    public static final int PG_DEV_VIDEO_IN_FMT_VP8 = 6;
    public static final int PG_DEV_VIDEO_IN_FMT_H264 = 7;
    public static final int PG_DEV_VIDEO_IN_FMT_H265 = 8;
    /**
     * NV21 is the highest input format value.
     */
    public static final int PG_DEV_VIDEO_IN_FMT_NV21 = 9;

    /**
     * Video capture control command
     */
    public static final int PG_DEV_VIDEO_IN_CTRL_PULL_KEY_FRAME = 0;

    /**
     * Video capture flag
     */
    public static final int PG_DEV_VIDEO_IN_FLAG_KEY_FRAME = 0x00000001;

    /**
     * Video capture data process
     * @param iSubChID SubChID
     * @param pData Video data
     * @param uSize Video data size
     * @param uFlag Video data flag,include key frame flag
     */
    public static native void CaptureProc(int iSubChID, byte[] pData, int uSize, int uFlag);

    /**
     * Video capture data process
     * @param iSubChID SubChID
     * @param pData Video data
     * @param uSize Video data size
     * @param uFlag Video data flag,include key frame flag
     * @param uWidth Width
     * @param uHeight Height
     */
    public static native void CaptureProcExt(int iSubChID, byte[] pData, int uSize, int uFlag, int uWidth, int uHeight);
}
