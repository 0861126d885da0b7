/*
 * Connects the phone authorization dialog view with PhoneAuthModel. It passes clicks and dialog
 * lifecycle calls to the model and turns the model's state codes into view changes, analytics
 * events and local dialog-event broadcasts. onDialogCreate sets itself as the model callback,
 * which starts QR loading. onQrCodeImageResourceReady starts state synchronization, and
 * onDialogDestroy stops the model and drops the view and context. A five-minute timeout, armed
 * when the code is shown and again after a scan, closes the dialog unless authorization succeeded.
 * The dialog_event extra is 0 on create, 1 on success and 2 on every other close.
 */
package com.tencent.taes.account.dialog.phoneauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.PhoneAuthQRCode;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class PhoneAuthPresenter implements PhoneAuthContract.IPresenter, PhoneAuthContract.PageController.EventCallback, PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener {

    private static final int MSG_TIME_OUT = 1;
    /**
     * Used as the showTip flag in timeout messages; !trueValue unboxes and reboxes to false.
     */
    private static final Boolean trueValue = Boolean.TRUE;
    private final String clientId;
    private final PhoneAuthContract.PageController model;
    private PhoneAuthContract.IView view;
    private final Map<String, Object> extras;
    private final Handler handler;
    private final String source;
    private final UIModeReceiver uiModeReceiver = new UIModeReceiver();
    private UIMode uiMode;
    /**
     * Copy of the last state the model delivered, starting at -1; it picks the page reported on
     * close and lets handleTimeout skip closing after success (state 5).
     */
    private int currentState = -1;
    private boolean supportDrivingLock = false;
    private Context context;

    PhoneAuthPresenter(Context context,
                       PhoneAuthContract.IView view,
                       UIMode uiMode,
                       String clientId,
                       String source,
                       Map<String, Object> extras
    ) {
        this.context = context;
        this.view = view;
        this.clientId = clientId;
        this.extras = extras;
        this.source = source;
        this.uiMode = uiMode;
        // The handler holds the presenter only through a WeakReference, so queued timeout messages
        // do not keep it reachable.
        handler = new TimeoutHandler(this);
        model = new PhoneAuthModel(clientId, source, extras);

        if (supportDrivingLock) {
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(this);
        }
    }

    /**
     * A close after the scan was confirmed (state 4) is reported as page "2", any other close as
     * page "1".
     */
    @Override
    public void onCloseBtnClicked() {
        view.dismissDialog();
        sendDialogEvent(2);
        reportPageEvent(currentState == 4 ? 1 : 0);
    }

    /**
     * 在onDialogCreate中做初始化，例如注册广播等
     */
    @Override
    public void onDialogCreate() {
        // Setting the callback starts component loading in the model; the broadcast receiver lets
        // other components switch day/night mode while the dialog is open.
        model.setEventCallback(this);
        view.switchUIMode(uiMode);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.taes.phoneauth.SWITCH_UI_MODE");
        LocalBroadcastManager.getInstance(context).registerReceiver(uiModeReceiver, intentFilter);
        sendDialogEvent(0);
    }

    /**
     * 在onDialogDestroy中做各种反初始化
     */
    @Override
    public void onDialogDestroy() {
        // The timeout is removed and the view and context are cleared last; the view null checks
        // in handleTimeout, UIModeReceiver and onDrivingControlStatusChange depend on that.
        handler.removeMessages(MSG_TIME_OUT);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(uiModeReceiver);
        // stopSynchronizingPhoneAuthState() stops polling and removes the push and account
        // listeners before destroy() clears the callback, so no background result reaches a view
        // that has been set to null.
        model.stopSynchronizingPhoneAuthState();
        model.destroy();
        this.view = null;
        this.context = null;
    }

    /**
     * 接收到其他组件请求对话框关闭，关闭对话框并发送广播
     */
    @Override
    public void onDismissCallFromExternal() {
        view.dismissDialog();
        sendDialogEvent(2);
    }

    /**
     * pal的驾驶控制权变化，当获得驾驶控制权时，显示锁盘示意图；
     *
     * @param status 驾驶控制权的状态，
     *               0代表放弃了驾驶控制权；
     *               1代表获取了驾驶控制权。
     */
    @Override
    public void onDrivingControlStatusChange(final int status) {
        // Posted to the handler so the view is touched on the handler's thread; view is rechecked
        // because the dialog may be gone by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (status == 0) {
                        view.hideDrivingLock();
                    } else {
                        view.showDrivingLock();
                    }
                }
            }
        });
    }

    /**
     * 二维码加载失败
     *
     * @param reason 失败原因
     */
    @Override
    public void onQrCodeImageLoadFailed(String reason) {
        // The model stays in state 1 here, which retry() accepts, so the refresh button can
        // request a new code.
        view.showRetryPage();
        view.showToast(reason);
        handler.removeMessages(MSG_TIME_OUT);
        reportQrCodeResult(false);
    }

    @Override
    public void onQrCodeImageResourceReady() {
        // startSynchronizingPhoneAuthState needs model state 1, which holds because the image is
        // loaded only on state 1. The timeout message has arg1 0 and showTip true: after 300000 ms
        // it closes with a toast and reports page "1".
        view.showPhoneAuthQrCode();
        model.startSynchronizingPhoneAuthState();
        handler.removeMessages(MSG_TIME_OUT);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT, 0, 0, trueValue), 5 * 60 * 1000);
        reportQrCodeResult(true);
    }

    @Override
    public void onRefreshBtnClicked() {
        model.retry();
    }

    @Override
    public void onTouchOutside() {
        view.dismissDialog();
        sendDialogEvent(2);
        reportPageEvent(currentState == 4 ? 1 : 0);
    }


    /**
     * 不支持pal锁车时，注销驾驶控制权的回调
     */
    @Override
    public void setSupportDrivingLock(boolean supportLock) {
        // When enabled, the current driving control status is applied at once and changes are
        // followed after that.
        this.supportDrivingLock = supportLock;
        if (this.supportDrivingLock) {
            onDrivingControlStatusChange(DrivingControlHelper.getInstance().getPalDrivingControlStatus());
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(this);
        } else {
            DrivingControlHelper.getInstance().unregisterPalDrivingControlStatusChangeListener(this);
        }
    }

    /**
     * Does nothing after onDialogDestroy or once authorization succeeded; otherwise it closes,
     * broadcasts 2 and reports the page from arg1.
     */
    private void handleTimeout(int page, boolean showTip) {
        if (view == null) {
            return;
        }
        if (currentState != 5) {
            if (showTip) {
                view.showToast(context.getResources().getString(R.string.phone_auth_timeout));
            }
            view.dismissDialog();
            sendDialogEvent(2);
            reportTimeoutEvent(page);
        }
    }

    @Override
    public void onEvent(int state, int errorCode, String msg, Object... params) {
        // Stored before the switch, so the close and timeout logic sees the newest state even when
        // no case below matches.
        currentState = state;
        switch (state) {
            case 0:
                view.showLoadingPage();
                handler.removeMessages(MSG_TIME_OUT);
                break;
            case 1:
                // State 1 always carries the QR code as params[0].
                PhoneAuthQRCode phoneAuthQRCode = (PhoneAuthQRCode) params[0];
                view.loadQrCodeImage(phoneAuthQRCode.getCodeInfo().getUrl());
                handler.removeMessages(MSG_TIME_OUT);
                break;
            case 2:
            case 3:
                view.showRetryPage();
                view.showToast(msg);
                handler.removeMessages(MSG_TIME_OUT);
                reportQrCodeResult(false);
                break;
            case 4:
                view.showPhoneScanSuccess();
                handler.removeMessages(MSG_TIME_OUT);
                // After a scan the five-minute timeout restarts with arg1 1 and showTip false, so
                // it closes without a toast and reports page "2".
                handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT, 1, 0, !trueValue), 5 * 60 * 1000);
                reportPhoneScanEvent();
                break;
            case 5:
                view.dismissDialog();
                sendDialogEvent(1);
                reportRefreshEvent();
                break;
            case -1:
                view.showToast(msg);
                view.dismissDialog();
                sendDialogEvent(2);
                break;
        }
    }

    /**
     * page 0 maps to "1" and 1 to "2"; any other value sends an empty map.
     */
    private void reportPageEvent(int page) {
        Map<String, String> params = new HashMap<>();
        switch (page) {
            case 0:
                params.put("page", "1");
                break;
            case 1:
                params.put("page", "2");
                break;
        }
        model.reportEvent("caruser_phone_0004", params);
    }

    private void reportPhoneScanEvent() {
        model.reportEvent("caruser_phone_0002", null);
    }

    private void reportTimeoutEvent(int page) {
        Map<String, String> params = new HashMap<>();
        switch (page) {
            case 0:
                params.put("page", "1");
                break;
            case 1:
                params.put("page", "2");
                break;
        }
        model.reportEvent("caruser_phone_0005", params);
    }

    private void reportRefreshEvent() {
        model.reportEvent("caruser_phone_0003", null);
    }

    private void reportQrCodeResult(boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        // "1" for a loaded QR image, "2" for a failed fetch, an image load failure or an expired
        // code.
        params.put("code", success ? "1" : "2");
        model.reportEvent("caruser_phone_0001", params);
    }

    private void sendDialogEvent(int dialogEvent) {
        Intent intent = new Intent();
        intent.setAction("com.tencent.taes.phoneauth.DIALOG_EVENT");
        intent.putExtra("dialog_event", dialogEvent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 接收ui模式切换
     */
    private class UIModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.taes.phoneauth.SWITCH_UI_MODE".equals(intent.getAction())) {
                int ordinal = intent.getIntExtra("ui_mode", UIMode.night.ordinal());
                if (ordinal == UIMode.night.ordinal()) {
                    uiMode = UIMode.night;
                } else if (ordinal == UIMode.day.ordinal()) {
                    uiMode = UIMode.day;
                }
                if (view != null) {
                    view.switchUIMode(uiMode);
                }
            }
        }
    }

    private static class TimeoutHandler extends Handler {

        private WeakReference<PhoneAuthPresenter> presenterRef;

        TimeoutHandler(PhoneAuthPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Messages are dropped once the presenter is collected. A missing or non-Boolean obj means
         * showTip is true.
         */
        @Override
        public void handleMessage(Message msg) {
            PhoneAuthPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            if (msg.what == MSG_TIME_OUT) {
                Boolean trueValue = Boolean.TRUE;
                Boolean showTip = msg.obj != null && msg.obj instanceof Boolean ? (Boolean) msg.obj : trueValue;
                presenter.handleTimeout(msg.arg1, showTip);
            }
            super.handleMessage(msg);
        }
    }

}
