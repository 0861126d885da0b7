/*
 * Hosts the Hippy-rendered player page and keeps its JS data provider in line with the kind of
 * album being played. onCreateView picks a provider from the player type and attaches it to the
 * engine. onPageReady adds the rendered view and starts observing the album LiveData, and
 * switchAlbumProvider replaces the provider when the album's player type changes. The static
 * currentPlayerType is shared by every instance and decides whether onResume and onWillShow show
 * the controls. A playlist listener, an EventBus subscription and a retried close_mini_bar post
 * are set up in onCreate and torn down in onDestroy.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.hippyproviders.PodcastPlayerProvider;
import com.tencent.wecarflow.ui.hippyproviders.QQMusicPlayerJsDataProvider;
import com.tencent.wecarflow.ui.hippyproviders.BroadcastPlayerProvider;
import com.tencent.wecarflow.ui.hippyproviders.NewsJsDataProvider;
import com.tencent.wecarflow.ui.hippyproviders.SceneRadioPlayerJsDataProvider;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.GlobalFlag;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放器同时只能存在一个，在JS端通过即时变化组建内容
 */
public class PlayerHippyFragment extends HippyContainerFragment<HippyPageCallback> {

    /**
     * Set true in onWillHide and false in onWillShow.
     */
    protected boolean isPaused = false;

    /**
     * The album the current provider was chosen for, first taken in onCreate; switchAlbumProvider
     * compares its player type with each new album.
     */
    protected BaseAlbumBean album;
    /**
     * Static, so every instance reads and writes the same value; it is empty until onCreateView
     * assigns it.
     */
    private static String currentPlayerType = "";
    /**
     * Set only by the playlist listener and read in onResume, which then closes every player
     * fragment.
     */
    private boolean needsRefresh = false;
    /**
     * Read once when the fragment is built; it selects the engine key in getEngineKey.
     */
    private final boolean isPlayerCacheForbidden  = MusicConfigManager.getInstance().getMusicStatusConfigBean().isForbiddenPlayerCache();
    /**
     * Set first in onDestroy so that an onPageReady arriving after destruction does nothing.
     */
    private boolean isDestroyed = false;

