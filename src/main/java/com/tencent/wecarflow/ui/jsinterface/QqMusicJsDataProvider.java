/*
 * Supplies QQ Music recommendation data to a Hippy page and plays tracks from its new song module.
 * Event 404 loads recommendations either through the SingleArgRequest helper or directly via
 * requestRecommend; the result is cached in recommendList and turned into a HippyMap by
 * fillRecommendMap. Event 405 finds the new_track_module in that cache and starts
 * playNewTrackSong. Its PlayNewSongCallback plays the album, toasts errors, and on a login error
 * registers a retry that may open the player afterwards.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendList;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.ui.hippyproviders.HippyDataConverter;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.disposables.Disposable;
import taes.manager.TaesManager;

public class QqMusicJsDataProvider implements JsInterface {

    /**
     * Last result from onRecommendLoaded. playNewSong reads its newTrackModuleList, so event 405
     * depends on an earlier 404 load having succeeded.
     */
    private FlowMusicRecommendList recommendList;

    private JsBaseProviderImpl hippyProvider;

    public QqMusicJsDataProvider(JsBaseProviderImpl hippyProvider) {
        this.hippyProvider = hippyProvider;
        qqMusicContract = TaesManager.getInstance().getApi(IQQMusicContract.class);
        // The initializers for request and both callbacks run before this body even though they
        // are declared further down, so request is usable here. A 404 event with an empty map is
        // dispatched after request.startRetries(), so a recommendation load begins at
        // construction.
        HippyUserEvent hippyUserEvent = BaseRequest.createHippyResponse(
                404, new HippyMap());
        request.startRetries();
        onUserEvent(hippyUserEvent);
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending getNewTrackDetail subscription from delivering to
        // PlayNewSongCallback. Nulling it lets the next playNewTrackSong skip its own dispose
        // check.
        if (playDisposable != null) {
            playDisposable.dispose();
            playDisposable = null;
        }
        request.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // hippyProvider is never reassigned, so this guard matters only if null was passed to the
        // constructor; then every event, including the constructor's 404, is ignored.
        if (hippyProvider == null) {
            return;
        }
        switch (event.eventId) {
            case 404: {
                // On true, the request helper runs the call with the shared callbacks and this
                // event's promise. On false, requestRecommend fetches directly and offers its
                // outcome to the same helper.
                if (request.consumeAttempt()) {
                    request.request(resultCallback, errorCallback, event.promise);
                } else {
                    requestRecommend(event.promise);
                }
                break;
            }
            // Event 405 starts playback of a new song; ids other than 404 and 405 fall through and
            // are ignored.
            case 405: {
                playNewSong(event);
                return;
            }
        }
    }

    /**
     * 以错误码和错误信息 reject 请求
     */
    public void rejectError(ServerErrorMessage resost, Promise promise) {
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", resost.getCode());
        map.pushString("errorMsg", resost.getMsg());
        // The map carries errorCode and errorMsg; with a null promise it is built but nothing is
        // rejected.
        if (promise != null) {
            promise.reject(map);
        }
    }

    public void onRecommendLoaded(FlowMusicRecommendList resost, Promise promise) {
        LogUtils.debug("QQMusicJsDataProvider", "onPageDataLoadSuccess");
        // Cached before conversion so playNewSong can later find the new track module; a null
        // promise still updates the cache.
        recommendList = resost;
        HippyMap hippyMap = new HippyMap();
        fillRecommendMap(resost, hippyMap);
        if (promise != null) {
            promise.resolve(hippyMap);
        }
    }

    public void showErrorWithToast(ServerErrorMessage msg, Promise promise) {
        // The toast text comes from NetworkErrorDealer given the message and the
        // exception_no_network resource. The rejection value is only the numeric code, unlike
        // rejectError's map.
        ToastUtils2.showToast(hippyProvider.getFragment().getContext(),
                NetworkErrorDealer.getErrorText(msg, R.string.exception_no_network));
        if (promise != null) {
            promise.reject(msg.getCode());
        }
    }


    /**
     * 将推荐数据的各模块填充到 HippyMap
     */
    public static void fillRecommendMap(FlowMusicRecommendList resost, HippyMap hippyMap) {
        // If either argument is null the map is left untouched, and enableIndividuation is not
        // pushed either.
        if (resost == null || hippyMap == null) {
            return;
        }
        // For each module type only the first element of its list is converted; a null or empty
        // list leaves its key, such as topList, absent from the map.
        if (null != resost.topListModuleList && resost.topListModuleList.size() > 0) {
            hippyMap.pushObject("topList", HippyDataConverter.convertTopRankModule(resost.topListModuleList.get(0)));
        }

        if (null != resost.dailyRecommendModuleList && resost.dailyRecommendModuleList.size() > 0) {
            hippyMap.pushObject("dailyRecommend", HippyDataConverter.convertDailyRecommendModule(resost.dailyRecommendModuleList.get(0)));
        }

        if (null != resost.officialAlbumModuleList && resost.officialAlbumModuleList.size() > 0) {
            hippyMap.pushObject("officialSonglist", HippyDataConverter.convertOfficialAlbumModule(resost.officialAlbumModuleList.get(0)));
        }

        if (null != resost.newTrackModuleList && resost.newTrackModuleList.size() > 0) {
            // New songs use convertTopListModule, matching the TopListRecommendModule type that
            // playNewSong later searches.
            hippyMap.pushObject("newSongExpress", HippyDataConverter.convertTopListModule(resost.newTrackModuleList.get(0)));
        }

        if (null != resost.hotSingerModuleList && resost.hotSingerModuleList.size() > 0) {
            hippyMap.pushObject("hotSinger", HippyDataConverter.convertHotSingerModule(resost.hotSingerModuleList.get(0)));
        }

        if (null != resost.albumTypeModuleList && resost.albumTypeModuleList.size() > 0) {
            hippyMap.pushObject("categorySonglist", HippyDataConverter.convertAlbumTypeModule(resost.albumTypeModuleList.get(0)));
        }

        if (null != resost.musicRadioModuleList && resost.musicRadioModuleList.size() > 0) {
            hippyMap.pushObject("musicRadio", HippyDataConverter.convertMusicRadioModule(resost.musicRadioModuleList.get(0)));
        }

        // Pushed whenever both arguments are non-null, even if every module list is empty.
        hippyMap.pushBoolean("enableIndividuation", PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
    }

    private void playNewSong(HippyUserEvent event) {
        // extData must be non-null. index selects a song in the module's first item, and isPlayAll
        // is passed on as needOpenPlayer.
        final int index = event.extData.getInt("index");
        final boolean isPlayAll = event.extData.getBoolean("isPlayAll");
        final Promise promise = event.promise;
        LogUtils.info("QQMusicJsDataProvider", "dealPlayNewSong index: " + index);
        FlowMusicRecommendList.TopListRecommendModule module = null;
        // The loop has no break, so if two modules have type new_track_module the later one is
        // used. Modules without baseInfo are logged and skipped.
        for (FlowMusicRecommendList.TopListRecommendModule newTrackModule : recommendList.newTrackModuleList) {
            FlowMusicRecommendList.ModuleInfo baseInfo = newTrackModule.baseInfo;
            if (baseInfo == null) {
                LogUtils.warn("QQMusicJsDataProvider", "findClickModule baseInfo null, item: " + newTrackModule);
                continue;
            }
            if (TextUtils.equals(baseInfo.type, "new_track_module")) {
                module = newTrackModule;
            }
        }
        if (module == null) {
            LogUtils.warn("QQMusicJsDataProvider", "NewSongExpress Module not found");
            if (promise != null) {
                promise.reject("NewSongExpress Module not found");
            }
            return;
        }
        List<FlowTopRankItemInfo> contentItems = module.items;
        if (contentItems == null || contentItems.isEmpty()) {
            LogUtils.warn("QQMusicJsDataProvider", "onNewSongClick baseInfo invalid contentItems");
            if (promise != null) {
                promise.reject("onNewSongClick baseInfo invalid contentItems");
            }
            return;
        }
        // Only the first item of the module is used, and its songList must hold the requested
        // index.
        FlowTopRankItemInfo contentItem = contentItems.get(0);
        List<?> songs = contentItem.songList;
        LogUtils.info("QQMusicJsDataProvider", "onNewSongClick, songs: " + songs);
        // index is checked only against the upper bound: with 10 songs, index 9 passes and index
        // 10 is rejected.
        if (songs == null || songs.isEmpty() || index >= songs.size()) {
            LogUtils.warn("QQMusicJsDataProvider", "onNewSongClick baseInfo invalid size or index");
            if (promise != null) {
                promise.reject("onNewSongClick baseInfo invalid size or index");
            }
            return;
        }
        LogUtils.info("QQMusicJsDataProvider", "onNewSongClick singer: " + index);
        playNewTrackSong(contentItem, index, isPlayAll, promise);
    }

    /**
     * 推荐数据请求
     */
    private final SingleArgRequest<FlowMusicRecommendList, ServerErrorMessage, Promise> request
            = new SingleArgRequest<>();
    /**
     * Both callbacks are method references bound to this instance and shared by request.request
     * and requestRecommend, so either route ends in onRecommendLoaded or rejectError.
     */
    private final SingleArgRequest.ResultCallback<FlowMusicRecommendList, Promise>
            resultCallback = this::forwardSuccess;
    private final SingleArgRequest.ErrorCallback<ServerErrorMessage, Promise>
            errorCallback = this::forwardError;

    private void forwardSuccess(FlowMusicRecommendList resost, Promise promise) {
        onRecommendLoaded(resost, promise);
    }

    private void forwardError(ServerErrorMessage errBean, Promise promise) {
        rejectError(errBean, promise);
    }

    /**
     * Subscription of the newest getNewTrackDetail call. A new play disposes the old one, and the
     * first two branches of playNewTrackSong return it unchanged.
     */
    private Disposable playDisposable;
    /**
     * Set by PlayNewSongCallback.onError after a login error when not playing all; the next
     * successful play may then launch the player once and clear it.
     */
    private boolean pendingOpenPlayer;
    private final IQQMusicContract qqMusicContract;

    private Disposable playNewTrackSong(FlowTopRankItemInfo contentItem, int index,
                                                       boolean needOpenPlayer,
                                                       Promise promise) {
        // When PlayAlbumManager reports loading and play all was chosen, no request is made: the
        // playing state is toggled and the existing playDisposable is returned.
        if (needOpenPlayer && PlayAlbumManager.getInstance().isLoading()) {
            // 全部播放时，切换暂停/继续
            if (FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().initTtsPlayer();
            } else {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
            if (promise != null) {
                promise.resolve(null);
            }
            return playDisposable;
        } else if (PlayAlbumManager.getInstance().isLoading() && BeanConverter.isSameFlowMediaBean(
                contentItem.songList.get(index),
                FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo())
        ) {
            // 点击的是当前歌曲，未播放时继续播放
            if (!FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
            // Resolves and returns the old subscription without fetching, whether or not a resume
            // was needed.
            promise.resolve(null);
            return playDisposable;
        }
        // Any earlier play fetch still running is cancelled, so only the latest tap delivers to a
        // callback.
        if (null != playDisposable && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        // The fragment shows its loading view only when the mini bar is hidden; otherwise
        // show_loading is posted. Both callbacks later hide the fragment view and post
        // hide_loading.
        if (!ActivityUtils.isMiniBarShow()) {
            hippyProvider.getFragment().showLoading();
        } else {
            EventBus.getDefault().post("show_loading");
        }
        AccountProxy.getInstance().getUserId();
        // The callback keeps this call's arguments so retryPlay can call playNewTrackSong again
        // with them.
        PlayNewSongCallback songCallback = new PlayNewSongCallback(contentItem, index, needOpenPlayer, promise);
        // Album details are fetched by the item's basicInfo id. Errors are converted to
        // ServerErrorMessage first, so both outcomes funnel into PlayNewSongCallback.
        return playDisposable = FlowMusicContent.getNewTrackDetail(contentItem.basicInfo.id, 0)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum flowMusicAlbum) throws Exception {
                        songCallback.onResult(flowMusicAlbum);
                    }
                }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                ServerErrorMessage errBean = BizErrorConverter.toServerMessage(e);
                                songCallback.onError(errBean);
                            }
                        }

                );
    }

    /**
     * An inner class, so it can use the outer hippyProvider, pendingOpenPlayer and
     * showErrorWithToast. playAll holds the needOpenPlayer value it was built with.
     */
    class PlayNewSongCallback implements RequestCallback<FlowMusicAlbum> {
        FlowTopRankItemInfo info;
        int index;
        boolean playAll;
        Promise promise;


        public PlayNewSongCallback(FlowTopRankItemInfo info, int index, boolean playAll, Promise promise) {
            this.info = info;
            this.index = index;
            this.playAll = playAll;
            this.promise = promise;
        }

        /**
         * Handed to ForceLoginHelper.handleAccountCode in onError as the action to run again; it
         * repeats playNewTrackSong with the stored arguments.
         */
        private Disposable retryPlay() {
            return playNewTrackSong(info, index, playAll, promise);

        }

        @Override
        public void onResult(@NonNull FlowMusicAlbum flowMusicAlbum) {
            hippyProvider.getFragment().hideLoading();
            EventBus.getDefault().post("hide_loading");
            // Whether the tapped song is already the current, playing one is checked before
            // playMusicList changes the current media. This decides below whether the player can
            // open after a login retry.
            FlowMediaBasicInfo currentlyPlayingSong = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            boolean isCurrentlyPlayingSong = BeanConverter.isSameFlowMediaBean(info.songList.get(index), currentlyPlayingSong)
                    && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            int result = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(
                    flowMusicAlbum.musicAlbumInfo, flowMusicAlbum.musicList, flowMusicAlbum.total, index);
            // A -8 without playAll is not retried and reaches the default case with the unplayable
            // song message.
            if (result == -8 && playAll) {
                // 全部播放时返回 -8，不指定起始位置重新播放
                result = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(
                        flowMusicAlbum.musicAlbumInfo, flowMusicAlbum.musicList, flowMusicAlbum.total, -1);
            }
            // Codes -2 and -5 give a toast with code 1 and an empty message, and 1 means playback
            // started. Any other code, such as a -8 left after the retry, reports code 5 with
            // has_unplayable_song.
            switch (result) {
                case -2:
                case -5:
                    showErrorWithToast(new ServerErrorMessage
                            (1, ""), promise);
                    break;
                case 1:
                    // Marking the album as loading makes later playNewTrackSong calls take the
                    // toggle or same-song branches instead of fetching.
                    PlayAlbumManager.getInstance().setLoading(true);
                    if (promise != null) {
                        promise.resolve(null);
                    }

                    // The player opens only if a login retry set pendingOpenPlayer and either the
                    // same song was already playing or auto open is enabled. Clearing the flag
                    // limits this to one launch.
                    if (pendingOpenPlayer && (isCurrentlyPlayingSong || CommonParams.isAutoOpenPlayerEnabled())) {
                        PlayerHippyFragment.launchPlayer(hippyProvider.getFragment().getContext());
                        pendingOpenPlayer = false;
                    }
                    break;
                default:
                    ServerErrorMessage errBean = new ServerErrorMessage(
                            5, ContextHolder2.getContext().getString(R.string.has_unplayable_song));
                    showErrorWithToast(errBean, promise);
                    break;
            }
        }

        @Override
        public void onError(@NonNull ServerErrorMessage errBean) {
            hippyProvider.getFragment().hideLoading();
            EventBus.getDefault().post("hide_loading");
            // Its result, isLogin, decides the retry below; the toast and rejection happen either
            // way.
            boolean isLogin = AccountProxy.getInstance()
                    .handleAccountInvalid(errBean.getCode(),
                            errBean.getServiceId(), true, LoginFrom.LOGIN_NEW_SONG);

            LogUtils.info("QQMusicJsDataProvider", "playNewSong invalid code: " + errBean.getCode() +
                    ", " + errBean.getMsg());
            showErrorWithToast(errBean, promise);
            // On a login case playback is reset, a single play (not play all) marks the player to
            // open after the retry, and retryPlay is registered with the error code.
            if (isLogin) {
                FlowPlayBridge.getInstance().reset();
                pendingOpenPlayer = !playAll;
                ForceLoginHelper.getInstance()
                        .handleAccountCode(errBean.getCode(), this::retryPlay);
            }
        }
    }

    public void requestRecommend(Promise promise) {
        // With a null promise nothing is fetched.
        if (promise == null) {
            return;
        }
        FlowMusicContent.getMusicRecommendData().subscribe(new FlowConsumer<FlowMusicRecommendList>() {
                    @Override
                    public void onSuccess(FlowMusicRecommendList o) throws Exception {
                        // The helper gets the result first. When succeedWith returns true this
                        // method stops; otherwise onRecommendLoaded resolves this promise.
                        boolean finished = request.succeedWith(o);
                        if (finished) {
                            return;
                        }
                        resultCallback.onResult(o, promise);
                    }
                }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException e) {
                                ServerErrorMessage errBean = BizErrorConverter.toServerMessage(e);
                                // Errors follow the same rule: a true from failWith ends here, and
                                // a false rejects the promise through rejectError.
                                boolean finished = request.failWith(errBean);
                                if (finished) {
                                    return;
                                }
                                errorCallback.onError(errBean, promise);
                            }
                        }

                );
    }
}
