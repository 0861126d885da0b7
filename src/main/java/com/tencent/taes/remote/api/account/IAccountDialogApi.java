/*
 * Contract for showing and controlling the account dialogs: login, refresh-code and delete-user.
 * It also provides listener registration, event-tracking and toast callback slots, and a custom
 * view hook. Because it extends ISwitchUIModeListener, an implementation must also accept
 * switchUIMode, so one object both opens dialogs in a given UIMode and handles later mode changes.
 * The open overloads widen step by step, from package name, trigger and mode up to a Context,
 * extra params, agreement content, a cancelable flag and a per-call contract view. isShowing and
 * disMissDialog sit beside them to query and close the dialog.
 */
package com.tencent.taes.remote.api.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.taes.account.dialog.login.IAccountContractView;
import com.tencent.taes.remote.api.ISwitchUIModeListener;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IDisclaimersDialogListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;

import java.util.Map;

/**
 * 账号Dialog管理对外接口类
 */
public interface IAccountDialogApi extends ISwitchUIModeListener {

    /**
     * Adds a listener for account dialog state; pair it with unregisterAccountDialogStateListener,
     * passing the same instance.
     */
    void registerAccountDialogStateListener(IAccountDialogListener callback);

    void unregisterAccountDialogStateListener(IAccountDialogListener callback);

    /**
     * Adds a listener for the disclaimers dialog, kept separate from the account dialog listeners
     * above.
     */
    void registerDisclaimersDialogStateListener(IDisclaimersDialogListener callback);

    void unregisterDisclaimersDialogStateListener(IDisclaimersDialogListener callback);

    /**
     *
     * @param rl 上报
     */
    void setEventTrackCallBack(IEventTrackCallBack rl);

    /**
     *
     * @param showToastCallBack 吐丝
     */
    void setShowToastCallBack(IShowToastCallBack showToastCallBack);

    /**
     *
     * @return 吐丝回调
     */
    IShowToastCallBack getShowToastCallBack();

    /**
     *
     * @return 获取上报
     */
    IEventTrackCallBack getEventTrackCallBack();

    /**
     *
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode  暗黑 大中小屏
     */
    @Deprecated
    void openLoginDialog(String pkgName,
                         @NonNull TriggerSource triggerSource,
                         @NonNull UIMode uiMode);

    /**
     *
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode 暗黑 大中小屏
     * @param extraParams 额外参数
     */
    @Deprecated
    void openLoginDialog(String pkgName,
                         @NonNull TriggerSource triggerSource,
                         @NonNull UIMode uiMode,
                         Map<String, Object> extraParams);

    /**
     *
     * @param context
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode 暗黑 大中小屏
     * @param extraParams 额外参数
     */
    void openLoginDialog(@NonNull Context context,
                         String pkgName,
                         @NonNull TriggerSource triggerSource,
                         @NonNull UIMode uiMode,
                         Map<String, Object> extraParams);

    void openLoginDialog(@NonNull Context context,
                         String pkgName,
                         @NonNull TriggerSource triggerSource,
                         @NonNull UIMode uiMode,
                         Map<String, Object> extraParams,
                         AgreementContent agreementContent,
                         boolean isCancelable);

    /**
     * Same as the overload above, plus an IAccountContractView passed directly with the call,
     * whereas setAccountContractView supplies one separately.
     */
    void openLoginDialog(@NonNull Context context,
                         String pkgName,
                         IAccountContractView accountView,
                         @NonNull TriggerSource triggerSource,
                         @NonNull UIMode uiMode,
                         Map<String, Object> extraParams,
                         AgreementContent agreementContent,
                         boolean isCancelable);

    /**
     *
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode 暗黑 大中小屏
     */
    @Deprecated
    void openRefreshCodeDialog(String pkgName,
                               @NonNull TriggerSource triggerSource,
                               @NonNull UIMode uiMode);

    /**
     *
     * @param context
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode 暗黑 大中小屏
     * @param agreementContent 声明
     */
    void openRefreshCodeDialog(@NonNull Context context,
                               String pkgName,
                               @NonNull TriggerSource triggerSource,
                               @NonNull UIMode uiMode,
                               AgreementContent agreementContent,
                               boolean isCancelable);

    /**
     *
     * @param context
     * @param pkgName 包名
     * @param triggerSource 触发Dialog的事件类型
     * @param uiMode 暗黑 大中小屏
     * @param agreementContent  声明
     * @param isCancelable
     */
    void openRefreshCodeDialog(@NonNull Context context,
                               String pkgName,
                               IAccountContractView accountView,
                               @NonNull TriggerSource triggerSource,
                               @NonNull UIMode uiMode,
                               AgreementContent agreementContent,
                               boolean isCancelable);

    /**
     * Opens the delete-user dialog; unlike the login and refresh-code overloads, it takes no
     * extraParams or agreementContent, only the cancelable flag.
     */
    void openDeleteUserDialog(@NonNull Context context,
                              String pkgName,
                              @NonNull TriggerSource triggerSource,
                              @NonNull UIMode uiMode,
                              boolean isCancelable);


    /**
     * Four-argument refresh-code overload with a Context but no agreement content or cancelable
     * flag; unlike the Context-less three-argument form, it is not marked deprecated.
     */
    void openRefreshCodeDialog(@NonNull Context context,
                               String pkgName,
                               @NonNull TriggerSource triggerSource,
                               @NonNull UIMode uiMode);

    /**
     * 定制View
     * @param view
     */
    void setAccountContractView(IAccountContractView view);

    /**
     * Boolean query on dialog visibility, the counterpart to disMissDialog.
     */
    boolean isShowing();

    /**
     * Closes the dialog opened through the open methods; callers must use the mixed-case spelling
     * disMiss exactly.
     */
    void disMissDialog();
}
