/*
 * Handles hardware media-button broadcasts and turns each key press into a playback command. A
 * press is dropped when there is no key event, or when the app lacks audio focus and
 * FlowMediaChannelUtil says buttons should be ignored. Only key-down events act, so each press
 * triggers once. Play/pause and headset-hook presses share one static timestamp to tell a single
 * press (toggle) from a quick double press (next track).
 */
package com.tencent.wecarflow.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.wecarflow.media.FlowMediaChannelUtil;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.utils.LogUtils;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Wall-clock time of the last play/pause or headset-hook press. It is static so it lasts
     * between broadcasts; starting at 0 makes the first press always a toggle.
     */
    private static long lastClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            try {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return;
                }
                // A press is skipped only when both hold: no audio focus and the channel rule says
                // to ignore.
                if (!AudioFocusGateway.getInstance().hasFocus() && FlowMediaChannelUtil.shouldIgnoreMediaButton()) {
                    LogUtils.warn("MediaButtonIntentReceiver", "do not has AudioFocus, do nothing");
                    return;
                }
                int p_keyCode = event.getKeyCode();
                int action = event.getAction();
                LogUtils.info("MediaButtonIntentReceiver", "onReceive " + p_keyCode + "  " + action);

                // Key-up events fall through untouched, so one press never fires twice.
                if (action == KeyEvent.ACTION_DOWN) {
                    switch (p_keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            FlowPlayBridge.getInstance().resumeOrRetry();
                            break;

                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            //做防重处理，连续点击间隔在500ms内认为是切下一首，否则切换播放和暂停
                            long curTime = System.currentTimeMillis();

                            LogUtils.info("MediaButtonIntentReceiver", "onReceive " + lastClickTime + "   " + curTime + "  " + (curTime - lastClickTime));

                            // Example: presses at 1000 and 1400 ms are 400 ms apart, so the second
                            // plays next. The stamp moves on every press, so a third press at 1800
                            // ms also plays next.
                            if (curTime - lastClickTime <= 500) {
                                PlayList.getInstance().playNext();
                            } else {
                                PlayController.getInstance().togglePlayPause();
                            }
                            lastClickTime = curTime;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            // A user pause, as PlayProxy.pause() does (the bridge's pause() only
                            // sets up the TTS player).
                            PlayController.getInstance().pause(true);
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            PlayList.getInstance().playPre();
                            break;

                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            PlayList.getInstance().playNext();
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtils.error("MediaButtonIntentReceiver", "cls cache exp: io error" + e);
            }
        }


    }
}
