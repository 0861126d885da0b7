/*
 * Client-side contract of the account component. It joins AbstractApi with the dialog and
 * account-deletion APIs and adds account lookup, session keys, contracts and TAI account calls.
 * Results come either as return values or through the listener passed in.
 */
package com.tencent.taes.remote.api.account;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.AsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.account.listener.IRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;

import java.util.Map;

/**
 * The account component's API: the car's account and the user signed in to it, its session for
 * signed requests, service contracts, and the account dialogs (login, refresh code, delete).
 */
public interface IAccountApi extends AbstractApi, IAccountDialogApi, IDeleteAccountApi {

    /** The car's account, null before the car is registered. */
    WeCarAccount getWeCarAccount();

    /** The car's account, registering the car first when needed; the error text on failure. */
    void getAsyncWeCarAccountWithErrorMsg(AsyncAccountListener listener);

    boolean removeWeCarAccount();

    /**
     * Paired with getSessionKey; updateSessionKey takes both values in one call.
     */
    long getNonce();

    String getSessionKey();

    void updateSessionKey(String sessionKey, long nonce);

    void registerAccountEventReceiverListener(IAccountClientEventListener listener);

    void unregisterAccountEventReceiverListener(IAccountClientEventListener listener);

    /** The contract of a service type; null when unknown. */
    WeCarContract getContract(int serviceType);

    /**
     * pkgName names the asking package; the result arrives through the callback.
     */
    void refreshAccessCode(String pkgName, IRefreshAccessCodeCallback callback);

    /** The car's account as JSON, to the call back; action names the asking package. */
    void getTaiAccountInfo(int type, Map datas, ITAIUserInfo userInfo, String action);

    /** Signs the user out; the server's BaseModel reply goes to the call back as JSON. */
    void logoutTaiAccount(int type, Map datas, ITAIUserInfo userInfo, String action);

    /**
     * Overload that also names the openId and userId to sign out, as
     * IAccountService.logoutTaiAccount takes them.
     */
    void logoutTaiAccount(int type, Map datas, String openId, String userId, ITAIUserInfo userInfo, String action);

    /** Account state as DebugInfo JSON. */
    String getAccountDebugInfo();

    /**
     * isShowing and disMissDialog concern the account dialog.
     */
    boolean isShowing();

    void disMissDialog();
}
