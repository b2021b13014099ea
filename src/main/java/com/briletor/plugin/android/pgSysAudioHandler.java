/*
 * Shares one background looper thread between at most one audio input user and one audio output
 * user. InputHandlerGet and OutputHandlerGet each claim their own slot under the lock on
 * s_atomicHandler. They start the thread through ThreadStart if it is not already running, and
 * return its Handler. The matching Release call frees the slot, and the looper is quit only once
 * both slots are free. ThreadProc runs on the new thread: it publishes s_thisLooper and
 * s_thisHandler, then raises s_bThreadHandlerRun, which ThreadStart polls while waiting.
 */
package com.briletor.plugin.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Audio handler
 */
public class pgSysAudioHandler {
    /**
     * Its integer value is never read; it serves only as the monitor that serializes claiming and
     * releasing the slots.
     */
    private static AtomicInteger s_atomicHandler = new AtomicInteger();
    /**
     * Each flag records whether that side currently holds the handler, and the thread stays alive
     * while either one is true.
     */
    private static boolean s_bInputHandler = false;// Input handler status
    private static boolean s_bOutputHandler = false;// Output handler status

    private static Thread s_threadHandler = null;// Thread handler object
    private static Looper s_thisLooper = null;// Thead looper
    private static Handler s_thisHandler = null;// Handler object
    /**
     * Set true by ThreadProc just before Looper.loop and false after the loop returns, unless a
     * newer thread has already been started; ThreadStart polls it to learn that the Handler exists.
     */
    private static boolean s_bThreadHandlerRun = false;// Handler status

    /**
     * Get a input audio handler
     *
     * @return Null if failed, otherwise get a thread loop handler
     */
    public static Handler InputHandlerGet() {
        try {
            Handler handlerRes = null;
            synchronized (s_atomicHandler) {
                // A second get for a slot that is already held returns null rather than the shared
                // Handler, so every get must be paired with a release.
                if (!s_bInputHandler) {// No input handler
                    if (ThreadStart()) {
                        handlerRes = s_thisHandler;
                        s_bInputHandler = true;
                    }
                }
            }
            // This is null if the slot was already taken or the thread did not start in time.
            return handlerRes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Release the input audio handler
     */
    public static void InputHandlerRelease() {
        try {
            synchronized (s_atomicHandler) {
                if (s_bInputHandler) {
                    s_bInputHandler = false;
                    // s_bInputHandler was just cleared, so the thread stops only when the output
                    // side is also free.
                    if (!s_bInputHandler && !s_bOutputHandler) {// All released
                        ThreadStop();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get a output audio handler
     *
     * @return Null if failed, otherwise get a thread loop handler
     */
    public static Handler OutputHandlerGet() {
        try {
            Handler handlerRes = null;
            synchronized (s_atomicHandler) {
                if (!s_bOutputHandler) {// No Output Handler
                    if (ThreadStart()) {
                        handlerRes = s_thisHandler;
                        s_bOutputHandler = true;
                    }
                }
            }
            return handlerRes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Release the output audio handler
     */
    public static void OutputHandlerRelease() {
        try {
            synchronized (s_atomicHandler) {
                if (s_bOutputHandler) {
                    s_bOutputHandler = false;
                    if (!s_bInputHandler && !s_bOutputHandler) {// All released
                        ThreadStop();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This thread subclass adds nothing of its own; it only runs ThreadProc on the new thread.
     */
    static class HandlerThread extends Thread {
        // Thread handler
        @Override
        public void run() {
            ThreadProc();
        }
    }

    /**
     * Thread call back
     */
    public static void ThreadProc() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Log.d("pgnpp", "pgSysAudioHandler.ThreadProc: running");
            // The no-argument Handler constructor binds to the current thread's Looper, so
            // Looper.prepare must run before the Handler is created.
            Looper.prepare();

            s_thisLooper = Looper.myLooper();
            // The Handler handles no messages of its own. Callers use it as a target thread; for
            // example, pgSysAudioOut passes it to AudioTrack so that position callbacks run on
            // this looper.
            s_thisHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
            // Begin thread loop
            s_bThreadHandlerRun = true;
            // This call blocks until ThreadStop calls quitSafely. After it returns, the fields are
            // cleared so a later ThreadStart can build a fresh thread.
            Looper.loop();
            // Thread exit; a newer thread's looper and handler, published after this one quit, stay
            synchronized (s_atomicHandler) {
                if (s_thisLooper == Looper.myLooper()) {
                    s_bThreadHandlerRun = false;
                    s_thisHandler = null;
                    s_thisLooper = null;
                }
            }
            Log.d("pgnpp", "pgSysAudioHandler.ThreadLooperProc: exit");
        } catch (Exception ex) {// Exception
            ex.printStackTrace();
        }
    }

    /**
     * Start thread loop handler
     *
     * @return True if success
     */
    private static boolean ThreadStart() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            boolean bRes = true;
            // If a thread already exists, it was started for the other slot, so the method returns
            // true at once without waiting.
            if (s_threadHandler == null) {// No thread handler
                s_bThreadHandlerRun = false;
                s_threadHandler = new HandlerThread();
                s_threadHandler.start();
                // wait for open
                int i = 0;
                // Waits up to 200 × 10 ms, about two seconds, for ThreadProc to signal that the
                // Handler is ready.
                for (i = 0; i < 200; i++) {
                    if (s_bThreadHandlerRun) {
                        break;
                    }
                    Thread.sleep(10);
                }
                // On timeout the method reports failure and drops the reference, so the next call
                // tries again with a new thread.
                if (!s_bThreadHandlerRun) {
                    s_threadHandler = null;
                    bRes = false;
                }
            }
            return bRes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Stop thread handler
     */
    private static void ThreadStop() {
        try {
            // The looper is quit only after ThreadProc has published it. quitSafely lets messages
            // that are already due finish before the loop ends.
            if (s_threadHandler != null && s_thisLooper != null) {
                s_thisLooper.quitSafely();
                s_threadHandler = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
