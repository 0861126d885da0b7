/*
 * Connects a recommend-page view, held only through a weak reference, to data loading and to the
 * shared playback singletons. Page data goes from the local cache (first refresh only) and then
 * the network to the view, and page 0 is written back to the cache. A play request from a Hippy
 * event first tries to toggle the current album, then to jump within the current play list. Only
 * then does it fetch a song list whose callback builds an album through playAlbum. Each kind of
 * request keeps its own Disposable, so a newer request cancels the older one. bindView registers
 * the album observer and the player listener; release removes the listener.
 */
package com.tencent.wecarflow.ui.action;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.bean.RecPageModuleBaseInfo;
import com.tencent.wecarflow.bean.RecPageModuleItem;
import com.tencent.wecarflow.cache.LocalDataRepository;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.launchparam.ContentItemParam;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.recommend.interfaces.IRecommendContract;
import com.tencent.wecarflow.recpage.RecommendView;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.GetH5UrlResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import taes.manager.TaesManager;

public class RecommendPresenter {

    private static final String TAG = "RecommendPresenter";
    private List<BaseSongItemBean> songs = new ArrayList<>();
    /**
     * Single in-flight recommend page request; findRecPageData disposes it before starting
     * another, so a newer page request cancels an older one whatever their page numbers.
     */
    private Disposable dataLoadingDisposable;
    private Disposable adVideoDisposable;
    /**
     * Shared by playRecSong and playSongById, so starting either kind of song-list request cancels
     * a pending one of the other kind.
     */
    private Disposable songListDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Package-private so FirstPageCallback and SceneLoadCallback can reach the view; most uses
     * read it again and check for null because the view may already be gone.
     */
    WeakReference<RecommendView> viewRef;
    /**
     * False until the first cache read finishes, successfully or not; refreshRecPage reads the
     * cache only while it is false.
     */
    private boolean cacheChecked;

    public RecommendPresenter(RecommendView view) {
        this.viewRef = new WeakReference<>(view);
        songs.clear();
    }

    /**
     * Builds module info from the event's params. A null event or null params is reported to the
     * view as error 32001 and returns null, which callers turn into an empty subscription.
     */
    private RecPageModuleBaseInfo parseModuleInfo(HippyUserEvent event) {
        if (event == null || event.params == null) {
            RecommendView view = viewRef.get();
            if (view != null) {
                view.onRequestError(new ServerErrorMessage(32001, ""));
            }
            return null;
        }
        RecPageModuleBaseInfo info = new RecPageModuleBaseInfo();
        String moduleId = event.params.getString("moduleId");
        String title = event.params.getString("moduleTitle");
        info.setModuleId(moduleId);
        info.setModuleTitle(title);
        info.setUiType(event.params.getInt("uiType"));
        info.setUiSubType(event.params.getInt("uiSubType"));
        String moduleImage = event.params.getString("moduleImage");
        info.setModuleImage(moduleImage);
        info.setSourceInfo(event.params.getString("sourceInfo"));
        return info;
    }

