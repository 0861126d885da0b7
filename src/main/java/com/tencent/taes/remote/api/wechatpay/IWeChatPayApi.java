/*
 * Declares the contract for a payment dialog that is opened for an order, closed on request and
 * observed through added or removed event callbacks. Because it extends ISwitchUIModeListener, any
 * implementation must also accept UI mode switches.
 */
package com.tencent.taes.remote.api.wechatpay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.taes.remote.api.ISwitchUIModeListener;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.listener.WeChatPayAuthDialogEventCallback;

import java.util.Map;

/**
 * Packs the trigger source, optional package name, order and optional extras into one show call,
 * so all display data arrives together.
 */
public interface IWeChatPayApi extends ISwitchUIModeListener {


    /**
     * 显示微信支付弹窗
     *
     * @param triggerSource
     * @param packageName
     * @param payOrder
     * @param ext
     */
    void showWeChatPayDialog(@NonNull TriggerSource triggerSource, @Nullable String packageName, @NonNull WeChatPayOrder payOrder,
                             @Nullable Map<String, Object> ext);


    /**
     * 关闭微信支付弹窗
     */
    void dismissWeChatPayDialog();


    /**
     * 弹窗事件监听
     */
    void addWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback);

    /**
     * 弹窗事件监听
     */
    void removeWeChatPayDialogEventCallback(WeChatPayAuthDialogEventCallback callback);

}
