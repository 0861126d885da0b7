/*
 * Connects the JS-rendered main recommendation page to native presenters, playback and navigation.
 * The JS side sends numbered user events over EventBus to onUserEvent. Depending on the event, it
 * asks the RecommendPresenter for feed pages, starts playback, routes content taps, records
 * agreement consent, asks for permissions or exits the app. The presenter answers through the
 * RecommendView callbacks. sendRecPageData and sendPageFailed turn those answers into HippyMaps
 * and either settle the JS Promise that started the request or broadcast a page event. The page
 * counter, the first-page response and the personalization flag are shared across these paths, and
 * everything depends on onCreate having built the presenter and registered listeners before any
 * event or callback arrives.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.RecPageModuleItem;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.bizsdk.content.FlowAgreementContent;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.hippy.searchbar.HippyAvatarSender;
import com.tencent.wecarflow.launchparam.ContentItemParam;
import com.tencent.wecarflow.launchparam.LaunchParam;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playlist.AgreementChain;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.recpage.RecommendView;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.BannerRollOutBean;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.search.interfaces.ISearchBoxContract;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.ui.navigation.router.FlowRouterManager;
import com.tencent.wecarflow.ui.action.RecommendPresenter;
import com.tencent.wecarflow.ui.search.presenter.SearchBoxPresenter;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taes.manager.TaesManager;

/**
 * Acts as the view side of RecommendPresenter and as a listener for user-id changes. Presenter
 * results come back through the overridden callbacks below, and this class reshapes them for the
 * JS page.
 */
public class MainJsDataProvider extends JsBaseProviderImpl implements RecommendView, AccountProxy.UserIdListener {
    private static final String TAG = "MainJsDataProvider";

    /**
     * Container fragment for the page. It shows and hides the loading view, sends map events to
     * JS, supplies the FragmentManager for navigation and is the LifecycleOwner for LiveData
     * observers. onCreate dereferences it, so it must be non-null by then.
     */
    HippyContainerFragment hippyContext;
    /**
     * Built and bound in onCreate and released in onDestroy. Every page load, playback request and
     * H5 or ad lookup goes through it, so none of them may run before onCreate.
     */
    private RecommendPresenter mainController;
    private NetStatusListener networkListener;
    private AccountStateListener accountObserver;

    /**
     * Index of the next feed page to request. onPageLoaded sets it to pageIndex + 1, renewPageData
     * resets it to 0, and the load-more event (26) fetches it. Example: once page 0 arrives it
     * becomes 1 and page 1 is requested at once; when page 1 arrives it becomes 2, so the next
     * footer pull asks for page 2.
     */
    private int page;
    /**
     * The first-page response, stored only when page 0 loads. While it is still null, the network
     * listener treats the feed as never loaded and retries when connectivity returns.
     */
    private RecPageDataResponse recPageData;
    /**
     * Hotword lists from the latest successful search request. Only the first entry of the primary
     * list is sent to the search bar.
     */
    List<String> hotwords;
    List<String> hotwordsAlt;

    private DrivingStateObserver.DrivingStateListener driverDistractionObserver;

    /**
     * Single-process MMKV store holding the agreement state. The agreement event (19) reads
     * "is_agreed" and then writes "is_agreed", "is_need_agreed_update" and "agreed_version".
     */
    private MMKV mmkv = MMKV.mmkvWithID("agree_declaration", MMKV.SINGLE_PROCESS_MODE);
    private String agreementVersion;
    /**
     * Temporarily holds the current report page while a launch jump report is sent under the
     * launch-screen page name, so the name can be put back afterwards.
     */
    private String savedState;

    /**
     * Host activity. It is used for error toasts, for reading the launch intent, as the navigation
     * context and for opening the player. disposeSplashIntent does nothing while it is null.
     */
    FragmentActivity activity;
    private SearchBoxPresenter hotwordPresenter;
    /**
     * Last personalization flag this page acted on. It starts false, so the first time the flag is
     * seen as true, onIndividuationChanged reloads the feed.
     */
    private boolean individuationEnabled;
    /**
     * Login state captured once in onCreate.
     */
    boolean loggedIn;

    /**
     * Presenter failure callback. Any failure becomes a page-failed result for the given page
     * index.
     */
    @Override
    public <T> void onRequestResult(
            int pageIndex, boolean success, ServerErrorMessage msg, T feedPackage) {
        if (pageIndex != 0) {
            ErrorToaster.showErrorToast(TAG, activity, msg.getCode(), msg);
        } else if (success) {
            ErrorToaster.showErrorToast(TAG, activity, msg.getCode(), msg);
        }
        
        // When the opaque package is a Hippy Promise, a JS caller is waiting on it, so the failure
        // is delivered by rejecting it. Otherwise a failure event is broadcast instead.
        if (feedPackage instanceof Promise) {
            Promise promise = (Promise) feedPackage;
            sendPageFailed(pageIndex, promise);
        } else {
            sendPageFailed(pageIndex, null);
        }
    }

    /**
     * Presenter success callback for one feed page. It updates the page counter, chains the load
     * of the second page after the first, and passes the data to JS.
     */
    @Override
    public <T>void onPageLoaded(int pageIndex, RecPageDataResponse data, T feedPackage) {
        //如果数据请求成功（第一页数据请求成功）后，开始请求subtab数据缓存
        if (pageIndex == 0 && MusicConfigManager.getInstance().getMusicStatusConfigBean().isCacheTabData()) {
            MainSubTabDataManager.getInstance().cacheTabData();
        }

        // Set before the page-0 branch so that the chained request below already asks for page 1.
        // Example: pageIndex 0 gives page = 1, and loadRecPage(1) runs.
        this.page = pageIndex + 1;
        // Only the first page is kept in recPageData and triggers a prefetch. Later pages just
        // advance the counter and are forwarded.
        if (pageIndex == 0) {
            this.recPageData = data;
            //加载第一页完毕请求第二页数据
            mainController.loadRecPage(this.page);
        }
        if (feedPackage instanceof Promise) {
            Promise promise = (Promise)feedPackage;
            sendRecPageData(pageIndex, data, false, promise);
        } else {
            sendRecPageData(pageIndex, data, false, null);
        }
    }

    /**
     * Delivers presenter data flagged as cached. It always goes out as an event, because no
     * Promise is involved.
     */
    @Override
    public void onRecPageLoaded(int page, RecPageDataResponse recPageData) {
        sendRecPageData(page, recPageData, true, null);
    }

    @Override
    public void onUserIdChanged(String userId) {
        sendAvatar();
    }

    @Override
    public void onPageLoadFailed(int pageIndex, int failType, ServerErrorMessage err) {
        LogUtils.info(TAG, " onError msg == " + err);
        hideLoadingView();
        ErrorToaster.showErrorToast(TAG, activity, failType, err);
    }

