/*
 * Keeps the play queue in step with a server-side list tied to the album id and source "qudiange".
 * One lazily created instance registers a push listener in its constructor. On each update, unless
 * updates are paused or that album is not the one playing, it fetches the list and hands it to
 * resetPlayList, which callers may also invoke directly. resetPlayList rebuilds the queue from the
 * new songs, keeps the current song when it is still in the list, and pauses again if playback had
 * been stopped.
 */
package com.tencent.wecarflow.newui.detailpage.music.funsong;

import android.text.TextUtils;

import taes.manager.TaesManager;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bizsdk.bean.FlowFunSongList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPush;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlowDetailFunSongHelper {

    private final String tag = "DetailsFunSongHelper";
    private final IQQMusicContract qqMusicContract;
    private IFlowPush.IFunSongListener funSongListener;
    private boolean updatePaused = false;

    /**
     * The JVM initialises the holder once, on the first getInstance call, so the instance and its
     * push listener registration are created only then.
     */
    private static class SingletonHolder {
        private final static FlowDetailFunSongHelper INSTANCE = new FlowDetailFunSongHelper();
    }

    public static FlowDetailFunSongHelper getInstance() {
        return FlowDetailFunSongHelper.SingletonHolder.INSTANCE;
    }

    /**
     * True only when both the playing album id and its source equal "qudiange"; a match on one
     * alone is not enough.
     */
    private boolean isFunSongPlaying() {
        String curAlbumId = PlayAlbumManager.getInstance().getAlbumId();
        String curAlbumFrom = PlayAlbumManager.getInstance().getAlbumFrom();
        return TextUtils.equals(curAlbumId, "qudiange")
                && TextUtils.equals(curAlbumFrom, "qudiange");
    }

    /**
     * Errors are ignored, so a failed fetch leaves the current queue as it is.
     */
    private void fetchFunSongList() {
        FlowMusicContent.getFunSongList(false).subscribe(
                new FlowConsumer<FlowFunSongList>() {
                    @Override
                    public void onSuccess(FlowFunSongList flowFunSongList) throws Exception {
                        resetPlayList(flowFunSongList);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException throwable) {
                        // do nothing
                    }
                }
        );
    }

    /**
     * Only the push-driven refresh checks this flag; direct calls to resetPlayList still run while
     * paused.
     */
    public void pauseUpdates() {
        updatePaused = true;
    }

    public void resumeUpdates() {
        updatePaused = false;
    }

    public void resetPlayList(FlowFunSongList funSongList) {
        // A missing or empty list returns before anything changes, so the current queue is never
        // replaced by nothing.
        if (funSongList.funSongList == null || funSongList.funSongList.size() <= 0) {
            LogUtils.warn(tag, "resetPlayList: songlist empty");
            return;
        }

        if (!isFunSongPlaying()) {
            LogUtils.info(tag, "resetPlayList: current playing is NOT funsong");
            return;
        }

        BaseMediaBean currentMediaBean = PlayListManager.getInstance().getCurrentMedia();
        PlayListIndexHelper indexHelper = new PlayListIndexHelper();
        indexHelper.setAlbumId("qudiange");
        indexHelper.setAlbumName(funSongList.title);

        indexHelper.setAlbumFrom("qudiange");
        indexHelper.setAlbumImage("");
        indexHelper.setAlbumType("music");
        // For a 5-song list, count and offset are both 5 with page size 0, describing the whole
        // list as one already-loaded page.
        indexHelper.setAlbumCount(funSongList.funSongList.size());
        indexHelper.setPageSize(0);
        indexHelper.setOffset(funSongList.funSongList.size());
        indexHelper.setSourceInfo("");

        List<BaseSongItemBean> beanList = com.tencent.wecarflow.bizsdk.utils.BeanConverter.flowMusicInfoListConverter(funSongList.funSongList);

        // Nothing is replaced when the current media is not a song item, including when it is
        // null.
        if (currentMediaBean instanceof BaseSongItemBean) {
            BaseSongItemBean songItemBeanCurrent = (BaseSongItemBean) currentMediaBean;
            // Captured before the queue swap so the state from before it can be restored below.
            boolean wasPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            // When the current song is in the new list, playback continues from it; otherwise the
            // new list is handed to playSongs.
            if (PlayListIndexHelper.indexOfSong(beanList, songItemBeanCurrent) != -1) {
                indexHelper.playSongsFrom(beanList, songItemBeanCurrent);
            } else {
                indexHelper.playSongs(beanList);
            }
            EventBus.getDefault().post(new PlayerHippyFragment.PageEvent("extraAction", "close_playlist"));

            // Playback that was not running is paused again after the queue is replaced.
            if (!wasPlaying) {
                FlowBizServiceProvider.getFlowPlayCtrl().pause();
            }
        }
    }

    private FlowDetailFunSongHelper() {
        funSongListener = new IFlowPush.IFunSongListener() {
            @Override
            public void onFunSongUpdate() {
                if (updatePaused) {
                    return;
                }
                if (!isFunSongPlaying()) {
                    return;
                }

                fetchFunSongList();
            }
        };

        qqMusicContract = TaesManager.getInstance().getApi(IQQMusicContract.class);
        FlowBizServiceProvider.getFlowPush().registerFunSongListener(funSongListener);
    }

}
