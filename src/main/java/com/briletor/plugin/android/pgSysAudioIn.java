/*
 * Captures mono PCM from an AudioRecord and passes each packet to native code through
 * pgSysJNI.AudioInOnRecord, reading on its own poll thread. Open sizes the recorder buffer as a
 * whole number of packets and starts recording. It then requires one full packet to be read before
 * it starts the poll thread and marks input as opened; Close clears that mark and releases the
 * recorder. The static opened flag and OutCallback are shared with pgSysAudioOut. When an output
 * callback is set, its answer after each read decides whether the next packet is sent, which paces
 * capture against playback. All static state is read and written under the lock on
 * m_atomicOutCallback.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Imeplement input audio capture
 */
public class pgSysAudioIn {
    /**
     * The sub channel ID passed back in every pgSysJNI call, so native code can tell which input
     * an event belongs to.
     */
    private int m_iID = 0;// SubChID
    private AudioRecord m_Recorder = null;// AudioRecord object
    /**
     * Its length equals uPackBytes, so each read delivers at most one packet.
     */
    private byte[] m_byteData = null;// Audio record buff
    private Thread m_threadPoll = null;// Poll record thread
    private boolean m_bThreadPollRun = false;// Poll record thread status
    /**
     * Used only as the monitor for the static fields below; its integer value is never read.
     */
    private static AtomicInteger m_atomicOutCallback = new AtomicInteger();
    private static OutCallback m_outCallback = null;
    /**
     * Static and shared by all instances. pgSysAudioOut.Open reads it, through IsInputOpened, to
     * choose its pacing mode.
     */
    private static boolean m_bInputOpened = false;// Capture status

    /**
     * OnPoll is called on the poll thread after every successful read, never on the caller's
     * thread.
     */
    public interface OutCallback {
        /**
         * Callback from pgSysAudioIn after read data
         * @return Return true if the next read data should be sent.
         */
        boolean OnPoll();
    }

    public pgSysAudioIn(int iID) {
        m_iID = iID;
    }

    /**
     * Open audio input device
     * @param uSampleBits Sample bits
     * @param uSampleRate Sample rate
     * @param uChannelCount Muse be 1
     * @param uPackBytes Pack bytes need
     * @param uVoip Audio source, 0 for microphone
     * @return Return non-zore if success
     */
    public int Open(int uSampleBits, int uSampleRate, int uChannelCount, int uPackBytes, int uVoip) {
        try {
            Log.d("pgnpp", "pgSysAudioIn.Open, uSampleBits=" + uSampleBits + ", uSampleRate=" + uSampleRate + ", uPackBytes=" + uPackBytes);
            boolean bOpen = false;
            // Allocated anew on every Open. A uPackBytes of 0 later causes a division by zero,
            // which the catch turns into a return of 0.
            m_byteData = new byte[uPackBytes];

            int iPcmBit = 0;
            // Any value other than 16 is treated as 8-bit samples.
            if (uSampleBits == 16) {// 16 bit
                iPcmBit = AudioFormat.ENCODING_PCM_16BIT;
            } else {// 8 bit
                iPcmBit = AudioFormat.ENCODING_PCM_8BIT;
            }
            // The capture is always mono; uChannelCount is not used anywhere in Open.
            int iMinBufSize = AudioRecord.getMinBufferSize(uSampleRate, AudioFormat.CHANNEL_IN_MONO, iPcmBit);
            if (iMinBufSize <= 0) {// Get buffer failed
                Log.d("pgnpp", "pgSysAudioIn.Open, failed, get min buffer sise");
                return 0;
            }
            Log.d("pgnpp", "pgSysAudioIn.Open, iMinBufSize=" + iMinBufSize);
            // Example with uPackBytes 640: a minimum of 3840 keeps 640 × 6 = 3840. A minimum of
            // 5000 gives 5000 / 640 = 7, so 7 × 640 = 4480 + 640 = 5120, a whole number of packets
            // above the minimum.
            int iBufsize = uPackBytes * 6;
            if (iBufsize < iMinBufSize) {
                iBufsize = (iMinBufSize / uPackBytes) * uPackBytes;
                iBufsize += uPackBytes;
            }

            // 0 means the microphone; any other value is passed to AudioRecord unchanged as the
            // audio source.
            if (uVoip == 0) {
                uVoip = MediaRecorder.AudioSource.MIC;
            }
            m_Recorder = new AudioRecord(uVoip, uSampleRate, AudioFormat.CHANNEL_IN_MONO, iPcmBit, iBufsize);
            if (m_Recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                bOpen = true;
            }

            if (!bOpen) {// Create sausio record failed
                Log.d("pgnpp", "pgSysAudioIn.Open, failed, not inited");
                return 0;
            }
            m_Recorder.startRecording();
            //Trying to read the first packet
            bOpen = false;
            int iRead = 0;
            int iReadTotal = 0;
            // Up to five reads fill m_byteData, each read continuing at the offset where the
            // previous one stopped, until a whole packet has arrived.
            for (int i=0; i<5; i++) {
                iRead = m_Recorder.read(m_byteData, iReadTotal, m_byteData.length-iReadTotal);
                if (iRead > 0) {
                    iReadTotal += iRead;
                    if (iReadTotal >= uPackBytes) {
                        bOpen = true;
                        break;
                    }
                }
                Log.d("pgnpp", "pgSysAudioIn.Open: Read=" + iRead);
            }
            // Both branches continue to AudioInOnOpen and return 1; only a successful first read
            // starts the poll thread and marks input as opened.
            if (bOpen) {
                //Create thread for poll read data
                m_bThreadPollRun = true;
                m_threadPoll = new PollThread();
                m_threadPoll.start();
                // The mark is set after the thread starts, so a pgSysAudioOut opened from here on
                // chooses input poll mode.
                SetInputOpened(true);
                Log.d("pgnpp", "pgSysAudioIn Open: success");
            } else {
                Log.d("pgnpp", "pgSysAudioIn.Open: read first packet failed");
            }
            pgSysJNI.AudioInOnOpen(m_iID);
            return 1;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioIn.Open: ex=" + ex.toString());
        }
        return 0;
    }

