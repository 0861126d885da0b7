/*
 * Fetches large song lists and song details by splitting them into pages no larger than
 * ContentLimits.getMaxConcurrent(). Each page request runs on RequestUtils' fixed thread pool, and
 * the results are merged with Observable.zip. For a playlist, getQQMusicAll either asks for a
 * first page to learn the total or uses a caller-given row count. zipQQMusicAll then plans page
 * requests aligned to multiples of the page size, and mergeQQMusicResults stitches them, sorted by
 * offset, onto a base bean. The song-info methods join ids into comma-separated lists and merge
 * the responses, stopping at the first one that failed. Because zip waits for every source, one
 * failed page request fails the whole result.
 */
package com.tencent.wecarflow.network;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.common.ContentLimits;
import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 多重请求总和
 */
public class MultiReqRepository {
    private static final String TAG = "MultiReqRepository";

    /**
     * Single shared instance, created on first use when the Holder class is loaded.
     */
    public static MultiReqRepository getInstance() {
        return MultiReqRepository.Holder.sInstance;
    }

    private MultiReqRepository() {
    }

    private static class Holder {
        private static final MultiReqRepository sInstance = new MultiReqRepository();
    }


    /**
     * Loads a playlist starting at offset, either to its end (totalRows <= 0) or up to row
     * totalRows. The merged response is converted to a PlayListBean and delivered to callback. The
     * returned Disposable comes from RequestUtils.sendRequest.
     */
    public Disposable getQQMusicAll(String userId, String albumId, String sourceInfo,
                                   final int offset, final int totalRows,
                                   final RequestCallback<PlayListBean> callback) {
        Observable<PlayListResponseBean> observable;
        if (totalRows <= 0) {
            // 获取歌单全部，先请求一次，获取总条数
            // 其余的再进行批量请求
            observable = OnlineRepository.getInstance().getQQMusicDetailObservable(userId, albumId, sourceInfo, offset, ContentLimits.getMaxConcurrent())
                    .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<PlayListResponseBean, ObservableSource<PlayListResponseBean>>() {
                        @Override
                        public ObservableSource<PlayListResponseBean> apply(@NonNull PlayListResponseBean firstPageResponse)
                                throws Exception {
                            List<BaseSongItemBean> songList = firstPageResponse.getSongList();
                            final int total = firstPageResponse.getTotal();
                            // No further requests are needed when the server reports no songs,
                            // sends no list, or the first page already reaches the total, e.g.
                            // offset 0 with 30 songs and a total of 30. Otherwise fetching resumes
                            // right after the first page's songs, with the first page bean as the
                            // merge base so its songs stay in front.
                            if (total == 0 || songList == null || offset + songList.size() >= total) {
                                return Observable.create(emitter -> emitter.onNext(firstPageResponse));
                            } else {
                                return MultiReqRepository.this.zipQQMusicAll(firstPageResponse, userId,
                                        albumId, sourceInfo, offset + songList.size());
                            }
                        }
                    });

        } else {
            // 获取歌单片段 请求范围 [offset, totalRows)
            // 生成模拟的PlayListResponseBean，总条数为totalRows，在zipQQMusicAll中通过其进行批量分页请求
            PlayListResponseBean playListResponseBean = new PlayListResponseBean();
            // The empty list is needed because mergeQQMusicResults appends the fetched songs to
            // this bean's song list.
            playListResponseBean.setTotal(totalRows);
            playListResponseBean.setSongList(new ArrayList<BaseSongItemBean>());
            observable = zipQQMusicAll(playListResponseBean, userId, albumId, sourceInfo, offset);
        }

