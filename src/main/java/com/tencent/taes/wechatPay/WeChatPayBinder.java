/*
 * Serves the pay API in this process. Each call is posted to the main thread, where the dialog is
 * built over the activity now shown and styled for the day or night skin. Its show and dismiss
 * events are then passed to every registered callback. Only the last dialog built is kept, and
 * dismissWeChatPayDialog acts on that one. The binder registers itself under DESCRIPTOR so that
 * WeChatPayRemoteApi can get it back as a local object.
 */
package com.tencent.taes.wechatPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.listener.WeChatPayAuthDialogEventCallback;
import com.tencent.taes.remote.api.wechatpay.IWeChatPayApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.task.UIHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WeChat Pay component's binder (its binderImpl, built by the service manager in the app's
 * process): shows the pay dialog for an order over the activity on screen and tells the callbacks
 * when it shows and closes.
 */
public class WeChatPayBinder extends Binder implements IInterface, IWeChatPayApi {

    /**
     * attachInterface here and queryLocalInterface in WeChatPayRemoteApi use the same string;
     * changing it on one side only breaks the lookup.
     */
    static final String DESCRIPTOR = "com.tencent.taes.wechatPay.WeChatPayBinder";

    private final UIHandler uiHandler = new UIHandler();
    /**
     * Copy-on-write, so callbacks can be added or removed from any thread while the dialog
     * listeners iterate on the main thread.
     */
    private final List<WeChatPayAuthDialogEventCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside posted runnables, so only on the main thread; a later show
     * replaces the reference.
     */
    private WeChatPayDialog dialog;

    public WeChatPayBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void showWeChatPayDialog(@NonNull TriggerSource triggerSource, String packageName,
                                    @NonNull WeChatPayOrder payOrder, Map<String, Object> ext) {
        // Posted because the dialog must be built and shown on the UI thread, whatever thread the
        // call comes in on.
        uiHandler.post(() -> {
            Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
            // With no live activity, the request is logged and dropped, and no callback fires
            // because no listeners were attached.
            if (activity == null || activity.isFinishing()) {
                Log.e("WeChatPayBinder", "no activity on screen, WeChatPayDialog show fail");
                return;
            }
            // The skin at show time picks the mode; later changes go through switchUIMode.
            UIMode uiMode = TAESFrameworkManager.getInstance().isDaySkin() ? UIMode.day : UIMode.night;
            dialog = new WeChatPayDialog(activity, payOrder, triggerSource, packageName, uiMode, ext);
            // The listeners read the list when the event fires, so a callback added after show
            // still hears the dismiss.
            dialog.setOnShowListener(d -> callbacks.forEach(WeChatPayAuthDialogEventCallback::onDialogShow));
            dialog.setOnDismissListener(d -> callbacks.forEach(WeChatPayAuthDialogEventCallback::onDialogDismiss));
            dialog.show();
        });
    }

    @Override
    public void dismissWeChatPayDialog() {
        uiHandler.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void addWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback) {
        // Checking contains before add keeps one entry per callback, compared by equals; null is
        // ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback) {
        callbacks.remove(callback);
    }

    /** The open dialog's view model hears the mode (as its ordinal) and restyles it. */
    @Override
    public void switchUIMode(@NonNull UIMode uiMode) {
        Intent intent = new Intent("com.tencent.taes.phoneauth.SWITCH_UI_MODE");
        intent.putExtra("ui_mode", uiMode.ordinal());
        LocalBroadcastManager.getInstance(ContextHolder.getContext()).sendBroadcast(intent);
    }
}
