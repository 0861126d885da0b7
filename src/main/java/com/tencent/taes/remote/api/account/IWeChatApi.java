/*
 * Opens a WeChat dialog with the same argument set as the six-argument phone-auth dialog.
 */
package com.tencent.taes.remote.api.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;

import java.util.Map;

public interface IWeChatApi {

    void showWeChatDialog(@NonNull Context context,
                               @NonNull TriggerSource triggerSource,
                               String pkgName,
                               @NonNull UIMode uiMode,
                               Map<String, Object> extraParams,
                               IShowToastCallBack toastCallBack);
}