    /**
     * Close audio input device
     */
    public void Close() {
        try {
            Log.d("pgnpp", "pgSysAudioIn.Close");
            // Cleared first, so any pgSysAudioOut.Open that runs later falls back to handler mode.
            SetInputOpened(false);
            // The poll thread sees this flag the next time it tests the loop condition; its last
            // read ends before the recorder is released.
            m_bThreadPollRun = false;
            if (m_threadPoll != null && m_threadPoll != Thread.currentThread()) {
                m_threadPoll.join();
                m_threadPoll = null;
            }
            if (m_Recorder != null) {
                m_Recorder.stop();
                m_Recorder.release();
                m_Recorder = null;
            }

            pgSysJNI.AudioInOnClose(m_iID);
            Log.d("pgnpp", "pgSysAudioIn.Close: finish");
        } catch (Exception ex) {// Exception
            // Native code is told about the close even when stopping the recorder throws.
            pgSysJNI.AudioInOnClose(m_iID);
            Log.d("pgnpp", "pgSysAudioIn.Close: ex=" + ex.toString());
        }
    }

    /**
     * No implement
     */
    public int Poll() {
        // Always returns -1; capture is driven by the poll thread instead.
        Log.d("pgnpp", "pgSysAudioIn.Poll: No immplement");
        return -1;
    }

    public static boolean IsInputOpened() {
        try {
            synchronized (m_atomicOutCallback) {
                return m_bInputOpened;
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioIn.IsInputOpened: ex=" + ex.toString());
            return false;
        }
    }

    public static void SetOutCallback(OutCallback callback) {
        try {
            synchronized (m_atomicOutCallback) {
                m_outCallback = callback;
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioIn.SetOutCallback: ex=" + ex.toString());
        }
    }

    private static void SetInputOpened(boolean bOpened) {
        try {
            synchronized (m_atomicOutCallback) {
                m_bInputOpened = bOpened;
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioIn.SetInputOpened: ex=" + ex.toString());
        }
    }

    /**
     * The callback is copied under the lock and called outside it, so OnPoll can take its own lock
     * without this one being held. With no callback, or on an exception, the result is true, so
     * every packet is sent.
     */
    private static boolean PollOutCallback() {
        boolean bSend = true;
        try {
            OutCallback callback = null;
            synchronized (m_atomicOutCallback) {
                if (m_outCallback != null) {
                    callback = m_outCallback;
                }
            }
            if (callback != null) {
                bSend = callback.OnPoll();
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioIn.PollOutCallback: ex=" + ex.toString());
        }
        return bSend;
    }

    /**
     * Poll thread
     */
    class PollThread extends Thread {
        @Override
        public void run() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                Log.d("pgnpp", "pgSysAudioIn.PollThread.run: start");
                // The first packet read is always sent.
                boolean bSend = true;
                while (m_bThreadPollRun) {
                    int iRead = m_Recorder.read(m_byteData, 0, m_byteData.length);
                    if (iRead > 0) {
                        // bSend holds the OnPoll result from after the previous read, so the
                        // callback's answer after packet n decides whether packet n+1 reaches
                        // native code.
                        if (bSend) {
                            pgSysJNI.AudioInOnRecord(m_iID, m_byteData, iRead);
                        }
                        bSend = PollOutCallback();
                    } else {
                        // A read of zero or an error code backs off for 10 ms instead of spinning.
                        Thread.sleep(10);
                    }
                }
                Log.d("pgnpp", "pgSysAudioIn.PollThread.run: exit");
            } catch (Exception ex) {
                Log.d("pgnpp", "pgSysAudioIn.PollThread Exception, ex=" + ex.toString());
            }
        }
    }


}
