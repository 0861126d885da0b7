/*
 * Fetches the current user's play history for each content kind (albums, broadcasts, podcasts,
 * books and music), plus the list of history tabs, and deletes history entries by id. Results come
 * back as RxJava Observables. Each paged fetch reads the user id from AccountProxy and asks
 * HistoryRequestService for 20 items at the caller's offset. It then passes that request to
 * RequestObserverHelper.getObservable with a transformer that maps the response bean into a Flow
 * list bean, and a tag naming the method. Delete methods turn FlowContentID lists into per-kind
 * delete item beans and map the reply to a FlowContentResponseBase holding only the bound service
 * id. The class has no fields, so calls share no state and need no order.
 */
package com.tencent.wecarflow.bizsdk.content;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.DelAlbumHistoryItemBean;
import com.tencent.wecarflow.bean.DelBookHistoryItemBean;
import com.tencent.wecarflow.bean.DelBroadcastHistoryItemBean;
import com.tencent.wecarflow.bean.DelMusicHistoryItemBean;
import com.tencent.wecarflow.bean.DelRadioHistoryItemBean;
import com.tencent.wecarflow.bean.HistoryAlbumItemBean;
import com.tencent.wecarflow.bean.HistoryBookItemBean;
import com.tencent.wecarflow.bean.HistoryRadioItemBean;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPageType;
import com.tencent.wecarflow.bizsdk.bean.FlowPageTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.request.history.HistoryRequestService;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.HistoryAlbumResponseBean;
import com.tencent.wecarflow.response.HistoryBookResponseBean;
import com.tencent.wecarflow.response.HistoryBroadcastItemBean;
import com.tencent.wecarflow.response.HistoryBroadcastResponseBean;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.HistoryRadioResponseBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史
 */
public class FlowHistory {

    /**
     * 获取历史专辑
     */
    public static Observable<FlowMusicAlbumList> getHistoryAlbumList(int offset) {
        // The user id is read once, when this method runs, and passed as a plain string, so the
        // request carries the account current at call time rather than at subscription time.
        String account = AccountProxy.getInstance().getUserId();
        // The page size is fixed at 20 and the offset is passed through unchanged; with offset 0
        // the first 20 entries are asked for, and the returned offset and total let a caller work
        // out the next request.
        Observable<HistoryAlbumResponseBean> request = HistoryRequestService.getInstance()
                .getAlbumHistory(account, offset, 20, "");
        // RequestObserverHelper wraps the raw request and runs transform on its response bean; the
        // final string is a tag carrying this method's name.
        return RequestObserverHelper.getObservable(request, new RequestObserverHelper.IBeanTransformer<FlowMusicAlbumList, HistoryAlbumResponseBean>() {
            @Override
            public FlowMusicAlbumList transform(HistoryAlbumResponseBean historyAlbumResponseBean) {

                // Offset and total are copied from the response as sent, not recomputed from the
                // number of items in the list.
                FlowMusicAlbumList flowMusicAlbumList = new FlowMusicAlbumList();
                flowMusicAlbumList.offset = historyAlbumResponseBean.getOffset();
                flowMusicAlbumList.total = historyAlbumResponseBean.getTotal();
                // The list is created before the loop, so a response with no albums still yields
                // an empty, non-null list.
                flowMusicAlbumList.list = new ArrayList<>();

                for (HistoryAlbumItemBean infoHistoryAlbumItemBean : historyAlbumResponseBean.getAlbumlistHistoryAlbumResponseBean()) {
                    FlowAlbumInfo flowAlbumInfo = new FlowAlbumInfo();

                    // Each id pairs the album id with the item's source info; the remove methods
                    // below read only getId() back from such ids.
                    flowAlbumInfo.id = new FlowContentID(infoHistoryAlbumItemBean.getAlbum_id(), infoHistoryAlbumItemBean.getSourceInfo());
                    flowAlbumInfo.cover = infoHistoryAlbumItemBean.getCover();
                    flowAlbumInfo.title = infoHistoryAlbumItemBean.getTitle();
                    // Playable is true only when the integer flag equals 1; 0 or any other value
                    // maps to false.
                    flowAlbumInfo.playable = infoHistoryAlbumItemBean.getPlayable() == 1;
                    flowAlbumInfo.unplayableMsg = infoHistoryAlbumItemBean.getunplayable_msg();
                    // itemType and mediaType are fixed per method ("music" here, "broadcast",
                    // "radio" and "book" in the other list methods), so consumers can tell the
                    // kinds apart without looking at the request.
                    flowAlbumInfo.itemType = "music";
                    flowAlbumInfo.mediaType = "music";

                    flowMusicAlbumList.list.add(flowAlbumInfo);
                }
                return flowMusicAlbumList;
            }
        }, "getHistoryAlbumList");
    }

