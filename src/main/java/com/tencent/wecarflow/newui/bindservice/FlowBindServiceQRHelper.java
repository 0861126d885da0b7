/*
 * Runs a polling loop for a binding QR code. Each poll asks the bind service for the status of the
 * current code, or of the registration when regInfoMode is set, and reschedules itself on a
 * main-looper Handler while the code is still unscanned. An expired code or error 10002 fetches a
 * new code and polls again with its auth. A logged status ends polling and reports success through
 * the callback. stopPolling clears the shared state: the polling flag, the pending Handler
 * callbacks and pollDisposable. startPolling must be called to begin.
 */
package com.tencent.wecarflow.newui.bindservice;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegStatusInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowBindServiceQRHelper {
    /**
     * Checked at the start of every poll and in the refresh callbacks; when it is false, the loop
     * stops at its next step.
     */
    private boolean polling = true;
    /**
     * Delay between polls in milliseconds; startPolling raises any smaller value to 3000.
     */
    private int pollIntervalMs = 3000;
    /**
     * Bound to the main looper, so every delayed poll starts on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Subscription of the poll request currently in flight; stopPolling disposes it.
     */
    private Disposable pollDisposable;
    private final List<Disposable> disposables = new ArrayList<>();

    private final QrPollCallback callback;
    private final int cpId;
    private final boolean regInfoMode;

    public FlowBindServiceQRHelper(int cpId, boolean regInfoMode, QrPollCallback callback) {
        this.cpId = cpId;
        this.regInfoMode = regInfoMode;
        this.callback = callback;
    }

    /**
     * Receives the helper's results. isStopped is consulted before each poll, so the owner can end
     * the loop without calling stopPolling.
     */
    public static abstract class QrPollCallback {
        public abstract void onBindSuccess(int cpId);
        public abstract void onQrCode(FlowBindServiceQrCode code);
        public abstract void onRegInfo(FlowBindServiceRegInfo info);
        public abstract void onError(FlowBizErrorException e, boolean fatal);
        public abstract boolean isStopped();
    }

    /**
     * Issues one status request and routes its result or error to handlePollStatus or
     * handlePollError, which decide whether to continue.
     */
    private void poll(FlowBindModeItemInfo modeItemInfo, String auth) {
        // A null callback is allowed, because every callback use in this class is null-checked.
        if (!polling || (callback != null && callback.isStopped())) {
            LogUtils.info("FlowBindServiceQRHelper", "pollQrCode  Stopping!");
            return;
        }

        // 注册信息模式下轮询注册状态，否则轮询二维码状态
        if (regInfoMode) {
            pollDisposable = FlowBizServiceProvider.getFlowBindService()
                    .pollBindServiceRegInfoById(cpId, auth)
                    .subscribe(new FlowConsumer<FlowBindServiceRegStatusInfo>() {
                        @Override
                        public void onSuccess(FlowBindServiceRegStatusInfo result) throws Exception {
                            handlePollStatus(modeItemInfo, auth, result.status);
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException bizError) {
                            handlePollError(bizError, modeItemInfo, auth);
                        }
                    });
        } else {
            pollDisposable = FlowBizServiceProvider.getFlowBindService()
                    .pollBindServiceQrCodeById(cpId, modeItemInfo.type, modeItemInfo.subType, auth)
                    .subscribe(
                            new FlowConsumer<FlowBindServiceQrCodeStatus>() {
                                @Override
                                public void onSuccess(FlowBindServiceQrCodeStatus result) throws Exception {
                                    handlePollStatus(modeItemInfo, auth, result.status);
                                }
                            },
                            new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException bizError) {
                                    handlePollError(bizError, modeItemInfo, auth);
                                }
                            }
                    );
        }

    }


    /**
     * Routes a poll result. NO_SCAN schedules another poll with the same auth after
     * pollIntervalMs, and any other status first stops polling. After that, EXPIRED fetches a
     * fresh code and LOGGED reports success; any other status simply leaves polling stopped.
     */
    private void handlePollStatus(FlowBindModeItemInfo modeItemInfo, String auth, int status) {
        if (status == ServiceBindConstant.IqtQrCodeStatus.NO_SCAN.getVale()) {
            handler.postDelayed(() -> pollAgain(modeItemInfo, auth), pollIntervalMs);
            return;
        }
        // Stopping also removes every pending Handler callback and disposes the finished poll
        // request.
        stopPolling();
        if (status == ServiceBindConstant.IqtQrCodeStatus.EXPIRED.getVale()) {
            refreshQrCode(modeItemInfo);
        } else if (status == ServiceBindConstant.IqtQrCodeStatus.LOGGED.getVale()) {
            if (callback != null) callback.onBindSuccess(cpId);
            LogUtils.info("FlowBindServiceQRHelper", "pollQrCode logged and bind succeed!");
        }
    }

    private void pollAgain(FlowBindModeItemInfo modeItemInfo, String auth) {
        poll(modeItemInfo, auth);
    }

    /**
     * Polling is turned back on when the refresh starts because stopPolling cleared it, so a
     * stopPolling while the request is in flight drops its result. On success the next poll uses
     * the new auth from the fresh code, not the old one. A refresh failure is reported as fatal
     * and no further polling is scheduled.
     */
    private void refreshQrCode(FlowBindModeItemInfo modeItemInfo) {
        polling = true;
        if (regInfoMode) {
            FlowBizServiceProvider.getFlowBindService().getBindServiceRegInfoById(cpId)
                    .subscribe(new FlowObserver<FlowBindServiceRegInfo>() {
                        @Override
                        public void onError(FlowBizErrorException bizError) {
                            if (callback != null) {
                                callback.onError(bizError, true);
                            }
                        }

                        @Override
                        public void onSuccess(FlowBindServiceRegInfo regInfo) {
                            if (!polling) return;
                            if (callback != null) callback.onRegInfo(regInfo);
                            handler.postDelayed(() -> poll(modeItemInfo, regInfo.auth), pollIntervalMs);
                        }
                    });
        } else {
            FlowBizServiceProvider.getFlowBindService().getBindServiceQrCodeById(
                            cpId, modeItemInfo.type, modeItemInfo.subType)
                    .subscribe(new FlowObserver<FlowBindServiceQrCode>() {
                        @Override
                        public void onError(FlowBizErrorException bizError) {
                            if (callback != null) {
                                callback.onError(bizError, true);
                            }
                        }

                        @Override
                        public void onSuccess(FlowBindServiceQrCode resultInfo) {
                            if (!polling) return;
                            if (callback != null) callback.onQrCode(resultInfo);
                            handler.postDelayed(() -> poll(modeItemInfo, resultInfo.auth), pollIntervalMs);
                        }
                    });
        }
    }


    private void retryPoll(FlowBindModeItemInfo modeItemInfo, String auth) {
        poll(modeItemInfo, auth);
    }

    /**
     * Every branch also reports the error to the callback as non-fatal, including the 10002
     * refresh case. The stop codes clear the polling flag without removing pending Handler
     * callbacks, so a queued poll returns at its polling check.
     */
    private void handlePollError(FlowBizErrorException e, FlowBindModeItemInfo modeItemInfo, String auth) {
        int errno = e.getErrorCode();
        // 10002 时重新获取二维码；11011、11003、11008、11009 时停止轮询；其余错误延时重试
        if (errno == 10002) {
            refreshQrCode(modeItemInfo);
        } else if (errno == 11011
                || errno == 11003
                || errno == 11008
                || errno == 11009) {
            polling = false;
        } else {
            handler.postDelayed(() -> retryPoll(modeItemInfo, auth), pollIntervalMs);
        }
        if (callback != null) {
            callback.onError(e, false);
        }
    }

    /**
     * Re-enables polling and clamps the interval, then polls at once with no initial delay. For
     * example, 1000 becomes 3000 while 5000 stays 5000.
     */
    public void startPolling(FlowBindModeItemInfo modeItemInfo, String auth, int pollIntervalMs) {
        polling = true;
        this.pollIntervalMs = Math.max(pollIntervalMs, 3000);
        poll(modeItemInfo, auth);
    }

    /**
     * The flag is cleared first, so a poll already dequeued or a refresh result arriving later
     * stops at its polling check. removeCallbacksAndMessages(null) drops every delayed poll queued
     * on this Handler.
     */
    public void stopPolling() {
        polling = false;
        handler.removeCallbacksAndMessages(null);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

}
