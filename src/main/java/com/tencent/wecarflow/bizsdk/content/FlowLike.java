/*
 * Wraps the user's favorites service as static methods that return RxJava Observables of Flow
 * beans. It covers song lists, songs in the user's own liked-songs list, podcasts, books,
 * broadcasts and the list of favorite tabs. Each method builds a LikeRequestManager request for
 * the current AccountProxy user and hands it to RequestObserverHelper, together with a transformer
 * that maps the response bean into a Flow bean and a tag naming the method. Add and remove calls
 * also update a local like-state holder (SongListLikeManager, ErrorCenter, FavoriteManager or
 * LikeManager) from inside the transformer, and most also signal failure through an error
 * listener. Song calls that take no liked-list id first resolve it with getDissId and then chain
 * the real request with flatMap.
 */
package com.tencent.wecarflow.bizsdk.content;

import app.like.check.ErrorCenter;
import app.like.check.SongListLikeManager;
import app.like.network.LikeRequestManager;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.BookFeedItem;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.LikeSongListItemBean;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPageType;
import com.tencent.wecarflow.bizsdk.bean.FlowPageTypeInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper.IBeanTransformer;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper.IRequestErrorListener;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LikeBookResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponseItem;
import com.tencent.wecarflow.response.LikeRadioResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.WxSongListResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so all state lives in the singletons it calls; every method builds its request,
 * user id included, when called rather than when subscribed.
 */