    /**
     * * 获取历史电台 広播专辑
     */
    public static Observable<FlowBroadcastAlbumList> getHistoryBroadcastList(int offset) {
        String account = AccountProxy.getInstance().getUserId();
        // Unlike the album and book requests, the broadcast request takes no trailing string
        // argument.
        Observable<HistoryBroadcastResponseBean> request = HistoryRequestService.getInstance()
                .getBroadcastHistory(account, offset, 20);
        return RequestObserverHelper.getObservable(request, new RequestObserverHelper.IBeanTransformer<FlowBroadcastAlbumList, HistoryBroadcastResponseBean>() {
            @Override
            public FlowBroadcastAlbumList transform(HistoryBroadcastResponseBean historyBroadcastResponseBean) {
                FlowBroadcastAlbumList flowBroadcastAlbumList = new FlowBroadcastAlbumList();
                flowBroadcastAlbumList.offset = historyBroadcastResponseBean.getOffset();
                flowBroadcastAlbumList.total = historyBroadcastResponseBean.getTotal();
                flowBroadcastAlbumList.dataList = new ArrayList<>();

                // Broadcast items come from getList() on the response rather than from an
                // album-list getter.
                for (HistoryBroadcastItemBean infoBroadcastAlbumItemBean : historyBroadcastResponseBean.getList()) {
                    FlowBroadcastAlbumInfo flowBroadcastAlbumInfo = new FlowBroadcastAlbumInfo();

                    flowBroadcastAlbumInfo.id = new FlowContentID(infoBroadcastAlbumItemBean.getAlbum_id(), infoBroadcastAlbumItemBean.getSourceInfo());
                    flowBroadcastAlbumInfo.cover = infoBroadcastAlbumItemBean.getCover();
                    flowBroadcastAlbumInfo.itemType = "broadcast";
                    flowBroadcastAlbumInfo.mediaType = "broadcast";
                    flowBroadcastAlbumInfo.playable = infoBroadcastAlbumItemBean.getPlayable() == 1;
                    flowBroadcastAlbumInfo.unplayableMsg = infoBroadcastAlbumItemBean.getunplayable_msg();
                    flowBroadcastAlbumInfo.title = infoBroadcastAlbumItemBean.getTitle();
                    // Broadcast and podcast items also keep the item's from field, which album
                    // items leave unset.
                    flowBroadcastAlbumInfo.from = infoBroadcastAlbumItemBean.getFrom();
                    flowBroadcastAlbumList.dataList.add(flowBroadcastAlbumInfo);
                }
                return flowBroadcastAlbumList;
            }
        }, "getHistoryBroadcastList");
    }

