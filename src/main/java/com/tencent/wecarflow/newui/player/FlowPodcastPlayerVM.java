/*
 * Extends the music player view model for podcast and audiobook playback. It reacts to failures
 * when the play list pages forward or back, and it toggles the favorite state of the album behind
 * the playing item. The constructor registers a page-error listener with the PlayListManager
 * singleton, and onCleared unregisters that same instance, so the listener lives only as long as
 * the view model. changeLike reads the current media and album from the media-play service and
 * picks a podcast or book favorite call by the item's type. On success it shows a toast and posts
 * a pair to likeStateLiveData; on failure it gives the inherited handleError a retry that runs
 * changeLike again.
 */
package com.tencent.wecarflow.newui.player;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播客管理
 */
public class FlowPodcastPlayerVM extends FlowMusicPlayerVM {
    /**
     * Held in a final field so that the removal call in onCleared receives the exact object that
     * the constructor added.
     */
    private final PlayListManager.PageErrorListener errorListener =
            new PlayListManager.PageErrorListener() {
                @Override
                public void onPreError(ServerErrorMessage msg) {
                    // Stops playback when the remaining time (duration minus progress) is below
                    // 2000, in the units the play control reports. For example, duration 180000
                    // and progress 179000 leave 1000, so playback stops; progress 170000 leaves
                    // 10000, and playback continues. This check runs before any toast, even when
                    // msg is null.
                    if ((FlowBizServiceProvider.getFlowPlayCtrl().getDuration() - FlowBizServiceProvider
                            .getFlowPlayCtrl().getPlaybackProgress()) < 2000) {
                        FlowBizServiceProvider.getFlowPlayCtrl().stop();
                    }
                    // A message with non-empty toast text is converted and offered to
                    // BizErrorHandler first. A null msg or empty text falls back to the generic
                    // play-list error string resource.
                    if (msg != null && !TextUtils.isEmpty(msg.getToastMsg())) {
                        FlowBizErrorMsg bizErrorMsg = BizErrorConverter.toFlowMsg(msg);
                        //特殊错误码拦截
                        boolean interceptErr = BizErrorHandler.handleBizError(
                                new FlowBizErrorException(msg.getCode(), bizErrorMsg), false,
                                LoginFrom.LOGIN_QQ_MUSIC);
                        // A true result from handleBizError means the handler took the error, so
                        // the server text is toasted only when it did not.
                        if (!interceptErr) {
                            ToastUtils2.showShortToast(ContextHolder2.getContext(),
                                    msg.getToastMsg());
                        }
                    } else {
                        ToastUtils2.showToastRes(R.string.flow_play_list_error);
                    }
                }

                @Override
                public void onNextError(ServerErrorMessage msg) {
                    // Same steps as onPreError: the same stop threshold, the same interception and
                    // the same fallback toast. Keep the two methods in step when changing either.
                    if ((FlowBizServiceProvider.getFlowPlayCtrl().getDuration() - FlowBizServiceProvider
                            .getFlowPlayCtrl().getPlaybackProgress()) < 2000) {
                        FlowBizServiceProvider.getFlowPlayCtrl().stop();
                    }
                    if (msg != null && !TextUtils.isEmpty(msg.getToastMsg())) {
                        FlowBizErrorMsg bizErrorMsg = BizErrorConverter.toFlowMsg(msg);
                        //特殊错误码拦截
                        boolean interceptErr = BizErrorHandler.handleBizError(
                                new FlowBizErrorException(msg.getCode(), bizErrorMsg), false,
                                LoginFrom.LOGIN_QQ_MUSIC);
                        if (!interceptErr) {
                            ToastUtils2.showShortToast(ContextHolder2.getContext(),
                                    msg.getToastMsg());
                        }
                    } else {
                        ToastUtils2.showToastRes(R.string.flow_play_list_error);
                    }
                }
            };

