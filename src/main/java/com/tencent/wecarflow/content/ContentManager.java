/*
 * Every server call goes through request(), which runs the Observable on
 * RequestUtils.fixedThreadPool, delivers on the main thread and turns a failure into a null
 * response; isSuccess then separates good replies from server errors. Replies leave as beans, as
 * JSON strings (replyJson and the convert2String paths) or as paths to saved JSON files
 * (replyFile). Plays take one of three routes: song lists go straight into PlayListManager, radio
 * goes through the last play position and RadioPlayLoader, and other media go through the quick
 * play contract that TaesManager provides. Song plays started from search wait for
 * BindingManager's bind services and are finished by its handlers.
 */
package com.tencent.wecarflow.content;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.AlbumSearchResultBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BookFeedItem;
import com.tencent.wecarflow.bean.FindRecommendItem;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bean.SingerItemBean;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.book.network.BookNetworkClient;
import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recommend.api.RecommendRemoteClient;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.ContentBandRollOutResponseBean;
import com.tencent.wecarflow.response.EntryListResponseBean;
import com.tencent.wecarflow.response.FindRecommendResponse;
import com.tencent.wecarflow.response.SearchProgramResponseBean;
import com.tencent.wecarflow.response.SearchSingerResponseBean;
import com.tencent.wecarflow.response.SearchSongResponseBean;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.response.SongsListResponseBean;
import com.tencent.wecarflow.ui.navigation.router.FlowRouterManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import taes.manager.TaesManager;

/**
 * The content work behind the content SDK service (FlowContentService) and the speech
 * abilities: fetches content areas, bands, entries, searches and recommendations from the server,
 * and plays what the caller picked from them.
 */
public class ContentManager {
    private static final String TAG = "ContentManager";

    /** Page size of the search requests that speech pages through. */
    private static final int SEARCH_PAGE_SIZE = 20;

    /** The keyword of the last song search started from the content SDK. */
    String searchKeyword;

    /** Result of a play request. The three failure names are one event. */
    public interface PlayResultCallback {
        void onSuccess();

        /**
         * Callers in this class report failure only through onPlayFailed. By default it goes on to
         * onError and then to onFailed, so an implementation may override whichever level it
         * wants; overriding an earlier one stops the later ones from being called.
         */
        default void onPlayFailed(int errCode) {
            onError(errCode);
        }

        default void onError(int errCode) {
            onFailed(errCode);
        }

        /**
         * The end of the chain: with none of the three overridden, a failure is silently dropped.
         */
        default void onFailed(int errCode) {
        }
    }

    /** Gets the response bean, or null when the request failed. */
    public interface ResponseCallback<T> {
        /**
         * A non-null response may still carry a server error, so receivers check it with isSuccess
         * or the bean's own status.
         */
        void onResponse(T response);
    }

    /** Gets a result string and a count (on success) or an error code (on failure, "" result). */
    public interface StringCallback {
        void onResult(String result, int errCode);
    }

    /**
     * getContentAreaFromBundle calls onSuccess on failure too, with an empty string, so callers
     * recognise failure by the empty result.
     */
    public interface BundleCallback {
        void onSuccess(String result);
    }

    /**
     * onSuccess gets the whole response serialized with GsonUtils.convert2String; failed covers
     * both a failed request and a server error.
     */
    public interface ContentStringCallback {
        void onSuccess(String json);

        void failed();
    }

    /**
     * The instance is built on the first getInstance call, when the JVM initializes this holder
     * class, and is shared from then on.
     */
    private static class InstanceHolder {
        private static final ContentManager INSTANCE = new ContentManager();
    }

    public static ContentManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ContentManager() {
    }

    private static String userId() {
        // Read anew for every request, so each request carries the account that is current when it
        // starts.
        return AccountProxy.getInstance().getUserId();
    }

    private static Context context() {
        return ContextHolder2.getContext();
    }

