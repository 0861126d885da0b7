/*
 * Polls the pay result of one WeChat Pay order at a fixed interval and forwards each message that
 * carries data to the status callback on the main thread. onResourceReady builds the RxJava poll,
 * queryPayState supplies one request per tick, and ResponseUnwrapper turns a non-OK answer into an
 * error that ends the poll. onDestroy disposes the subscription. The order field is read again on
 * every tick, so whichever order it holds at that moment is the one queried.
 */
package com.tencent.taes.wechatPay.repository;

import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.remote.api.account.bean.BaseTaesModel;
import com.tencent.taes.remote.api.account.bean.TaesDialogExtraParam;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.bean.WeChatPayPushBean;
import com.tencent.taes.util.DisposableUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.network.RetrofitFactory;
import com.tencent.taes.wechatPay.WeChatPayApi;
import com.tencent.taes.wechatPay.WeChatPayViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PayStateSynchronizer implements RepositoryLifecycle {

    private static final String TAG = "SynchronizeRepository";
    /**
     * Interval, in seconds, between the pay state polls of onResourceReady (the first one too).
     */
    private static final long DELAY_TIME_SECOND = 6L;

    private Disposable disposable;
    private WeChatPayViewModel.StatusCallback callback;
    public WeChatPayOrder order;

    public PayStateSynchronizer(@NonNull TaesDialogExtraParam param, @NonNull WeChatPayViewModel.StatusCallback callback) {
        order = param.weChatPayOrder;
        this.callback = callback;
    }

    private void disposeRequest() {
        DisposableUtils.dispose(disposable);
    }

    @Override
    public void onDestroy() {
        disposeRequest();
    }

    @Override
    public void onResourceReady() {
        // Drops any earlier poll first, so calling onResourceReady again restarts polling rather
        // than running two timers side by side.
        disposeRequest();
        Log.d(TAG, "onResourceReady getWeChatPayState mWeChatPayOrder: " + GsonUtils.toJson(order));
        // interval waits DELAY_TIME_SECOND before tick 0, so queries go out at about 6 s, 12 s, 18
        // s and so on. Any error, including a WeChatPayException from a non-OK status, terminates
        // the stream, and polling stops once the error is logged.
        disposable = Observable.interval(DELAY_TIME_SECOND, TimeUnit.SECONDS)
                .flatMap(l -> queryPayState(l))
                // An OK answer without data (an order not paid yet) is skipped, as map takes no null.
                .filter(r -> !r.isOK() || r.getData() != null)
                .map(new ResponseUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChatPayPushBean.Message>() {
                    @Override
                    public void accept(WeChatPayPushBean.Message message) throws Exception {
                        Log.d(TAG, "onResourceReady accept " + GsonUtils.toJson(message));
                        // Each tick whose answer passes the filter is forwarded, so the callback
                        // can fire more than once if the server keeps returning data.
                        callback.onStatusChanged(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e(TAG, "#onResourceReady", e);
                    }
                });
    }

    private ObservableSource<BaseTaesModel<WeChatPayPushBean.Message>> queryPayState(Long aLong) throws Exception {
        Log.d(TAG, "onResourceReady DELAY_TIME_SECOND");
        return RetrofitFactory.getTaaGsonRetrofit("https://api-test.example/")
                .create(WeChatPayApi.class)
                .queryOrderResult(order);
    }
}
