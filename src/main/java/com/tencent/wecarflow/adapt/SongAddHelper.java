/*
 * Adds a chosen song as the next item in the play queue. addSongToQueue checks what is playing and
 * whether the current album accepts insertion, then requests the song's info with a
 * SongInfoCallback that completes the add. If that request fails on an account error,
 * LoginRetryCallback and RetryAddRunnable call addSongToQueue again after login with the same
 * arguments. The report methods post analytics events for the outcome through EventProxy.
 */
package com.tencent.wecarflow.adapt;

import androidx.fragment.app.Fragment;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongAddHelper {
    // 添加歌曲到播放队列
    public static void addSongToQueue(String songId, String sourceInfo, int index, boolean isPlayNow, Fragment fragment,
                                       Promise promise, boolean isHippy, AddCallback callback, PromiseAddCallback promiseCallback) {
        // The page is read now so that reports made later in the asynchronous callback name the
        // page where the add began.
        String pageId = CommonReportParams.getCurPage();
        // With nothing playing, the add is handed back to the caller: isHippy selects
        // promiseCallback with the promise, and otherwise callback gets the index and isPlayNow.
        if (PlayListManager.getInstance().getCurrentMedia() == null && (callback != null || promiseCallback != null)) {
            if (isHippy) {
                promiseCallback.onAddWithPromise(index, isPlayNow, promise);
            } else {
                callback.onAdd(index, isPlayNow);
            }
            return;
        }
        // Insertion is allowed only for the music album player type, when neither the album source
        // nor the album id is "qudiange", and when the list is neither a radio song list nor hifi.
        if ("ALBUM_PLAYER_TYPE_MUSIC".equals(PlayAlbumManager.getInstance().getAlbumPlayerType())
                && !"qudiange".equals(PlayAlbumManager.getInstance().getAlbumFrom())
                && !"qudiange".equals(PlayAlbumManager.getInstance().getAlbumId())
                && !PlayAlbumManager.getInstance().isRadioSongList()
                && !PlayAlbumManager.getInstance().isHifiSong()) {
            BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
            // Adding the song that is already playing is refused with a toast and a failure
            // report.
            if (currentMedia.getItemId().equals(songId)) {
                ToastUtils2.showToast("该歌曲正在播放中");
                reportAddFailed(pageId, currentMedia.getItemId(), currentMedia.getItemTitle(), currentMedia.getSourceInfo());
                return;
            }
            // The request takes parallel lists of ids and sources; here each holds one element.
            List<String> list = new ArrayList<>();
            List<String> sourceList = new ArrayList<>();
            list.add(songId);
            sourceList.add(sourceInfo);
            MultiReqRepository.getInstance()
                    .getSongInfoById(AccountProxy.getInstance().getUserId(), list, sourceList, new SongInfoCallback(fragment, pageId, songId, sourceInfo, index, isPlayNow, promise, isHippy, callback, promiseCallback));
        } else {
            // Any other list refuses the add, and the failure is reported against the current
            // media rather than the requested song.
            ToastUtils2.showToast("当前列表不支持加入");
            BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
            reportAddFailed(pageId, currentMedia.getItemId(), currentMedia.getItemTitle(), currentMedia.getSourceInfo());
        }
    }

    /**
     * Used only when nothing is playing, so the caller can perform the add itself.
     */
    public interface AddCallback {
        void onAdd(int index, boolean isPlayNow);
    }

    public interface PromiseAddCallback {
        void onAddWithPromise(int index, boolean isPlayNow, Promise promise);
    }

    /**
     * The event name matches element_id; the video_* keys carry the song's id and title.
     */
    public static void reportAddFailed(String pageId, String videoId, String videoTitle, String sourceInfo) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("page_id", pageId);
        eventMap.put("element_id", "song_addition_failed");
        eventMap.put("element_type", "music");
        eventMap.put("video_id", videoId);
        eventMap.put("video_title", videoTitle);
        eventMap.put("source_info", sourceInfo);
        EventProxy.postEvent("song_addition_failed", eventMap);
    }

    public static void reportAddSuccess(String pageId, String videoId, String videoTitle, String sourceInfo) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("page_id", pageId);
        eventMap.put("element_id", "song_added_successfully");
        eventMap.put("element_type", "music");
        eventMap.put("video_id", videoId);
        eventMap.put("video_title", videoTitle);
        eventMap.put("source_info", sourceInfo);
        EventProxy.postEvent("song_added_successfully", eventMap);
    }
}