    /**
     * * 获取历史电台  podcast
     */
    public static Observable<FlowHistoryPodcastAlbumList> getHistoryPodcastList(int offset) {
        String account = AccountProxy.getInstance().getUserId();
        // Podcast history is fetched through the radio history request, and its items are tagged
        // "radio" below.
        Observable<HistoryRadioResponseBean> request = HistoryRequestService.getInstance()
                .getRadioHistory(account, offset, 20);
        return RequestObserverHelper.getObservable(request, new RequestObserverHelper.IBeanTransformer<FlowHistoryPodcastAlbumList, HistoryRadioResponseBean>() {
            @Override
            public FlowHistoryPodcastAlbumList transform(HistoryRadioResponseBean historyRadioResponseBean) {
                FlowHistoryPodcastAlbumList flowHistoryPodcastAlbumList = new FlowHistoryPodcastAlbumList();
                flowHistoryPodcastAlbumList.offset = historyRadioResponseBean.getOffset();
                flowHistoryPodcastAlbumList.total = historyRadioResponseBean.getTotal();
                // Besides paging data, the radio response carries two toast messages, a radio
                // service id and a resource status code; they are copied onto the list unchanged
                // for callers to read.
                flowHistoryPodcastAlbumList.radioToastMessage = historyRadioResponseBean.getRadioToastMessage();
                flowHistoryPodcastAlbumList.radioServiceId = historyRadioResponseBean.getRadioServiceId();
                flowHistoryPodcastAlbumList.resourceStatusCode = historyRadioResponseBean.getResourceStatusCode();
                flowHistoryPodcastAlbumList.radioEmptyToastMessage = historyRadioResponseBean.getRadioEmptyToastMessage();
                flowHistoryPodcastAlbumList.dataList = new ArrayList<>();

                for (HistoryRadioItemBean infoHistoryRadioItemBean : historyRadioResponseBean.getAlbumlist()) {
                    FlowHistoryPodcastAlbumInfo flowHistoryPodcastAlbumInfo = new FlowHistoryPodcastAlbumInfo();

                    flowHistoryPodcastAlbumInfo.id = new FlowContentID(infoHistoryRadioItemBean.getAlbum_id(), infoHistoryRadioItemBean.getSourceInfo());
                    flowHistoryPodcastAlbumInfo.mediaType = "radio";
                    flowHistoryPodcastAlbumInfo.itemType = "radio";
                    flowHistoryPodcastAlbumInfo.from = infoHistoryRadioItemBean.getFrom();
                    flowHistoryPodcastAlbumInfo.title = infoHistoryRadioItemBean.getTitle();
                    flowHistoryPodcastAlbumInfo.cover = infoHistoryRadioItemBean.getCover();
                    // As with albums, only an integer playable flag of 1 counts as playable.
                    flowHistoryPodcastAlbumInfo.playable = infoHistoryRadioItemBean.getPlayable() == 1;
                    flowHistoryPodcastAlbumInfo.unplayableMsg = infoHistoryRadioItemBean.getunplayable_msg();
                    // The last-played track's id, title, duration and play time are copied onto
                    // each album entry as lastId, lastTitle, duration and time.
                    flowHistoryPodcastAlbumInfo.lastId = infoHistoryRadioItemBean.getlast_play_track_id();
                    flowHistoryPodcastAlbumInfo.lastTitle = infoHistoryRadioItemBean.getlast_play_track_title();
                    flowHistoryPodcastAlbumInfo.duration = infoHistoryRadioItemBean.getlast_play_track_durationHistoryRadioItemBean();
                    flowHistoryPodcastAlbumInfo.time = infoHistoryRadioItemBean.getlast_play_track_play_time();
                    // count takes the album's track count from the item.
                    flowHistoryPodcastAlbumInfo.count = infoHistoryRadioItemBean.getTrackCount();

                    flowHistoryPodcastAlbumList.dataList.add(flowHistoryPodcastAlbumInfo);
                }
                return flowHistoryPodcastAlbumList;
            }
        }, "getHistoryPodcastList");
    }

