/*
 * Presenter behind a feedback QR code screen. requestQRCode fetches a code for the current user
 * off the main thread and reports it, or an error, to the QRCodeView on the main thread. subscribe
 * and unsubscribe bracket the view's active period, and pollRechargeResult acts only while
 * subscribed. unsubscribe also cancels pending requests and unregisters ForceLoginHelper
 * listeners.
 */
package com.tencent.wecarflow.feedback;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.FeedbackQRCodeResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FeedbackQRCodePresenter {

    private QRCodeView view;
    private boolean subscribed;
    /**
     * Holds in-flight requests; it is cleared rather than disposed on unsubscribe, so later
     * requests can still be added.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public FeedbackQRCodePresenter(QRCodeView view) {
        this.view = view;
    }

    public void requestQRCode() {
        LogUtils.info("FeedBackQRCodePresenter", "getQRCode");
        Disposable disposable = OnlineRepository.getInstance().
                getFeedBackRechargeQRCode(AccountProxy.getInstance().getUserId())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FeedbackQRCodeResponse>() {
                    @Override
                    public void accept(FeedbackQRCodeResponse response) throws Exception {
                        LogUtils.info("FeedBackQRCodePresenter", "getQRCode accept " + response);
                        ServerErrorMessage err;
                        // A null response is reported as error code 20002 with no message, using
                        // the same status 1 as every other failure here.
                        if (response == null) {
                            err = new ServerErrorMessage(20002, null, 0, null);
                            view.showError(1, err);
                            return;
                        }
                        if (response.isSuccess()) {
                            view.showQRCode(response.getUrl(), response.getTtl());
                        } else {
                            err = new ServerErrorMessage(response.getErrcode(), response.getErrMsg(),
                                    response.getToastType(), response.getToast());
                            view.showError(1, err);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtils.info("FeedBackQRCodePresenter", "getQRCode error " + e);
                        // Network or transport failures are mapped to a ServerErrorMessage by
                        // NetworkErrorCode before being shown.
                        ServerErrorMessage errorMessage = NetworkErrorCode.getErrorMessage(e);
                        view.showError(1, errorMessage);
                    }
                });
        disposables.add(disposable);
    }

    public void pollRechargeResult(long ttl) {
        // A ttl of zero returns at once, before logging or the subscribed check.
        if (ttl==0)return;
        LogUtils.info("FeedBackQRCodePresenter", "loopRechargeResult mSubscribe: " + subscribed+"--"+ttl);
        if (!subscribed) {
            return;
        }
        long now = System.currentTimeMillis();
        // ttl is used as an absolute time in seconds and scaled to milliseconds so it can be
        // compared with currentTimeMillis. Once the current time reaches it, the view is told the
        // code expired; otherwise nothing happens.
        long expired = ttl * 1000;
        LogUtils.info("FeedBackQRCodePresenter", "loopRechargeResult start: " + now + ", expired: " + expired);
        if (now >= expired) {
            view.onQRCodeExpired();
        }
    }


    public void subscribe() {
        LogUtils.info("FeedBackQRCodePresenter", "subscribe");
        subscribed = true;
    }

    public void unsubscribe() {
        LogUtils.info("FeedBackQRCodePresenter", "unsubscribe");
        subscribed = false;
        ForceLoginHelper.getInstance().unregisterListeners();
        // clear disposes the queued requests but leaves the composite usable for the next request.
        disposables.clear();
    }
}
