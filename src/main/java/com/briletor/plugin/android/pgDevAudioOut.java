/*
 * Defines the Java side of an audio output device for the native library. An implementation of
 * OnCallback (Open, Close, Play) is handed over through SetCallback. PlayedProc and PlaySilent are
 * native entry points that report playback back into the library. Open identifies the stream by a
 * sub channel ID, while Close and Play use a buffer ID.
 */
package com.briletor.plugin.android;

/**
 * Audio output class
 */
public class pgDevAudioOut {
    static {
        // Loads the native library when the class is first used, so SetCallback, PlayedProc and
        // PlaySilent can be bound.
        System.loadLibrary(pgSysCmn.sLibName);
    }

    // Audio output format
    public static final int PG_DEV_AUDIO_OUT_FMT_PCM16 = 0;
    /**
     * Output formats stop at AAC = 2 and have no G711U entry, so they do not line up with
     * pgDevAudioConvert's values.
     */
    public static final int PG_DEV_AUDIO_OUT_FMT_G711A = 1;
    public static final int PG_DEV_AUDIO_OUT_FMT_AAC = 2;

    /**
     * Open is keyed by iSubChID, but Close and Play are keyed by iBufID, so an implementation must
     * keep whatever mapping it needs between the two IDs.
     */
    public interface OnCallback {
        /**
         * Audio output open callback
         * @param iSubChID Sub channel ID
         * @param uSampleBits Sample bits
         * @param uSampleRate Sample rate
         * @param uChannelCount Channel count
         * @param uPackSize Pack size
         * @return Open result
         */
        int Open(int iSubChID, int uSampleBits, int uSampleRate, int uChannelCount, int uPackSize);

        /**
         * Audio output close callback
         * @param iBufID Buffer ID
         */
        void Close(int iBufID);

        /**
         * Audio output play callback
         * @param iBufID Buffer ID
         * @param pByte Output data
         * @param uSize Output data size
         * @return Play result
         */
        int Play(int iBufID, byte[] pByte, int uSize);
    }

    /**
     * Set output callback object
     * @param onDevOutCallback Callback object
     */
    public static native void SetCallback(OnCallback onDevOutCallback);

    /**
     * Audio output played proc
     * @param iSubChID Sub channel ID
     * @param uPlayedSize Played data size
     * @param uBufSize Buffer available size
     */
    public static native void PlayedProc(int iSubChID, int uPlayedSize, int uBufSize);

    /**
     * Play silent
     * @param iBufID Buffer ID
     * @param uPackSize Pack data size
     * @return Play result
     */
    public static native int PlaySilent(int iBufID, int uPackSize);

}
