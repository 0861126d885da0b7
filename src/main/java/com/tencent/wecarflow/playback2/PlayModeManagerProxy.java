/*
 * Forwards play-mode queries and changes to whichever of three BasePlayModeManager instances is
 * held in currentMode, starting with the recommend manager. Callers pick the manager through the
 * switch methods, which clear its state and notify a mode reset. init and setTotal reach all three
 * managers, while setTail reaches only the music manager. Mode changes made through the proxy
 * notify listeners with the mode read back from the active manager.
 */
package com.tencent.wecarflow.playback2;

import android.content.Context;

import com.tencent.wecarflow.utils.LogUtils;

public class PlayModeManagerProxy extends BasePlayModeManager {

    private BasePlayModeManager recommendMode = new RecommendPlayModeManager();//推荐列表相关
    private BasePlayModeManager musicMode = new MusicPlayModeManager();//音乐专辑单曲、歌单相关
    private BasePlayModeManager notMusicMode = new NotMusicPlayModeManager();//非音乐单曲，专辑相关
    /**
     * isNotMusicMode and isRecommendMode compare this field to the instances by identity.
     */
    private BasePlayModeManager currentMode = recommendMode;//当前使用的模式

    public boolean isNotMusicMode(){
        return currentMode == notMusicMode;
    }

    public boolean isRecommendMode(){
        return currentMode == recommendMode;
    }

    /** Whether the album now playing is a broadcast. */
    public boolean isBroadcastScene() {
        return "broadcast".equals(PlayAlbumManager.getInstance().getAlbumType());
    }

    /** Whether the audio player's play modes are in use: the music manager's (songs, song lists). */
    public boolean isAudioPlayer() {
        return isMusicMode();
    }

    private PlayModeManagerProxy() {
    }

    private static class ProxyHolder {
        private static PlayModeManagerProxy instance = new PlayModeManagerProxy();
    }

    public static PlayModeManagerProxy getInstance() {
        return ProxyHolder.instance;
    }

    @Override
    public int getHeadOffset() {
        return currentMode.getHeadOffset();
    }

    @Override
    public int getTailOffset() {
        return currentMode.getTailOffset();
    }

    @Override
    public int getPlayMode() {
        return currentMode.getPlayMode();
    }

    @Override
    public int getMappedIndex(int index) {
        return currentMode.getMappedIndex(index);
    }

    /**
     * All three managers are initialised, not just the active one, so each is set up whichever one
     * a switch selects.
     */
    @Override
    public void init(Context context) {
        recommendMode.init(context);
        musicMode.init(context);
        notMusicMode.init(context);
    }

    @Override
    public boolean isLoopMode() {
        return currentMode.isLoopMode();
    }

    @Override
    public boolean isNeedPersist() {
        return currentMode.isNeedPersist();
    }

    @Override
    public boolean isMusicMode() {
        return currentMode.isMusicMode();
    }

    @Override
    public int getNextIndex(int index) {
        LogUtils.info("PlayModeManagerProxy", "next current: " + index + ", mProxy: " + currentMode);
        return currentMode.getNextIndex(index);
    }

    @Override
    public int getPreIndex(int index) {
        LogUtils.info("PlayModeManagerProxy", "pre current: " + index + ", mProxy: " + currentMode);
        return currentMode.getPreIndex(index);
    }

    /**
     * Listeners are told the new play mode after the mode changes.
     */
    @Override
    public void savePlayMode(Context context, int playMode) {
        LogUtils.info("PlayModeManagerProxy", "setMode mode: " + playMode + ", mProxy: " + currentMode);
        currentMode.savePlayMode(context, playMode);
        // Listeners get the mode read back from the manager after saving, not the requested value.
        notifyPlayModeChanged(getPlayMode());
    }

    @Override
    public void switchPlayMode(Context context) {
        LogUtils.info("PlayModeManagerProxy", "switchMode: , mProxy: " + currentMode);
        currentMode.switchPlayMode(context);
        notifyPlayModeChanged(getPlayMode());
    }

    @Override
    public void setTail(int size) {
        // Goes to the music manager whatever manager is active.
        LogUtils.info("PlayModeManagerProxy", "updateTail size: " + size + ", mProxy: " + currentMode.mode);
        musicMode.setTail(size);
    }

    @Override
    public void setTotal(int total) {
        LogUtils.info("PlayModeManagerProxy", "updateTotal total: " + total + ", mProxy: " + currentMode);
        // The total reaches every manager, so it is already in place after a switch.
        recommendMode.setTotal(total);
        musicMode.setTotal(total);
        notMusicMode.setTotal(total);
    }

    public void switchMusicModeManager() {
        LogUtils.info("PlayModeManagerProxy", "switchMusicModeManager");
        // Assigning first makes clearState reset the newly chosen manager rather than the old one;
        // listeners then hear of the reset.
        currentMode = musicMode;
        currentMode.clearState();
        notifyModeReset();
    }

    public void switchNotMusicModeManager() {
        LogUtils.info("PlayModeManagerProxy", "switchNotMusicModeManager");
        currentMode = notMusicMode;
        currentMode.clearState();
        notifyModeReset();
    }

    public void switchRecommendModeManager() {
        LogUtils.info("PlayModeManagerProxy", "switchRecommendModeManager");
        currentMode = recommendMode;
        currentMode.clearState();
        notifyModeReset();
    }
}