    //hide mini bar exceptions
    protected final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * onCreate posts the runnable once, and each run reposts while the count is below 5, so
     * close_mini_bar is posted up to six times, one second apart.
     */
    protected int hideRetryCount = 0;
    /**
     * Set by cancelHideMiniBar and never cleared, so a run that happens after cancelling posts
     * nothing and starts no new chain.
     */
    protected boolean isHideMiniBarCancelled = false;
    protected final Runnable hideMiniBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isHideMiniBarCancelled) {
                LogUtils.info("PlayerHippyFragment", "playerhippyfragment hide minibar handler has been removed");
                return;
            }
            LogUtils.info("PlayerHippyFragment", "playerhippyfragment hide minibar for some times");
            EventBus.getDefault().post("close_mini_bar");
            // The repost comes before the increment: counts 0 through 4 each repost, giving five
            // reposts after the first run.
            if (hideRetryCount < 5) {
                postHideMiniBar();
                hideRetryCount++;
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy; only onListChanged acts.
     */
    private PlayListManager.PlayIndexListener playlistListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String playId, int index) {
            //do nothing
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> albumList) {
            // Scene albums are exempt, so a scene player stays open even when the list is empty.
            if ((PlayListManager.getInstance().getPlayList().isEmpty() && !PlayAlbumManager.getInstance().isSceneAlbum())) {
                //播放列表为空时，需要在onResume中将页面close掉
                needsRefresh = true;
            }
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> addList, int index) {
            //do nothing
        }

        @Override
        public void onInfoReloaded(boolean hasChanged) {
            //do nothing
        }

        @Override
        public void uploadProgress(BaseMediaBean source, long time) {
            //do nothing
        }
    };

    /**
     * Returns "" when there are no arguments, no value, or an empty value, so callers never get
     * null; the next four getters follow the same rule for their keys.
     */
    private String getExtraAction() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String extraAction = bundle.getString("extraAction");
        if (TextUtils.isEmpty(extraAction)) {
            return "";
        }
        return extraAction;
    }


    private String getImage() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String image = bundle.getString("image");
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        return image;
    }

    private String getModuleType() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String moduleType = bundle.getString("moduleType");
        if (TextUtils.isEmpty(moduleType)) {
            return "";
        }
        return moduleType;
    }

    private String getModuleSubType() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String moduleSubType = bundle.getString("moduleSubType");
        if (TextUtils.isEmpty(moduleSubType)) {
            return "";
        }
        return moduleSubType;
    }

    private String getProvinceInfo() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }
        String provinceInfo = bundle.getString("provinceInfo");
        if (TextUtils.isEmpty(provinceInfo)) {
            return "";
        }
        return provinceInfo;
    }


    /**
     * The argument type is used unless the current album has a non-empty type that differs, in
     * which case the album wins. Example: argument ALBUM_PLAYER_TYPE_MUSIC with album type
     * ALBUM_PLAYER_TYPE_NEWS returns NEWS. A missing argument returns "" even when an album
     * exists.
     */
    private String getPlayerType() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "";
        }

        String playerType = bundle.getString("playerType");
        if (TextUtils.isEmpty(playerType)) {
            return "";
        }

        String albumPlayerType = "";
        // With no album, the LiveData value is null; the resulting exception is caught and logged,
        // and albumPlayerType stays "".
        try {
            albumPlayerType = PlayAlbumManager.getInstance().getAlbumLiveData().getValue().getAlbumPlayerType();
        } catch (Throwable t) {
            LogUtils.error("PlayerHippyFragment", t.getMessage());
        }
        if (!TextUtils.isEmpty(albumPlayerType) && !albumPlayerType.equals(playerType)) {
            LogUtils.info("PlayerHippyFragment", "playerType NOT equals albumPlayerType will return albumPlayerType: " + playerType + " and " + albumPlayerType);
            return albumPlayerType;
        }
        return playerType;
    }

    /**
     * Undoes applyImmersiveMode: it unlocks the theme setter before reapplying the normal status
     * bar, and only when immersive mode is configured.
     */
    private void restoreSystemUi() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.setLocked(false);
            ActivityThemeSetter.applyStatusBar(getActivity());
        }
    }

    /**
     * Called from onCreate before super.onCreate, so the map is set as init params first. The
     * player-specific keys are pushed only when a player type exists, while the lyric colours and
     * the service info are always added.
     */
    private void initHippyParams() {
        String playerType = getPlayerType();
        String extraAction = getExtraAction();
        String image = getImage();
        Boolean hasSingForPlayer = MusicConfigManager.getInstance().getUiConfigBean().isShowKSongBtn();
        String tone = FlowBizServiceProvider.getFlowPlayCtrl().getTone();
        LogUtils.info("PlayerHippyFragment", "flag=" + hasSingForPlayer);
        HippyMap initParams = new HippyMap();
        if (!TextUtils.isEmpty(playerType)) {
            initParams.pushString("playerType", playerType);
            initParams.pushString("extraAction", extraAction);
            initParams.pushBoolean("isShowKSongBtn", hasSingForPlayer);
            initParams.pushString("image", image);
            initParams.pushString("tone", tone);
        }

        String musicLyricCurrentLineColor = MusicConfigManager.getInstance().getUiConfigBean().getMusicPlayerLyricCurrentLineColor();
        String sceneRadioLyricCurrentLineColor = MusicConfigManager.getInstance().getUiConfigBean().getSceneRadioPlayerLyricCurrentLineColor();

        initParams.pushString("musicPlayerLyricCurrentLineColor", musicLyricCurrentLineColor);
        initParams.pushString("sceneRadioPlayerLyricCurrentLineColor", sceneRadioLyricCurrentLineColor);

        ScreenUtils2.putServiceInfo(initParams);

        if (initParams.size() > 0) {
            setInitParams(initParams);
        }
    }


    /**
     * getType returns the first constructor argument and getValue the second. The int constructor
     * leaves value null, and the string constructor leaves quality at 0.
     */
    public static class PageEvent {
        private String type;
        private String value;
        private int quality;

        public PageEvent(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public PageEvent(String type, int quality) {
            this.type = type;
            this.quality = quality;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return this.type;
        }

        public int getQuality() {
            return quality;
        }
    }


    /**
     * Returns true only when an album was already held and its player type differs from the new
     * one. In that case the old provider is destroyed, JS gets a playerType event, and a new
     * provider is built and started. Otherwise only the album is recorded, so the first album
     * never causes a switch.
     */
    private boolean switchAlbumProvider(BaseAlbumBean baseAlbum){

        if (baseAlbum == null) {
            return false;
        }
        String newType = baseAlbum.getAlbumPlayerType();
        if(album != null && !album.getAlbumPlayerType().equals(newType)){
            LogUtils.info("PlayerHippyFragment", "player album changed, will reset hippyview: current-" + album.getAlbumPlayerType() + "  new-" + newType);

            // 解绑旧provider
            pageListener.onDestroy();

            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("type", newType);
            sendMapEvent(hippyMap, "playerType");

            // 重新挂接新provider
            switch (newType) {
                // MUSIC and MIXED share one provider class, and so do RADIO and BOOK; those
                // providers receive the type string.
                case "ALBUM_PLAYER_TYPE_MUSIC" :
                case "ALBUM_PLAYER_TYPE_MIXED" :
                    pageListener = new QQMusicPlayerJsDataProvider(this, newType);
                    break;
                case "ALBUM_PLAYER_TYPE_SCENE" :
                    pageListener = new SceneRadioPlayerJsDataProvider(this);
                    break;
                case "ALBUM_PLAYER_TYPE_NEWS" :
                    pageListener = new NewsJsDataProvider(this);
                    break;
                case "ALBUM_PLAYER_TYPE_RADIO" :
                case "ALBUM_PLAYER_TYPE_BOOK" :
                    pageListener = new PodcastPlayerProvider(this, newType);
                    break;
                case "ALBUM_PLAYER_TYPE_BROADCAST" :
                    pageListener = new BroadcastPlayerProvider(this, newType);
                    break;
                default:
                    break;
            }

            // The new provider is attached to the engine before onCreate, in the same order as
            // onCreateView, and then gets onHide and onResume.
            pageListener.onEngineAttached(engine);
            pageListener.onCreate();
            pageListener.onHide();
            pageListener.onResume();


            // Updating the shared type makes onResume and onWillShow decide control visibility
            // from the new player.
            currentPlayerType = newType;
            album = baseAlbum;
            return true;
        }
        album = baseAlbum;
        return false;
    }

    public static void launchPlayer(Context context) {
        BasePlayerFragment.startPlayerPage(context);
    }

    /**
     * Passes null and "" for the other two launch arguments.
     */
    public static void launchPlayerWithFlag(Context context, int flag) {
        BasePlayerFragment.startPlayerPageInternal(context, null, flag, "");
    }


    /**
     * Runs once the Hippy page is ready. It adds rootView and hides the provider, then starts
     * observing albums with the view lifecycle owner, so observation ends with the view.
     */
    @Override
    protected void onPageReady() {
        if (isDestroyed) {
            LogUtils.error("PlayerHippyFragment", "already destroyed, do nothing");
            return;
        }
        LogUtils.info("PlayerHippyFragment", "onCreate -- onHippyViewReady cost: " + (SystemClock.elapsedRealtime() - createTime));
        if (hippyContainer != null) {
            hippyContainer.addView(rootView);
            pageListener.onHide();
        }

        preCacheEngine();

        // LiveData delivers its current value to a new active observer; because album was captured
        // in onCreate, that first delivery switches providers only if the type changed in between.
        PlayAlbumManager.getInstance().getAlbumLiveData().observe(getViewLifecycleOwner(), new Observer<BaseAlbumBean>() {
            @Override
            public void onChanged(@Nullable BaseAlbumBean baseAlbum) {
                if (baseAlbum == null) {
                    return;
                }
                switchAlbumProvider(baseAlbum);
            }
        });

    }

    @Override
    protected void onLoadError(String reason) {

    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    /**
     * Set in onCreate and used only to log how long the page took to become ready.
     */
    long createTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info("PlayerHippyFragment", "onCreate");
        createTime = SystemClock.elapsedRealtime();
        initHippyParams();
        super.onCreate(savedInstanceState);

        // Takes an album snapshot before any observer exists; see onPageReady for why.
        album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        postHideMiniBar();
        PlayListManager.getInstance().addIndexListener(playlistListener);
        EventBus.getDefault().register(this);
    }

    /**
     * Posts to the main looper with a 1000 ms delay.
     */
    protected void postHideMiniBar() {
        mainHandler2.postDelayed(hideMiniBarRunnable, 1000L);
    }

    /**
     * Locks the theme setter after applying the night status bar; restoreSystemUi unlocks it.
     */
    public void applyImmersiveMode() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.applyNightStatusBar(getActivity());
            ActivityThemeSetter.setLocked(true);
        }
    }

    /**
     * Assigned in onCreateView; onPageReady adds the rendered root view into it when it is
     * non-null.
     */
    ViewGroup hippyContainer;

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbase, container, false);
        view.setBackgroundColor(Color.TRANSPARENT);

        hippyContainer = view.findViewById(R.id.base_hippy_container);
        hippyContainer.setBackgroundColor(Color.TRANSPARENT);
        // A playerBackground argument replaces the transparent background only when it differs
        // from transparent.
        if (getArguments() != null && getArguments().getInt("playerBackground", Color.TRANSPARENT) != Color.TRANSPARENT) {
            hippyContainer.setBackgroundColor(getArguments().getInt("playerBackground", Color.TRANSPARENT));
        }

        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);

        // Sets the shared type from the arguments, or from the album type when they differ. A
        // missing or unknown type reaches the default branch and throws, so a valid playerType
        // argument is required.
        currentPlayerType = getPlayerType();
        switch (currentPlayerType) {
            //按播放器类型创建对应的provider
            case "ALBUM_PLAYER_TYPE_MIXED":
            case "ALBUM_PLAYER_TYPE_MUSIC":
                pageListener = new QQMusicPlayerJsDataProvider(this, currentPlayerType);
                break;
            case "ALBUM_PLAYER_TYPE_SCENE":
                // The scene player sets a fixed opaque colour on both views, replacing any
                // playerBackground.
                view.setBackgroundColor(0xff1c1b41);
                hippyContainer.setBackgroundColor(0xff1c1b41);
                pageListener = new SceneRadioPlayerJsDataProvider(this);
                break;
            case "ALBUM_PLAYER_TYPE_NEWS":
                pageListener = new NewsJsDataProvider(this);
                break;
            case "ALBUM_PLAYER_TYPE_RADIO":
            case "ALBUM_PLAYER_TYPE_BOOK":
                pageListener = new PodcastPlayerProvider(this, currentPlayerType);
                break;
            case "ALBUM_PLAYER_TYPE_BROADCAST":
                // When moduleType is given, the broadcast provider is built from the module values
                // and the province info parsed from JSON; otherwise it is built from the type
                // alone.
                String moduleType = getModuleType();
                String moduleSubType = getModuleSubType();
                String provinceInfoJson = getProvinceInfo();
                ProvinceInfo provinceInfo = GsonUtils.convert2Object(provinceInfoJson, ProvinceInfo.class);
                if (!TextUtils.isEmpty(moduleType)) {
                    pageListener = new BroadcastPlayerProvider(this, moduleType, moduleSubType, provinceInfo);
                } else {
                    pageListener = new BroadcastPlayerProvider(this, currentPlayerType);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown provider type:" + currentPlayerType);
        }

        applyImmersiveMode();

        // The provider is attached to the engine before its onCreate, the same order
        // switchAlbumProvider uses.
        pageListener.onEngineAttached(engine);
        pageListener.onCreate();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Unless the config forbids player caching, every instance returns the same fixed key instead
     * of the base class key.
     */
    @Override
    public String getEngineKey() {
        if(isPlayerCacheForbidden)
            return super.getEngineKey();
        else
            return "PlayerCachedTag";
    }

    /**
     * Marks the fragment destroyed first, then undoes what onCreate and applyImmersiveMode set up,
     * all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        cancelHideMiniBar();
        EventBus.getDefault().unregister(this);
        restoreSystemUi();
        PlayListManager.getInstance().removeIndexListener(playlistListener);
        pageListener.onDestroy();
        super.onDestroy();
    }


    /**
     * Delivered on the main thread. extraAction uses only getValue and is forwarded to JS as a
     * page action event; qualityAction uses only getQuality.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        LogUtils.info("PlayerHippyFragment", "onPageEvent: " + event.getType() + " " + event.getValue());
        if(TextUtils.equals(event.getType(), "extraAction")) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushString("extraAction", event.getValue());
            sendMapEvent(hippyMap, "hippy_event_player_page_action");
        }

        if(TextUtils.equals(event.getType(), "qualityAction")) {
            ((JsBaseProviderImpl)pageListener).sendQualityLevelAction(event.getQuality());
        }
    }

    /**
     * Releases the provider and clears all four page-visibility flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        pageListener.onRelease();
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setControlShow(false);
        ActivityUtils.setLyricViewShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    /**
     * The provider is resumed before the check. When the playlist emptied, every player fragment
     * is removed and the visibility flags are left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageListener.onResume();
        if (needsRefresh) {
            removePlayerFragments();
            return;
        }
        // The flags are set only when a player fragment is on top of the main activity; controls
        // show only for the scene type.
        Fragment fragment = FragmentUtils.getTopFragment((FragmentActivity) ActivityUtils.getMainActivity());
        if (fragment instanceof PlayerHippyFragment) {
            ActivityUtils.setPlayerShow(true);
            ActivityUtils.setControlShow("ALBUM_PLAYER_TYPE_SCENE".equals(currentPlayerType));
        }
    }

    /**
     * Clears the player and control flags. The immersive status bar is kept when the page stack's
     * current tag contains qflow_page_vip_pay and restored otherwise.
     */
    @Override
    public void onWillHide() {
        super.onWillHide();
        isPaused = true;
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setControlShow(false);

        String topStackTag = RouterPageStackHelper.getCurrentPageTag();
        boolean isToVipPayPage = false;
        if (!TextUtils.isEmpty(topStackTag) && topStackTag.contains("qflow_page_vip_pay")) {
            isToVipPayPage = true;
        }
        if (!isToVipPayPage) {
            restoreSystemUi();
        }
    }

    /**
     * Each show reapplies immersive mode, records qflow_page_201 as the current page, posts a
     * page_visit event, and sets the visibility flags the same way as onResume.
     */
    @Override
    public void onWillShow() {
        super.onWillShow();
        isPaused = false;
        applyImmersiveMode();

        CommonReportParams.setCurPage("qflow_page_201");
        HashMap<String, String> dtReportMap = new HashMap<>();
        dtReportMap.put("page_id", "qflow_page_201");
        dtReportMap.put("action_id", "900102");
        dtReportMap.put("action_name", "page_visit");
        EventProxy.postEvent("page_visit", dtReportMap);

        ActivityUtils.setPlayerShow(true);
        ActivityUtils.setControlShow("ALBUM_PLAYER_TYPE_SCENE".equals(currentPlayerType));
    }

    /**
     * Removes every PlayerHippyFragment in the activity, including this one, each in its own
     * transaction. commitAllowingStateLoss lets this run after the state is saved, and any
     * exception, such as from a detached fragment whose getActivity is null, is logged.
     */
    void removePlayerFragments() {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PlayerHippyFragment) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } catch (Throwable t) {
            LogUtils.error("PlayerHippyFragment", t.getMessage());
        }
    }

    /**
     * Clears every callback and message on mainHandler2; in this class that handler only carries
     * the mini bar runnable.
     */
    public void cancelHideMiniBar() {
        isHideMiniBarCancelled = true;
        mainHandler2.removeCallbacksAndMessages(null);
    }

    @Override
    protected String getModuleName() {
        return "player";
    }

    @Override
    protected String getBundleName() {
        return "player.android.js";
    }

    @Override
    protected String getDefaultBundlePath() {
        // The local bundle path is used only when GlobalFlag is set; otherwise it is "".
        if (GlobalFlag.getFlag()) {
            return ENGINE_TAG + "player/player.android.js";
        }
        return "";
    }
}
