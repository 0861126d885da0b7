/*
 * Keeps a script-rendered minibar in step with playback: it reads the current media, play state,
 * album and favourite status from the playback and favourite singletons and sends them as HippyMap
 * events through the Minibar view. It also turns user events from the script side into play,
 * pause, next, like and open-player actions. registerMinibar creates initRunnable, attaches every
 * listener field and runs a first initJsData; unregisterMinibar detaches the same listeners,
 * cancels pending init retries and releases the broadcast helper. Showing and hiding the bar is
 * posted through handler with short delays, and editMode plus the top fragment decide whether it
 * may appear. Favourite changes go through asynchronous FlowLike calls whose success callbacks
 * resend the like state.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.FragmentHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.bizsdk.services.IFlowPlayCtrl;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.control.RefreshListener;
import com.tencent.wecarflow.eventbus.BooleanHolder;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.ui.fragment.mainpage.Minibar;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.like.check.ErrorCenter;
import app.resources.SkinManager;
import app.skin.util.SkinThemeConfigUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.disposables.Disposable;

public class MinibarJsDataProvider extends JsBaseProviderImpl implements SkinManager.SkinResourcesObserver {

    protected MinibarJsDataProvider() {
        super((String) null);
    }

    /**
     * Used to open the player and, in the favourite callbacks, as the gate for toasts and like
     * updates: those run only while this fragment is added.
     */
    FinderFragment pageFragment;
    /**
     * Receives every event this class sends; most send methods use it without a null test, so it
     * must be set before any of them runs.
     */
    protected Minibar minibar;
    /**
     * Supplies the fragment stack for isPageWithoutMinibar and the lifecycle owner for the album
     * LiveData; while null, isPageWithoutMinibar returns false and showMinibarDelayed does
     * nothing.
     */
    FragmentActivity activity;

    /**
     * Set from BooleanHolder events; while true, the delayed show hides the bar instead of showing
     * it.
     */
    protected boolean editMode = false;
    /**
     * Runs the init retries and the delayed show and hide runnables; unregisterMinibar removes
     * only initRunnable from it.
     */
    protected Handler handler;
    /**
     * Built in registerMinibar; each run raises initRetryCount before calling initJsData, so the
     * cap check sees the new count.
     */
    protected Runnable initRunnable;
    /**
     * initJsData returns at once when this is above 3, so the run that raises it to 4 ends the
     * retry chain without reposting.
     */
    protected int initRetryCount = 0;
    /**
     * Exists only if the current media had type "broadcast" when initBroadcastChannel ran; it
     * supplies hasNext for the next button and playNext for next taps.
     */
    protected BroadcastJsDataHelper broadcastChannel;
    protected boolean broadcastNextRequested = false;
    /**
     * Starts false (the Java default); onUserEvent(HippyUserEvent) drops every event while it is
     * false.
     */
    protected boolean clickEnabled;
    /**
     * Disposed in unregisterMinibar if it is still active.
     */
    protected Disposable disposable;

    /**
     * elapsedRealtime of the last accepted play/pause tap on a book item, used for the one-second
     * debounce.
     */
    protected long lastClickTime = 0;

    /**
     * Nulls the field after release because initBroadcastChannel only builds a helper while the
     * field is null; without the reset, no new helper would ever be created.
     */
    protected void releaseBroadcastChannel() {
        if (broadcastChannel != null) {
            broadcastChannel.release();
            broadcastChannel = null;
        }
    }


    /**
     * Creates at most one helper, and only for broadcast media. When the load succeeds, the
     * buttons are refreshed before the full info is resent, so the next button reflects the loaded
     * list. On error the helper stays assigned, so loading is not tried again until it is
     * released.
     */
    protected void initBroadcastChannel() {
        // 初始化广播数据
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (broadcastChannel == null && item != null && "broadcast".equals(item.getItemType())) {
            broadcastChannel = new BroadcastJsDataHelper();
            broadcastChannel.loadBroadcasts(new BroadcastJsDataHelper.LoadCallback() {
                @Override
                public void onSuccess() {
                    onBroadcastReady();
                    setMinibarInfo();
                }

                @Override
                public void onError() {
                }
            });

        }
    }

    /**
     * Overridable hook called when broadcast data is loaded and at the end of initJsData; by
     * default it only resends the button state.
     */
    protected void onBroadcastReady() {
        refreshPrevNextState();
    }

    /**
     * 从播放列表及播放状态获取初始值进行初始化
     */
    protected void initJsData() {
        // Caps the retry chain described at initRetryCount; a direct call made after the cap also
        // does nothing.
        if (initRetryCount > 3) {
            return;
        }
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        LogUtils.debug("MinibarJsDataProvider", "initJsData data = " + item);
        // With nothing to play yet, the bar is blanked and another attempt is scheduled in 2.5 s
        // through initRunnable, which raises the retry count.
        if (item == null) {
            resetMinibar();
            handler.postDelayed(initRunnable, 2500L);
            return;
        }
        // The helper is created before setMinibarInfo, but it loads asynchronously; its success
        // callback sends setMinibarInfo again once the data is there.
        initBroadcastChannel();
        setMinibarInfo();
        // This is sent after setMinibarInfo's own play state, so it is the last playing value
        // here, and buffering without playing counts as paused. An empty list resets the bar,
        // which also hides it 200 ms later unless playback has started.
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            sendPlayOrPauseEvent(true);
        } else if (PlayListManager.getInstance().getPlayList().isEmpty()) {
            resetMinibar();
        } else {
            sendPlayOrPauseEvent(false);
        }
        // Sends the button state from the current index and play list.
        onBroadcastReady();
    }

    /**
     * Play is always enabled here; next comes from hasPlayingList, unless sendBtnEnableEvent
     * replaces it for broadcast media.
     */
    protected void sendDefaultButtonState() {
        PlayListIndexHelper helper = new PlayListIndexHelper();
        sendBtnEnableEvent(true, helper.hasPlayingList());
    }

    /**
     * Looks only at the top of the fragment list after
     * FragmentHelper.removeSupportRequestFragments has filtered it. It returns true when the top
     * is a player fragment, when the top tag starts with one of two prefixes, or when the fragment
     * below the top is a player and the top tag contains a binding or VIP-pay marker. Example:
     * [finder, PlayerHippyFragment, "qflow_page_vip_pay…"] has size 3, so the last rule fires and
     * the method returns true.
     */
    protected boolean isPageWithoutMinibar() {
        if (activity == null) {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        FragmentHelper.removeSupportRequestFragments(fm, fragmentList);
        if (fragmentList.size() > 0 &&
                (fragmentList.get(fragmentList.size() - 1) instanceof PlayerHippyFragment
                || fragmentList.get(fragmentList.size() - 1) instanceof BasePlayerFragment)) {
            return true;
        }
        if (fragmentList.size() > 0
                && fragmentList.get(fragmentList.size() - 1).getTag() != null
                && fragmentList.get(fragmentList.size() - 1).getTag().startsWith("qflow_page_galaxysound")) {
            return true;
        }
        if (fragmentList.size() > 0
                && fragmentList.get(fragmentList.size() - 1).getTag() != null
                && fragmentList.get(fragmentList.size() - 1).getTag().startsWith("qflow_service_binding_setting")) {
            return true;
        }
        // This rule needs more than two fragments, so a two-entry list with the player at the
        // bottom never matches here.
        if (fragmentList.size() > 2 &&
                (fragmentList.get(fragmentList.size() - 2) instanceof PlayerHippyFragment
                        || fragmentList.get(fragmentList.size() - 2) instanceof BasePlayerFragment)) {
            boolean isInLightService = fragmentList.get(fragmentList.size() - 1).getTag() != null
                    && fragmentList.get(fragmentList.size() - 1).getTag().contains("qflow_service_binding_single");
            boolean isInVipService = fragmentList.get(fragmentList.size() - 1).getTag() != null
                    && fragmentList.get(fragmentList.size() - 1).getTag().contains("qflow_page_vip_pay");
            if (isInLightService || isInVipService) {
                return true;
            }
        }
        return false;
    }

    /**
     * These listener fields are passed in pairs to the add calls in registerMinibar and the remove
     * calls in unregisterMinibar; each call uses whatever object the field holds at that moment.
     */
    private PlayListManager.PlayIndexListener playbackListener;
    private PlayListManager.PlayListClearListener playStateListener;
    /**
     * Observed with activity as lifecycle owner only when both the LiveData and activity exist.
     */
    Observer<BaseAlbumBean> albumObserver;
    private EmptyBindStatusListener bindListener;
    private IFlowFavoriteManager.LikeMusicChangeListener likeMusicListener;
    private IFlowFavoriteManager.LikePodcastChangeListener likePodcastListener;
    private IFlowFavoriteManager.LikeBookChangeListener likeBookListener;
    private IFlowFavoriteManager.LikeBroadcastChangeListener likeBroadcastListener;
    RefreshListener statusListener;
    private NetStatusListener networkListener;
    private AccountStateListener loginListener;
    private IFlowPlayCtrl.IFlowPlayStatusListener playStatusListener;

    /**
     * The order of steps matters: initRunnable must exist before the first postDelayed and before
     * initJsData, because initJsData may repost it. The method ends with an immediate initJsData,
     * so the bar gets data at once and again when the scheduled run fires.
     */
    public void registerMinibar(Context context) {
        LogUtils.debug("MinibarJsDataProvider", "init minibar register");
        PlayListManager.getInstance().addPlayListClearListener(playStateListener);

        // EventBus throws if the same subscriber is registered twice, so every registerMinibar
        // must be matched by unregisterMinibar before the next one.
        EventBus.getDefault().register(this);

        initRunnable = new Runnable() {
            @Override
            public void run() {
                initRetryCount++;
                initJsData();
                LogUtils.debug("MinibarJsDataProvider", "initJsData count = " + initRetryCount);
            }
        };

        // This post happens whether or not media exists, so initJsData always runs again about 2.5
        // s later with the count at 1.
        handler.postDelayed(initRunnable, 2500L);

        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
        FlowBizServiceProvider.getFlowPlayCtrl().registerListener(playStatusListener);
        PlayListManager.getInstance().addIndexListener(playbackListener);
        GlobalControlManager.getInstance().addListener(statusListener);
        AccountProxy.getInstance().addAccountListener(loginListener);

        SkinManager.getInstance().addObserver(this);
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(likeMusicListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addPodcastListChangeListener(likePodcastListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addBookListChangeListener(likeBookListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addBroadcastListChangeListener(likeBroadcastListener);
        LiveData<BaseAlbumBean> albumBean = PlayAlbumManager.getInstance().getAlbumLiveData();
        // The observer is bound to the activity lifecycle, so LiveData also drops it when the
        // activity is destroyed.
        if (albumBean != null && activity != null) {
            albumBean.observe(activity, albumObserver);
        }
        initJsData();
    }

    /**
     * Mirrors registerMinibar. Only initRunnable is cancelled here; the anonymous show and hide
     * runnables that are already posted still run when their delay ends.
     */
    public void unregisterMinibar() {
        PlayListManager.getInstance().removePlayListClearListener(playStateListener);
        PlayListManager.getInstance().removeIndexListener(playbackListener);

        FlowBizServiceProvider.getFlowPlayCtrl().unregisterListener(playStatusListener);
        GlobalControlManager.getInstance().removeListener(statusListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(likeMusicListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removePodcastListChangeListener(likePodcastListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeBookListChangeListener(likeBookListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeBroadcastListChangeListener(likeBroadcastListener);
        AccountProxy.getInstance().removeAccountListener(loginListener);
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().removeObserver(this);
        handler.removeCallbacks(initRunnable);
        NetworkMonitor.getInstance().removeListener(networkListener);
        // Disposed only if it is still active, which makes a second unregister harmless for this
        // field.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        LiveData<BaseAlbumBean> albumBean = PlayAlbumManager.getInstance().getAlbumLiveData();
        if (albumBean != null) {
            albumBean.removeObserver(albumObserver);
        }
        // Dropping the helper lets the next registration build a fresh one for the media current
        // at that time.
        releaseBroadcastChannel();
    }


    /**
     * 更新主题皮肤
     */
    @Override
    public void onSkinResourcesChange(Resources resources) {
        // Sends one "hippy_event_skin_change" event with night mode, the layout width and height,
        // the skin JSON and the skin id. It returns early without a minibar.
        if (minibar == null) {
            LogUtils.error("MinibarJsDataProvider", "onSkinResourcesChange: mHippyEngine == null");
            return;
        }
        HippyMap map = new HippyMap();
        boolean nightMode = SkinThemeConfigUtils.isNightThemeCurrent();
        map.pushBoolean("isNightMode", nightMode);
        Pair<Float, Float> sizePair = ScreenUtils2.getLayoutSize(minibar.getContext());
        map.pushDouble("screen_width", sizePair.first);
        map.pushDouble("screen_height", sizePair.second);
        map.pushString("skin", minibar.getSkinJsonByBundleName());
        map.pushString("skinId", SkinUpdateManager.getInstance().getCurrentSkinId());
        minibar.sendEvent(map, "hippy_event_skin_change");
    }


    /**
     * EventBus delivers this on the main thread; the flag is only stored and takes effect on the
     * next showMinibarDelayed run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BooleanHolder messageHolder) {
        if (messageHolder == null) {
            LogUtils.debug("MinibarJsDataProvider", "is not message to set minibar the status");
            return;
        }
        editMode = messageHolder.getFlag();
    }

    /**
     * For broadcast media with a helper, the nextEnable argument is replaced by the helper's
     * hasNext. Example: resetMinibar calls this with (false, false); if the broadcast helper has a
     * next entry, the script still receives nextEnable = true.
     */
    public void sendBtnEnableEvent(boolean playEnable, boolean nextEnable) {
        LogUtils.debug("MinibarJsDataProvider", " sendBtnEnableEvent playEnable = " + playEnable + " nextEnable = " + nextEnable);
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item != null && "broadcast".equals(item.getItemType())) {
            if (broadcastChannel != null) {
                nextEnable = broadcastChannel.hasNext();
                LogUtils.debug("MinibarJsDataProvider", "BroadcastChannel" + " sendBtnEnableEvent playEnable = " + playEnable + " nextEnable = " + nextEnable);
            }
        }
        HippyMap map = new HippyMap();
        map.pushBoolean("playEnable", playEnable);
        map.pushBoolean("nextEnable", nextEnable);
        // Each status sender pushes only its own keys under this shared event name, so one call
        // never clears keys set by another.
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }

    /**
     * likeEnable is not a parameter: it is true whenever current media exists.
     */
    public void sendFavoredEvent(boolean visible, boolean likeIt) {
        boolean isFavorEnable = PlayListManager.getInstance().getCurrentMedia() != null;
        LogUtils.debug("MinibarJsDataProvider", " sendFavoredEvent visible = " + visible + " favored = " + likeIt + " favorEnable = " + isFavorEnable);
        HippyMap map = new HippyMap();
        map.pushBoolean("isFavorVisible", visible);
        map.pushBoolean("isLike", likeIt);
        map.pushBoolean("likeEnable", isFavorEnable);
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }


    /**
     * Same keys as sendFavoredEvent, but the caller decides likeEnable, which lets item types
     * without favourites show a disabled button.
     */
    public void sendFavoredWithEnableEvent(boolean visible, boolean likeIt, boolean isLikeEnable) {

        LogUtils.debug("MinibarJsDataProvider", " sendFavoredEvent visible = " + visible + " favored = " + likeIt + " isLikeEnable = " + isLikeEnable);
        HippyMap map = new HippyMap();
        map.pushBoolean("isFavorVisible", visible);
        map.pushBoolean("isLike", likeIt);
        map.pushBoolean("likeEnable", isLikeEnable);
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }

    public void sendLoadingEvent(boolean showLoading) {
        LogUtils.debug("MinibarJsDataProvider", " sendLoadingEvent show = " + showLoading);
        HippyMap map = new HippyMap();
        map.pushBoolean("showLoading", showLoading);
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }


    /**
     * 发送给minibar的数据
     */
    public void sendMediaAllInfoEvent(HippyMap map) {
        LogUtils.debug("MinibarJsDataProvider", " sendMediaAllInfoEvent cover = " + map.toString());
        minibar.sendEvent(map, "media_all_info");
    }

    protected void hideLoadingState() {
        sendLoadingEvent(false);
    }

    /**
     * Callers reorder the arguments per item type; for example broadcast passes the title as
     * singer and the author as title.
     */
    public void sendMediaInfoEvent(String cover, String author, String title) {
        LogUtils.debug("MinibarJsDataProvider", " sendMediaInfoEvent cover = " + cover);
        HippyMap map = new HippyMap();
        map.pushString("coverPic", cover);
        map.pushString("singer", author);
        map.pushString("title", title);
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }

    public void sendPlayOrPauseEvent(boolean playing) {
        LogUtils.debug("MinibarJsDataProvider", " sendPlayOrPauseEvent " + playing);
        HippyMap map = new HippyMap();
        map.pushBoolean("playing", playing);
        minibar.sendEvent(map, "hippy_event_minibar_play_info_status");
    }

    /**
     * Blanks the text, shows paused and disables both buttons. The hide is scheduled only while
     * the bar is attached, and after 200 ms it is applied only if nothing is playing by then.
     */
    public void resetMinibar() {
        sendMediaInfoEvent("", "", "");
        sendPlayOrPauseEvent(false);
        sendBtnEnableEvent(false, false);
        if (minibar != null && minibar.isAttachedToWindow()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        minibar.setVisibility(View.INVISIBLE);
                        ActivityUtils.setMiniBarShow(false);
                    }
                }
            }, 200L);
        }
    }


    protected void showLoadingState() {
        sendLoadingEvent(true);
    }

    /**
     * 刷新上下首按钮
     */
    private void refreshPrevNextState() {
        LogUtils.debug("MinibarJsDataProvider", "enablePrevNextButtons random mode  or sequential mode");
        PlayListIndexHelper helper = new PlayListIndexHelper();
        sendBtnEnableEvent(PlayListManager.getInstance().getCurrentIndex() >= 0, helper.hasPlayingList());
    }

    /**
     * 设置小条播放状态
     */
    protected void setMinibarInfo() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.debug("MinibarJsDataProvider", "setMinibarInfo item == null");
            return;
        }
        // Buffering counts as playing here; the default button state is sent only on this branch.
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() || FlowBizServiceProvider.getFlowPlayCtrl().isBuffering()) {
            sendPlayOrPauseEvent(true);
            sendDefaultButtonState();
        } else {
            sendPlayOrPauseEvent(false);
        }
        sendMediaAllInfo(item);
        showMinibarDelayed();

        String itemType = item.getItemType();
        // A Java switch on a String throws NullPointerException when the type is null, so every
        // current item must have a type.
        switch (itemType) {
            // Radio favourites come from FavoriteManager.isSynced for the album; without album
            // data the method returns after the text, so no favourite state and no mixed-flow
            // override is sent.
            case "radio": {
                BaseAlbumBean albumRadioBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemAuthor(), item.getItemTitle());
                if (albumRadioBean == null) {
                    LogUtils.debug("MinibarJsDataProvider", "play book albumRadioBean == null");
                    return;
                }
                boolean favored = FavoriteManager.getInstance().isSynced(albumRadioBean.getAlbumId());
                sendFavoredWithEnableEvent(true, favored, true);
                break;
            }
            // The title goes in the singer slot and the author in the title slot, and the like
            // state is looked up by container id.
            case "broadcast": {
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemTitle(), item.getItemAuthor());
                boolean isLike = LikeManager.getInstance().isLiked(item.getItemContainerId());
                sendFavoredWithEnableEvent(true, isLike, true);
                break;
            }
            // The like state comes from the item's "hot" extra through updateLikeImage, which also
            // needs album data.
            case "music": {
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemAuthor(), item.getItemTitle());
                updateLikeImage(item);
                break;
            }

            // publishTime is read as a string of seconds; a missing value throws in requireNonNull
            // and a non-numeric one throws in parseLong. The second line becomes author + " " +
            // formatted date, and the favourite button is hidden and disabled.
            case "news": {
                String publishTime = item.getExtras().getString("publishTime");
                Objects.requireNonNull(publishTime);
                String date = CommonUtils2.formatDateFromSeconds(Long.parseLong(publishTime));
                String author = item.getItemAuthor() + " " + date;
                sendMediaInfoEvent(item.getItemImageUrl(), author, item.getItemTitle());
                sendFavoredWithEnableEvent(false, false, false);
                break;
            }

            // The container title goes in the singer slot. The favourite comes from
            // FavoriteManager.getLocalState, and because sendFavoredEvent is used, likeEnable is
            // true.
            case "book": {
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemContainerTitle(), item.getItemTitle());
                BaseAlbumBean albumBookBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                if (albumBookBean == null) {
                    LogUtils.debug("MinibarJsDataProvider", "play book albumBookBean == null");
                    return;
                }
                boolean favored = FavoriteManager.getInstance().getLocalState(albumBookBean.getAlbumId());
                sendFavoredEvent(true, favored);
                break;
            }
            // Any other type shows a visible but disabled, not-liked favourite button.
            default:
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemAuthor(), item.getItemTitle());
                sendFavoredWithEnableEvent(true, false, false);
                break;
        }
        // Mixed-flow items replace what the switch sent: music uses its "hot" extra, while other
        // types get a disabled button and text resent in author/title order. This undoes the swaps
        // above; for example, a mixed-flow news item loses its date.
        if ("mixed_flow_item_type".equals(item.getMixedFlowType())) {
            if ("music".equals(item.getItemType())) {
                int hot = item.getExtras().getInt("hot");
                sendFavoredEvent(true, hot == 1);
            } else {
                sendFavoredWithEnableEvent(true, false, false);
                sendMediaInfoEvent(item.getItemImageUrl(), item.getItemAuthor(), item.getItemTitle());
            }
        }

    }

    /**
     * itemId and itemTitle come from the album manager, not from the item. elementType becomes
     * "music" for an empty or "music" type and is the type itself otherwise; for example "radio"
     * stays "radio" and "" becomes "music".
     */
    private void sendMediaAllInfo(BaseMediaBean item) {
        if (item == null) {
            LogUtils.debug("MinibarJsDataProvider", "setMediaAllInfo item == null and return");
            return;
        }
        // 发送给 hippy 的mediaAllInfo
        PlayAlbumManager albumManager = PlayAlbumManager.getInstance();
        HippyMap map = new HippyMap();
        map.pushString("videoId", item.getItemId());
        map.pushString("videoTitle", item.getItemTitle());
        map.pushString("itemId", albumManager.getAlbumId());
        map.pushString("itemTitle", albumManager.getAlbumName());
        map.pushString("pageId", "qflow_minibar");
        String type = "";
        if (!TextUtils.isEmpty(item.getItemType()) && !TextUtils.equals(item.getItemType(), "music")) {
            type = item.getItemType();
        } else {
            type = "music";
        }
        map.pushString("elementType", type);
        map.pushString("sourceInfo", item.getSourceInfo());
        sendMediaAllInfoEvent(map);
    }

    /**
     * After 300 ms the checks run in order: attached view, activity, edit mode, top page, then
     * empty list with nothing playing. Any failing check hides the bar and records it as hidden;
     * only passing all of them shows it.
     */
    protected void showMinibarDelayed() {
        if (activity == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (minibar == null || !minibar.isAttachedToWindow()) {
                    return;
                }
                // Read again because the field may have changed during the delay.
                if (activity == null) {
                    return;
                }
                if (editMode) {
                    LogUtils.debug("MinibarJsDataProvider", "page is editMode -- minibar invisible");
                    minibar.setVisibility(View.INVISIBLE);
                    ActivityUtils.setMiniBarShow(false);
                    return;
                }
                if (isPageWithoutMinibar()) {
                    LogUtils.debug("MinibarJsDataProvider", "showMinibar--top is page without minibar");
                    minibar.setVisibility(View.INVISIBLE);
                    ActivityUtils.setMiniBarShow(false);
                    return;
                }
                // A non-empty list or active playback is enough to keep the bar shown.
                if (PlayListManager.getInstance().getPlayList().isEmpty() && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    minibar.setVisibility(View.INVISIBLE);
                    ActivityUtils.setMiniBarShow(false);
                    LogUtils.debug("MinibarJsDataProvider", "showMinibar--list is empty AND nothing is playing");
                    return;
                }
                LogUtils.debug("MinibarJsDataProvider", "showMinibar--will show minibar");
                minibar.setVisibility(View.VISIBLE);
                ActivityUtils.setMiniBarShow(true);
            }
        }, 300L);
    }


    /**
     * 更新喜欢状态图标
     */
    public void updateLikeImage(BaseMediaBean item) {
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (item == null || albumBean == null) {
            LogUtils.warn("MinibarJsDataProvider", "updateLikeImage no current media, item = " + item + ", albumBean = " + albumBean);
            return;
        }
        boolean isRadioLike = FavoriteManager.getInstance().isSynced(albumBean.getAlbumId());
        boolean isBookLike = FavoriteManager.getInstance().getLocalState(albumBean.getAlbumId());
        switch (item.getItemType()) {
            case "music": {
                // A music item counts as liked only when its "hot" extra equals 1.
                boolean isHotList = item.getExtras().getInt("hot") == 1;
                sendFavoredEvent(true, isHotList);
                break;
            }
            case "radio": {
                sendFavoredEvent(true, isRadioLike);
                break;
            }
            case "book": {
                sendFavoredEvent(true, isBookLike);
                break;
            }
        }
    }


    /**
     * The ids are joined as ",id1,id2,". The current item counts as affected when its id is one
     * of them.
     */
    public void updateLikeStateForIds(boolean isFavor, List<FlowContentID> contentIDs) {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.warn("MinibarJsDataProvider", "updateLikeImage no current media");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (FlowContentID contentID : contentIDs) {
            stringBuilder.append(",").append(contentID.getId());
        }

        // An empty id list leaves the builder empty and ends the method here, before the trailing
        // comma is added.
        if (TextUtils.isEmpty(stringBuilder)) {
            return;
        }
        // Example: ids "a" and "b" give ",a,b,", and a current item id "b" matches ",b,"; id "ab"
        // would not match, which is why the commas are there.
        if (stringBuilder.append(",").toString().contains("," + item.getItemId() + ",")) {
            sendFavoredEvent(true, isFavor);
        }
    }


    /**
     * EventBus picks the handler by event class, so String events arrive here and not in the
     * BooleanHolder or HippyUserEvent overloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        if (event == null) {
            return;
        }
        switch (event) {
            // Hides only an attached bar; it does not change editMode, so a later show can bring
            // the bar back.
            case "close_mini_bar":
                if (minibar != null && minibar.isAttachedToWindow()) {
                    minibar.setVisibility(View.INVISIBLE);
                    ActivityUtils.setMiniBarShow(false);
                }
                break;
            case "open_mini_bar":
                showMinibarDelayed();
                break;
            case "hide_loading":
                hideLoadingState();
                break;
            case "show_loading":
                showLoadingState();
                break;
            // Opens the player only when the top page allows the bar and no dialog is shown;
            // pageFragment must be set for this path.
            case "vision_mini_bar":
                if (isPageWithoutMinibar()) {
                    LogUtils.debug("MinibarJsDataProvider", "minibar vision isPageWithoutMinibar");
                    return;
                }
                if (ActivityUtils.isDialogShown()) {
                    LogUtils.debug("MinibarJsDataProvider", "minibar vision hasModalView");
                    return;
                }
                LogUtils.debug("MinibarJsDataProvider", "minibar vision clicked");
                PlayerHippyFragment.launchPlayerWithFlag(pageFragment.getActivity(), 3);
                EventProxy.userActionWithStatus("minibar_clk", "minibar_clk", "", "100228", "", "", "");
                break;
            // After this, onUserEvent(HippyUserEvent) ignores every script event for as long as
            // clickEnabled stays false.
            case "not_enable_click_minibar":
                clickEnabled = false;
                break;
        }
    }

    /**
     * Broadcast media with a helper advances through the helper; everything else uses the play
     * control. Either way the bar then shows paused plus loading until a later event clears the
     * loading.
     */
    private void handleNextClick() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item != null && "broadcast".equals(item.getItemType()) && broadcastChannel != null) {
            //待数据加载完，再去播放。
            broadcastNextRequested = true;
            broadcastChannel.playNext();
        } else {
            FlowBizServiceProvider.getFlowPlayCtrl().next();
        }
        // ui一定要更新成loading
        sendPlayOrPauseEvent(false);
        sendLoadingEvent(true);

        EventProxy.userActionWithStatus("minibar_nextbtn", "minibar_nextbtn", item != null ? item.getItemId() : "",
                "100227", "", item != null ? item.getItemTitle() : "", "");
    }

    /**
     * Acts only while playing, so a tap that arrives after playback has already stopped does
     * nothing and reports nothing.
     */
    private void handlePauseClick() {
        LogUtils.debug("MinibarJsDataProvider", "pauseClick");
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().pause();
            BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
            EventProxy.userActionWithStatus("minibar_pause", "minibar_pause", item != null ? item.getItemId() : "",
                    "100225", "", item != null ? item.getItemTitle() : "", "");
        }
    }

    private void handlePlayClick() {
        LogUtils.debug("MinibarJsDataProvider", "playClick");
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
            BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
            EventProxy.userActionWithStatus("minibar_play", "minibar_play", item != null ? item.getItemId() : "",
                    "100224", "", item != null ? item.getItemTitle() : "", "");
        }
    }

    /**
     * Needs both current media and album data, even for music and broadcast. Music is matched by
     * its type string first, then radio, book and broadcast by class; any other item does nothing.
     * The current flag decides between remove and add.
     */
    private void handleLikeClick() {
        BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
        if (item == null) {
            LogUtils.warn("MinibarJsDataProvider", "changeLike item is null");
            return;
        }

        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumBean == null) {
            return;
        }
        boolean isRadioLike = FavoriteManager.getInstance().isSynced(albumBean.getAlbumId());
        boolean isBookLike = FavoriteManager.getInstance().getLocalState(albumBean.getAlbumId());
        boolean isBroadcastLike = LikeManager.getInstance().isLiked(item.getItemContainerId());
        // A music item counts as liked when its "hot" extra equals 1, the same rule
        // updateLikeImage uses.
        if (item.getItemType().equals("music")) {
            FlowContentID addID = new FlowContentID(item.getItemId(), item.getSourceInfo());
            boolean isHot = item.getExtras().getInt("hot") == 1;
            if (isHot) {
                removeFavoriteMusic(addID);
            } else {
                addFavoriteMusic(addID);
            }
        } else if (item instanceof RadioMediaBean) {
            // Radio favourites use the album id and source; the new entry takes its title from the
            // album, its cover from the item, and an empty author.
            FlowContentID addID = new FlowContentID(albumBean.getAlbumId(), albumBean.getSourceInfo());
            if (isRadioLike) {
                removeFavoritePodcast(addID);
            } else {
                FlowPodcastAlbumInfo broadcast = new FlowPodcastAlbumInfo();
                broadcast.id = addID;
                broadcast.title = albumBean.getAlbumName();
                broadcast.author = "";
                broadcast.cover = item.getItemImageUrl();
                addFavoritePodcast(broadcast);
            }
        } else if (item instanceof BaseBookItemBean) {
            FlowContentID addID = new FlowContentID(albumBean.getAlbumId(), albumBean.getSourceInfo());
            if (isBookLike) {
                removeFavoriteBook(addID);
            } else {
                addFavoriteBook(addID);
            }
        } else if (item instanceof BroadcastMediaBean) {
            // Broadcast favourites use the container id with the item's source info.
            FlowContentID addID = new FlowContentID(item.getItemContainerId(), item.getSourceInfo());
            if (isBroadcastLike) {
                removeFavoriteBroadcast(addID);
            } else {
                FlowBroadcastAlbumInfo broadcast = new FlowBroadcastAlbumInfo();
                broadcast.id = addID;
                broadcast.title = item.getItemContainerTitle();
                broadcast.cover = item.getItemImageUrl();
                addFavoriteBroadcast(broadcast);
            }
        }
    }


    /**
     * Events for other pages, and all events while clickEnabled is false, stop before the base
     * handler runs; accepted events go to the base class first and then to the switch.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent event) {
        if (isEventNotForThisPage(event)) {
            return;
        }
        if (!clickEnabled) {
            LogUtils.debug("MinibarJsDataProvider", "minibar is doing clean cache, so now can not click");
            return;
        }
        super.onUserEvent(event);
        switch (event.type) {
            // 播放/暂停
            case 51: {
                LogUtils.debug("MinibarJsDataProvider", "mPlayImage onClick()");
                BaseMediaBean item = PlayListManager.getInstance().getCurrentMedia();
                if (item != null && item.getItemType().equals("book")) {
                    // 有声书一秒内忽略重复点击
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastClickTime < 1000) {
                        LogUtils.debug("MinibarJsDataProvider", "mPlayImage onClick gap < 1000, return");
                        return;
                    }
                    lastClickTime = now;
                }
                // Only the play path is recorded with PlayCostDaemon; pause is not.
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    PlayCostDaemon.recordEventWithMessage(51, "", "play");
                    handlePlayClick();
                } else {
                    handlePauseClick();
                }
                break;
            }
            // 下一首
            case 52: {
                LogUtils.debug("MinibarJsDataProvider", "mNextImage onClick");
                // Recorded with the same event code as play but with the message "next".
                PlayCostDaemon.recordEventWithMessage(51, "", "next");
                handleNextClick();
                break;
            }
            // 喜欢
            case 53: {
                LogUtils.debug("MinibarJsDataProvider", "like button clicked");
                handleLikeClick();
                break;
            }
            // 点击小条
            case 54: {
                LogUtils.debug("MinibarJsDataProvider", "minibar clicked");
                PlayerHippyFragment.launchPlayerWithFlag(pageFragment.getActivity(), 3);
                EventProxy.userActionWithStatus("minibar_clk", "minibar_clk", "", "100228", "", "", "");
                // This String event also reaches this object's onUserEvent(String), where no case
                // matches, so it has no effect there.
                EventBus.getDefault().post("event_click_minibar");
                break;
            }
            // 尺寸与拖动设置
            case 55:
                // Width and height are scaled by the pixel scale and rounded; for example 320 ×
                // 1.5 gives 480. A zero in either keeps the current size. canMove only ever
                // disables dragging: true or a missing key leaves drag as it is.
                if (event.params != null) {
                    float scale = ScreenAdapter2.getInstance().getPixelScale();
                    int width = Math.round(event.params.getInt("width") * scale);
                    int height = Math.round(event.params.getInt("height") * scale);
                    if (height != 0 && width != 0) {
                        minibar.setSizeInDp(width, height);
                    }

                    boolean canMove = true;
                    if (event.params.containsKey("canMove")) {
                        canMove = event.params.getBoolean("canMove");
                        if (canMove == false) {
                            minibar.disableDrag();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Success updates the bar only while pageFragment is added. On error, if handleBizError
     * returns true, a retry of this same call is handed to notifyBizError, and the failure toast
     * is still shown while the fragment is added.
     */
    public void addFavoriteBook(FlowContentID id) {
        FlowLike.addFavoriteBook(id).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.book_favor_toast);
                    sendFavoredEvent(true, true);
                }

            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        addFavoriteBook(id);
                        return null;
                    });
                }
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.book_favor_fail_toast);
                }
            }
        });
    }

    /**
     * Follows the book pattern; the only difference is that error code 13002 suppresses the
     * failure toast.
     */
    public void addFavoriteBroadcast(FlowBroadcastAlbumInfo info) {
        FlowLike.addFavoriteBroadcast(info).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                    sendFavoredEvent(true, true);
                }
            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        addFavoriteBroadcast(info);
                        return null;
                    });
                }
                if (pageFragment.isAdded() && e.getErrorCode() != 13002) {
                    ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                }
            }
        });

    }

    /**
     * A non-empty CurrentValueStore value selects the add-with-id call, using that value and
     * SourceInfoStorage's source info as the target; otherwise the plain add is used. On success,
     * updateLikeStateForIds updates the bar only if this id is still the current item, and the
     * toast is shown without a fragment check.
     */
    public void addFavoriteMusic(FlowContentID musicID) {
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId id = new FlowDissId();
            id.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());

            FlowLike.addFavoriteMusicWithId(id, musicID).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase flowContentResponseBase) {

                    List<FlowContentID> ids = new ArrayList<>();
                    ids.add(musicID);
                    updateLikeStateForIds(true, ids);
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            addFavoriteMusic(musicID);
                            return null;
                        });
                    }
                    LogUtils.error("MinibarJsDataProvider", "collection is error, code: " + e.getErrorCode());
                    // Only the add-with-id path passes error code 13005 to ErrorCenter.
                    if (e.getErrorCode() == 13005) {
                        ErrorCenter.getInstance().handleFavoriteError();
                    }
                }
            });
        } else {
            FlowLike.addFavoriteMusic(musicID).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                    List<FlowContentID> ids = new ArrayList<>();
                    ids.add(musicID);
                    updateLikeStateForIds(true, ids);
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            addFavoriteMusic(musicID);
                            return null;
                        });
                    }
                    LogUtils.error("MinibarJsDataProvider", "collection is error, code: " + e.getErrorCode());
                }
            });
        }
    }

    /**
     * Same shape as addFavoriteBook, with the radio toast strings.
     */
    public void addFavoritePodcast(FlowPodcastAlbumInfo albumInfo) {
        FlowLike.addFavoritePodcast(albumInfo).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.radio_favor_toast);
                    sendFavoredEvent(true, true);
                }
            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        addFavoritePodcast(albumInfo);
                        return null;
                    });
                }
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.radio_favor_fail_toast);
                }
            }
        });
    }


    /**
     * Uses the same endpoint choice as addFavoriteMusic. On success it sends not-liked directly,
     * without checking that the removed id is still the current item.
     */
    public void removeFavoriteMusic(FlowContentID id) {
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId dissId = new FlowDissId();
            dissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());
            List<FlowContentID> contentIDList = new ArrayList<>();
            contentIDList.add(id);
            FlowLike.removeFavoriteMusicWithId(dissId, contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                    sendFavoredEvent(true, false);
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            removeFavoriteMusic(id);
                            return null;
                        });
                    }
                    LogUtils.error("MinibarJsDataProvider", "collection is error, code: " + e.getErrorCode());
                    if (e.getErrorCode() == 13005) {
                        ErrorCenter.getInstance().handleFavoriteError();
                    }
                }
            });
        } else {
            List<FlowContentID> contentIDList = new ArrayList<>();
            contentIDList.add(id);
            FlowLike.removeFavoriteMusicByIds(contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                    sendFavoredEvent(true, false);
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            removeFavoriteMusic(id);
                            return null;
                        });
                    }
                    LogUtils.error("MinibarJsDataProvider", "collection is error, code: " + e.getErrorCode());
                }
            });
        }
    }

    /**
     * Wraps the single id in a list for the batch remove call; success and failure feedback appear
     * only while pageFragment is added.
     */
    public void removeFavoriteBook(FlowContentID bookID) {
        List<FlowContentID> contentIDList = new ArrayList<>();
        contentIDList.add(bookID);
        FlowLike.removeFavoriteBookByIds(contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {

            @Override
            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.book_unfavor_toast);
                    sendFavoredEvent(true, false);
                }
            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        removeFavoriteBook(bookID);
                        return null;
                    });
                }
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.book_unfavor_fail_toast);
                }
            }
        });
    }

    /**
     * Same pattern as removeFavoriteBook, with the detail-page toast strings.
     */
    public void removeFavoriteBroadcast(FlowContentID broadcastID) {
        List<FlowContentID> contentIDList = new ArrayList<>();
        contentIDList.add(broadcastID);
        FlowLike.removeFavoriteBroadcastByIds(contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {
            @Override
            public void onSuccess(FlowContentResponseBase response) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                    sendFavoredEvent(true, false);
                }
            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        removeFavoriteBroadcast(broadcastID);
                        return null;
                    });
                }
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
                }
            }
        });
    }


    /**
     * Same pattern as removeFavoriteBook, with the radio toast strings; the parameter is the
     * album's content id.
     */
    public void removeFavoritePodcast(FlowContentID albumDetailBean) {
        List<FlowContentID> contentIDList = new ArrayList<>();
        contentIDList.add(albumDetailBean);
        FlowLike.removeFavoritePodcastByIds(contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {

            @Override
            public void onSuccess(FlowContentResponseBase flowContentResponseBase) {
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.radio_unfavor_toast);
                    sendFavoredEvent(true, false);
                }
            }

            @Override
            public void onError(FlowBizErrorException e) {
                if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    BizErrorHandler.notifyBizError(e, () -> {
                        removeFavoritePodcast(albumDetailBean);
                        return null;
                    });
                }
                if (pageFragment.isAdded()) {
                    ToastUtils2.showToastRes(R.string.radio_unfavor_fail_toast);
                }
            }
        });
    }

}
