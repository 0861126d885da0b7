/*
 * Client-side face of the pay API: it gets the in-process WeChatPayBinder behind the binder it is
 * given and forwards every call to it unchanged. The dialog logic, the threading and the callback
 * list all live in the binder. Calls here therefore return at once, and the work happens later on
 * the main thread.
 */
package com.tencent.taes.wechatPay;

import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.listener.WeChatPayAuthDialogEventCallback;
import com.tencent.taes.remote.api.wechatpay.IWeChatPayApi;
import com.tencent.taes.remote.impl.BaseRemoteApi;

import java.util.Map;

/**
 * The WeChat Pay component's API as the framework hands it out: calls go to the component's
 * {@link WeChatPayBinder}.
 */
@Keep
public class WeChatPayRemoteApi extends BaseRemoteApi implements IWeChatPayApi {

    private final IWeChatPayApi mService;

    private WeChatPayRemoteApi(IBinder binder, IBinder smsBinder) {
        super(binder, smsBinder);
        // queryLocalInterface returns the object that called attachInterface with this descriptor
        // in this process, here the WeChatPayBinder itself. For a binder from another process it
        // returns null, so this class needs the binder to be local.
        mService = (IWeChatPayApi) binder.queryLocalInterface(WeChatPayBinder.DESCRIPTOR);
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Pairs the module name with the descriptor under which its binder is attached.
        return new Pair<>("WeChatPay", WeChatPayBinder.DESCRIPTOR);
    }

    @Override
    public void showWeChatPayDialog(@NonNull TriggerSource triggerSource, String packageName,
                                    @NonNull WeChatPayOrder payOrder, Map<String, Object> ext) {
        // Arguments pass through untouched; WeChatPayBinder does the posting to the main thread.
        mService.showWeChatPayDialog(triggerSource, packageName, payOrder, ext);
    }

    @Override
    public void dismissWeChatPayDialog() {
        mService.dismissWeChatPayDialog();
    }

    @Override
    public void addWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback) {
        mService.addWeChatPayDialogEventCallback(callback);
    }

    @Override
    public void removeWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback) {
        mService.removeWeChatPayDialogEventCallback(callback);
    }

    @Override
    public void switchUIMode(@NonNull UIMode uiMode) {
        mService.switchUIMode(uiMode);
    }
}
