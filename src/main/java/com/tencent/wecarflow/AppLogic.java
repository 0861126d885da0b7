/*
 * Keeps the main screen's logic in step with the account: login, expiry and binding callbacks
 * become messages on a main-looper handler, which clears playback tied to services that are no
 * longer bound or refreshes the bound service list. attachView registers the account, binding and
 * global-control listeners and creates that handler, and release removes the listeners again, so
 * anything that posts messages needs attachView to have run. A contract check runs on a worker
 * pool and re-arms itself every 10 seconds until it gets a final answer. Bind, QQ-login and
 * favorite screens are opened through the attached view or by starting the bind activity.
 */
package com.tencent.wecarflow;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.LoginInfo;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.binding.BindRequestState;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.tools.auth.FlowAuthChecker;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.control.RefreshListener;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayEventReporter;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class AppLogic extends ContextAppLogic {
    /**
     * Static, so it outlives instances: true until the first attachView call on any instance, read
     * through isFirstInit().
     */
    private static boolean isFirstInit = true;
    /**
     * Created in attachView and never cleared; startAppAuth and the account callbacks dereference
     * it, so they need attachView to have run.
     */
    private MessageHandler messageHandler;
    /**
     * Forwards account events to the handler rather than acting in the callback, so the clearing
     * or refreshing runs on the main looper.
     */
    private final AccountStateListener loginStateListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean flag, TriggerSource triggerSource) {
            LogUtils.info("AppLogic", "onLoginChanged flag: " + flag);
            // Message 2 carries the new login state; the handler clears play info on logout or
            // refreshes the bindings on login.
            Message msg = messageHandler.obtainMessage(2);
            LoginInfo loginInfo = new LoginInfo(flag, triggerSource);
            loginInfo.isLogin = flag;
            msg.obj = loginInfo;
            messageHandler.sendMessage(msg);
            view.setLoginUI(flag);

            // On logout only, the favorite ids synced for the album now loaded are reset.
            if (!flag) {
                FavoriteManager.getInstance().resetSyncedIds(PlayAlbumManager.getInstance().getAlbumId());
            }
        }

        @Override
        public void onExpireChanged(boolean flag, TriggerSource triggerSource) {
            LogUtils.info("AppLogic", "onExpireChanged is expired: " + flag);
            Message msg = messageHandler.obtainMessage(3);
            // The flag means expired, so it is inverted: not expired gives isLogin true, which
            // makes message 3 refresh the bindings, while expired gives false and message 3 does
            // nothing.
            LoginInfo loginInfo = new LoginInfo(!flag, triggerSource);
            msg.obj = loginInfo;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean flag) {
            LogUtils.info("AppLogic", " openOrClose AppLogic: " + flag);
        }
    };

    /**
     * Reacts to binding changes: refreshes the login UI, opens the binding list when asked, and
     * routes WeChat and QQ expiry to their login flows.
     */
    private final BindingListener bindingListener = new BindingListener(false) {
        @Override
        public void update(boolean flag) {
            LogUtils.info("AppLogic", "mBindingListener update show: " + flag);
            if (view != null) {
                LogUtils.info("AppLogic", "setLoginUI " + AccountProxy.getInstance().isLoggedIn());
                view.setLoginUI(AccountProxy.getInstance().isLoggedIn());
            }
            // The list opens only when the update asks for it and a context is still held; release
            // sets context to null.
            if (context != null && flag) {
                showBindingList();
            }
        }

        @Override
        public void onWxExpire() {
            // An expired account gets the refresh-code dialog for the bind page; otherwise a
            // normal login starts with the default source.
            if (AccountProxy.getInstance().isExpired()) {
                ActivityUtils.showRefreshCodeDialog(ContextHolder2.getContext(), LoginFrom.LOGIN_BIND_ACTIVITY);
            } else {
                AccountProxy.getInstance().loginWithDefaultSource(context);
            }
        }

        @Override
        public void onQqExpire() {
            // 0 is passed as the error code, which showQQLogin places in the service id of the
            // bind request.
            showQQLogin(0);
        }
    };

    /**
     * Runs on the main looper for message 2. Login true refreshes the bound services; login false
     * clears both QQ music and WeChat book state, and each of those drops the queue only if the
     * current item belongs to its service.
     */
    public static void clearPlayInfo(LoginInfo loginInfo) {
        LogUtils.info("AppLogic", "clearPlayInfo");
        if (loginInfo.isLogin) {
            BindingManager.getInstance().refreshBindingServices(true);
        } else {
            clearQQMusicServiceInfo();
            clearWxBookServiceInfo();
        }
    }

    /**
     * Resets the player before emptying the list and album, then forgets the saved last play
     * state, so the removed item is not resumed from it.
     */
    private static void clearMusicPlayingInfo() {
        FlowPlayBridge.getInstance().reset();
        PlayListManager.getInstance().clearPlayList();
        PlayAlbumManager.getInstance().clearAlbum();
        FlowPlayBridge.getInstance().clearLastPlayState();
    }

    public static void clearQQMusicServiceInfo() {
        LogUtils.info("AppLogic", "clearQQMusicServiceInfo");
        PlayEventReporter.getInstance().reportFinish();

        // Quality levels 1 and 2 are set back to 0; level 0 and any other level stay as they are.
        QualityManager manager = QualityManager.getInstance();
        if (manager.getQuality() == 1
                || manager.getQuality() == 2) {
            QualityManager.getInstance().setQuality("from_user_quality_select", 0);
        }

        // Cache and scene radio are cleared on every call, even when nothing is playing; only the
        // queue reset below depends on the current item.
        FlowPlayBridge.getInstance().clearMusicCache();
        SceneRadioManager.getInstance().clearSceneRadio();
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        if (currentMedia == null) {
            return;
        }
        // Three cases drop the queue: a mixed-flow item, any song item, or a radio item whose
        // source is QQ音乐; any other item is kept by this method.
        if (!TextUtils.isEmpty(currentMedia.getMixedFlowType()) && "mixed_flow_item_type".equals(currentMedia.getMixedFlowType())) {
            LogUtils.info("AppLogic", "clearQQMusicServiceInfo mixed item");
            clearMusicPlayingInfo();
        } else if (currentMedia instanceof BaseSongItemBean) {
            LogUtils.info("AppLogic", "clearQQMusicServiceInfo song item");
            clearMusicPlayingInfo();
        } else if (currentMedia instanceof RadioMediaBean && TextUtils.equals(((RadioMediaBean) currentMedia).getFrom(), "QQ音乐")) {
            LogUtils.info("AppLogic", "clearQQMusicServiceInfo radio item from qqmusic");
            clearMusicPlayingInfo();
        }
    }

    public static void clearWxBookServiceInfo() {
        LogUtils.info("AppLogic", "clearWxBookServiceInfo: ");
        PlayEventReporter.getInstance().reportFinish();
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        // Only a book item is cleared here; songs and radio are left to clearQQMusicServiceInfo.
        if (currentMedia instanceof BaseBookItemBean) {
            FlowPlayBridge.getInstance().reset();
            PlayListManager.getInstance().clearPlayList();
            PlayAlbumManager.getInstance().clearAlbum();
            FlowPlayBridge.getInstance().clearLastPlayState();
        }
    }

    public static boolean isFirstInit() {
        return isFirstInit;
    }

    private RefreshListener contractCallback = new RefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

    /**
     * Removes the three listeners added in attachView and drops the context; messageHandler is
     * kept, so a delayed contract check can still fire and reaches this instance only if it is
     * still referenced elsewhere.
     */
    @Override
    protected void release() {
        super.release();
        AccountProxy.getInstance().removeAccountListener(loginStateListener);

        BindingManager.getInstance().removeListener(bindingListener);
        GlobalControlManager.getInstance().removeListener(contractCallback);
        context = null;
    }

    @Override
    public void attachView(MainView view, String tag) {
        super.attachView(view, tag);
        AccountProxy.getInstance().addAccountListener(loginStateListener);
        BindingManager.getInstance().addListener(bindingListener);
        GlobalControlManager.getInstance().addListener(contractCallback);
        // A new handler per attach; its weak reference lets a pending delayed message run without
        // keeping this instance alive.
        messageHandler = new MessageHandler(this);
        isFirstInit = false;
    }

    /**
     * The main screen came to the front: the login may have changed while another screen was on
     * top (account and bind pages), so the view shows the current state again.
     */
    public void onHostResume() {
        if (view != null) {
            view.setLoginUI(AccountProxy.getInstance().isLoggedIn());
        }
    }

    /** The main screen went to the background; the logic keeps running for the widget and voice. */
    public void onHostPause() {
        LogUtils.info("AppLogic", "onHostPause");
    }

    /**
     * Schedules message 4 ten seconds ahead, which runs verifyContract; with forced verification
     * off nothing is scheduled. Each retry path calls back here, so the cycle repeats every 10
     * seconds until a final result.
     */
    public void startAppAuth() {
        boolean needAuth = CommonParams.isForceVerifyContract();
        if (!needAuth) {
            LogUtils.info("AppLogic", "startAppAuth force: " + needAuth);
            return;
        }
        messageHandler.sendEmptyMessageDelayed(4, 10000L);
    }

    /**
     * 合约验证
     */
    void verifyContract() {
        LogUtils.info("AppLogic", "verifyContract verifyContract");
        // checkAuth runs on the shared request pool and its result is handled on the main thread.
        // Result 1 goes to the view; result 2, a null result or an error re-arms the check through
        // startAppAuth; any other value ends the cycle.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Integer code = new FlowAuthChecker().checkAuth();
                emitter.onNext(code);
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                       @Override
                       public void accept(Integer ret) throws Exception {
                           LogUtils.info("AppLogic", "verifyContract accept ret: " + ret);
                           if (ret == null) {
                               startAppAuth();
                           } else {
                               if (ret == 1) {
                                   // With no view attached, result 1 is only logged and the cycle
                                   // still stops.
                                   if (view != null) {
                                       view.onContractResult(ret);
                                   }
                               } else if (ret == 2) {
                                   // 稍后重新验证
                                   startAppAuth();
                               }
                           }
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.info("AppLogic", "verifyContract onError: " + throwable.getMessage());
                                startAppAuth();
                            }
                        });
    }

    protected void showBindingList() {
        LogUtils.info("AppLogic", "showBindingList");
        // The bind activity is started with fragment id 1 and no service id.
        BindRequestState state = new BindRequestState();
        state.setFragmentId(1);
        ActivityUtils.startBindActivity(context, state);
        EventProxy.userActionSimple("bindingList_fragment_show", "100252", "");
    }

    @Override
    protected void showBinding(int bindingId) {
        LogUtils.info("AppLogic", "showBinding_ showBinding id: " + bindingId);
        // With a view attached the view shows the binding itself; otherwise the bind activity
        // starts with fragment id 2 and the service id. The event is reported in both cases.
        if (view != null) {
            view.showBind(bindingId);
        } else {
            BindRequestState state = new BindRequestState();
            state.setFragmentId(2);
            state.setServiceId(bindingId);
            ActivityUtils.startBindActivity(context, state);
        }
        EventProxy.userActionSimple("binding_fragment_show", "100253", "");
    }

    protected void showQQLogin(int errorCode) {
        LogUtils.info("AppLogic", "showQQLogin");
        BindRequestState state = new BindRequestState();
        // Fragment id 4, with the error code carried in the service id slot.
        state.setFragmentId(4);
        state.setServiceId(errorCode);
        ActivityUtils.startBindActivity(context, state);
        EventProxy.userActionSimple("bindingQqLogin_fragment_show", "100251", "");
    }

    @Override
    protected void searchByType(long opid, boolean able) {
        LogUtils.info("AppLogic", "showFavorOrNot playDirect: " + able);
        // view is used without a null check, so this needs an attached view.
        view.switchToFinder();
        showFavor(opid, able);
        // Expiry is checked first, so an expired account hears only the expire prompt, a
        // logged-out one hears the login prompt, and a logged-in one hears nothing; the favorite
        // page opens in every case.
        if (AccountProxy.getInstance().isExpired()) {
            LocalTTSProxy.getInstance().playTTSBySpeech(opid, ContextHolder2.getContext().getString(R.string.m_expire));
        } else if (!AccountProxy.getInstance().isLoggedIn()) {
            LocalTTSProxy.getInstance().playTTSBySpeech(opid, ContextHolder2.getContext().getString(R.string.m_favor_view_login));
        }
    }

    protected void showFavor(long opid, boolean playDirect) {
        // Always opens tab 0.
        view.showFavor(0, opid, playDirect);
    }

    /**
     * Bound to the main looper, so every message is handled on the UI thread whatever thread sent
     * it. Codes: 2 login change, 3 expiry change, 4 contract check.
     */
    static class MessageHandler extends Handler {
        /**
         * Weak so a queued delayed message does not keep AppLogic alive; only case 4 needs the
         * instance, while cases 2 and 3 call static code.
         */
        private final WeakReference<AppLogic> activityRef;

        MessageHandler(AppLogic appLogic) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(appLogic);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("AppLogic", "handleMessage what: " + msg.what + ", obj: " + msg.obj);
            switch (msg.what) {
                case 2:
                    Object loginChange = msg.obj;
                    if (loginChange instanceof LoginInfo) {
                        LogUtils.info("AppLogic", "clear play info int applogic");
                        clearPlayInfo((LoginInfo) loginChange);
                    }
                    break;
                case 3:
                    Object expireChange = msg.obj;
                    if (expireChange instanceof LoginInfo) {
                        // isLogin holds the inverted expiry flag, so only an account that is not
                        // expired refreshes its bound services.
                        if (((LoginInfo) expireChange).isLogin) {
                            BindingManager.getInstance().refreshBindingServices(true);
                            return;
                        }
                        return;
                    }
                    LogUtils.info("AppLogic", "handleMessage null login info");
                    return;
                case 4:
                    // The instance may be gone when the 10-second delay ends; then the check is
                    // dropped and not re-armed.
                    AppLogic appLogic = activityRef.get();
                    if (appLogic != null) {
                        appLogic.verifyContract();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
