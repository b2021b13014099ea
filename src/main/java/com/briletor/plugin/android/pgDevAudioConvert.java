/*
 * Declares a native audio format converter, implemented in the library loaded by the static block.
 * The format constants are the values for uInFmt and uOutFmt. Alloc returns an integer ID, and
 * Push, Pop and Free each take that ID to name the converter they act on.
 */
package com.briletor.plugin.android;

/**
 * Audio convert class
 */
public class pgDevAudioConvert {
    static {
        // Runs on the first use of the class, so the native methods below are bound before any of
        // them is called.
        System.loadLibrary(pgSysCmn.sLibName);
    }

    // Convert format
    public static final int PG_DEV_AUDIO_CVT_FMT_PCM16 = 0;
    public static final int PG_DEV_AUDIO_CVT_FMT_G711A = 1;
    public static final int PG_DEV_AUDIO_CVT_FMT_G711U = 2;
    /**
     * These numbers are separate from pgDevAudioOut's format constants: there AAC is 2, and there
     * is no G711U value.
     */
    public static final int PG_DEV_AUDIO_CVT_FMT_AAC = 3;

    /**
     * Allocate a convert object
     * @param uInFmt Input format
     * @param uOutFmt Output format
     * @param uBitRate bitrate
     * @param uChannelCount channel count
     * @return Convert ID
     */
    public static native int Alloc(int uInFmt, int uOutFmt, int uBitRate, int uChannelCount);

    /**
     * Free a convert object
     * @param iID Convert ID
     */
    public static native void Free(int iID);

    /**
     * Push input data
     * @param iID Convert ID
     * @param uPts Data pts
     * @param pData Input data
     * @param uSize Input data size
     * @param uFlag Data flag
     * @return Result of the push
     */
    public static native int Push(int iID, int uPts, byte[] pData, int uSize, int uFlag);

    /**
     * Pop output data
     * @param iID Convert ID
     * @param pData Ouput data
     * @param iSize Output data buffer size
     * @param uFlag Data flag
     * @return Result of the pop
     */
    public static native int Pop(int iID, byte[] pData, int iSize, int uFlag);
}