    /**
     * 获取历史阅读
     */
    public static Observable<FlowHistoryBookAlbumList> getHistoryBookList(int offset) {
        String account = AccountProxy.getInstance().getUserId();
        // Book history uses the same fixed page size of 20 and an empty trailing string, like the
        // album request.
        Observable<HistoryBookResponseBean> request = HistoryRequestService.getInstance()
                .getBookHistory(account, offset, 20, "");
        return RequestObserverHelper.getObservable(request, new RequestObserverHelper.IBeanTransformer<FlowHistoryBookAlbumList, HistoryBookResponseBean>() {
            @Override
            public FlowHistoryBookAlbumList transform(HistoryBookResponseBean bookResponseBean) {
                FlowHistoryBookAlbumList flowHistoryBookAlbumList = new FlowHistoryBookAlbumList();
                flowHistoryBookAlbumList.offset = bookResponseBean.getOffset();
                flowHistoryBookAlbumList.total = bookResponseBean.getTotal();
                flowHistoryBookAlbumList.dataList = new ArrayList<>();
                for (HistoryBookItemBean infoHistoryBookItemBean : bookResponseBean.getBooklist()) {
                    FlowHistoryBookAlbumInfo flowHistoryBookAlbumInfo = new FlowHistoryBookAlbumInfo();

                    // Book items expose their id and source info through getBook_id and
                    // getSource_info, unlike the getAlbum_id and getSourceInfo getters of the
                    // other kinds.
                    flowHistoryBookAlbumInfo.id = new FlowContentID(infoHistoryBookItemBean.getBook_id(), infoHistoryBookItemBean.getSource_info());
                    flowHistoryBookAlbumInfo.title = infoHistoryBookItemBean.getTitle();
                    flowHistoryBookAlbumInfo.from = infoHistoryBookItemBean.getFrom();
                    flowHistoryBookAlbumInfo.cover = infoHistoryBookItemBean.getCover();
                    flowHistoryBookAlbumInfo.mediaType = "book";
                    flowHistoryBookAlbumInfo.itemType = "book";
                    // Unlike every other kind here, playable is taken from a boolean getter
                    // instead of comparing an integer to 1.
                    flowHistoryBookAlbumInfo.playable = infoHistoryBookItemBean.isPlayable();
                    flowHistoryBookAlbumInfo.unplayableMsg = infoHistoryBookItemBean.getunplayable_msg();
                    // The artist from the item is stored as the book's author name, and count
                    // holds its chapter count.
                    flowHistoryBookAlbumInfo.authorName = infoHistoryBookItemBean.getArtist();
                    flowHistoryBookAlbumInfo.count = infoHistoryBookItemBean.getChapterCount();
                    // This offset belongs to one book (the last played chapter's offset) and is
                    // separate from the list-level offset set above.
                    flowHistoryBookAlbumInfo.offset = infoHistoryBookItemBean.getlast_play_chapter_offsetHistoryBookItemBean();
                    flowHistoryBookAlbumInfo.index = infoHistoryBookItemBean.getlast_play_chapter_index();
                    flowHistoryBookAlbumInfo.lastTitle = infoHistoryBookItemBean.getlast_play_chapter_title();

                    flowHistoryBookAlbumList.dataList.add(flowHistoryBookAlbumInfo);
                }
                return flowHistoryBookAlbumList;
            }
        }, "getHistoryBookList");
    }

    /**
     * 获取历史页面分类
     */
    public static Observable<FlowPageType> getHistoryPageType() {
        // The tab request takes no account and no offset; it is a single, unpaged call.
        HistoryRequestService service = HistoryRequestService.getInstance();
        Observable<BaseFetchPageTabResponseBean> respone = service.getHistoryTab();

        return RequestObserverHelper.getObservable(respone, new RequestObserverHelper.IBeanTransformer<FlowPageType, BaseFetchPageTabResponseBean>() {
            @Override
            public FlowPageType transform(BaseFetchPageTabResponseBean bean) {
                FlowPageType flowPageType = new FlowPageType();
                flowPageType.dataList = new ArrayList<>();
                List<PageTab> tabs = bean.getTabs();
                // Each PageTab becomes one FlowPageTypeInfo holding only its id and title, kept in
                // the order the response lists them.
                for (PageTab tab : tabs) {
                    FlowPageTypeInfo info = new FlowPageTypeInfo();
                    info.id = tab.getId();
                    info.title = tab.getTitle();
                    flowPageType.dataList.add(info);
                }
                return flowPageType;
            }
        }, "getHistoryPageType");
    }

