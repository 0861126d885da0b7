/*
 * Turns media-button broadcasts into player commands, but only while the app holds audio focus.
 * onReceive checks focus first, then unpacks the KeyEvent and acts only on key-down. Play, pause,
 * previous and next keys map straight to PlayerController calls. The headset hook and play/pause
 * keys share a double-press timer kept in a static field.
 */
package com.tencent.wecarflow.launcherwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tencent.wecarflow.player.PlayerController;
import com.tencent.wecarflow.focus.AudioFocusManager;
import com.tencent.wecarflow.utils.Logger;

public class MediaButtonIntentReceiver extends BroadcastReceiver
{
    /**
     * Time of the last headset-hook or play/pause press. It is static so it is kept across
     * receiver instances, and starting at 0 makes the first press always toggle.
     */
    private static long lastClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String intentAction = intent.getAction();
        // Focus is checked before the action, so without focus every intent, media button or not,
        // is dropped.
        boolean hasFocus = AudioFocusManager.getInstance().hasFocus();
        if(!hasFocus){
            Logger.error("MediaButtonIntentReceiver", "do not have focus, do nothing");
            return;
        }
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
        {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null)
            {
                return;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            Logger.debug("MediaButtonIntentReceiver","onReceive "+keycode+"  "+action);
            // Only key-down events act, so the key-up of the same press neither fires a second
            // command nor resets the timer.
            if(action == KeyEvent.ACTION_DOWN) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayerController.getInstance().play(0);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayerController.getInstance().pause(0);
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        long clickTime = System.currentTimeMillis();
                        Logger.debug("MediaButtonIntentReceiver", "onReceive "+ lastClickTime + "   " + clickTime+"  "+(clickTime - lastClickTime));
                        // A second press within 500 ms skips to the next item, otherwise toggle playback
                        if(clickTime - lastClickTime <= 500){
                            PlayerController.getInstance().next(0);
                        }else {
                            PlayerController.getInstance().togglePlay(0);
                        }
                        // Updated after both branches: presses at 1000, 1300 and 1700 ms toggle,
                        // then skip, then skip again, since each gap is measured from the press
                        // just before it.
                        lastClickTime = clickTime;
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayerController.getInstance().previous(0);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlayerController.getInstance().next(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
