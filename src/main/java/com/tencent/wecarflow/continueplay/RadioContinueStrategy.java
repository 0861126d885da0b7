/*
 * Resumes a radio album at the program last played. continuePlay hands the list to
 * loadRadioDetail, which reads the stored album record of the first item's container id for its
 * sourceInfo. loadAndPlay then fetches the last-play info (index, program id, progress, total),
 * and playRadio loads the page holding that index and starts playback at the matching program.
 * After each asynchronous reply a hasNewPlay check abandons the chain with code 20015 if other
 * playback has begun meanwhile. StateListener gets stage 1 on loading, 3 on the page request and 4
 * with the outcome.
 */
package com.tencent.wecarflow.continueplay;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

import taes.manager.TaesManager;

public class RadioContinueStrategy extends ContinueStrategy {


    /**
     * Package-private and re-entrant: the account-verification retry calls it again with the same
     * arguments. The album's sort order is read per user from ListSortManager, so the last-play
     * query uses the stored order.
     */
    void loadAndPlay(List<BaseMediaBean> mediaList, String sourceInfo, final ResultCallback<Void> callback, StateListener stateListener) {
        stateListener.updateState(1, true);
        BaseMediaBean media = mediaList.get(0);
        final String albumId = media.getItemContainerId();
        LogUtils.info("RadioContinueStrategy", "loadAndPlay album id " + media.getItemContainerId());

        // The details API is looked up from TaesManager by its interface type.
        IDetailsContract iDetailsContract = TaesManager.getInstance().getApi(IDetailsContract.class);
        String albumSort = ListSortManager.getInstance().getAlbumSort(AccountProxy.getInstance().getUserId(), media.getItemContainerId());
        iDetailsContract.requestProgramListInfo(media.getItemContainerId(), albumSort, sourceInfo,
                new RequestCallback<LastPlayInfoResponseBean>() {
                    @Override
                    public void onResult(@NonNull LastPlayInfoResponseBean body) {
                        // Checked on arrival because the request is asynchronous; without it a
                        // newer playback would be replaced by this resume.
                        if (hasNewPlay()) {
                            LogUtils.warn("RadioContinueStrategy", "onError has new play!");
                            callback.onFailure(20015, "has new play");
                            stateListener.updateState(4, false);
                            return;
                        }
                        playRadio(albumId, sourceInfo, body, callback, stateListener);
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage error) {
                        if (hasNewPlay()) {
                            LogUtils.warn("RadioContinueStrategy", "onError has new play!");
                            callback.onFailure(20015, "has new play");
                            stateListener.updateState(4, false);
                            return;
                        }

                        LogUtils.error("RadioContinueStrategy", "onerror : " + error.getMsg());
                        // retry loading once the account has been verified
                        if (verifyAccountStatus(toResponseBean(error), callback, () -> {
                            loadAndPlay(mediaList, sourceInfo, callback, stateListener);
                            return null;
                        }, LoginFrom.LOGIN_QQ_MUSIC)) {
                            LogUtils.info("RadioContinueStrategy", "verifySdkAccountStatus is true");
                            stateListener.updateState(4, false);
                            return;
                        }
                        callback.onFailure(error.getCode(), error.getToastMsg());
                        stateListener.updateState(4, false);
                    }
                });
    }

