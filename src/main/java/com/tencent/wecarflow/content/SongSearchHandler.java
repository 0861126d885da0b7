/*
 * Handles the result of loading bound services before playing a song chosen from search. The bind
 * status becomes an error code, and an invalid login is handled as in BindResponseHandler: a
 * SongSearchLoginTask is queued when playback should wait for login and the app is in the
 * background, and otherwise login is forced with a SongSearchContinueCallback. With a valid login,
 * a non-empty songId is played directly by id. Otherwise a search runs and its results go to
 * SearchResultCallback. Every field is kept so the retry callbacks can rerun
 * clickSearchSongByNameItem with the same values.
 */
package com.tencent.wecarflow.content;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.TaskHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

class SongSearchHandler implements BindingManager.ServicesCallback {
        final ContentManager contentManager;
        final boolean playAfterLogin;
        final int index;
        /**
         * Not used in the search query below; it is only carried back to clickSearchSongByNameItem
         * on retry.
         */
        final String songName;
        final int sourceType;
        /**
         * Decides the branch: a non-empty id skips the search and plays directly, and a null or
         * empty id falls back to the search.
         */
        final String songId;

        SongSearchHandler(ContentManager contentManager, boolean playAfterLogin,
                int index, String songName,
                int sourceType, String songId) {
            this.contentManager = contentManager;
            this.playAfterLogin = playAfterLogin;
            this.index = index;
            this.songName = songName;
            this.sourceType = sourceType;
            this.songId = songId;
        }

        @Override
        public void onServicesLoaded(GetBindServiceV2Response serviceV2Response) {
            BaseResponseBean responseBean = new BaseResponseBean();
            // The error code from checkBindStatus is the only field set on this bean.
            responseBean.setErrcode(
                    contentManager.checkBindStatus(serviceV2Response, 0));
            // First check with the flag false; the flag-true call happens on the foreground path
            // below, or later inside SongSearchLoginTask.
            if (AccountProxy.getInstance()
                    .handleResponseInvalid(responseBean, false,
                            LoginFrom.LOGIN_CONTROLSDK)) {
                // 检测到登录无效，如需登录后播放且应用不在前台，则投递任务，登录后再播放
                if (playAfterLogin && !ActivityUtils.isAppForeground()) {
                    // The task keeps this handler and the response bean, so it can force login and
                    // retry the same item when it runs.
                    TaskHelper.getInstance().postTask(ContextHolder2.getContext(),
                            new SongSearchLoginTask(this,
                                    "登陆后播放搜索歌曲", responseBean));
                } else {
                    AccountProxy.getInstance()
                            .handleResponseInvalid(responseBean, true,
                                    LoginFrom.LOGIN_CONTROLSDK);
                    // After login, SongSearchContinueCallback calls clickSearchSongByNameItem
                    // again with this handler's values.
                    ForceLoginHelper.getInstance()
                            .handleAccountCode(responseBean.getErrcode(),
                                    new SongSearchContinueCallback(this));
                }
            } else {
                if (!TextUtils.isEmpty(songId)) {
                    // Uses the ContentManager singleton and not the contentManager field;
                    // sourceType and songId come from this handler, and the result goes to
                    // SongPlayResultCallback.
                    ContentManager.getInstance().playSongById("song",
                            index, songId, "", "",
                            -1, sourceType,
                            true,
                            null,
                            new SongPlayResultCallback(this));
                } else {
                    // The query is contentManager.searchKeyword, read at this moment, and not
                    // songName. It asks for the first page (offset 0) with 20 results.
                    OnlineRepository.getInstance()
                            .searchSongByName(
                                    AccountProxy.getInstance().getUserId(),
                                    contentManager.searchKeyword, 0, 20)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    contentManager.new SearchResultCallback(index),
                                    new SongSearchErrorHandler(this));
                }
            }
        }
    }