    /**
     * Returns true when the tap was fully handled by pausing or resuming the album already loaded.
     * Otherwise it shows a loading indicator and returns false, so the caller goes on to start
     * playback.
     */
    private boolean tryResumeCurrentAlbum(RecPageModuleBaseInfo moduleInfo, int playIndex) {
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // An album matches when its id equals the module id and either its ui type matches, its
        // albumFrom equals the ui type as text, or its albumFrom is 'music_song_list' as
        // playSongById sets it. For example, an album with id 'a1' and albumFrom 'music_song_list'
        // matches any module with id 'a1', whatever its ui type.
        boolean needResume = album != null
                && TextUtils.equals(album.getAlbumId(), moduleInfo.getModuleId())
                && (album.getUiType() == moduleInfo.getUiType()
                || TextUtils.equals(album.getAlbumFrom(), String.valueOf(moduleInfo.getUiType()))
                || TextUtils.equals(album.getAlbumFrom(),"music_song_list"));
        // A playIndex of -1 makes a matching album act as a play/pause toggle; any real index
        // always falls through to playback.
        if (needResume && playIndex == -1) {
            // While playing, pause is called instead of resumeOrRetry, and no play-cost
            // event is recorded on that branch.
            if (FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().pause();
            } else {
                PlayCostDaemon.recordEventWithMessage(29, moduleInfo.getModuleType(), moduleInfo.getModuleTitle());
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
            return true;
        } else {
            // Without a view, or while the mini bar is visible, the loading indicator is requested
            // through EventBus instead of through the view.
            if (viewRef.get() == null || ActivityUtils.isMiniBarShow()) {
                EventBus.getDefault().post("show_loading");
            } else {
                viewRef.get().showLoadingView();
            }
            return false;
        }
    }

    /**
     * Replaces the current album and play list, then starts songList at playIndex; callers must
     * pass an index inside songList. albumFrom is stored so a later tryResumeCurrentAlbum can
     * match this album.
     */
    final void playAlbum(RecPageModuleBaseInfo moduleInfo, int total, int playIndex, boolean openPlayer
            , String playerType, String albumFrom, List<BaseSongItemBean> songList) {
        // The recommendation mode and the 'music' tag are set every time an album starts here,
        // like the 'news' tag in FirstPageCallback's news branch.
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags("music");
        BaseAlbumBean album = new BaseAlbumBean();
        album.setAlbumId(moduleInfo.getModuleId());
        album.setSourceInfo(moduleInfo.getSourceInfo());
        album.setAlbumFrom(albumFrom);
        album.setAlbumType("music");
        album.setAlbumImage(moduleInfo.getModuleImage());
        album.setAlbumName(moduleInfo.getModuleTitle());
        album.setAlbumPlayerType("ALBUM_PLAYER_TYPE_MUSIC");
        album.setUiType(moduleInfo.getUiType());
        album.setTotal(total);
        PlayAlbumManager.getInstance().setAlbum(album);
        PlayListManager.getInstance().resetList(songList);
        // playIndex refers to songList as passed in, which for playSongById is the already
        // filtered list.
        PlayListManager.getInstance().playIndex(playIndex);
        RecommendView view = viewRef.get();
        if (view != null) {
            view.onAlbumPlayStarted(openPlayer, playerType);
        }
    }

    /**
     * Writes one recommend page to the local cache. It never calls onComplete or onError on the
     * emitter, so completion depends on how saveRecPageData behaves.
     */
    private static class SaveRecPageTask implements CompletableOnSubscribe {
        RecPageDataResponse response;
        int page;

        public SaveRecPageTask(int page, RecPageDataResponse response) {
            this.page = page;
            this.response = response;
        }

        @Override
        public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
            LocalDataRepository.getInstance().saveRecPageData(page, response);
        }
    }

    /**
     * Runs on the main thread when the save Completable completes; it only logs.
     */
    private static class SaveCompleteAction implements Action {
        @Override
        public void run() throws Exception {
            LogUtils.info(TAG, "saveRecPageData SUCCESS");
        }
    }

    /**
     * Runs on the main thread when the save fails and removes the cached entry for that page, so a
     * later cache read does not return a page whose save failed.
     */
    private static class SaveErrorHandler implements Consumer<Throwable> {

        private int page;
        public SaveErrorHandler(int page) {
            this.page = page;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            LogUtils.info(TAG, "saveRecPageData ERROR " + Log.getStackTraceString(throwable));
            LocalDataRepository.getInstance().removeRecPageDataCache(page);
        }
    }

