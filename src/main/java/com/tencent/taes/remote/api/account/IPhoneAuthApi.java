/*
 * Phone-authorization dialog contract: event callbacks are added and removed, and a custom
 * PhoneAuthContract.IView can be supplied. The dialog is opened with a Context, trigger, package
 * name, UI mode and extras, then closed with dismissPhoneAuthDialog. Extending
 * ISwitchUIModeListener lets the same object receive UI mode changes.
 */
package com.tencent.taes.remote.api.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.taes.account.dialog.phoneauth.PhoneAuthContract;
import com.tencent.taes.remote.api.ISwitchUIModeListener;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;
import com.tencent.taes.remote.api.account.listener.PhoneAuthDialogEventCallback;

import java.util.Map;

public interface IPhoneAuthApi extends ISwitchUIModeListener {

    void addPhoneAuthDialogEventCallback(PhoneAuthDialogEventCallback callBack);

    void removePhoneAuthDialogEventCallback(PhoneAuthDialogEventCallback callBack);

    /**
     * The method name is spelled setPoneAuthView, and callers must use that exact spelling.
     */
    void setPoneAuthView(PhoneAuthContract.IView contractView);

    /**
     * Unlike the account dialog API, the toast callback is passed with each call instead of
     * through a setter.
     */
    void showPhoneAuthDialog(@NonNull Context context,
                             @NonNull TriggerSource triggerSource,
                             String pkgName,
                             @NonNull UIMode uiMode,
                             Map<String, Object> extraParams,
                             IShowToastCallBack toastCallBack);

    /**
     * Adds agreement content and a cancelable flag to the six-argument form.
     */
    void showPhoneAuthDialog(@NonNull Context context,
                             @NonNull TriggerSource triggerSource,
                             String pkgName,
                             @NonNull UIMode uiMode,
                             Map<String, Object> extraParams,
                             IShowToastCallBack toastCallBack,
                             AgreementContent agreementContent,
                             boolean isCancelable);

    void dismissPhoneAuthDialog();
}