    public FlowPodcastPlayerVM() {
        super();
        // Registration happens once per view model, paired with the removal in onCleared.
        PlayListManager.getInstance().addPageErrorListener(errorListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Unregistering here stops the singleton from calling back into a cleared view model.
        PlayListManager.getInstance().removePageErrorListener(errorListener);
    }

    public void changeLike(boolean isLike) {
        FlowMediaBasicInfo currentItem =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo currentAlbum =
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        // Both values are required, because every branch below builds ids from currentAlbum.id. If
        // either is missing, the method logs a warning and returns without posting any state.
        if (currentItem == null || currentAlbum == null) {
            LogUtils.warn("FlowPodcastPlayerVM", "changeLike item is null");
            return;
        }

        // When the item is a podcast and the album carries the placeholder id
        // "album_id_podcast_sound", the item's own album id, title and cover are written onto the
        // object returned by getCurrentPlayingAlbumInfo. This makes the favorite call target the
        // real podcast album; the object is changed in place, not copied here.
        if (currentItem instanceof FlowPodcastInfo && "album_id_podcast_sound".equals(currentAlbum.id.getId())){
            currentAlbum.id = ((FlowPodcastInfo) currentItem).albumId;
            currentAlbum.title = ((FlowPodcastInfo) currentItem).albumTitle;
            currentAlbum.cover = ((FlowPodcastInfo) currentItem).cover;
        }

        // isLike is read as the current state: true removes the favorite and false adds it. An
        // item that is neither FlowPodcastInfo nor FlowPodcastBookChapterInfo matches no branch,
        // so no request is sent and no state is posted.
        if (isLike) {
            if (currentItem instanceof FlowPodcastInfo) {
                // The removal call takes a list; here it holds a single id rebuilt from the album
                // id's value and source info.
                List<FlowContentID> ids = new ArrayList<>();
                ids.add(new FlowContentID(currentAlbum.id.getId(),
                        currentAlbum.id.getSourceInfo()));

                FlowLike.removeFavoritePodcastByIds(ids)
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase indexData) {
                                ToastUtils2.showToastRes(R.string.radio_unfavor_toast);
                                // (false, true) marks the album as no longer favorited. The second
                                // value is true on every success path in this method.
                                likeStateLiveData.postValue(new Pair<>(false, true));
                            }

                            @Override
                            public void onError(FlowBizErrorException error) {
                                // The retry calls changeLike with the same isLike, so it re-reads
                                // whatever item and album are playing at retry time rather than
                                // reusing the ones captured here.
                                handleError(error, () -> {
                                    retryChangeLike(isLike);
                                });
                            }

                            // The parameter named isDislike receives isLike unchanged and passes
                            // it straight back to changeLike.
                            private void retryChangeLike(boolean isDislike) {
                                changeLike(isDislike);
                            }
                        });
            } else if (currentItem instanceof FlowPodcastBookChapterInfo) {
                List<FlowContentID> ids = new ArrayList<>();
                ids.add(new FlowContentID(currentAlbum.id.getId(),
                        currentAlbum.id.getSourceInfo()));

                // Book chapters are unfavorited through the book call, with the same single-id
                // list shape as podcasts.
                FlowLike.removeFavoriteBookByIds(ids)
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase indexData) {
                                ToastUtils2.showToastRes(R.string.book_unfavor_toast);
                                likeStateLiveData.postValue(new Pair<>(false, true));
                            }

                            @Override
                            public void onError(FlowBizErrorException error) {
                                handleError(error, () -> {
                                    retryChangeLike(isLike);
                                });
                            }

                            private void retryChangeLike(boolean isDislike) {
                                changeLike(isDislike);
                            }
                        });
            }
        } else {
            if (currentItem instanceof FlowPodcastInfo) {
                // Adding a podcast needs a full FlowPodcastAlbumInfo. The id and title come from
                // the album and author is left empty. The cover comes from the playing item, not
                // from the album.
                FlowPodcastAlbumInfo podcastAlbumInfo = new FlowPodcastAlbumInfo();
                podcastAlbumInfo.id = new FlowContentID(currentAlbum.id.getId(),
                        currentAlbum.id.getSourceInfo());
                podcastAlbumInfo.title = currentAlbum.title;
                podcastAlbumInfo.author = "";
                podcastAlbumInfo.cover = currentItem.getCover();

                FlowLike.addFavoritePodcast(podcastAlbumInfo)
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase indexData) {
                                ToastUtils2.showToastRes(R.string.radio_favor_toast);
                                likeStateLiveData.postValue(new Pair<>(true, true));
                            }

                            @Override
                            public void onError(FlowBizErrorException error) {
                                handleError(error, () -> {
                                    retryChangeLike(isLike);
                                });
                            }

                            private void retryChangeLike(boolean isDislike) {
                                changeLike(isDislike);
                            }
                        });
            } else if (currentItem instanceof FlowPodcastBookChapterInfo) {
                // A book is favorited by its content id alone, without an album info object.
                FlowLike.addFavoriteBook(
                        new FlowContentID(currentAlbum.id.getId(), currentAlbum.id.getSourceInfo()))
                        .subscribe(new FlowObserver<FlowContentResponseBase>() {
                            @Override
                            public void onSuccess(FlowContentResponseBase indexData) {
                                ToastUtils2.showToastRes(R.string.book_favor_toast);
                                // (true, true) marks the book album as favorited, matching the
                                // podcast add path.
                                likeStateLiveData.postValue(new Pair<>(true, true));
                            }

                            @Override
                            public void onError(FlowBizErrorException error) {
                                handleError(error, () -> {
                                    retryChangeLike(isLike);
                                });
                            }

                            private void retryChangeLike(boolean isDislike) {
                                changeLike(isDislike);
                            }
                        });
            }
        }
    }
}