    /**
     * Fetches the page that contains the last-played program and starts playback there; lastbean
     * carries the last-play info from loadAndPlay.
     */
    private void playRadio(String loadShowId, String sourceInfo, LastPlayInfoResponseBean lastbean, final ResultCallback<Void> callback,
                           final StateListener stateListener) {
        LogUtils.info("RadioContinueStrategy", "playRadio loadShowList id: [" + loadShowId + ", lastbean = " + lastbean + "]");
        stateListener.updateState(3, true);
        // pageSize first holds last_play_index, and one is subtracted before
        // PlayListIndexHelper.roundDownTo20. The same rounded value is later set as the helper's
        // page size and offset, which keeps the helper aligned with the page requested here.
        int pageSize = lastbean.getLast_play_index();
        pageSize = PlayListIndexHelper.roundDownTo20(pageSize - 1);
        String sort = ListSortManager.getInstance().getAlbumSort(AccountProxy.getInstance().getUserId(), loadShowId);

        TaesManager.getInstance().getApi(IDetailsContract.class).requestProgramListDetail(loadShowId, sourceInfo,
                pageSize, lastbean.getTotal(), 0,
                sort, false, new IDetailsContract.DetailsCallback<RadioProgramResponseBean>() {
                    @Override
                    public void onLoadSuccess(RadioProgramResponseBean bean, int noMorePageFlag) {
                        LogUtils.info("RadioContinueStrategy", "playRadio, onLoadSuccess: bean = " + bean + "  orientation = " + noMorePageFlag);
                        if (hasNewPlay()) {
                            LogUtils.warn("RadioContinueStrategy", "has new play!");
                            callback.onFailure(20015, "has new play");
                            stateListener.updateState(4, false);
                            return;
                        }
                        // A reply is usable only with a non-null bean, isSuccess and a non-null
                        // show list; anything else is reported as 20002.
                        if (bean != null && bean.isSuccess() && bean.getShowList() != null) {
                            LogUtils.info("RadioContinueStrategy", "playRadio accept success");
                            int index = 0;
                            // The helper is filled with the album's id, title, source, cover,
                            // type, total, sourceInfo, returned sort and the same paging as the
                            // request before it starts playback.
                            PlayListIndexHelper helper = new PlayListIndexHelper();
                            helper.setPlayAlbumId(loadShowId);
                            helper.setAlbumName(bean.getTitle());
                            helper.setAlbumFrom(bean.getFrom());
                            helper.setAlbumImage(bean.getCover());
                            helper.setAlbumType("radio");
                            helper.setAlbumCount(bean.getTotal());
                            helper.setSourceInfo(sourceInfo);
                            helper.setSort(bean.getSort());
                            helper.setPageSize(PlayListIndexHelper.roundDownTo20(lastbean.getLast_play_index() - 1));
                            helper.setOffset(PlayListIndexHelper.roundDownTo20(lastbean.getLast_play_index() - 1));
                            // Show ids are compared as strings against last_play_res_id, and the
                            // loop stops at the first match, so index is a position within this
                            // page. A saved progress of 0 leaves the show's own last position
                            // untouched.
                            for (AlbumProgramBean temp : bean.getShowList()) {
                                if (lastbean.getLast_play_res_id().equals(String.valueOf(temp.getShowId()))) {
                                    if (lastbean.getLast_play_res_progress() != 0) {
                                        temp.setLastPosition(lastbean.getLast_play_res_progress());
                                    }
                                    break;
                                }
                                index++;
                            }
                            // The resume flag is set before playback starts.
                            SourceInfoStorage.getInstance().setFromPlayLast(true);
                            LogUtils.info("RadioContinueStrategy", "playRadio is auto play: " + callback.autoPlay());
                            helper.playRadioFeedAt(bean.getShowList(), index, callback.autoPlay());
                            callback.onSuccess(null);
                            stateListener.updateState(4, true);
                            LogUtils.info("RadioContinueStrategy", "playRadio accept success finish");
                        } else {
                            LogUtils.info("RadioContinueStrategy", "playRadio accept failed");
                            callback.onFailure(20002, "AudioBook Detail Error");
                            stateListener.updateState(4, false);
                        }
                    }

                    // Request failures pass the error code through; the message is the server
                    // text, or "onLoadFailed" when no error object is supplied.
                    @Override
                    public void onRequestError(int errCode, int msgId,
                                               ServerErrorMessage error, boolean showToast) {
                        if (error == null) {
                            callback.onFailure(errCode, "onLoadFailed");
                        } else {
                            callback.onFailure(errCode, error.getMsg());
                        }

                        stateListener.updateState(4, false);
                    }

                    // Marks this load as not started by the user.
                    @Override
                    public boolean isByUser() {
                        return false;
                    }
                });
    }

    /**
     * Looks up the stored album record only for its sourceInfo. A failed lookup is not fatal:
     * loading continues with an empty sourceInfo. Stage 1 is reported here and again in
     * loadAndPlay.
     */
    private void loadRadioDetail(final List<BaseMediaBean> mediaList, final ResultCallback<Void> callback, final StateListener stateListener) {
        stateListener.updateState(1, true);
        String id = mediaList.get(0).getItemContainerId();
        AlbumRecordManager.getInstance().getAlbumById(id, "radio", new ResultCallback<BaseAlbumBean>() {
            @Override
            public void onSuccess(BaseAlbumBean bean) {
                loadAndPlay(mediaList, bean.getSourceInfo(), callback, stateListener);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                loadAndPlay(mediaList, "", callback, stateListener);
            }

            @Override
            public boolean autoLogin() {
                return false;
            }

            @Override
            public boolean autoPlay() {
                return false;
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int errCode, int loginFrom) {
                return false;
            }
        });
    }

    /**
     * Only the first item's container id identifies the album, so the list must be non-empty.
     */
    public void continuePlay(List<BaseMediaBean> list, ResultCallback<Void> callback, StateListener stateListener) {
        LogUtils.info("RadioContinueStrategy", "continuePlay with media");
        loadRadioDetail(list, callback, stateListener);
    }
}
