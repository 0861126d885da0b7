/*
 * Keeps the current user's music VIP state in a LiveData and refreshes it from the server. The
 * constructor's listeners start refreshes on service binding and on login or expiry changes, with
 * account events queued through a main-looper Handler before refreshMusicVipInfo runs. Most server
 * responses pass through vipInfoChanged or updateVipInfo, which decide whether the LiveData is
 * replaced. refreshMusicVipInfo and requestRechargeResult share requestDisposable, so starting
 * either cancels the other's pending query. The recharge callback classes call back into this
 * object to refetch VIP state or to retry after a login prompt.
 */
package com.tencent.wecarflow.b2.musicvip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.LoginInfo;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetRechargeH5UrlResponse;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.musicvip.recharge.OnlineMusicVipRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MusicVipImpl implements IMusicVipContract {
    /**
     * Null until the first refresh, reset or error fallback stores something; isMusicVip reads
     * null as not VIP. setValue needs the main thread, which is why refreshes observe on it and
     * clearMusicVipInfo posts through ThreadPool.runUITask.
     */
    private final MutableLiveData<MusicVipInfoResponse> vipInfoLiveData = new MutableLiveData<>();
    /**
     * The one current VIP-info query; each refresh or recharge poll disposes the previous one
     * before replacing it, and clearDisposable cancels whichever is current.
     */
    private Disposable requestDisposable;

    public MusicVipImpl() {
        BindingManager.getInstance().addListener(serviceBindListener);
        AccountProxy.getInstance().addAccountListener(loginListener);
    }

    private void resetVipInfo() {
        vipInfoLiveData.setValue(new MusicVipInfoResponse());
    }

    /**
     * Reports only the green-diamond flag as a string such as "true", and is skipped while nothing
     * is stored. It runs right after a message is queued, so it sees the state from before that
     * refresh.
     */
    private void logVipState() {
        MusicVipInfoResponse bean = getMusicVipInfoLiveData().getValue();
        if (null != bean) {
            DeviceShadowHelper.reportUserInfo("userInfo", String.valueOf(bean.isGreenDiamond()));
        }
    }

    /**
     * Account events from any thread are queued here and handled one at a time on the main looper
     * before a refresh starts.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("MusicVipImpl", "handleMessage what: " + msg.what + ", obj: " + msg.obj);
            switch (msg.what) {
                // Login (2) and expiry (3) both trigger a new VIP query; the LoginInfo in obj is
                // only type-checked, and its login flag is not read.
                case 2: // login changed
                case 3: // expire changed
                    if (msg.obj instanceof LoginInfo) {
                        refreshMusicVipInfo();
                    } else {
                        LogUtils.info("MusicVipImpl", "handleMessage null login info");
                    }
                    break;
                default:
                    LogUtils.info("MusicVipImpl", "handleMessage default");
                    break;
            }
        }
    };

    /**
     * Refreshes only when the bind error code is 0; the success flag is not consulted.
     */
    private final BindingListener serviceBindListener = new BindingListener(false) {
    @Override
    public void onServiceBindSuccess(boolean success, int bindErrCode) {
            if (0 == bindErrCode) {
                refreshMusicVipInfo();
            }
    }

        @Override
        public void update(boolean b) {}
};

    private final AccountStateListener loginListener = new AccountStateListener() {
    @Override
    public void onLoginChanged(boolean flag, TriggerSource source) {
            LogUtils.info("MusicVipImpl", "onLoginChanged flag: " + flag);
            Message msg2 = messageHandler.obtainMessage(2);
            LoginInfo loginInfo = new LoginInfo(flag, source);
            loginInfo.isLogin = flag;
            msg2.obj = loginInfo;
            messageHandler.sendMessage(msg2);
        logVipState();
    }

    @Override
    public void onExpireChanged(boolean flag, TriggerSource source) {
        LogUtils.info("MusicVipImpl", "onExpireChanged is expired: " + flag);
        Message msg2 = messageHandler.obtainMessage(3);
        // The expiry flag is inverted, so an expired session travels as a not-logged-in LoginInfo;
        // the handler treats it like a login change.
        msg2.obj = new LoginInfo(!flag, source);
        messageHandler.sendMessage(msg2);
        logVipState();
    }

    @Override
    public void onWXBindActivityOpenOrClose(boolean flag) {

    }
};

    /**
     * Runs only after a changed successful response is stored: a non-VIP user on quality 1 or 2 is
     * moved to 0, while VIP users and other levels are left as they are.
     */
    private void resetUserQuality(MusicVipInfoResponse bean) {
        if (!bean.isGreenDiamond()) {
            QualityManager qualityManager = QualityManager.getInstance();
            if (qualityManager.getQuality() == 1
                    || qualityManager.getQuality() == 2) {
                QualityManager.getInstance().setQuality(
                        "from_user_quality_select", 0);
            }
        }
    }

    @Override
    public void clearDisposable() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = null;
    }

    @Override
    public void clearMusicVipInfo() {
        // Only a VIP state is cleared, by storing an empty response on the UI thread.
        if (isMusicVip()) {
            ThreadPool.runUITask(() -> resetVipInfo());
        }
    }

    @Override
    public MutableLiveData<MusicVipInfoResponse> getMusicVipInfoLiveData() {
        return vipInfoLiveData;
    }

    @Override
    public boolean isMusicVip() {
        return vipInfoLiveData.getValue() != null && vipInfoLiveData.getValue().isGreenDiamond();
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Disposing first means only the newest query's result reaches the LiveData; the request runs
     * on RequestUtils' fixed pool and its result is handled on the main thread.
     */
    @Override
    public void refreshMusicVipInfo() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        String userId = AccountProxy.getInstance().getUserId();
        requestDisposable = OnlineRepository.getInstance().getMusicVipInfo(userId)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusicVipInfoConsumer(), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.info("MusicVipImpl", "queryMusicVipInfo onError: " + throwable);
                // A failure keeps any stored value; only when nothing is stored yet does it set an
                // empty response, so observers still get a first value.
                if (vipInfoLiveData.getValue() == null) {
                    vipInfoLiveData.setValue(new MusicVipInfoResponse());
                }
            }
        });
    }

    /**
     * The returned Disposable is not kept in requestDisposable, so clearDisposable does not cancel
     * this request.
     */
    @Override
    public Disposable requestMusicRechargeQRCode(RechargeQRCodeCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
        return RequestUtils.sendRequest(
                OnlineMusicVipRepository.getInstance().getMusicRechargeQrCode(userId),
                new QRCodeRequestCallback(this, callback));
    }

    private class MusicVipInfoConsumer implements Consumer<MusicVipInfoResponse> {

        @Override
        public void accept(MusicVipInfoResponse bean) throws Exception {
            LogUtils.info("MusicVipImpl", "queryMusicVipInfo response: " + bean);
            if (bean != null) {
                // A successful response is stored only if vipInfoChanged says it differs, and only
                // then is quality re-checked.
                if (bean.isSuccess()) {
                    boolean vipChanged = vipInfoChanged(bean);
                    LogUtils.info("MusicVipImpl", "queryMusicVipInfo success vipChanged: " + vipChanged);
                    if (vipChanged) {
                        vipInfoLiveData.setValue(bean);
                        resetUserQuality(bean);
                    }
                } else if (ServerErrorCode.errorCodeHandlerAccount(bean.getErrcode())) {
                    vipInfoLiveData.setValue(bean);
                }
            } else if (vipInfoLiveData.getValue() == null) {
                vipInfoLiveData.setValue(new MusicVipInfoResponse());
            }
        }
    }

    @Override
    public Disposable requestMusicRechargeH5Url(String productId, RechargeVipH5UrlCallback callback) {
            String userId = AccountProxy.getInstance().getUserId();
        return RequestUtils.sendRequest(OnlineRepository.getInstance().getRechargeH5Url(userId,
                    productId), new RechargeH5UrlCallback(this, callback, productId));
        }
        
    @Override
    public void requestRechargeResult(RechargeResultCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
        // Starting a poll cancels a pending refresh, and a later refresh likewise cancels this
        // poll.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // A successful result is handed on 2000 ms late on the main thread, which spaces out the
        // repeated polls below.
        requestDisposable = RequestUtils.sendRequest(OnlineRepository.getInstance()
            .getMusicVipInfo(userId).delay(2000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), new RequestCallback<MusicVipInfoResponse>() {

            @Override
            public void onResult(@NonNull MusicVipInfoResponse musicVipInfoResponse) {
                LogUtils.info("MusicVipImpl", "requestRechargeResult accept: " + musicVipInfoResponse);
                // Success means updateVipInfo filled an empty value or stored a later VIP end
                // time; anything else, including an unchanged VIP, polls again.
                boolean rechargeSuccess = updateVipInfo(musicVipInfoResponse);
                LogUtils.info("MusicVipImpl", "requestRechargeResult recharge success: " + rechargeSuccess);
                if(rechargeSuccess) {
                    callback.onRechargeSuccess();
                } else {
                    // Each new poll replaces requestDisposable, so the loop goes on until success,
                    // or until clearDisposable or a refresh disposes the current poll.
                    requestRechargeResult(callback);
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage serverErrorMessage) {
                LogUtils.info("MusicVipImpl", "requestRechargeResult onError: " +
                        serverErrorMessage.getMsg() + " code:" + serverErrorMessage.getCode());
                requestRechargeResult(callback);
            }
        });
    }

        /**
         * 更新VIP信息，根据VIP结束时间判断信息是否改变
         *
         * @param newBean 新请求到的VIP信息
         * @return VIP信息是否改变
         */
        @Override
        public boolean updateVipInfo(MusicVipInfoResponse newBean) {
            LogUtils.info("MusicVipImpl", "updateVipInfo bean: " + newBean);
            if (newBean == null) {
                return false;
            } else {
                MusicVipInfoResponse oldBean = vipInfoLiveData.getValue();
                if (oldBean == null) {
                    vipInfoLiveData.setValue(newBean);
                    return true;
                } else {
                    // When either side is VIP, only a strictly later end time is accepted: for
                    // example, an old end of 1000 and a new end of 2000 stores the new response
                    // and returns true, while equal times return false. When neither side is VIP,
                    // nothing is stored.
                    if (oldBean.isGreenDiamond() || newBean.isGreenDiamond()) {
                        long oldVipEndTime = oldBean.getGreenVipEndTime();
                        long newVipEndTime = newBean.getGreenVipEndTime();
                        if (newVipEndTime > oldVipEndTime) {
                            vipInfoLiveData.setValue(newBean);
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        /**
         * Used when an H5 URL arrives while the cached state is not VIP: it fetches fresh VIP
         * info, reports the URL with that flag, then stores the info if vipInfoChanged says it
         * differs.
         */
        public void fetchVipInfoForRecharge(GetRechargeH5UrlResponse rechargeResponse,
                RechargeVipH5UrlCallback callback) {
        String userId = AccountProxy.getInstance().getUserId();
            RequestUtils.sendRequest(OnlineRepository.getInstance().getMusicVipInfo(userId), new RequestCallback<MusicVipInfoResponse>() {
            @Override
                public void onResult(@NonNull MusicVipInfoResponse bean) {
                    // The URL is reported before the LiveData update, so isMusicVip read inside
                    // the callback still gives the old value.
                    callback.onVipH5UrlSuccess(rechargeResponse, bean.isGreenDiamond());
                    boolean vipChanged = vipInfoChanged(bean);
                LogUtils.info("MusicVipImpl",
                            "getMusicVipInfo success vipChanged: " + vipChanged);
                if (vipChanged) {
                    vipInfoLiveData.setValue(bean);
                }
            }

            @Override
                public void onError(@NonNull ServerErrorMessage error) {
                    LogUtils.info("MusicVipImpl", "queryMusicVipInfo onError: " + error.getMsg());
                    callback.onVipH5UrlSuccess(rechargeResponse, false);
            }
        });
    }

        /**
         * VIP信息是否改变
         *
         * @param newBean VIP信息
         * @return VIP信息是否改变
         */
        @Override
        public boolean vipInfoChanged(MusicVipInfoResponse newBean) {
        MusicVipInfoResponse oldBean = vipInfoLiveData.getValue();
        LogUtils.info("MusicVipImpl",
                "vipInfoChanged, old: " + oldBean + ", new: " + newBean);
        // Two nulls are unchanged, a first response is always a change, and a null new response is
        // never one.
        if (newBean == null && oldBean == null) {
            return false;
        }
        if (oldBean == null) {
            return true;
        }
        if (newBean == null) {
            return false;
        }
        // An old errcode of -1 followed by any other code counts as a change before equals is
        // consulted; for example, -1 then 0 gives true.
        if (oldBean.getErrcode() == -1 && newBean.getErrcode() != -1) {
            return true;
        }
        return !oldBean.equals(newBean);
        }
        
}