    /**
     * 获取历史音乐列表
     */
    public static Observable<FlowMusicAlbum> getHistoryMusicList(int offset) {
        String account = AccountProxy.getInstance().getUserId();
        // Music history sends two empty strings and the source info that SourceInfoStorage holds
        // for the "playhistory" first page, along with the account, offset and fixed page size of
        // 20.
        Observable<HistoryMusicResponseBean> request = HistoryRequestService.getInstance().getMusicHistory(account,
                offset, 20, "", "", SourceInfoStorage.getInstance().getFirstPageSourceInfo("playhistory"));

        return RequestObserverHelper.getObservable(request, new RequestObserverHelper.IBeanTransformer<FlowMusicAlbum, HistoryMusicResponseBean>() {
            @Override
            public FlowMusicAlbum transform(HistoryMusicResponseBean historyMusicResponseBean) {
                FlowMusicAlbum flowMusicAlbum = new FlowMusicAlbum();

                flowMusicAlbum.offset = historyMusicResponseBean.getOffset();
                flowMusicAlbum.total = historyMusicResponseBean.getTotal();
                flowMusicAlbum.musicAlbumInfo = new FlowMusicAlbumInfo();

                // When the response has basic info, the album metadata is taken from it; otherwise
                // a placeholder album is built, so musicAlbumInfo is never null after this block.
                if (historyMusicResponseBean.getBasicInfo() != null) {
                    flowMusicAlbum.musicAlbumInfo.id = new FlowContentID(historyMusicResponseBean.getBasicInfo()
                            .getId(), historyMusicResponseBean.getBasicInfo().getSourceInfo());
                    flowMusicAlbum.musicAlbumInfo.serviceId = historyMusicResponseBean.getBasicInfo()
                            .getServiceId();
                    flowMusicAlbum.musicAlbumInfo.updateTime = historyMusicResponseBean
                            .getBasicInfo().getUpdateTime();
                    flowMusicAlbum.musicAlbumInfo.title = historyMusicResponseBean.getBasicInfo().getTitle();
                    flowMusicAlbum.musicAlbumInfo.cover = historyMusicResponseBean.getBasicInfo().getCover();
                    // isFavored is true only for a favor status of 1, and isFavorAllowed is true
                    // only when isForbidFavor returns 0, so a forbid value of 1 means favoriting
                    // is not allowed.
                    flowMusicAlbum.musicAlbumInfo.isFavored = historyMusicResponseBean.getBasicInfo()
                            .getFavorStatus() == 1;
                    flowMusicAlbum.musicAlbumInfo.isFavorAllowed = historyMusicResponseBean
                            .getBasicInfo().isForbidFavor() == 0;
                } else {
                    // The placeholder uses id "history" with empty source info and sets from and
                    // itemType to "history"; these two fields stay at their defaults in the branch
                    // above.
                    flowMusicAlbum.musicAlbumInfo.id = new FlowContentID("history", "");
                    flowMusicAlbum.musicAlbumInfo.title = "";
                    flowMusicAlbum.musicAlbumInfo.from = "history";
                    flowMusicAlbum.musicAlbumInfo.cover = "";
                    flowMusicAlbum.musicAlbumInfo.itemType = "history";
                }

                // Song conversion is left to BeanConverter and runs in both branches, so the song
                // list is filled whether or not basic info was present.
                flowMusicAlbum.musicList = BeanConverter.baseSongItemBeanListConverter(
                        historyMusicResponseBean.getSongList());
                return flowMusicAlbum;
            }
        }, "getHistoryMusicList");
    }

