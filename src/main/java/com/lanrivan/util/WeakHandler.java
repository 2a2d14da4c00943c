/*
 * Handler fixed to the main looper, so messages run on the UI thread whichever thread built it.
 * Subclasses override handleMessage and must skip their work when getOwner() is null.
 */
package com.lanrivan.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用它的所有者，所有者被回收后 getOwner 返回 null
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
