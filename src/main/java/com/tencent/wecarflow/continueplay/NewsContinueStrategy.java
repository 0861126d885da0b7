/*
 * Resumes news playback for a continue-play request, preferring the news tab the user last
 * listened to and falling back to general recommended news. continuePlay passes the first item's
 * container id and, for a NewsMediaBean, its tag to loadFirstPageTab, which finds the first-page
 * tab whose title equals that tag. fetchSecondDetail then loads that tab's news, and
 * playSecondDetail plays it under an album rebuilt from the stored record. An empty tag, an
 * unmatched tab, a request error, an empty news list or a failed record lookup each divert to
 * playTypeNewsRecommend, which fetches recommended news and plays it through playNewsList. The
 * caller learns the outcome through its ResultCallback and sees progress through StateListener
 * stages 3 and 4.
 */
package com.tencent.wecarflow.continueplay;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.NewsTab;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.GetNewsFirstPageTabResponse;
import com.tencent.wecarflow.response.TypeNewsResponseBean;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class NewsContinueStrategy extends ContinueStrategy {

    /**
     * Requests the tab's second-level news with the user id, the tab title and the tab's
     * sourceInfo. A non-empty list is played under the tab's id, while an error or an empty list
     * drops to the recommendation path, so this method never calls the caller's callback directly.
     */
    private void fetchSecondDetail(NewsTab info, final ResultCallback<Void> callback, final StateListener stateListener, final String itemContainerId) {
        OnlineRepository.getInstance().findNewsSecondDetailV2(AccountProxy.getInstance().getUserId()
                , info.getTitle(), info.getSourceInfo(), new RequestCallback<NewsSecondDetailResponseBean>() {
                    @Override
                    public void onError(@NonNull ServerErrorMessage e) {
                        playTypeNewsRecommend(callback, stateListener, itemContainerId);
                    }

                    @Override
                    public void onResult(@NonNull NewsSecondDetailResponseBean body) {

                        // The null test comes first so that an absent list takes the fallback
                        // instead of throwing on isEmpty.
                        if (body.getNewslist() != null && !body.getNewslist().isEmpty()) {
                            // The resume flag is set before playSecondDetail runs, so it stays set
                            // even if the album lookup there fails and the recommendation path
                            // takes over.
                            SourceInfoStorage.getInstance().setFromPlayLast(true);
                            playSecondDetail(info.getId(), body, callback, stateListener, itemContainerId);
                        } else {
                            playTypeNewsRecommend(callback, stateListener, itemContainerId);
                        }
                    }
                });
    }


    /**
     * Resolves the saved tag to a first-page tab. Non-news media arrive with an empty tag, which
     * goes straight to the recommendation path without a tab request.
     */
    @SuppressLint("CheckResult")
    private void loadFirstPageTab(final ResultCallback<Void> callback, final StateListener stateListener, final String itemContainerId, final String detailTabName) {
        // Stage 3 is reported before any branch, so the listener sees it even when no tab request
        // is made.
        stateListener.updateState(3, true);
        if (TextUtils.isEmpty(detailTabName)) {
            playTypeNewsRecommend(callback, stateListener, itemContainerId);
        } else {
            OnlineRepository.getInstance().getNewsFirstPageTab(AccountProxy.getInstance().getUserId(), new RequestCallback<GetNewsFirstPageTabResponse>() {
                @Override
                public void onResult(@NonNull GetNewsFirstPageTabResponse response) {
                    boolean isExist = false;
                    // Titles are matched exactly and case-sensitively (compareTo == 0). Only the
                    // first matching tab is fetched, and isExist keeps a match from also
                    // triggering the fallback.
                    for (NewsTab item : response.getNewsTabList()) {
                        if (item.getTitle().compareTo(detailTabName) == 0) {
                            isExist = true;
                            fetchSecondDetail(item, callback, stateListener, itemContainerId);
                            break;
                        }
                    }
                    if (!isExist) {
                        playTypeNewsRecommend(callback, stateListener, itemContainerId);
                    }

                }

                @Override
                public void onError(@NonNull ServerErrorMessage e) {
                    // A failed tab request is only logged; the caller still gets its result from
                    // the recommendation path.
                    LogUtils.info("NewsContinueStrategy", "get news first page data error: " + e.getMsg());
                    playTypeNewsRecommend(callback, stateListener, itemContainerId);
                }
            });
        }
    }

    /**
     * Final fallback of the chain; the recommendation is requested with two empty string arguments
     * after the user id.
     */
    @SuppressLint("CheckResult")
    private void playTypeNewsRecommend(final ResultCallback<Void> callback, final StateListener stateListener, final String itemContainerId) {
        // request on the fixed thread pool, deliver results on the main thread
        OnlineRepository.getInstance().getTypeNewsRecommend(AccountProxy.getInstance().getUserId(), "", "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            // Stage 4 is reported as true whenever a response arrives, even when
                            // its list turns out to be empty.
                            stateListener.updateState(4, true);
                            // An empty recommendation list ends the chain with code 20002, as
                            // there is nothing left to play.
                            if (response.getNewslist().isEmpty()) {
                                callback.onFailure(20002, "No News List");
                            } else {
                                SourceInfoStorage.getInstance().setFromPlayLast(true);
                                playNewsList(itemContainerId, response, callback);
                            }
                        }
                        , error -> {
                            stateListener.updateState(4, false);
                            // The throwable is mapped by NetworkErrorCode to a code and a
                            // user-facing toast text, which the caller receives.
                            ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(error);
                            callback.onFailure(errorMessage.getCode(), errorMessage.getToastMsg());
                        });
    }

    /**
     * Plays the recommended list under a news album. The stored "news" album record is read only
     * to reuse its sourceInfo and uiType. If that lookup fails, playback still goes ahead with an
     * empty sourceInfo and uiType 40111, so both branches end in onSuccess unless a newer playback
     * has started.
     */
    private void playNewsList(String itemContainerId, TypeNewsResponseBean response, final ResultCallback<Void> callback) {
        AlbumRecordManager.getInstance().getAlbumByType("news", new ResultCallback<BaseAlbumBean>() {
            @Override
            public void onSuccess(BaseAlbumBean bean) {
                // Another playback may have begun while the requests were in flight; in that case
                // this one stops with code 20015 instead of replacing it.
                if (hasNewPlay()) {
                    LogUtils.warn("NewsContinueStrategy", "has new play!");
                    callback.onFailure(20015, "has new play");
                    return;
                }
                // The album id is the item's container id, and the name, source and image are left
                // null.
                BaseAlbumBean album = AlbumBeanConverter.createAlbumBeanSimple(itemContainerId, null, null, null, "news", bean.getSourceInfo());
                album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
                album.setUiType(bean.getUiType());
                PlayAlbumManager.getInstance().setAlbum(album);
                // Mode 2 and the "news" tag are set on RecommendManager before playNewsWithFlag,
                // which gets the response's news for this container id and the caller's autoPlay
                // choice.
                RecommendManager.getInstance().setMode(2);
                RecommendManager.getInstance().recommendByTags("news", "");
                RecommendManager.getInstance().playNewsWithFlag(response.getNewsList(itemContainerId), false, callback.autoPlay());
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (hasNewPlay()) {
                    LogUtils.warn("NewsContinueStrategy", "has new play!");
                    callback.onFailure(20015, "has new play");
                    return;
                }
                BaseAlbumBean album = AlbumBeanConverter.createAlbumBeanSimple(itemContainerId, null, null, null, "news", "");
                album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
                album.setUiType(40111);
                PlayAlbumManager.getInstance().setAlbum(album);
                RecommendManager.getInstance().setMode(2);
                RecommendManager.getInstance().recommendByTags("news", "");
                RecommendManager.getInstance().playNewsWithFlag(response.getNewsList(itemContainerId), false, callback.autoPlay());
                callback.onSuccess(null);
            }

            // This lookup callback answers false to autoLogin, autoPlay and
            // shouldSdkPlayAfterLogin; playback is started explicitly from onSuccess and onFailure
            // instead.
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
     * Plays the tab's news under an album rebuilt from the record stored for the tab id, keeping
     * its name, source, image and sourceInfo. Unlike playNewsList, a failed record lookup does not
     * play anyway; it restarts the recommendation path, which makes its own new-play check.
     */
    private void playSecondDetail(String itemId, NewsSecondDetailResponseBean detailResponseBean, final ResultCallback<Void> callback, final StateListener stateListener, final String itemContainerId) {
        AlbumRecordManager.getInstance().getAlbumById(itemId, "news", new ResultCallback<BaseAlbumBean>() {
            @Override
            public void onSuccess(BaseAlbumBean bean) {
                if (hasNewPlay()) {
                    LogUtils.warn("NewsContinueStrategy", "has new play!");
                    callback.onFailure(20015, "has new play");
                    return;
                }
                BaseAlbumBean album = AlbumBeanConverter.createAlbumBeanSimple(itemId, bean.getAlbumName(), bean.getAlbumFrom(), bean.getAlbumImage(), "news", bean.getSourceInfo());
                album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
                PlayAlbumManager.getInstance().setAlbum(album);
                RecommendManager.getInstance().setMode(2);
                RecommendManager.getInstance().recommendByTags("news", "");
                // BeanUtils converts the detail response's news into the feed items that
                // RecommendManager plays.
                RecommendManager.getInstance().playNewsWithFlag(BeanUtils.convertNewsFeedList(detailResponseBean.getNewslist()), false, callback.autoPlay());
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                playTypeNewsRecommend(callback, stateListener, itemContainerId);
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
     * Only the first item is used, so the list must be non-empty; a first item that is not a
     * NewsMediaBean gives an empty tag and so the recommendation path.
     */
    public void continuePlay(List<BaseMediaBean> list, ResultCallback<Void> callback, StateListener stateListener) {
        LogUtils.info("NewsContinueStrategy", "continuePlay with media");
        loadFirstPageTab(callback, stateListener, list.get(0).getItemContainerId(), list.get(0) instanceof NewsMediaBean ? ((NewsMediaBean) list.get(0)).getTag() : "");
    }
}
