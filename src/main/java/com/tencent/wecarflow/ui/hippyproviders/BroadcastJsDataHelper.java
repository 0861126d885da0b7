/*
 * Keeps a list of broadcast channels for a mini player and steps playback to the channel after the
 * one now playing. loadBroadcasts fills feedItems in one of two ways: asynchronously through
 * SecondPageCallback when a broadcast id is known, or at once from BroadcastChannelManager's
 * cached list. hasNext finds the current album in that list and records its position in
 * currentIndex, which playNext then advances and hands to the quick-play service. loadAndPlay
 * separately fetches today's schedule only to refresh a channel's like state, and release disposes
 * any pending list request and empties the list.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.utils.LogUtils;
import taes.manager.TaesManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BroadcastJsDataHelper {
    /**
     * Package-visible because SecondPageCallback replaces it with the server's list, and
     * loadBroadcasts may replace it with the manager's list, so the object held here is not always
     * the one created with the instance.
     */
    List<BroadcastFeedItem> feedItems = new ArrayList();
    /**
     * Stays -1 until hasNext finds the current album; playNext reads it only right after hasNext
     * has refreshed it.
     */
    private int currentIndex = -1;
    private IBroadcastContractV3 broadcastContract = TaesManager.getInstance().getApi(IBroadcastContractV3.class);
    private Disposable request;
    private String broadcastId;
    private String regionCode;
    private ProvinceInfo province;

    /**
     * True only while broadcast media is playing and the current album's id matches an entry that
     * is not the last one. Ids are compared as text after String.valueOf. With three items, a
     * match at index 1 gives true, while a match at index 2 or no match gives false. If several
     * items match, the last match wins.
     */
    public boolean hasNext() {
        boolean isBroadcast = PlayListManager.getInstance().getCurrentMedia() instanceof BroadcastMediaBean;

        if (!isBroadcast) {
            return false;
        }

        BaseAlbumBean currentAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();

        if (feedItems == null || currentAlbumBean == null) {
            return false;
        }

        int targetIndex = -1;

        for (int index = 0; index < feedItems.size(); ++index) {
            if (String.valueOf((feedItems.get(index)).getId()).equals(currentAlbumBean.getAlbumId())) {
                currentIndex = index;
                targetIndex = index;
            }
        }

        // Requiring targetIndex below size - 1 keeps currentIndex + 1 a valid index for playNext.
        if (targetIndex >= 0 && targetIndex < feedItems.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    public void release() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        request = null;
        // An emptied list makes hasNext return false until a new load fills it.
        feedItems.clear();
        broadcastContract = null;
    }

    /**
     * hasNext runs first because it refreshes currentIndex from the current album; the
     * pre-increment then picks the following channel. The item is copied into a QuickPlayFeedItem
     * typed "broadcast" with an empty subtype, and QuickPlayLogger only logs the outcome.
     */
    public void playNext() {
        if (!hasNext()) {
            return;
        }
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        BroadcastFeedItem broadcastFeedItem = this.feedItems.get(++this.currentIndex);
        item.setId(String.valueOf(broadcastFeedItem.getId()));
        item.setImageUrl(broadcastFeedItem.getCoverLarge());
        item.setTitle(broadcastFeedItem.getName());
        item.setType("broadcast");
        item.setSubType("");
        item.setSourceInfo(broadcastFeedItem.getSourceInfo());
        item.setFrom(broadcastFeedItem.getFrom());
        TaesManager.getInstance().getApi(IQuickPlayContract.class).quickPlay(item, new QuickPlayLogger());
    }


    public void loadBroadcasts(LoadCallback loadCallback) {
        feedItems.clear();
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
        // The channel id, region code and province are read from the manager only while
        // broadcastId is empty; once set, later loads reuse them.
        if (TextUtils.isEmpty(broadcastId)) {
            broadcastId = BroadcastChannelManager.getInstance().loadModuleType();
            regionCode = BroadcastChannelManager.getInstance().loadModuleSubType();
            this.province = BroadcastChannelManager.getInstance().loadProvinceInfo();
        }

        if (!TextUtils.isEmpty(broadcastId)) {
            String sourceInfo = PlayAlbumManager.getInstance().getSourceInfo();
            // On this path the list and the success or error notice arrive later through
            // SecondPageCallback, which writes feedItems and calls loadCallback.
            request = broadcastContract.getBroadcastAll(broadcastId, regionCode, province, 0, 1,
                sourceInfo, new SecondPageCallback(this, loadCallback));
        } else {
            // When no channel id is known, the manager's cached list is used as is. If that list
            // is null, a one-item list is built from the current album, or holds a bare
            // BroadcastFeedItem when there is no album or its id is empty.
            List<BroadcastFeedItem> channelItems = BroadcastChannelManager.getInstance().loadBroadcastList();
            if (channelItems == null) {
                BaseAlbumBean currentAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                BroadcastFeedItem feedItem = new BroadcastFeedItem();
                if (currentAlbumBean != null && !TextUtils.isEmpty(currentAlbumBean.getAlbumId())) {
                    feedItem.setName(currentAlbumBean.getAlbumName());
                    try {
                        // setId may throw; the failure is only logged
                        feedItem.setId(currentAlbumBean.getAlbumId());
                    } catch (Throwable e) {

                        LogUtils.error("MinibarJsDataBroadcastHelper", e.getMessage());
                    }
                    feedItem.setSourceInfo(currentAlbumBean.getSourceInfo());

                    feedItem.setFrom(currentAlbumBean.getAlbumFrom());
                    feedItem.setCoverSmall(currentAlbumBean.getAlbumImage());



                    feedItem.setSourceInfo(currentAlbumBean.getSourceInfo());
                }
                channelItems = new ArrayList<>();
                channelItems.add(feedItem);
            }
            feedItems = channelItems;
            BroadcastChannelManager.getInstance().cacheChannelList(feedItems);
            // On this path onSuccess runs before loadBroadcasts returns.
            if (null != loadCallback) {
                loadCallback.onSuccess();
            }
            return;
        }
    }

    /**
     * Requests today's schedule for contentId on the fixed request pool and handles the reply on
     * the main thread. Only the subscribe status is used: a status of 1 marks the content liked
     * and notifies listeners, and a null, failed or program-less reply changes nothing.
     */
    public void loadAndPlay(String contentId) {
        OnlineRepository.getInstance().getBroadcastProgramList(contentId, "schedule"
                , "today", SourceInfoStorage.getInstance().getLastPlaySourceInfo())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BroadcastProgramListResponse>() {
                    @Override
                    public void accept(BroadcastProgramListResponse response) throws Exception {
                        LogUtils.info("MinibarJsDataBroadcastHelper", "loadAndPlay accept response: " + response);
                        if (response == null || !response.isSuccess() || response.getProgramList() == null) {
                            return;
                        }
                        LikeManager.getInstance().setLikeStates(contentId, response.getSubscribeStatus() == 1);
                        LikeManager.getInstance().notifyLikeStatusChanged(contentId, response.getSubscribeStatus() == 1);
                    }
                });
    }

    /**
     * onError is raised only by SecondPageCallback when the list request fails.
     */
    public interface LoadCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Receives the result of playNext's quick-play request and only logs it.
     */
    static class QuickPlayLogger implements IQuickPlayContract.QuickPlayCallback {
        QuickPlayLogger() {
        }

        @Override
        public void onPlaySuccess(QuickPlayFeedItem bean) {
            LogUtils.info("MinibarJsDataBroadcastHelper", "next broadcast ok");
        }

        @Override
        public void onPlayFailed(QuickPlayFeedItem bean, int errorCode, ServerErrorMessage error) {
            LogUtils.info("MinibarJsDataBroadcastHelper", "next broadcast failed:" + error + " ,code: " + errorCode);
        }
    }

}
