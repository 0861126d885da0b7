/*
 * Runs a semantic search query against the online repository and turns the response into playback:
 * songs first, then news, then album programs, then a broadcast, or a no-result notice. One shared
 * instance holds the state: the listener of the latest search, a list of extra listeners, a
 * request waiting for a user action before it is rerun, and a flag that swallows one reply
 * notification. doSearch sends the query on a fixed thread pool and delivers the answer on the
 * main thread to SemanticSearchSubscriber, which reports failures, may stop at the VIP or account
 * checks, and may speak the reply by TTS before handleResult fills the play list. doFusionSearch
 * feeds a response fetched elsewhere straight into handleResult. Failures reach searchListener
 * first and then every other registered listener.
 */
package com.tencent.wecarflow.semantic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.AlbumBean;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.ResourceManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SpeechSwitchScreenHelper;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.ArrayList;
import java.util.List;

/**
 * All callers share one instance, so a new doSearch replaces searchListener, and results still
 * arriving for an earlier search are reported to the new listener.
 */
public class SemanticManager {
    /**
     * Failure codes sent through onSearchFailed here include 20002 for a null response, 32001 from
     * notifyNoData, 32002 for a broadcast search with nothing found, the response's own error
     * code, or a code derived from a network error.
     */
    public interface SearchListener {
        void onSearchDone(boolean b);

        void onSearchReply(String reply);

        void onPlayStarted(boolean isCurAlbum);

        void onSearchFailed(int errorcode, String errMsg);
    }

    /**
     * Holds the arguments of one search so that resumeSearch can send the same query again after a
     * VIP or login step; searchAllowed carries the searchResultEnabled value captured when the
     * request was built.
     */
    public static class SearchRequest {
        private boolean searchAllowed = true;

        public boolean isSearchAllowed() {
            return searchAllowed;
        }

        public void setSearchAllowed(boolean searchAllowed) {
            this.searchAllowed = searchAllowed;
        }

        private String query;
        private String type;
        private String extra;
        /**
         * When true, found songs are appended to the play list without replacing it, and the reply
         * is neither spoken nor passed to listeners.
         */
        private boolean silent;
        private SearchListener listener;
        private boolean notifyListener;

        /**
         * Used by doFusionSearch, where every field keeps its default, so query and listener stay
         * null and silent is false.
         */
        public SearchRequest() {
        }

        public SearchRequest(String query, String type, String extra, boolean silent,
                             SearchListener listener, boolean notifyListener) {
            this.query = query;
            this.type = type;
            this.extra = extra;
            this.silent = silent;
            this.listener = listener;
            this.notifyListener = notifyListener;
        }
    }

    /**
     * onSearchSuccess can fire more than once for one search, for example from handleSongs and
     * again from handleResponse; curItem is null on the failure path, and failed() is called for a
     * null response or a request error.
     */
    public interface SemanticSearchCallback {
        void onSearchSuccess(SemanticResponseBean bean, BaseMediaBean curItem);
        void failed();
    }

    /**
     * Receives the waiting request together with the first unfiltered song, so the handler can
     * later pass the request to resumeSearch.
     */
    public interface VipSearchListener {
        void searchVip(String tone, SemanticManager.SearchRequest pendingRequest,
                   BaseSongItemBean bean);
    }

    /**
     * INSTANCE is built when getInstance first loads this holder class, following the JVM's
     * class-initialization rules.
     */
    private static class SingletonHolder {
        private static final SemanticManager INSTANCE = new SemanticManager();
    }

    /**
     * Set only by search(), so searchSilently and resumeSearch reuse whatever ttsId the last
     * search() stored when playTtsThen speaks a reply.
     */
    private long ttsId;

