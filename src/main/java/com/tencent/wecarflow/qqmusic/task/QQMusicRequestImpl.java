/*
 * Implements IQQMusicContract as a thin adapter over the MusicApiClient singleton. Each method
 * builds a RequestCallback that passes a success result straight to the caller's callback and
 * turns a ServerErrorMessage into that callback's error method. Every method except
 * requestSceneRadioList first reads the current user id from AccountProxy, so the id is taken
 * fresh on each call. Each returns the Disposable from MusicApiClient, which callers can use to
 * cancel. requestSceneRadioSongs is the only method that changes the result before handing it on.
 * The class holds no fields, so calls share no state here and may come in any order.
 */
package com.tencent.wecarflow.qqmusic.task;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.GetOrderedSongListResponse;
import com.tencent.wecarflow.bean.QQMusicCategory;
import com.tencent.wecarflow.bean.QQMusicPageData;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.GetSongListCateGoryResponse;
import com.tencent.wecarflow.response.GetSongListMetaResponse;
import com.tencent.wecarflow.response.GetSongListSquareResponse;
import com.tencent.wecarflow.response.MusicRadioTabDetailResponse;
import com.tencent.wecarflow.response.MusicRadioTabListResponse;
import com.tencent.wecarflow.response.QQMusicCategoryResponse;
import com.tencent.wecarflow.response.QQMusicFeedResponse;
import com.tencent.wecarflow.response.RankListResponseBean;
import com.tencent.wecarflow.response.RankSecondaryTabResponseBean;
import com.tencent.wecarflow.response.SceneRadioListResponse;
import com.tencent.wecarflow.response.SceneRadioSongsResponse;
import com.tencent.wecarflow.response.ServiceInfoResponse;
import com.tencent.wecarflow.response.SingerListResponse;
import com.tencent.wecarflow.response.SingerTypeResponse;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Most error paths call onRequestError(code, -1, errorMsg, false). requestSceneRadioList and
 * requestSingerList pass 0 as the second argument, and requestSceneRadioSongs passes its own
 * index. requestClassifyMusic and requestMusicFeedByPage use callback methods of their own.
 */
public class QQMusicRequestImpl implements IQQMusicContract {