        return RequestUtils.sendRequest(observable, new RequestCallback<PlayListResponseBean>() {
            @Override
            public void onResult(@NonNull PlayListResponseBean playListResponse) {
                PlayListBean playListBean = BeanUtils.covertPlayListResponse(playListResponse);

                callback.onResult(playListBean);
            }

            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                callback.onError(error);
            }
        });

    }

    /**
     * Plans page requests for rows [start, total) of the base bean and zips them; the parameter
     * names differ from the caller's, but the values arrive in userId, albumId, sourceInfo order.
     * Worked example with page size 50, start 30, total 200: the remainder of 170 exceeds 50, so a
     * first request of 20 rows at 30 moves the offset to 50. That leaves 150 rows and ceil(150 /
     * 50) = 3 full pages at 50, 100 and 150.
     */
    private Observable<PlayListResponseBean> zipQQMusicAll(PlayListResponseBean initPlayListResponseBean,
                                                  String btKey, String plankey, String sourceId, int start) {
        int total = initPlayListResponseBean.getTotal();
        List<Observable<PlayListResponseBean>> observableList = new ArrayList<>();
        int remainder = total - start;
        int offset = start;
        if (remainder > ContentLimits.getMaxConcurrent()) {
            // 如果剩余需要服务端分页请求的条目数大于服务端最大单页请求容量
            // 先请求差额
            int multipleDiff = ContentLimits.getMaxConcurrent() - offset % ContentLimits.getMaxConcurrent();
            if (multipleDiff > 0 && multipleDiff < ContentLimits.getMaxConcurrent()) {
                observableList.add(OnlineRepository.getInstance().getQQMusicDetailObservable(btKey, plankey, sourceId, offset, multipleDiff)
                        .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));

                offset += multipleDiff;
                remainder -= multipleDiff;
            }
        }

        // A remainder of 0 or less gives no iterations; every page here asks for a full page size
        // even when fewer rows remain.
        int loopTimes = (int) Math.ceil(remainder * 1.0 / ContentLimits.getMaxConcurrent());
        for (int i = 0; i < loopTimes; ++i) {
            observableList.add(OnlineRepository.getInstance().getQQMusicDetailObservable(btKey, plankey,
                    sourceId, offset + (ContentLimits.getMaxConcurrent() * i), ContentLimits.getMaxConcurrent())
                    .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));
        }

        // 以传入的结果为基础，合并各分页请求的结果
        return Observable
                .zip(observableList, objects -> mergeQQMusicResults(initPlayListResponseBean, objects));
    }

    /**
     * Merges page responses onto result and returns that same object, so result's song list must
     * be non-null and modifiable. Bind service id and basic info come from the last successful
     * page that has data. The error code and message come from the last page that failed. Objects
     * that are not PlayListResponseBean are ignored.
     */
    static PlayListResponseBean mergeQQMusicResults(PlayListResponseBean result, Object[] objects)
            throws Exception {

        ArrayList<Pair<List<BaseSongItemBean>, Integer>> cacheList = new ArrayList<>();
        //请求成功之后获取到歌曲列表
        String errMsg = "";
        int errCode = 0;
        for (Object object : objects) {

            if (object instanceof PlayListResponseBean) {
                PlayListResponseBean convertData = (PlayListResponseBean) object;
                cacheList.add(Pair.create(convertData.getSongList(), convertData.getOffset()));
                if (convertData.isSuccess() && convertData.hasData()) {
                    //获取到歌单列表之后解析数据
                    result.setBindServiceId(convertData.getBindServiceId());
                    result.setBasicInfo(convertData.getBasicInfo());
                } else {
                    //错误消息记录
                    errMsg = convertData.getErrMsg();
                    errCode = convertData.getErrcode();
                }
            }
        }

        // Orders pages by the offset each response reports, so songs end up in row order; a page
        // with a null song list keeps its place but adds nothing.
        Collections.sort(cacheList, new Comparator<Pair<List<BaseSongItemBean>, Integer>>() {
            @Override
            public int compare(Pair<List<BaseSongItemBean>, Integer> o1, Pair<List<BaseSongItemBean>, Integer> o2) {
                return o1.second - o2.second;
            }
        });

        List<BaseSongItemBean> allSongList = new ArrayList<>();
        for (Pair<List<BaseSongItemBean>, Integer> songInfo : cacheList) {
            if (songInfo.first != null) {
                allSongList.addAll(songInfo.first);
            }
        }

        //如果歌曲列表为空，记录错误信息
        if (allSongList.isEmpty()) {
            // With no songs at all the error from the last failed page is kept; if no page failed,
            // the code is 0 and the message empty.
            result.setErrcode(errCode);
            result.setErrMsg(errMsg);
        } else {
            //成功
            result.setErrcode(0);
            result.setErrMsg("");

            //合并歌曲列表
            for (BaseSongItemBean song : allSongList) {
                // Each appended song gets the playlist total as its offset, and the bean's own
                // offset is set to the total as well; songs already in result's list are left as
                // they were.
                song.setOffset(result.getTotal());
            }

            result.getSongList().addAll(allSongList);
            result.setOffset(result.getTotal());
        }

        return result;
    }


    /**
     * Callback form of getSongInfoByIdObservable, delivered through RequestUtils.sendRequest.
     */
    public Disposable getSongInfoById(String btKey, List<String> songIds,
                                     List<String> songTypes,
                                     final RequestCallback<SongInfoResponseBean> callback) {
        return RequestUtils.sendRequest(getSongInfoByIdObservable(btKey, songIds, songTypes),
                callback);
    }

    /**
     * Requests details for songIds in pages and merges them in page order; songTypes is read at
     * the same indexes, so it must be at least as long as songIds. Worked example with page size
     * 50 and 120 ids: ceil(120 / 50) = 3 requests cover ids [0,50), [50,100) and [100,120), each
     * with a matching type list. A null or empty songIds gives an error Observable with code 32001
     * and the localized get-error message.
     */
    public Observable<SongInfoResponseBean> getSongInfoByIdObservable(String btKey, List<String> songIds, List<String> songTypes) {
        if (songIds != null && !songIds.isEmpty()) {
            int maxConcurrentRequestCount = ContentLimits.getMaxConcurrent();

            int totalCount = songIds.size();
            String idList = "";
            String typeList = "";
            List<Observable<SongInfoResponseBean>> observableList = new ArrayList<>();
            int maxPageIndex = (int) Math.ceil(totalCount * 1.0 / maxConcurrentRequestCount);
            for (int i = 0; i < maxPageIndex; ++i) {
                int startIndex = i * maxConcurrentRequestCount;
                int endIndex = Math.min(startIndex + maxConcurrentRequestCount, totalCount);
                StringBuilder idBuilder = new StringBuilder();
                StringBuilder typeBuilder = new StringBuilder();
                idBuilder.append(songIds.get(startIndex));
                typeBuilder.append(songTypes.get(startIndex));
                for (int j = startIndex + 1; j < endIndex; ++j) {
                    idBuilder.append(",");
                    idBuilder.append(songIds.get(j));
                    typeBuilder.append(",");
                    typeBuilder.append(songTypes.get(j));
                }

                idList = idBuilder.toString();
                typeList = typeBuilder.toString();

                observableList.add(OnlineRepository.getInstance().getSongInfoById(btKey, idList, typeList)
                        .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));
            }

            return Observable.zip(observableList, new Function<Object[], SongInfoResponseBean>() {
                @Override
                public SongInfoResponseBean apply(Object[] objects) throws Exception {
                    SongInfoResponseBean ret = new SongInfoResponseBean();
                    List<BaseSongItemBean> songItems = new ArrayList<>();
                    // Songs are collected from each response's unfiltered list, while bind service
                    // id, errcode and message are overwritten by each response in turn. The first
                    // response that is not a success is returned at once with its error and no
                    // song list; a result of any other type returns code 20002.
                    for (Object responseObject : objects) {
                        if (responseObject instanceof SongInfoResponseBean) {
                            SongInfoResponseBean response = (SongInfoResponseBean) responseObject;
                            List<BaseSongItemBean> partSongItems = response.getNoFilterSonglist();
                            if (partSongItems != null) {
                                songItems.addAll(partSongItems);
                            }
                            ret.setBindServiceId(response.getBindServiceId());
                            ret.setErrcode(response.getErrcode());
                            ret.setErrMsg(response.getErrMsg());

                            if (!ret.isSuccess()) {
                                return ret;
                            }
                        } else {
                            ret.setErrcode(20002);
                            return ret;
                        }
                    }

                    ret.setSonglist(songItems);
                    return ret;
                }
            });
        } else {
            ServerErrorException exception =
                    new ServerErrorException(32001,
                            new ServerErrorMessage(32001,
                                    ContextHolder2.getContext().getString(R.string.m_get_error)));
            return Observable.error(exception);
        }
    }


    /**
     * Callback form of getSongInfoByIdOrMidObservable, delivered through RequestUtils.sendRequest.
     */
    public Disposable getSongInfoByIdOrMid(String btKey,
                                          List<String> songIds,
                                          List<String> songMids,
                                          List<String> songTypes,
                                          final RequestCallback<SongInfoResponseBean> callback) {
        return RequestUtils.sendRequest(getSongInfoByIdOrMidObservable(btKey, songIds, songMids, songTypes),
                callback);
    }

    /**
     * Sends one request carrying all ids and all mids, each as a single comma-separated list, and
     * merges it with the same rules as getSongInfoByIdObservable. Either list may be null or empty
     * as long as the other has entries; when both are empty the result is the same 32001 error
     * Observable.
     */
    public Observable<SongInfoResponseBean> getSongInfoByIdOrMidObservable(String btKey, List<String> songIds,
                                                                  List<String> songMids,
                                                                  List<String> songTypes) {
        if ((songIds != null && !songIds.isEmpty())
                || (songMids != null && !songMids.isEmpty())) {
            int totalIdCount = songIds == null ? 0 : songIds.size();
            int totalMidCount = songMids == null ? 0 : songMids.size();

            int maxMidPageIndex = (int) Math.ceil(totalMidCount * 1.0 / ContentLimits.getMaxConcurrent());
            int maxIdPageIndex = (int) Math.ceil(totalIdCount * 1.0 / ContentLimits.getMaxConcurrent());
            List<Observable<SongInfoResponseBean>> observableList = new ArrayList<>();

            StringBuilder idBuilder = new StringBuilder();
            StringBuilder numberBuilder = new StringBuilder();
            StringBuilder typeBuilder = new StringBuilder();
            // Pages are joined into one builder with commas between them, so the id string holds
            // all ids in order. With page size 50 and 70 ids it has the first 50, a comma, then
            // the remaining 20, and types follow the ids index for index.
            for (int i = 0; i < maxIdPageIndex; ++i) {
                int startIndex = i * ContentLimits.getMaxConcurrent();
                int endIndex = Math.min(startIndex + ContentLimits.getMaxConcurrent(), totalIdCount);
                if (i > 0) {
                    idBuilder.append(",");
                    typeBuilder.append(",");
                }
                idBuilder.append(songIds.get(startIndex));
                typeBuilder.append(songTypes.get(startIndex));
                for (int j = startIndex + 1; j < endIndex; ++j) {
                    idBuilder.append(",");
                    idBuilder.append(songIds.get(j));
                    typeBuilder.append(",");
                    typeBuilder.append(songTypes.get(j));
                }
            }

            for (int i = 0; i < maxMidPageIndex; ++i) {
                int startIndex = i * ContentLimits.getMaxConcurrent();
                int endIndex = Math.min(startIndex + ContentLimits.getMaxConcurrent(), totalMidCount);
                // When ids are present the type list was already filled from them, so mids add no
                // types; with no ids, types are read at the mid indexes, so songTypes must line up
                // with songMids.
                if (totalIdCount == 0) {
                    // The mid pages are joined with a comma between pages, as are entries within a
                    // page.
                    if (i > 0) {
                        numberBuilder.append(",");
                        typeBuilder.append(",");
                    }
                    numberBuilder.append(songMids.get(startIndex));
                    typeBuilder.append(songTypes.get(startIndex));
                    for (int j = startIndex + 1; j < endIndex; ++j) {
                        numberBuilder.append(",");
                        numberBuilder.append(songMids.get(j));
                        typeBuilder.append(",");
                        typeBuilder.append(songTypes.get(j));
                    }
                } else {
                    if (i > 0) {
                        numberBuilder.append(",");
                    }
                    numberBuilder.append(songMids.get(startIndex));
                    for (int j = startIndex + 1; j < endIndex; ++j) {
                        numberBuilder.append(",");
                        numberBuilder.append(songMids.get(j));
                    }
                }
            }

            // Exactly one request is added, so the zip below merges a single response.
            observableList.add(
                    OnlineRepository.getInstance().getSongInfoByIdOrMid(btKey, idBuilder.toString(),
                            numberBuilder.toString(), typeBuilder.toString())
                            .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)));

            return Observable.zip(observableList, new Function<Object[], SongInfoResponseBean>() {
                @Override
                public SongInfoResponseBean apply(Object[] objects) throws Exception {
                    SongInfoResponseBean ret = new SongInfoResponseBean();
                    List<BaseSongItemBean> songItems = new ArrayList<>();
                    for (Object responseObject : objects) {
                        if (responseObject instanceof SongInfoResponseBean) {
                            SongInfoResponseBean response = (SongInfoResponseBean) responseObject;
                            List<BaseSongItemBean> partSongItems = response.getNoFilterSonglist();
                            if (partSongItems != null) {
                                songItems.addAll(partSongItems);
                            }
                            ret.setBindServiceId(response.getBindServiceId());
                            ret.setErrcode(response.getErrcode());
                            ret.setErrMsg(response.getErrMsg());

                            if (!ret.isSuccess()) {
                                return ret;
                            }
                        } else {
                            ret.setErrcode(20002);
                            return ret;
                        }
                    }

                    ret.setSonglist(songItems);
                    return ret;
                }
            });
        } else {
            ServerErrorException exception =
                    new ServerErrorException(32001,
                            new ServerErrorMessage(32001,
                                    ContextHolder2.getContext().getString(R.string.m_get_error)));
            return Observable.error(exception);
        }
    }

}
