/*
 * Turns player status and error callbacks into Hippy events, toasts and playlist moves for player
 * pages. onPlayError sends each error code to a branch that may show a toast, change track or
 * update two shared fields. One is retryCount, which counts failed attempts and resets when
 * playback starts; the other is hasNetworkError. Errors with code 15006 go to handleAuthError,
 * which moves to a music track only if its extras have every play url.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

public class PlayerBaseProvider extends JsBaseProviderImpl {
    protected HippyContainerFragment<? extends HippyPageCallback> engineContext;
    /**
     * Counts failed attempts in a row; onPlayStatusChanged(true) and several error branches set it
     * back to 0.
     */
    protected int retryCount = 0;

    /**
     * Only the 15001/1 branch sets this; any play status change or a 15005 error clears it.
     */
    protected boolean hasNetworkError;

    public PlayerBaseProvider(HippyContainerFragment<? extends HippyPageCallback> engineContext) {
        super(engineContext);
        this.engineContext = engineContext;
    }

    /**
     * Tells the Hippy page whether playback is buffering: an "isBuffering" flag sent with type 4
     * on the player status event.
     */
    public void sendBufferingState(boolean isLoading) {
        HippyMap dataMap = new HippyMap();
        dataMap.pushBoolean(
            "isBuffering",
            isLoading
        );
        dataMap.pushInt("type", 4);
        engineContext.sendMapEvent(dataMap, "hippy_event_qq_music_play_player_status");
    }

    @Override
    protected void onPlayStatusChanged(boolean isPlaying) {
        super.onPlayStatusChanged(isPlaying);
        if (isPlaying) {
            retryCount = 0;
        }
        // This is cleared whether playback started or stopped, but retryCount is reset only when
        // it started.
        hasNetworkError = false;
    }

    @Override
    protected void onPlayError(int errorCode, String errorMsg) {
        super.onPlayError(errorCode, errorMsg);
        LogUtils.info("PlayerBaseProvider", "mOnPlayListener onError code: " + errorCode + ", msg: " + errorMsg + ", mErrorSourceRetryCount: "
            + retryCount);
        // Buffering is switched off before the code is checked, so the page stops showing it
        // whichever branch follows.
        sendBufferingState(false);

        if (errorCode == 15001 || errorCode == 1) {
            // network unavailable
            ToastUtils2.showToastRes(R.string.exception_no_network);
            hasNetworkError = true;
            retryCount = 0;
        } else if (errorCode == 403) {
            BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
            // With no current item this branch returns early and leaves retryCount as it was.
            if (item == null) {
                return;
            }
            if (FlowPlayBridge.getInstance().canPlayNextOnError(item)) {
                ToastUtils2.showToastRes(R.string.cannot_play_auto_next);
            }
            retryCount = 0;
        } else if (errorCode == 15005) {
            hasNetworkError = false;
            ToastUtils2.showToastRes(R.string.m_get_fail);
            retryCount = 0;
        } else if (errorCode == 15002
            || errorCode == 404) {
            BroadcastHelper broadcastHelper = new BroadcastHelper();
            boolean isCurrentBroadCast = broadcastHelper.isCurrentBroadcast(PlayListManager.getInstance().getCurrentMedia());
            // The count rises by one for each error until it equals the playlist size. With 3
            // tracks, three errors take it from 0 to 3 and the fourth shows the toast. A current
            // broadcast item shows the toast at once. This branch only counts and never changes
            // track itself.
            if (retryCount != PlayListManager.getInstance().getPlayList().size() && !isCurrentBroadCast) {
                retryCount++;
            } else {
                LogUtils.info("PlayerBaseProvider", "mOnPlayListener getList().size(): " + PlayListManager.getInstance().getPlayList().size());
                ToastUtils2.showToastRes(R.string.resource_cannot_play);
            }
        } else if (errorCode == 15006) {
            handleAuthError();
        } else if (errorCode == 15007) {
            ToastUtils2.showToastRes(R.string.play_book_no_text_auto_next);
            retryCount++;
        } else if (errorCode == 8) {
            ToastUtils2.showToastRes(R.string.book_account_not_login);
        } else {
            new ServerErrorMessage(errorCode, errorMsg, 0, errorMsg);
        }
    }

    /**
     * A missing or non-music item just skips to the next track. For a music item, the method looks
     * for the next track whose extras hold all four play urls and plays it. retryCount rises by
     * one on every path.
     */
    private void handleAuthError() {
        LogUtils.verbose("PlayerBaseProvider", "play onError, code = AUTH_ERROR");
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null || !TextUtils.equals(item.getItemType(), "music")) {
            PlayListManager.getInstance().playNext();
            retryCount++;
            return;
        }
        LogUtils.verbose("PlayerBaseProvider", "play onError, code = AUTH_ERROR ****************************");
        String song_play_url = "";
        String song_play_url_standard = "";
        String song_play_url_hq = "";
        String song_play_url_sq = "";
        int index = PlayListManager.getInstance().getCurrentIndex();
        int nextIndex = index;
        int maxTrackIndex = PlayListManager.getInstance().getPlayList().size();
        // look for the next track that has every play url
        while (true) {
            LogUtils.verbose("PlayerBaseProvider", "play onError, code = AUTH_ERROR +++++++++++++++++++++");
            nextIndex++;
            if (nextIndex == maxTrackIndex) {
                nextIndex = 0;
            }
            // The scan stops after one full lap. With 4 tracks and index 2 it checks 3, 0 and 1,
            // then reaching 2 gives -1. An empty list gives -1 at once.
            if (maxTrackIndex == 0 || nextIndex == index) {
                nextIndex = -1;
                break;
            }
            BaseMediaBean nextItem = PlayListManager.getInstance().getItem(nextIndex);
            if (nextItem != null) {
                song_play_url_sq = nextItem.getExtras().getString("song_play_url_sq");
                song_play_url_hq = nextItem.getExtras().getString("song_play_url_hq");
                song_play_url_standard = nextItem.getExtras().getString("song_play_url_standard");
                song_play_url = nextItem.getExtras().getString("song_play_url");
            }
            if (!(TextUtils.isEmpty(song_play_url_sq) ||
                TextUtils.isEmpty(song_play_url_hq) ||
                TextUtils.isEmpty(song_play_url_standard) ||
                TextUtils.isEmpty(song_play_url))) {
                break;
            }
        }
        LogUtils.verbose("PlayerBaseProvider", "play onError, code = AUTH_ERROR --------------------------");
        // If no suitable track was found, nothing is played, but the count still rises below.
        if (nextIndex != -1) {
            PlayListManager.getInstance().playIndex(nextIndex);
        }
        retryCount++;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base setup and cancels any pending playlist request when the page is
        // created.
        PlayListManager.getInstance().cancelRequest();
    }
}