    /**
     * Fetches service info for the current user and forwards the response unchanged.
     */
    @Override
    public io.reactivex.disposables.Disposable requestServiceInfo(ServiceInfoCallback callback) {
        LogUtils.info("QQMusicRequestImpl", "requestServiceInfo");
        // The user id is read once per call, so a login or account switch only affects requests
        // made after it.
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestServiceInfo(userId, new RequestCallback<ServiceInfoResponse>() {
            @Override
            public void onResult(ServiceInfoResponse resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                // The server code goes first. -1 stands in the second slot because this request
                // has no index or position to report, and false fills the last flag.
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });

    }

    /**
     * Loads the home page tabs for the current user; the result type is
     * BaseFetchPageTabResponseBean.
     */
    @Override
    public Disposable requestMainTabs(MainTabsCallback callback) {
        LogUtils.info("QQMusicRequestImpl", "requestMainTabs");
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestHomepageTab(userId, new RequestCallback<BaseFetchPageTabResponseBean>() {
            @Override
            public void onResult(BaseFetchPageTabResponseBean resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Loads the featured first page as QQMusicPageData and hands it on unchanged.
     */
    @Override
    public Disposable requestMusicFirstPage(PageDataLoadCallback callback) {
        LogUtils.info("QQMusicRequestImpl", "requestMusicFirstPage");
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestMusicFeaturedPage(userId, new RequestCallback<QQMusicPageData>() {
            @Override
            public void onResult(QQMusicPageData resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Loads the secondary tabs of the rank section for tabId. The user id is read inline, not kept
     * in a local.
     */
    @Override
    public Disposable requestRankSecondaryTab(String tabId, TabDataLoadCallback callback) {
        return MusicApiClient.getInstance().requestRankSecondaryTab(AccountProxy.getInstance().getUserId(), tabId,
                new RequestCallback<RankSecondaryTabResponseBean>() {
            @Override
            public void onResult(RankSecondaryTabResponseBean resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    @Override
    public Disposable requestRankSecondaryList(String topListId, int size, String period,
                                               RankListLoadCallback callback) {
        // Only the user id, topListId and period reach MusicApiClient.requestRankList; the result
        // goes to the callback unchanged.
        return MusicApiClient.getInstance().requestRankList(AccountProxy.getInstance().getUserId(), topListId, period,
                new RequestCallback<RankListResponseBean>() {
                    @Override
                    public void onResult(RankListResponseBean resultData) {
                        callback.onRequestSuccess(resultData);
                    }

                    @Override
                    public void onError(ServerErrorMessage errorMsg) {
                        callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
                    }
                });
    }

    /**
     * Requests the secondary category list. The category key is the fixed string "music".
     */
    @Override
    public Disposable requestClassifyMusic(CategoryLoadCallback callback) {
        LogUtils.info("QQMusicRequestImpl", "requestClassifyMusic: ");
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestSecondaryCategory(userId, "music", new RequestCallback<QQMusicCategoryResponse>() {
            @Override
            public void onResult(QQMusicCategoryResponse resultData) {
                callback.onCategoryRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                // Unlike most methods here, failure goes to onCategoryRequestFailed with only the
                // code and the message, and no index or flag.
                callback.onCategoryRequestFailed(errorMsg.getCode(), errorMsg);
            }
        });
    }

    /**
     * Requests one page of a category feed. offset and pageSize go to requestSecondaryTab as
     * given, and the method checks neither of them.
     */
    @Override
    public Disposable requestMusicFeedByPage(QQMusicCategory category, int offset, int pageSize, FeedLoadCallback callback) {
        LogUtils.info("QQMusicRequestImpl", "requestMusicFeedByPage: offset=" + offset);
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestSecondaryTab(userId, category, offset, pageSize, new RequestCallback<QQMusicFeedResponse>() {
            @Override
            public void onResult(QQMusicFeedResponse resultData) {
                // category and offset are echoed back in both success and failure. If requests for
                // offsets 0 and 20 are in flight together, each reply can then be matched to the
                // page that asked for it.
                callback.onRequestSuccess(category, offset, resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestFailed(category, offset, errorMsg.getCode(), errorMsg);
            }
        });
    }

    /**
     * Loads the radio tab list for tabId and forwards the response.
     */
    @Override
    public Disposable requestMusicRadioTabList(String tabId, MusicRadioTabListCallback callback) {
        return MusicApiClient.getInstance().requestMusicRadioTab(AccountProxy.getInstance().getUserId(), tabId, new RequestCallback<MusicRadioTabListResponse>() {
            @Override
            public void onResult(MusicRadioTabListResponse resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    @Override
    public Disposable requestMusicRadioTabDetail(String tabId, String detailId, MusicRadioTabDetailCallback callback) {
        // Loads one detail entry, detailId, under tabId, for the current user.
        return MusicApiClient.getInstance().requestMusicRadioTabDetail(AccountProxy.getInstance().getUserId(), tabId, detailId, new RequestCallback<MusicRadioTabDetailResponse>() {
            @Override
            public void onResult(MusicRadioTabDetailResponse resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Loads scene radios for the given scene list, with pageInfo as the paging token.
     */
    @Override
    public Disposable requestSceneRadioList(List<String> scene, String pageInfo, SceneRadioListCallback callback) {
        // No user id is sent here, unlike the other requests in this class.
        return MusicApiClient.getInstance().requestSceneRadioList(scene, pageInfo, new RequestCallback<SceneRadioListResponse>() {
            @Override
            public void onResult(@NonNull SceneRadioListResponse data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                // 0, not -1, fills the second error slot here.
                callback.onRequestError(errorMsg.getCode(), 0, errorMsg, false);
            }
        });
    }

    /**
     * Loads the songs of scene radio id, starting at index with paging token pageInfo. Each song
     * is tagged before the response is delivered.
     */
    @Override
    public Disposable requestSceneRadioSongs(String id, int index, String pageInfo, SceneRadioSongsCallback callback) {
        return MusicApiClient.getInstance().requestSceneRadioSongs(AccountProxy.getInstance().getUserId(), id, index, pageInfo, new RequestCallback<SceneRadioSongsResponse>() {
            @Override
            public void onResult(@NonNull SceneRadioSongsResponse data) {
                // data is marked @NonNull, but the song list inside it can still be null or empty;
                // both cases skip tagging and deliver data as it is.
                List<BaseSongItemBean> songList = data.getSongList();
                if (null != songList && !songList.isEmpty()) {
                    // Each song gets the type "scene_radio" and the radio id as its container id.
                    // For a reply with 3 songs from radio "r1", all 3 come out with type
                    // "scene_radio" and container "r1".
                    for (BaseMediaBean media : songList) {
                        media.setType("scene_radio");
                        media.setItemContainerId(id);
                    }
                }
                // The callback runs after the loop, so it only ever sees songs that are already
                // tagged.
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                // The requested index is echoed back so the caller knows which page failed.
                callback.onRequestError(errorMsg.getCode(), index, errorMsg, false);
            }
        });
    }

    /**
     * Loads the singer type filters for the current user.
     */
    @Override
    public Disposable requestSingerTypes(SingerTypeCallback callback) {
        return MusicApiClient.getInstance().requestSingerType(AccountProxy.getInstance().getUserId(), new RequestCallback<SingerTypeResponse>() {
            @Override
            public void onResult(@NonNull SingerTypeResponse data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Loads singers filtered by type, area and initial, passed through as given.
     */
    @Override
    public Disposable requestSingerList(String singerType, String area, String initial, SingerListCallback callback) {
        return MusicApiClient.getInstance().requestSingerList(AccountProxy.getInstance().getUserId(), singerType, area, initial, new RequestCallback<SingerListResponse>() {
            @Override
            public void onResult(@NonNull SingerListResponse data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                // Failure reports 0 in the second slot, like requestSceneRadioList.
                callback.onRequestError(errorMsg.getCode(), 0, errorMsg, false);
            }
        });
    }

    /**
     * Loads the user's ordered song list. The refresh flag is forwarded to MusicApiClient as
     * given.
     */
    @Override
    public Disposable getOrderedSongList(boolean refresh, GetOrderedSongListCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestOrderedSongList(userId, refresh, new RequestCallback<GetOrderedSongListResponse>() {
            @Override
            public void onResult(@NonNull GetOrderedSongListResponse data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Asks the server to clear the ordered song list. The reply is a plain BaseResponseBean,
     * forwarded through BaseResponseCallback.
     */
    @Override
    public Disposable clearOrderedSongList(BaseResponseCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestClearOrderedSongList(userId, new RequestCallback<BaseResponseBean>() {
            @Override
            public void onResult(@NonNull BaseResponseBean data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Asks the server to build a playlist from the ordered songs, sharing the callback type of
     * clearOrderedSongList.
     */
    @Override
    public Disposable generateOrderedSongList(BaseResponseCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
        return MusicApiClient.getInstance().requestGeneratePlaylistByOrderedSong(userId, new RequestCallback<BaseResponseBean>() {
            @Override
            public void onResult(@NonNull BaseResponseBean data) {
                callback.onRequestSuccess(data);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Loads song-list categories under subCategoryId.
     */
    @Override
    public Disposable requestSongCategory(String subCategoryId, SongCategoryLoadCallback callback) {
        return MusicApiClient.getInstance().requestSongListCategory(AccountProxy.getInstance().getUserId(), subCategoryId, new RequestCallback<GetSongListCateGoryResponse>() {
            @Override
            public void onResult(GetSongListCateGoryResponse resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    @Override
    public Disposable requestSongListSquare(String subCategoryId, int index, int size, String sort,
            SongListSquareLoadCallback callback) {
        // Loads one page of the song-list square. subCategoryId, index, size and sort are passed
        // on as given.
        return MusicApiClient.getInstance()
                .requestSongListSquare(AccountProxy.getInstance().getUserId(), subCategoryId, index, size, sort, new RequestCallback<GetSongListSquareResponse>() {
                    @Override
                    public void onResult(GetSongListSquareResponse resultData) {
                        callback.onRequestSuccess(resultData);
                    }

                    @Override
                    public void onError(ServerErrorMessage errorMsg) {
                        callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
                    }
                });
    }

    @Override
    public Disposable requestSongListMeta(String cateId, int page, int pageSize, String sort,
            SongListMetaLoadCallback callback) {
        // Loads song-list metadata for cateId. page, pageSize and sort go to requestSongListMeta
        // as given.
        return MusicApiClient.getInstance().requestSongListMeta(AccountProxy.getInstance().getUserId(),
                cateId, page, pageSize, sort, new RequestCallback<GetSongListMetaResponse>() {
            @Override
            public void onResult(GetSongListMetaResponse resultData) {
                callback.onRequestSuccess(resultData);
            }

            @Override
            public void onError(ServerErrorMessage errorMsg) {
                callback.onRequestError(errorMsg.getCode(), -1, errorMsg, false);
            }
        });
    }

    /**
     * Returns null, so any caller reading the version from this implementation must handle null.
     */
    @Override
    public String getVersion() {
        return null;
    }
}
