/*
 * Plays PCM through a streaming AudioTrack and counts the bytes queued in it, so that
 * pgSysJNI.AudioOutOnPlayed fires each time one packet's worth has been played. Open picks one of
 * two pacing modes. If pgSysAudioIn has input open, it registers an OutCallback, and the input
 * poll thread calls OnPollProc after each captured packet, which credits played packets from a
 * wall-clock timer. Otherwise it claims the shared looper from pgSysAudioHandler and relies on
 * AudioTrack's periodic position notifications. Write adds a packet to m_iUsedSize only when a
 * packet of room remains, and each played tick removes one. All counters are read and written
 * under the lock on m_atomicPlayer.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implement output audio play
 */
public class pgSysAudioOut implements AudioTrack.OnPlaybackPositionUpdateListener {
    private int m_iID = 0;// ID
    private AudioTrack m_Player = null;// AudioTrack object
    /**
     * Used only as the monitor for the counters; its integer value is never read.
     */
    private AtomicInteger m_atomicPlayer = new AtomicInteger();

    // audio info
    private int m_iSampleByte = 0;
    private int m_iSampleRate = 0;
    /**
     * m_iBufSize is the AudioTrack buffer size in bytes. m_iUsedSize counts queued bytes, always
     * in steps of m_iPackSize.
     */
    private int m_iBufSize = 0;
    private int m_iPackSize = 0;
    private int m_iUsedSize = 0;

    // audio input poll callback
    private boolean m_bInputPollCallback = false;
    /**
     * The time one packet lasts, in milliseconds. In input poll mode it is stepped up only while
     * below 43 and stepped down only while above 37.
     */
    private int m_iPackInterval = 0;// MS
    /**
     * The wall-clock time in milliseconds at which the next queued packet starts to play; it
     * counts as played one interval later.
     */
    private long m_lCallbackStamp = 0;
    private int m_iCallbackPos = 0;// Play pos when callback
    private int m_iCallbackCount = 0;// Callback count

    public pgSysAudioOut(int iID) {
        m_iID = iID;
    }

