/*
 * Turns feedback messages from the play service into PlayerCallback2 calls on the main thread.
 * handleMessage switches on msg.what and reads the values it needs from the message bundle. It
 * then updates the shared PlayServiceControl singleton (duration, playing flag, position) and
 * notifies the callback. When the bundle is missing, it reports an error instead. Codes it does
 * not list are ignored.
 */
package com.tencent.wecarflow.media.player.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.utils.LogUtils;

public class PlayServiceCallback extends Handler {
    private static final String TAG = "PlayServiceCallback";

    /**
     * Final and set once in the constructor; if it is null, every message is dropped with a
     * warning.
     */
    private final PlayerCallback2 callback;

    public PlayServiceCallback(PlayerCallback2 callback) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            LogUtils.warn(TAG, "callback = null ");
            return;
        }
        // Defaults that stay in place until a case fills them; getLong and getInt also fall back
        // to 0 when a key is absent.
        int bufferingType = 0;
        long currentDuration = 0;
        int audioId = 0;
        long duration = 0;

        Bundle data = msg.getData();
        switch (msg.what) {
            case 2003:
                //播放
                if (data != null) {
                    // Duration and the playing flag are stored before onPlay, so the callback
                    // already sees the new state.
                    duration = data.getLong("media_duration", 0);
                    PlayServiceControl.getInstance().setDuration(duration);
                    PlayServiceControl.getInstance().setPlaying(true);
                    callback.onPlay();
                    LogUtils.debug(TAG, "callback FEEDBACK_ON_PLAY onSuccess duration:" + duration);
                } else {
                    callback.onError(2003, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_ON_PLAY onError");
                }
                break;
            case 2039:
                if (data != null) {
                    audioId = data.getInt("audio_session_id_result");
                    callback.onAudioSessionId(audioId);
                    LogUtils.debug(TAG, "callback FEEDBACK_AUDIO_SESSION_ID_RESULT id: " + audioId);
                } else {
                    callback.onError(2039, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_AUDIO_SESSION_ID_RESULT onError");
                }
                break;
            case 2049:
                //播放错误
                PlayServiceControl.getInstance().setPlaying(false);

                // The playing flag has already been cleared at this point, whatever the bundle
                // holds; without a bundle the generic code 2049 is reported.
                if (data != null) {
                    int code = data.getInt("play_error_code");
                    String errorMsg = data.getString("play_error_msg");
                    callback.onError(code, errorMsg);
                    LogUtils.debug(TAG, "callback FEEDBACK_PLAY_ERROR onSuccess code: " + code + ",errorMsg:" + errorMsg);
                } else {
                    callback.onError(2049, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_PLAY_ERROR onError");
                }
                break;
            case 2067:
                if (data != null) {
                    // onCompletion fires before the stored position is reset below, so the
                    // callback still sees the position from before completion.
                    callback.onCompletion();
                    //重设当前音乐播放到头
                    MediaBean itemBean = PlayList.getInstance().getCurrentMedia();
                    // A finished broadcast is left at its end and any other item goes back to 0.
                    // For example, with a stored duration of 180000, a broadcast reports 180000
                    // and a song reports 0.
                    if (itemBean != null && "broadcast".equals(itemBean.getItemType())) {
                        PlayServiceControl.getInstance().setCurrentPosition(PlayServiceControl.getInstance().getDuration());
                    } else {
                        PlayServiceControl.getInstance().setCurrentPosition(0L);
                    }

                    LogUtils.debug(TAG, "callback FEEDBACK_PLAY_COMPLETE onSuccess ");
                } else {
                    // A missing bundle here is reported under 2049, the play error code, not 2067.
                    callback.onError(2049, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_PLAY_COMPLETE onError");
                }
                break;
            case 2019:
                if (data != null) {
                    currentDuration = data.getLong("media_progress_current");
                    // The position that comes with buffering end is stored before onBufferingEnd,
                    // so listeners read the resumed position.
                    PlayServiceControl.getInstance().setCurrentPosition(currentDuration);
                    callback.onBufferingEnd();
                    LogUtils.debug(TAG, "callback FEEDBACK_BUFFERING_END onSuccess pos:" + currentDuration);
                } else {
                    callback.onError(2019, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_BUFFERING_END onError");
                }
                break;
            case 2018:
                //缓冲 需要通知外界 不需要改变
                if (data != null) {
                    // Buffering start only notifies the callback and leaves PlayServiceControl
                    // state unchanged.
                    callback.onBufferingStart();
                    LogUtils.debug(TAG, "callback FEEDBACK_BUFFERING_START onSuccess");
                } else {
                    callback.onError(2018, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_BUFFERING_START onError");
                }
                break;
            case 2040:
                PlayServiceControl.getInstance().setPlaying(false);

                // The playing flag is cleared above before this check, so any buffering event
                // stops playback state. The type is passed on as received, and a missing bundle is
                // reported under 2049.
                if (data != null) {
                    bufferingType = data.getInt("buffering_type");
                    callback.onBufferingEvent(bufferingType);
                    LogUtils.debug(TAG, "callback FEEDBACK_IS_BUFFERING onSuccess type: " + bufferingType);
                } else {
                    callback.onError(2049, "play error！");
                    LogUtils.error(TAG, "callback FEEDBACK_IS_BUFFERING onError");
                }
                break;
            // Any other code is dropped without a callback or a log line.
            default:
                break;
        }
    }
}