    /** Runs the request on the shared pool and hands the result to the main thread. */
    @SuppressLint("CheckResult")
    private static <T> void request(Observable<T> observable, final ResponseCallback<T> callback) {
        // The Disposable is dropped (hence the CheckResult suppression), so a started request
        // cannot be cancelled and its callback runs even after the caller has gone away.
        observable.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callback.onResponse(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.info(TAG, "request onError " + throwable.getMessage());
                        // A failed request reaches the callback as null, so every ResponseCallback
                        // must handle null as well as an unsuccessful bean.
                        callback.onResponse(null);
                    }
                });
    }

    private static boolean isSuccess(com.tencent.wecarflow.response.BaseResponseBean bean) {
        // Tolerates null, so the null produced by a failed request counts as failure without a
        // separate check.
        return bean != null && bean.isSuccess();
    }

    /** Writes the bean as JSON to a cache file and returns its path. */
    private static String saveJson(Object bean) throws Exception {
        // The file is named after the current time in milliseconds. The returned path is what
        // replyFile hands to its StringCallback, and any save error propagates as an exception.
        return FileUtils2.saveToFile(GsonUtils.toJsonSupportExpose(bean), "" + System.currentTimeMillis());
    }

    // ---- account ----

    /**
     * The account code of the bound service at serviceIndex: 0 when it is bound, else the code
     * AccountProxy.handleResponseInvalid acts on (11008 login, 11007 register, 11006 expired,
     * 11005 bind).
     */
    int checkBindStatus(GetBindServiceV2Response response, int serviceIndex) {
        // The checks run in a fixed order and the first match wins: not logged in, then no service
        // at serviceIndex, then unregistered, then bound or expired. For example, a logged-in user
        // with one service and serviceIndex 1 gets 11005.
        if (!AccountProxy.getInstance().isLoggedIn()) {
            return 11008;
        }
        if (response == null || response.getService() == null
                || response.getService().size() <= serviceIndex) {
            return 11005;
        }
        GetBindServiceV2Response.ServicesItemV2 item = response.getService().get(serviceIndex);
        // Registration is tested before the bind status, so an unregistered service reports 11007
        // whatever its status.
        if (item.getNeedRegister() == ServiceBindConstant.ServiceRegStatus.NO_REG.getVale()) {
            return 11007;
        }
        if (item.getStatus() == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
            return 0;
        }
        if (item.getStatus() == ServiceBindConstant.IqtBindStatus.EXPIRED.getVale()) {
            return 11006;
        }
        // Any status other than bound or expired counts as not bound.
        return 11005;
    }

    /** Stops the auto recommendation (OnlineChain reads the flag) until the login is done. */
    void cancelSxtt() {
        // When MMKV gives no default instance, nothing is written and the auto recommendation is
        // not stopped.
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv != null) {
            mmkv.encode("key_cancel_sxtt", true);
        }
    }

    // ---- search and play ----

    /** Opens the player page of the app; MainActivity reads "from". */
    void launchSearchSongByName(String from) {
        ContentLauncher.launchPage(context(), from, "");
    }

    /** Plays the song at index of a search result and opens the player. */
    class SearchResultCallback implements Consumer<SearchSongResponseBean> {
        /**
         * The index of the song to play, fixed when the callback is created.
         */
        final int index;

        SearchResultCallback(int index) {
            this.index = index;
        }

        @Override
        public void accept(SearchSongResponseBean bean) {
            // An unsuccessful or empty search stops here, without touching the play list or
            // opening the page.
            if (!isSuccess(bean) || !bean.hasData()) {
                LogUtils.info(TAG, "search result empty");
                return;
            }
            // The list is reset and play is started before the player page is launched.
            playSongs(bean.getSonglist(), index);
            launchSearchSongByName(FlowContentService.SEARCH_BY_SONG_NAME);
        }
    }

    private static int playSongs(List<BaseSongItemBean> songs, int index) {
        PlayListManager.getInstance().resetList(songs);
        // An index outside the list falls back to the first song; for example, five songs and
        // index 7 play song 0. The whole list always replaces the play list.
        return PlayListManager.getInstance().playIndex(index >= 0 && index < songs.size() ? index : 0);
    }

    /** Plays the songs of the singer given as JSON, from index, once the account allows it. */
    public void playSearchSongByIndex(int index, String singerJson, boolean playAfterLogin) {
        // Nothing plays here: BindResponseHandler receives the bind services and carries on with
        // the index and the singer JSON.
        BindingManager.getInstance().getBindingServices(false,
                new BindResponseHandler(this, playAfterLogin, index, singerJson));
    }

    /** Plays the song songId, or the song at index of a search for songName when songId is empty. */
    public void clickSearchSongByNameItem(int index, String songName, boolean playAfterLogin,
            int sourceType, String songId) {
        // The keyword is stored before the account check, so it stays recorded even when the check
        // stops the play; searchSongByName2 writes the same field.
        searchKeyword = songName;
        BindingManager.getInstance().getBindingServices(false,
                new SongSearchHandler(this, playAfterLogin, index, songName, sourceType, songId));
    }

    /**
     * Plays songList (or the songs fetched for songId) from index. Fails with -1 when there is no
     * song, and -3 when the song at index may not be played (VIP and such).
     */
    @SuppressLint("CheckResult")
    public void playSongById(String type, final int index, String songId, String songMid,
            String sourceInfo, int displayId, int sourceType, boolean foreground,
            List<BaseSongItemBean> songList, final PlayResultCallback callback) {
        LogUtils.info(TAG, "playSongById type:" + type + " id:" + songId + " display:" + displayId
                + " sourceType:" + sourceType + " foreground:" + foreground);
        // A given songList wins and no request is made. type, displayId, sourceType and foreground
        // are only logged in this method.
        if (songList != null) {
            playSongList(songList, index, callback);
            return;
        }
        // The song is looked up by id or mid. A failed or unsuccessful lookup passes null on,
        // which playSongList reports as -1.
        request(OnlineRepository.getInstance().getSongInfoByIdOrMid(userId(), songId, songMid,
                sourceInfo), new ResponseCallback<SongInfoResponseBean>() {
            @Override
            public void onResponse(SongInfoResponseBean response) {
                playSongList(isSuccess(response) ? response.getSonglist() : null, index, callback);
            }
        });
    }

    private static void playSongList(List<BaseSongItemBean> songs, int index,
            PlayResultCallback callback) {
        if (songs == null || songs.isEmpty()) {
            callback.onPlayFailed(-1);
            return;
        }
        // The playable check uses the same clamping as playSongs, so the song checked is the song
        // that starts; for example, three songs and index 5 both check and play song 0.
        BaseSongItemBean song = songs.get(index >= 0 && index < songs.size() ? index : 0);
        // Only a playable value of exactly 1 allows the play, and on -3 the play list is left
        // untouched.
        if (song.getPlayable() != 1) {
            callback.onPlayFailed(-3);
            return;
        }
        playSongs(songs, index);
        callback.onSuccess();
    }

    /** Plays a content item through the quick play of its media type. */
    private void quickPlay(String type, String id, String subType, String title, String sourceInfo,
            final PlayResultCallback callback) {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        item.setId(id);
        item.setType(type);
        // Null subtype, title and source info become empty strings; from and the image URL are
        // always empty.
        item.setSubType(subType == null ? "" : subType);
        item.setTitle(title == null ? "" : title);
        item.setSourceInfo(sourceInfo == null ? "" : sourceInfo);
        item.setFrom("");
        item.setImageUrl("");
        IQuickPlayContract contract = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        // No play is attempted without a quick play contract from TaesManager, or without both an
        // id and a type; these cases fail with -1 before any call.
        if (contract == null || TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            callback.onPlayFailed(-1);
            return;
        }
        try {
            contract.quickPlay(item, new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem item) {
                    callback.onSuccess();
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage message) {
                    // Only the code is passed on; the server's error message is dropped.
                    callback.onPlayFailed(code);
                }
            });
        } catch (IllegalArgumentException e) {
            // quick play knows music, news, radio, broadcast, mixed and book only
            callback.onPlayFailed(-1);
        }
    }

    /**
     * Overrides onFailed, the end of the default chain, so the onPlayFailed calls made in this
     * class still reach its log line.
     */
    private static final PlayResultCallback LOG_RESULT = new PlayResultCallback() {
        @Override
        public void onSuccess() {
            LogUtils.info(TAG, "play success");
        }

        @Override
        public void onFailed(int errCode) {
            LogUtils.info(TAG, "play failed " + errCode);
        }
    };

    /** Plays the book picked in a tab, given as JSON (BookFeedItem). */
    public void clickBook(String tabId, String tabName, String bookJson) {
        // tabId and tabName are used only in the log, and a null parse result ends the call.
        BookFeedItem book = GsonUtils.convert2Object(bookJson, BookFeedItem.class);
        if (book == null) {
            LogUtils.info(TAG, "clickBook: no book " + tabId + " " + tabName);
            return;
        }
        quickPlay("book", book.getBookId(), "", book.getBookName(), book.getSourceInfo(), LOG_RESULT);
    }

    /** Plays the radio album given as ContentBandListInfo JSON. */
    public void clickRadio(String tabId, String tabName, String itemJson) {
        ContentBandRollOutResponseBean.ContentBandListInfo info =
                GsonUtils.convert2Object(itemJson, ContentBandRollOutResponseBean.ContentBandListInfo.class);
        if (info == null) {
            LogUtils.info(TAG, "clickRadio: no item " + tabId + " " + tabName);
            return;
        }
        // fromBand is false here, unlike the band path in clickRecommendItem.
        playRadio(info, false, LOG_RESULT);
    }

    /** Plays the radio album given as search result JSON (AlbumSearchResultBean). */
    public void clickProgramItem(String tabId, String tabName, String programJson) {
        AlbumSearchResultBean program = GsonUtils.convert2Object(programJson, AlbumSearchResultBean.class);
        if (program == null) {
            LogUtils.info(TAG, "clickProgramItem: no item " + tabId + " " + tabName);
            return;
        }
        // The album goes to quick play as radio with empty source info, and the result is only
        // logged.
        quickPlay("radio", program.getAlbumId(), "", program.getAlbumName(), "", LOG_RESULT);
    }

    /** Plays the recommendation given as FindRecommendItem JSON. */
    public void clickRecommend(String recommendJson) {
        FindRecommendItem item = GsonUtils.convert2Object(recommendJson, FindRecommendItem.class);
        if (item == null) {
            LogUtils.info(TAG, "clickRecommend: no item");
            return;
        }
        // The type and id come from the item itself, so an item missing either fails in quickPlay
        // with -1, which is only logged.
        quickPlay(item.getType(), item.getFindRecommendItemDocid(), item.getSubType(), item.getTitle(),
                item.getSource_info(), LOG_RESULT);
    }

    /** Radio: last play position first (RadioPlayLoader), then the page that holds it. */
    void playRadio(ContentBandRollOutResponseBean.ContentBandListInfo info, boolean fromBand,
            PlayResultCallback callback) {
        // The user id is read once, so the sort lookup and the loader use the same account; info
        // must not be null.
        String userId = userId();
        // The album's list order is stored per user and album, and it travels with both the
        // position request and the loader.
        String albumSort = ListSortManager.getInstance().getAlbumSort(userId, info.id);
        ContentHttpManager.getInstance().getLastPlayInfo(info.id, "radio", albumSort,
                new RadioPlayLoader(this, userId, albumSort, info, fromBand, callback));
    }

    /**
     * Plays an item of a content band. In the foreground the app opens its page (MainActivity's
     * "ContentSdk" entry, which plays it when autoPlay is set); else it plays in the background.
     */
    public void clickRecommendItem(final ContentBandRollOutResponseBean.ContentBandListInfo info,
            boolean autoPlay, boolean foreground, int displayId, final PlayResultCallback callback) {
        // In the foreground, success means the activity started, not that anything played; playing
        // is left to MainActivity.
        if (foreground) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.wecarflow",
                    "com.tencent.wecarflow.MainActivity"));
            intent.putExtra("from", "ContentSdk");
            intent.putExtra("album_id", info.id);
            intent.putExtra("media_type", info.type);
            intent.putExtra("auto_play_by_sdk", autoPlay);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // displayId picks the display to start on, and a failed start reports -1.
            if (ActivityUtils.startActivityWithDisplay(context(), displayId, intent)) {
                callback.onSuccess();
            } else {
                callback.onPlayFailed(-1);
            }
            return;
        }
        // Radio in the background goes through playRadio and sends neither of the click reports
        // below.
        if ("radio".equals(info.type)) {
            playRadio(info, true, callback);
            return;
        }
        // music_song_list becomes music, and music with an empty subType keeps the band's type as
        // its subType. Type music_song_list with subType "" gives music and music_song_list; type
        // music with subType "" gives music and music.
        String type = "music_song_list".equals(info.type) ? "music" : info.type;
        String subType = "music".equals(type) && TextUtils.isEmpty(info.subType) ? info.type : info.subType;
        quickPlay(type, info.id, subType, info.title, info.sourceInfo, new PlayResultCallback() {
            @Override
            public void onSuccess() {
                // Success is reported with error code 0 before the caller is told.
                EventProxy.postEvent("contentsdk_topic_click_content", buildClickReportParams(info, true, 0));
                callback.onSuccess();
            }

            @Override
            public void onPlayFailed(int errCode) {
                // Overriding onPlayFailed takes the code first, so the failure report is sent and
                // the caller then gets the same code.
                EventProxy.postEvent("contentsdk_topic_content_playfail", buildClickReportParams(info, true, errCode));
                callback.onPlayFailed(errCode);
            }
        });
    }

    /** The report of a click on a band item; fromBand tells a band item from a single one. */
    HashMap<String, String> buildClickReportParams(
            ContentBandRollOutResponseBean.ContentBandListInfo info, boolean fromBand, int errCode) {
        // A HashMap accepts null values, so a topic field the info lacks is stored as null rather
        // than left out.
        HashMap<String, String> params = new HashMap<>();
        params.put("page_id", "qflow_contentsdk_001");
        params.put("area_serial_id", String.valueOf(info.contentId));
        params.put("topic_id", info.topicId);
        params.put("topic_title", info.topicTitle);
        params.put("source_info", info.topicSourceInfo);
        params.put("content_list_now", info.getReportInfo());
        params.put("from_band", fromBand ? "1" : "0");
        params.put("error_code", String.valueOf(errCode));
        return params;
    }

    /**
     * Plays an area's content from pos: songs and news from the area bean itself, or (without
     * them) the comma separated ids; other types through quick play of ids. In the foreground the
     * player page opens after a good start.
     */
    public void dispatchPlayByType(String type, final int pos, String ids, String sourceIds,
            String areaInfo, int areaCode, int displayId, final boolean isForeground,
            ContentAreaResponseBean dataArea, final PlayResultCallback callback) {
        LogUtils.info(TAG, "dispatchPlayByType " + type + " pos:" + pos + " area:" + areaCode
                + " display:" + displayId + " info:" + areaInfo);
        // Wraps the caller's callback. The player page opens only after a good start in the
        // foreground, before the caller's onSuccess runs; failures pass straight through.
        final PlayResultCallback result = new PlayResultCallback() {
            @Override
            public void onSuccess() {
                if (isForeground) {
                    ContentLauncher.launchPage(context(), "open_play_detail", "");
                }
                callback.onSuccess();
            }

            @Override
            public void onPlayFailed(int errCode) {
                callback.onPlayFailed(errCode);
            }
        };
        // song and music prefer the song list already in the area bean. Only without it is the
        // song fetched by id, with ids as the song id and sourceIds as its source info.
        if ("song".equals(type) || "music".equals(type)) {
            List<BaseSongItemBean> songs = dataArea == null ? null : dataArea.getOriginalSongList();
            if (songs != null && !songs.isEmpty()) {
                playSongList(songs, pos, result);
            } else {
                // This fetch path also reports through the wrapper, so a good start opens the page
                // here as well.
                playSongById(type, pos, ids, "", sourceIds, displayId, 0, isForeground, null, result);
            }
        } else if ("news".equals(type)) {
            // News has no fetch fallback: without news in the area bean, the play fails with -1.
            List<NewsMediaBean> news = dataArea == null ? null : dataArea.getNewslist();
            if (news == null || news.isEmpty()) {
                result.onPlayFailed(-1);
                return;
            }
            // A pos outside the list falls back to the first item.
            RecommendManager.getInstance().playNewsAt(news, pos >= 0 && pos < news.size() ? pos : 0, true);
            // Success is reported as soon as playNewsAt returns, without waiting for the player.
            result.onSuccess();
        } else {
            // Any other type hands the whole ids string to quick play as one id, with an empty
            // subtype and title. areaInfo, areaCode and displayId are only logged.
            quickPlay(type, ids, "", "", sourceIds, result);
        }
    }

    /** Speech's report of a play it asked for. */
    public void reportPlayEvent(int playOp, String mediaInfo, boolean isSuccess, int code, String extra) {
        // The flag goes out as "1" or "0", and the numbers go out as decimal strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("play_op", String.valueOf(playOp));
        params.put("media_info", mediaInfo);
        params.put("is_success", isSuccess ? "1" : "0");
        params.put("code", String.valueOf(code));
        params.put("extra", extra);
        EventProxy.postEvent("contentsdk_speech_play", params);
    }

    /** Opens the detail page of the singer given as JSON (SingerItemBean). */
    public void openSearchSingerDetail(String singerJson) {
        SingerItemBean singer = GsonUtils.convert2Object(singerJson, SingerItemBean.class);
        if (singer == null) {
            LogUtils.info(TAG, "openSearchSingerDetail: no singer");
            return;
        }
        // The detail page gets the singer's id and source info; the route and source names are
        // fixed.
        FlowRouterManager.getInstance().navigate(singer.getSingerId(), "qflow_detail_singer", "contentsdk",
                "", "", singer.getSourceInfo(), context(), null);
    }

    // ---- queries ----

    /** One page of the playable songs of the song list listId. */
    public void querySongsPlayable(String listId, int pageNum, int pageSize,
            final ResultCallback<SongsListResponseBean> callback) {
        request(OnlineRepository.getInstance().getSongsList(userId(), listId, "", pageNum, pageSize),
                new ResponseCallback<SongsListResponseBean>() {
                    @Override
                    public void onResponse(SongsListResponseBean response) {
                        // Only a failed request (null) goes to onError. A response that came back
                        // goes to onSuccess even when it carries a server error, so the callback
                        // must check it.
                        if (response == null) {
                            callback.onError(-1);
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    public void getAreaContentData(int areaSerialNum, ResponseCallback<ContentAreaResponseBean> callback) {
        // The raw bean is handed on: null after a failed request, and possibly unsuccessful
        // otherwise.
        request(OnlineRepository.getInstance().getContentArea(userId(), areaSerialNum), callback);
    }

    /** Replies with the JSON of the content area that data's "content_area_code" names. */
    public void getContentAreaFromBundle(Bundle data, final BundleCallback callback) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without content_area_code asks
        // for area 0; data itself must not be null.
        getAreaContentData(data.getInt("content_area_code"), new ResponseCallback<ContentAreaResponseBean>() {
            @Override
            public void onResponse(ContentAreaResponseBean response) {
                // The reply is the bean serialized with toJsonSupportExpose, or an empty string on
                // any failure.
                callback.onSuccess(isSuccess(response) ? GsonUtils.toJsonSupportExpose(response) : "");
            }
        });
    }

    public void getEntryInfoList(int areaSerialNum, ResponseCallback<EntryListResponseBean> callback) {
        // Unlike the other queries, this request carries no user id.
        request(OnlineRepository.getInstance().getCorePageEntry(areaSerialNum), callback);
    }

    public void getCoreEntryListJson(final ContentStringCallback callback, int areaSerialId) {
        getEntryInfoList(areaSerialId, new ResponseCallback<EntryListResponseBean>() {
            @Override
            public void onResponse(EntryListResponseBean response) {
                if (isSuccess(response)) {
                    // Serialized with convert2String, unlike replyJson and saveJson, which use
                    // toJsonSupportExpose.
                    callback.onSuccess(GsonUtils.convert2String(response));
                } else {
                    callback.failed();
                }
            }
        });
    }

    /** The albums of content band areaCode, each item marked with its band for the reports. */
    public void getRecommendMediaAlbums(final int areaCode,
            final ResponseCallback<ContentBandRollOutResponseBean> callback) {
        request(OnlineRepository.getInstance().getContentBandRollOut(areaCode, userId(), "", ""),
                new ResponseCallback<ContentBandRollOutResponseBean>() {
                    @Override
                    public void onResponse(ContentBandRollOutResponseBean response) {
                        // Items are marked before the reply, so the caller never sees an unmarked
                        // item from a good response. A failed or unsuccessful response is passed
                        // on as it is, which is null after a failed request.
                        if (isSuccess(response) && response.getContentListInfo() != null) {
                            for (ContentBandRollOutResponseBean.ContentBandListInfo info : response.getContentListInfo()) {
                                info.setStatisticParams(response, areaCode);
                            }
                        }
                        callback.onResponse(response);
                    }
                });
    }

    public void getContentBandRollOut(int areaCode, final ContentStringCallback callback) {
        getRecommendMediaAlbums(areaCode, new ResponseCallback<ContentBandRollOutResponseBean>() {
            @Override
            public void onResponse(ContentBandRollOutResponseBean response) {
                // Same split as getCoreEntryListJson: JSON from convert2String on success, failed
                // otherwise.
                if (isSuccess(response)) {
                    callback.onSuccess(GsonUtils.convert2String(response));
                } else {
                    callback.failed();
                }
            }
        });
    }

    public void getBannerRollOut(final StringCallback callback) {
        request(OnlineRepository.getInstance().getBannerRollOut(0, userId()),
                new ResponseCallback<com.tencent.wecarflow.response.BannerRollOutBean>() {
                    @Override
                    public void onResponse(com.tencent.wecarflow.response.BannerRollOutBean response) {
                        replyJson(response, callback);
                    }
                });
    }

    public void getOfficialSongListRollOut(final StringCallback callback) {
        request(OnlineRepository.getInstance().getOfficialSongListRollOut(0, userId()),
                new ResponseCallback<com.tencent.wecarflow.response.OfficialSongListRollOut>() {
                    @Override
                    public void onResponse(com.tencent.wecarflow.response.OfficialSongListRollOut response) {
                        replyJson(response, callback);
                    }
                });
    }

    private static void replyJson(com.tencent.wecarflow.response.BaseResponseBean response, StringCallback callback) {
        // Success gives the JSON with code 0. Failure gives an empty string with the server's
        // errcode, or -1 when the request itself failed.
        if (isSuccess(response)) {
            callback.onResult(GsonUtils.toJsonSupportExpose(response), 0);
        } else {
            callback.onResult("", response == null ? -1 : response.getErrcode());
        }
    }

    public void getRecommendInfo(String type, ResponseCallback<FindRecommendResponse> callback) {
        request(RecommendRemoteClient.getInstance().fetchFirstPage(userId(), type, 0), callback);
    }

    /** Saves the recommendations of source to a file and replies with its path ("" on failure). */
    public void requestFeedDataJson(String source, final StringCallback callback) {
        getRecommendInfo(source, new ResponseCallback<FindRecommendResponse>() {
            @Override
            public void onResponse(FindRecommendResponse response) {
                // The count is 0 even on success, since the feed reply carries no count; the -1
                // never matters because replyFile ignores num on failure.
                replyFile(response, isSuccess(response) ? 0 : -1, callback);
            }
        });
    }

    private static void replyFile(com.tencent.wecarflow.response.BaseResponseBean response, int num,
            StringCallback callback) {
        // Failure gives an empty path with the server's errcode, or -1 for a failed request. A
        // good reply is saved and its path sent with num; for example, a song search that finds 8
        // songs gives the path and 8.
        if (!isSuccess(response)) {
            callback.onResult("", response == null ? -1 : response.getErrcode());
            return;
        }
        // A save error turns into an empty path with -1, so the callback is still answered.
        try {
            callback.onResult(saveJson(response), num);
        } catch (Exception e) {
            LogUtils.info(TAG, "save failed " + e.getMessage());
            callback.onResult("", -1);
        }
    }

    public void getBookInfo(final ResponseCallback<BookCategoryResponse> callback) {
        // Uses BookNetworkClient's own callback instead of request(), so delivery is not moved to
        // the main thread here; an error becomes null, like a failed request.
        BookNetworkClient.getInstance().requestCategories(userId(), "book",
                new RequestCallback<BookCategoryResponse>() {
                    @Override
                    public void onError(ServerErrorMessage errorMsg) {
                        callback.onResponse(null);
                    }

                    @Override
                    public void onResult(BookCategoryResponse result) {
                        callback.onResponse(result);
                    }
                });
    }

    /** Saves the book categories to a file and replies with its path ("" on failure). */
    public void getBookCategoriesForVoice(final StringCallback callback) {
        getBookInfo(new ResponseCallback<BookCategoryResponse>() {
            @Override
            public void onResponse(BookCategoryResponse response) {
                // The count is always 0 here; the path alone is the result.
                replyFile(response, 0, callback);
            }
        });
    }

    // ---- searches: speech pages through them; the content SDK gets the first num as a file ----

    public void searchProgram(String keyword, int page, ResponseCallback<SearchProgramResponseBean> callback) {
        // Pages are fetched SEARCH_PAGE_SIZE at a time, with the page number taken from the
        // caller; the reply is the raw bean.
        request(OnlineRepository.getInstance().searchProgram(userId(), keyword, page, SEARCH_PAGE_SIZE), callback);
    }

    public void searchSongByName(String name, int page, ResponseCallback<SearchSongResponseBean> callback) {
        request(OnlineRepository.getInstance().searchSongByName(userId(), name, page, SEARCH_PAGE_SIZE), callback);
    }

    public void searchSongBySinger(String singerName, int page, ResponseCallback<SearchSingerResponseBean> callback) {
        request(OnlineRepository.getInstance().searchSinger(userId(), singerName, page, SEARCH_PAGE_SIZE), callback);
    }

    /**
     * Always fetches the first page, with num as the page size. The count sent is the number of
     * albums returned, which can be below num; for example, num 10 with 4 found gives the path and
     * 4. A good reply with no data still saves a file and sends 0.
     */
    public void searchProgram2(String keyword, int num, final StringCallback callback) {
        request(OnlineRepository.getInstance().searchProgram(userId(), keyword, 0, num),
                new ResponseCallback<SearchProgramResponseBean>() {
                    @Override
                    public void onResponse(SearchProgramResponseBean response) {
                        replyFile(response, isSuccess(response) && response.hasData()
                                ? response.getAlbumlist().size() : 0, callback);
                    }
                });
    }

    public void searchSongByName2(String name, int num, final StringCallback callback) {
        // Stored before the request, so the keyword is kept even when the search fails.
        searchKeyword = name;
        request(OnlineRepository.getInstance().searchSongByName(userId(), name, 0, num),
                new ResponseCallback<SearchSongResponseBean>() {
                    @Override
                    public void onResponse(SearchSongResponseBean response) {
                        replyFile(response, isSuccess(response) && response.hasData()
                                ? response.getSonglist().size() : 0, callback);
                    }
                });
    }

    /**
     * Shares its name with the paged singer search, and the callback type picks the overload. Here
     * the int is a count fetched from page 0, not a page number.
     */
    public void searchSongBySinger(String singerName, int num, final StringCallback callback) {
        request(OnlineRepository.getInstance().searchSinger(userId(), singerName, 0, num),
                new ResponseCallback<SearchSingerResponseBean>() {
                    @Override
                    public void onResponse(SearchSingerResponseBean response) {
                        // The count is the number of singers returned.
                        replyFile(response, isSuccess(response) && response.hasData()
                                ? response.getSingerList().size() : 0, callback);
                    }
                });
    }
}
