package com.tencent.rmonitor.looper.listener;

import com.tencent.rmonitor.looper.LooperInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Receives looper state updates, and the state passed in may be null.
 */
public interface LooperListener {
    void onStateChanged(@Nullable LooperInfo state);
}