    /**
     * Audio output open
     *
     * @param uSampleBits Sample bits
     * @param uSampleRate Sample rate
     * @param uChannelCount Channel count
     * @param uPackSize Pack size
     * @return Return non-zero if success
     */
    public int Open(int uSampleBits, int uSampleRate, int uChannelCount, int uPackSize) {
        Log.d("pgnpp", "pgSysAudioOut.Open, uSampleBits=" + uSampleBits + ", uSampleRate=" + uSampleRate + ", uPackBytes=" + uPackSize);
        // This encoding only affects the minimum buffer query; both AudioTrack constructors below
        // always use 16-bit PCM.
        int iPCMBit = AudioFormat.ENCODING_PCM_8BIT;
        if (uSampleBits == 16) {// 16 bit
            iPCMBit = AudioFormat.ENCODING_PCM_16BIT;
        }
        try {
            int iMinBufSize = AudioTrack.getMinBufferSize(
                    uSampleRate, AudioFormat.CHANNEL_OUT_MONO, iPCMBit);
            if (iMinBufSize <= 0) {
                Log.d("pgnpp", "pgSysAudioOut.Open failed. get min buffer size");
                return 0;
            }
            Log.d("pgnpp", "pgSysAudioOut.Open, iMinBufSize=" + iMinBufSize);
            // The size is rounded up to whole packets with a floor of three. For example, a
            // minimum of 3528 with pack size 640 gives 3200, then 3840, which is six packets. A
            // minimum of 1000 gives 1280, which is two packets, so it is raised to 1920. A pack
            // size of 0 throws, and the catch returns 0.
            int iBufSize = (iMinBufSize / uPackSize) * uPackSize;
            if ((iMinBufSize % uPackSize) != 0) {
                iBufSize += uPackSize;
            }
            if (iBufSize / uPackSize < 3) {
                iBufSize = uPackSize * 3;
            }
            // Save audio info.
            m_iSampleByte = uSampleBits / 8;
            m_iSampleRate = uSampleRate;
            m_iBufSize = iBufSize;
            m_iPackSize = uPackSize;
            m_iUsedSize = 0;
            // Example: 640 bytes at 2 bytes per sample and 16000 Hz gives 320 samples, so 320 ×
            // 1000 / 16000 = 20 ms. At 8000 Hz the same packet lasts 40 ms.
            m_iPackInterval = (((m_iPackSize / m_iSampleByte) * 1000) / m_iSampleRate);
            m_lCallbackStamp = 0;
            m_iCallbackPos = 0;
            m_iCallbackCount = 0;

            // The mode is fixed for the life of this Open; Close reads m_bInputPollCallback to
            // undo the matching setup.
            if (pgSysAudioIn.IsInputOpened()) {// Poll from audio input
                m_Player = new AudioTrack(AudioManager.STREAM_MUSIC, uSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iBufSize, AudioTrack.MODE_STREAM);
                if (m_Player.getState() != AudioTrack.STATE_INITIALIZED) {
                    Log.d("pgnpp", "pgSysAudioOut.Open failed, not inited");
                    return 0;
                }
                m_Player.play();
                // Set output callback.
                pgSysAudioIn.SetOutCallback(m_outCallback);
                m_bInputPollCallback = true;
                Log.d("pgnpp", "pgSysAudioOut.Open: input poll mode.");
            } else {// Poll from loop handler.
                // This claims the output slot of the shared looper. Each failure path below
                // releases it again.
                Handler handler = pgSysAudioHandler.OutputHandlerGet();
                if (handler == null) {
                    Log.d("pgnpp", "pgSysAudioOut.Open failed, get handler");
                    return 0;
                }
                m_Player = new AudioTrack(AudioManager.STREAM_MUSIC, uSampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iBufSize, AudioTrack.MODE_STREAM);
                if (m_Player.getState() != AudioTrack.STATE_INITIALIZED) {
                    pgSysAudioHandler.OutputHandlerRelease();
                    Log.d("pgnpp", "pgSysAudioOut.Open failed, not inited");
                    return 0;
                }
                // The period is in frames. Since the track is mono, 640 bytes of 16-bit audio is
                // 320 frames, giving one notification per packet.
                if (m_Player.setPositionNotificationPeriod((uPackSize / (uSampleBits / 8))) != AudioTrack.SUCCESS) {
                    pgSysAudioHandler.OutputHandlerRelease();
                    Log.d("pgnpp", "pgSysAudioOut.Open failed. set pos notify");
                    return 0;
                }
                // Set play pos work
                m_Player.setPlaybackPositionUpdateListener(this, handler);
                m_Player.play();
                m_bInputPollCallback = false;
                Log.d("pgnpp", "pgSysAudioOut.Open: thread handler mode.");
            }
            pgSysJNI.AudioOutOnOpen(m_iID);
            Log.d("pgnpp", "pgSysAudioOut.Open: ok");
            return 1;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioOut.Open: ex=" + ex.toString());
        }
        return 0;
    }

    /**
     * Audio output close
     */
    public void Close() {
        try {
            Log.d("pgnpp", "pgSysAudioOut.Close");
            // Unregistering the callback first stops the input thread from calling OnPollProc
            // while the player is being released.
            if (m_bInputPollCallback) {// auido input poll mode
                pgSysAudioIn.SetOutCallback(null);
                if (m_Player != null) {
                    m_Player.stop();
                    m_Player.release();
                    m_Player = null;
                }
            } else {// handler poll mode
                if (m_Player != null) {
                    m_Player.setPlaybackPositionUpdateListener(null);
                    m_Player.stop();
                    m_Player.release();
                    m_Player = null;
                    // The handler slot is released only if a player existed.
                    pgSysAudioHandler.OutputHandlerRelease();
                }
            }
            pgSysJNI.AudioOutOnClose(m_iID);
            Log.d("pgnpp", "pgSysAudioOut.Close: finish");
        } catch (Exception ex) {// Exception
            // The close is reported to native code even if stopping the player throws.
            pgSysJNI.AudioOutOnClose(m_iID);
            Log.d("pgnpp", "pgSysAudioOut.Close: ex=" + ex.toString());
        }
    }

