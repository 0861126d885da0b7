/*
 * Hosts the app's main screen. It adjusts window size, density and immersive styling, then adds or
 * restores the finder fragment as the base page and pushes sub-pages onto a FragmentHelper stack.
 * Router events, EventBus string commands, atomic events and launch intents all end up on that
 * stack through dealIntent or onRouterEvent. Most setup waits for the required permissions and
 * runs through initAfterPermission, which runs only once. Login, bind and player requests that
 * arrive while paused are kept in pending fields and replayed in onResume, and onDestroy undoes
 * the registrations made in onCreate, onResume and initAfterPermission.
 */
package com.tencent.wecarflow;

import android.car.Car;
import android.car.drivingstate.CarUxRestrictions;
import android.car.drivingstate.CarUxRestrictionsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.interfaces.IGetSkinMode;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IDeleteAccountApi;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecar.base.BaseFragmentActivity;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BaseCarAccountManager;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.accountdialog.TaesAccountDialogHelper;
import com.tencent.wecarflow.atomicability.AtomicEvent;
import com.tencent.wecarflow.atomicability.FlowAtomicAbilityHolder;
import com.tencent.wecarflow.atomicability.FlowAtomicAbility.RunStateListener;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.content.FlowContentService;
import com.tencent.wecarflow.eventbus.PermissionResultEvent;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.HippyBundles;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.broadcasttab.FlowBroadcastMainPageFragment;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabFragment;
import com.tencent.wecarflow.newui.mainpage.FlowMainPageTabFragment;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.newui.personcenter.ItemInfo;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageFragment;
import com.tencent.wecarflow.newui.skin.FlowSkinUpdateManager;
import com.tencent.wecarflow.newui.widget.FlowCommonDialog;
import com.tencent.wecarflow.newui.widget.FlowOrientationListener;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playlist.AgreementChain;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.response.LaunchPageMetaDataResponse;
import com.tencent.wecarflow.response.OfficialSongListRollOut;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.router.PageRouter;
import com.tencent.wecarflow.router.RouterEvent;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.report.PlayStateInfo;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.speech.SemanticContextHelper;
import com.tencent.wecarflow.speech.SpeechControlListenerImpl;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.splash.SplashResManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.navigation.router.LogInterceptor;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.debug.SettingsDebugFragment;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;
import com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment2;
import com.tencent.wecarflow.ui.hippyfragment.LiveFragment;
import com.tencent.wecarflow.ui.hippyfragment.NewsFragment;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.ui.hippyproviders.MainJsDataProvider;
import com.tencent.wecarflow.ui.jsinterface.HistoryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.LikeJsInterface;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.ui.widget.pager.PagerState;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ResumeNotifier;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;

import taes.manager.TaesManager;
import app.resources.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the activity role, it receives MainView callbacks (login, bind, favor, player switch),
 * VIP search requests from SemanticManager, and the notice that a permission dialog was closed for
 * good.
 */
public class MainActivity extends BaseFragmentActivity implements MainView, SemanticManager.VipSearchListener, PermissionHandler.PermissionClosedListener {
    /**
     * Intent contract for playSongsByIds: the "action" extra must equal this name, and the two
     * keys below carry string array lists of song ids and song mids.
     */
    public static final String WECAR_ACTION_NAME = "play_with_songIds";
    public static final String KEY_IMPORT_SONG_IDS = "song_ids";
    public static final String KEY_IMPORT_SONG_MIDS = "song_mids";
    /**
     * Zero means no live instance. onCreate sets it to the start time, and a second instance that
     * finds it nonzero finishes itself. onDestroy resets it to zero.
     */
    private static long sInstanceStartTime = 0;

    /**
     * Static, so the exact object registered on the worker thread in registerBackgroundReceivers
     * is the one unregistered in onDestroy.
     */
    private static final IDeleteAccountApi.DeleteUserQrCodeCallBack deleteUserQrCodeCallBack = new DeleteAccountCallback();
    /**
     * Added to the main looper's idle queue in initAfterPermission. It removes itself on its first
     * idle run, and onDestroy removes it again in case it never ran.
     */
    DeferredInitHandler idleInitHandler = new DeferredInitHandler();
    /**
     * Used only for the delayed semantic-context post in onResume. Each onResume clears it first,
     * so rapid resumes leave just one pending post.
     */
    private Handler resumeHandler = new Handler();

    /**
     * Carries the delayed retries and delayed setup tasks. onDestroy removes all of its callbacks
     * so none of them run against a dead activity.
     */
    Handler mainHandler = new Handler();
    /**
     * Created in onCreate over sub_fragment_container. Back handling, routing and
     * clearFragmentStack use it without a null check, so they rely on onCreate having run.
     */
    private FragmentHelper fragmentStack;
    /**
     * Search request parked by searchVip while the user goes to the VIP page. openVipSuccess hands
     * it back to SemanticManager and clears it.
     */
    private SemanticManager.SearchRequest pendingVipCallback;
    /**
     * Origin of the last VIP search. "from_un_init" means none, and onStop restores that value.
     */
    private String searchFrom = "from_un_init";
    /**
     * Stays null until initAfterPermission. A non-null value doubles as the "permission-gated
     * setup already done" marker, and onDestroy releases it and sets it back to null.
     */
    private AppLogic playerHelper;
    private FinderFragment finderFragment;
    /**
     * Set when a player-launch command arrives while paused. onResume clears it and posts the
     * command again.
     */
    private boolean pendingPlayerLaunch = false;
    /**
     * Service id waiting for showBind's replay; -1 means no bind is pending.
     */
    private int pendingBindServiceId = -1;
    /**
     * True only until the first onResume, which reports the "Splash" source once.
     */
    private boolean showSplash = true;
    private ILikeContract likeContract;
    //状态栏高度
    private int statusBarHeight;

    /**
     * The first non-empty weCarId sets up user info without a VIP refresh; every later id change
     * refreshes VIP info.
     */
    private boolean firstWeCarIdEvent = true;
    /**
     * Static flag: true from onCreate until the first onResume that gets past the newintent_finish
     * check.
     */
    static boolean isUserInfoNotShown() {
        return userInfoNotShown;
    }