    /**
     * Reloads the feed for the given user id. The avatar is always refreshed first, so a
     * logged-out user still gets an empty avatar before the early return.
     */
    public void renewPageData(String weCarId) {
        Log.w(TAG, "renewPageData wecarid: " + weCarId);

        sendAvatar();

        //用户id为空时不刷新主页数据
        if (TextUtils.isEmpty(weCarId)) {
            return;
        }

        // The counter is reset so that load-more does not continue from the previous user's feed.
        // The refresh's first page then sets it again in onPageLoaded.
        this.page = 0;
        mainController.refreshRecPage();
    }

    /**
     * When the mini bar is showing, the loading indicator is requested over EventBus with
     * "show_loading". Otherwise this page's own container shows it. The hide paths below therefore
     * clear both: hideLoadingView plus a "hide_loading" post.
     */
    @Override
    public void showLoading() {
        if (ActivityUtils.isMiniBarShow()) {
            EventBus.getDefault().post("show_loading");
        } else {
            hippyContext.showLoadingView();
        }
    }

    @Override
    public void onAlbumChanged() {
        LogUtils.info(TAG, "onAlbumChanged");
    }

    @Override
    public void onPlayerError() {
        LogUtils.info(TAG, "onPlayStateChange");
    }

    @Override
    public void onSceneListLoadFailed(ServerErrorMessage msg) {
        // Both loading indicators are hidden, because showLoading may have used either one.
        hideLoadingView();
        EventBus.getDefault().post("hide_loading");
        ErrorToaster.showErrorToast(TAG, activity, msg.getCode(), msg);
    }

    @Override
    public void onRequestError(ServerErrorMessage msg) {
        ErrorToaster.showErrorToast(TAG, activity, msg.getCode(), msg);
        hideLoadingView();
    }

    @Override
    public void hideLoadingView() {
        hippyContext.hideLoadingView();
    }

    @Override
    public void showLoadingView() {
        hippyContext.showLoadingView();
    }

    /**
     * Setup order matters. The presenter is created and bound before EventBus registration and
     * before the network and account listeners, because those callbacks call into mainController.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
        mainController = new RecommendPresenter(this);
        mainController.bindView();
        // Registration makes the @Subscribe methods of this class receive events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // The driving-state listener is added only when the config enables driver-distraction
        // handling.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDriverDistraction()) {
            DrivingStateObserver.getInstance().addListener(driverDistractionObserver);
        }

        loggedIn = AccountProxy.getInstance().isLoggedIn();
        registerNetworkListener();
        registerAccountListener();

        // Each change of the WeCar id, including the value LiveData delivers when observation
        // starts, schedules observeFeedData and the hotword request on the main looper 1000 ms
        // later.
        AccountProxy.getInstance().getWeCarIdLiveData().observe(hippyContext, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        observeFeedData();
                        requestSearchHotwords();
                    }
                }, 1000);
            }
        });

        // Runs after the listeners are set up, so a jump requested by the launch intent is handled
        // while the page is being created.
        disposeSplashIntent();
        initServiceInfo();
    }

    /**
     * Undoes onCreate: it unregisters from EventBus, releases the presenter, removes the network,
     * account and driving listeners, and drops the sub-tab cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mainController.release();
        unregisterNetworkListener();
        unregisterAccountListener();
        DrivingStateObserver.getInstance().removeListener(driverDistractionObserver);
        MainSubTabDataManager.getInstance().clearCache();
    }

    /**
     * Reloads page 0 only when the personalization flag actually changes, then stores the new
     * value. Example: stored false and enable true reload the feed and store true; a second call
     * with true does nothing.
     */
    private void onIndividuationChanged(boolean enable) {
        if (individuationEnabled != enable) {
            mainController.loadRecPage(0);
            individuationEnabled = enable;
        }
    }

    private void registerAccountListener() {
        AccountProxy.getInstance().addAccountListener(accountObserver);
    }

    private void unregisterAccountListener() {
        AccountProxy.getInstance().removeAccountListener(accountObserver);
    }

