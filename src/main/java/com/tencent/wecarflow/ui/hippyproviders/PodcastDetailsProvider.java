/*
 * Holds the paged episode-list logic shared by detail pages whose playType may be book or radio,
 * driven by Hippy user events delivered on the main thread through EventBus. onUserEvent
 * dispatches each event by invokeType to playback, page loading, reload or last-play handling.
 * Subclasses fetch data through loadPage, reloadPage and loadDetails and pass each result to
 * handleLoadResult. The loaded window of episodes lies between headOffset and tailOffset, which
 * move in steps of 20. isAllowRefresh admits one page load at a time until a result or an error
 * opens it again. FavoriteManager callbacks refresh the favor state, and playType chooses which
 * toast text is shown.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastLastPlayInfo;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.FavoriteListenerAdapter;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ThrottleUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;

public abstract class PodcastDetailsProvider<T, E> extends DetailsBaseProvider {

    /**
     * Sent to the page by sendFavorChangeEvent; subclasses keep it up to date.
     */
    protected boolean isFavored = false;
    /**
     * Disposed in onDestroy if still active, apart from the inherited disposables container.
     */
    protected Disposable disposable;

    /**
     * Gate for page loads: set false when a load starts and set back to true by handleLoadResult
     * or rejectError; while it is false, head and tail refreshes return without settling their
     * promise.
     */
    protected boolean isAllowRefresh = true;
    /**
     * Set by onPageRequest for head and tail page requests and cleared again in handleLoadResult
     * for pageType 1 and 2.
     */
    protected boolean isAddingPage = false;

    //上一次播放信息，用于继续播放
    protected FlowPodcastLastPlayInfo lastPlayInfo;

    /**
     * Item offset of the first loaded episode; each head page lowers it by 20, and the loaded
     * range runs from headOffset to tailOffset.
     */
    protected int headOffset;
    /**
     * Item offset of the last loaded page; each tail page raises it by 20.
     */
    protected int tailOffset;

    protected String contentId;

    /**
     * setPageInfo replaces its podcasts list by reference instead of copying it.
     */
    protected PodcastPageData<E> podcastPageData = new PodcastPageData<>();
    // 具体数据
    protected T currentData;
    protected String playType;
    private static final FlowPodcastEnum.Type bookType = FlowPodcastEnum.Type.BOOK;
    private static final FlowPodcastEnum.Type radioType= FlowPodcastEnum.Type.RADIO;

    public PodcastDetailsProvider(HippyContainerFragment<? extends HippyPageCallback> host, String contentId, String playType) {
        super(host);
        this.contentId = contentId;
        this.playType = playType;
    }

    protected abstract void loadDetails(Promise promise);

    protected abstract void reloadData();

    protected abstract void bindData(T data);

    /**
     * 移除点播节目列表
     */
    protected void clearPodcastList() {
        // Clears the list in place, so any other holder of the same list object sees it empty too.
        podcastPageData.podcasts.clear();
    }

    /**
     * 播放全部
     * @param promise
     */
    private void playFirstPodcast(Promise promise) {
        // Throws IndexOutOfBoundsException on an empty list; the 615 and 616 branches of
        // onUserEvent catch it and reject the promise.
        playPodcast(podcastPageData.podcasts.get(0), promise, true);
    }

    /**
     * 加载分页数据
     * @param promise  分页数据回调
     * @param pageType  分页类型
     */
    protected abstract void loadPage(Promise promise, int pageType);

    /**
     * 重新加载分页数据
     * @param promise
     * @param start
     */
    protected abstract void reloadPage(Promise promise, int start);

    /**
     * 处理加载结果的尾页加载事件
     * @param promise
     * @param data
     */
    protected abstract void onTailDataLoaded(Promise promise, T data);

    /**
     * 处理加载结果的首页加载事件
     * @param promise
     * @param data
     */
    protected abstract void onHeadDataLoaded(Promise promise, T data);

    /**
     * 获取当前数据对应的源配置
     * @return
     */
    public abstract String getSourceInfo();

    /**
     * 播放节目
     * @param data              节目
     * @param promise
     * @param isAlbumPlay       是否专辑播放，true：专辑播放，false：单个节目播放
     */
    protected abstract void playPodcast(E data, Promise promise, boolean isAlbumPlay);

    /**
     * 数据加载成功后，第一时间在数据的基础上，可以做一些个性化操作
     * @param promise
     * @param data
     */
    protected abstract void onFirstDataLoaded(Promise promise, T data);

    /**
     * 完整数据条件之后的处理回调
     * @param data
     */
    protected abstract void onFullDataLoaded(T data, Promise promise);

    /**
     * 移除上一次的播放信息
     * @param promise
     */
    protected void onLastPlayCleared(Promise promise) {
    }

    /**
     * 刷新收藏状态
     */
    protected abstract void refreshFavorState();

    /**
     * 缓存数据
     * @param data 缓存数据
     */
    protected abstract void cacheData(T data);

    /**
     * 播放某一集
     * @param podcast
     * @param promise
     */
    private void playPodcastItem(E podcast, Promise promise) {
        playPodcast(podcast, promise, false);
    }

    /**
     * 前插分页的数据
     * @param data
     */
    protected abstract void prependPageData(T data);

    /**
     * A subclass answers the events of its own page here; true skips the common handling.
     */
    protected boolean handleUserEvent(HippyUserEvent event) {
        // Called before super.onUserEvent, so returning true also skips the base class handling.
        return false;
    }

    /**
     * Pushes the current isFavored flag to the page as an event, not through a promise.
     */
    protected void sendFavorChangeEvent() {
        LogUtils.info(getLogTag(), "sendFavorChangeEvent, isCurrentRadioFavored = " + isFavored);
        HippyMap map = new HippyMap();
        map.pushBoolean("isFavored", isFavored);
        eventSender.sendEvent("hippy_event_audio_favor_state", map);
    }

    /**
     * Resolves the promise even when playback failed; the outcome is carried in isPlaySuccess.
     */
    public void resolvePlayResult(Promise promise, String albumId, String sourceInfo, boolean isPlaySuccess) {
        HippyMap map = new HippyMap();
        map.pushString("albumId", albumId);
        map.pushString("sourceInfo", sourceInfo);
        map.pushBoolean("isPlaySuccess", isPlaySuccess);
        promise.resolve(map);
    }

    /**
     * 发送滚动到特定位置的事件
     *
     * @param position 滚动位置
     */
    protected void sendScrollToPositionEvent(Promise promise, int position) {
        // position is relative to headOffset; the fixed insertMode value and the current
        // headOffset are sent along with it.
        LogUtils.info(getLogTag(), "sendScrollToPositionEvent, scrollToPosition = " + position);
        HippyMap map = new HippyMap();
        map.pushInt("scrollToPosition", position);
        map.pushInt("insertMode", 6);
        map.pushInt("headOffset", headOffset);
        promise.resolve(map);
    }

    protected void updatePageInfo(int totalCount, int pageIndex, String sourceInfo, FlowPodcastAlbumInfo albumInfo) {
        // Keeps the current podcasts list and bytes and changes only the count, page index, source
        // and album info.
        setPageInfo(totalCount, pageIndex, sourceInfo, albumInfo, podcastPageData.podcasts, podcastPageData.bytes);
    }

    protected void setPageInfo(int totalCount, int pageIndex, String sourceInfo, FlowPodcastAlbumInfo albumInfo, List<E> podcasts, byte[] bytes) {
         // Creates a fresh holder if the field is null, so the chained setters below always have a
         // target.
         if (podcastPageData == null) {
            podcastPageData = new PodcastPageData<>();
        }
        podcastPageData
                .setTotalCount(totalCount)
                .setPageIndex(pageIndex)
                .setSourceInfo(sourceInfo)
                .setAlbumInfo(albumInfo)
                .setPodcasts(podcasts)
                .setBytes(bytes);
    }

    /**
     * Keeps the current podcasts list and replaces only the bytes together with the page fields.
     */
    protected void setPageInfoWithBytes(int totalCount, int pageIndex, String sourceInfo, FlowPodcastAlbumInfo albumInfo, byte[] bytes) {
        setPageInfo(totalCount, pageIndex, sourceInfo, albumInfo, podcastPageData.podcasts, bytes);
    }

    /**
     * 处理加载结果
     *
     * @param data
     * @param pageType
     * @param promise
     */
    protected void handleLoadResult(T data, int pageType, Promise promise) {
        // pageType 0 is the first load, 1 a tail page, 2 a head page and 3 a full reload; any
        // other value only reopens the gate at the end.
        switch (pageType) {
            // 首次加载/刷新页面，直接更新节目列表
            case 0:
                // The list is cleared before bindData so that new data does not pile onto the old
                // episodes.
                clearPodcastList();

                bindData(data);
                cacheData(data);

                onFirstDataLoaded(promise, data);

                // 刷新播放状态
                refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
                break;
            // 加载/添加尾页，尾偏移递增，追加数据
            case 1:
                // The offset moves before onTailDataLoaded runs, so the subclass already sees the
                // new value: tailOffset 20 becomes 40.
                tailOffset += 20;
                cacheData(data);

                // Whichever branch runs, isAddingPage is false by the time the callback is made.
                if (isAddingPage) {
                    isAddingPage = false;
                    onTailDataLoaded(promise, data);
                } else {
                    onTailDataLoaded(promise, data);
                }

                // 刷新播放状态
                refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
                break;
            // 加载/添加头页，头偏移递减，前插数据
            case 2:
                // Example: headOffset 40 becomes 20, then prependPageData inserts that page before
                // the existing episodes.
                headOffset -= 20;
                prependPageData(data);

                if (isAddingPage) {
                    isAddingPage = false;
                    onHeadDataLoaded(promise, data);
                } else {
                    onHeadDataLoaded(promise, data);
                }

                // 刷新播放状态
                refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
                break;
            // 重新加载/添加页面，全部刷新
            case 3:
                // currentData is replaced here, while case 0 leaves it to bindData.
                currentData = data;

                clearPodcastList();
                bindData(data);
                cacheData(data);

                onFullDataLoaded(data, promise);

                // 刷新播放状态
                refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
                break;
            default:
                break;
        }
        // Reached for every pageType, unknown ones included, so any handled result lets the next
        // page request through.
        isAllowRefresh = true;
    }

    /**
     * Only an empty list moves the offsets: headIndex 40 with size 0 sets both offsets to 40; any
     * other size leaves them unchanged.
     */
    protected void initOffsets(int headIndex, int size) {
        if (size == 0) {
            headOffset = headIndex;
            tailOffset = headIndex;
        }
    }

    /**
     * 定位到定阅节目，处理逻辑
     * 1. 若请求的top稍大于offset，说明需要加尾页
     * 2. 若请求的top稍小于offset，说明需要加头页
     * 3. 其他情况说明刷新
     *
     * @param promise
     * @param top
     */
    protected void onPageRequest(Promise promise, int top, int headOffset, int tailOffset) {
        // The parameters hide the fields of the same names, so the passed-in offsets are used
        // throughout.
        LogUtils.debug(getLogTag(), "headOffset = " + headOffset + ", tailOffset = " + tailOffset + ", position = " + top);

        // Turns the page number into an item offset. Example with headOffset 20 and tailOffset 60:
        // page 3 becomes 60, which is inside the range, so it scrolls to 40; page 0 becomes 0,
        // which equals 20 - 20, so a head page is added; page 4 becomes 80, a tail page; page 6
        // becomes 120, which reloads from 120.
        top = top * 20;
        if (top >= headOffset && top <= tailOffset) {
            LogUtils.info(getLogTag(), "current page");
            sendScrollToPositionEvent(promise, top - headOffset);
            return;
        }
        if (top == headOffset - 20) {
            LogUtils.info(getLogTag(), "add head page");
            isAddingPage = true;
            // While another load is in progress, the promise is not settled here.
            if (isAllowRefresh) {
                isAllowRefresh = false;
                host.showLoading();
                loadPage(promise, 2);
            }
            return;
        }
        if (top == tailOffset + 20) {
            LogUtils.info(getLogTag(), "add tail page");
            isAddingPage = true;
            if (isAllowRefresh) {
                isAllowRefresh = false;
                host.showLoading();
                loadPage(promise, 1);
            }
            return;
        }
        // A page that is neither loaded nor next to the loaded range replaces the whole list
        // through reloadPage.
        LogUtils.info(getLogTag(), "replace page");
        if (isAllowRefresh) {
            isAllowRefresh = false;
            host.showLoading();
            reloadPage(promise, top);
        }
    }

    /**
     * Head and tail send the same isNoMore payload.
     */
    protected void resolveNoMoreHead(Promise promise) {
        HippyMap map = new HippyMap();
        map.pushBoolean("isNoMore", true);
        promise.resolve(map);
    }

    protected void resolveNoMoreTail(Promise promise) {
        HippyMap map = new HippyMap();
        map.pushBoolean("isNoMore", true);
        promise.resolve(map);
    }

    protected String getAlbumId() {
        return getArgument("albumId");
    }

    protected abstract String getLogTag();

    /**
     * With no promise, the error is sent as a page event instead. In both cases the gate opens
     * again so that later page requests are accepted.
     */
    protected void rejectError(ServerErrorMessage throwable, boolean isNotify, Promise promise) {
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", throwable.getCode());
        map.pushString("page", getPageName());

        if (promise != null) {
            promise.reject(map);
        } else {
            eventSender.sendEvent("event_error_state", map);
        }

        if (isNotify) {
            ErrorToaster.showErrorToast(getLogTag(), host.getContext(), throwable.getCode(), throwable);
        }

        isAllowRefresh = true;
    }

    /**
     * The toast is shown only when isFavor is false and retCode is not 13002; playType chooses the
     * book text, the radio text or the default one.
     */
    protected void showFavorFailToast(boolean isFavor, int retCode) {
        int toast = R.string.details_favor_toast;
        if (bookType.getValue().equals(playType)) {
            toast = R.string.book_favor_fail_toast;
        } else if (radioType.getValue().equals(playType)) {
            toast = R.string.radio_favor_fail_toast;
        }
        if (retCode != 13002 && !isFavor) {
            ToastUtils2.showToastRes(toast);
        }
    }

    /**
     * index must be above zero and name present, so a last play recorded at index 0 counts as
     * none.
     */
    protected boolean hasLastPlayInfo() {
        return lastPlayInfo != null && lastPlayInfo.index > 0 && (lastPlayInfo.name != null );
    }

    /**
     * Requires both album id and source to match; TextUtils.equals treats two nulls as equal, so a
     * missing albumId argument matches an unset stored id.
     */
    protected boolean isCurrentAlbumPlaying() {
        String lastAlbumId = PlayAlbumManager.getInstance().getAlbumId();
        String currentAlbumId = getAlbumId();

        String lastAlbumFrom = PlayAlbumManager.getInstance().getAlbumFrom();
        String currentAlbumFrom = getSourceInfo();
        return TextUtils.equals(lastAlbumId, currentAlbumId) && TextUtils.equals(lastAlbumFrom, currentAlbumFrom);
    }

    /**
     * Same playType choice as showFavorFailToast, but always shown.
     */
    protected void showUnfavorFailToast() {
        int toast = R.string.details_favor_toast;
        if (bookType.getValue().equals(playType)) {
            toast = R.string.book_unfavor_fail_toast;
        } else if (radioType.getValue().equals(playType)) {
            toast = R.string.radio_unfavor_fail_toast;
        }
        ToastUtils2.showToastRes(toast);
    }

    protected void showUnfavorToast() {
        int toast = R.string.details_favor_toast;
        if (bookType.getValue().equals(playType)) {
            toast = R.string.book_unfavor_toast;
        } else if (radioType.getValue().equals(playType)) {
            toast = R.string.radio_unfavor_toast;
        }
        ToastUtils2.showToastRes(toast);
    }

    protected void showFavorToast() {
        int toast = R.string.details_favor_toast;
        if (bookType.getValue().equals(playType)) {
            toast = R.string.book_favor_toast;
        } else if (radioType.getValue().equals(playType)) {
            toast = R.string.radio_favor_toast;
        }
        ToastUtils2.showToastRes(toast);
    }

    /**
     * The same object is registered as both the sync and the plain listener, so an add or remove
     * from either path refreshes the favor state whatever contentId it carries.
     */
    protected FavoriteListenerAdapter favorListener = new FavoriteListenerAdapter() {
        @Override
        public void onAdd(String contentId) {
            refreshFavorState();
        }

        @Override
        public void onRemove(String contentId) {
            refreshFavorState();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // register throws EventBusException when this instance is already registered; catching it
        // lets a repeated onCreate go through.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 已经注册不做处理
        }
        FavoriteManager.getInstance().addSyncListener(favorListener);
        FavoriteManager.getInstance().addListener(favorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        FavoriteManager.getInstance().removeSyncListener(favorListener);
        FavoriteManager.getInstance().removeListener(favorListener);
    }

    /**
     * 点播详情事件处理方法
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        // The subclass sees the event first, and super.onUserEvent runs only when the subclass
        // declines it.
        if (handleUserEvent(event)) {
            return;
        }
        super.onUserEvent(event);
        LogUtils.info(getLogTag(), "onUserEvent: invokeType = " + event.invokeType);

        int position;
        int clickType;
        switch (event.invokeType) {
            case 620:
                // pageId is a page number; onPageRequest multiplies it by 20 to get an item
                // offset.
                position = event.params.getInt("pageId");
                // Any throwable, including one from a subclass loadPage, becomes a rejection so
                // the page's promise still settles.
                try{
                    onPageRequest(event.promise, position, headOffset, tailOffset);
                }catch (Throwable throwable){
                    HippyMap map = new HippyMap(){
                        {
                            pushString("msg", "分页数据获取失败");
                            pushInt("errorCode", -1);
                        }
                    };
                    event.promise.reject(map);
                }
                break;
            case 605:
                position = event.params.getInt("index");
                LogUtils.info(getLogTag(), "TYPE_DETAILS_PLAY_PODCAST: index = " + position);
                // An index outside the list resolves with a null album id and isPlaySuccess false
                // instead of throwing.
                if (position >= 0 && position < podcastPageData.podcasts.size()) {
                    PlayCostDaemon.recordEventWithMessage(605, "podcast", "details");
                    playPodcastItem(podcastPageData.podcasts.get(position), event.promise);
                } else {
                    resolvePlayResult(event.promise, null, getSourceInfo(), false);
                }
                break;
            case 619:
                // 请求/加载尾页
                onTailRefresh(event.promise);
                break;
            case 618:
                // 请求/加载头页
                onHeadRefresh(event.promise);
                break;
            case 621:
                onLastPlayCleared(event.promise);
                break;
            case 608:
                loadDetails(event.promise);
                break;
            case 615:
                try{
                    PlayCostDaemon.recordEventWithMessage(615, "podcast", "continue");
                    playFirstPodcast(event.promise);
                } catch (Throwable throwable) {
                    HippyMap map = new HippyMap() {
                        {
                            pushString("msg", "播放失败");
                            pushInt("errorCode", -1);
                        }
                    };
                    event.promise.reject(map);
                }
                break;
            case 616:
                clickType = event.params.getInt("click_type");
                try{
                    // Same album and source while playing goes to resetAndPlay, which pauses; same
                    // album while paused goes to resumeOrPlay; another album goes to playAll,
                    // which starts from the first episode.
                    if (isCurrentAlbumPlaying()) {
                        if (FlowPlayBridge.getInstance().isPlaying()) {
                            resetAndPlay(event.promise, clickType);
                        } else {
                            PlayCostDaemon.recordEventWithMessage(616, "podcast", "continuePlay");
                            resumeOrPlay(event.promise, clickType);
                        }
                    } else {
                        PlayCostDaemon.recordEventWithMessage(616, "podcast", "playAll");
                        playAll(event.promise, clickType);
                    }
                }  catch (Throwable throwable) {
                    HippyMap map = new HippyMap() {
                        {
                            pushString("msg", "播放失败");
                            pushInt("errorCode", -1);
                        }
                    };
                    event.promise.reject(map);
                }
                break;
            case 604:
                reloadData();
                break;
        }
    }

    protected void onTailRefresh(Promise promise) {
        LogUtils.info(getLogTag(), "onTailRefreshStart, isAllowRefresh = " + isAllowRefresh);
        if (!isAllowRefresh) {
            return;
        }

        // Example: tailOffset 80 with totalCount 100 gives 100 >= 100, so there is no further tail
        // page.
        if (tailOffset + 20 >= podcastPageData.totalCount) {
            resolveNoMoreTail(promise);
            // The toast appears only when isNotFastClickOneSecond returns true.
            if (ThrottleUtils.isNotFastClickOneSecond()) {
                ToastUtils2.showToastRes(R.string.already_tail);
            }
        } else {
            isAllowRefresh = false;
            loadPage(promise, 1);
        }
    }

    protected void onHeadRefresh(Promise promise) {
        LogUtils.info(getLogTag(), "onHeadRefreshStart, isAllowRefresh = " + isAllowRefresh);
        if (!isAllowRefresh) {
            return;
        }

        // A headOffset of 0 or less means the first page is already loaded.
        if (headOffset <= 0) {
            resolveNoMoreHead(promise);
            if (ThrottleUtils.isNotFastClickOneSecond()) {
                ToastUtils2.showToastRes(R.string.already_head);
            }
        } else {
            isAllowRefresh = false;
            loadPage(promise, 2);
        }
    }

    /**
     * type is not used here; a subclass may override this to act on it.
     */
    protected void playAll(Promise promise, int type) {
        playFirstPodcast(promise);
    }

    /**
     * Holds the current page state; each setter returns this so that setPageInfo can chain them.
     */
    protected static class PodcastPageData<B> {

        public List<B> podcasts = new ArrayList<>();
        public byte[] bytes;
        public int pageIndex;
        // 业务方标识
        public String sourceInfo;
        // 专辑相关信息
        public com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo albumInfo;
        public int totalCount;

        public PodcastPageData<B> setAlbumInfo(FlowPodcastAlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
            return this;
        }

        public PodcastPageData<B> setPodcasts(List<B> podcasts) {
            this.podcasts = podcasts;
            return this;
        }

        public PodcastPageData<B> setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public PodcastPageData<B> setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public PodcastPageData<B> setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
            return this;
        }

        public PodcastPageData<B> setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }
    }


    /**
     * The position argument is not used. It clears lastPlayInfo, pauses the player if it is still
     * playing and always resolves with isPlaySuccess false.
     */
    private void resetAndPlay(Promise promise, int position) {
        lastPlayInfo = null;
        boolean isPlaying = FlowPlayBridge.getInstance().isPlaying();
        if (isPlaying) {
            FlowPlayBridge.getInstance().pause();
            PlayListManager.getInstance().getCurrentMedia();
        }
        resolvePlayResult(promise, getAlbumId(), getSourceInfo(), false);
    }

    /**
     * With stored last-play info it starts over from the first episode. Otherwise it resumes or
     * retries the player and resolves success only when the player was not already playing; when
     * it is playing, neither branch sends a result.
     */
    private void resumeOrPlay(Promise promise, int position) {
        if (hasLastPlayInfo()) {
            playFirstPodcast(promise);
            return;
        }

        if (!FlowPlayBridge.getInstance().isPlaying()) {
            FlowPlayBridge.getInstance().resumeOrRetry();
            PlayListManager.getInstance().getCurrentMedia();
            resolvePlayResult(promise, getAlbumId(), getSourceInfo(), true);
        }
    }
}
