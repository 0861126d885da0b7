/*
 * Turns media-button broadcasts, such as those from a headset or steering-wheel keys, into
 * playback commands on the shared PlayerManager and PlaylistManager singletons. Broadcasts with
 * another action or without a key event are ignored. When AudioFocusConfig reports support,
 * nothing happens unless the player currently holds audio focus. Play/pause and headset-hook
 * presses share a static timestamp so a quick second press can be told apart from a single one.
 */
package com.tencent.wecarflow.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.wecarflow.playlist.PlaylistManager;
import com.tencent.wecarflow.play.PlayerManager;
import com.tencent.wecarflow.utils.AudioFocusConfig;
import com.tencent.wecarflow.utils.LogUtils;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Static so the last press time survives across receiver instances; starting at zero makes the
     * first press always count as single.
     */
    static private long lastClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        
        // Without focus-config support, keys act even when the player lacks focus.
        if (!PlayerManager.getInstance().hasAudioFocus() && AudioFocusConfig.isSupported()) {
            LogUtils.e("MediaButtonIntentReceiver", "do not has AudioFocus, do nothing");
            return;
        }

        int key_code = event.getKeyCode();
        int action = event.getAction();
        LogUtils.info("MediaButtonIntentReceiver", "onReceive " + key_code + "  " + action);
        // Only key-down events act, so the up event of the same press does not trigger a second
        // command.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (key_code) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // 500ms 内再次按下视为双击，切到下一首
                    long clickTime = System.currentTimeMillis();
                    LogUtils.info("MediaButtonIntentReceiver", "onReceive " + lastClickTime + "   " + clickTime + "  " + (clickTime - lastClickTime));
                    // Presses at 10000 and 10300 ms differ by 300, so the second plays next; a gap
                    // of exactly 500 also counts as a double press, and 10900 after 10300 toggles
                    // play/pause.
                    if (clickTime - lastClickTime > 500) {
                        PlayerManager.getInstance().playOrPause();
                    } else {
                        PlaylistManager.getInstance().playNext();
                    }
                    // Updated on every press, so a third quick press also skips to the next track.
                    lastClickTime = clickTime;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerManager.getInstance().play();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayerManager.getInstance().pause();
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlaylistManager.getInstance().playNext();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlaylistManager.getInstance().playPrevious();
                    break;
                default:
                    break;
            }
        }

    }
}