    /**
     * Write audio data
     *
     * @param aDataByte Audio data
     * @param iSize Data size
     * @return Return greater than 0 indicate size to write
     */
    public int Write(byte[] aDataByte, int iSize) {
        try {
            int iWrite = -1;
            synchronized (m_atomicPlayer) {
                // Data is written only when at least one packet of room remains; otherwise -1 is
                // returned without writing. With a 3840-byte buffer and 640-byte packets, six
                // writes fill it.
                if ((m_iBufSize - m_iUsedSize) >= m_iPackSize) {
                    iWrite = m_Player.write(aDataByte, 0, iSize);
                    if (iWrite > 0) {
                        if (m_bInputPollCallback) {// input poll mode
                            // The first write into an empty count restarts the timer: the first
                            // packet is due one interval from now, and the playback position and
                            // callback count are reset.
                            if (m_iUsedSize <= 0) {
                                m_lCallbackStamp = new Date().getTime();
                                m_iCallbackPos = m_Player.getPlaybackHeadPosition();
                                m_iCallbackCount = 0;
                            }
                        }
                        // One packet is counted for any positive write, whatever iWrite and iSize
                        // are, so callers are expected to write one packet at a time.
                        m_iUsedSize += m_iPackSize;
                        if (iWrite != iSize) {
                            Log.d("pgnpp", "pgSysAudioOut.Write: iWrite=" + iWrite + ", iSize=" + iSize);
                        }
                    }
                }
            }
            return iWrite;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysAudioOut.Write: ex=" + ex.toString());
        }
        return -1;
    }

    /**
     * Do output play, called in output call back.
     */
    private boolean OnPollProc() {
        boolean bPlayed = false;
        try {
            synchronized (m_atomicPlayer) {
                // Nothing is credited while less than one packet is counted as queued.
                if (m_iUsedSize >= m_iPackSize) {
                    long lNow = new Date().getTime();
                    // At most one packet is credited per call. After a late call the stamp lags
                    // behind, and later calls catch up one packet at a time.
                    if ((lNow - m_lCallbackStamp) >= m_iPackInterval) {
                        m_iCallbackCount++;
                        // On every 100th credited packet, the interval is compared with the real
                        // playback speed.
                        if ((m_iCallbackCount % 100) == 0) {// adjust interval every 100 callbacks
                            int iNewPlayPos = m_Player.getPlaybackHeadPosition();
                            if (iNewPlayPos > m_iCallbackPos) {
                                // Frames played per credited packet, converted to milliseconds.
                                // For example, 32000 frames over 100 callbacks at 16000 Hz gives
                                // 320 × 1000 / 16000 = 20 ms. m_iCallbackPos is reset only when
                                // Write restarts the timer, so this is an average since then.
                                int iNewInterval = ((iNewPlayPos - m_iCallbackPos) / m_iCallbackCount * 1000) / m_iSampleRate;
                                if (iNewInterval > m_iPackInterval && m_iPackInterval < 43) {
                                    m_iPackInterval++;
                                } else if (iNewInterval < m_iPackInterval && m_iPackInterval > 37) {
                                    m_iPackInterval--;
                                }
                            }
                        }
                        // The stamp advances by one interval rather than jumping to now, which
                        // keeps a steady cadence across late calls.
                        m_lCallbackStamp += m_iPackInterval;
                        m_iUsedSize -= m_iPackSize;
                        bPlayed = true;
                    }
                }
            }
            if (bPlayed) {
                // Native code is notified outside the lock, so it can call Write without waiting
                // on this lock.
                pgSysJNI.AudioOutOnPlayed(m_iID);
            }
        } catch (Exception ex) {// Exception
            Log.d("pgnpp", "pgSysAudioOut.OnPollProc: ex=" + ex.toString());
            // An exception answers true, so the input thread keeps sending packets.
            return true;
        }
        // false makes pgSysAudioIn skip its next packet, which holds capture back until playback
        // frees room.
        return bPlayed;
    }

    /**
     * Output callback polled by the audio input thread.
     */
    private pgSysAudioIn.OutCallback m_outCallback = new pgSysAudioIn.OutCallback() {
        @Override
        public boolean OnPoll() {
            return OnPollProc();
        }
    };

    /**
     * Always 0; no latency is computed.
     */
    public int GetDelay() {
        return 0;
    }

    /**
     * No marker position is set anywhere, so this callback has no work to do.
     */
    @Override
    public void onMarkerReached(AudioTrack track) {

    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        try {
            // Skipped once Close has cleared the player, in case a notification arrives late.
            if (m_Player != null) {

                synchronized (m_atomicPlayer) {
                    // The guard keeps the count from going negative, but AudioOutOnPlayed is still
                    // called on every notification, even when no packet was counted.
                    if (m_iUsedSize >= m_iPackSize) {
                        m_iUsedSize -= m_iPackSize;
                    }
                }
                pgSysJNI.AudioOutOnPlayed(m_iID);
            }
        } catch (Exception ex) {// Exception
            Log.d("pgnpp", "pgSysAudioOut.onPeriodicNotification: ex=" + ex.toString());
        }
    }
}