    /**
     * The save runs on RequestUtils.fixedThreadPool and its callbacks run on the main thread; the
     * returned Disposable is not kept.
     */
    private void saveRecPageData(int page, RecPageDataResponse response) {
        LogUtils.info(TAG, "saveRecPageData page: " + page);
        Completable.create(new SaveRecPageTask(page, response))
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveCompleteAction(), new SaveErrorHandler(page));
    }

    public void loadRecPage(int page) {
        requestRecPage(page);
    }

    /**
     * The promise is handed to the view together with the result; fromPull only reaches the view
     * on failure.
     */
    public void loadRecPageWithPromise(final int page, final boolean fromPull, final Promise promise) {
        findRecPageData(page, fromPull, promise);
    }

    /**
     * Only the first refresh goes through the cache; both paths end in a network request for page
     * 0.
     */
    public void refreshRecPage() {
        //先从缓存取数据
        if (!cacheChecked){
            findRecPageDataFromCache();
        } else {
            //已经查询过缓存,请求第一页数据下来
            requestRecPage(0);
        }
    }

    /**
     * Reads cached page 0 on the request thread pool. A hit is shown at once with onRecPageLoaded
     * and later replaced by the network result through onPageLoaded; a miss raises
     * 'NoCachePageData'. Both outcomes set cacheChecked and request page 0, so a network fetch
     * follows either way.
     */
    public void findRecPageDataFromCache() {
        LogUtils.info(TAG, "findRecPageDataFromCache");
        Observable.<RecPageDataResponse>create(emitter -> {
            RecPageDataResponse pageData = LocalDataRepository.getInstance().getRecPageData(0);
            if (pageData != null) {
                emitter.onNext(pageData);
            } else {
                emitter.onError(new RuntimeException("NoCachePageData"));
            }
        }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)) //指定线程
                .observeOn(AndroidSchedulers.mainThread()) //设置主线程
                .subscribe(new Consumer<RecPageDataResponse>() {
                    @Override
                    public void accept(final RecPageDataResponse response) throws Exception {
                        LogUtils.info(TAG, "find RecPageData from cache success");
                        RecommendView view = viewRef.get();
                        if (view != null) {
                            view.onRecPageLoaded(0, response);
                        }
                        // Set only after the cache read completes, so two refreshRecPage calls
                        // made before then each read the cache and each request page 0.
                        cacheChecked = true;
                        RecommendPresenter.this.requestRecPage(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info(TAG, "find RecPageData from cache error: " + Log.getStackTraceString(throwable));
                        //从缓存读取数据失败
                        cacheChecked = true;
                        RecommendPresenter.this.requestRecPage(0);
                    }
                });
    }

    public void requestRecPage(final int page) {
        findRecPageData(page, false, null);
    }

    /**
     * The promise is null when called through requestRecPage; it is passed to the view unchanged.
     */
    public void findRecPageData(final int page, final boolean fromPull, final Promise promise) {
        LogUtils.info(TAG, "findRecPageData mDataLoadingDisposable: " + dataLoadingDisposable + ", page: " + page);
        // Disposes the previous page request before starting a new one. For example, asking for
        // page 2 while page 1 is loading disposes page 1's request.
        Disposable lastLoadingDisposable = this.dataLoadingDisposable;
        if (lastLoadingDisposable != null) {
            if (lastLoadingDisposable != null && !lastLoadingDisposable.isDisposed()) {
                LogUtils.warn(TAG, "findRecPageData dispose previous");
                lastLoadingDisposable.dispose();
            }
        }
        IRecommendContract api = TaesManager.getInstance().getApi(IRecommendContract.class);
        this.dataLoadingDisposable = api.requestRecPageData(page, new IRecommendContract.RequestCallback<RecPageDataResponse>() {
            @Override
            public void onSuccess(RecPageDataResponse recPageDataResponse) {
                LogUtils.info(TAG, "findRecPageData onSuccess " + page);
                RecommendView view = viewRef.get();
                if (view != null) {
                    view.onPageLoaded(page, recPageDataResponse, promise);
                }
                // Only page 0 is cached, so the cache holds the same first page that
                // findRecPageDataFromCache reads back.
                if (page == 0) {
                    RecommendPresenter.this.saveRecPageData(0, recPageDataResponse);
                }
            }

            @Override
            public void onRequestError(int errorCode, int type, final ServerErrorMessage err, boolean fromNet) {
                LogUtils.info(TAG, "findRecPageData onRequestError " + page);
                RecommendView view = viewRef.get();
                if (view != null) {
                    view.onRequestResult(page, fromPull, err, promise);
                }
            }
        });
    }

    /**
     * Shows loading, cancels any unfinished ad request and asks for the play URL of param's video;
     * both callbacks hide the loading view.
     */
    public void requestAdVideo(final ContentItemParam param) {
        RecommendView view = viewRef.get();
        if (view != null) {
            view.showLoadingView();
        }
        if (adVideoDisposable != null && !adVideoDisposable.isDisposed()) {
            adVideoDisposable.dispose();
        }
        IRecommendContract api = TaesManager.getInstance().getApi(IRecommendContract.class);
        adVideoDisposable = api.getAdVideoPlayUrl(param.videoId, param.sourceId, param.extraId, param.extraParam, new IRecommendContract.AdVideoUrlCallback<GetAdvVideoInfoResponse>() {

            @Override
            public void onSuccess(String sourceId, String sceneId, String extraD, GetAdvVideoInfoResponse response) {
                // Uses the view read when the request started, not a fresh viewRef.get().
                RecommendView currentView = view;
                if (currentView != null) {
                    currentView.hideLoadingView();
                    currentView.onAdvVideoLoaded(param, response);
                }
            }

            @Override
            public void onRequestError(int errorCode, int type, ServerErrorMessage err, boolean fromNet) {
                RecommendView currentView = view;
                if (currentView != null) {
                    currentView.hideLoadingView();
                    currentView.onAdvVideoLoadFailed(param, err);
                }
            }
        });
    }

    /**
     * Looks up an H5 URL for sourceId, sceneId and extraD; the other arguments are only carried
     * through H5UrlCallback and echoed back to the view. The request's Disposable is not kept, so
     * a newer call does not cancel an older one.
     */
    public void openH5Page(String sourceId, String sceneId, String extraD, String extraE, String extraF, String extraG, String extraH,
                           String extraI) {
        RecommendView view = viewRef.get();
        if (view != null) {
            view.showLoadingView();
        }
        IRecommendContract api = TaesManager.getInstance().getApi(IRecommendContract.class);
        api.getH5Url(sourceId, sceneId, extraD, new H5UrlCallback(viewRef, sourceId, sceneId, extraD, extraE, extraF, extraG, extraH, extraI));
    }

    /**
     * Static and holding only the weak view reference, so the pending request keeps neither the
     * presenter nor the view alive.
     */
    private static class H5UrlCallback implements IRecommendContract.RequestCallback<GetH5UrlResponse> {
        private WeakReference<RecommendView> viewRef;
        private String sourceId;
        private String sceneId;
        private String extraD;
        private String extraE;
        private String extraF;
        private String extraG;
        private String extraH;
        private String extraI;

        public H5UrlCallback(WeakReference<RecommendView> viewRef, String sourceId, String sceneId, String extraD, String extraE, String extraF, String extraG, String extraH, String extraI) {
            this.viewRef = viewRef;
            this.sourceId = sourceId;
            this.sceneId = sceneId;
            this.extraD = extraD;
            this.extraE = extraE;
            this.extraF = extraF;
            this.extraG = extraG;
            this.extraH = extraH;
            this.extraI = extraI;
        }

        @Override
        public void onSuccess(GetH5UrlResponse response) {
            RecommendView view = viewRef.get();
            // The whole response is logged as JSON before the view check, so it is logged even
            // when the view is gone.
            LogUtils.info(TAG, "getH5UrlFromMain onSuccess response = " + GsonUtils.convert2String(response));
            if (view != null) {
                view.hideLoadingView();
                view.onGetH5UrlSuccess(sourceId, sceneId, extraD, extraE, extraF, extraG, extraH, response.getH5Url(), extraI);
            }
        }

        @Override
        public void onRequestError(int errorCode, int type, ServerErrorMessage err, boolean fromNet) {
            RecommendView view = viewRef.get();
            if (view != null) {
                view.hideLoadingView();
                // On failure the view gets both a page-load failure and the H5-specific failure,
                // in that order.
                view.onPageLoadFailed(errorCode, errorCode, err);
                view.onGetH5UrlFailed(sourceId, sceneId, extraD, extraE, extraF, extraG, extraH, errorCode, extraI);
            }
        }
    }

    /**
     * Starts playback for a tapped recommend module, trying cheaper paths first. It toggles the
     * loaded album, replays or switches within the current play list, and only then fetches the
     * module's songs with FirstPageCallback. Returns the request's Disposable, or an already
     * finished empty subscription when no request was needed.
     */
    public Disposable playRecSong(HippyUserEvent userEvent) {
        RecPageModuleBaseInfo moduleInfo = parseModuleInfo(userEvent);
        if (moduleInfo == null) {
            return Observable.empty().subscribe();
        }
        int playIndex = userEvent.params.getInt("playIndex");
        // A real index opens the player; -1 does not.
        boolean openPlayer = playIndex != -1;
        String playerType = userEvent.params.getString("playerType");
        String songId = userEvent.params.getString("songId");
        if (tryResumeCurrentAlbum(moduleInfo, playIndex)) {
            return Observable.empty().subscribe();
        }
        // Records play-cost event 29 on every path that gets past tryResumeCurrentAlbum, including
        // the in-list cases below.
        PlayCostDaemon.recordEventWithMessage(29, moduleInfo.getModuleType(), moduleInfo.getModuleTitle());
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // Same match rule as tryResumeCurrentAlbum; a matching album reaches this point only when
        // playIndex is not -1.
        boolean currentAlbum = album != null
                && TextUtils.equals(album.getAlbumId(), moduleInfo.getModuleId())
                && (album.getUiType() == moduleInfo.getUiType()
                || TextUtils.equals(album.getAlbumFrom(), String.valueOf(moduleInfo.getUiType()))
                || TextUtils.equals(album.getAlbumFrom(),"music_song_list"));
        if (currentAlbum) {
            BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
            // The requested song is already current: resume it if paused, and tell the view
            // whether it was already playing.
            if (current != null && TextUtils.equals(current.getItemId(), songId)) {
                boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
                if (!isPlaying) {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                }
                RecommendView view = viewRef.get();
                if (view != null) {
                    view.onCurrentAlbumSongPlayed(isPlaying);
                }
                return Observable.empty().subscribe();
            } else {
                List<BaseMediaBean> medias = PlayListManager.getInstance().getPlayList();
                int index = -1;
                // Finds the first play-list entry with this song id. For example, ids [s1, s2, s3]
                // and songId s2 give index 1, which plays without a network request; a song that
                // is not found falls through to the fetch below.
                for (int i = 0; i < medias.size(); i++) {
                    if (TextUtils.equals(medias.get(i).getItemId(), songId)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < medias.size()) {
                    PlayListManager.getInstance().playIndex(index);
                    RecommendView view = viewRef.get();
                    if (view != null) {
                        view.onCurrentAlbumSongPlayed(false);
                    }
                    return Observable.empty().subscribe();
                }
            }
        }
        // playIndex is -1 here only for a module tap on a different album; the fetched list then
        // starts from its first song.
        if (playIndex == -1) {
            playIndex = 0;
        }
        //如果之前的请求还在进行，取消之前的请求
        if (songListDisposable != null && !songListDisposable.isDisposed()) {
            songListDisposable.dispose();
        }
        // Requests the module's song list with arguments 0 and 20; FirstPageCallback handles the
        // result and keeps the event for a retry.
        songListDisposable = OnlineRepository.getInstance().requestRecSecondPageData(AccountProxy.getInstance().getUserId(), moduleInfo.getModuleId(),
                moduleInfo.getUiType(), moduleInfo.getUiSubType(), 0, 20, moduleInfo.getSourceInfo(),
                new FirstPageCallback(RecommendPresenter.this, moduleInfo, playIndex, openPlayer, playerType, userEvent));
        return songListDisposable;
    }

    /**
     * Works like playRecSong, but the songs come from the list named by the event's 'id'. The
     * start position comes from finding songId in the fetched list, not from playIndex.
     */
    public Disposable playSongById(HippyUserEvent userEvent) {
        RecPageModuleBaseInfo moduleInfo = parseModuleInfo(userEvent);
        if (moduleInfo == null) {
            return Observable.empty().subscribe();
        }
        int playIndex = userEvent.params.getInt("playIndex");
        boolean openPlayer = playIndex != -1;
        String playerType = userEvent.params.getString("playerType");
        String listId = userEvent.params.getString("id");
        String songId = userEvent.params.getString("songId");
        if (tryResumeCurrentAlbum(moduleInfo, playIndex)) {
            return Observable.empty().subscribe();
        }
        PlayCostDaemon.recordEventWithMessage(29, moduleInfo.getModuleType(), moduleInfo.getModuleTitle());
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        boolean currentAlbum = album != null
                && TextUtils.equals(album.getAlbumId(), moduleInfo.getModuleId())
                && (album.getUiType() == moduleInfo.getUiType()
                || TextUtils.equals(album.getAlbumFrom(), String.valueOf(moduleInfo.getUiType()))
                || TextUtils.equals(album.getAlbumFrom(),"music_song_list"));
        if (currentAlbum) {
            BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
            if (current != null && TextUtils.equals(current.getItemId(), songId)) {
                boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
                if (!isPlaying) {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                }
                RecommendView view = viewRef.get();
                if (view != null) {
                    view.onCurrentAlbumSongPlayed(isPlaying);
                }
                return Observable.empty().subscribe();
            } else {
                List<BaseMediaBean> medias = PlayListManager.getInstance().getPlayList();
                int index = -1;
                for (int i = 0; i < medias.size(); i++) {
                    if (TextUtils.equals(medias.get(i).getItemId(), songId)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < medias.size()) {
                    PlayListManager.getInstance().playIndex(index);
                    RecommendView view = viewRef.get();
                    if (view != null) {
                        view.onCurrentAlbumSongPlayed(false);
                    }
                    return Observable.empty().subscribe();
                }
            }
        }
        //如果之前的请求还在进行，取消之前的请求
        if (songListDisposable != null && !songListDisposable.isDisposed()) {
            songListDisposable.dispose();
        }
        RequestCallback<PlayListBean> callback = new RequestCallback<PlayListBean>() {
            @Override
            public void onResult(@NonNull PlayListBean data) {
                RecommendView view = viewRef.get();
                // An empty answer reports error 2 and a list emptied by filtering reports 32001,
                // the same codes FirstPageCallback uses.
                if (data == null || data.getSongList().isEmpty()) {
                    if (view != null) {
                        view.onRequestError(new ServerErrorMessage(2, ""));
                    }
                    return;
                }
                List<BaseSongItemBean> songList = BeanUtils.filterTryUnplayableMusic(data.getSongList());
                if (songList.isEmpty()) {
                    if (view != null) {
                        view.onRequestError(new ServerErrorMessage(32001, ""));
                    }
                    return;
                }
                int realIndex = -1;
                // There is no break, so the last song with a matching id wins; for example,
                // matches at 1 and 4 give 4. The index refers to the filtered list that playAlbum
                // receives.
                for (int i = 0; i < songList.size(); i++) {
                    if (TextUtils.equals(songId, songList.get(i).getSong_id())) {
                        realIndex = i;
                    }
                }
                // A song that is missing, or was filtered out as unplayable, shows a toast and
                // playback starts from the first song.
                if (realIndex == -1) {
                    ToastUtils2.showToastRes(R.string.skip_cannot_play);
                    realIndex = 0;
                }
                // Setting albumFrom to 'music_song_list' makes tryResumeCurrentAlbum match this
                // album for any module with the same id.
                playAlbum(moduleInfo, data.getTotal(), realIndex, openPlayer, playerType, "music_song_list", songList);
            }

            @Override
            public void onError(@NonNull final ServerErrorMessage err) {
                RecommendView view = viewRef.get();
                if (view != null) {
                    view.onRequestError(err);
                }
                // Unlike FirstPageCallback.onError, no 'hide_loading' event is posted when login
                // is not needed.
                if (!AccountProxy.getInstance().handleAccountInvalid(err.getCode(), err.getServiceId(), true,
                        LoginFrom.LOGIN_QQ_MUSIC)) {
                    //如果不需要弹窗登录，直接返回
                    return;
                }
                // The retry reruns playSongById with the same event and returns null instead of
                // the new Disposable.
                ForceLoginHelper.getInstance().handleAccount(err.getCode(), err.getServiceId(), new UserActionContinuable() {
                    @Override
                    public Disposable continueUserAction() {
                        playSongById(userEvent);
                        return null;
                    }
                });
            }
        };
        // The 0 and -1 arguments are passed as given; the Disposable replaces songListDisposable
        // so a later song request can cancel it.
        songListDisposable = MultiReqRepository.getInstance().getQQMusicAll(AccountProxy.getInstance().getUserId(),
                listId, moduleInfo.getSourceInfo(), 0, -1, callback);
        return songListDisposable;
    }

    /**
     * Toggles or opens the scene that is already loaded, or otherwise loads the scene through
     * SceneRadioManager with a SceneLoadCallback. The current-scene check uses sceneId, while
     * loading uses sourceId.
     */
    public void playSceneRadio(String sceneId, String sourceId, boolean openPlayer, boolean fromShelfButton) {
        LogUtils.info(TAG, "playSceneRadio sceneId: " + sceneId + ", openPlayer: " + openPlayer);
        boolean currentScene = PlayAlbumManager.getInstance().isCurrentSceneAlbum(sceneId);
        boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
        // The loaded scene counts as current only while its scene list is not empty; otherwise it
        // is loaded again.
        if (currentScene && !SceneRadioManager.getInstance().getSceneListOrEmpty().isEmpty()) {
            // Opening the player leaves playback untouched; the view is told with (true, false).
            if (openPlayer) {
                if (viewRef.get() != null) {
                    viewRef.get().onSceneRadioPlayed(true, false);
                }
            } else {
                // Otherwise this acts as a toggle and reports the state from before the toggle;
                // for example, pausing a playing scene reports true.
                if (isPlaying) {
                    FlowPlayBridge.getInstance().pause();
                } else {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                }
                if (viewRef.get() != null) {
                    viewRef.get().onSceneRadioPlayed(false, isPlaying);
                }
            }
        } else {
            // A new scene started without opening the player pauses whatever is playing first.
            if (!openPlayer) {
                if (isPlaying) {
                    FlowPlayBridge.getInstance().pause();
                }
            }
            // Retries from SceneRetryAction pass fromShelfButton as true, so they always set
            // source '3'.
            if (fromShelfButton) {
                SceneRadioManager.getInstance().setSceneSource("3");
            } else {
                SceneRadioManager.getInstance().setSceneSource("2");
            }
            SceneRadioManager.getInstance().playSceneOrLoadList(sourceId, new SceneLoadCallback(this, openPlayer, sceneId, sourceId));
        }
    }

    /**
     * Removes the first module with this id from cached page 0 and saves the page back
     * asynchronously. An empty id, a missing or empty cache, or no match leaves the cache as it
     * was; exceptions are printed and swallowed.
     */
    public void removeModuleFromCache(String moduleId) {
        if (TextUtils.isEmpty(moduleId))
            return;
        RecPageDataResponse pageData = null;
        try {
            pageData = LocalDataRepository.getInstance().getRecPageData(0);
            if (pageData == null || !pageData.hasData())
                return;
            List<RecPageModuleItem> oldItems = pageData.getModuleItemList();
            int removeIndex = -1;
            Iterator<RecPageModuleItem> iterator = oldItems.iterator();
            while (iterator.hasNext()) {
                // Checked at the top of the next pass, so the loop stops right after the first
                // removal; for example, modules [A, B, A] with id A leave [B, A].
                if (removeIndex != -1)
                    break;
                RecPageModuleItem item = iterator.next();
                if (item != null) {
                    RecPageModuleBaseInfo moduleInfo = item.getModuleBaseInfo();
                    if (moduleInfo != null && moduleId.equals(moduleInfo.getModuleId())) {
                        // Read before the removal, so it is the item's real position; it is only
                        // used as a found flag.
                        removeIndex = oldItems.indexOf(item);
                        iterator.remove();
                    }
                }
            }
            if (removeIndex != -1) {
                saveRecPageData(0, pageData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only play-state changes and errors to the view and ignores the other player events.
     * It is registered by bindView and removed by release.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onAudioSessionId(int audioSessionId) {

        }

        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
            RecommendView view = viewRef.get();
            if (view != null) {
                view.onPlayStateChange(isPlaying);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError(int errorCode, String errInfo) {
            RecommendView view = viewRef.get();
            if (view != null) {
                view.onPlayerError();
            }
        }

        @Override
        public void updateProgress(long position, long duration) {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onBufferingEvent(int percent) {

        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }
    };

    /**
     * Needs a view with a lifecycle owner. LiveData drops the album observer when that lifecycle
     * is destroyed, while the player listener stays until release.
     */
    public void bindView() {
        RecommendView view = viewRef.get();
        if (view != null) {
            PlayAlbumManager.getInstance().getAlbumLiveData().observe(view.getLifecycleOwner(), baseAlbumBean -> {
                view.onAlbumChanged();
            });
            FlowPlayBridge.getInstance().addListener(playerListener);
        }
    }

    /**
     * Removes the player listener added by bindView and unregisters ForceLoginHelper's listeners.
     */
    public void release() {
        ForceLoginHelper.getInstance().unregisterListeners();
        FlowPlayBridge.getInstance().removeListener(playerListener);
        disposables.clear();
    }
}