    /**
     * The listener only reacts when the network is connected and no first page has been stored
     * yet. It then rebuilds the feed for the WeCar id currently held in LiveData; renewPageData
     * returns early if that id is empty.
     */
    private void registerNetworkListener() {
       networkListener = new NetStatusListener() {
           @Override
           public void onNetStatusChange(boolean isConnected) {
               if (isConnected && recPageData == null) {
                   String weCarId = AccountProxy.getInstance().getWeCarIdLiveData().getValue();
                   renewPageData(weCarId);
               }
           }
       };
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    private void unregisterNetworkListener() {
        NetworkMonitor.getInstance().removeListener(networkListener);
    }

    /**
     * Stores the tab list as JSON in the default MMKV under "tabs_info_key". A null response, a
     * null tab list or an empty tab list is skipped, an empty serialisation is not written, and
     * storage errors are only logged.
     */
    private void cacheTabsInfo(BaseFetchPageTabResponseBean baseFetchPageTabResponseBean) {
        if (baseFetchPageTabResponseBean == null || baseFetchPageTabResponseBean.getTabs() == null || baseFetchPageTabResponseBean.getTabs().size()<=0) {
            return;
        }
        String tabsInfoJson = GsonUtils.convert2String(baseFetchPageTabResponseBean);
        LogUtils.info(TAG, "save tabs info:" + tabsInfoJson);
        if (!TextUtils.isEmpty(tabsInfoJson)) {
            try {
                MMKV.defaultMMKV().putString("tabs_info_key", tabsInfoJson);
            } catch (Throwable e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Only the "click_to_top" action does anything: it sends a click report and a content event
     * with fixed ids. Any other action string is ignored.
     */
    private void handleUserAction(String action) {
        switch (action) {
            case "click_to_top":
                reportClick("finder_fragment_exchange", "finder_fragment_exchange", "100254");
                reportEvent("finder_fragment_exchange", "100254", "", "", "qflow_page_101", "");
                break;
        }
    }

    /**
     * The local named weCarId actually holds the login flag. Logged-in users get their avatar URL
     * sent to the page; otherwise an empty string is sent, which the page receives instead of a
     * URL.
     */
    private void sendAvatar() {
        boolean weCarId = AccountProxy.getInstance().isLoggedIn();
        LogUtils.info(TAG, "sendAvatar:" + weCarId);
        if (weCarId) {
            String avatarUrl = AccountProxy.getInstance().getAvatarUrl();
            LogUtils.info(TAG, "sendAvatar avatar image url : " + avatarUrl);
            HippyAvatarSender.sendAvatarEvent(hostFragment, avatarUrl);
        } else {
            HippyAvatarSender.sendAvatarEvent(hostFragment, "");
        }
    }

    /**
     * Builds the payload {page, data, selectedSceneId?, enableIndividuation, isCacheData}. Each
     * module contributes every content list, whatever its kind. Modules without base info are
     * dropped, so data can be shorter than the module list.
     */
    private void sendRecPageData(int page, RecPageDataResponse recPageData, boolean isCacheData, Promise promise) {

        HippyMap feedData = new HippyMap();
        feedData.pushInt("page", page);
        HippyArray data = new HippyArray();
        for (RecPageModuleItem item : recPageData.getModuleItemList()) {
            if(item.getModuleBaseInfo() == null) {
                continue;
            }

            HippyMap obj = new HippyMap();
            obj.pushObject("moduleInfo", HippyDataConverter.convertRecPageModule(item.getModuleBaseInfo()));
            obj.pushArray("songList", HippyDataConverter.convertSongItemList(item.getSongList()));
            obj.pushArray("newsList", HippyDataConverter.convertNewsList(item.getNewList()));
            obj.pushArray("broadcastList", HippyDataConverter.convertBroadcastFeedList(item.getBroadcastList()));
            obj.pushArray("bookList", HippyDataConverter.convertBookList(item.getBookList()));
            obj.pushArray("contentList", HippyDataConverter.convertContentList(item.getContents()));
            obj.pushArray("sceneRadioList", HippyDataConverter.convertSceneRadioList(item.getSceneInfoList()));

            data.pushMap(obj);
        }

        feedData.pushArray("data", data);
        // The last played scene id is sent only when the current album is not a scene album.
        if (!PlayAlbumManager.getInstance().isSceneAlbum()) {
            feedData.pushString("selectedSceneId", SceneRadioManager.getInstance().getLastPlayedSceneId());
        }
        feedData.pushBoolean("enableIndividuation", PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
        // 添加是否是缓存数据的标记
        feedData.pushBoolean("isCacheData", isCacheData);
        // A Promise from a JS-initiated load gets the map as its result. Otherwise the page
        // receives it as the "event_rec_page_data_load" event.
        if (promise != null) {
            promise.resolve(feedData);
        } else {
            hippyContext.sendMapEvent(feedData, "event_rec_page_data_load");
        }

        // After new feed data is sent, the play state is pushed again, but only when an album is
        // loaded. This keeps the new cards in step with playback.
        if (PlayAlbumManager.getInstance().getAlbumLiveData().getValue() != null) {
            refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
        }

    }

    /**
     * Reports a failed page as {page: pageIndex}. It rejects the waiting Promise if there is one;
     * otherwise it broadcasts "event_rec_page_data_failed".
     */
    private void sendPageFailed(int pageIndex, Promise promise) {
        Log.d(TAG, "sendPageFailedEvent: " + pageIndex);
        HippyMap pageStatus = new HippyMap();
        pageStatus.pushInt("page", pageIndex);
        if (promise != null) {
            promise.reject(pageStatus);
        } else {
            hippyContext.sendMapEvent(pageStatus, "event_rec_page_data_failed");
        }
    }

    /**
     * Asks JS to show the permission hint dialog, with no payload. Nothing is sent once
     * ContextHolder2 reports ready, or while hostFragment is null.
     */
    private void requestPermissionsHint() {
        if (ContextHolder2.isReady()) {
            return;
        }

        if (hostFragment != null) {
            HippyMap feedData = null;
            hostFragment.sendMapEvent(feedData, "show_request_permissions_hint_dialog");
        }
    }

    /**
     * Reads the jump extras placed on the launching intent. It acts only when a JumpInfo is
     * present and not yet marked as jumped.
     */
    private void disposeSplashIntent() {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                JumpInfo jumpInfo = (JumpInfo) intent.getSerializableExtra("jumpInfo");
                String cardType = intent.getStringExtra("cardType");
                String activityId = intent.getStringExtra("activity_id");
                String displayTime = intent.getStringExtra("displayTime");
                String sourceInfo = intent.getStringExtra("sourceInfo");
                String startTime = intent.getStringExtra("startTime");
                String endTime = intent.getStringExtra("endTime");
                String desc = intent.getStringExtra("desc");
                String tag = intent.getStringExtra("tag");
                if (jumpInfo != null && !jumpInfo.isJumped()) {
                    LogUtils.info(TAG, "disposeIntentFromSplash, cardType = " + cardType + ", activityId = " + activityId + ", displayTime = " + displayTime
                            + ", sourceInfo = " + sourceInfo + ", startTime = " + startTime + ", endTime = " + endTime + ", desc = " + desc + ", jumpInfo = " + jumpInfo);
                    LaunchParam launchParam = new LaunchParam();
                    launchParam.cardType = cardType;
                    launchParam.activityId = activityId;
                    launchParam.displayTime = displayTime;
                    launchParam.startTime = startTime;
                    launchParam.endTime = endTime;
                    launchParam.landingPageIndex = jumpInfo.getLandingPageIndex();
                    launchParam.contentSheetId = jumpInfo.getContentSheetId();
                    launchParam.desc = desc;
                    launchParam.sourceInfo = sourceInfo;
                    launchParam.tag = tag;
                    handleLaunchParam(launchParam);
                    // The JumpInfo is marked as jumped and written back into the same intent. A
                    // later call that reads this intent sees the flag and does not repeat the
                    // jump.
                    jumpInfo.setJumped(true);
                    intent.putExtra("jumpInfo", jumpInfo);
                }
            }
        }
    }

    /**
     * Landing pages "qflow_page_html" and "qflow_ad_video_player" are not handled from launch
     * parameters. Every other landing page goes to handleLaunchJump with a null display id.
     */
    public void handleLaunchParam(LaunchParam launchParam) {
        if (!"qflow_page_html".equals(launchParam.landingPageIndex) && !"qflow_ad_video_player".equals(launchParam.landingPageIndex)) {
            handleLaunchJump(launchParam.cardType, launchParam.activityId, launchParam.displayTime, launchParam.startTime, launchParam.endTime, launchParam.landingPageIndex, launchParam.contentSheetId, launchParam.desc, launchParam.sourceInfo, null, launchParam.tag);
        }
    }

    /**
     * Sends a launch jump failure report under the "qflow_launchscreen" page name. The current
     * page is saved first and restored afterwards, so other reports keep their page.
     */
    private void reportLaunchJumpFail(String activityId, String displayTime, String startTime, String endTime, String landingPageIndex,
                                      String contentSheetId, String displayId, String desc, String sourceInfo, String errorType,String tag) {
        savedState = CommonReportParams.getCurPage();
        CommonReportParams.setCurPage("qflow_launchscreen");
        EventProxy.launchUserAction("launch_jump_fail", activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, displayId, desc, sourceInfo, errorType,tag);
        CommonReportParams.setCurPage(savedState);
    }

    /**
     * Broadcast and radio song-list landing pages start playback instead of navigating. Every
     * other landing page is navigated to through the router, and the boolean result decides
     * whether a success or a failure report is sent.
     */
    private void handleLaunchJump(String cardType, String activityId, String displayTime, String startTime, String endTime, String landingPageIndex, String contentSheetId,
                                  String desc, String sourceInfo, String displayId,String tag) {
        if ("qflow_page_201".equals(landingPageIndex) || "qflow_detail_radiosonglist".equals(landingPageIndex)) {
            //广播特殊处理，不做页面跳转
            playBroadcastFromLaunch(activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, desc, sourceInfo, tag);
        } else {
            boolean jumpResult = FlowRouterManager.getInstance().navigate(
                    contentSheetId, 
                    landingPageIndex, 
                    cardType, 
                    displayId, 
                    activityId,
                    sourceInfo,
                    this.activity,
                    this.hippyContext.getFragmentManager());

            if (jumpResult) {
                reportLaunchJumpSuccess(activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, desc, sourceInfo, displayId,tag);
            } else {
                reportLaunchJumpFail(activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, displayId, desc, sourceInfo, "error", tag);
            }
        }
    }

    private void reportLaunchJumpSuccess(String activityId, String displayTime, String startTime, String endTime, String landingPageIndex, String contentSheetId,
                                         String desc, String sourceInfo, String displayId,String tag) {
        // The same save, switch and restore of the report page as in reportLaunchJumpFail, wrapped
        // around the success report.
        savedState = CommonReportParams.getCurPage();
        CommonReportParams.setCurPage("qflow_launchscreen");
        EventProxy.launchUserAction("launch_jump_success", activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, displayId, desc, sourceInfo, null,tag);
        CommonReportParams.setCurPage(savedState);
    }

    /**
     * Subscribes renewPageData to WeCar id changes, so every new id rebuilds the feed.
     * LiveData.observe must be called on the main thread, so calls from other threads are posted
     * to the main looper first.
     */
    public void observeFeedData() {
        LogUtils.info(TAG, "getFeedData");

        if (Looper.getMainLooper() == Looper.myLooper()) {
            AccountProxy.getInstance().getWeCarIdLiveData().observe(hippyContext, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    LogUtils.info(TAG, "getFeedData onChanged " + s);
                    renewPageData(s);
                }
            });

        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AccountProxy.getInstance().getWeCarIdLiveData().observe(hippyContext, new Observer<String>() {
                        @Override
                        public void onChanged(@Nullable String s) {
                            LogUtils.info(TAG, "getFeedData onChanged " + s);
                            renewPageData(s);
                        }
                    });

                }
            });
        }

    }

    /**
     * Makes sure "service_info_key" in the default MMKV has a value. If it is missing or empty,
     * the built-in default JSON is stored; any storage error is only logged.
     */
    private void initServiceInfo() {
        try {
            String serviceInfo = MMKV.defaultMMKV().getString("service_info_key", "");
            if (TextUtils.isEmpty(serviceInfo)) {
                // The built-in fallback is written back, so later reads of the key find a value
                // without needing this code path.
                serviceInfo = "{\"errcode\":0,\"from_to_info_map\":{\"koudai\":{\"cp_id\":4,\"icon\":\"https://static.cdn.example/iqt/cpsp/koudai_logo.png\",\"name\":\"口袋故事\"},\"QQ音乐\":{\"cp_id\":0,\"icon\":\"https://static.cdn.example/iqt/cpsp/qqmusic_logo.png\",\"name\":\"QQ音乐\"},\"微信读书\":{\"cp_id\":1,\"icon\":\"https://static.cdn.example/iqt/cpsp/wxbook_logo.png\",\"name\":\"微信读书\"},\"ximalaya\":{\"cp_id\":3,\"icon\":\"https://static.cdn.example/iqt/cpsp/himalaya_logo.png\",\"name\":\"喜马拉雅\"}},\"offset\":0,\"service_id\":0,\"toast_type\":0,\"total\":0}";
                MMKV.defaultMMKV().putString("service_info_key", serviceInfo);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    /**
     * Creates a new SearchBoxPresenter on every call and requests hotwords. On success both lists
     * are stored. A non-empty primary list sends its first word to the search bar and then
     * re-sends the avatar. Errors are only logged.
     */
    public void requestSearchHotwords() {
        LogUtils.info(TAG, " search_searchHotWord ");
        hotwordPresenter = new SearchBoxPresenter();
        hotwordPresenter.searchHotWord(new ISearchBoxContract.HotwordResult() {
            @Override
            public void onSearchHotwordResult(List<String> hotwords, List<String> alterHotwords) {
                LogUtils.info(TAG, " search_onRequestSuccess hotwords size =  " + hotwords.size());
                MainJsDataProvider.this.hotwords = hotwords;
                MainJsDataProvider.this.hotwordsAlt = alterHotwords;
                if (!hotwords.isEmpty()) {
                    LogUtils.info(TAG, " search_hotwords size =  " + MainJsDataProvider.this.hotwords.size());
                    HippyAvatarSender.sendHotWordEvent(hippyContext, MainJsDataProvider.this.hotwords.get(0));
                    sendAvatar();
                } else {
                    LogUtils.error(TAG, " search_hotwords get error ");
                }
            }

            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                LogUtils.info(TAG, " search_onRequestError ");
            }
        });
    }

    /**
     * Fetches the main tab list. On success the tabs are cached first, whatever the fragment
     * state. The JS Promise is settled only when the host fragment is still added and the event
     * carries a Promise.
     */
    private void requestMainTabs(HippyUserEvent event) {
        TaesManager.getInstance().getApi(IQQMusicContract.class).requestMainTabs(new IQQMusicContract.MainTabsCallback() {
            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage serverErrorMessage, boolean showToast) {
                if (hostFragment != null && hostFragment.isAdded()) {
                    if (event != null && event.promise != null) {
                        // The rejection map carries the server message under "page" and the
                        // numeric error code under "errorCode".
                        HippyMap error = new HippyMap();
                        error.pushString("page", serverErrorMessage.getMsg());
                        error.pushInt("errorCode", errorCode);
                        event.promise.reject(error);
                    }
                }
            }

            @Override
            public void onRequestSuccess(BaseFetchPageTabResponseBean bean) {
                cacheTabsInfo(bean);
                if (hostFragment != null && hostFragment.isAdded()) {
                    if (event != null && event.promise != null) {
                        // Resolves with {tabs: [{id, title}, ...]}, one entry per tab in response
                        // order.
                        HippyMap result = new HippyMap();
                        HippyArray tabs = new HippyArray();
                        result.pushArray("tabs", tabs);
                        for (PageTab tab : bean.getTabs()) {
                            HippyMap tabMap = new HippyMap();
                            tabMap.pushInt("id", tab.getId());
                            tabMap.pushString("title", tab.getTitle());
                            tabs.pushMap(tabMap);
                        }
                        event.promise.resolve(result);
                    }
                }
            }
        });
    }

    private boolean isAdvertisement(String itemType) {
        return "advertisement".equals(itemType);
    }

    private boolean isBanner(String itemType) {
        return "banner".equals(itemType);
    }

    /**
     * Sends a failure report only for "advertisement" or "banner" item types. Any other type
     * produces no report.
     */
    private void reportJumpFail(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum, String displayId,
                                String errorType,String tag) {
        if (isAdvertisement(itemType)) {
            EventProxy.adUserAction("ad_jump_fail", id, title, jumpType, contentId, displayId, sourceInfo, errorType, tag);
        }

        if (isBanner(itemType)) {
            EventProxy.bannerUserAction("banner_jump_fail", id, title, jumpType, contentId, displayId, sourceInfo, errorType, bannerNum, tag);
        }
    }

    /**
     * Same split as handleLaunchJump, but for content tapped on the main page. The displayId
     * passed in is forwarded to the router and to the report; onGetH5UrlSuccess passes the H5 URL
     * here.
     */
    private void handleJump(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum,String displayId,String tag) {
        if ("qflow_page_201".equals(jumpType) || "qflow_detail_radiosonglist".equals(jumpType)) {
            //广播特殊处理，不做页面跳转
            playBroadcastFromMain(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum,tag);
        } else {
            boolean jumpResult = FlowRouterManager.getInstance().navigate(
                    contentId,
                    jumpType,
                    itemType,
                    displayId,
                    id,
                    sourceInfo,
                    this.activity,
                    this.hippyContext.getFragmentManager());

            if (jumpResult) {
                reportJumpSuccess(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, displayId,tag);
            } else {
                reportJumpFail(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, displayId, "error",tag);
            }
        }
    }

    /**
     * "qflow_page_201" becomes a broadcast item, and "qflow_detail_radiosonglist" becomes a music
     * item with the radio song-list subtype. Any other index leaves the type unset, but the id is
     * always copied from contentSheetId.
     */
    @NonNull
    private QuickPlayFeedItem buildQuickPlayItem(String landingPageIndex, String contentSheetId) {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        if ("qflow_page_201".equals(landingPageIndex)) {
            item.setType("broadcast");
        } else if ("qflow_detail_radiosonglist".equals(landingPageIndex)) {
            item.setType("music");
            item.setSubType("music_radio_song_list");
        }
        item.setId(contentSheetId);
        return item;
    }

    /**
     * Plays broadcast or radio content named by launch parameters. On success it stores the source
     * info, posts a command to open the player and sends the launch success report. On failure it
     * shows a toast and sends the failure report.
     */
    private void playBroadcastFromLaunch(String activityId, String displayTime, String startTime, String endTime, String landingPageIndex,
                                         String contentSheetId, String desc, String sourceInfo, String tag) {
        LogUtils.info(TAG, "playBroadcastFromLaunch contentId = " + contentSheetId);
        final QuickPlayFeedItem item = buildQuickPlayItem(landingPageIndex, contentSheetId);
        quickPlay(item, new IQuickPlayContract.QuickPlayCallback() {

            @Override
            public void onPlaySuccess(QuickPlayFeedItem feedItem) {
                LogUtils.info(TAG, "playBroadcastFromLaunch success item = " + GsonUtils.convert2String(feedItem));
                PlayAlbumManager.getInstance().setSourceInfo(sourceInfo);
                EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
                reportLaunchJumpSuccess(activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, desc, sourceInfo, null,tag);
            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int currentError, ServerErrorMessage errorMsg) {
                LogUtils.error(TAG, "playBroadcastFromLaunch error code = " + currentError + ", item = " + GsonUtils.convert2String(item));
                ErrorToaster.showErrorToast(TAG, hippyContext.getActivity(), currentError, errorMsg);
                // The failure report's error type is "error" only when the error code equals
                // 20002; every other code is reported as "overtime".
                reportLaunchJumpFail(activityId, displayTime, startTime, endTime, landingPageIndex, contentSheetId, null, desc, sourceInfo,
                        currentError == 20002 ? "error" : "overtime", tag);
            }
        });
    }

    /**
     * Mirrors reportJumpFail for successes: advertisement and banner items get their own success
     * events, with a null error type.
     */
    private void reportJumpSuccess(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum,String displayId,String tag) {
        if (isAdvertisement(itemType)) {
            EventProxy.adUserAction("ad_jump_success", id, title, jumpType, contentId, displayId, sourceInfo, null,tag);
        }

        if (isBanner(itemType)) {
            EventProxy.bannerUserAction("banner_jump_success", id, title, jumpType, contentId, displayId, sourceInfo, null, bannerNum,tag);
        }
    }

    /**
     * The main-page twin of playBroadcastFromLaunch. It also puts the source info on the item
     * before playing, and its reports go through the ad and banner reporters with a null display
     * id.
     */
    private void playBroadcastFromMain(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum,String tag) {
        LogUtils.info(TAG, "playBroadcastFromMain contentId = " + contentId);
        final QuickPlayFeedItem item = buildQuickPlayItem(jumpType, contentId);
        item.setSourceInfo(sourceInfo);
        quickPlay(item, new IQuickPlayContract.QuickPlayCallback() {

            @Override
            public void onPlaySuccess(QuickPlayFeedItem feedItem) {
                LogUtils.info(TAG, "playBroadcastFromMain success item = " + GsonUtils.convert2String(feedItem));
                PlayAlbumManager.getInstance().setSourceInfo(sourceInfo);
                EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
                reportJumpSuccess(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, null,tag);
            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int currentError, ServerErrorMessage errorMsg) {
                LogUtils.error(TAG, "playBroadcastFromMain error code = " + currentError + ", item = " + GsonUtils.convert2String(item));
                ErrorToaster.showErrorToast(TAG, hippyContext.getActivity(), currentError, errorMsg);
                reportJumpFail(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, null,
                        currentError == 20002 ? "error" : "overtime",tag);
            }
        });
    }

    /**
     * Extends the base play-state map with the album's player type and a UI type. When getUiType()
     * is 0, the album source string is parsed as the UI type instead. Example: uiType 0 with
     * source "3" pushes 3; source "abc" throws, the exception is caught, and uiType is left out of
     * the map.
     */
    @Override
    protected HippyMap buildPlayStateMap() {
        HippyMap map = super.buildPlayStateMap();
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // 扩展字段，专辑的播放器类别
        if (album != null) {
            map.pushString("playerType", album.getAlbumPlayerType());
            try {
                map.pushInt("uiType", album.getUiType() == 0 ?
                        Integer.parseInt(album.getAlbumFrom()) : album.getUiType());
            } catch (Exception e) {
                LogUtils.info(TAG, "getCurrentItemHippyMap no ui type");
            }
        }

        return map;
    }

    /**
     * Shows the error and sends a jump failure report whose error type is the server message text.
     */
    @Override
    public void onAdvVideoLoadFailed(ContentItemParam param, ServerErrorMessage msg) {
        LogUtils.info(TAG, "onGetAdVideoUrlFromMainFailed " + msg);
        ErrorToaster.showErrorToast(TAG, hippyContext.getActivity(), msg.getCode(), msg);
        reportJumpFail(param.itemType, param.id, param.jumpType, param.title, param.contentId, param.sourceInfo,  param.bannerNum, null, msg.getMsg(),param.tag);
    }

    @Override
    public void onSceneSongsLoadFailed(ServerErrorMessage msg) {
        hideLoadingView();
        EventBus.getDefault().post("hide_loading");
        ErrorToaster.showErrorToast(TAG, activity, msg.getCode(), msg);
    }

    @Override
    public void onPlayStateChange(boolean isPlaying) {
        LogUtils.info(TAG, "onPlayStateChange");
    }

    /**
     * Builds a VideoBean from the response and the tapped item and passes it as JSON under
     * "videoJson", with "videoFrom" set to the item type. It then navigates to the item's
     * jumpType. The success report uses the play URL as its display id.
     */
    @Override
    public void onAdvVideoLoaded(final ContentItemParam param, GetAdvVideoInfoResponse response) {
        LogUtils.info(TAG, "onGetAdVideoUrlFromMainSuccess url: " + response.getPlayUrl());
        VideoBean videoBean = new VideoBean();
        videoBean.setTitle(response.getVideoTitle());
        videoBean.setPlay_url(response.getPlayUrl());
        videoBean.setSource_info(param.sourceInfo);
        videoBean.setSupportSeek(response.isAllowDragProgress());
        videoBean.setToastQrCodePic(response.getToastQrCodePic());
        videoBean.setToastTitle(response.getToastTitle());
        videoBean.setActivityId(param.id);
        videoBean.setSourceType(param.itemType);
        videoBean.setContentId(param.contentId);

        Map<String, Object> bundle = new HashMap<>();
        bundle.put("videoJson", GsonUtils.convert2String(videoBean));
        bundle.put("videoFrom", param.itemType);

        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), param.jumpType, bundle);
        reportJumpSuccess(param.itemType, param.id, param.jumpType, param.title, param.contentId, param.sourceInfo, param.bannerNum, response.getPlayUrl(),param.tag);
    }

    /**
     * Sends the "show again" permission dialog event with a denyForever flag telling whether a
     * required permission was permanently denied. Nothing is sent once ContextHolder2 reports
     * ready.
     */
    public void requestPermissionsAgain() {
        if (ContextHolder2.isReady()) {
            return;
        }

        HippyMap errTpl = new HippyMap();
        boolean denyForever = PermissionHandler.hasPermanentlyDeniedRequired(hostFragment.getActivity());
        errTpl.pushBoolean("denyForever", denyForever);
        if (hostFragment != null) {
            hostFragment.sendMapEvent(errTpl, "show_request_permissions_again_dialog");
        }
    }

    /**
     * Receives every String posted on the bus, including the "hide_loading" and other strings this
     * class posts itself, and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
    }

    /**
     * Entry point for JS user events. Events meant for other pages are dropped, the base class
     * handles the event first, and then the numeric type selects the native action below.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        if (isEventNotForThisPage(event)) {
            return;
        }

        super.onUserEvent(event);

        // 用户事件
        int eventType = event.type;
        switch (eventType) {
            case 40:
                EventBus.getDefault().post("event_click_avatar");
                break;
            case 50:
                requestMainTabs(event);
                break;
            case 38:
                LogUtils.info(TAG, "onHeaderRelease() -> refresh()");
                // Pull-to-refresh reloads page 0 as a refresh and passes the event's Promise
                // along, so the result settles that Promise instead of being broadcast.
                loadPageData(0, true, event.promise);
                break;
            case 26:
                LogUtils.info(TAG, "onFooterReleased() -> fetchMoreData() => mPage=" + page);
                // Load-more fetches the page held by the counter without a Promise, so the result
                // arrives as a data or failure event.
                fetchPage(page);
                break;
            case 42:
                LogUtils.info(TAG, "\u540e\u53f0\u8fd0\u884c");
                ExitReporter.getInstance().report(ContextHolder2.getContext(), "bg");
                // The exit reason is reported before the activity finishes. The other exit path
                // (43) also pauses playback first.
                hostFragment.getActivity().finish();
                break;
            case 43:
                LogUtils.info(TAG, "\u505c\u6b62\u8fd0\u884c");
                ExitReporter.getInstance().report(ContextHolder2.getContext(), "noExists");
                FlowPlayBridge.getInstance().pause();
                hostFragment.getActivity().finish();
                break;
            case 2000:
                // Generic action event; only the "action" string in its params is used.
                String action = event.params.getString("action");
                LogUtils.info(TAG, "USER_ACTION, action = " + action);
                handleUserAction(action);
                break;
            case 24:
                LogUtils.info(TAG, "HIPPY_EVENT_NO_PERMISSIONS_EXIT");
                // App exit runs on a high-priority pool thread rather than the main thread, and
                // any failure during exit is only logged.
                ThreadPool.runHighPriorityTask(() ->{
                    try {
                        ApplicationHelper.exitApp();
                    } catch (Throwable e) {
                        LogUtils.error(TAG, e.getMessage());
                    }
                });
                break;
            case 22:
                // If a required permission was permanently denied, the "ask again" dialog is
                // shown; otherwise a normal permission request is posted on the bus.
                if (PermissionHandler.hasPermanentlyDeniedRequired(hostFragment.getActivity())) {
                    requestPermissionsAgain();
                } else {
                    EventBus.getDefault().post("user_request_permissions");
                }
                break;
            case 23:
                EventBus.getDefault().post("user_request_permissions_again");
                break;
            case 19:
                // Agreement accepted. blockingFirst waits on the main thread until the agreement
                // content emits its first value, and its version is stored as the agreed version.
                agreementVersion = FlowAgreementContent.getAppStartAgreement().blockingFirst().version;
                LogUtils.info(TAG, "onOkBtnClick mVersion:" + agreementVersion);
                // The previous "is_agreed" value is read before being overwritten with true. The
                // check further down can then tell a first-time agreement from a repeated one.
                boolean isAgreed = mmkv.decodeBool("is_agreed", false);
                mmkv.encode("is_agreed", true);
                mmkv.encode("is_need_agreed_update", false);
                mmkv.encode("agreed_version", agreementVersion);
                CommonParams.setAgreementAgreed(true);
                CommonParams.notifyObservers();

                // With all required permissions already granted, play states are reset straight
                // away; otherwise the agreement chain continues through a bus event.
                if (PermissionHandler.hasRequiredPermissions()) {
                    AgreementChain.resetPlayStates();
                } else {
                    EventBus.getDefault().post("user_agreement_agree_chain");
                }
                ISpeechEngine api = TaesManager.getInstance().getApi(ISpeechEngine.class);
                if (api != null) {
                    api.setAppState(5);
                }
                EventBus.getDefault().post("update_splash_resource");
                // Returns from the whole handler when the user had agreed before or default
                // permissions are enabled. Only a first agreement with default permissions
                // disabled goes on to checkPermissions. Example: isAgreed false and the config
                // flag false lead to checkPermissions; isAgreed true returns here.
                if (isAgreed || MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDefaultPermissions()) {
                    return;
                }
                checkPermissions();
                break;
            case 20:
                LogUtils.info(TAG, "onCancelBtnClick");
                // Declining the agreement exits the app on a pool thread, the same way as event
                // 24.
                ThreadPool.runHighPriorityTask(() -> {
                    try {
                        ApplicationHelper.exitApp();
                    } catch (Throwable e) {
                        LogUtils.error(TAG, e.getMessage());
                    }
                });
                break;
            case 21:
                LogUtils.info(TAG, "CaiNiAiTing click");
                showLoading();
                // Scene radio play. The loading indicator is shown first and hidden by
                // onSceneRadioPlayed or by the failure callbacks. The presenter's flag is the
                // inverse of "isQuickPlay": true there means false here.
                boolean notQuickPlay = !event.params.getBoolean("isQuickPlay");
                String sceneId = event.params.getString("sceneId");
                String sceneSourceInfo = event.params.getString("sourceInfo");
                PlayCostDaemon.recordEventWithMessage(10101, "scene_radio", "play");
                this.mainController.playSceneRadio(sceneId, sceneSourceInfo, notQuickPlay, false);
                break;
            case 29:
                this.mainController.playRecSong(event);
                break;
            case 37:
                this.mainController.playSongById(event);
                break;
            case 30:
                HippyMap object = event.params;
                if (object != null) {
                    String moduleId = object.getString("moduleId");
                    HippyMap contentItem = event.params.getMap("contentItem");
                    mainController.removeModuleFromCache(moduleId);
                }
                break;
            case 32:
                object = event.params;
                if (object != null) {
                    HippyMap contentItem = object.getMap("contentItem");
                    // Same mapping as event 31, plus the banner position taken from the params and
                    // stored as a string.
                    int bannerNum = event.params.getInt("bannerNum");
                    if (contentItem != null) {
                        ContentItemParam param = new ContentItemParam();
                        param.itemType = contentItem.getString("itemType");
                        param.id = contentItem.getString("id");
                        param.jumpType = contentItem.getString("jumpType");
                        param.title = contentItem.getString("title");
                        param.contentId = contentItem.getString("contentId");
                        param.sourceInfo = contentItem.getString("sourceInfo");
                        param.tag = contentItem.getString("tag");
                        param.bannerNum = String.valueOf(bannerNum);
                        handleContentItem(param);
                    }
                }
                break;
            // Copies the tapped item's fields into a ContentItemParam and routes it through
            // handleContentItem. An event without params or without "contentItem" is ignored.
            case 31:
                object = event.params;
                if (object != null) {
                    HippyMap contentItem = object.getMap("contentItem");
                    if (contentItem != null) {
                        ContentItemParam param = new ContentItemParam();
                        param.itemType = contentItem.getString("itemType");
                        param.id = contentItem.getString("id");
                        param.jumpType = contentItem.getString("jumpType");
                        param.title = contentItem.getString("title");
                        param.contentId = contentItem.getString("contentId");
                        param.sourceInfo = contentItem.getString("sourceInfo");
                        param.tag = contentItem.getString("tag");
                        handleContentItem(param);
                    }
                }
                break;
            case 34:
                if (hippyContext == null) {
                    return;
                }

                if (hippyContext.isPageResumed()) {
                    object = event.params;
                    if (object != null) {
                        HippyMap contentItem = object.getMap("contentItem");
                    }
                }
                break;
            case 35:
                object = event.params;
                if (object != null) {
                    HippyMap contentItem = object.getMap("contentItem");
                }
                break;
            case 33:
                object = event.params;
                if (object != null) {
                    HippyMap contentItem = object.getMap("contentItem");
                    int bannerNum = event.params.getInt("bannerNum");
                }
                break;
            case 1000:
                //此处仅打印log
                int index = event.params.getInt("index");
                LogUtils.info(TAG, "VIEW_EXPOSE, index = " + Math.max(index - 1, 0));
                break;
            case 36:
                playBroadcast(event);
                break;
        }
    }

    /**
     * Routes a tapped item by jumpType. H5 pages first ask the presenter for a URL, with the
     * result arriving at onGetH5UrlSuccess or onGetH5UrlFailed. Ad videos ask the presenter for
     * video info, with the result arriving at onAdvVideoLoaded or onAdvVideoLoadFailed. Every
     * other type goes to handleJump.
     */
    private void handleContentItem(ContentItemParam contentItem) {
        if ("qflow_page_html".equals(contentItem.jumpType)) {
            mainController.openH5Page(contentItem.itemType, contentItem.id, contentItem.jumpType, contentItem.title, contentItem.contentId, contentItem.sourceInfo, contentItem.bannerNum, contentItem.tag);
        } else if ("qflow_ad_video_player".equals(contentItem.jumpType)) {
            mainController.requestAdVideo(contentItem);
        } else {
            handleJump(contentItem.itemType, contentItem.id, contentItem.jumpType, contentItem.title, contentItem.contentId, contentItem.sourceInfo, contentItem.bannerNum, null,contentItem.tag);
        }
    }

    /**
     * Plays a broadcast described by the event. A null item stops before the loading indicator is
     * shown. On success it opens the broadcast player with the item's source info; on failure it
     * shows a toast. Both outcomes hide both loading indicators.
     */
    private void playBroadcast(HippyUserEvent event) {
        QuickPlayFeedItem item = buildQuickPlayItem(event);
        if (item == null) {
            LogUtils.info(TAG, "playBroadcast null feed item");
            return;
        }

        showLoading();

        quickPlay(item, new IQuickPlayContract.QuickPlayCallback() {

            @Override
            public void onPlaySuccess(QuickPlayFeedItem feedItem) {
                Map<String, Object> bundle = new HashMap<>();
                bundle.put("moduleType", "");
                bundle.put("moduleSubType", "");
                bundle.put("sourceInfo", feedItem.getSourceInfo());
                bundle.put("jumpType", 4);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                        "qflow_player_broadcast", bundle);
                hideLoadingView();
                EventBus.getDefault().post("hide_loading");
            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int currentError, ServerErrorMessage errorMsg) {
                ErrorToaster.showErrorToast(TAG, hippyContext.getActivity(), currentError, errorMsg);
                hideLoadingView();
                EventBus.getDefault().post("hide_loading");
            }
        });
    }

    /**
     * Base-class hook for quick play: when the event yields an item, playback of that item is
     * started or toggled; otherwise nothing happens.
     */
    @Override
    protected void handleQuickPlay(HippyUserEvent event) {
        QuickPlayFeedItem item = buildQuickPlayItem(event);
        if (item != null) {
            playOrToggleQuickItem(item);
        }
    }

    /**
     * The fetched H5 URL takes the place of the display id, so the router and the jump report both
     * receive it.
     */
    @Override
    public void onGetH5UrlSuccess(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum, String h5Url,String tag) {
        handleJump(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, h5Url,tag);
    }

    /**
     * Uses the same error-type rule as the broadcast failures: 20002 gives "error" and any other
     * code gives "overtime".
     */
    @Override
    public void onGetH5UrlFailed(String itemType, String id, String jumpType, String title, String contentId, String sourceInfo, String bannerNum, int currentError,String tag) {
        reportJumpFail(itemType, id, jumpType, title, contentId, sourceInfo, bannerNum, null,
                currentError == 20002 ? "error" : "overtime",tag);
    }


    /**
     * Runs only on API 23 and above; older versions do nothing here. If required permissions are
     * already granted, that is announced on the bus; otherwise JS is asked to show the permission
     * hint.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHandler.hasRequiredPermissions()) {
                EventBus.getDefault().post("user_agree_required_permission");
            } else {
                requestPermissionsHint();
            }
        }
    }

    /**
     * Called once album playback starts. Both loading indicators are hidden before the player
     * decision is made.
     */
    @Override
    public void onAlbumPlayStarted(boolean openPlayer, String playerType) {
        hideLoadingView();
        EventBus.getDefault().post("hide_loading");
        // The player opens only when asked to with a non-empty player type, and only when auto-open
        // is enabled.
        if (openPlayer && !TextUtils.isEmpty(playerType)
                && CommonParams.isAutoOpenPlayerEnabled()) {
            PlayerHippyFragment.launchPlayer(activity);
        }
    }

    /**
     * Same as loadPageData with no Promise, so the outcome arrives as page events.
     */
    public void fetchPageData(int page, boolean isRefresh) {
        loadPageData(page, isRefresh, null);
    }

    /**
     * Re-checks personalization every time the page is shown. A change made while the page was not
     * resumed is picked up here.
     */
    @Override
    public void onShow() {
        onIndividuationChanged(PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
    }

    public void fetchPage(int page) {
        fetchPageData(page, false);
    }

    /**
     * Hands the request, its refresh flag and its optional Promise to the presenter, which answers
     * through onPageLoaded or onRequestResult.
     */
    public void loadPageData(int page, boolean isRefresh, Promise promise) {
        this.mainController.loadRecPageWithPromise(page, isRefresh, promise);
    }

    @Override
    public void onSceneListLoadSuccess() {
    }

    @Override
    public void onCurrentAlbumSongPlayed(boolean wasPlaying) {
        // Both loading indicators are hidden before the player decision is made.
        hideLoadingView();
        EventBus.getDefault().post("hide_loading");
        // The player opens when the song was already playing or when auto-open is enabled,
        // whichever holds.
        if (wasPlaying || CommonParams.isAutoOpenPlayerEnabled()) {
            PlayerHippyFragment.launchPlayer(activity);
        }
    }

    @Override
    public void onSceneRadioPlayed(boolean openPlayer, boolean wasPlaying) {
        hideLoadingView();
        EventBus.getDefault().post("hide_loading");
        // When openPlayer is set, the scene radio player page is opened instead.
        if (openPlayer) {
            FlowRouter.getInstance().navigate(hippyContext.getActivity(), "qflow_player_scenes_radio");
        }
    }

    /**
     * Reacts to the privacy change only while the page is resumed. Otherwise onShow applies the
     * current value when the page comes back.
     */
    @Override
    public void onPermissionPrivacyChanged(boolean oldValue, boolean newValue) {
        super.onPermissionPrivacyChanged(oldValue, newValue);
        if (hippyContext.isPageResumed()) {
            onIndividuationChanged(newValue);
        }
    }

    private void reportClick(String pageID, String eventID, String holderId) {
        EventProxy.userAction(pageID, eventID, "", holderId, "");
    }

    private void reportEvent(String pageId, String itemId, String contentID, String infoID,
                             String displayId, String displayData) {
        EventProxy.clickContentItemSimple(pageId, itemId, contentID, infoID, displayId, displayData);
    }


    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Presenters observe LiveData against the container fragment, so their observers follow
        // the fragment's lifecycle.
        return this.hippyContext;
    }

    /**
     * Handles "jumpBanner" requests posted on the bus. The JSON payload is parsed into a banner
     * content entry and routed like a tapped item. A missing jump info gives an empty jump type
     * and content id, and bannerNum is left unset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(JumpEvent event) {

        if (TextUtils.equals(event.getAction(), "jumpBanner")) {
            String data = event.getData();
            BannerRollOutBean.ContentsDTO dto = GsonUtils.convert2Object(data, BannerRollOutBean.ContentsDTO.class);
            // The parse happens before this check, so empty data or JSON that does not parse both
            // end in the log-only branch.
            if (!TextUtils.isEmpty(data) && dto != null) {
                ContentItemParam param = new ContentItemParam();
                param.itemType = dto.getItemType();
                param.id = dto.getId();
                param.jumpType = dto.getJumpInfo() == null ? "" : dto.getJumpInfo().getLandingPageIndex();
                param.title = dto.getTitle();
                param.contentId = dto.getJumpInfo() != null ? dto.getJumpInfo().getContentSheetId() : "";
                param.sourceInfo = dto.getSourceInfo();
                param.tag = dto.getTags();
                handleContentItem(param);
            } else {
                LogUtils.info(TAG, "ATOMIC_ATION_JUMP_BANNER data is null");
            }

        }
    }


    /**
     * Bus message carrying an action name and a data string. The handler above only acts on the
     * "jumpBanner" action and treats the data as JSON.
     */
    public static class JumpEvent {

        String action;
        String data;
        public JumpEvent(String action, String data) {
            this.action = action;
            this.data = data;
        }

        public String getAction() {
            return action;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * Passes a null String to the base constructor.
     */
    protected MainJsDataProvider() {
        super((String) null);
    }
}