    /**
     * The listener of the most recent doSearch; the fan-out loops skip it in listeners so that it
     * is not told twice.
     */
    private SearchListener searchListener;
    private boolean isSearching;
    /**
     * Copied from the latest response in handleResult and passed on through onSearchDone and
     * onPlayStarted.
     */
    private boolean showSearch = true;
    /**
     * Request waiting for a user action, set by the VIP branch or handleInvalidAccount; every new
     * response clears it, so an older waiting request is dropped.
     */
    private SearchRequest pendingRequest;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final List<SearchListener> listeners = new ArrayList<>();
    private SemanticSearchCallback semanticCallback;
    /**
     * One-shot suppression: while false, the next notifySearchResult swallows its reply and sets
     * the flag back to true.
     */
    private boolean searchResultEnabled = true;
    public VipSearchListener vipSearchListener;

    private SemanticManager() {
    }

    public static SemanticManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Given to ForceLoginHelper; the waiting request is passed to resumeSearch before the field is
     * cleared, because clearing it first would make resumeSearch get null and return. No
     * disposable is returned.
     */
    private UserActionContinuable continueAction = new UserActionContinuable() {
        @Override
        public io.reactivex.disposables.Disposable continueUserAction() {
            resumeSearch(pendingRequest);
            pendingRequest = null;
            return null;
        }
    };

