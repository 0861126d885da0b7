/*
 * Loads a music song list page by page, either once or repeatedly in the background, and hands
 * each result to a callback on the Android main thread. A public load call cancels any running
 * load and then builds an RxJava pipeline. loadByType picks a PageSource by item type. fetchPage
 * either requests a probing first page or goes straight to fetchRemaining, which builds the
 * remaining page requests, runs them in parallel and zips them, and the source then merges and
 * converts them into one PlayListBean, optionally merged with songs fetched by id. The shared
 * offsetCounter and the mutated MusicLoaderParam carry the paging position from one attempt to the
 * next, and errors are folded into the bean so a repeating load keeps running.
 */
package com.tencent.wecarflow.musicload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.FunRecommendSongListResponse;
import com.tencent.wecarflow.bean.GetHiFiSongContentResponse;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorException;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.FirstPageMusicDetailResponse;
import com.tencent.wecarflow.response.GetRecSceneSongsResponse;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.RecModuleDetailResponse;
import com.tencent.wecarflow.response.SingerAlbumDetailResponseBean;
import com.tencent.wecarflow.response.SingerDetailResponseBean;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.response.WxSongListResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Exists as a single shared instance. The offset counters are instance fields and each start
 * cancels the previous load, so they describe the one load currently running.
 */
public class MusicLoader {
    /**
     * Offset just past the last item requested in the current attempt. loadFirst resets it to
     * param.offset, and each request raises it by its limit as soon as the request is built,
     * before any response arrives; every convert copies it into the bean's nextOffset.
     */
    final AtomicInteger offsetCounter = new AtomicInteger(0);
    /**
     * Offset the current attempt started from. onLoadError rolls both offsetCounter and
     * param.offset back to it, so the next tick asks for the same range again.
     */
    final AtomicInteger baseOffset = new AtomicInteger(0);
    /**
     * Holds the subscription of the running load. cancel clears it, which disposes the
     * subscription and leaves the container usable for the next startLoad.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    public static MusicLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Chooses the PageSource for param.itemType. A null type is treated as empty and, like any
     * type not listed, falls to qqMusicSource. Several types share one source; for example, the
     * three singer variants all use singerSource, whose request passes param.singerType.
     */
    private Observable<PlayListBean> loadByType(MusicLoaderParam param) {
        String type = param.itemType;
        if (type == null) {
            type = "";
        }

        switch (type) {
            case "music_top_list":
                return fetchAndConvert(param, topListSource);
            case "music_album":
                return fetchAndConvert(param, albumSource);
            case "like":
                return fetchAndConvert(param, likeSource);
            case "history":
                return fetchAndConvert(param, historySource);
            case "singer":
            case "singer-hot":
            case "singer-time":
                return fetchAndConvert(param, singerSource);
            case "daily_30":
            case "million_collections":
            case "next_heartbeat":
                return fetchAndConvert(param, firstPageSource);
            case "music_new_track":
                return fetchAndConvert(param, newTrackSource);
            case "fun_recommend":
                return fetchAndConvert(param, funRecommendSource);
            case "10111":
                return fetchAndConvert(param, firstPageMusicSource);
            case "music_radio_song_list":
                // Radio loads always restart at offset 0 with page size 20 and total -1,
                // overriding what the caller passed in.
                param.pageSize = 20;
                param.offset = 0;
                param.total = -1;
                return fetchAndConvert(param, radioSource);
            case "scene_recommend":
                return fetchAndConvert(param, sceneSource);
            case "music_hifi_song":
                // HiFi loads also restart at offset 0 with total -1; hifiSource sends neither
                // offset nor limit.
                param.offset = 0;
                param.total = -1;
                return fetchAndConvert(param, hifiSource);
            default:
                return fetchAndConvert(param, qqMusicSource);
        }
    }