    private static boolean userInfoNotShown = true;
    private SotaHelper sotaHelper;
    /**
     * Set by "user_agreement_agree_chain". onResume consumes it once the required permissions are
     * present and resets the agreement play states.
     */
    private boolean pendingAgreementChain = false;
    /**
     * Set only when the request with code 1 ends with all required permissions granted.
     */
    private boolean permissionGranted = false;
    /**
     * Registered twice in registerCloseReceivers, with the system and with LocalBroadcastManager,
     * so either kind of close broadcast finishes the activity.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("FlowMainActivity", " mCloseReceiver onReceive");
            finish();
        }
    };
    private TaesAccountDialogHelper accountListener;
    /**
     * Added in initAfterPermission and removed in onDestroy. A bind failure shows an error toast;
     * with no error object the fixed code 20002 and no server message are used.
     */
    private EmptyBindStatusListener flowBindListener = new EmptyBindStatusListener() {
        @Override
        public void onBindFailed(int bindServiceId, FlowBizErrorMsg errorMessage) {
            if (errorMessage == null) {
                LogUtils.info("FlowMainActivity", "errorMessage is null");
                ErrorToaster.showErrorToast("FlowMainActivity", ContextHolder2.getContext(), 20002, null);
            } else {
                LogUtils.info("FlowMainActivity", "code = " + errorMessage.getCodeInternal() + "errorMessage = " + errorMessage.getToast());
                ErrorToaster.showErrorToast("FlowMainActivity", ContextHolder2.getContext(), errorMessage.getCodeInternal(), BizErrorConverter.msgToServerMessage(errorMessage));
            }
        }

        // Any VIP change that reports isVip resumes a parked search through openVipSuccess, which
        // ignores launch and banner origins.
        @Override
        public void onMusicVipChange(FlowMusicVipInfo vipInfo) {
            LogUtils.info("FlowMainActivity", "VipObserver onChanged: " + vipInfo);
            if (vipInfo != null && vipInfo.isVip) {
                openVipSuccess(searchFrom);
            }
        }
    };
    /**
     * Registered off the main thread in registerBackgroundReceivers for the speech, router and
     * hippy UI actions.
     */
    private VisionManager.SpeechBroadCastReceiver speechReceiver = new VisionManager.SpeechBroadCastReceiver();
    /**
     * Forwards ExitReporter's current play state to the atomic ability's run-state listener, but
     * only for broadcasts with source 2.
     */
    private BroadcastReceiver runStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // getInt returns 0 for a missing key, so broadcasts without a "source" extra are
            // ignored.
            if (bundle != null && bundle.getInt("source") == 2) {
                PlayStateInfo info = ExitReporter.getInstance().getPlayStateInfo();

                RunStateListener runStateListener = FlowAtomicAbilityHolder.getInstance().getAbility().getRunStateListener();
                if (runStateListener != null) {
                    runStateListener.onRunStateChanged(info.state);
                }
            }
        }
    };

    /**
     * Kept in a field so that the same listener instance can be unregistered in onDestroy.
     */
    TAESPalHelper.OnChannelEventListener channelEventListener = (eventId, extras) -> onChannelEvent(eventId, extras);
    private Observer<String> weCarIdObserver = s -> onWeCarIdChanged(s);
    /**
     * Observed in every onResume. Each weCarId emission reports an app visit; when an id is
     * present and the pager is on index 2, it also reports the finder-show action.
     */
    private Observer<String> finderShowObserver = s -> {
        AppLaunchHelper.reportAppVisit();
        if (!TextUtils.isEmpty(CommonParams.getWeCarId())) {
            if (PagerState.getInstance().getCurrentIndex() == 2) {
                EventProxy.userActionSimple("finder_fragment_show", "100247", "");
            }
        }
    };

    /**
     * Created and used only when driver distraction is enabled in config. restrictionDialogShown
     * keeps the dialog from being shown twice during one restricted period.
     */
    private FlowDialog restrictionDialog;
    private boolean restrictionDialogShown = false;
    private Car car;
    @Nullable
    private CarUxRestrictionsManager uxRestrictionsManager;
    /**
     * Callbacks that arrive after destruction are dropped, so the dialog is never touched once the
     * activity is gone.
     */
    private CarUxRestrictionsManager.OnUxRestrictionsChangedListener uxRestrictionsListener = new CarUxRestrictionsManager.OnUxRestrictionsChangedListener() {
        @Override
        public void onUxRestrictionsChanged(@NonNull CarUxRestrictions restrictionInfo) {
            if (isDestroyed()) {
                return;
            }
            // Bit 0x40 of the active restrictions decides the dialog. It is shown once per
            // restricted period, only while the login page is open and the user is logged out or
            // expired; any update without the bit dismisses it.
            if ((restrictionInfo.getActiveRestrictions() & 0x40) != 0 && !restrictionDialogShown) {
                if (AccountProxy.getInstance().isLoginPageOpen()
                        && (!AccountProxy.getInstance().isLoggedIn()
                        || AccountProxy.getInstance().isExpired())) {
                    restrictionDialog.show();
                    restrictionDialogShown = true;
                }
            } else {
                // Reached both when the restriction bit clears and when it stays set with the
                // dialog already shown. A repeat update, or a login, therefore dismisses an open
                // dialog.
                restrictionDialog.dismiss();
                restrictionDialogShown = false;
            }
        }
    };
    /**
     * Registered in initDrivingRestriction. On every login change it replays the current
     * restrictions. Example: bit set, dialog shown, user logs in; the replay takes the else branch
     * and dismisses the dialog.
     */
    private BaseCarAccountManager.AuthStateListener authStateListener = new BaseCarAccountManager.AuthStateListener() {
        @Override
        public void onAuthStateChanged(boolean isLogin) {
            if (car != null && uxRestrictionsManager != null) {
                uxRestrictionsListener.onUxRestrictionsChanged(uxRestrictionsManager.getCurrentCarUxRestrictions());
            }
        }
    };

    /**
     * Does nothing unless config enables driver distraction. A Throwable from Car.createCar is
     * only logged and leaves car null, which skips the manager lookup. The current restrictions
     * are applied at once, so the dialog state is right before the first change callback.
     */
    private void initDrivingRestriction() {
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableDriverDistraction()) {
            AccountProxy.getInstance().addCarAccountCallback(authStateListener);
            restrictionDialog = new FlowDialog(MainActivity.this);
            try {
                car = Car.createCar(MainActivity.this);
            } catch (Throwable e) {
                LogUtils.error("FlowMainActivity", e.getMessage());
            }
            if (car != null) {
                uxRestrictionsManager =
                        (CarUxRestrictionsManager) car.getCarManager(
                                Car.CAR_UX_RESTRICTION_SERVICE);
                if (uxRestrictionsManager != null) {
                    uxRestrictionsManager.registerListener(uxRestrictionsListener);
                    uxRestrictionsListener.onUxRestrictionsChanged(uxRestrictionsManager.getCurrentCarUxRestrictions());
                }
            }
        }
    }

    /**
     * Shows the drawer list only in accessibility-vision mode and fills it with the views
     * VisionManager currently holds. The adapter is detached again in onDestroy.
     */
    private void initAccessibilityView() {
        RecyclerView recyclerView = findViewById(R.id.rv_drawer_list);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FlowAccessibilityAdapter adapter = new FlowAccessibilityAdapter(VisionManager.getInstance().getVisionViews());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns false until initAfterPermission has created the helper, so intents received before
     * that are not seen by the player side.
     */
    private boolean dispatchPlayerIntent(Intent intent) {
        if (playerHelper != null) {
            return playerHelper.handleIntent(intent);
        }
        return false;
    }

    /**
     * Looks up the like API through TaesManager; the field may stay null if no implementation is
     * registered.
     */
    private void initLikeContract() {
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
    }

    /**
     * Acts only when the size differs from the stored screen size. Example: stored 1920x1080 and a
     * layout pass of 1920x720 update the height, reapply the pixel scale and notify the skin
     * manager. An equal size does nothing, so repeated layout callbacks are cheap.
     */
    private void updateHippySize(int width, int height) {
        if ((ScreenUtils2.getScreenWidth() != width) || (ScreenUtils2.getScreenHeight() != height)) {
            ScreenUtils2.setScreenWidth(width, false);
            ScreenUtils2.setScreenHeight(height, false);
            ScreenAdapter2.getInstance().applyPixelScale(this);
            LogUtils.info("FlowMainActivity", "Main hippy container width and height:" + ScreenUtils2.getScreenWidth() + "  " + ScreenUtils2.getScreenHeight());
            //通知皮肤资源更改
            SkinManager.getInstance().notifySkinResourcesChange();
        }
    }

    /**
     * Same steps as the exit dialog's stop button: reports the "noExists" state, pauses playback,
     * then finishes.
     */
    private void stopAppAndExit(DialogFragment fragment) {
        ExitReporter.getInstance().report(ContextHolder2.getContext(), "noExists");
        FlowPlayBridge.getInstance().pause();
        finish();
    }

    /**
     * Offered when config was not ready at startup. Cancel only dismisses; confirm stops playback
     * and finishes through stopAppAndExit.
     */
    private void showCloseAppDialog(String tag) {
        FlowCommonDialog.ConfigBuilder build = new FlowCommonDialog.ConfigBuilder();
        build.setTitle(getString(R.string.title))
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.exit_confirm_text))
                .setContent(getString(R.string.app_exit_content))
                .setContentTextColor(R.color.black_opacity_60)
                .setLeftBtnBgEnableColor(R.color.black_opacity_5)
                .setLeftTextEnableColor(R.color.dialog_color_left_text)
                .setRightBtnBgEnableColor(R.color.black_opacity_20)
                .setRightTextEnableColor(R.color.black_opacity_5)
                .setCanceledOnTouchOutside(true)
                .setNeedResize(true)
                .setResizeWidth(600)
                .setResizeHeight(450)
                .setContentGravity(Gravity.CENTER)
                .setOnLeftButtonClickListener(fragment -> {
                    fragment.dismiss();
                })
                .setOnRightButtonClickListener(fragment -> {
                    stopAppAndExit(fragment);
                });
        FragmentManager manager = getSupportFragmentManager();
        FlowCommonDialog dialog = new FlowCommonDialog(build.build());
        dialog.show(manager, tag);
    }

    /**
     * This and the two open methods below differ only in the origin string passed to openSongItem.
     */
    private void openVipSongPage() {
        AppLaunchHelper.openSongItem(MainActivity.this, "from_contentsdk_click_vipsong", null, true);
    }

    /**
     * Delegates to LogInterceptor with this activity's fragment manager, passing the auto-play
     * flag through.
     */
    private void openContentPage(String albumId, String mediaType, boolean isAutoPlay) {
        LogInterceptor.getInstance().navigate(albumId, mediaType, getSupportFragmentManager(), isAutoPlay);
    }

    private void openVipPayEntry() {
        AppLaunchHelper.openSongItem(MainActivity.this, "from_contentsdk_entry_vippay", null, true);
    }

    private void openControlVipPay() {
        AppLaunchHelper.openSongItem(MainActivity.this, "from_controlsdk_open_vippay", null, true);
    }

    /**
     * Empty ids are ignored and leave firstWeCarIdEvent unchanged. Example: first id "A" calls
     * setUserInfoUi(loggedIn, false); a later id "B" calls setUserInfoUi(loggedIn, true).
     */
    private void onWeCarIdChanged(String weCarId) {
        LogUtils.info("FlowMainActivity", "mWeCarIdObserver onChanged wecarid: " + weCarId);
        if (!TextUtils.isEmpty(weCarId)) {
            boolean refreshVip = !firstWeCarIdEvent;
            setUserInfoUi(AccountProxy.getInstance().isLoggedIn(), refreshVip);
            if (firstWeCarIdEvent) {
                firstWeCarIdEvent = false;
            }
        }
    }

    /**
     * Event id 0 is ignored; any other id is handed to AppLaunchHelper.showDialog.
     */
    private void onChannelEvent(int eventId, @Nullable Bundle extras) {
        Log.d("FlowMainActivity", "onChannelEvent:" + eventId);
        if (eventId == 0) {
            return;
        }
        AppLaunchHelper.showDialog(eventId, this);
    }

    /**
     * If the finder is not ready, it posts the launch command again. onCMDEvent then waits 500 ms
     * while resumed, so this retries every 500 ms until the finder is ready or the activity
     * finishes.
     */
    private void launchPlayerFragment() {
        if (!isFinishing()) {
            if (isFinderReady()) {
                BasePlayerFragment.startPlayerPage(this);
            } else {
                EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
                LogUtils.info("FlowMainActivity", "finderfragment is not ready, no more time");
            }
        }
    }

    /**
     * Skipped once the activity is finishing, because it may run 500 ms after an orientation
     * change.
     */
    private void reapplyDensity() {
        if (isFinishing()) {
            return;
        }
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        ScreenAdapter2.getInstance().applyActivityDensity(this);
    }

    /**
     * Created and enabled in onCreate, then disabled and set to null in onDestroy.
     */
    FlowOrientationListener orientationListener;

    /**
     * Density is applied right away and applied again 500 ms later through reapplyDensity.
     */
    private void onOrientationChanged(int screenOrientation) {
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        ScreenAdapter2.getInstance().applyActivityDensity(this);
        FlowHelper.runOnMainDelay(() -> {
            reapplyDensity();
        }, 500);
    }

    /**
     * Runs on a ThreadPool worker from onCreate. Failures to fetch the account API or register its
     * callback are caught and logged, so the receivers above stay registered.
     */
    private void registerBackgroundReceivers() {
        registerChannelEventListener();
        IntentFilter speechFilter = new IntentFilter("ACTION_SPEECH");
        speechFilter.addAction("ACTION_ROUTER_BROADCAST");
        speechFilter.addAction("ACTION_HIPPY_UI_BROADCAST");
        registerReceiver(speechReceiver, speechFilter);
        // Push subscription that onStop cancels through unsubscribePush.
        TestDynamicShowHelper.getInstance(this).subscribePush();
        IntentFilter runStateFilter = new IntentFilter("com.tencent.wecarflow.action.runstate");
        registerReceiver(runStateReceiver, runStateFilter);

        //注册账号删除二维码回调
        try {
            IDeleteAccountApi deleteAccountApi = AccountProxy.getInstance().getAccountManager().fetchAccountApi();
            deleteAccountApi.registerDeleteUserQrCodeCallBack(deleteUserQrCodeCallBack);
            LogUtils.info("FlowMainActivity", "registerDeleteUserQrCodeCallBack ok!!" + deleteUserQrCodeCallBack);
        } catch (Exception e) {
            LogUtils.info("FlowMainActivity", "registerDeleteUserQrCodeCallBack Exception!!" + e);
        }
    }

    /**
     * Needs finderFragment to be set; used as the callback after a permission result.
     */
    private void refreshFinderFragment() {
        finderFragment.requestStoragePermission();
    }

    /**
     * Installed as the speech engine's close-app callback in registerCloseReceivers.
     */
    private void closeAppBySpeech() {
        LogUtils.info("FlowMainActivity", "on receive speech cmd close app");
        finish();
    }

    /**
     * Retries every 500 ms until isFinderReady holds, and stops as soon as the activity is
     * finishing. The same page and params are captured, so the first ready check sends exactly the
     * original request.
     */
    private void openRouterPage(String page, Map<String, Object> params) {
        if (isFinderReady()) {
            FlowRouter.getInstance().navigate(this, page, params);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        openRouterPage(page, params);
                    }
                }
            }, 500);
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it. The priority is set high, and LocalBroadcastManager gets the same filter so
     * in-process sends also close the activity.
     */
    private void registerCloseReceivers() {
        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        if (iSpeechEngine != null) {
            SpeechControlListenerImpl speechExecutor = (SpeechControlListenerImpl) iSpeechEngine.getSpeechControlListener();
            if (speechExecutor != null) {
                speechExecutor.setCloseAppCallback(() -> closeAppBySpeech());
            } else {
                LogUtils.info("FlowMainActivity", "SpeechExecutor is null!");
            }
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.tencent.wecarflow.action_close_self");
        intent.addAction("com.tencent.wecarflow.action_close_activity");
        intent.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, intent);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, intent);
    }

    /**
     * Paired with removeBindListener in onDestroy.
     */
    private void addBindListener() {
        FlowBizServiceProvider.getFlowBindService().addBindListener(flowBindListener);
    }

    /**
     * Permanently denied permissions can only be granted in settings, so that case shows a toast
     * instead of requesting again. If the permissions are already granted, nothing happens.
     */
    private void requestPermissionsIfNeeded() {
        if (PermissionHandler.hasPermanentlyDeniedRequired(this)) {
            ToastUtils2.showToast(getString(R.string.required_permission_need_setting));
        } else if (!PermissionHandler.hasRequiredPermissions()) {
            PermissionHandler.requestRequiredPermissions(this, false);
        }
    }

    /**
     * After recreation the FragmentManager has already restored app_container. If the fragment
     * there is not a FinderFragment, finderFragment stays null and the null-checked paths skip
     * finder actions.
     */
    private void restoreFinderFragment() {
        LogUtils.info("FlowMainActivity", "restoreFragment start");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_container);
        if (fragment instanceof FinderFragment) {
            finderFragment = (FinderFragment) fragment;
        }
    }

    /**
     * The VIP work runs on the UI thread; the user id and the logout event run on the calling
     * thread. Logged in with refresh calls refreshMusicVipInfo, logged in without refresh does
     * nothing, and logged out clears the VIP info and posts "event_account_logout".
     */
    private void setUserInfoUi(boolean isLoggedIn, boolean refresh) {
        LogUtils.info("FlowMainActivity", "setUserInfoUI: " + isLoggedIn);
        runOnUiThread(() -> {
            IMusicVipContract musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);
            if (isLoggedIn) {
                if (refresh) {
                    musicVipContract.refreshMusicVipInfo();
                }
            } else {
                musicVipContract.clearMusicVipInfo();
            }
        });
        CommonReportParams.setUserId(AccountProxy.getInstance().getUserId());
        if (!isLoggedIn) {
            EventBus.getDefault().post("event_account_logout");
        }
    }

    /**
     * State loss is allowed on commit, so adding the base page does not throw if state was already
     * saved.
     */
    private void addFinderFragment() {
        LogUtils.info("FlowMainActivity", "addFragments");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        finderFragment = FinderFragment.newInstance();
        transaction.add(R.id.app_container, finderFragment, "FinderFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Config can turn the dialog off, and then back at the home page does nothing. The left button
     * reports "bg" and finishes with playback running; the right button reports "noExists", pauses
     * and finishes.
     */
    private void showExitDialog() {
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isDisenableExitDialog()) {
            return;
        }
        FlowCommonDialog.ConfigBuilder builder = new FlowCommonDialog.ConfigBuilder();
        builder.setTitle(getString(R.string.title))
                .setLeftText(getString(R.string.active_run))
                .setRightText(getString(R.string.exit_confirm_text))
                .setContent(getString(R.string.exit_confirm_msg))
                .setContentTextColor(R.color.black_opacity_60)
                .setLeftBtnBgEnableColor(R.color.black_opacity_5)
                .setLeftTextEnableColor(R.color.dialog_color_left_text)
                .setRightBtnBgEnableColor(R.color.black_opacity_20)
                .setRightTextEnableColor(R.color.black_opacity_5)
                .setCanceledOnTouchOutside(true)
                .setNeedResize(true)
                .setResizeWidth(600)
                .setResizeHeight(420)
                .setContentGravity(Gravity.CENTER)
                .setOnLeftButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment fragment) {
                        LogUtils.info("FlowMainActivity", "后台运行");
                        ExitReporter.getInstance().report(ContextHolder2.getContext(), "bg");
                        finish();
                    }
                })
                .setOnRightButtonClickListener(new FlowCommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment fragment) {
                        LogUtils.info("FlowMainActivity", "停止运行");
                        ExitReporter.getInstance().report(ContextHolder2.getContext(), "noExists");
                        FlowPlayBridge.getInstance().pause();
                        finish();
                    }
                });
        FragmentManager manager = getSupportFragmentManager();
        FlowCommonDialog dialog = new FlowCommonDialog(builder.build());
        dialog.show(manager, "ExitDialog");
    }

    /**
     * The tag lookup keeps a second close dialog from stacking on one that is already shown.
     */
    private void checkCloseAppDialog() {
        FlowCommonDialog dialog = (FlowCommonDialog) getSupportFragmentManager().findFragmentByTag("closeAppExitDialog");
        if (dialog == null) {
            runOnUiThread(() -> {
                showCloseAppDialog("closeAppExitDialog");
            });
        }
    }

    /**
     * finderFragment must be non-null here. If it is not yet added, the runnable runs once after
     * 3000 ms without checking again.
     */
    private void runWhenPageReady(Runnable runnable) {
        if (finderFragment.isAdded()) {
            LogUtils.info("FlowMainActivity", "show page now");
            runnable.run();
        } else {
            LogUtils.info("FlowMainActivity", "show page delay");
            mainHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Called from onCreate, onResume, the permission result and "user_agree_required_permission";
     * the playerHelper check lets only the first call through. The helper is attached and
     * observing before dealIntent(getIntent()), so the launch intent is handled with the helper in
     * place.
     */
    private void initAfterPermission() {
        if (playerHelper != null) {
            return;
        }
        AccountProxy.getInstance().getWeCarIdLiveData().observe(this, weCarIdObserver);
        playerHelper = new AppLogic();
        playerHelper.attachView(this, getString(com.tencent.btts.R.string.app_name));
        playerHelper.registerAccountObserver();
        dealIntent(getIntent());

        //空闲时执行延迟初始化
        Looper.myQueue().addIdleHandler(idleInitHandler);
        // SotaHelper is created after a 5 s delay. Until then sotaHelper is null, which onDestroy
        // checks for.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sotaHelper = new SotaHelper(MainActivity.this);
                sotaHelper.initAccountCompLoad();
            }
        }, 5000);
        initLikeContract();
        addBindListener();

        // Activity state 1 here, 3 in onResume and 6 in onDestroy.
        ActivityUtils.setActivityState(this, 1);
        initDrivingRestriction();
    }

    /**
     * Pops the sub-fragment stack back to its home, leaving the finder as the visible page.
     */
    private void clearFragmentStack() {
        fragmentStack.popStackToHome();
    }

    /**
     * Returns true, and sets launch type "4", only when the "from" extra is non-empty. The "type"
     * and song-id branches run only when "from" matched none of the known values and never mark
     * the intent as handled. A bridge entry also yields sourceInfo, which later feeds the like,
     * custom songlist and history params.
     */
    private boolean dealIntent(Intent intent) {
        boolean handled = false;
        String type = intent.getStringExtra("from");
        String sourceInfo = "";
        String bridgeFrom = intent.getStringExtra("bridge_from_where");
        boolean isFromBridge = AppLaunchHelper.isBridgeEntry(bridgeFrom);
        if (type != null && type.length() > 0) {
            handled = true;
        }
        if (isFromBridge) {
            sourceInfo = intent.getStringExtra("bridge_source_info");
            String itemId = intent.getStringExtra("bridge_page_id");
            EventProxy.postEvent("contentsdk_entry_click", FlowContentService.getOpenPageReport(sourceInfo, 0,
                    intent.getStringExtra("bridge_page_title"), itemId));
        }
        // Each player-detail origin just posts the launch command, which onCMDEvent runs now or
        // after the next resume.
        if (TextUtils.equals(type, "search_by_song_name")) {
            EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
        } else if (TextUtils.equals(type, "search_program")) {
            EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
        } else if (TextUtils.equals(type, "open_play_detail")) {
            // The command is skipped if the player hippy page is already on top, so the page is
            // not opened twice.
            Fragment fragment = FragmentUtils.getTopFragment((FragmentActivity) ActivityUtils.getMainActivity());
            if (!(fragment instanceof PlayerHippyFragment)) {
                EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
            }
        } else if (TextUtils.equals(type, "news_play_detail")) {
            EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
        } else if (TextUtils.equals(type, "broadcast_play_detail")) {
            EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
        } else if (TextUtils.equals(type, "open_user_center") || TextUtils.equals(type, "open_search")) {
            clearFragmentStack();
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", -1);
            openRouterPage("qflow_page_401", params);
        } else if (TextUtils.equals(type, "open_user_pay_from_content")) {
            clearFragmentStack();
            runWhenPageReady(() -> openVipPayEntry());
        } else if (TextUtils.equals(type, "open_user_pay")) {
            clearFragmentStack();
            runWhenPageReady(() -> openControlVipPay());
        } else if (TextUtils.equals(type, "from_contentsdk_click_vipsong")) {
            clearFragmentStack();
            runWhenPageReady(() -> openVipSongPage());
        } else if (TextUtils.equals(type, "ContentSdk")) {
            String albumId = intent.getStringExtra("album_id");
            String mediaType = intent.getStringExtra("media_type");
            if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(mediaType)) {
                clearFragmentStack();
                boolean isAutoPlay = intent.getBooleanExtra("auto_play_by_sdk", false);
                runWhenPageReady(() -> openContentPage(albumId, mediaType, isAutoPlay));
            }
        } else if (TextUtils.equals(WECAR_ACTION_NAME, intent.getStringExtra("action"))) {
            ArrayList<String> songIds = intent.getStringArrayListExtra(KEY_IMPORT_SONG_IDS);
            ArrayList<String> songMids = intent.getStringArrayListExtra(KEY_IMPORT_SONG_MIDS);
            playSongsByIds(songIds, songMids);
        } else {

            //APP传过来的唤醒参数示例：type=channel_customsonglist 键值对
            String vType = intent.getStringExtra("type");
            LogUtils.info("FlowMainActivity", " dealIntent type = " + vType);
            if (!TextUtils.isEmpty(vType)) {
                switch (vType) {
                    // The like page counts as already open when the top fragment is a
                    // JsCommonFragment whose arguments hold pageType 2. In that case only a tab
                    // switch is posted, and only if classicType or isAutoPlay was sent; otherwise
                    // the like page is opened. The stack is not cleared here.
                    case "channel_like":
                        //如果当前已是收藏页，需要发出EventBus事件
                        Fragment fragmentLike = FragmentUtils.getTopFragment(MainActivity.this);
                        Bundle bundleLike = fragmentLike == null ? null : fragmentLike.getArguments();
                        if (!(fragmentLike instanceof JsCommonFragment) || bundleLike == null || !bundleLike.containsKey("pageType") || bundleLike.getInt("pageType") != 2) {
                            HashMap<String, Object> paramLike = new HashMap<>();
                            paramLike.put("tabIndex", intent.getIntExtra("classicType", -1));
                            paramLike.put("taskId", 0);
                            paramLike.put("playDirect", intent.getBooleanExtra("isAutoPlay", false));
                            paramLike.put("sourceInfo", sourceInfo);
                            openRouterPage("qflow_like_page", paramLike);
                        } else if (intent.hasExtra("classicType") || intent.hasExtra("isAutoPlay")) {
                            EventBus.getDefault().post(new LikeJsInterface.TabSwitchEvent(intent.getIntExtra("classicType", -1), "hippy_event_like_switch_tab", intent.getBooleanExtra("isAutoPlay", false)));
                        }
                        break;
                    // A "data" extra that fails to parse breaks out without opening anything. With
                    // no data at all, the sheet opens with empty params.
                    case "channel_officialsonglist":
                        clearFragmentStack();
                        HashMap<String, Object> paramOfficial = new HashMap<>();
                        if (intent.hasExtra("data") && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            String data = intent.getStringExtra("data");
                            OfficialSongListRollOut.ModuleBaseInfoDTO modelEntity = GsonUtils.convert2Object(data, OfficialSongListRollOut.ModuleBaseInfoDTO.class);
                            if (!TextUtils.isEmpty(data) && modelEntity != null) {
                                paramOfficial.put("title", modelEntity.getModuleName());
                                paramOfficial.put("albumId", modelEntity.getModuleId());
                                paramOfficial.put("sourceInfo", modelEntity.getSourceInfo());
                                paramOfficial.put("fromPage", "qflow_music_main");
                            } else {
                                LogUtils.info("FlowMainActivity", "openPage channel_officialsonglist is null");
                                break;
                            }
                        }
                        openRouterPage("qflow_music_sheet", paramOfficial);
                        break;
                    // Same parse rule as the official songlist. favorable is true exactly when
                    // forbidFavor equals 1.
                    case "channel_songlistdetails":
                        clearFragmentStack();
                        HashMap<String, Object> paramSong = new HashMap<>();
                        if (intent.hasExtra("data") && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            String data = intent.getStringExtra("data");
                            OfficialSongListRollOut.ContentsDTO modelEntity = GsonUtils.convert2Object(data, OfficialSongListRollOut.ContentsDTO.class);
                            if (TextUtils.isEmpty(data) || modelEntity == null) {
                                LogUtils.info("FlowMainActivity", "openPage channel_songlistdetails is null");
                                break;
                            }
                            paramSong.put("favorable", modelEntity.getForbidFavor() == 1 ? true : false);
                            paramSong.put("title", modelEntity.getTitle());
                            paramSong.put("albumId", modelEntity.getId());
                            paramSong.put("sourceInfo", modelEntity.getSourceInfo());
                            paramSong.put("image", modelEntity.getCover());
                        }
                        openRouterPage("qflow_detail_songlist", paramSong);
                        break;
                    // If the settings page is showing, an autoplay event is posted instead of
                    // navigating.
                    case "channel_customsonglist":
                        if (ActivityUtils.isSettingShow()) {
                            EventBus.getDefault().post("event_custom_songlist_autoplay");
                        } else {
                            HashMap<String, Object> paramCustom = new HashMap<>();
                            paramCustom.put("sourceInfo", sourceInfo);
                            paramCustom.put("title", this.getResources().getString(R.string.music_song_list_market));
                            paramCustom.put("type", "SELF_SongList");
                            paramCustom.put("isAutoPlay", intent.getBooleanExtra("isAutoPlay", false) ? true : false);
                            openRouterPage("qflow_music_sheet", paramCustom);
                        }
                        break;
                    // The tab cases map to finder search tab indexes: recommend 0, music 1,
                    // podcast 2, video 3, broadcast 4, news 5.
                    case "channel_recommend":
                    case "tab_recommend":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(0);
                        }
                        if (intent.hasExtra("data") && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            String data = intent.getStringExtra("data");
                            // Posted as a sticky event, so a subscriber that registers later still
                            // gets the banner jump.
                            EventBus.getDefault().postSticky(new MainJsDataProvider.JumpEvent("jumpBanner", data));
                        }
                        break;
                    case "channel_music":
                    case "tab_music":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(1);
                        }
                        break;
                    case "tab_podcast":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(2);
                        }
                        break;
                    case "tab_video":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(3);
                        }
                        break;
                    case "tab_broadcast":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(4);
                        }
                        break;
                    case "tab_news":
                        clearFragmentStack();
                        if (finderFragment != null) {
                            finderFragment.setSearchTab(5);
                        }
                        break;

                    // The action param is added only when isAutoPlay was sent: 1 for true, 0 for
                    // false.
                    case "mixed_mttt":
                        clearFragmentStack();
                        HashMap<String, Object> paramMttt = new HashMap<>();
                        if (intent.hasExtra("data") && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            String data = intent.getStringExtra("data");
                            LaunchPageMetaDataResponse.ContentItemDTO modelEntity = GsonUtils.convert2Object(data, LaunchPageMetaDataResponse.ContentItemDTO.class);
                            paramMttt.put("albumId", modelEntity.getId());
                            paramMttt.put("mixedType", modelEntity.getItemType());
                            if (intent.hasExtra("isAutoPlay")) {
                                paramMttt.put("action", intent.getBooleanExtra("isAutoPlay", false) ? 1 : 0);
                            }
                            paramMttt.put("sourceInfo", modelEntity.getSourceInfo());
                            paramMttt.put("openFrom", modelEntity.getFrom());
                        }
                        openRouterPage("qflow_detail_mixed_flow", paramMttt);
                        break;
                    // Same top-page test as the like case, but with pageType 1 for the history
                    // page, and this case clears the stack before opening.
                    case "channel_history":
                        Fragment fragment = FragmentUtils.getTopFragment(MainActivity.this);
                        Bundle bundle = fragment == null ? null : fragment.getArguments();
                        if (!(fragment instanceof JsCommonFragment) || bundle == null || !bundle.containsKey("pageType") || bundle.getInt("pageType") != 1) {
                            clearFragmentStack();
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("classicType", intent.getIntExtra("classicType", -1));
                            param.put("isAutoPlay", intent.getBooleanExtra("isAutoPlay", false) ? true : false);
                            param.put("sourceInfo", sourceInfo);
                            openRouterPage("qflow_history_page", param);
                        } else if (intent.hasExtra("classicType") || intent.hasExtra("isAutoPlay")) {
                            EventBus.getDefault().post(new HistoryJsInterface.HistoryEvent(intent.getIntExtra("classicType", -1), "hippy_event_history_switch_tab",
                                    intent.getBooleanExtra("isAutoPlay", false)));
                        }
                        break;
                    case "vip_page":
                        AppLaunchHelper.openSongItem(MainActivity.this, "from_semantic_quality_select", null, true);
                        break;
                    case "daily_30":
                        // 打开音乐推荐详情
                        clearFragmentStack();
                        HashMap<String, Object> paramDaily = new HashMap<>();
                        if (intent.hasExtra("data") && !TextUtils.isEmpty(intent.getStringExtra("data"))) {
                            String data = intent.getStringExtra("data");
                            LaunchPageMetaDataResponse.MusicRecModuleItem modelEntity = GsonUtils.convert2Object(data, LaunchPageMetaDataResponse.MusicRecModuleItem.class);
                            paramDaily.put("sourceInfo", modelEntity.getSource_info());

                            paramDaily.put("recItemId", modelEntity.getItem_id());
                            paramDaily.put("recItemType", modelEntity.getItem_type());

                            if (intent.hasExtra("isAutoPlay")) {
                                paramDaily.put("action", intent.getBooleanExtra("isAutoPlay", false) ? 1 : 0);
                            }
                            paramDaily.put("openFrom", "atomic");
                            paramDaily.put("title", modelEntity.getItem_name());
                        }
                        openRouterPage("qflow_detail_rec", paramDaily);
                        break;
                    default:
                        break;
                }
            }
        }
        // Launch type "4" is set only here; onNewIntent sets "1" before calling, so a handled new
        // intent ends up with "4".
        if (handled) {
            CommonReportParams.setLaunchType("4");
        }
        return handled;
    }

    private void removeBindListener() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(flowBindListener);
    }

    /**
     * A zero dimension means the size is not known yet, so nothing changes. The window is moved
     * only when the configured margins sum above zero. Example: 1920x720 with left 100, right 20,
     * top and bottom 0 gives x=100, y=0, width 1800, height 720.
     */
    private void fixWindowSize(int width, int height) {
        if ((0 == width) || (0 == height)) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        int windowWidth = width;
        int windowHeight = height;
        if ((displayWidth == windowWidth) && (displayHeight == windowHeight)) {
            windowWidth = displayWidth;
            windowHeight = displayHeight;
        }

        int ml = MusicConfigManager.getInstance().getUiConfigBean().getLeftMargin();
        int mt = MusicConfigManager.getInstance().getUiConfigBean().getTopMargin();
        int mr = MusicConfigManager.getInstance().getUiConfigBean().getRightMargin();
        int mb = MusicConfigManager.getInstance().getUiConfigBean().getBottomMargin();
        LogUtils.info("FlowMainActivity", "fixWindowModeSize() => mLeftMargin: " + ml
                + ", mTopMargin: " + mt
                + ", mRightMargin: " + mr
                + ", mBottomMargin: " + mb
        );

        if ((0 < (ml + mt + mr + mb))) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.x = ml;
            lp.y = mt;
            lp.width = windowWidth - ml - mr;
            lp.height = windowHeight - mt - mb;
            LogUtils.info("FlowMainActivity", "fixWindowModeSize() => WindowManager-attributes: gravity: " + lp.gravity
                    + ", x: " + lp.x
                    + ", y: " + lp.y
                    + ", width: " + lp.width
                    + ", height: " + lp.height
            );
            getWindow().setAttributes(lp);
        }
    }

    /**
     * intent调用，播放歌曲(songIds 歌曲id列表，songMids 歌曲mid列表)
     */
    final void playSongsByIds(final ArrayList<String> songIds, final ArrayList<String> songMids) {
        // Does nothing unless config allows playing from intents.
        boolean isOpen = MusicConfigManager.getInstance().getMusicStatusConfigBean().getIntentPlayMusic();
        LogUtils.info("FlowMainActivity", "Intent play music open is " + isOpen);
        if (!isOpen) {
            return;
        }

        // songIdsL copies the ids, songMidsL copies the mids, and songIdsS holds one empty string
        // for each id, or for each mid when there are no ids. Example: ids [a,b] and mids [x] give
        // S ["",""]; no ids and mids [x,y] also give S ["",""].
        ArrayList<String> songIdsL = new ArrayList<>();
        ArrayList<String> songIdsS = new ArrayList<>();
        ArrayList<String> songMidsL = new ArrayList<>();

        //优先播放songIds
        if ((null != songIds) && (0 < songIds.size())) {
            for (int i = 0; i < songIds.size(); i++) {
                songIdsL.add(songIds.get(i));
                songIdsS.add("");
            }
        }
        if ((null != songMids) && (0 < songMids.size())) {
            if (0 == songIdsS.size()) {
                for (int i = 0; i < songMids.size(); i++) {
                    songMidsL.add(songMids.get(i));
                    songIdsS.add("");
                }
            } else {
                for (int i = 0; i < songMids.size(); i++) {
                    songMidsL.add(songMids.get(i));
                }
            }
        }

        // The callback gets the original lists, not the copies.
        MultiReqRepository.getInstance().getSongInfoByIdOrMid(AccountProxy.getInstance().getUserId(),
                songIdsL, songMidsL, songIdsS, new ShareSongCallback(this, songIds, songMids));
    }

    /**
     * Undone in onDestroy with the same listener field.
     */
    private void registerChannelEventListener() {
        TAESPalHelper.getInstance().registerChannelEventListener(channelEventListener);

    }

    /**
     * Stores the status bar height and immersive flag in ScreenUtils2 for later layout. The
     * framework is given a skin-mode provider that reports day whenever the night skin is off;
     * onDestroy clears it.
     */
    private void initImmersiveUi() {
        new ActivityThemeSetter().applyTheme(this);
        statusBarHeight = ActivityThemeSetter.useImmersiveMode(this);
        LogUtils.info("FlowMainActivity", "statusbar height:" + statusBarHeight);
        ScreenUtils2.setStatusBarHeight(statusBarHeight);
        ScreenUtils2.setImmersiveMode(MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode());
        //皮肤设置
        FlowSkinUpdateManager.getInstance().setSkinMode(FlowSkinUpdateManager.getInstance().isDaySkin(), FlowSkinUpdateManager.getInstance().isFollowSystemSkin());
        TAESFrameworkManager.getInstance().setIGetSkinMode(new IGetSkinMode() {
            @Override
            public boolean isDay() {
                return !FlowSkinUpdateManager.getInstance().isNightSkin();
            }
        });

        //延迟再次设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityThemeSetter.useImmersiveMode(MainActivity.this);
                }
            }, 1000);
        }
    }

    //finder是否已加入页面栈
    boolean isFinderReady() {
        // False while finishing or before finderFragment is set. Otherwise any fragment in the
        // FragmentManager counts as ready, not only the finder.
        if (isFinishing() || finderFragment == null) {
            LogUtils.info("FlowMainActivity", "finder is not added, maybe activity quit");
            return false;
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() < 1) {
            LogUtils.info("FlowMainActivity", "finder is not added, finder not in stack");
            return false;
        } else {
            LogUtils.info("FlowMainActivity", "finder is already added");
            return true;
        }

    }

    /**
     * Pushes with launch mode 1 and returns what pushFragment returns.
     */
    public String addSubFragment(Fragment fragment, String tag) {
        return fragmentStack.pushFragment(fragment, tag, 1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one AppInitHelper wraps before the activity uses it.
        super.attachBaseContext(AppInitHelper.wrapContext(newBase));
    }

    @Override
    public void closeFavor(long songTaskId) {
        // getTopFragment may return null here; a null fragment is treated as no like page being
        // shown.
        Fragment fragment = FragmentUtils.getTopFragment(this);
        Bundle bundle = fragment == null ? null : fragment.getArguments();
        if (!(fragment instanceof JsCommonFragment) || bundle == null || !bundle.containsKey("pageType") || bundle.getInt("pageType") != 2) {
            LogUtils.info("FlowMainActivity", "closeFavor current does not show like fragment: ");
            LocalTTSProxy.getInstance().playTTSBySpeech(songTaskId, this.getString(R.string.music_semantic_4cancel));
            return;
        }
        // With the like page open, a confirming TTS is played and the finder pops the page for
        // this task. Both branches then report the hide action; the not-open path returned before
        // it.
        if (finderFragment != null) {
            LogUtils.info("FlowMainActivity", "closeFavor close like fragment");
            LocalTTSProxy.getInstance().playTTSBySpeech(songTaskId, this.getString(com.tencent.wecarflow.bizsdk.R.string.m_ok));
            finderFragment.popPageIfNeeded(songTaskId);
        } else {
            LocalTTSProxy.getInstance().playTTSBySpeech(songTaskId, this.getString(R.string.music_semantic_4cancel));
            LogUtils.info("FlowMainActivity", "showFavor mFinderFragment is null ");
        }
        EventProxy.userActionSimple("like_fragment_hide", "100249", "");

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before dispatch and again with the dispatch result. Only
        // ACTION_UP counts as a user touch for profiling.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 用户有效点击事件
            ProfileDaemon.sendEvent("TYPE_USER_TOUCH");
            PlayCostDaemon.recordEvent(100000);
        }
        boolean result = super.dispatchTouchEvent(ev);

        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void finish() {
        // When another app is on top, the activity first starts itself on its own display with
        // newintent_finish, then finishes. Failures in that relaunch are logged, and finishing
        // goes ahead anyway.
        if (ActivityUtils.isOtherAppOnTop(this)) {
            Intent mIntent = new Intent(this, MainActivity.class);
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("newintent_finish", true);
                mIntent.putExtras(bundle);
                ActivityUtils.startActivityWithDisplay(getContext(), DisplayUtils2.getDisplayId(getContext()), mIntent);
            } catch (Throwable e) {
                LogUtils.error("FlowMainActivity", "finish():" + e.getMessage());
            }
        }
        super.finish();
        // Cancels the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public Intent getLaunchIntent() {
        // Returns whatever intent was last set, which onNewIntent replaces only for
        // newintent_finish relaunches.
        return getIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to SotaHelper after the base class has seen it.
        SotaHelper.onSotaActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtomicEvent(AtomicEvent event) {
        int type = event.getEventType();
        if (1 == type) {
            dealIntent(AtomicActionHandler.buildPageIntent(event, this));
        } else if (2 == type) {
            AtomicActionHandler.handleQualityEvent(event, this);
        } else if (3 == type) {
            if (!ActivityUtils.isPlayerShow()) {
                clearFragmentStack();
            }
            FlowRouter.getInstance().navigate(this, "qflow_player_scenes_radio");
        } else if (4 == type) {
            clearFragmentStack();
        } else if (5 == type) {
            CommHippyEvent<String> commHippyEvent = new CommHippyEvent<String>(3, null);
            EventBus.getDefault().post(commHippyEvent);
        } else if (6 == type) {
            // Needs finderFragment to be set, because it supplies the activity.
            RouterPageStackHelper.removePageByTag(finderFragment.getActivity(), "qflow_service_binding_single");
        }
    }

    @Override
    public void onBackPressed() {
        // Pops one sub-page; when nothing could be popped, the user is at home and the exit dialog
        // is offered instead.
        if (!fragmentStack.popTopFragment()) {
            showExitDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCMDEvent(String cmd) {
        if ("FUSION_SEMANTIC_OPEN_PLAYER".equals(cmd)) {
            switchToPlayer();
        } else if ("CMD_LAUCH_PLAYER_FRAGMENT".equals(cmd)) {
            // When resumed, the launch waits 500 ms; when paused, the request is parked until
            // onResume posts it again.
            if (isResumed) {
                mainHandler.postDelayed(() -> launchPlayerFragment(), 500);
            } else {
                pendingPlayerLaunch = true;
            }
        } else if ("do_not_support_prev".equals(cmd)) {
            ToastUtils2.showToastRes(com.tencent.wecarflow.bizsdk.R.string.donot_support_prev);
        } else if ("open_lyric".equals(cmd) || "close_lyric".equals(cmd) ||
                "open_playlist".equals(cmd) || "close_playlist".equals(cmd)) {
            BasePlayerFragment.startPlayerPageWithAction(this, cmd);
        } else if ("open_sound_eff_list".equals(cmd) || "close_sound_eff_list".equals(cmd)) {
            // Inside the music player the action goes to the player. Otherwise it opens page 401
            // with type 0, or, if that page is already on top, posts the action to it.
            if (ActivityUtils.isPlayerShow() && BasePlayerFragment.isMusicType()) {
                BasePlayerFragment.startPlayerPageWithAction(this, cmd);
            } else if (!RouterPageStackHelper.isPage401Top(this)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", 0);
                FlowRouter.getInstance().navigate(this, "qflow_page_401", params);
            } else {
                EventBus.getDefault().post(new ItemInfo("pageAction", cmd));
            }
        }
    }

    @Override
    public void onContractResult(int result) {
        LogUtils.info("FlowMainActivity", "onContractResult result: " + result);
        // The auth label is only ever shown, and only when config enables auth and the result is
        // 1; nothing here hides it again.
        boolean isAuth = MusicConfigManager.getInstance().getUiConfigBean().isAuth();
        LogUtils.info("FlowMainActivity", " config_ isAuth : " + isAuth);
        if (isAuth && result == 1) {
            TextView authView = (TextView) this.findViewById(R.id.tv_user_auth);
            if (authView != null) {
                authView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Density, theme and window setup run before super.onCreate, so restored fragments inflate
        // with the adjusted values.
        SettingsDebugFragment.applyDpi();

        //屏幕方向监听
        orientationListener = new FlowOrientationListener(this);
        orientationListener.setListener(ori -> {
            onOrientationChanged(ori);
        });
        orientationListener.enable();

        initImmersiveUi();
        AppInitHelper.initUiConfig(this);
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        ScreenAdapter2.getInstance().applyActivityDensity(this);
        GlobalFlag.setFlag(false);

        LogUtils.info("FlowMainActivity", "onCreate(), this: " + this);
        PermissionHandler.addListener(this);
        LogUtils.info("FlowMainActivity", "onCreate() savedInstanceState =>" + savedInstanceState);
        // A fresh start saves the permission record, while a recreation compares it to detect
        // permissions changed in settings.
        if (null == savedInstanceState) {
            PermissionHandler.saveRecord();
        } else {
            PermissionHandler.checkPermissionChange();
        }
        ContextHolder2.setInitialized(true);
        ActivityUtils.setMainActivityResumed(true);
        ActivityLifecycleHelper2.setCurrentActivity(this);
        ActivityAttachHelper.attach(this);
        // Registered before super.onCreate, so posts made while fragments are being restored
        // already reach this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        firstWeCarIdEvent = true;
        userInfoNotShown = true;

        ScreenAdapter2.getInstance().applyPixelScale(this);

        // The classes listed are handed to the helper as the kept set.
        fragmentStack = new FragmentHelper(this, R.id.sub_fragment_container);
        List keepFragmentList = new ArrayList<>();
        keepFragmentList.add(FinderFragment.class);
        keepFragmentList.add(FlowMusicTabFragment.class);
        keepFragmentList.add(NewsFragment.class);
        keepFragmentList.add(HippyPageFragment2.class);
        keepFragmentList.add(LiveFragment.class);
        keepFragmentList.add(FlowHiFiTabFragment.class);
        keepFragmentList.add(FlowBroadcastMainPageFragment.class);
        keepFragmentList.add(FlowPodcastTabPageFragment.class);
        keepFragmentList.add(FlowMainPageTabFragment.class);

        fragmentStack.addKeptFragmentClasses(keepFragmentList);

        // Resized before setContentView, using the raw screen size.
        fixWindowSize(ScreenUtils2.getRawWidth(), ScreenUtils2.getRawHeight());

        setContentView(R.layout.activity_main);

        if (FlowDebugConfig.DEBUG_FLOW) {
            View uiDebugContainer = findViewById(R.id.ui_option_container);
            uiDebugContainer.setVisibility(View.VISIBLE);
        }

        View contentView = findViewById(R.id.contentView);

        // Seeds the hippy size from display metrics, then tracks the real content view size on
        // every global layout.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        updateHippySize(dm.widthPixels, dm.heightPixels);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHippySize(contentView.getWidth(), contentView.getHeight());
                FlowAccessibilityHelper.getInstance().handleActivityChange(MainActivity.this);
                LogUtils.info("FlowMainActivity", "OnGlobalLayoutListener");

            }
        });
        FlowAccessibilityHelper.getInstance().notifyActivityChange(this);
        LogUtils.info("FlowMainActivity", "display_id = " + DisplayUtils2.getDisplayId(this));

        //初始化toast，在需要使用二级屏显示toast时初始化
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isSecondaryDisplay()) {
            try {
                DisplayManager dManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                if (dManager != null) {
                    Display info = dManager.getDisplay(1);
                    if (info != null) {
                        Context context = createDisplayContext(info);
                        ToastUtils2.setContext(context);
                    } else {
                        LogUtils.info("FlowMainActivity", "display info is null");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils2.setContext(this);
        }

        // Only a fresh start adds the finder; a recreation takes the one the FragmentManager
        // restored.
        if (null == savedInstanceState) {
            addFinderFragment();
        } else {
            restoreFinderFragment();
        }
        // If config is not loaded yet, the user is offered the close-app dialog.
        if (!MusicConfigManager.getInstance().isInit()) {
            LogUtils.error("FlowMainActivity", "MusicConfigManager is not init yet! ");
            checkCloseAppDialog();
        }
        registerCloseReceivers();
        // Without permissions, setup waits for the permission result, a user event or a later
        // onResume.
        if (PermissionHandler.hasRequiredPermissions()) {
            initAfterPermission();
        }

        ThreadPool.runHighPriorityTask(() -> {
            registerBackgroundReceivers();
        });

        // This check comes after the receivers and listeners above were set up; the duplicate
        // finishes, and its onDestroy still unregisters them.
        if (0 != sInstanceStartTime) {
            LogUtils.error("FlowMainActivity", "!!!multiple MainActivity instance!!, this: " + this);
            finish();
            return;
        }
        sInstanceStartTime = System.currentTimeMillis();

        // Accessibility Vision
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isOpenAccessibilityVision()) {
            initAccessibilityView();
        }

        accountListener = new TaesAccountDialogHelper(this);
        AccountProxy.getInstance().setAccountInfoListener(accountListener);
    }

    @Override
    protected void onDestroy() {
        // Clears the single-instance marker first, so a new instance may start.
        sInstanceStartTime = 0;
        LogUtils.info("FlowMainActivity", "onDestroy(), this: " + this);
        orientationListener.disable();
        orientationListener = null;
        super.onDestroy();
        ScreenAdapter2.getInstance().resetPixelScale();
        ScreenAdapter2.getInstance().restoreOriginDensity(this);
        ScreenAdapter2.getInstance().resetScale();
        ToastUtils2.setContext(null);
        SceneRadioManager.getInstance().cancelSongsRequest();
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        PermissionHandler.removeListener(this);
        FlowAccessibilityHelper.getInstance().reset();

        //清空皮肤设置
        TAESFrameworkManager.getInstance().setIGetSkinMode(null);

        AccountProxy.getInstance().getWeCarIdLiveData().removeObserver(weCarIdObserver);
        AccountProxy.getInstance().getWeCarIdLiveData().removeObserver(finderShowObserver);

        AccountProxy.getInstance().setAccountInfoListener(null);
        if (sotaHelper != null) {
            sotaHelper.destroySota();
            sotaHelper = null;
        }
        VisionManager.getInstance().reset();

        // Receivers registered by the background task in onCreate are unregistered here on the
        // main thread.
        unregisterReceiver(speechReceiver);
        unregisterReceiver(runStateReceiver);

        PagerState.getInstance().setCurrentIndex(0);
        PlayChainWrapper.getInstance().setCallback(null);
        // Init play mode 1 also drops the play chain state on exit.
        if (MusicConfigManager
                .getInstance()
                .getMusicStatusConfigBean()
                .getInitPlayMode() == 1) {
            PlayChainWrapper.getInstance().clearChainState();
        }
        if (playerHelper != null) {
            playerHelper.release();
            playerHelper = null;
        }

        LogUtils.error("FlowMainActivity", " Destroyed  ");
        // Destroy reports app_visit with status 4; onPause reports status 2 when a weCarId exists.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("coldstart_time", String.valueOf(System.currentTimeMillis()));
        map.put("action_id", "900101");
        map.put("action_status", "4");
        map.put("channel_id", PackageUtils2.getSourceId());
        map.put("element_id", "app_visit");
        EventProxy.postEvent("app_visit", map);
        try {
            // In a try block because the idle handler may already have removed itself.
            Looper.myQueue().removeIdleHandler(idleInitHandler);
        } catch (Exception e) {
            LogUtils.info("FlowMainActivity", "  " + e.getMessage());
        }
        if ("noExists".equals(ExitReporter.getInstance().getPlayStateInfo().state)) {
            SplashResManager.getInstance().setType(-1);
        }
        LogUtils.info("FlowMainActivity", "clear SemanticContext while mainActivity onDestory");
        // Clears the semantic context and releases the speech control listener, so no speech state
        // points at this activity.
        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        if (iSpeechEngine != null) {
            iSpeechEngine.setSemanticContext(null);
            SpeechControlListenerImpl engine = (SpeechControlListenerImpl) iSpeechEngine.getSpeechControlListener();
            if (engine != null) {
                if ("noExists".equals(ExitReporter.getInstance().getPlayStateInfo().state)) {
                    SplashResManager.getInstance().setType(-1);
                }
                engine.release();
            } else {
                LogUtils.info("FlowMainActivity", "onDestroy SpeechExecutor is null!, mActiveState:" + ExitReporter.getInstance().getPlayStateInfo().state);
            }
        }
        // Both registrations made in registerCloseReceivers are removed.
        unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        removeBindListener();
        SemanticManager.getInstance().clearVipSearchListener(this);
        // Destroying the main activity always drops the auth state callback set in
        // initDrivingRestriction.
        AccountProxy.getInstance().removeCarAccountCallback();

        ActivityUtils.setActivityState(this, 6);

        TAESPalHelper.getInstance().unregisterChannelEventListener(channelEventListener);
        CommonReportParams.setCurPage(null);
        HippyBundles.destroyCachedEngine();

        // Detaches the accessibility adapter if the drawer list exists in this layout.
        if (findViewById(R.id.rv_drawer_list) != null) {
            RecyclerView recyclerView = findViewById(R.id.rv_drawer_list);
            recyclerView.setAdapter(null);
        }

        //注销账号删除回调
        if (AccountProxy.getInstance().getAccountManager().fetchAccountApi() != null) {
            AccountProxy.getInstance().getAccountManager().fetchAccountApi().unRegisterDeleteUserQrCodeCallBack(deleteUserQrCodeCallBack);
        }

        accountListener = null;

        System.gc();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports a hardware back press, then lets the default handling run, which leads to
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventProxy.userActionSimple("return_hard", "100303", "");
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.info("FlowMainActivity", " onNewIntent ");
        super.onNewIntent(intent);
        // Set to "1" first; dealIntent changes it to "4" when the intent carries a "from" value.
        CommonReportParams.setLaunchType("1");
        Bundle bundle = intent.getExtras();
        // A self-relaunch from finish() only replaces the intent, so onResume sees the flag and
        // returns early; no account dialog dismiss, intent dispatch or foreground report happens.
        if (bundle != null && bundle.getBoolean("newintent_finish", false)) {
            setIntent(intent);
        } else {
            AccountProxy.getInstance().dismissAccountDialog();
            ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
            LogUtils.info("FlowMainActivity", "onNewIntent iSpeechEngine is:" + iSpeechEngine);
            if (iSpeechEngine != null) {
                iSpeechEngine.setAppState(1);
            }
            // With auto_play and a non-empty play list, playback resumes and the method returns
            // before intent dispatch, semantic context update and foreground report.
            if (bundle != null && bundle.getBoolean("auto_play")) {
                if (!PlayListManager.getInstance().getPlayList().isEmpty()) {
                    FlowPlayBridge.getInstance().resumeOrRetry();
                    LogUtils.info("FlowMainActivity", " onNewIntent auto play by mode");
                    return;
                }
            }
            // A player-side exception is logged so that dealIntent still runs.
            try {
                dispatchPlayerIntent(intent);
            } catch (Exception e) {
                LogUtils.info("FlowMainActivity", "onNewIntent: " + e);
            }
            dealIntent(intent);
            SemanticContext semanticContext = SemanticContextHelper.populateSemanticContext(PlayListManager.getInstance().getCurrentMedia());

            if (iSpeechEngine != null) {
                iSpeechEngine.setSemanticContext(semanticContext);
            }

            ExitReporter.getInstance().report(ContextHolder2.getContext(), "fg");
        }

    }

    /**
     * Static and shared by all instances; true from onResume until onPause. Pending login, bind
     * and player launches depend on it.
     */
    static boolean isResumed = false;


    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
        LogUtils.info("FlowMainActivity", "onPause");
        ActivityUtils.setMainActivityResumed(false);
        if (playerHelper != null) {
            playerHelper.onHostPause();
        }
        // The pause visit is reported only once a weCarId exists.
        if (!TextUtils.isEmpty(CommonParams.getWeCarId())) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("action_id", "900101");
            map.put("action_status", "2");
            map.put("channel_id", PackageUtils2.getSourceId());
            map.put("element_id", "app_visit");
            EventProxy.postEvent("app_visit", map);
        }

        AccountProxy.getInstance().dismissAccountDialog();

        // Marked false while paused and set back in onResume.
        ContextHolder2.setInitialized(false);

        VisionManager.getInstance().clearVisionView();
    }

    @Override
    public void onPermissionClosed(List<String> permissions) {
        LogUtils.info("FlowMainActivity",
                "MainActivity#onPermissionClosed() permissions: "
                        + (null == permissions ? "null" : permissions.toString()));
        // Marks the context ready and posts the hint task to the UI thread.
        ContextHolder2.setReady(true);
        runOnUiThread(new ShowHintTask(this));
    }

    /**
     * Has no effect before initAfterPermission has created the helper.
     */
    public void onPlayerRetry() {
        LogUtils.info("FlowMainActivity", "onPlayerRetry: ");
        if (playerHelper != null) {
            playerHelper.startInitialPlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The record is saved and the result posted to other subscribers before the handler runs,
        // and the handler may refresh the finder when permissions change.
        PermissionHandler.saveRecord();
        PermissionResultEvent event = new PermissionResultEvent(requestCode);
        EventBus.getDefault().post(event);
        PermissionHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults, () -> {
            refreshFinderFragment();
        });
        // Only request code 1 with all required permissions granted triggers the gated setup.
        if (requestCode == 1 && PermissionHandler.hasRequiredPermissions()) {
            permissionGranted = true;
            initAfterPermission();
        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        // Density is applied before super.onResume so resumed fragments see it.
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        ScreenAdapter2.getInstance().applyActivityDensity(this);
        super.onResume();

        // If another activity registered itself as the second activity, this one takes back the
        // account listener.
        if (ActivityUtils.getSecondActivity() != null && ActivityUtils.getSecondActivity() != this) {
            accountListener = new TaesAccountDialogHelper(this);
            AccountProxy.getInstance().setAccountInfoListener(accountListener);
        }

        ActivityUtils.setSecondActivity(this);
        boolean hasRequired = PermissionHandler.hasRequiredPermissions();
        // The agreement reset waits until permissions are present, either just granted or already
        // held.
        if (pendingAgreementChain && (permissionGranted || hasRequired)) {
            pendingAgreementChain = false;
            AgreementChain.resetPlayStates();
        }
        if (hasRequired) {
            initAfterPermission();
        }

        ContextHolder2.setInitialized(true);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Besides the steps listed in onNewIntent's comment, this early return also skips the
        // pending launches and the splash report below; showSplash stays true.
        if (bundle != null && bundle.getBoolean("newintent_finish", false)) {
            return;
        } else {
            ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
            if (iSpeechEngine != null) {
                iSpeechEngine.setAppState(1);
            }

            if (playerHelper != null) {
                playerHelper.onHostResume();
            }

            LogUtils.info("FlowMainActivity", "onResume");
            resumeHandler.removeCallbacksAndMessages(null);
            SemanticManager.getInstance().setVipSearchListener(this);

            LogUtils.info("FlowMainActivity", getSupportFragmentManager().getFragments().size() + "------- fragments");
            ActivityUtils.setMainActivityResumed(true);
            // LiveData ignores adding the same observer again for the same owner, so repeated
            // resumes do not stack it.
            AccountProxy.getInstance().getWeCarIdLiveData().observe(this, finderShowObserver);
            AppLaunchHelper.reportAppVisit();

            //延迟发送SemanticContext
            resumeHandler.postDelayed(() -> {
                SemanticContext semanticContext = SemanticContextHelper.populateSemanticContext(PlayListManager.getInstance().getCurrentMedia());
                ISpeechEngine engine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                if (engine != null) {
                    engine.setSemanticContext(semanticContext);
                }
            }, 3000);

            ExitReporter.getInstance().report(ContextHolder2.getContext(), "fg");
            // The first full resume after onCreate skips the VIP refresh; later resumes refresh.
            boolean needRefresh = !userInfoNotShown;
            setUserInfoUi(AccountProxy.getInstance().isLoggedIn(), needRefresh);
            userInfoNotShown = false;

            ActivityUtils.setActivityState(this, 3);
            ResumeNotifier.getInstance().notifyResumed();
        }
        if (pendingPlayerLaunch) {
            pendingPlayerLaunch = false;
            EventBus.getDefault().post("CMD_LAUCH_PLAYER_FRAGMENT");
        }
        // Login takes precedence: if both are pending, the bind stays pending until a later
        // resume.
        if (pendingLoginShow) {
            ActivityUtils.startLoginActivityFrom(this, pendingLoginFrom);
            pendingLoginShow = false;
        } else if (pendingBindShow) {
            AppLaunchHelper.startBindActivity(pendingBindServiceId, this);
            pendingBindShow = false;
            pendingBindServiceId = -1;
        }
        FlowAccessibilityHelper.getInstance().notifyActivityChange(this);
        // Reported only on the first resume that gets this far.
        if (showSplash) {
            PlayChainWrapper.getInstance().notifySourceInfo("Splash");
        }
        showSplash = false;
    }

    /**
     * 路由跳转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouterEvent(RouterEvent event) {
        // Event type 1 just pops the top page. Otherwise an open video play host activity finishes
        // unless the target is the video page. Page type 2 opens an activity, but the video page
        // is refused once pushes reach the memory threshold. Page type 1 pushes a fragment.
        // Exceptions are logged and the event is dropped.
        try {
            if (AppLaunchHelper.isNotMaintain(event.getParams())) {
                AccountProxy.getInstance().dismissAccountDialog();
            }
            int eventType = event.getEventType();
            if (1 == eventType) {
                fragmentStack.popTopFragment();
                return;
            }

            String page = event.getPage();
            int pageType = event.getPageType();
            if (JsFragmentHostActivity.getCurrentFragment() != null &&
                    JsFragmentHostActivity.getCurrentFragment() instanceof VideoPlayFragment &&
                    JsFragmentHostActivity.getCurrentFragment().getActivity() != null &&
                    !TextUtils.equals(page, "qflow_video_play")) {
                JsFragmentHostActivity.getCurrentFragment().getActivity().finish();
            }

            if (2 == pageType) {
                if (TextUtils.equals(page, "qflow_video_play") &&
                        fragmentStack.getPushCount() >= MusicConfigManager.getInstance().getMusicStatusConfigBean().getMemoryProtectionThreshold()) {
                    LogUtils.error("FlowMainActivity", "reach memory limit, skip");
                    ToastUtils2.showToast(getString(R.string.video_play_reach_memory_limit));
                } else {
                    PageRouter.openPageActivity(event.getContext(), event.getPage(), event.getParams());
                }
            } else if (1 == pageType) {
                Fragment fragment = PageRouter.createFragment(page, event.getParams());
                if (fragment != null) {
                    // Extras are copied into the fragment arguments as strings together with the
                    // page name. A non-string value throws, the fragment is not pushed, and the
                    // error is logged.
                    Map<String, Object> map = event.getExtras();
                    if (map != null) {
                        Bundle bundle = fragment.getArguments();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            bundle.putString(entry.getKey(), (String) entry.getValue());
                        }
                        bundle.putString("page", page);
                        fragment.setArguments(bundle);
                    }
                    fragmentStack.pushFragment(fragment, page, event.getLaunchMode());
                } else {
                    LogUtils.info("FlowRouter", "fragment == null");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            LogUtils.info("FlowRouter", "Runtime Exception " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("FlowRouter", e.getMessage());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtils.info("FlowMainActivity", "onSaveInstanceState: ");
    }

    @Override
    public void onSearchFailed(int code, String msg) {
        // Only non-empty messages are shown.
        if (!TextUtils.isEmpty(msg)) ToastUtils2.showToast(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.info("FlowMainActivity", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PermissionHandler.saveRecord();
        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        if (iSpeechEngine != null) {
            iSpeechEngine.setAppState(3);
        }
        // After a stop-and-exit the state is "noExists", so no background report follows it.
        if (!"noExists".equals(ExitReporter.getInstance()
                .getPlayStateInfo().state)) {
            ExitReporter.getInstance().report(ContextHolder2.getContext(), "bg");
        }
        LogUtils.info("FlowMainActivity", "onStop mSearchFrom:" + searchFrom);
        // Any parked VIP origin is forgotten when the activity stops.
        if (!"from_un_init".equals(searchFrom)) {
            searchFrom = "from_un_init";
        }
        TestDynamicShowHelper.getInstance(this).unsubscribePush();
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        LogUtils.info("FlowMainActivity", "onThemeUpdate");
        //黑白切换需重刷
        ActivityThemeSetter.useImmersiveMode(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        // A null string is ignored here; onCMDEvent receives the same posts.
        if (event == null) {
            return;
        }
        switch (event) {
            case "update_splash_resource":
                AppLaunchHelper.refreshSplash();
                break;
            case "user_agree_required_permission":
                initAfterPermission();
                break;
            case "user_request_permissions":
                PermissionHandler.requestRequiredPermissions(this, false);
                break;
            case "user_request_permissions_again":
                if (!PermissionHandler.hasPermanentlyDeniedRequired(this)) {
                    PermissionHandler.requestRequiredPermissions(this, false);
                } else {
                    PermissionHandler.openAppSettings(this);
                }
                break;
            // Marks the agreement chain as pending and asks for permissions; onResume completes it
            // once they are granted.
            case "user_agreement_agree_chain":
                pendingAgreementChain = true;
                requestPermissionsIfNeeded();
                break;
            default:
                break;
        }
    }

    public void openVipSuccess(String from) {
        LogUtils.info("FlowMainActivity", "openVipSuccess " + pendingVipCallback + ",from:" + from);
        // Launch and banner origins never resume a parked search, and with nothing parked there is
        // nothing to resume.
        if ("from_launch".equals(from) || "from_banner".equals(from)) return;
        if (pendingVipCallback == null) {
            return;
        }
        SemanticManager.getInstance().resumeSearch(pendingVipCallback);
        pendingVipCallback = null;
    }

    @Override
    public void searchVip(String from, SemanticManager.SearchRequest info, BaseSongItemBean songId) {
        // Stores the request and origin before opening the song item, so a VIP change callback can
        // resume the search.
        pendingVipCallback = info;
        searchFrom = from;
        LogUtils.info("FlowMainActivity", "searchVip search info: " + info + ", from: " + from);
        AppLaunchHelper.openSongItem(MainActivity.this, from, songId, false);
    }

    @Override
    public void setLoginUI(boolean isLoggedIn) {
        // Always asks for a VIP refresh when logged in.
        setUserInfoUi(isLoggedIn, true);
    }

    @Override
    public void showBind(int serviceId) {
        LogUtils.info("FlowMainActivity", "showBind serviceId: " + serviceId + ", mIsResumed: " + isResumed);
        // Paused: the id is kept for onResume. A second call while paused overwrites the first id.
        if (isResumed) {
            AppLaunchHelper.startBindActivity(serviceId, MainActivity.this);
        } else {
            pendingBindShow = true;
            pendingBindServiceId = serviceId;
        }
    }

    @Override
    public void showFavor(int songNum, long songTaskId, boolean playDirect) {
        // A null top fragment returns with no TTS and no navigation.
        Fragment fragment = FragmentUtils.getTopFragment(this);
        if (fragment == null) {
            LogUtils.info("FlowMainActivity", "showFavor topFragment is null");
            return;
        }
        Bundle bundle = fragment.getArguments();
        // Only a request for zero songs with the like page already on top counts as open. It then
        // confirms by TTS and may play all; any other request navigates through the finder and
        // reports the show action.
        if ((fragment instanceof JsCommonFragment) && bundle != null && bundle.containsKey("pageType") && bundle.getInt("pageType") == 2 && songNum == 0) {
            LogUtils.info("FlowMainActivity", "showFavor already show like fragment playDirect: " + playDirect);
            LocalTTSProxy.getInstance().playTTSBySpeech(songTaskId, this.getString(com.tencent.wecarflow.bizsdk.R.string.m_ok));
            if (playDirect) {
                EventBus.getDefault().post("event_play_all");
            }
        } else {
            if (finderFragment != null) {
                LogUtils.info("FlowMainActivity", "showFavor show like fragment playDirect: " + playDirect);
                finderFragment.navigateToLikePage(songNum, songTaskId, playDirect);
            } else {
                LogUtils.info("FlowMainActivity", "showFavor mFinderFragment is null ");
            }
            EventProxy.userActionSimple("like_fragment_show", "100249", "");
        }
    }

    /**
     * Opens the login page at once, without the resume check used by the two-argument version.
     */
    public void showLogin(long songTaskId) {
        ActivityUtils.startLoginActivity(this);
    }

    @Override
    public void switchToPlayer() {
        BasePlayerFragment.startPlayerPage(this);
    }

    /**
     * Pending login and bind requests, replayed in onResume.
     */
    private boolean pendingLoginShow;
    private boolean pendingBindShow;
    private LoginFrom pendingLoginFrom;

    @Override
    public void showLogin(long songTaskId, LoginFrom loginFrom) {
        // Paused: the origin is stored and onResume opens the login page.
        if (isResumed) {
            ActivityUtils.startLoginActivityFrom(this, loginFrom);
        } else {
            pendingLoginShow = true;
            pendingLoginFrom = loginFrom;
        }

    }

    /**
     * No-op; this activity does not react to search start.
     */
    @Override
    public void beginSearch() {
    }

    /**
     * No-op.
     */
    @Override
    public void clear() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change to the event collector after the base class.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onSearchSuccess() {

    }

    @Override
    public void showSearch(boolean open) {
    }

    @Override
    public void switchToFinder() {
    }

    /**
     * idle时间执行的操作
     */
    class DeferredInitHandler implements MessageQueue.IdleHandler {

        /**
         * Removes itself before the work so it runs only once, starts and then stops the widget
         * service, and returns false, which also removes it from the queue. Exceptions are logged.
         */
        @Override
        public boolean queueIdle() {
            LogUtils.info("FlowMainActivity", "  addIdleHandler ");
            try {
                Looper.myQueue().removeIdleHandler(this);
                AppLaunchHelper.startWidgetService(getContext());
                AppLaunchHelper.stopWidgetService(getContext());
            } catch (Exception e) {
                LogUtils.info("FlowMainActivity", "  " + e.getMessage());
            }
            return false;
        }
    }
}