    /**
     * Yields "semantic-", then a random double in [0, 32767) written as decimal text, then
     * nanoseconds since boot; it serves as a fresh album id each time songs or news are shown.
     */
    private String generateRequestId() {
        return "semantic-" + (Math.random() * 32767f) + SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Null is ignored; removing an unknown listener has no effect.
     */
    public void removeSearchListener(SearchListener searchListener) {
        LogUtils.debug("SemanticManager", "removeExportSearchListener : " + searchListener);
        if (searchListener == null) {
            return;
        }
        if (listeners != null) {
            listeners.remove(searchListener);
        }
    }

    /**
     * The flag and ttsId are stored before the search starts, because doSearch copies
     * searchResultEnabled into the new request.
     */
    public void search(String query, SearchListener listener, boolean searchResultEnabled, long ttsId) {
        this.searchResultEnabled = searchResultEnabled;
        this.ttsId = ttsId;
        startSearch(query, "", "", false, listener, false);
    }

    /**
     * Passes silent as false, so results replace the play list just as in search; only the failure
     * callback does anything here. ttsId is not updated.
     */
    public void searchSilently(String bean, boolean searchResultEnabled) {
        this.searchResultEnabled = searchResultEnabled;
        startSearch(bean, "", "", false, new SearchListener() {
            @Override
            public void onSearchDone(boolean b) {

            }

            @Override
            public void onSearchReply(String reply) {

            }

            @Override
            public void onPlayStarted(boolean isCurAlbum) {

            }

            @Override
            public void onSearchFailed(int errorcode, String errMsg) {
                // On 32001 the recommendation mode is set to 1 and a direct recommendation starts;
                // every other code is ignored.
                if (errorcode == 32001) { // 没有搜到歌曲
                    RecommendManager.getInstance().setMode(1);
                    RecommendManager.getInstance().recommendDirect(false, false, true);
                }

            }
        }, true);
    }

    public void setVipSearchListener(VipSearchListener onSearchVip) {
        vipSearchListener = onSearchVip;
    }

    public void setSemanticCallback(SemanticSearchCallback semanticCallback) {
        this.semanticCallback = semanticCallback;
    }

    /**
     * Clears the current VIP listener whatever argument is passed.
     */
    public void clearVipSearchListener(VipSearchListener onSearchVip) {
        vipSearchListener = null;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener appears in the list once.
     */
    public void addSearchListener(SearchListener searchListener) {
        LogUtils.debug("SemanticManager", "addExportSearchListener : " + searchListener);
        if (searchListener == null) {
            return;
        }
        if (listeners != null && !listeners.contains(searchListener)) {
            listeners.add(searchListener);
        }
    }

    /**
     * The suppression flag is restored from the request before the query is sent again, because
     * doSearch copies the field back into the new request.
     */
    public void resumeSearch(SearchRequest request) {
        LogUtils.debug("SemanticManager", "continueUserAction " + request);
        if (request == null) {
            return;
        }
        this.searchResultEnabled = request.isSearchAllowed();

        doSearch(request.query, request.type, request.extra, request.silent, request.listener,
                request.notifyListener);
    }

    /**
     * Skips the VIP check, the account check and TTS: the response goes straight to handleResult
     * with a fresh non-silent request, so songs replace the play list. Callbacks go to the
     * listener of the last doSearch.
     */
    public void doFusionSearch(String query, SemanticResponseBean bean, boolean openPlayer) {
        LogUtils.debug("SemanticManager", "doFusionSearch response: " + bean);
        if (bean == null) {
            return;
        }

        // When the app is in the background or the main activity is not resumed, the
        // display-related semantic state is reset before playback changes.
        if (!ActivityUtils.isAppForeground() || !ActivityUtils.isMainActivityResumed()) {
            SpeechSwitchScreenHelper.resetSemanticIfDisplayChanged();
        }


        // The index is not checked here; each handler resets an index at or past its list size to
        // 0.
        int nowIndex = bean.getNowIndex();
        SemanticManager.SearchRequest request = new SemanticManager.
                SearchRequest();
        request.silent = false;

        // The same test as the broadcast branch of handleResult, but it is made before any branch
        // is chosen.
        boolean isCurrentTypeHasBroadcast = false;
        BroadcastFeedItem broadcastFeedItem = bean.getBroadcast();
        if (broadcastFeedItem != null && broadcastFeedItem.getProgramList() != null
                && broadcastFeedItem.getProgramList().size() != 0) {
            isCurrentTypeHasBroadcast = true;
        }


        // 需要时通知打开播放页
        if (openPlayer) {
            // The open-player event is posted when the player is hidden, or whenever broadcast
            // programs are present even if it is shown; because handleResult checks songs first, a
            // response with both still plays the songs.
            if (!ActivityUtils.isPlayerShow() || isCurrentTypeHasBroadcast) {
                org.greenrobot.eventbus.EventBus.getDefault().post("FUSION_SEMANTIC_OPEN_PLAYER");
            }
        }

        handleResult(bean, nowIndex, request);
    }

    /**
     * 查询是否需要购买QQ会员
     */
    public boolean isVipRequired(SemanticResponseBean bean) {
        // Null or empty song data means no VIP is needed.
        if (bean == null) {
            return false;
        }

        if (bean.getUnFilterSongList() == null) {
            return false;
        }

        if (bean.getUnFilterSongList().size() == 0) {
            return false;
        }
        // Only the first unfiltered song decides. For example, code 2 with try-play off gives
        // true, while code 2 with try-play on gives false.
        int unplayableCode = bean.getUnFilterSongList().get(0).
                getUnplayableCodeBaseSongItemBean();
        boolean isTryPlayable = bean.getUnFilterSongList().get(0).isTryPlayable();


        LogUtils.debug("SemanticManager", "unplayable code: " + unplayableCode +
                ", isTryPlayable: " + isTryPlayable +
                ", mOnSearchVipListenter = " + vipSearchListener);
        if (unplayableCode == 2 && !isTryPlayable) {
            return true;
        }

        return false;
    }

    /**
     * One instance per doSearch; it keeps its own request for the TTS and resume steps, while
     * listener callbacks use the shared searchListener.
     */
    private class SemanticSearchSubscriber implements io.reactivex.functions.Consumer<SemanticResponseBean> {
        private SemanticManager.SearchRequest request;

        SemanticSearchSubscriber(SemanticManager.SearchRequest request) {
            this.request = request;
        }

        @Override
        public void accept(SemanticResponseBean bean) {
            isSearching = false;
            pendingRequest = null;
            // A null response tells every listener 20002 with the generic fetch-failure text,
            // calls failed(), and stops.
            if (bean == null) {
                notifyFailed(20002, ResourceManager.getInstance().getString(R.string.m_get_fail));
                if (semanticCallback != null) {
                    semanticCallback.failed();
                }
                return;
            }

            // Built for every response but only used for the failure notice below.
            String msg = buildToastMessage(bean);

            LogUtils.verbose("SemanticManager", " SemanticSearchSubscriber msg = " + msg);

            // An unsuccessful response is reported along with its reply, yet processing goes on to
            // the VIP check and handleResponse, which deals with account problems.
            if (!bean.isSuccess()) {
                notifySearchFailed(bean.getErrcode(), msg);
                notifySearchResult(bean.getReply());
            }

            /**
             * 判断需要收费的时候，是否禁止播放。
             */
            if ("fg".equals(ExitReporter.getInstance().getAppState().state) && isVipRequired(bean)) {
                // Reached only when the app state is "fg" and isVipRequired holds. The request is
                // kept for a later resumeSearch, the reply is spoken with playNewSong false so
                // nothing is played, and handleResponse is skipped.
                pendingRequest = request;
                if (vipSearchListener != null) {
                    vipSearchListener.searchVip("from_semantic_search",
                            pendingRequest, bean.getUnFilterSongList().get(0));
                }
                playTtsThen(bean.getReply(), bean, 0, request, false);
                return;
            }

            handleResponse(bean);
        }

        /**
         * A toast sent by the server always wins. Otherwise the first matching condition, checked
         * in this order, supplies a default string; a successful response with no toast gets the
         * toast value unchanged.
         */
        private String buildToastMessage(SemanticResponseBean bean) {
            String msg = bean.getToast();
            ResourceManager resourceManager = ResourceManager.getInstance();
            if (bean.isWxExpired()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_wx_expire);
                }
            } else if (bean.isQQExpired()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_qq_expire);
                }
            } else if (bean.shouldBind()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_binding_music);
                }
            } else if (bean.shouldLogin()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_login_music);
                }
            } else if (bean.isWxBindQQMusicExpired()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_qqmusic_wx_expire);
                }
            } else if (bean.invalidParam()) {
                if (TextUtils.isEmpty(msg)) {
                    msg = resourceManager.getString(R.string.m_invalid_param);
                }
            } else {
                if (bean.isSuccess()) {
                    // do nothing
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        msg = resourceManager.getString(R.string.m_get_fail);
                    }
                }
            }
            return msg;
        }

        private void handleResponse(SemanticResponseBean bean) {
            // The request's silent flag and the pause-when-TTS setting choose among three paths;
            // each one ends in handleResult.
            if (bean.isSuccess()) {
                pendingRequest = null;
                int nowIndex = bean.getNowIndex();
                if (!request.silent) {
                    LogUtils.debug("SemanticManager", "play index : " + nowIndex + "  tts : " + bean.getReply());
                    // With the pause setting on, a non-empty reply is spoken first and the results
                    // are played after TTS completes, fails or is interrupted; an empty reply
                    // plays them at once. This path does not call notifySearchResult.
                    if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isPauseWhenPlayTTS()) {
                        LogUtils.info("SemanticManager", "Is pause when play TTS.");
                        if (TextUtils.isEmpty(bean.getReply())) {
                            handleResult(bean, nowIndex, request);
                        } else {
                            playTtsThen(bean.getReply(), bean, nowIndex, request, true);
                        }
                    } else {
                        // Without the pause setting, the reply goes to listeners (unless
                        // suppressed) and the results play at once.
                        notifySearchResult(bean.getReply());
                        handleResult(bean, nowIndex, request);
                    }
                } else {
                    handleResult(bean, nowIndex, request);
                }
                // On the TTS path handleResult has not run yet, so the current item here is still
                // the one playing before the search.
                if (semanticCallback != null) {
                    semanticCallback.onSearchSuccess(bean, PlayListManager.getInstance().getCurrentItem());
                }
            } else {
                pendingRequest = null;
                if (semanticCallback != null) {
                    semanticCallback.onSearchSuccess(bean, null);
                }
                // In the background, the account check waits 2000 ms on the main handler; in the
                // foreground it runs at once.
                if (!ActivityUtils.isAppForeground()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleInvalidAccount(request, bean);
                        }
                    }, 2000);
                } else {
                    handleInvalidAccount(request, bean);
                }
            }
        }
    }

    /**
     * When AccountProxy reports the response as an invalid account, the request is kept waiting
     * and the error code with continueAction goes to ForceLoginHelper, so that continueAction can
     * rerun the same search; returns true only in that case.
     */
    private boolean handleInvalidAccount(SemanticManager.SearchRequest request, SemanticResponseBean bean) {
        boolean handle = AccountProxy.getInstance().handleResponseInvalid(bean, true, LoginFrom.LOGIN_QQ_MUSIC);
        if (handle) {
            LogUtils.debug("SemanticManager", "SemanticSearchSubscriber accept invalid account");
            pendingRequest = request;
            ForceLoginHelper.getInstance().handleAccountCode(bean.getErrcode(), continueAction);
            if (semanticCallback != null) {
                semanticCallback.onSearchSuccess(bean, null);

            }
            // 阻断后续继续播放
            return true;
        }
        // 继续后面的流程，不阻断
        return false;
    }

    private void doSearch(String query, String type, String extra, boolean silent,
                          SearchListener listener, boolean notifyListener) {
        // Replaced before the request is sent, so any search still running reports to this
        // listener.
        searchListener = listener;
        SemanticManager.SearchRequest request = new SemanticManager.
                SearchRequest(query, type, extra, silent, listener, notifyListener);
        // Captures the current suppression flag so that resumeSearch can restore it later.
        request.setSearchAllowed(searchResultEnabled);
        isSearching = true;
        // The request runs on the fixed thread pool; the response and any error are handled on the
        // Android main thread.
        OnlineRepository.getInstance()
                .semantics(AccountProxy.getInstance().getUserId(), query, type, extra)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SemanticSearchSubscriber(request), e -> onSearchError(e));
    }

    /**
     * The error code is derived from the throwable, but the message is always the no-network
     * string. pendingRequest is left as it was.
     */
    private void onSearchError(Throwable e) throws Exception {
        LogUtils.error("SemanticManager", "onError : " + e.getMessage());
        Log.e("SemanticManager", "search error", e);
        isSearching = false;
        notifyError(NetworkErrorCode.throwableToErrorCode(e), ContextHolder2.getContext().
                getString(R.string.m_no_network));
        if (semanticCallback != null) {
            semanticCallback.failed();
        }
    }

    /**
     * Priority is songs, then news, then the album show list, then broadcast programs, then no
     * result. For example, empty songs with three news items take the news branch. getSongList and
     * getNewslist must not return null, since isEmpty is called on them directly.
     */
    private void handleResult(final SemanticResponseBean bean, final int index, final SearchRequest request) {
        showSearch = bean.isShowSearch();
        List<BaseSongItemBean> songList = bean.getSongList();
        List<NewsMediaBean> newsList = bean.getNewslist();
        AlbumSearchBean searchAlbum = bean.getAlbum();
        BroadcastFeedItem broadcastFeedItem = bean.getBroadcast();

        if (!songList.isEmpty()) {
            handleSongs(bean, index, request, songList);
        } else if (!newsList.isEmpty()) {
            handleNewsResult(bean, index);
        } else if (searchAlbum != null && searchAlbum.getShowList() != null
                && !searchAlbum.getShowList().isEmpty()) {
            // The type is set to "radio" before the album is converted, so both the album and the
            // tag recommendation use it.
            bean.setType("radio");
            handleAlbumResult(bean, index, searchAlbum);
        } else if (broadcastFeedItem != null && broadcastFeedItem.getProgramList() != null
                && broadcastFeedItem.getProgramList().size() != 0) {
            // Existing broadcast channels are cleared before the new broadcast starts.
            BroadcastChannelManager.getInstance().clear();
            handleBroadcast(broadcastFeedItem);
        } else {
            handleNoResult(bean);
        }
    }

    /**
     * Recommendations switch to mode 2 with the response type as tags. A silent request appends
     * the songs and ignores the index; otherwise an index past the end resets to 0, e.g. index 5
     * with 3 songs plays song 0.
     */
    private void handleSongs(SemanticResponseBean bean, int nowIndex, SearchRequest request, List<BaseSongItemBean> songList) {
        SourceInfoStorage.getInstance().setFromPlayLast(false);
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags(bean.getType(), "");
        if (request.silent) {
            showSongsOnly(songList);
        } else {
            if (nowIndex >= songList.size()) {
                nowIndex = 0;
            }
            showSongList(songList, nowIndex, bean.getType(), bean.getReply());

            if (semanticCallback != null) {
                BaseMediaBean baseMediaBean = songList.get(nowIndex);
                semanticCallback.onSearchSuccess(bean, baseMediaBean);
            }
        }
    }

    private void handleNewsResult(SemanticResponseBean bean, int nowIndex) {
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags(bean.getType(), "");
        // A new album bean with a fresh id and the news player type is stored as the play-last
        // source before the news list is set.
        BaseAlbumBean baseAlbumBean = AlbumBeanConverter.createAlbumBean(generateRequestId(), bean.getType(),
                bean.getReply(), "");
        baseAlbumBean.setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
        SourceInfoStorage.getInstance().setPlayLastSourceInfo(baseAlbumBean.getSourceInfo());
        PlayAlbumManager.getInstance().setAlbum(baseAlbumBean);
        handleNews(bean, nowIndex);
    }

    private void handleNews(SemanticResponseBean bean, int nowIndex) {
        // An index past the end of the news list resets to 0.
        if (nowIndex >= bean.getNewslist().size()) {
            nowIndex = 0;
        }

        PlayListManager.getInstance().setPlayList(bean.getNewslist());
        PlayListManager.getInstance().setPlayIndex(nowIndex);

        if (semanticCallback != null) {
            BaseMediaBean baseMediaBean = bean.getNewslist().get(nowIndex);
            semanticCallback.onSearchSuccess(bean, baseMediaBean);
        }

        if (searchListener != null) {
            // News always reports false here, whatever showSearch holds.
            searchListener.onSearchDone(false);
        }
    }

    /**
     * The album's source info is saved as the play-last source, and the album is built from the
     * search bean with the response type and total.
     */
    private void handleAlbumResult(SemanticResponseBean bean, int nowIndex, AlbumSearchBean searchAlbum) {
        SourceInfoStorage.getInstance().setPlayLastSourceInfo(searchAlbum.getSourceInfo());
        RecommendManager.getInstance().setMode(2);
        PlayAlbumManager.getInstance().setAlbum(AlbumBeanConverter.fromSearchBean(searchAlbum,
                bean.getType(), bean.getTotal(), searchAlbum.getSourceInfo()));
        RecommendManager.getInstance().recommendByTags(bean.getType(), "");
        handleAlbum(bean, nowIndex);
    }

    private void handleAlbum(SemanticResponseBean bean, int nowIndex) {
        if (bean != null) {
            AlbumBean album = bean.getAlbum();
            List<AlbumProgramBean> list = bean.getAlbum().getShowList();
            List<BaseMediaBean> itemList = new ArrayList<>();

            // Each non-null program becomes a radio item carrying the album's id, name, cover and
            // source, its own play URL, source info and id; null entries are skipped.
            for (AlbumProgramBean program : list) {
                if (program != null) {
                    RadioMediaBean radioMediaBean = new RadioMediaBean(program);
                    radioMediaBean.setItemContainerId(album.getAlbumId());
                    radioMediaBean.setItemAuthor(album.getAlbumName());
                    radioMediaBean.setItemImageUrl(album.getAlbumCover());
                    radioMediaBean.setItemContent(program.getPlayUrl());
                    radioMediaBean.setItemFrom(album.getAlbumFrom());
                    // 吧该节目的sourceinfo 赋值给mediabean
                    radioMediaBean.setSourceInfo(program.getSourceInfo());
                    radioMediaBean.setItemIndex(program.getId());
                    itemList.add(radioMediaBean);
                }
            }
            PlayListManager.getInstance().setPlayList(itemList);
            // The index is checked against the size of the show list.
            if (nowIndex >= list.size()) {
                nowIndex = 0;
            }
            PlayListManager.getInstance().setPlayIndex(nowIndex);
            if (semanticCallback != null) {
                BaseMediaBean baseMediaBean = itemList.get(nowIndex);
                semanticCallback.onSearchSuccess(bean, baseMediaBean);
            }
        }
        if (searchListener != null) {
            searchListener.onSearchDone(false);
        }
    }

    private void handleBroadcast(BroadcastFeedItem broadcastFeedItem) {
        // Builds a program-list response from the feed; when the feed has no playing-program URL,
        // its plain play URL is used instead.
        SourceInfoStorage.getInstance().setPlayLastSourceInfo(broadcastFeedItem.getSourceInfo());
        BroadcastProgramListResponse broadcastProgramListResponse =
                new BroadcastProgramListResponse();

        broadcastProgramListResponse.setPlayingProgramId(broadcastFeedItem.getPlayingProgramId());

        if (broadcastFeedItem.getPlayingProgramUrl() == null) {
            broadcastProgramListResponse.setPlayingProgramUrl(broadcastFeedItem.getPlayUrl());
        } else {
            broadcastProgramListResponse.setPlayingProgramUrl(broadcastFeedItem.getPlayingProgramUrl());
        }
        broadcastProgramListResponse.setProgramList(broadcastFeedItem.getProgramList());

        BroadcastHelper broadcastHelper = new BroadcastHelper();
        broadcastHelper.playBroadcast(broadcastFeedItem, broadcastProgramListResponse,
                true, false);
    }

    /**
     * Example: with the flag false, the first reply is dropped and the flag turns true, so the
     * next reply reaches the listeners.
     */
    private void notifySearchResult(String reply) {
        if (!searchResultEnabled) {
            searchResultEnabled = true;
            return;
        }
        if (searchListener != null) {
            searchListener.onSearchReply(reply);
        }

        for (SearchListener listener : listeners) {
            if (listener == null || listener == searchListener) {
                continue;
            }
            LogUtils.debug("SemanticManager", "searchResult notify listener: " + listener);
            listener.onSearchReply(reply);
        }
    }

    /**
     * Posts handleResult to the main looper, so it runs there whatever thread the TTS callback
     * comes from.
     */
    private void postHandleResult(final SemanticResponseBean bean, final int index,
                                  final SearchRequest request) {
        Handler hand = new Handler(Looper.getMainLooper());
        hand.post(new Runnable() {
            @Override
            public void run() {
                handleResult(bean, index, request);
            }
        });
    }

    /**
     * 先播放tts，tts结束后执行某个操作
     */
    private void playTtsThen(String reply, final SemanticResponseBean bean, final int index,
                             final SearchRequest request, final boolean playNewSong) {
        // Speaks the reply under the stored ttsId. With playNewSong true, error, completion and
        // interruption each post handleResult; play start and progress only log or do nothing.
        LocalTTSProxy.getInstance().playTTSBySpeechWithListener(ttsId, reply, new ITTSStatusListener() {
            @Override
            public void onError(int errorCode, String message) {
                LogUtils.debug("SemanticManager", "onError ：" + message + "  playNewSong = " + playNewSong);
                if (playNewSong) {
                    postHandleResult(bean, index, request);
                }
            }

            @Override
            public void onPlayBegin() {
                LogUtils.debug("SemanticManager", "onPlayBegin");
            }

            @Override
            public void onPlayCompleted() {
                LogUtils.debug("SemanticManager", "onPlayCompleted, playNewSong = " + playNewSong);
                if (playNewSong) {
                    postHandleResult(bean, index, request);
                }
            }

            @Override
            public void onPlayInterrupted() {
                LogUtils.debug("SemanticManager", "onPlayInterrupted, playNewSong = " + playNewSong);
                if (playNewSong) {
                    postHandleResult(bean, index, request);
                }
            }

            @Override
            public void onProgressReturn(int currentOffset, int totalLength) {

            }
        });

    }

    private void handleNoResult(final SemanticResponseBean bean) {
        // A broadcast search with no result only tells listeners 32002. Any other type sets
        // recommendation mode 0, recommends by type, reports 32001, and passes the current item to
        // the callback. getType must not be null.
        if (bean.getType().equals("broadcast")) {
            if (searchListener != null) {
                searchListener.onSearchFailed(32002, "");
            }

            for (SearchListener listener : listeners) {
                if (listener == null || listener == searchListener) {
                    continue;
                }
                LogUtils.debug("SemanticManager", "searchNoResult notify listener: " + listener);
                listener.onSearchFailed(32002, "");
            }
        } else {
            SourceInfoStorage.getInstance().setFromPlayLast(false);
            RecommendManager.getInstance().setMode(0);
            RecommendManager.getInstance().recommendByTags(bean.getType(), "");
            notifyNoData();

            if (semanticCallback != null) {
                BaseMediaBean baseMediaBean = PlayListManager.getInstance().getCurrentItem();
                semanticCallback.onSearchSuccess(bean, baseMediaBean);
            }
        }
    }

    /**
     * The found songs go to the end of the current play list, so current playback keeps going.
     */
    private void showSongsOnly(List<BaseSongItemBean> songs) {
        PlayListManager.getInstance().appendToTail(songs);
        if (searchListener != null) {
            searchListener.onPlayStarted(showSearch);
        }
    }

    /**
     * Sends 32001 with the no-data text, first to searchListener, then to every other non-null
     * listener.
     */
    private void notifyNoData() {
        if (searchListener != null) {
            searchListener.onSearchFailed(32001,
                    ContextHolder2.getContext().getString(R.string.m_no_data_error));
        }

        for (SearchListener listener : listeners) {
            if (listener == null || listener == searchListener) {
                continue;
            }
            LogUtils.debug("SemanticManager", "searchNoResult notify listener: " + listener);
            listener.onSearchFailed(32001,
                    ContextHolder2.getContext().getString(R.string.m_no_data_error));
        }
    }

    /**
     * Each call makes a new album with a fresh id, replaces the play list, sets the index, and
     * reports onSearchDone with showSearch.
     */
    private void showSongList(List<BaseSongItemBean> songs, int nowIndex, String type, String tts) {
        if (songs != null && !songs.isEmpty()) {
            // 歌单
            BaseAlbumBean baseAlbumBean = AlbumBeanConverter.createAlbumBean(generateRequestId(), type, tts, "");
            PlayAlbumManager.getInstance().setAlbum(baseAlbumBean);
            PlayListManager.getInstance().setPlayList(songs);
            PlayListManager.getInstance().setPlayIndex(nowIndex);


            if (searchListener != null) {
                searchListener.onSearchDone(showSearch);
            }

        } else {
            if (searchListener != null) {
                searchListener.onSearchFailed(32001,
                        ContextHolder2.getContext().getString(R.string.m_no_data_error));
            }
        }
    }

    private void startSearch(String query, String type, String extra, boolean silent,
                             SearchListener listener, boolean notifyListener) {
        doSearch(query, type, extra, silent, listener, notifyListener);
    }

    /**
     * Used for a null response. Like notifySearchFailed and notifyError, it tells searchListener
     * first and then every other non-null listener.
     */
    private void notifyFailed(int errcode, String msg) {
        if (searchListener != null) {
            searchListener.onSearchFailed(errcode, msg);
        }
        for (SearchListener listener : listeners) {
            if (listener == null || listener == searchListener) {
                continue;
            }

            listener.onSearchFailed(errcode, msg);
        }
    }

    /**
     * Used for an unsuccessful response, with the message from buildToastMessage.
     */
    private void notifySearchFailed(int errcode, String msg) {
        if (searchListener != null) {
            searchListener.onSearchFailed(errcode, msg);
        }
        for (SearchListener listener : listeners) {
            if (listener == null || listener == searchListener) {
                continue;
            }
            LogUtils.debug("SemanticManager", "searchNoResult notify listener: " + listener);
            listener.onSearchFailed(errcode, msg);
        }
    }

    /**
     * Used by onSearchError with the code derived from the throwable.
     */
    private void notifyError(int errorcode, String errMsg) {
        if (searchListener != null) {
            searchListener.onSearchFailed(errorcode, errMsg);
        }

        for (SearchListener listener : listeners) {
            if (listener == null || listener == searchListener) {
                continue;
            }

            listener.onSearchFailed(errorcode, errMsg);
        }
    }
}
