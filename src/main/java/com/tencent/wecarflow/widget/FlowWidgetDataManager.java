/*
 * Keeps the data behind the home-screen music widget and asks the widget provider to redraw. A
 * content-area request for code 2 fills the song list, title and source. The shown page is a
 * three-song slice of that list; beginChange advances it and wraps back to the first page. Fetches
 * are triggered by login, by the network returning while the list is empty, by start, and by an
 * hourly timer, but they only run once a login has been seen and no detail request is in flight.
 * Tapping a song fetches its details. On success the album and playlist are replaced and playback
 * starts; an invalid account parks the request and replays it through the force-login
 * continuation. A 30-second timer, restarted after each load, keeps sending update broadcasts
 * until stop.
 */
package com.tencent.wecarflow.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.Paginator;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FlowWidgetDataManager {

    /**
     * 当前播放的Widget列表
     */
    private final List<BaseMediaBean> songs = new ArrayList<>();

    /**
     * Refetches only when the network comes back and the list is still empty, so a list that is
     * already loaded is not replaced on every reconnect; updateWidgetData still applies its login
     * and in-flight checks.
     */
    private NetStatusListener netStatusListener = new NetStatusListener() {
        @Override
        public void onNetStatusChange(boolean hasNetwork) {
            LogUtils.info(TAG, "netStatusChange hasNetwork: " + hasNetwork);
            if (hasNetwork && songs.isEmpty()) {
                updateWidgetData();
            }
        }
    };
    private static final String TAG = "FlowWidgetDataManager";
    /**
     * Replays the request parked by fetchWidgetDetail after the force-login flow. The field is
     * cleared before the fetch so the same request is not replayed twice. The replay has no
     * DetailCallback, and null is returned when nothing is parked.
     */
    private UserActionContinuable userActionCallback = new UserActionContinuable() {
        @Override
        public Disposable continueUserAction() {
            if (pendingDetailRequest != null) {
                DetailRequest request = pendingDetailRequest;
                pendingDetailRequest = null;
                return fetchWidgetDetail(request, null);
            }
            return null;
        }
    };
    private Timer refreshTimer;
    /**
     * True from the start of a detail fetch until its success or error consumer runs; while it is
     * set, updateWidgetData skips list refreshes so the list is not swapped under a loading
     * detail.
     */
    private boolean detailRequesting;
    /**
     * Set once a login is observed and never reset in this class; until then updateWidgetData does
     * nothing.
     */
    private boolean weCarIdGet;

    private static final class InstanceHolder {
        private static final FlowWidgetDataManager INSTANCE = new FlowWidgetDataManager();
    }

    public static FlowWidgetDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * start calls init again; the initialized flag turns every later call into a logged no-op, so
     * the observer, timer and network listener are added only once.
     */
    private FlowWidgetDataManager() {
        init();
    }

    public void init() {
        LogUtils.info(TAG, "init mWeCarIdGet: " + weCarIdGet + ", mInitial: " + initialized);
        if (initialized) {
            LogUtils.info(TAG, "do not need init ");
            return;
        }
        registerWeCarIdObserver();
        startHourlyRefresh();
        NetworkMonitor.getInstance().addListener(netStatusListener);
        initialized = true;
    }

    private boolean initialized;
    private String title;
    private String from;
    private ContentAreaResponseBean widgetContent;

    private void startHourlyRefresh() {
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                updateWidgetData();
            }
        };
        //1h检测一下是否需要刷新
        long delay = 60 * 60 * 1000;
        // Both the delay and the period are 3,600,000 ms, so the first check comes an hour after
        // init rather than at once. The task runs on the Timer's own thread, not the main thread.
        refreshTimer.schedule(task, delay, delay);
    }

    private void registerWeCarIdObserver() {
        AccountProxy.getInstance().getLoginLiveData().observeForever(new WeCarIdObserver());
    }

    private Timer mediaShowTimer;

    public void startMediaShowTimer() {
        LogUtils.info(TAG, "initMediaShowTimer");
        // Any previous redraw timer is cancelled first, so repeated loads never stack several
        // 30-second timers.
        if (mediaShowTimer != null) {
            mediaShowTimer.cancel();
            mediaShowTimer = null;
        }
        mediaShowTimer = new Timer();
        final TimerTask oneMinTask = new TimerTask() {
            @Override
            public void run() {
                onMediaShowTick();
            }
        };
        // The first tick comes 30,000 ms after the call, and later ticks follow every 30,000 ms,
        // each sending an update broadcast from the Timer thread.
        mediaShowTimer.schedule(oneMinTask, TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(30));
    }

    private void onMediaShowTick() {
        LogUtils.info(TAG, "initMediaShowTimer run");
        updateWidgetView();
    }

    private class WeCarIdObserver implements Observer<Boolean> {
        @Override
        public void onChanged(@Nullable Boolean isLogin) {
            // A null value is treated as logged out. Only true sets the flag and triggers a fetch;
            // a later false leaves the flag set.
            if (isLogin == null) {
                isLogin = false;
            }
            LogUtils.info(TAG, "WeCarIdObserver onChanged " + isLogin);
            if (isLogin) {
                weCarIdGet = true;
                updateWidgetData();
            }
        }
    }

    /**
     * These are copied into every DetailRequest. requestWidgetData uses its own local Integer 2
     * for the content area.
     */
    private String contentCode = "2";
    private String category = "music";

    /**
     * The page size of 3 matches the three-song slice that getDisplayList and the detail start
     * index work with.
     */
    private Paginator songIndexFinder = new Paginator(3);

    /**
     * A null bean keeps the previous list, title and source. A non-null bean replaces them and
     * redraws only if its list is non-empty. The redraw timer is restarted in both cases.
     */
    public void onDataLoaded(ContentAreaResponseBean data) {
        if (data != null) {
            widgetContent = data;
            LogUtils.info(TAG, "onDataLoaded size:" + data.getSonglist().size());
            title = data.getTitle();
            from = data.getFrom();
            songs.clear();
            songs.addAll(data.getSongList(true));

            // A new list puts the widget back on its first page, since the old page number may not
            // exist in a shorter list.
            currentIndex = -1;
            page = 0;

            if (!songs.isEmpty()) {
                updateWidgetView();
            }
        }
        startMediaShowTimer();
    }

    private int currentIndex = -1;

    /** The page of three songs the home-screen widget shows. */
    private int page;

    /**
     * Returns the live list, not a copy, so callers see later clear and addAll calls.
     */
    public List<BaseMediaBean> getDataList() {
        return songs;
    }

    public String getAlbumName() {
        return title;
    }

    public int getPage() {
        return page;
    }

    /** The songs of the shown page: at most three. */
    public List<BaseMediaBean> getDisplayList() {
        // A negative start gives an empty list. The end is clamped to the size: with 7 songs and a
        // start of 6 the slice is subList(6, 7), a single song. The result is copied, so later
        // reloads do not change it.
        int start = songIndexFinder.getPageStartIndex(songs, page);
        if (start < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(songs.subList(start, Math.min(start + 3, songs.size())));
    }

    /** The widget's "another": the next page, after the last one the first again. */
    public void beginChange() {
        int pageCount = songIndexFinder.getPageCount(songs);
        // With 3 pages the sequence is 0, 1, 2, 0. An empty list has a count of 0 and keeps page
        // 0, which avoids a modulo by zero.
        page = pageCount == 0 ? 0 : (page + 1) % pageCount;
    }

    /** The first widget is placed. */
    public void start() {
        init();
        updateWidgetData();
    }

    /** The last widget is removed: no more redraws. */
    public void stop() {
        // Only the 30-second redraw timer is stopped. The hourly timer and the login and network
        // listeners keep running, and the next successful or failed load starts the redraw timer
        // again.
        if (mediaShowTimer != null) {
            mediaShowTimer.cancel();
            mediaShowTimer = null;
        }
    }

    private DetailRequest pendingDetailRequest;

    public interface DetailCallback {
        void onLoadSuccess();

        void onLoadError();
    }

    /**
     * Snapshots the current title and source with the fixed code and category. The parameter
     * shadows the currentIndex field and is passed as the request index, so the field is left
     * unchanged. The returned Disposable lets the caller cancel the fetch.
     */
    public Disposable requestWidgetDetail(int currentIndex, String songId, DetailCallback callback) {
        DetailRequest data = new DetailRequest(title, contentCode, from, category, songId, currentIndex);
        return fetchWidgetDetail(data, callback);
    }

    /**
     * Carries everything a detail fetch needs, so a parked request can be replayed after login
     * without the caller.
     */
    private static class DetailRequest {
        String title;
        String contentCode;
        String from;
        String category;
        String songId;
        int index;

        public DetailRequest(String title, String contentCode, String from, String category, String songId, int index) {
            this.title = title;
            this.contentCode = contentCode;
            this.from = from;
            this.category = category;
            this.songId = songId;
            this.index = index;
        }
    }

    @SuppressLint("CheckResult")
    private Disposable fetchWidgetDetail(final DetailRequest request, final DetailCallback callback) {
        LogUtils.info(TAG, "requestWidgetDetail");
        // Set before subscribing so that login, network and hourly refreshes hold off while the
        // detail loads; each of the two consumers clears it.
        detailRequesting = true;
        Disposable disposable = OnlineRepository.getInstance()
                .getSongInfoById(AccountProxy.getInstance().getUserId(), request.songId, "")
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SongInfoResponseBean>() {
                    @Override
                    public void accept(SongInfoResponseBean bean) throws Exception {
                        // onLoadSuccess fires for any response, even a null bean, an invalid
                        // account or an empty list; only applyDetailAndPlay actually changes
                        // playback.
                        detailRequesting = false;
                        if (callback != null) {
                            callback.onLoadSuccess();
                        }
                        LogUtils.info(TAG, "requestWidgetDetail accept");
                        if (bean == null) {
                            LogUtils.info(TAG, "requestWidgetDetail accept bean is null");
                            return;
                        }
                        // For an invalid account the request is parked and userActionCallback is
                        // handed to the force-login helper, which can later replay it.
                        if (AccountProxy.getInstance().handleResponseInvalid(bean, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            LogUtils.info(TAG, "requestWidgetDetail invalid account");
                            pendingDetailRequest = request;
                            ForceLoginHelper.getInstance().handleAccountCode(bean.getErrcode(),
                                    userActionCallback);
                            return;
                        }
                        if (bean.getSonglist().isEmpty()) {
                            LogUtils.info(TAG, "requestWidgetDetail empty song list");
                            return;
                        }

                        applyDetailAndPlay(bean, request);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        detailRequesting = false;
                        LogUtils.info(TAG, "requestWidgetDetail error " + throwable.getMessage());
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }
                });
        return disposable;
    }

    /**
     * Builds a simple album from the request fields, replaces the play list with the response
     * songs, sets recommendation mode 2 with music tags, starts playback and redraws the widget.
     */
    public void applyDetailAndPlay(SongInfoResponseBean data, DetailRequest request) {
        BaseAlbumBean album = AlbumBeanConverter.createAlbumBeanSimple(request.contentCode, request.title, request.from,
                "", request.category, "");
        // The index comes from the response list, but it is bounds-checked against the widget's
        // own list. With 6 widget songs, a computed 6 or any negative value becomes 0.
        int startIndex = songIndexFinder.getPageStartIndex(data.getSonglist(), request.index);
        if (startIndex >= songs.size() || startIndex < 0) {
            startIndex = 0;
        }

        PlayAlbumManager.getInstance().setAlbum(album);

        // 插入当前列表
        PlayListManager.getInstance().resetList(data.getSonglist());

        // recommend
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags("music", "");

        // Playback starts only after resetList, so startIndex points into the new list rather than
        // the old one.
        PlayListManager.getInstance().playIndex(startIndex);
        updateWidgetView();
    }

    @SuppressLint("CheckResult")
    public void requestWidgetData() {
        LogUtils.info(TAG, "requestWidgetData");
        Integer contentCode = 2;

        LogUtils.info(TAG, " getContentArea contentCode: " + contentCode);
        OnlineRepository.getInstance()
                .getContentArea(AccountProxy.getInstance().getUserId(), contentCode)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContentAreaResponseBean>() {
                    @Override
                    public void accept(ContentAreaResponseBean bean) throws Exception {
                        LogUtils.debug(TAG, "accept: " + bean);
                        // widgetContent stays null only when bean itself is null. For an empty
                        // non-null bean, onDataLoaded stores it again and clears the song list.
                        if (bean == null || bean.getSongList(true).isEmpty()) {
                            LogUtils.debug(TAG, "accept empty song list");
                            widgetContent = null;
                        }
                        onDataLoaded(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info(TAG, "findSecond onError " + throwable.getMessage());
                        // On failure the song list, title and page are kept; only widgetContent is
                        // cleared, and the redraw timer is restarted so the widget keeps showing
                        // the old songs.
                        widgetContent = null;
                        startMediaShowTimer();
                        LogUtils.debug(TAG, "onerror: " + throwable.getMessage());
                    }
                });
    }

    public void updateWidgetData() {
        LogUtils.info(TAG, "updateWidgetData mWeCarIdGet " + weCarIdGet + ", isDetailRequesting: " + detailRequesting);
        if (weCarIdGet) {
            // A refresh is dropped, not queued, while a detail request is loading; the next
            // trigger fetches instead.
            if (detailRequesting) {
                return;
            }
            requestWidgetData();
        }
    }

    @VisibleForTesting(otherwise = 2)
    public void updateWidgetView() {
        LogUtils.debug(TAG, "updateWidgetView");
        Class flowWidgetClass;
        try {
            // The provider class is looked up by name at runtime. If it is absent, no broadcast is
            // sent and the method returns quietly.
            flowWidgetClass = Class.forName("com.tencent.wecarflow.appwidget.FlowWidgetProvider");
        } catch (ClassNotFoundException e) {
            LogUtils.debug(TAG, "updateWidgetView no provider class");
            return;
        }
        Context context = ContextHolder2.getInstance().getContext();
        Intent intent = new Intent(context, flowWidgetClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Every placed instance of the provider gets the update broadcast. With none placed, the
        // ids array is empty and the broadcast still goes out.
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, flowWidgetClass));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
