/*
 * Turns vehicle, power and steering-key events into playback actions. Play/pause, next, previous
 * and long-press events act only while FlowPlayBridge reports audio focus. Next and previous
 * switch broadcast channels when the current item's type is "broadcast", and they report a user
 * action after acting. Display and Bluetooth changes reset the player, TTS and focus only when the
 * music status config allows it. Wake-up reads the play state saved in MMKV to choose between
 * resuming and playing the next item.
 */
package com.tencent.wecarflow.control;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.audiofocus.PlaybackControl;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.manager.ModeManager;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PalKeyEventHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * Implements PlaybackControl: each override handles the vehicle or key event it is named for, and
 * its log text names that event.
 */
public class DefaultOpenSdkListener implements PlaybackControl {

    /**
     * Kept as a field, so the start, continue and finish events of one press reach the same
     * helper.
     */
    private PalKeyEventHelper longPressHandler = new PalKeyEventHelper();

    /**
     * The new display id is only logged; the player is reset only when the music status config
     * enables reset on display change.
     */
    @Override
    public void onDisplayChange(int display) {
        LogUtils.info("DefaultOpenSDKListener", "onDisplayChange: " + display);

        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isDisplayResetPlayer()) {
            resetPlayerState();
        }
    }

    /**
     * Sleep only logs and calls playNext on the bridge; no focus check applies here.
     */
    @Override
    public void onPowerEventSleep() {
        LogUtils.info("DefaultOpenSDKListener", "onPowerEventSleep");
        FlowPlayBridge.getInstance().playNext();
    }

    /**
     * Without focus the key is dropped with no log and no report. Task id 0 means neither pause
     * nor play speaks a reply.
     */
    @Override
    public void pauseOrPlay() {
        if (FlowPlayBridge.getInstance().hasAudioFocus()) {
            GlobalControlManager.getInstance().togglePlayPause(0);
            LogUtils.info("DefaultOpenSDKListener", " cabinKeyEvent pauseOrPlay ");
            EventProxy.userActionSimple("key_code_media_play_pause",
                    "100110",
                    "0");
        }
    }

    @Override
    public void onPowerEventWakeUp() {
        LogUtils.info("DefaultOpenSDKListener", "onPowerEventWakeUp");
        // If the "player_record" store can't be opened (null) or the key is absent, false is used,
        // so wake-up falls through to playNext.
        MMKV mmkv = MMKV.mmkvWithID("player_record");
        boolean mLastPlayState = false;
        if (mmkv != null) {
            mLastPlayState = mmkv.decodeBool("play_state", false);
        }
        LogUtils.info("DefaultOpenSDKListener", "mLastPlayState:" + mLastPlayState);
        if (mLastPlayState) {
            FlowPlayBridge.getInstance().resumeOrRetry();
        } else {
            FlowPlayBridge.getInstance().playNext();
        }
    }

    // The sub display's Bluetooth connection state arrives here
    @Override
    public void onBluetoothStateChange(int btStatus) {
        // The log line is written before the config check, so it also appears when no reset
        // follows.
        LogUtils.info("DefaultOpenSDKListener", "btStatus:" + btStatus + " reset by bluetooth state change");

        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isBluetoothResetPlayer()) {
            resetPlayerState();
        }
    }

    @Override
    public void setDayNightMode(int dayNightMode) {
        ModeManager.getInstance().setMode(dayNightMode);
    }

    /**
     * Each long-press callback checks focus on its own, so the helper sees only the events that
     * arrive while focus is held.
     */
    @Override
    public void onLongPressContinue(int keyCode) {
        boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
        LogUtils.info("DefaultOpenSDKListener", "onLongPressContinue " + keyCode + ", focus: "
            + hasAudioFocus);
        if (hasAudioFocus) {
            longPressHandler.onKeyScroll(keyCode);
        }
    }

    @Override
    public void setDrivingState(int drivingState) {
        DrivingStateObserver.getInstance().setDrivingState(drivingState);
    }

    @Override
    public void onLongPressStart(int longTouch) {
        boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
        LogUtils.info("DefaultOpenSDKListener", "onLongPressStart " + longTouch + ", focus: "
            + hasAudioFocus);
        if (hasAudioFocus) {
            longPressHandler.onLongPressStart(longTouch);
        }
    }

    @Override
    public void onLongPressFinish(int longTouch) {
        boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
        LogUtils.info("DefaultOpenSDKListener", "onLongPressFinish " + longTouch + ", focus: "
            + hasAudioFocus);
        if (hasAudioFocus) {
            longPressHandler.onLongPressFinish(longTouch);
        }
    }

    /**
     * Broadcast items step to the next channel; any other item, or no item at all, goes to the
     * list's next. The report is sent whatever result code comes back, and task id 0 keeps the
     * step silent.
     */
    @Override
    public void next() {
        if (FlowPlayBridge.getInstance().hasAudioFocus()) {
            BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
            if (currentMedia != null && "broadcast".equals(currentMedia.getItemType())) {
                GlobalControlManager.getInstance().nextBroadcast(0);
            } else {
                GlobalControlManager.getInstance().next(0);
            }
            LogUtils.info("DefaultOpenSDKListener", " cabinKeyEvent next ");
            EventProxy.userActionSimple("key_code_media_next",
                    "100109",
                    "0");
        }
    }

    /**
     * Mirrors next: broadcast items go to the previous channel and other items to the previous
     * list item. Result codes such as 4014 are ignored here.
     */
    @Override
    public void pre() {
        if (FlowPlayBridge.getInstance().hasAudioFocus()) {
            BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
            if (currentMedia != null && "broadcast".equals(currentMedia.getItemType())) {
                GlobalControlManager.getInstance().previousBroadcast(0);
            } else {
                GlobalControlManager.getInstance().previous(0);
            }
            LogUtils.info("DefaultOpenSDKListener", " cabinKeyEvent pre ");
            EventProxy.userActionSimple("key_code_media_previous",
                    "100108",
                    "0");
        }
    }

    /**
     * Reapplies the player's audio attributes and restarts TTS, then releases the play
     * controller's strategy and drops audio focus. Focus is requested again only when the bridge
     * reports playback, so a paused player is left without focus after the reset.
     */
    private void resetPlayerState() {
        // 播放器
        FlowMusicPlayer.getInstance().setAudioAttributes();
        // tts
        TTSEngineManager.getInstance().initBtts(ContextHolder2.getContext());
        // focus
        PlayController.getInstance().releaseStrategy();
        AudioFocusGateway.getInstance().abandonFocus(false, null);
        if (FlowPlayBridge.getInstance().isPlaying()) {
            AudioFocusGateway.getInstance().requestFocus();
        }
    }
}