public class FlowLike {
    /**
     * Fetches one page of liked song lists, with the page size fixed at 20 from the given offset,
     * and converts each LikeSongListItemBean into a FlowAlbumInfo in server order.
     */
    public static Observable<FlowMusicAlbumList> getFavoriteAlbumList(int offset) {
        Observable<LikeSongListResponse> source = LikeRequestManager.getInstance().getLikeSongList(
                AccountProxy.getInstance().getUserId(), offset, 20);
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowMusicAlbumList, LikeSongListResponse>() {
            @Override
            public FlowMusicAlbumList transform(LikeSongListResponse likeSongListResponse) {
                FlowMusicAlbumList flowMusicAlbumList = new FlowMusicAlbumList();
                // Offset and total are copied as the server returns them and are not recomputed
                // from the page size, so paging decisions rest on the server's values.
                flowMusicAlbumList.offset = likeSongListResponse.getOffset();
                flowMusicAlbumList.total = likeSongListResponse.getTotal();
                flowMusicAlbumList.list = new ArrayList<>();
                for (LikeSongListItemBean itemBeen : likeSongListResponse.getAlbumList()) {
                    FlowAlbumInfo albumInfo = new FlowAlbumInfo();
                    // Keeps the item's source info next to its album id, because the add and
                    // remove calls take a FlowContentID and send both parts.
                    albumInfo.id = new FlowContentID(itemBeen.getAlbumId(), itemBeen.getSource_info());
                    albumInfo.cover = itemBeen.getCover();
                    albumInfo.title = itemBeen.getTitle();
                    // Only a playable code of exactly 1 maps to true; 0, 2 or any other value
                    // yields false.
                    albumInfo.playable = itemBeen.getPlayable() == 1 ? true : false;
                    albumInfo.unplayableMsg = itemBeen.getUnplayableMsg();
                    albumInfo.mediaType = itemBeen.getMediaType();
                    albumInfo.itemType = itemBeen.getItemType();
                    flowMusicAlbumList.list.add(albumInfo);
                }
                return flowMusicAlbumList;
            }
        }, "getFavoriteAlbumList");
    }

    /**
     * Likes a whole song list by sending its id together with its own source info.
     */
    public static Observable<FlowContentResponseBase> addFavoriteAlbum(FlowContentID albumInfo) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().addSongList(AccountProxy.getInstance().getUserId(), albumInfo.getId(), albumInfo.getSourceInfo());
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowMusicAlbumList = new FlowContentResponseBase();
                // Only the bind service id is carried from the generic response into the returned
                // bean.
                flowMusicAlbumList.serviceId = baseResponseBean.getBindServiceId();
                //notify observers we have add a song list.
                SongListLikeManager.getInstance().notifyLikeAdd(albumInfo.getId());
                return flowMusicAlbumList;
            }
        }, new IRequestErrorListener() {
            // The error listener is empty, so on failure SongListLikeManager receives no call and
            // the change is not broadcast.
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
            }
        }, false, "addFavoriteAlbum");
    }

    /**
     * Unlikes several song lists in a single request by sending their ids joined into one string.
     */
    public static Observable<FlowContentResponseBase> removeFavoriteAlbumByIds(List<FlowContentID> albumIds) {
        String removeString = "";
        // Each id is followed by a comma, so ids "a" and "b" give "a,b," and an empty list gives
        // "".
        for (FlowContentID info : albumIds) {
            removeString += info.getId() + ",";
        }
        final String finalRemoveString = removeString;
        // The joined string goes out as one argument, and an empty string is passed where
        // addFavoriteAlbum passes the list's source info.
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().removeSongList(AccountProxy.getInstance().getUserId(), removeString, "");
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowMusicAlbumList = new FlowContentResponseBase();
                flowMusicAlbumList.serviceId = baseResponseBean.getBindServiceId();
                // Observers receive the whole joined string, trailing comma included, not the
                // individual ids.
                SongListLikeManager.getInstance().notifyLikeRemove(finalRemoveString);
                return flowMusicAlbumList;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
            }
        }, false, "removeFavoriteAlbumByIds");
    }

    /**
     * Reads the liked-list id and its source info from dissIds.id when called, so a null dissIds
     * or id throws before any request is built.
     */
    public static Observable<FlowMusicAlbum> getFavoriteMusicListWithId(FlowDissId dissIds, int offset) {
        return getFavoriteMusicListById(offset, dissIds.id.getId(), dissIds.id.getSourceInfo());
    }

    public static Observable<FlowContentResponseBase> addFavoriteMusicWithId(FlowDissId dissIds, FlowContentID musicInfo) {
        // The song id goes first and the liked-list id second, and the source info passed is the
        // list's, not the song's; addFavoriteMusicById reorders them for the request.
        return addFavoriteMusicById(musicInfo.getId(), dissIds.id.getId(), dissIds.id.getSourceInfo());
    }

    public static Observable<FlowContentResponseBase> removeFavoriteMusicWithId(FlowDissId dissIds, List<FlowContentID> musicIds) {
        // Joins the song ids the same way as the other removals, e.g. "s1,s2,", and the commit or
        // rollback later receives that same string.
        String removeString = "";
        for (FlowContentID info : musicIds) {
            removeString += info.getId() + ",";
        }
        return removeFavoriteMusicById(removeString, dissIds.id.getId(), dissIds.id.getSourceInfo());
    }

    /**
     * Lists one page of the user's liked songs without a known list id, by first looking the id up
     * through getDissId.
     */
    public static Observable<FlowMusicAlbum> getFavoriteMusicList(int offset) {
        // The start time is taken when the method is called, so the reported cost also includes
        // any delay before subscription.
        final long startTime = System.currentTimeMillis();
        // flatMap starts the page request only after getDissId emits the id; a failed lookup
        // errors the chain, and the song request is never made.
        return getDissId().flatMap(new io.reactivex.functions.Function<FlowDissId, ObservableSource<FlowMusicAlbum>>() {
            @Override
            public ObservableSource<FlowMusicAlbum> apply(FlowDissId likeDissIdResponse) throws Exception {
                return getFavoriteMusicListWithId(likeDissIdResponse, offset);
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // On completion the cost is reported under the method name with true and code 0;
                // the error path below passes false, -1 and the throwable's message instead.
                ManualTracker.reportCost("getFavoriteMusicList", startTime, false, true, 0, "", "");
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ManualTracker.reportCost("getFavoriteMusicList", startTime, false, false, -1,
                        throwable.getMessage(), "");
            }
        });
    }

    /**
     * Likes one song in the user's liked-songs list, resolving the list id first and timing the
     * whole chain from the moment of the call.
     */
    public static Observable<FlowContentResponseBase> addFavoriteMusic(FlowContentID musicInfo) {
        final long startTime = System.currentTimeMillis();
        return getDissId().flatMap(new io.reactivex.functions.Function<FlowDissId, ObservableSource<FlowContentResponseBase>>() {
            @Override
            public ObservableSource<FlowContentResponseBase> apply(FlowDissId likeDissIdResponse) throws Exception {
                // The song id is captured by the lambda, and the same id is later passed to
                // ErrorCenter on either success or failure.
                return addFavoriteMusicWithId(likeDissIdResponse, musicInfo);
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                ManualTracker.reportCost("addFavoriteMusic", startTime, false, true, 0, "", "");
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ManualTracker.reportCost("addFavoriteMusic", startTime,
                        false, false, -1, throwable.getMessage(), "");
                // Rolling back here also covers a failure of the getDissId lookup, where
                // addFavoriteMusicById never runs and so its own error listener can't.
                ErrorCenter.getInstance().rollbackAdd(musicInfo.getId());
            }
        });
    }

    /**
     * Unlikes several songs from the liked-songs list by resolving the list id first and then
     * sending all ids as one comma-joined string.
     */
    public static Observable<FlowContentResponseBase> removeFavoriteMusicByIds(List<FlowContentID> musicIds) {
        final long startTime = System.currentTimeMillis();
        String removeString = "";
        for (FlowContentID info : musicIds) {
            removeString += info.getId() + ",";
        }
        final String finalRemoveString = removeString;
        // The joined string is built before subscription and shared by the request and the
        // rollback, so both refer to the same id set.
        return getDissId().flatMap(new io.reactivex.functions.Function<FlowDissId, ObservableSource<FlowContentResponseBase>>() {
            @Override
            public ObservableSource<FlowContentResponseBase> apply(FlowDissId likeDissIdResponse) throws Exception {
                return removeFavoriteMusicById(finalRemoveString, likeDissIdResponse.id.getId(),
                        likeDissIdResponse.id.getSourceInfo());
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                ManualTracker.reportCost("removeFavoriteMusicByIds", startTime, false, true, 0, "", "");
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ManualTracker.reportCost("removeFavoriteMusicByIds", startTime,
                        false, false, -1, throwable.getMessage(), "");
                // As with adds, this rollback also reaches failures of the id lookup itself, which
                // happen before removeFavoriteMusicById is called.
                ErrorCenter.getInstance().rollbackRemove(finalRemoveString);
            }
        });
    }

    /**
     * Likes a podcast and sends its title, author and cover along with the id and source info, so
     * the server gets display data with the like.
     */
    public static Observable<FlowContentResponseBase> addFavoritePodcast(FlowPodcastAlbumInfo podcastInfo) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().addRadio(AccountProxy.getInstance()
                        .getUserId(), podcastInfo.id.getId(), podcastInfo.title, podcastInfo.author,
                podcastInfo.cover, podcastInfo.id.getSourceInfo());
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase musicList = new FlowContentResponseBase();
                musicList.serviceId = baseResponseBean.getBindServiceId();
                // The stored state is updated before listeners are told of success, so the update
                // always happens first when the transform runs.
                FavoriteManager.getInstance().updateConfig(podcastInfo.id.getId(), true);
                FavoriteManager.getInstance().notifyAddSync(podcastInfo.id.getId(), true);
                return musicList;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                // On failure only a false notification is sent; updateConfig is not called, so any
                // earlier stored value is left as it was.
                FavoriteManager.getInstance().notifyAddSync(podcastInfo.id.getId(), false);
            }
        }, false, "addFavoritePodcast");
    }

    /**
     * Unlikes several podcasts in one request, with ids joined as "a,b," and an empty third
     * argument.
     */
    public static Observable<FlowContentResponseBase> removeFavoritePodcastByIds(List<FlowContentID> podcastIds) {
        String removeString = "";
        for (FlowContentID info : podcastIds) {
            removeString += info.getId() + ",";
        }
        final String finalRemoveString = removeString;
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().removeRadio(AccountProxy.getInstance().getUserId(), removeString, "");
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase musicList = new FlowContentResponseBase();
                musicList.serviceId = baseResponseBean.getBindServiceId();
                // FavoriteManager gets the joined string as a single key for both the state update
                // and the notification, not one call per id.
                FavoriteManager.getInstance().updateConfig(finalRemoveString, false);
                FavoriteManager.getInstance().notifyRemoveSync(finalRemoveString, true);
                return musicList;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                FavoriteManager.getInstance().notifyRemoveSync(finalRemoveString, false);
            }
        }, false, "removeFavoritePodcastByIds");
    }

    /**
     * Fetches one page of liked podcasts, 20 per page, and carries the response's toast messages,
     * service id and status code onto the list bean.
     */
    public static Observable<FlowPodcastAlbumList> getFavoritePodcastList(int offset) {
        Observable<LikeRadioResponse> source = LikeRequestManager.getInstance().getLikeRadioList(AccountProxy.getInstance().getUserId(),
                offset, 20);
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowPodcastAlbumList, LikeRadioResponse>() {
            @Override
            public FlowPodcastAlbumList transform(LikeRadioResponse likeRadioResponse) {
                FlowPodcastAlbumList flowPodcastAlbumList = new FlowPodcastAlbumList();
                flowPodcastAlbumList.offset = likeRadioResponse.getOffset();
                flowPodcastAlbumList.total = likeRadioResponse.getTotal();
                // These response-level values are copied as returned, so the caller can show the
                // server's text, including its message for an empty list.
                flowPodcastAlbumList.radioToastMessage = likeRadioResponse.getRadioToastMessage();
                flowPodcastAlbumList.radioServiceId = likeRadioResponse.getRadioServiceId();
                flowPodcastAlbumList.resourceStatusCode = likeRadioResponse.getResourceStatusCode();
                flowPodcastAlbumList.radioEmptyToastMessage = likeRadioResponse.getRadioEmptyToastMessage();
                flowPodcastAlbumList.dataList = new ArrayList<>();
                // Each ContentItem becomes a FlowPodcastAlbumInfo with id and source info, media
                // and item type, origin, title, cover, playability and description.
                for (ContentItem itemBeen : likeRadioResponse.getAlbumList()) {
                    FlowPodcastAlbumInfo albumInfo = new FlowPodcastAlbumInfo();
                    albumInfo.id = new FlowContentID(itemBeen.getId(), itemBeen.getSourceInfo());
                    albumInfo.mediaType = itemBeen.getMediaType();
                    albumInfo.itemType = itemBeen.getItemType();
                    albumInfo.from = itemBeen.getFrom();
                    albumInfo.title = itemBeen.getTitle();
                    albumInfo.cover = itemBeen.getCover();
                    // As with song lists, only a playable code of 1 counts as playable.
                    albumInfo.playable = itemBeen.getPlayable() == 1 ? true : false;
                    albumInfo.unplayableMsg = itemBeen.getUnplayableMsg();
                    albumInfo.desc = itemBeen.getDesc();
                    flowPodcastAlbumList.dataList.add(albumInfo);
                }
                return flowPodcastAlbumList;
            }
        }, "getFavoritePodcastList");
    }

    /**
     * Fetches one page of the user's liked books, 20 per page, and maps each BookFeedItem's name,
     * image and author into a FlowBookAlbumInfo.
     */
    public static Observable<FlowBookAlbumList> getFavoriteBookList(int offset) {
        Observable<LikeBookResponse> source = LikeRequestManager.getInstance().getLikeBookshelf(AccountProxy.getInstance().getUserId(),
                offset, 20);
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowBookAlbumList, LikeBookResponse>() {
            @Override
            public FlowBookAlbumList transform(LikeBookResponse likeBookResponse) {
                FlowBookAlbumList flowBookAlbumList = new FlowBookAlbumList();
                flowBookAlbumList.offset = likeBookResponse.getOffset();
                flowBookAlbumList.total = likeBookResponse.getTotal();
                flowBookAlbumList.dataList = new ArrayList<>();
                for (BookFeedItem itemBeen : likeBookResponse.getBookList()) {
                    FlowBookAlbumInfo albumInfo = new FlowBookAlbumInfo();
                    albumInfo.id = new FlowContentID(itemBeen.getBookId(), itemBeen.getSourceInfo());
                    albumInfo.title = itemBeen.getBookName();
                    albumInfo.cover = itemBeen.getBookImg();
                    albumInfo.authorName = itemBeen.getAutherName();
                    // The book item carries no type of its own here, so media and item type are
                    // both set to the fixed value "book".
                    albumInfo.mediaType = "book";
                    albumInfo.itemType = "book";
                    flowBookAlbumList.dataList.add(albumInfo);
                }
                return flowBookAlbumList;
            }
        }, "getFavoriteBookList");
    }

    /**
     * Likes one book by its id and source info, then records the like locally through
     * FavoriteManager.
     */
    public static Observable<FlowContentResponseBase> addFavoriteBook(FlowContentID bookId) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().addBook(
                AccountProxy.getInstance().getUserId(), bookId.getId(), bookId.getSourceInfo());
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowContentResponseBase = new FlowContentResponseBase();
                flowContentResponseBase.serviceId = baseResponseBean.getBindServiceId();
                // Uses setLocalState and notifyAdd, which differ from the updateConfig and
                // notifyAddSync pair used for podcasts; the local state is set before the
                // notification.
                FavoriteManager.getInstance().setLocalState(bookId.getId(), true);
                FavoriteManager.getInstance().notifyAdd(bookId.getId(), true);
                return flowContentResponseBase;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                // A failed add only notifies with false and does not touch the local state.
                FavoriteManager.getInstance().notifyAdd(bookId.getId(), false);
            }
        }, false, "addFavoriteBook");
    }

    /**
     * Unlikes several books in one request, passing the ids as one comma-joined string and an
     * empty third argument.
     */
    public static Observable<FlowContentResponseBase> removeFavoriteBookByIds(List<FlowContentID> bookIds) {
        String removeString = "";
        for (FlowContentID info : bookIds) {
            removeString += info.getId() + ",";
        }
        final String finalRemoveString = removeString;
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().removeBook(
                AccountProxy.getInstance().getUserId(), removeString, "");
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowContentResponseBase = new FlowContentResponseBase();
                flowContentResponseBase.serviceId = baseResponseBean.getBindServiceId();
                // The local state and the notification are both keyed by the joined string, e.g.
                // "b1,b2,", not by each book id.
                FavoriteManager.getInstance().setLocalState(finalRemoveString, false);
                FavoriteManager.getInstance().notifyRemove(finalRemoveString, true);
                return flowContentResponseBase;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                FavoriteManager.getInstance().notifyRemove(finalRemoveString, false);
            }
        }, false, "removeFavoriteBookByIds");
    }

    /**
     * Fetches one page of liked broadcasts, 20 per page, taking the title from the item's name
     * field.
     */
    public static Observable<FlowBroadcastAlbumList> getFavoriteBroadcastList(int offset) {
        Observable<LikeBroadcastResponse> source = LikeRequestManager.getInstance().getLikeBroadcastList(
                AccountProxy.getInstance().getUserId(), offset, 20);
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowBroadcastAlbumList, LikeBroadcastResponse>() {
            @Override
            public FlowBroadcastAlbumList transform(LikeBroadcastResponse likeBroadcastResponse) {
                FlowBroadcastAlbumList flowBroadcastAlbumList = new FlowBroadcastAlbumList();
                flowBroadcastAlbumList.offset = likeBroadcastResponse.getOffset();
                flowBroadcastAlbumList.total = likeBroadcastResponse.getTotal();
                flowBroadcastAlbumList.dataList = new ArrayList<>();
                for (LikeBroadcastResponseItem itemBeen : likeBroadcastResponse.getBroadcastList()) {
                    FlowBroadcastAlbumInfo albumInfo = new FlowBroadcastAlbumInfo();
                    albumInfo.id = new FlowContentID(itemBeen.getId(), itemBeen.getSourceInfo());
                    albumInfo.cover = itemBeen.getCover();
                    // The broadcast response gives no type here, so item and media type are both
                    // fixed to "broadcast".
                    albumInfo.itemType = "broadcast";
                    albumInfo.mediaType = "broadcast";
                    // Playability follows the same rule as the other lists: only 1 is true.
                    albumInfo.playable = itemBeen.getPlayable() == 1 ? true : false;
                    albumInfo.unplayableMsg = itemBeen.getUnplayableMsg();
                    albumInfo.title = itemBeen.getName();
                    albumInfo.from = itemBeen.getFrom();
                    flowBroadcastAlbumList.dataList.add(albumInfo);
                }
                return flowBroadcastAlbumList;
            }
        }, "getFavoriteBroadcastList");
    }

    /**
     * Likes a broadcast and sends its title and cover with the id and source info; its state is
     * tracked in LikeManager rather than FavoriteManager.
     */
    public static Observable<FlowContentResponseBase> addFavoriteBroadcast(final FlowBroadcastAlbumInfo broadcastAlbumInfo) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().addBroadcast(
                AccountProxy.getInstance().getUserId(), broadcastAlbumInfo.id.getId(),
                broadcastAlbumInfo.title, broadcastAlbumInfo.cover, broadcastAlbumInfo.id.getSourceInfo());
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase tep = new FlowContentResponseBase();
                tep.serviceId = baseResponseBean.getBindServiceId();
                // The like state is set before listeners are notified of success.
                LikeManager.getInstance().setLikeStates(broadcastAlbumInfo.id.getId(), true);
                LikeManager.getInstance().notifyAdd(broadcastAlbumInfo.id.getId(), true);
                return tep;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                // On failure listeners hear false and the stored like state is not changed.
                LikeManager.getInstance().notifyAdd(broadcastAlbumInfo.id.getId(), false);
            }
        }, false, "addFavoriteBroadcast");
    }

    /**
     * Unlikes several broadcasts in one request, with the ids joined and comma-terminated and an
     * empty third argument.
     */
    public static Observable<FlowContentResponseBase> removeFavoriteBroadcastByIds(List<FlowContentID> broadcastIds) {
        String removeString = "";
        for (FlowContentID id : broadcastIds) {
            removeString += id.getId() + ",";
        }
        final String finalRemoveString = removeString;
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().removeBroadcast(
                AccountProxy.getInstance().getUserId(), removeString, "");
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase tep = new FlowContentResponseBase();
                tep.serviceId = baseResponseBean.getBindServiceId();
                // LikeManager receives the whole joined string as one key for both the state
                // change and the notification.
                LikeManager.getInstance().setLikeStates(finalRemoveString, false);
                LikeManager.getInstance().notifyRemove(finalRemoveString, true);
                return tep;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                LikeManager.getInstance().notifyRemove(finalRemoveString, false);
            }
        }, false, "removeFavoriteBroadcastByIds");
    }

    /**
     * Fetches the favorite tabs; the request takes no user id, and each PageTab is reduced to its
     * id and title in server order.
     */
    public static Observable<FlowPageType> getFavoriteTypeList() {
        Observable<BaseFetchPageTabResponseBean> source = LikeRequestManager.getInstance().getHistoryOrLikeTab();
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowPageType, BaseFetchPageTabResponseBean>() {
            @Override
            public FlowPageType transform(BaseFetchPageTabResponseBean baseFetchPageTabResponseBean) {
                FlowPageType pageTypes = new FlowPageType();
                pageTypes.dataList = new ArrayList<>();
                for (PageTab tab : baseFetchPageTabResponseBean.getTabs()) {
                    FlowPageTypeInfo typeInfo = new FlowPageTypeInfo();
                    typeInfo.id = tab.getId();
                    typeInfo.title = tab.getTitle();
                    pageTypes.dataList.add(typeInfo);
                }
                return pageTypes;
            }
        }, "getFavoriteTypeList");
    }

    /**
     * Fetches one page of songs, 20 per page, from the given liked list, identified by its id and
     * source info, together with the list's header data.
     */
    private static Observable<FlowMusicAlbum> getFavoriteMusicListById(int offset, String dissId, String sourceInfo) {
        Observable<LikeSongResponse> source = LikeRequestManager.getInstance().getLikeSongDetail(AccountProxy.getInstance().getUserId(),
                dissId, sourceInfo, offset, 20);
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowMusicAlbum, LikeSongResponse>() {
            @Override
            public FlowMusicAlbum transform(LikeSongResponse likeSongResponse) {
                FlowMusicAlbum musicList = new FlowMusicAlbum();
                // Total comes from getTotalCount, not getTotal as in the other list calls, and is
                // copied unchanged.
                musicList.total = likeSongResponse.getTotalCount();
                musicList.offset = likeSongResponse.getOffset();
                musicList.musicAlbumInfo = new FlowMusicAlbumInfo();
                // Header fields come from getBasicInfo; each getter is called on it in turn, so a
                // response without basic info throws here.
                musicList.musicAlbumInfo.id = new FlowContentID(likeSongResponse.getBasicInfo().getId(),
                        likeSongResponse.getBasicInfo().getSourceInfo());
                musicList.musicAlbumInfo.serviceId = likeSongResponse.getBasicInfo().getServiceId();
                musicList.musicAlbumInfo.updateTime = likeSongResponse.getBasicInfo().getUpdateTime();
                musicList.musicAlbumInfo.title = likeSongResponse.getBasicInfo().getTitle();
                musicList.musicAlbumInfo.cover = likeSongResponse.getBasicInfo().getCover();
                // Favored only when the favor status is exactly 1.
                musicList.musicAlbumInfo.isFavored = likeSongResponse.getBasicInfo().getFavorStatus() == 1;
                // Favoring is allowed only when the forbid flag is 0; a flag of 1 or any other
                // value disallows it.
                musicList.musicAlbumInfo.isFavorAllowed = likeSongResponse.getBasicInfo().isForbidFavor() == 0;
                // Item type and origin are both set to "like" so the album is marked as the
                // liked-songs list.
                musicList.musicAlbumInfo.itemType = "like";
                musicList.musicAlbumInfo.from = "like";
                // Song items are converted in bulk by BeanConverter rather than field by field
                // here.
                musicList.musicList = BeanConverter.baseSongItemBeanListConverter(likeSongResponse.getSongList());
                return musicList;
            }
        }, "getFavoriteMusicListById");
    }

    /**
     * Resolves the id and source info of the user's liked-songs list by fetching the user's own
     * song lists with an empty second argument.
     */
    private static Observable<FlowDissId> getDissId() {
        Observable<WxSongListResponseBean> source = LikeRequestManager.getInstance().getSongListSelf(
                AccountProxy.getInstance().getUserId(), "");
        return RequestObserverHelper.getObservable(source, new IBeanTransformer<FlowDissId, WxSongListResponseBean>() {
            @Override
            public FlowDissId transform(WxSongListResponseBean bean) {
                FlowDissId dissId = new FlowDissId();
                // Only the getILikeId value and its source info are kept; the rest of the response
                // is dropped.
                dissId.id = new FlowContentID(bean.getILikeId(), bean.getISourceInfo());
                return dissId;
            }
        }, "getDissId");
    }

    /**
     * Adds one song to the given list; the request takes the list id before the song id, the
     * reverse of this method's parameters.
     */
    private static Observable<FlowContentResponseBase> addFavoriteMusicById(String id, String dissId, String sourceInfo) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().addSongToSongList(AccountProxy.getInstance()
                        .getUserId(), dissId, id, sourceInfo);
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase,
                BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowMusicAlbum = new FlowContentResponseBase();
                flowMusicAlbum.serviceId = baseResponseBean.getBindServiceId();
                // ErrorCenter confirms the add for this song id once the response is transformed.
                ErrorCenter.getInstance().commitAdd(id);
                return flowMusicAlbum;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                // On failure ErrorCenter rolls back the add for the same id; when called from
                // addFavoriteMusic, that method's own doOnError rolls back as well.
                ErrorCenter.getInstance().rollbackAdd(id);
            }
        }, false, "addFavoriteMusicById");
    }

    /**
     * Removes songs from the given list, where id may be a comma-joined string such as "s1,s2,",
     * sent as one argument.
     */
    private static Observable<FlowContentResponseBase> removeFavoriteMusicById(String id, String dissId, String sourceInfo) {
        Observable<BaseResponseBean> source = LikeRequestManager.getInstance().removeSongFromSongList(AccountProxy.getInstance()
                        .getUserId(), dissId, id, sourceInfo);
        return RequestObserverHelper.getBaseObservable(source, new IBeanTransformer<FlowContentResponseBase,
                BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean baseResponseBean) {
                FlowContentResponseBase flowMusicAlbum = new FlowContentResponseBase();
                flowMusicAlbum.serviceId = baseResponseBean.getBindServiceId();
                // Commit and rollback receive the same string that was sent, so ErrorCenter sees
                // the whole batch as one key.
                ErrorCenter.getInstance().commitRemove(id);
                return flowMusicAlbum;
            }
        }, new IRequestErrorListener() {
            @Override
            public void onError(FlowBizErrorMsg errprMsg) {
                ErrorCenter.getInstance().rollbackRemove(id);
            }
        }, false, "removeFavoriteMusicById");
    }
}