    /**
     * Returns one merged raw response. With a known total it skips the probing first page and
     * builds all remaining page requests at once. Otherwise it has to wait for the first page to
     * learn the total, so the remaining requests are built inside the flatMap. It mutates
     * param.offset, limit and total as it goes, and later ticks of a repeating load read these
     * values.
     */
    private <T, R extends BaseResponseBean> Observable<R> fetchPage(MusicLoaderParam param, PageSource<T, R> source) {
        if (param.hasTotal()) {
            param.limit = param.pageSize;
            return fetchRemaining(param, source, null);
        } else {
            // The first page tells the total, the rest is fetched afterwards
            param.offset = 0;
            param.limit = param.firstPageSize;
            // request must read offset and limit from param now, because param changes right
            // after; offsetCounter is raised here, before the response arrives.
            Observable<R> observable = source.request(param);
            offsetCounter.addAndGet(param.limit);
            return observable.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread()).flatMap(data -> {
                        R bean = data;
                        // A failed or empty first page is passed through unchanged and param.total
                        // is left as it was; fetchAndConvert runs the same check and turns it into
                        // an error.
                        if (checkResponse(bean) != null) {
                            return Observable.just(bean);
                        }
                        param.total = source.getTotal(bean);
                        param.offset = param.limit;
                        // A single batch stops after the first page. isFinished is asked after
                        // total and offset were updated, so it judges the state after this page.
                        if (param.singleBatch || param.isFinished()) {
                            return Observable.just(bean);
                        }
                        param.limit = param.pageSize;
                        // The first page is handed on so zipResponses can put it ahead of the
                        // later pages.
                        return fetchRemaining(param, source, bean);
                    });
        }
    }

    /**
     * Checks the merged response once more. It either raises ServerErrorException carrying the
     * server's code and message, or lets the source convert the response into the caller's type,
     * with nextOffset set.
     */
    private <T, R extends BaseResponseBean> Observable<T> fetchAndConvert(MusicLoaderParam param, PageSource<T, R> source) {
        return fetchPage(param, source).flatMap(data -> {
            R bean = data;
            ServerErrorMessage err = checkResponse(bean);
            return err != null ? Observable.error(new ServerErrorException(err.getCode(), err))
                    : Observable.just(source.convert(bean, param));
        });
    }

    /**
     * When param.needSongInfo() holds, the songs named by param.songIds and param.songTypes are
     * also fetched by id. With songInfoOnly, only the by-id list is returned, with its total and
     * nextOffset equal to its size. Otherwise zipWith waits for both results and merges them.
     */
    private Observable<PlayListBean> loadWithSongInfo(MusicLoaderParam param) {
        Observable<PlayListBean> observable = loadByType(param);
        if (!param.needSongInfo()) {
            return observable;
        }
        Observable<PlayListBean> songInfoOb = MultiReqRepository.getInstance()
                .getSongInfoByIdObservable(param.accessToken, param.songIds, param.songTypes)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> {
                    SongInfoResponseBean beanData = data;
                    ServerErrorMessage error = checkResponse(beanData);
                    if (error != null) {
                        return Observable.error(new ServerErrorException(error.getCode(), error));
                    }
                    PlayListBean listBean = new PlayListBean();
                    List<BaseSongItemBean> listData = beanData.getOriginSongList();
                    // For example, 3 songs by id give total 3 and nextOffset 3, and the bean takes
                    // param.sourceId as its id.
                    listBean.setTotal(listData.size());
                    listBean.setNextOffset(listData.size());
                    listBean.setSongList(listData);
                    listBean.setId(param.sourceId);
                    return Observable.just(listBean);
                });
        if (param.songInfoOnly) {
            return songInfoOb;
        } else {
            // zipWith emits once both sides have emitted. If either side errors, the whole attempt
            // errors and onLoadError takes over.
            return observable.zipWith(songInfoOb, MusicLoader::mergeSongInfo);
        }
    }

    // Songs from the song info request come first, loaded songs not already among them are appended
    static PlayListBean mergeSongInfo(PlayListBean bean, PlayListBean songInfoBean) throws Exception {
        // Songs are appended to the list obtained from the by-id bean. For example, by-id [A, B]
        // and loaded [B, C, C] give [A, B, C], since the set also drops repeats within the loaded
        // list. The result replaces the loaded bean's list, so total and nextOffset still come
        // from the paged load.
        List<BaseSongItemBean> songList = songInfoBean.getSongList();
        if (songList == null) {
            songList = new ArrayList<>();
        }
        Set<Object> songIds = new HashSet<>();
        for (BaseSongItemBean item : songList) {
            songIds.add(item.getSong_id());
        }
        for (BaseSongItemBean item : bean.getSongList()) {
            if (songIds.add(item.getSong_id())) {
                songList.add(item);
            }
        }
        bean.setSongList(songList);
        return bean;
    }

    /**
     * Builds page requests from param.offset towards param.total: first a short request up to the
     * next multiple of pageSize, then full pages, at most maxPageCount of them, and zips them into
     * one response. Every request is built before any is subscribed, and each one advances
     * param.offset and offsetCounter. Example with pageSize 20, offset 5 and total 100: restLimit
     * 20 - 5 = 15 covers offsets 5 to 19, then the remaining 80 give 4 pages at 20, 40, 60 and 80,
     * and param.offset ends at 100.
     */
    private <T, R extends BaseResponseBean> Observable<R> fetchRemaining(MusicLoaderParam param, PageSource<T, R> source, R firstPage) {
        List<Observable<R>> list = new ArrayList<>();
        int offset = param.offset;
        // remain is zero or negative once the offset has reached the total; maxCount then comes
        // out no greater than 0, and with no short request the list stays empty.
        int remain = param.total - param.offset;

        // Fill up to the next page boundary first
        if (remain > param.limit) {
            int restLimit = param.pageSize - offset % param.pageSize;
            // restLimit equals pageSize when the offset already sits on a multiple of pageSize, so
            // no short request is made in that case.
            if (restLimit > 0 && restLimit < param.pageSize) {
                param.limit = restLimit;
                Observable<R> observable = source.request(param);
                offsetCounter.addAndGet(param.limit);
                param.offset = param.offset + param.limit;
                remain -= restLimit;
                // Running each request on the shared pool lets zip have them all in flight
                // together instead of one after another.
                list.add(observable.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));
            }
        }
        // The cap means one call may stop short of the total; the next tick of a background load
        // starts from the advanced param.offset.
        int maxCount = (int) Math.ceil(((double) remain) * 1.0 / param.pageSize);
        maxCount = maxCount > param.maxPageCount ? param.maxPageCount : maxCount;
        for (int i = 0; i < maxCount; i++) {
            param.limit = param.pageSize;
            Observable<R> observable = source.request(param);
            offsetCounter.addAndGet(param.limit);
            param.offset = param.offset + param.limit;
            list.add(observable.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));
        }
        // An empty request list means nothing is left to load. It is reported as the empty-data
        // error 32001 rather than as an empty stream.
        if (list.isEmpty()) {
            ServerErrorMessage err = buildEmptyError();
            return Observable.error(new ServerErrorException(err.getCode(), err));
        }
        // zip emits once every request has answered and fails if any request fails; the responses
        // arrive in list order, which is offset order.
        return Observable.zip(list, datas -> (R) zipResponses(firstPage, source, datas));
    }

    /**
     * Error 32001, with its text taken from the app's string resources; used wherever there is
     * nothing to return.
     */
    private ServerErrorMessage buildEmptyError() {
        Context context = ContextHolder2.getContext();
        return new ServerErrorMessage(32001,
                context.getString(RequestUtils.getMessageIdFromErrorCode(32001)));
    }

    /**
     * Returns null only for a non-null, successful response that has data. Otherwise it returns
     * the error to report, checked in this order: null response (20002), server failure (message
     * built from the response), then no data (32001).
     */
    private ServerErrorMessage checkResponse(BaseResponseBean bean) {
        if (bean == null) {
            Context context = ContextHolder2.getContext();
            return new ServerErrorMessage(20002,
                    context.getString(RequestUtils.getMessageIdFromErrorCode(20002)));
        } else if (!bean.isSuccess()) {
            return new ServerErrorMessage(bean);
        } else if (!bean.hasData()) {
            return buildEmptyError();
        } else {
            return null;
        }
    }

    /**
     * Puts the first page, if any, ahead of the zipped pages and lets the source merge them. An
     * element that is not a BaseResponseBean is logged and left out. A null merge result becomes
     * error 32001, thrown so that zip fails.
     */
    private BaseResponseBean zipResponses(BaseResponseBean firstPage, PageSource source, Object[] objects) throws Exception {
        List<BaseResponseBean> list = new ArrayList<>();
        if (firstPage != null) {
            list.add(firstPage);
        }
        for (Object object : objects) {
            try {
                list.add((BaseResponseBean) object);
            } catch (ClassCastException e) {
                LogUtils.warn("MusicLoader", "cast error in zip: " + e.getLocalizedMessage());
            }
        }
        BaseResponseBean bean = source.merge(list);
        if (bean == null) {
            ServerErrorMessage error = buildEmptyError();
            throw new ServerErrorException(error.getCode(), error);
        }
        return bean;
    }

    /**
     * Describes one paged endpoint. request must take offset and limit from param at call time.
     * getTotal gives the item count used to plan further pages. merge joins pages given in offset
     * order, and convert turns the merged response into the result.
     */
    interface PageSource<T, R extends BaseResponseBean> {
        Observable<R> request(MusicLoaderParam param);

        T convert(R data, MusicLoaderParam param);

        int getTotal(R data);

        R merge(List<R> datas);
    }

    /**
     * Top-list endpoint, paged by offset and limit.
     */
    private final PageSource<PlayListBean, PlayListResponseBean> topListSource = new PageSource<PlayListBean, PlayListResponseBean>() {
        @Override
        public Observable<PlayListResponseBean> request(MusicLoaderParam param) {
            String accessToken = param.accessToken;
            String sourceId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            return OnlineRepository.getInstance().getTopListDetailObservable(accessToken, sourceId, idType, offset, limit);
        }

        @Override
        public PlayListBean convert(PlayListResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            // convert runs after every request of the attempt was built, so nextOffset covers the
            // whole attempt and can pass the total. For example, firstPageSize 10, pageSize 20 and
            // total 45 request 0 to 9, 10 to 19, then pages at 20 and 40, giving nextOffset 60.
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(PlayListResponseBean data) {
            return data.getTotal();
        }

        @Override
        public PlayListResponseBean merge(List<PlayListResponseBean> datas) {
            return ResponseMerger.mergePlayList(datas);
        }
    };

    /**
     * Sends only the source id with offset and limit; the total is read from the response's total
     * field.
     */
    private final PageSource<PlayListBean, FunRecommendSongListResponse> funRecommendSource = new PageSource<PlayListBean, FunRecommendSongListResponse>() {
        @Override
        public Observable<FunRecommendSongListResponse> request(MusicLoaderParam param) {
            String sourceId = param.sourceId;
            int offset = param.offset;
            int limit = param.limit;
            return OnlineRepository.getInstance().funRecommend(sourceId, offset, limit);
        }

        @Override
        public PlayListBean convert(FunRecommendSongListResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertFunRecommendSongListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(FunRecommendSongListResponse data) {
            return data.total;
        }

        @Override
        public FunRecommendSongListResponse merge(List<FunRecommendSongListResponse> datas) {
            return ResponseMerger.mergeFunRecommend(datas);
        }
    };

    /**
     * Same paging as topListSource, against the new-track endpoint.
     */
    private final PageSource<PlayListBean, PlayListResponseBean> newTrackSource = new PageSource<PlayListBean, PlayListResponseBean>() {
        @Override
        public Observable<PlayListResponseBean> request(MusicLoaderParam param) {
            String accessToken = param.accessToken;
            String sourceId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            return OnlineRepository.getInstance().getNewTrackObservable(accessToken, sourceId, idType, offset, limit);
        }

        @Override
        public PlayListBean convert(PlayListResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(PlayListResponseBean data) {
            return data.getTotal();
        }

        @Override
        public PlayListResponseBean merge(List<PlayListResponseBean> datas) {
            return ResponseMerger.mergePlayList(datas);
        }
    };

    /**
     * Fallback for every item type that loadByType does not list, including a null or empty type.
     */
    private final PageSource<PlayListBean, PlayListResponseBean> qqMusicSource = new PageSource<PlayListBean, PlayListResponseBean>() {
        @Override
        public Observable<PlayListResponseBean> request(MusicLoaderParam param) {

            String accessToken = param.accessToken;
            String sourceId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            return OnlineRepository.getInstance().getQQMusicDetailObservable(accessToken, sourceId, idType, offset, limit);
        }

        @Override
        public PlayListBean convert(PlayListResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(PlayListResponseBean data) {
            return data.getTotal();
        }

        @Override
        public PlayListResponseBean merge(List<PlayListResponseBean> datas) {
            return ResponseMerger.mergePlayList(datas);
        }
    };

    /**
     * Album endpoint; responses are joined with the singer-album merger.
     */
    private final PageSource<PlayListBean, SingerAlbumDetailResponseBean> albumSource = new PageSource<PlayListBean, SingerAlbumDetailResponseBean>() {
        @Override
        public Observable<SingerAlbumDetailResponseBean> request(MusicLoaderParam param) {

            String accessToken = param.accessToken;
            String sourceId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            return OnlineRepository.getInstance().getSingerAlbumObservable(accessToken, sourceId, idType, offset, limit);
        }

        @Override
        public PlayListBean convert(SingerAlbumDetailResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(SingerAlbumDetailResponseBean data) {
            return data.getTotal();
        }

        @Override
        public SingerAlbumDetailResponseBean merge(List<SingerAlbumDetailResponseBean> datas) {
            return ResponseMerger.mergeSingerAlbum(datas);
        }
    };

    /**
     * Scene recommendations come from one call without offset or limit, so every page request
     * built for this source asks for the same list.
     */
    private final PageSource<PlayListBean, GetRecSceneSongsResponse> sceneSource = new PageSource<PlayListBean, GetRecSceneSongsResponse>() {
        @Override
        public Observable<GetRecSceneSongsResponse> request(MusicLoaderParam param) {
            String sourceId = param.sourceId;
            String accessToken = param.accessToken;
            return OnlineRepository.getInstance().getSceneRecommendDetailsObservable(accessToken, sourceId);
        }

        @Override
        public PlayListBean convert(GetRecSceneSongsResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data, param.sourceId);
            // Reports nextOffset 0 and total -1 whatever was loaded, unlike the offset-counting
            // sources.
            bean.setNextOffset(0);
            bean.setTotal(-1);
            return bean;
        }

        @Override
        public int getTotal(GetRecSceneSongsResponse data) {
            return data.getTotal();
        }

        @Override
        public GetRecSceneSongsResponse merge(List<GetRecSceneSongsResponse> datas) {
            return ResponseMerger.mergeRecScene(datas);
        }
    };

    /**
     * Serves daily_30, million_collections and next_heartbeat, passing param.sourceType to the
     * recommend-module endpoint.
     */
    private final PageSource<PlayListBean, RecModuleDetailResponse> firstPageSource = new PageSource<PlayListBean, RecModuleDetailResponse>() {
        @Override
        public Observable<RecModuleDetailResponse> request(MusicLoaderParam param) {

            String accessToken = param.accessToken;
            String source_id = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            String source_type = param.sourceType;
            return OnlineRepository.getInstance().getMusicRecModuleDetailObservable(accessToken, source_id, source_type, offset, limit, idType);
        }

        @Override
        public PlayListBean convert(RecModuleDetailResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(RecModuleDetailResponse data) {
            return data.getTotal();
        }

        @Override
        public RecModuleDetailResponse merge(List<RecModuleDetailResponse> datas) {
            return ResponseMerger.mergeRecModule(datas);
        }
    };

    /**
     * The total comes from the response's song sum, and convert also receives sourceId and
     * singerType.
     */
    private final PageSource<PlayListBean, SingerDetailResponseBean> singerSource = new PageSource<PlayListBean, SingerDetailResponseBean>() {
        @Override
        public Observable<SingerDetailResponseBean> request(MusicLoaderParam param) {
            String accessToken = param.accessToken;
            String singermid = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            String singerType = param.singerType;
            return OnlineRepository.getInstance().getSingerSongListDetailObservable(accessToken, singermid, singerType, idType, offset, limit);
        }

        @Override
        public PlayListBean convert(SingerDetailResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data, param.sourceId, param.singerType);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(SingerDetailResponseBean data) {
            return data.getSong_sum();
        }

        @Override
        public SingerDetailResponseBean merge(List<SingerDetailResponseBean> datas) {
            return ResponseMerger.mergeSinger(datas);
        }
    };

    /**
     * Used for item type 10111; the request also sends param.businessType and param.businessId.
     */
    private final PageSource<PlayListBean, FirstPageMusicDetailResponse> firstPageMusicSource = new PageSource<PlayListBean, FirstPageMusicDetailResponse>() {
        @Override
        public Observable<FirstPageMusicDetailResponse> request(MusicLoaderParam param) {

            String accessToken = param.accessToken;
            String dissId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;

            int businessType = param.businessType;
            int businessId = param.businessId;

            return OnlineRepository.getInstance().getFirstPageMusicObservable(accessToken, dissId, businessType, businessId, offset, limit, idType);
        }

        @Override
        public PlayListBean convert(FirstPageMusicDetailResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(FirstPageMusicDetailResponse data) {
            return data.getTotal();
        }

        @Override
        public FirstPageMusicDetailResponse merge(List<FirstPageMusicDetailResponse> datas) {
            return ResponseMerger.mergeFirstPageMusic(datas);
        }
    };

    /**
     * Pages only by offset; no limit is sent, and getTotal reports -1 whatever the response holds.
     */
    private final PageSource<PlayListBean, PlayListResponseBean> radioSource = new PageSource<PlayListBean, PlayListResponseBean>() {

        @Override
        public Observable<PlayListResponseBean> request(MusicLoaderParam param) {
            String accessToken = param.accessToken;
            String dissId = param.sourceId;
            String idType = param.idType;
            int offset = param.offset;
            return OnlineRepository.getInstance().getRadioSongDetailsObservable(accessToken, dissId, idType, offset);
        }

        @Override
        public PlayListBean convert(PlayListResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(0);
            bean.setTotal(-1);
            return bean;
        }

        @Override
        public int getTotal(PlayListResponseBean data) {
            return -1;
        }

        @Override
        public PlayListResponseBean merge(List<PlayListResponseBean> datas) {
            return ResponseMerger.mergePlayList(datas);
        }
    };

    /**
     * Fetches the HiFi content for param.songId and param.sourceId; offset and limit are not sent.
     */
    private final PageSource<PlayListBean, GetHiFiSongContentResponse> hifiSource = new PageSource<PlayListBean, GetHiFiSongContentResponse>() {
        @Override
        public Observable<GetHiFiSongContentResponse> request(MusicLoaderParam param) {
            return OnlineRepository.getInstance().getHiFiSongDetail(param.accessToken, param.songId, param.sourceId);
        }

        @Override
        public PlayListBean convert(GetHiFiSongContentResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setId(param.sourceId);

            // A missing or empty song list marks the bean as the tail.
            if (bean.getSongList() == null || bean.getSongList().size() == 0) {
                bean.isTail = true;
            }


            bean.setNextOffset(0);
            bean.setTotal(-1);
            bean.setItemType(param.itemType);
            return bean;
        }

        @Override
        public GetHiFiSongContentResponse merge(List<GetHiFiSongContentResponse> datas) {
            // Only the first response is kept; any further pages are not used.
            return datas.get(0);
        }

        @Override
        public int getTotal(GetHiFiSongContentResponse data) {
            return -1;
        }
    };

    /**
     * The like list needs its list id, which is cached in CurrentValueStore. When the cache is
     * empty, request first looks the id up, then fetchILikeList checks that reply, stores the id
     * for later requests and fetches the page.
     */
    private final PageSource<PlayListBean, LikeSongResponse> likeSource = new PageSource<PlayListBean, LikeSongResponse>() {
        private ObservableSource fetchILikeList(String accessToken, String idType, int offset, int limit, WxSongListResponseBean data) throws Exception {
            // A failed or empty id lookup ends this page request with ServerErrorException.
            ServerErrorMessage err = checkResponse(data);
            if (err != null) {
                return Observable.error(new ServerErrorException(err.getCode(), err));
            }
            CurrentValueStore.getInstance().postCurrentValue(data.getILikeId());
            return OnlineRepository.getInstance()
                    .getILikeList(accessToken, data.getILikeId(), idType, offset, limit)
                    .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<LikeSongResponse> request(MusicLoaderParam param) {
            String accessToken = param.accessToken;
            String idType = param.idType;
            int offset = param.offset;
            int limit = param.limit;
            String iLikeId = CurrentValueStore.getInstance().getCurrentValue();
            // A non-empty cached id skips the lookup call.
            if (!TextUtils.isEmpty(iLikeId)) {
                return OnlineRepository.getInstance()
                        .getILikeList(accessToken, iLikeId, idType, offset, limit);
            } else {
                return OnlineRepository.getInstance()
                        .getLikeDissId(accessToken, idType)
                        .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(data -> fetchILikeList(accessToken, idType, offset, limit, data));
            }
        }

        @Override
        public PlayListBean convert(LikeSongResponse data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(LikeSongResponse data) {
            // The total comes from the response's total count.
            return data.getTotalCount();
        }

        @Override
        public LikeSongResponse merge(List<LikeSongResponse> datas) {
            return ResponseMerger.mergeLikeSong(datas);
        }
    };

    /**
     * Listening history, paged by offset and limit without a list id.
     */
    private final PageSource<PlayListBean, HistoryMusicResponseBean> historySource = new PageSource<PlayListBean, HistoryMusicResponseBean>() {

        @Override
        public Observable<HistoryMusicResponseBean> request(MusicLoaderParam param) {

            String accessToken = param.accessToken;
            String idType = param.idType;
            int limit = param.limit;
            int offset = param.offset;
            return OnlineRepository.getInstance().getSongHistory(accessToken, offset, limit, idType);
        }

        @Override
        public PlayListBean convert(HistoryMusicResponseBean data, MusicLoaderParam param) {
            PlayListBean bean = BeanUtils.covertPlayListResponse(data);
            bean.setNextOffset(offsetCounter.get());
            return bean;
        }

        @Override
        public int getTotal(HistoryMusicResponseBean data) {
            return data.getTotal();
        }

        @Override
        public HistoryMusicResponseBean merge(List<HistoryMusicResponseBean> datas) {
            return ResponseMerger.mergeHistoryMusic(datas);
        }
    };

    /**
     * Starts one attempt. offsetCounter and baseOffset both start from the current param.offset,
     * which the previous attempt may have advanced, so a repeating load continues where it
     * stopped. The flatMap re-emits each result as it is.
     */
    private ObservableSource loadFirst(MusicLoaderParam param, PlayListBean bean) throws Exception {
        offsetCounter.set(param.offset);
        baseOffset.set(param.offset);
        LogUtils.info("MusicLoader", "current params: " + param);
        return loadWithSongInfo(param).flatMap(data -> {
            PlayListBean currentBean = data;
            return Observable.just(currentBean);
        });
    }

    // Rolls the offset back to where this load started and hands the error on inside the bean
    private ObservableSource onLoadError(MusicLoaderParam param, PlayListBean bean, Throwable e) throws Exception {
        // The bean is shared by every attempt of this load. It is emitted normally instead of as
        // an error, so the outer stream, including a repeating interval, does not terminate.
        offsetCounter.set(baseOffset.get());
        param.offset = baseOffset.get();
        bean.setThrowable(e);
        return Observable.just(bean);
    }

    /**
     * Runs on the main thread once per attempt. An error becomes a ServerErrorMessage, taken from
     * a ServerErrorException or mapped by NetworkErrorCode for other throwables, and goes to
     * onError; a success goes to onResult.
     */
    private void deliverResult(AtomicReference refCallback, MusicLoaderParam param, AtomicInteger errorCount, PlayListBean bean) throws Exception {
        RequestCallback<PlayListBean> callback = (RequestCallback) refCallback.get();
        // For a single batch the callback reference is cleared after the first delivery, so
        // nothing emitted later reaches the caller.
        if (param.singleBatch) {
            refCallback.set(null);
        }

        if (bean.hasError()) {
            ServerErrorMessage msg;
            Throwable e = bean.getThrowable();
            if (e instanceof ServerErrorException) {
                msg = ((ServerErrorException) e).getMsg();
            } else {
                msg = NetworkErrorCode.getErrorMessage(e);
            }
            LogUtils.info("MusicLoader", "subscribe: exception=" + e.getLocalizedMessage() + ", msg=" + msg.getMsg());
            if (callback != null) {
                callback.onError(msg);
            }
            // errorCount lasts for the whole load and no success resets it, so the third error in
            // total, not the third in a row, cancels the load. For example, fail, succeed, fail,
            // fail stops at the last failure.
            int errors = errorCount.addAndGet(1);
            if (errors >= 3) {
                LogUtils.info("MusicLoader", "cancel: failed 3 times");
                cancel();
            }
        } else {
            LogUtils.info("MusicLoader", "subscribe: v=" + bean + ", nextParam: " + param);
            if (callback != null) {
                callback.onResult(bean);
            }
        }
    }

    /**
     * Asked before each repeated attempt; returning true skips that tick without loading.
     */
    private interface SkipChecker {
        boolean shouldSkip();
    }

    /**
     * Cancels any running load first. The attempt observable is built once, but its flatMap runs
     * again on every subscription, so each tick loads afresh from the current param. Work is
     * subscribed on the request pool and results are delivered on the main thread.
     */
    private void startLoad(MusicLoaderParam param,
                           final RequestCallback<PlayListBean> callback,
                           final boolean continues, final SkipChecker skipChecker) {
        cancel();

        // Held in an AtomicReference so deliverResult can drop the callback after a single batch.
        final AtomicReference refCallback = new AtomicReference(callback);

        // One bean serves every attempt; onLoadError stores the error on it.
        final PlayListBean bean = new PlayListBean();
        final AtomicInteger errorCount = new AtomicInteger(0);

        Observable observable = Observable.just(bean)
                .flatMap(data -> {
                    PlayListBean originBean = data;
                    return loadFirst(param, originBean);
                })
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, ObservableSource>) e -> onLoadError(param, bean, e));

        // Loads once, or repeatedly every period milliseconds when continuing
        Disposable disposable = Observable.just(0)
                .switchMap(unused -> {
                    // The single value only selects between one attempt and the repeating one.
                    if (!continues) {
                        return observable;
                    }
                    final int period = param.period;
                    // The first tick comes after one period, not at once; for example, period 5000
                    // waits five seconds before the first background attempt.
                    return Observable.interval(period, period, TimeUnit.MILLISECONDS)
                            .concatMap(aLong -> {
                                // Ticks are joined with concatMap, so a new attempt starts only
                                // after the previous one finishes, and a skipped tick completes
                                // empty without loading.
                                if (skipChecker != null) {
                                    boolean abandon = skipChecker.shouldSkip();
                                    LogUtils.info("MusicLoader", "skip: " + abandon);
                                    if (abandon) {
                                        return Observable.empty();
                                    }
                                }
                                return observable;
                            });
                })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> LogUtils.info("MusicLoader", "dispose: "))
                .doOnComplete(() -> LogUtils.info("MusicLoader", "complete: "))
                .doOnError(e -> LogUtils.info("MusicLoader", "error: " + ((Throwable) e).getLocalizedMessage()))
                .subscribe(data -> {
                    PlayListBean finalBean = (PlayListBean) data;
                    deliverResult(refCallback, param, errorCount, finalBean);
                });

        // Added after cancel emptied the set, so it is the subscription the next cancel disposes.
        disposables.add(disposable);
    }

    /**
     * Loads once. singleBatch makes fetchPage stop after the first page when the total is not yet
     * known, and makes deliverResult drop the callback after the first result.
     */
    public void loadSingleBatch(MusicLoaderParam param, RequestCallback<PlayListBean> callback) {
        param.singleBatch = true;

        LogUtils.info("MusicLoader", "load single batch: " + param);

        startLoad(param, callback, false, null);
    }

    /**
     * Loads further pages every param.period milliseconds from the current offset, reporting each
     * batch to the listener, which can skip ticks. The load does not start, and any running load
     * is cancelled, unless items remain past the offset and the source is a paged one other than
     * the recommend list and radio.
     */
    public void loadInBackground(MusicLoaderParam param, LoadListener2 listener) {
        param.singleBatch = false;

        boolean conditionCheck = param.offset < param.total
                && !TextUtils.equals("recommend", param.sourceId)
                && !"music_radio_song_list".equals(param.itemType)
                && MusicLoaderParam.isPagedSource(param.itemType);
        if (!conditionCheck) {
            LogUtils.info("MusicLoader", "cancel background load: condition mismatch");
            cancel();
            return;
        }
        RequestCallback<PlayListBean> callback = new RequestCallback<PlayListBean>() {
            @Override
            public void onResult(@NonNull PlayListBean bean) {
                listener.onResult2(bean);
                // Stops once the reported nextOffset reaches the total. nextOffset counts every
                // requested item, so it can pass the total when the last page asks for more than
                // is left.
                if (bean.getNextOffset() >= bean.getTotal()) {
                    LogUtils.info("MusicLoader", "cancel background load");
                    cancel();
                }
            }

            // Errors are not forwarded to the listener; deliverResult still counts them and
            // cancels the load after the third.
            @Override
            public void onError(@NonNull ServerErrorMessage error) {
            }
        };

        startLoad(param, callback, true, listener::shouldSkip);
    }

    /**
     * Disposes the running load and its pending requests. It is also called from inside a load on
     * the third error, or when background loading reaches the total.
     */
    public void cancel() {
        disposables.clear();
    }

    /**
     * Receiver for background loads: onResult2 gets each batch, and shouldSkip is asked before
     * every tick.
     */
    public interface LoadListener2 {
        void onResult2(@NonNull PlayListBean bean);

        boolean shouldSkip();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once, on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static final MusicLoader INSTANCE = new MusicLoader();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private MusicLoader() {
    }
}
