/*
 * Holds the active play mode and hands index stepping, index mapping and head/tail offsets to it,
 * falling back to the given index or 0 while no mode is set. Subclasses pick the mode in init and
 * when switching. The sequential and single-play instances are fields shared with the subclasses,
 * so isLoopMode can compare by identity. Registered listeners hear of mode changes and resets
 * through the notify methods.
 */
package com.tencent.wecarflow.playback2;

import android.content.Context;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayModeManager {
    /**
     * Null until a subclass's init assigns it; every delegating method checks for null first.
     */
    protected BaseMode mode;

    public interface PlayModeListener {
        void onPlayModeChanged(int playMode);

        void onModeReset();
    }

    /**
     * A plain list with no synchronization; addListener keeps nulls and duplicates out of it.
     */
    private List<PlayModeListener> listeners = new ArrayList<PlayModeListener>();

    protected BaseMode sequenceMode = new SequentialPlayMode();

    /**
     * The loop mode is a single-play mode; isLoopMode is true only when this exact instance is
     * active.
     */
    protected BaseMode loopMode = new SinglePlayMode();

    public void addListener(PlayModeListener listener) {
        if (listener == null)
            return;
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void clearState() {
    }

    public abstract void init(Context context);

    public boolean isMusicMode() {
        return false;
    }

    public boolean isNeedPersist() {
        return false;
    }

    public int getHeadOffset() {
        if (this.mode != null)
            return this.mode.getHeadOffset();
        return 0;
    }

    public int getTailOffset() {
        if (this.mode != null)
            return this.mode.getTailOffset();
        return 0;
    }

    /**
     * Logs a warning and reports 0 when init has not set a mode.
     */
    public int getPlayMode() {
        if (this.mode == null) {
            LogUtils.warn("BasePlayModeManager", "do not init mode");
            return 0;
        }
        return this.mode.getPlayMode();
    }

    /**
     * With no mode, the index passes through unchanged.
     */
    public int getMappedIndex(int originIndex) {
        if (this.mode != null)
            return this.mode.mapIndex(originIndex);
        return originIndex;
    }

    public boolean isLoopMode() {
        return (this.mode == this.loopMode);
    }

    /**
     * With no mode, returns currentIndex, so the caller stays on the same item.
     */
    public int getNextIndex(int currentIndex) {
        LogUtils.debug("BasePlayModeManager", "next current: " + currentIndex + ", mode: " + this.mode);
        if (this.mode != null)
            return this.mode.computeNextIndex(currentIndex);
        return currentIndex;
    }

    protected void notifyPlayModeChanged(int playMode) {
        for (PlayModeListener listener : this.listeners)
            listener.onPlayModeChanged(playMode);
    }

    protected void notifyModeReset() {
        for (PlayModeListener listener : this.listeners)
            listener.onModeReset();
    }

    public int getPreIndex(int currentIndex) {
        LogUtils.debug("BasePlayModeManager", "pre current: " + currentIndex + ", mode: " + this.mode);
        if (this.mode != null)
            return this.mode.computePreIndex(currentIndex);
        return currentIndex;
    }

    public void removeListener(PlayModeListener listener) {
        if (listener == null)
            return;
        this.listeners.remove(listener);
    }

    public abstract void savePlayMode(Context context, int mode);

    public abstract void setTail(int tailSize);

    public abstract void setTotal(int total);

    public abstract void switchPlayMode(Context context);
}
