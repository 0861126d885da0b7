/*
 * Turns the song-list response that RecommendPresenter.playRecSong requests for a recommend module
 * into playback. The constructor captures the module and play options. onResult picks a branch by
 * the module's ui type: it either hands the filtered songs to presenter.playAlbum or loads the
 * news list into the shared playback managers. Empty results go to the view through the
 * presenter's weak view reference. onError reports the failure and, when the account check asks
 * for login, schedules a FirstPageRetryAction that reruns playRecSong with the same event.
 */
package com.tencent.wecarflow.ui.action;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.RecPageModuleBaseInfo;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recpage.RecommendView;
import com.tencent.wecarflow.response.FirstPageDetailResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class FirstPageCallback implements RequestCallback<FirstPageDetailResponse> {

   final RecommendPresenter presenter;
   final RecPageModuleBaseInfo info;
   /**
    * Index into the fetched list to start from; playRecSong maps -1 to 0 before constructing this
    * callback, so it is never -1 here.
    */
   final int index;
   final boolean openPlayer;
   final String playerType;
   /**
    * Original user event, kept so a retry after login can replay the whole request.
    */
   final HippyUserEvent event;

    FirstPageCallback(RecommendPresenter presenter, RecPageModuleBaseInfo moduleInfo, int playIndex, boolean openPlayer, String playerType, HippyUserEvent userEvent) {
        this.presenter = presenter;
        this.info = moduleInfo;
        this.index = playIndex;
        this.openPlayer = openPlayer;
        this.playerType = playerType;
        this.event = userEvent;
    }

    @Override
    public void onResult(@NonNull FirstPageDetailResponse data) {
        RecommendView view = presenter.viewRef.get();
        // Any ui type other than the two handled below leaves the response unused and calls
        // nothing on the view.
        if (info.getUiType() == 10111) {
            List<BaseSongItemBean> songs = data.getSongList();
            if (songs == null || songs.isEmpty()) {
                if (view != null) {
                    view.onRequestError(new ServerErrorMessage(2, ""));
                }
                return;
            }
            // Filtering can remove every song even when the server sent some. For example, 5 songs
            // that are all unplayable give an empty list, which is reported with a different code
            // than an empty response.
            songs = BeanUtils.filterTryUnplayableMusic(data.getSongList());
            if (songs.isEmpty()) {
                if (view != null) {
                    view.onRequestError(new ServerErrorMessage(32001, ""));
                }
                return;
            }
            // Passing the ui type as albumFrom lets tryResumeCurrentAlbum recognise this album
            // later, by comparing albumFrom with the module's ui type as text.
            presenter.playAlbum(info, data.getTotal(), index, openPlayer, playerType, String.valueOf(info.getUiType()), songs);
        }  else if (info.getUiType() == 40111) {
            List<NewsItemBean> newsList = data.getNewsList();
            if (newsList == null || newsList.isEmpty()) {
                if (view != null) {
                    view.onRequestError(new ServerErrorMessage(2, ""));
                }
                return;
            }
            RecommendManager.getInstance().setMode(2);
            RecommendManager.getInstance().recommendByTags("news");
            BaseAlbumBean album = new BaseAlbumBean();
            album.setAlbumId(info.getModuleId());
            album.setAlbumType("news");
            album.setAlbumImage(info.getModuleImage());
            album.setAlbumName(info.getModuleTitle());
            album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
            album.setUiType(info.getUiType());
            album.setSourceInfo(info.getSourceInfo());
            // The album is set first, and the index is applied only after playNews has been given
            // the converted news list.
            PlayAlbumManager.getInstance().setAlbum(album);
            RecommendManager.getInstance().playNews(BeanUtils.convertNewsFeedList(data.getNewsList()),false);
            PlayListManager.getInstance().playIndex(index);
            if (view != null) {
                view.onAlbumPlayStarted(openPlayer, playerType);
            }
        }
    }


    @Override
    public void onError(@NonNull ServerErrorMessage err) {
        RecommendView view = presenter.viewRef.get();
        if (view != null) {
            view.onRequestError(err);
        }
        // Login is forced only when handleAccountInvalid returns true for this error code and
        // service id.
        if (!AccountProxy.getInstance().handleAccountInvalid(err.getCode(), err.getServiceId(), true,
                LoginFrom.LOGIN_QQ_MUSIC)) {
            //不需要弹窗登录时隐藏loading
            EventBus.getDefault().post("hide_loading");
            return;
        }
        ForceLoginHelper.getInstance().handleAccountCode(err.getCode(), new FirstPageRetryAction(FirstPageCallback.this));
    }
}
