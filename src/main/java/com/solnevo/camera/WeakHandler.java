/*
 * Handler bound to the main looper that holds its owner only weakly. getOwner returns null once
 * the owner has been collected, so every use must check it.
 */
package com.solnevo.camera;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，弱引用持有其所属对象，避免泄漏
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
