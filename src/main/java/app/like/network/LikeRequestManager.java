/*
 * Wraps LikeApi so callers pass plain arguments instead of HTTP bodies. Each public method builds
 * a request bean, serializes it with Gson, wraps the JSON in an OkHttp RequestBody typed
 * application/json and calls the matching LikeApi method. The Observable comes back untouched, so
 * subscribing, threading and error handling belong to the caller. One shared instance holds the
 * LikeApi and the Gson, both created once and reused by every call.
 */
package app.like.network;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.AddBookRequest;
import com.tencent.wecarflow.request.AddBroadcastRequest;
import com.tencent.wecarflow.request.AddRadioRequest;
import com.tencent.wecarflow.request.AddSongListRequest;
import com.tencent.wecarflow.request.HistoryOrLikeTabRequestBean;
import com.tencent.wecarflow.request.LikeSongListRequest;
import com.tencent.wecarflow.request.LikeSongRequest;
import com.tencent.wecarflow.request.LikeTabV2RequestBean;
import com.tencent.wecarflow.request.OperateSongInListRequestBean;
import com.tencent.wecarflow.request.RemoveBookRequest;
import com.tencent.wecarflow.request.RemoveBroadcastRequest;
import com.tencent.wecarflow.request.RemoveRadioRequest;
import com.tencent.wecarflow.request.RemoveSongListRequest;
import com.tencent.wecarflow.request.SongListRequestBean;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LikeBookResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponse;
import com.tencent.wecarflow.response.LikeRadioResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.WxSongListResponseBean;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LikeRequestManager {
    /**
     * Assigned only in the constructor, from the Retrofit instance the proxy held at that moment;
     * later changes to the proxy's Retrofit are not picked up.
     */
    private LikeApi api;
    /**
     * A single Gson is reused for every request; Gson instances carry no per-call state, so
     * concurrent calls can share it.
     */
    private final Gson gson = new Gson();

    /**
     * Runs once, the first time getInstance touches InstanceHolder, so TaaNetworkProxy must
     * already be able to hand out its Retrofit by then.
     */
    private LikeRequestManager() {
        TaaNetworkProxy proxy = TaaNetworkProxy.getInstance();
        api = proxy.getRetrofit().create(LikeApi.class);
    }

    /**
     * Holder idiom: the JVM initializes this nested class lazily and exactly once, which makes
     * creation of INSTANCE thread-safe without any locking.
     */
    private static class InstanceHolder {
        private static final LikeRequestManager INSTANCE = new LikeRequestManager();
    }

    public static LikeRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Observable<BaseResponseBean> addBook(String mediaId, String sdkId, String recExtra) {
        AddBookRequest request = new AddBookRequest(mediaId, sdkId, recExtra);
        // The media type carries no charset, so OkHttp's create(MediaType, String) encodes the
        // string as UTF-8 and appends charset=utf-8 to the header.
        MediaType JSON = MediaType.parse("application/json");
        // Gson omits null fields by default, so a null recExtra is left out of the JSON rather
        // than sent as null.
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        // Goes to the same path as removeBook; the two differ only in which bean is serialized.
        return api.addMyBookshelf(body);
    }

    /**
     * Adding a broadcast sends rootMediaId and recExtra as well, whereas removeBroadcast sends
     * only mediaId, sdkId and mediaIdType.
     */
    public Observable<BaseResponseBean> addBroadcast(String rootMediaId, String mediaId, String sdkId, String mediaIdType, String recExtra) {
        AddBroadcastRequest request = new AddBroadcastRequest(rootMediaId, mediaId, sdkId, mediaIdType, recExtra);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.addMyBroadcastList(body);
    }

    /**
     * Adding a radio sends display data (name, image, label, source name) with the ids, while
     * removeRadio sends just mediaId, type and src.
     */
    public Observable<BaseResponseBean> addRadio(String rootMediaId, String mediaId, String mediaName, String image, String mediaLabel, String srcName) {
        AddRadioRequest request = new AddRadioRequest(rootMediaId, mediaId, mediaName, image, mediaLabel, srcName);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.addMyRadioList(body);
    }

    public Observable<BaseResponseBean> addSongList(String mediaId, String sdkId, String recExtra) {
        AddSongListRequest request = new AddSongListRequest(mediaId, sdkId, recExtra);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.addMySongList(body);
    }

    public Observable<BaseResponseBean> addSongToSongList(String songListId, String songId, String sdkId, String recExt) {
        // Both this method and removeSongFromSongList hit opersongofsonglist with the same
        // arguments; the operation string is the only difference, "1" here and "2" there.
        OperateSongInListRequestBean bean = new OperateSongInListRequestBean(songListId, "1", songId, sdkId, recExt);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(bean);
        RequestBody body = RequestBody.create(JSON, s);
        return api.operateSongOfSongList(body);
    }

    public Observable<BaseResponseBean> removeSongFromSongList(String songListId, String songId, String sdkId, String recExt) {
        // See addSongToSongList: same body apart from the operation string "2".
        OperateSongInListRequestBean bean = new OperateSongInListRequestBean(songListId, "2", songId, sdkId, recExt);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(bean);
        RequestBody body = RequestBody.create(JSON, s);
        return api.operateSongOfSongList(body);
    }

    /**
     * Takes no arguments; the body is whatever a default-constructed HistoryOrLikeTabRequestBean
     * serializes to.
     */
    public Observable<BaseFetchPageTabResponseBean> getHistoryOrLikeTab() {
        HistoryOrLikeTabRequestBean bean = new HistoryOrLikeTabRequestBean();
        MediaType JSON = MediaType.parse("application/json");
        String pretty = gson.toJson(bean);
        RequestBody body = RequestBody.create(JSON, pretty);
        return api.getFavoritePageTab(body);
    }

    /**
     * Pages by a single offset, unlike the list reads below, which take start and pageSize; order
     * and orderBy pass through unchanged.
     */
    public Observable<BaseFetchPageTabV2LikeResponseBean> getLikeTabV2(int offset, String order, String orderBy) {
        LikeTabV2RequestBean bean = new LikeTabV2RequestBean(offset, order, orderBy);
        MediaType JSON = MediaType.parse("application/json");
        String pretty = gson.toJson(bean);
        RequestBody body = RequestBody.create(JSON, pretty);
        return api.getFavoritePageTabV2(body);
    }

    /**
     * Reads one page of a song list's detail, starting at start and returning up to count entries;
     * songId travels with the list id and type.
     */
    public Observable<LikeSongResponse> getLikeSongDetail(String songListId, String songListType, String songId, int start, int count) {
        LikeSongRequest request = new LikeSongRequest(songListId, songListType, songId, start, count);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);

        return api.getILikeList(body);
    }

    /**
     * The bookshelf, broadcast, radio and song-list reads all serialize the same
     * LikeSongListRequest. For example, getLikeBookshelf(order, 0, 20) and getLikeRadioList(order,
     * 0, 20) send identical JSON; only the path (getmybookshelf versus getmyradiolist) and the
     * response type differ.
     */
    public Observable<LikeBookResponse> getLikeBookshelf(String order, int start, int pageSize) {
        LikeSongListRequest request = new LikeSongListRequest(order, start, pageSize);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);

        return api.getMyBookshelf(body);
    }

    public Observable<LikeBroadcastResponse> getLikeBroadcastList(String order, int start, int pageSize) {
        LikeSongListRequest request = new LikeSongListRequest(order, start, pageSize);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.getMyBroadcastList(body);
    }

    public Observable<LikeRadioResponse> getLikeRadioList(String order, int start, int pageSize) {
        LikeSongListRequest request = new LikeSongListRequest(order, start, pageSize);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);

        return api.getMyRadioList(body);
    }

    public Observable<LikeSongListResponse> getLikeSongList(String order, int start, int pageSize) {
        LikeSongListRequest request = new LikeSongListRequest(order, start, pageSize);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);

        return api.getMySongList(body);
    }

    /**
     * Sorted by order and orderBy only; there are no paging parameters, unlike getLikeSongList.
     */
    public Observable<WxSongListResponseBean> getSongListSelf(String order, String orderBy) {
        SongListRequestBean bean = new SongListRequestBean(order, orderBy);
        MediaType JSON = MediaType.parse("application/json");
        String pretty = gson.toJson(bean);
        RequestBody body = RequestBody.create(JSON, pretty);
        return api.getSongListSelf(body);
    }


    /**
     * Takes the same three arguments as addBook and posts to the same path, but serializes
     * RemoveBookRequest instead.
     */
    public Observable<BaseResponseBean> removeBook(String mediaId, String sdkId, String recExtra) {
        RemoveBookRequest request = new RemoveBookRequest(mediaId, sdkId, recExtra);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.removeMyBookshelf(body);
    }

    /**
     * Needs no rootMediaId or recExtra, unlike addBroadcast.
     */
    public Observable<BaseResponseBean> removeBroadcast(String mediaId, String sdkId, String mediaIdType) {
        RemoveBroadcastRequest request = new RemoveBroadcastRequest(mediaId, sdkId, mediaIdType);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.removeMyBroadcastList(body);
    }

    public Observable<BaseResponseBean> removeRadio(String mediaId, String type, String src) {
        RemoveRadioRequest request = new RemoveRadioRequest(mediaId, type, src);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.removeMyRadioList(body);
    }

    /**
     * Mirrors addSongList: same arguments and path, different bean.
     */
    public Observable<BaseResponseBean> removeSongList(String mediaId, String sdkId, String recExtra) {
        RemoveSongListRequest request = new RemoveSongListRequest(mediaId, sdkId, recExtra);
        MediaType JSON = MediaType.parse("application/json");
        String s = gson.toJson(request);
        RequestBody body = RequestBody.create(JSON, s);
        return api.removeMySongList(body);
    }
}
