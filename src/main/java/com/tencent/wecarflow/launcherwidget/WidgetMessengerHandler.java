/*
 * Carries out playback commands that arrive from a launcher widget as Android Messages, and
 * answers most of them with a one-int result message. queryNext and queryPrevious look at the
 * current media. For a BroadcastMediaBean they switch broadcast channels; otherwise they move
 * through the play list via GlobalControlManager. handlePlay and queryPause forward
 * GlobalControlManager's return code. controlPlay and stopPlayback send no reply. Every reply goes
 * to the request's replyTo Messenger through the inherited sendIntResult, with a fixed what code
 * and bundle key per command.
 */
package com.tencent.wecarflow.launcherwidget;

import android.os.Message;
import android.os.Messenger;

import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.LogUtils;

public class WidgetMessengerHandler extends WidgetMessengerRegistry {
    /**
     * Each send*Result helper pairs one what code with one bundle key, so the widget reads the
     * value under the key that matches the what it received.
     */
    private void sendNextResult(Messenger messenger, int feedBack) {
        sendIntResult(messenger, 4016, "next_result", feedBack);
    }

    private void sendPlayResult(Messenger messenger, int feedBack) {
        sendIntResult(messenger, 4018, "play_result", feedBack);
    }

    private void sendPauseResult(Messenger messenger, int feedBack) {
        sendIntResult(messenger, 4019, "pause_result", feedBack);
    }

    private void sendPreviousResult(Messenger messager, int feedBack) {
        sendIntResult(messager, 4015, "pre_result", feedBack);
    }

    /**
     * 开始播放
     */

    private int startPlayback() {
        // Audio focus is checked only when no video is playing; with video playing the method goes
        // straight to playTask.
        if (!VideoPlayController.getInstance().isVideoPlaying()) {
            boolean hasAudioFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            if (!hasAudioFocus) {
                // Playback is started through the bridge only when focus is not already held; the
                // log below always prints -1 for the focus request.
                FlowPlayBridge.getInstance().startPlayback();
            }
            LogUtils.info("UpdateWidgetMessengerHandler", "play requestAudioFocus: -1, hasAudioFocus: " + hasAudioFocus);
            // When the play list is empty, the last play state is recorded as playing before
            // playTask runs.
            if (PlayListManager.getInstance().getPlayList().isEmpty()) {
                PlayChainWrapper.getInstance().setLastPlayState(true);
            }
        }
        // playTask's code is returned unchanged and becomes the play_result value.
        return GlobalControlManager.getInstance().playTask(0L);
    }

    /**
     * 指定index播放
     */

    private int playAtIndex(int index) {
        LogUtils.info("UpdateWidgetMessengerHandler", "play index: " + index);
        // Valid indexes are 0 to size minus 1. With 5 items, index 4 is played and index 5 or -1
        // returns -1 without calling playIndex.
        if (index >= 0 && index < PlayListManager.getInstance().getPlayList().size()) {
            return GlobalControlManager.getInstance().playIndex(index);
        } else {
            LogUtils.info("UpdateWidgetMessengerHandler", "Index out of bounds");
            return -1;
        }
    }

    public void queryNext(Message msg) {
        if (PlayListManager.getInstance().getCurrentMedia() instanceof BroadcastMediaBean) {
            // 切换频道逻辑,播放下一个
            int code = BroadcastChannelManager.getInstance().playNextChannel();
            // playNextChannel signals success with 0, which is mapped to 200; any other code
            // becomes 4017. The play-list branch forwards next()'s code as it is.
            sendNextResult(msg.replyTo, code == 0 ? 200 : 4017);
        } else {
            // 播放列表切换下一首逻辑
            int code = (GlobalControlManager.getInstance().next(0L));
            sendNextResult(msg.replyTo, code);
        }
    }

    public void queryPause(Message msg) {
        int code = GlobalControlManager.getInstance().pause(0L);
        sendPauseResult(msg.replyTo, code);
    }

    /**
     * No reply is sent here; playAtIndex's result, including -1 for a bad index, is only logged.
     */
    public void controlPlay(int index) {
        int playResult;
        playResult = playAtIndex(index);
        LogUtils.info("UpdateWidgetMessengerHandler", "controlPlay index = " + index + ","
                + "playResult = " + playResult);
    }

    public void handlePlay(Message msg) {
        int code = startPlayback();
        sendPlayResult(msg.replyTo, code);
    }

    /**
     * 播放上一首
     */
    public void queryPrevious(Message msg) {
        if (PlayListManager.getInstance().getCurrentMedia() instanceof BroadcastMediaBean) {
            // 切换频道逻辑，播放上一个
            int code = BroadcastChannelManager.getInstance().playPreviousChannel();
            // Same mapping as queryNext: 0 becomes 200 and any other channel code becomes 4014.
            sendPreviousResult(msg.replyTo, code == 0 ? 200 : 4014);
        } else {
            // 播放列表切换上一首逻辑
            int code = (GlobalControlManager.getInstance().previous(0L));
            sendPreviousResult(msg.replyTo, code);
        }
    }


    /**
     * The message is not read, stop's return value is dropped, and the widget gets no reply.
     */
    public void stopPlayback(Message msg) {
        GlobalControlManager.getInstance().stop(0L);
    }
}
