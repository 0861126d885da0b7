/*
 * View model behind the payment dialog. start() shows the QR section, applies the UI mode, listens
 * for mode-switch broadcasts and maps payment messages to the success or expired-error section.
 * requestQRCode fetches the QR bean off the main thread and either stores it or shows the error
 * section. The Glide listener then starts the push and pay-state repositories when the QR image
 * loads, or destroys them if loading fails. Those repositories feed statuses through
 * statusCallback into messageLiveData, and release() undoes registrations and subscriptions.
 */
package com.tencent.taes.wechatPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.base.DialogViewModel;
import com.tencent.taes.remote.api.account.bean.QRCodeStatus;
import com.tencent.taes.remote.api.account.bean.TaesDialogExtraParam;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayErrorData;
import com.tencent.taes.remote.api.account.bean.WeChatPayPushBean;
import com.tencent.taes.remote.api.account.bean.WeChatPayQRCodeBean;
import com.tencent.taes.util.DisposableUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.task.UIHandler;
import com.tencent.taes.wechatPay.qrcode.PaySuccessViewHolder;
import com.tencent.taes.wechatPay.qrcode.QRCodeErrorViewHolder;
import com.tencent.taes.wechatPay.qrcode.QRCodeViewHolder;
import com.tencent.taes.wechatPay.repository.PayStateSynchronizer;
import com.tencent.taes.wechatPay.repository.PushRepository;
import com.tencent.taes.wechatPay.repository.QRCodeRepository;
import com.tencent.taes.wechatPay.repository.RepositoryLifecycle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeChatPayViewModel extends DialogViewModel {

    private static final String TAG = "WeChatPayViewModel";
    private final TaesDialogExtraParam extraParam;

    private final UIModeReceiver modeReceiver = new UIModeReceiver();
    /**
     * Holds only the QR fetch subscription; it is cleared before each new request, so at most one
     * fetch stays live.
     */
    private List<Disposable> disposables = new ArrayList<>();
    private MutableLiveData<UIMode> uiModeLiveData = new MutableLiveData<>();
    /**
     * Starts false in the constructor and becomes true in showError; the dialog observes it to
     * close itself.
     */
    private MutableLiveData<Boolean> payDoneLiveData = new MutableLiveData<>();
    private QRCodeRepository qrCodeRepository;
    private MutableLiveData<QRCodeStatus> qrCodeStatusLiveData = new MutableLiveData<>();
    private MutableLiveData<WeChatPayPushBean.Message> messageLiveData = new MutableLiveData<>();
    private MutableLiveData<WeChatPayQRCodeBean> qrCodeLiveData = new MutableLiveData<>();
    /**
     * Shared by both repositories. A message is posted when none is stored yet or when it differs
     * from the stored one by equals; an identical repeat only matters after expiry. postValue lets
     * this run from any thread.
     */
    private StatusCallback statusCallback = new StatusCallback() {
        @Override
        public void onStatusChanged(WeChatPayPushBean.Message msg) {
            Log.d(TAG, "onStatusCallBack  msg" + GsonUtils.toJson(msg));
            WeChatPayPushBean.Message currentMsg = messageLiveData.getValue();
            if (currentMsg == null) {
                Log.d(TAG, "currentMsg is null change msg");
                messageLiveData.postValue(msg);
            } else if (!currentMsg.equals(msg)) {
                Log.d(TAG, "currentMsg is different change msg");
                messageLiveData.postValue(msg);
            } else {
                // Example: with expireTime 1000 and now 1000, a repeated status with tradeAction 3
                // is still turned into 5 because the check is >=, while the log says "nothing"
                // because it uses >.
                long currentTimeMillis = System.currentTimeMillis();
                long orderExpireTime = qrCodeLiveData.getValue().getExpireTime();
                String logLine = "currentTimeMillis: " + currentTimeMillis + "  "
                        + "orderExpireTime: " + orderExpireTime + "\n"
                        + (currentTimeMillis > orderExpireTime ? "overTime" : "nothing");
                Log.d(TAG, logLine);
                // A repeated non-success status after the expiry time is turned into tradeAction 5,
                // so the dialog shows the expired-code error.
                if (currentTimeMillis >= orderExpireTime && msg.getTradeAction() != 1) {
                    /** 二维码超时逻辑,push 重复且超时进行提示"二维码超时失效" */
                    msg.setTradeAction(5);
                    messageLiveData.postValue(msg);
                }
            }
        }
    };

    private UIHandler uiHandler = new UIHandler();
    private Context context;
    private List<RepositoryLifecycle> repositories = new ArrayList<>();

    /**
     * Both lifecycle repositories are built here but not started; that happens only when Glide
     * reports the QR image ready. setValue means the constructor must run on the main thread.
     */
    public WeChatPayViewModel(@NonNull Context context, TaesDialogExtraParam dialogExtraParam) {
        Log.d(TAG, "WeChatPayViewModel");
        extraParam = dialogExtraParam;
        qrCodeRepository = new QRCodeRepository(extraParam);
        PushRepository pushRepository = new PushRepository(statusCallback);
        PayStateSynchronizer payStateSynchronizer = new PayStateSynchronizer(extraParam, statusCallback);
        repositories.add(pushRepository);
        repositories.add(payStateSynchronizer);
        this.context = context;
        payDoneLiveData.setValue(Boolean.FALSE);
    }

    /**
     * Iterates in insertion order: push repository first, then the pay-state synchronizer.
     */
    private void destroyRepositories() {
        for (RepositoryLifecycle repository : repositories) {
            repository.onDestroy();
        }
    }

    private void startRepositories() {
        for (RepositoryLifecycle repository : repositories) {
            repository.onResourceReady();
        }
    }

    /**
     * Steps run in order: QR section first, then UI mode (the dialog's theme observer is already
     * attached), then the broadcast receiver, then event 0.
     */
    public void start() {
        dispatchToSection(QRCodeViewHolder.class);

        getUIMode().setValue(extraParam.uiMode);

        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in UIModeReceiver.onReceive.
        intentFilter.addAction("com.tencent.taes.phoneauth.SWITCH_UI_MODE");
        LocalBroadcastManager.getInstance(context).registerReceiver(modeReceiver,
                intentFilter);
        // Dialog event codes used here: 0 on start, 1 on error, 2 on close (sent by the dialog), 3
        // on release.
        sendDialogEvent(0);

        messageLiveData.observeForever(new Observer<WeChatPayPushBean.Message>() {
            @Override
            public void onChanged(@Nullable WeChatPayPushBean.Message message) {
                int tradeAction = message.getTradeAction();
                Log.d(TAG, "#mMessageMutableLiveData tradeAction:" + tradeAction);
                Log.d(TAG, "#mMessageMutableLiveData message:" + GsonUtils.toJson(message));
                // Only tradeAction 1 (success) and 5 (expired) change the section; every other
                // value leaves the current view as it is.
                switch (tradeAction) {
                    case 1:// 1 支付成功
                        dispatchToSection(PaySuccessViewHolder.class);
                        break;
                    case 5:// 5 二维码超时失效
                        Bundle args = new Bundle();
                        args.putSerializable("data",
                                new WeChatPayErrorData(5, "二维码超时失效"));
                        dispatchToSection(QRCodeErrorViewHolder.class, args);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showError() {
        // In the dialog this schedules the 3-second automatic close; setValue requires the main
        // thread.
        payDoneLiveData.setValue(true);
        Log.e(TAG, "#setDialogEventBroadcastError");
        sendDialogEvent(1);
    }

    public void requestQRCode() {
        // postValue marks loading even when called off the main thread; the Glide listener later
        // sets complete.
        qrCodeStatusLiveData.postValue(QRCodeStatus.loading);
        Log.d(TAG, "#onQRCode");
        // Disposing the previous fetch first means a late result from an older request cannot
        // overwrite the new one.
        DisposableUtils.dispose(disposables);
        // The fetch runs on the io scheduler and results come back on the main thread, which is
        // why setValue is used inside the consumers.
        Disposable orderDisposed = qrCodeRepository.fetchQrCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChatPayQRCodeBean>() {
                    @Override
                    public void accept(WeChatPayQRCodeBean result) throws Exception {
                        if (isValid(result)) {
                            Log.d(TAG, "#onQRCode checkWeChatPayResult" + GsonUtils.toJson(result));
                            qrCodeLiveData.setValue(result);
                        } else {
                            Log.e(TAG, "error Result");
                            Bundle args = new Bundle();
                            args.putSerializable("data",
                                    new WeChatPayErrorData(result.getErr(), result.getInfo()));
                            dispatchToSection(QRCodeErrorViewHolder.class, args);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.d(TAG, "#onQRCode error " + e.getLocalizedMessage());
                        Bundle args = new Bundle();
                        args.putSerializable("data",
                                new WeChatPayErrorData(-1, "网络或者服务器事故"));
                        dispatchToSection(QRCodeErrorViewHolder.class, args);
                    }
                });
        disposables.add(orderDisposed);
    }

    private boolean isValid(WeChatPayQRCodeBean result) {
        // Requires a non-null bean that reports OK and has a non-null payUrl; an empty URL string
        // still passes.
        return result != null && result.isOK() && !(result.getPayUrl() == null);
    }

    public Observable<Long> countdown(int second) {
        // Emits 0 through second+1 at one-second steps, starting at once. For example, second = 3
        // emits 0, 1, 2, 3, 4 over about four seconds and then completes; values arrive on the
        // main thread.
        return Observable.intervalRange(0, second + 2, 0, 1, TimeUnit
                .SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    public MutableLiveData<QRCodeStatus> getQRCodeStatus() {
        return qrCodeStatusLiveData;
    }

    /**
     * Both outcomes end the loading state. Success starts the repositories, so push and status
     * polling begin only once the code is visible; failure destroys them. Returning false leaves
     * Glide's default target handling in place.
     */
    private RequestListener glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
            Log.d(TAG, "Glide onLoadFailed");
            qrCodeStatusLiveData.setValue(QRCodeStatus.complete);
            destroyRepositories();
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {
            Log.d(TAG, "Glide onResourceReady");
            qrCodeStatusLiveData.setValue(QRCodeStatus.complete);
            startRepositories();
            return false;
        }
    };

    public RequestListener getGlideListener() {
        return glideListener;
    }


    public MutableLiveData<UIMode> getUIMode() {
        return uiModeLiveData;
    }

    public MutableLiveData<WeChatPayQRCodeBean> getQRCode() {
        return qrCodeLiveData;
    }

    private class UIModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.tencent.taes.phoneauth.SWITCH_UI_MODE".equals(action)) {
                UIMode defaultMode = UIMode.night;
                // A missing extra counts as night. Integers other than the night or day ordinals
                // are ignored, keeping the current mode.
                int value = intent.getIntExtra("ui_mode", defaultMode.ordinal());
                if (value == defaultMode.ordinal()) {
                    uiModeLiveData.setValue(UIMode.night);
                } else if (value == UIMode.day.ordinal()) {
                    uiModeLiveData.setValue(UIMode.day);
                }
            }
        }
    }

    public void sendDialogEvent(int event) {
        Log.d(TAG, "#sendDialogEventBroadcast event " + event);
        Intent intent = new Intent();
        intent.setAction("com.tencent.taes.wechatPay.DIALOG_EVENT");
        intent.putExtra("dialog_event", event);
        // A local broadcast, so only receivers registered in this app process get the event code.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public MutableLiveData<Boolean> getPayDone() {
        return payDoneLiveData;
    }

    @Override
    public void release() {
        Log.d(TAG, "#onDestroy");
        sendDialogEvent(3);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(modeReceiver);
        uiHandler.removeCallbacksAndMessages(null);
        DisposableUtils.dispose(disposables);
        destroyRepositories();
    }

    /**
     * Implemented by the statusCallback field and passed to both repositories, which report every
     * payment status through it.
     */
    public interface StatusCallback {
        /**
         * 状态变更
         */
        void onStatusChanged(WeChatPayPushBean.Message msg);
    }
}
