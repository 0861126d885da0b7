/*
 * Keeps the current MediaPlayerApi and an active flag in one lazily created singleton; callers
 * set, read and clear them. GlobalControlManager treats a non-null player as video being in
 * control. The active flag is static, so every caller shares it through the class itself.
 */
package com.tencent.wecarflow.control;

import com.tencent.wecarflow.media.player.MediaPlayerApi;

/**
 * 当前上下文下播放器管理
 */
public class CurrentPlayerManager {

    /**
     * Loaded on the first getInstance call, so the instance is built lazily and JVM class
     * initialization builds it only once.
     */
    private static class InstanceHolder {
        private static final CurrentPlayerManager instance = new CurrentPlayerManager();
    }

    /**
     * 获取单例
     *
     * @return CurrentPlayerManager
     */
    public static CurrentPlayerManager getInstance() {
        return CurrentPlayerManager.InstanceHolder.instance;
    }

    /**
     * Null means no player is held; clearPlayer puts it back to null.
     */
    private MediaPlayerApi player = null;

    private static boolean active;

    /**
     * 获取当前播放器
     *
     * @return player
     */
    public MediaPlayerApi getPlayer() {
        return player;
    }

    /**
     * 当前播放上下文是否是激活状态
     *
     * @return active
     */
    public boolean isActiveState() {
        return active;
    }

    public void clearPlayer() {
        player = null;
    }

    /**
     * 设置播放器
     *
     * @param player MediaPlayerApi
     */
    public void setPlayer(MediaPlayerApi player) {
        this.player = player;
    }

    /**
     * 设置当前播放上下文是否为激活状态
     *
     * @param active 是否激活
     */
    public void setActive(boolean active) {
        CurrentPlayerManager.active = active;
    }

    private CurrentPlayerManager() {
    }
}