    /**
     * 通过id删除历史专辑
     */
    public static Observable<FlowContentResponseBase> removeHistoryAlbumByIds(List<FlowContentID> ids) {
        // One delete item is built per id, in input order; an empty ids list produces an empty
        // request list, which is still sent.
        List<DelAlbumHistoryItemBean> requestIds = new ArrayList<>();
        for (FlowContentID id : ids) {
            DelAlbumHistoryItemBean itemId = new DelAlbumHistoryItemBean();
            // Only getId() is used, so the source info carried by each FlowContentID is dropped;
            // title and artist are sent as empty strings.
            itemId.setAlbumId(id.getId());
            itemId.setTitle("");
            itemId.setArtist("");
            requestIds.add(itemId);
        }

        // Album history deletion is sent with the type string "playlist".
        Observable<BaseResponseBean> observable = HistoryRequestService.getInstance()
                .deleteAlbumHistory(AccountProxy.getInstance().getUserId(), "playlist", requestIds);


        return RequestObserverHelper.getObservable(observable, new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean bean) {
                FlowContentResponseBase base = new FlowContentResponseBase();
                // Only the bound service id survives from the reply; every other field of
                // BaseResponseBean is dropped.
                base.serviceId = bean.getBindServiceId();
                return base;
            }

        }, "removeHistoryAlbumByIds");
    }

    /**
     * 通过id删除历史电台
     */
    public static Observable<FlowContentResponseBase> removeHistoryPodcastByIds(List<FlowContentID> ids) {
        List<DelRadioHistoryItemBean> requestRadioIds = new ArrayList<>();
        for (FlowContentID id : ids) {
            DelRadioHistoryItemBean itemId = new DelRadioHistoryItemBean();
            // Concatenating with "" turns the id into a String whatever getId() returns; a null id
            // would become the text "null".
            itemId.setAlbumId("" + id.getId());
            itemId.setTitle("");
            itemId.setArtist("");
            requestRadioIds.add(itemId);
        }

        Observable<BaseResponseBean> observable = HistoryRequestService.getInstance()
                .deleteRadioHistory(AccountProxy.getInstance().getUserId(), "radio", requestRadioIds);

        return RequestObserverHelper.getObservable(observable, new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean bean) {
                FlowContentResponseBase base = new FlowContentResponseBase();
                base.serviceId = bean.getBindServiceId();
                return base;
            }

        }, "removeHistoryPodcastByIds");
    }

    /**
     * 通过id删除历史广播
     */
    public static Observable<FlowContentResponseBase> removeHistoryBroadcastByIds(List<FlowContentID> ids) {
        List<DelBroadcastHistoryItemBean> requestBroadcastIds = new ArrayList<>();
        for (FlowContentID id : ids) {
            DelBroadcastHistoryItemBean itemId = new DelBroadcastHistoryItemBean();
            // Broadcast delete items carry only the album id; no title or artist is set, unlike
            // the other delete kinds.
            itemId.setAlbumId("" + id.getId());
            requestBroadcastIds.add(itemId);
        }

        Observable<BaseResponseBean> observable = HistoryRequestService.getInstance()
                .deleteBroadcastHistory(AccountProxy.getInstance().getUserId(), requestBroadcastIds);

        return RequestObserverHelper.getObservable(observable, new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean bean) {
                FlowContentResponseBase base = new FlowContentResponseBase();
                base.serviceId = bean.getBindServiceId();
                return base;
            }

        }, "removeHistoryBroadcastByIds");
    }

    /**
     * 通过id删除历史阅读
     */
    public static Observable<FlowContentResponseBase> removeHistoryBookByIds(List<FlowContentID> ids) {
        List<DelBookHistoryItemBean> requestBookIds = new ArrayList<>();
        for (FlowContentID id : ids) {
            DelBookHistoryItemBean itemId = new DelBookHistoryItemBean();
            // The book id is passed as returned by getId(), without the string concatenation used
            // for podcasts, broadcasts and music.
            itemId.setBookId(id.getId());
            itemId.setTitle("");
            itemId.setArtist("");
            requestBookIds.add(itemId);
        }

        Observable<BaseResponseBean> observable = HistoryRequestService.getInstance()
                .deleteBookHistory(AccountProxy.getInstance().getUserId(), requestBookIds);

        return RequestObserverHelper.getObservable(observable, new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean bean) {
                FlowContentResponseBase base = new FlowContentResponseBase();
                base.serviceId = bean.getBindServiceId();
                return base;
            }

        }, "removeHistoryBookByIds");
    }

    /**
     * 通过id删除历史音乐
     */
    public static Observable<FlowContentResponseBase> removeHistoryMusicById(List<FlowContentID> ids) {
        List<DelMusicHistoryItemBean> requestMusicIds = new ArrayList<>();
        for (FlowContentID id : ids) {
            DelMusicHistoryItemBean itemId = new DelMusicHistoryItemBean();
            // Music deletes each track by its id as a string, with empty title and artist, as the
            // other delete kinds do.
            itemId.setMusicId("" + id.getId());
            itemId.setTitle("");
            itemId.setArtist("");
            requestMusicIds.add(itemId);
        }

        Observable<BaseResponseBean> observable = HistoryRequestService.getInstance()
                .deleteMusicHistory(AccountProxy.getInstance().getUserId(), "music", requestMusicIds);

        // The reply is mapped the same way as the other deletes, keeping only the bound service
        // id.
        return RequestObserverHelper.getObservable(observable, new RequestObserverHelper.IBeanTransformer<FlowContentResponseBase, BaseResponseBean>() {
            @Override
            public FlowContentResponseBase transform(BaseResponseBean bean) {
                FlowContentResponseBase base = new FlowContentResponseBase();
                base.serviceId = bean.getBindServiceId();
                return base;
            }

        }, "removeHistoryMusicById");
    }

}
