/*
 * Adapts the account managers to the ability contract by turning their callback results into JSON
 * strings for an AsyncAbilityResultListener. Each async method calls AccountManager,
 * WqAccountManager or ExtAccountManager with an anonymous callback. The failure branch forwards
 * the manager's code and message through notifyCommonMsg. The success branch either reshapes a
 * Gson-parsed result bean into chosen fields with putParam2Json, or falls back to the ERROR.UNKOWN
 * reply when the payload is empty or parses to null. The synchronous methods return the manager's
 * value directly, except getWeCarAccount, which flattens the account into JSON. Listeners are
 * invoked from inside the manager callbacks.
 */
package com.tencent.taes.account.ability;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.taes.account.AccountLogger;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.account.ExtAccountManager;
import com.tencent.taes.account.WqAccountManager;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.cache.AccountCallback;
import com.tencent.taes.account.cache.ContractCallback;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.cache.ResultCallback;
import com.tencent.taes.account.cache.StringCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.CodeInfo;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LinkQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LinkStatusResult;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.wecarspeech.commonability.IAtomicAbility;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class TAESAccountAbility implements IAccountAtomicAbility {
    private static final String TAG = "TAESAccountAbility";

    /**
     * Builds the common reply {"errCode": code, "message": msg}, both as strings. The code key is
     * always present because String.valueOf of an int is never empty, but a null or empty msg
     * leaves out the message key. For example, ERROR.LOGIN gives
     * {"errCode":"-101","message":"已经是登录态"}. With a null listener the JSON is built and then
     * discarded.
     */
    private void notifyCommonMsg(int code, String msg, AsyncAbilityResultListener<String> listener) {
        JSONObject jsonObject = putParam2Json(null, "errCode", String.valueOf(code));
        jsonObject = putParam2Json(jsonObject, "message", msg);
        if (listener != null) {
            listener.asyncGetResult(jsonObject.toString());
        }
    }

    /**
     * Adds one string field, creating the object when given null, and returns the same instance it
     * changed. The reassignments at the call sites therefore matter only in the null case. A null
     * or empty value is skipped, so the key is absent rather than empty. Every value is stored as
     * a string, so consumers read "0" rather than 0. A JSONException is printed and the object is
     * returned without that field.
     */
    private JSONObject putParam2Json(JSONObject jsonObject, String param_name, String param_value) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        if (!TextUtils.isEmpty(param_value)) {
            try {
                jsonObject.put(param_name, param_value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Requests a link QR code for vUserId with vPhone and vRole. The stub's onFail forwards the
     * code and message unchanged, and onSuccess reads the payload as a LinkQrCodeResult.
     */
    @Override
    public void fetchAccountLinkQrCode(String vUserId, String vPhone, String vRole, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().getAccountLinkQrCode(vUserId, vPhone, vRole, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                    // errCode here comes from inside the parsed result, so a reply delivered
                    // through onSuccess can still carry a non-zero code. expireTime goes through
                    // String.valueOf and so is always present. An empty payload or a null parse
                    // result falls through to the -100 reply.
                    if (!TextUtils.isEmpty(s)) {
                        LinkQrCodeResult linkQrCodeResult = GsonUtils.fromJson(s, LinkQrCodeResult.class);
                        if (linkQrCodeResult != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject = putParam2Json(jsonObject, "errCode", String.valueOf(linkQrCodeResult.getErrorCode()));
                            jsonObject = putParam2Json(jsonObject, "message", linkQrCodeResult.getInfo());
                            jsonObject = putParam2Json(jsonObject, "codeUrl", linkQrCodeResult.getCodeUrl());
                            jsonObject = putParam2Json(jsonObject, "expireTime", String.valueOf(linkQrCodeResult.getExpireTime()));
                            callBack.asyncGetResult(jsonObject.toString());
                            return;
                        }
                    }
                    notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                }
        });

    }

    /**
     * Failures use the common errCode/message reply, while a non-null contract is sent in Gson's
     * field layout, so listeners must tell the two shapes apart.
     */
    @Override
    public void fetchContract(int serviceType, AsyncAbilityResultListener<String> listener) {
        AccountManager.getInstance().getWeCarContract(serviceType, new ContractCallback() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                notifyCommonMsg(errCode, errMsg, listener);
            }

            @Override
            public void onSuccess(@Nullable WeCarContract result) {
                if (result != null) {
                    listener.asyncGetResult(GsonUtils.toJson(result));
                }
            }
        });
    }

    /**
     * Gives the same reply shape as fetchAccountLinkQrCode (errCode, message, codeUrl,
     * expireTime). This request takes no arguments, goes to ExtAccountManager, and its payload is
     * read as a DeleteUserQrCodeResult.
     */
    @Override
    public void fetchDeleteAccountQrCode(AsyncAbilityResultListener<String> callBack) {
        ExtAccountManager.getInstance().getDeleteAccountQrCode(new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            DeleteUserQrCodeResult deleteUserQrCodeResult = GsonUtils.fromJson(s, DeleteUserQrCodeResult.class);
                            if (deleteUserQrCodeResult != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject = putParam2Json(jsonObject, "errCode", String.valueOf(deleteUserQrCodeResult.getErrorCode()));
                                jsonObject = putParam2Json(jsonObject, "message", deleteUserQrCodeResult.getInfo());
                                jsonObject = putParam2Json(jsonObject, "codeUrl", deleteUserQrCodeResult.getCodeUrl());
                                jsonObject = putParam2Json(jsonObject, "expireTime", String.valueOf(deleteUserQrCodeResult.getExpireTime()));
                                callBack.asyncGetResult(jsonObject.toString());
                                return;
                            }
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }

    /**
     * Asks AccountManager for the authorization QR code of packageName. Errors arrive as an
     * AccountException, whose getErr() and getMessage() become errCode and message.
     */
    @Override
    public void fetchRefreshAccessCode(String packageName, AsyncAbilityResultListener<String> listener) {
        AccountManager.getInstance().tryGetAuthQrCode(packageName, new ModelCallback<RefreshAccessCode>() {
            @Override
            public void onError(AccountException e) {
                notifyCommonMsg(e.getErr(), e.getMessage(), listener);
            }

            @Override
            public void onResult(@NotNull RefreshAccessCode model) {
                // Only a model reporting isOk() produces the codeUrl reply, which, unlike the QR
                // code replies above, has no expireTime. Any other model is sent as a common reply
                // carrying its own errorCode field and info.
                if (model != null) {
                    if (model.isOk()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = putParam2Json(jsonObject, "errCode", String.valueOf(model.getErrorCode()));
                        jsonObject = putParam2Json(jsonObject, "message", model.getInfo());
                        jsonObject = putParam2Json(jsonObject, "codeUrl", model.getCodeUrl());
                        listener.asyncGetResult(jsonObject.toString());
                    } else {
                        notifyCommonMsg(model.errorCode, model.getInfo(), listener);
                    }
                }
            }
        });
    }

    /**
     * Starts the login flow for packageName with requestType, an empty extension map and trigger
     * source USER.
     */
    @Override
    public void fetchTaiAccountInfo(int requestType, String packageName, String extJson, AsyncAbilityResultListener<String> listener) {
        Map<String, String> extParams = new HashMap<>();
        AccountManager.getInstance().getTaiAccountInfo(packageName, requestType, extParams, RequestTriggerSource.USER, new StringCallback() {
            @Override
            public void onFailed(int err, String msg) {
                AccountLogger.error(TAG, "getTaiAccountInfo error code=" + err + ", msg=" + msg);
                notifyCommonMsg(err, msg, listener);
            }

            @Override
            public void onSuccess(String result) {
                // The payload is parsed as LoginUser, and its CodeInfo decides the reply. An
                // isLoginUser other than 1 sends errCode "0" with the code fields; for example,
                // isLoginUser 0 gives {"errCode":"0","isLoginUser":"0",...}. An isLoginUser of 1
                // sends ERROR.LOGIN (-101). An empty payload, a null LoginUser or CodeInfo, or an
                // exception thrown while building or delivering the reply all lead to the -100
                // reply below.
                if (!TextUtils.isEmpty(result)) {
                    LoginUser loginUser = GsonUtils.fromJson(result, LoginUser.class);
                    if (loginUser != null) {
                        CodeInfo codeInfo = loginUser.getCodeInfo();
                        JSONObject jsonObject = new JSONObject();
                        if (codeInfo != null) {
                            try {
                                if (codeInfo.getIsLoginUser() != 1) {
                                    jsonObject = putParam2Json(jsonObject, "errCode", "0");
                                    jsonObject = putParam2Json(jsonObject, "isLoginUser", String.valueOf(codeInfo.getIsLoginUser()));
                                    jsonObject = putParam2Json(jsonObject, "codeType", String.valueOf(codeInfo.getCodeType()));
                                    jsonObject = putParam2Json(jsonObject, "expireTime", String.valueOf(codeInfo.getExpireTime()));
                                    jsonObject = putParam2Json(jsonObject, "liveTime", String.valueOf(codeInfo.getLiveTime()));
                                    jsonObject = putParam2Json(jsonObject, "ticket", String.valueOf(codeInfo.getTicket()));
                                    jsonObject = putParam2Json(jsonObject, "url", String.valueOf(codeInfo.getUrl()));
                                    listener.asyncGetResult(jsonObject.toString());
                                } else {
                                    notifyCommonMsg(ERROR.LOGIN.getCode(), ERROR.LOGIN.getMsg(), listener);
                                }
                                // Returning here stops the -100 fallback from being sent after a
                                // reply has already gone out.
                                return;
                            } catch (Exception e) {
                                AccountLogger.error(TAG, "getWeCarAccount error:" + e.getMessage());
                            }
                        }
                    }
                }
                notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), listener);
            }
        });
    }

    @Override
    public void fetchWeCarAccount(AsyncAbilityResultListener<String> listener) {
        // The request is made for the hosting app's own package, read from the context in
        // ContextHolder, not for a name the caller supplies.
        String packageName = ContextHolder.getContext().getPackageName();
        AccountLogger.debug(TAG, "getWeCarAccount, packageName=" + packageName);
        AccountManager.getInstance().getWecarAccount(packageName, RequestTriggerSource.USER, new AccountCallback() {
            @Override
            public void onFailed(int reqAction, int errCode, String errMsg) {
                // The first argument sent as errCode is errCode, not reqAction.
                notifyCommonMsg(errCode, errMsg, listener);
            }

            @Override
            public void onSuccess(WeCarAccount result) {
                // A non-null account is delivered in Gson's full field layout, unlike the
                // flattened subset that getWeCarAccount returns.
                if (result != null) {
                    listener.asyncGetResult(GsonUtils.toJson(result));
                }
            }
        });
    }

    /**
     * Returns the manager's contract object for serviceType directly, without JSON conversion.
     */
    @Override
    public WeCarContract getContract(int serviceType) {
        return AccountManager.getInstance().getWeCarContract(serviceType);
    }

    /**
     * Reports whether vUserId is linked, sending linked as the string "true" or "false" from
     * String.valueOf alongside the result's errCode and message. An empty payload or a null parse
     * result gives -100.
     */
    @Override
    public void getLinkStatus(String vUserId, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().getLinkStatus(vUserId, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            LinkStatusResult linkStatusResult = GsonUtils.fromJson(s, LinkStatusResult.class);
                            if (linkStatusResult != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject = putParam2Json(jsonObject, "errCode", String.valueOf(linkStatusResult.getErrorCode()));
                                jsonObject = putParam2Json(jsonObject, "message", linkStatusResult.getInfo());
                                jsonObject = putParam2Json(jsonObject, "linked", String.valueOf(linkStatusResult.isLinked()));
                                callBack.asyncGetResult(jsonObject.toString());
                                return;
                            }
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }

    /**
     * Synchronous form of fetchRefreshAccessCode that returns the model itself, so callers check
     * isOk() themselves.
     */
    @Override
    public RefreshAccessCode getRefreshAccessCode(String packageName) {
        return AccountManager.getInstance().tryGetAuthQrCode(packageName);
    }

    /**
     * Flattens the account into wecarId and channel. When a WX account is attached, it also adds
     * avatarUrl, nickName, userId and isExpired. isExpired is "true" only for a tokenExpired of
     * exactly 1, so 0 and 2 both give "false". With no account the result is "{}". An exception is
     * logged, and the fields added before it are still returned.
     */
    @Override
    public String getWeCarAccount() {
        WeCarAccount weCarAccount = AccountManager.getInstance().getWecarAccount();
        JSONObject jsonObject = new JSONObject();
        if (weCarAccount != null) {
            try {
                jsonObject = putParam2Json(jsonObject, "wecarId", weCarAccount.getWeCarId());
                jsonObject = putParam2Json(jsonObject, "channel", weCarAccount.getChannel());
                if (weCarAccount.getWxAccount() != null) {
                    jsonObject = putParam2Json(jsonObject, "avatarUrl", weCarAccount.getWxAccount().getAvatarUrl());
                    jsonObject = putParam2Json(jsonObject, "nickName", weCarAccount.getWxAccount().getNickName());
                    jsonObject = putParam2Json(jsonObject, "userId", weCarAccount.getWxAccount().getUserId());
                    jsonObject = putParam2Json(jsonObject, "isExpired", String.valueOf(weCarAccount.getWxAccount().getTokenExpired() == 1));
                }
            } catch (Exception e) {
                AccountLogger.error(TAG, "getWeCarAccount error:" + e.getMessage());
            }
        }
        return jsonObject.toString();
    }

    @Override
    public boolean isTAIAuthOk() {
        return AccountManager.getInstance().isTAIAuthOk();
    }

    /**
     * Any non-empty success payload counts as success without being parsed and gives
     * {"errCode":"0","message":"成功"}; an empty payload gives -100. unLinkVUser, vUserNotifyLogin
     * and vUserNotifyLogout follow the same rule.
     */
    @Override
    public void linkVUser(String vUserId, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().linkVUser(vUserId, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            notifyCommonMsg(ERROR.SUCCESS.getCode(), ERROR.SUCCESS.getMsg(), callBack);
                            return;
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }

    /**
     * Logs out the account AccountManager currently holds. Its wecarId and getTxAccountUserId()
     * are read just before the call, so a logout issued after an account switch targets the new
     * account. The failure path logs, then forwards the code and message.
     */
    @Override
    public void logoutTaiAccount(int requestType, String packageName, String extJson, AsyncAbilityResultListener<String> listener) {
        Map<String, String> extParams = new HashMap<>();
        String wecarId = AccountManager.getInstance().getWecarId();
        String txAccountUserId = AccountManager.getInstance().getTxAccountUserId();
        AccountManager.getInstance().tryLogout(0, extParams, packageName, wecarId, txAccountUserId, RequestTriggerSource.USER,
                new ResultCallback<BaseModel>() {
                    @Override
                    public void onFailed(int err, String msg) {
                        AccountLogger.error(TAG, "logoutTaiAccount error code=" + err + ", msg=" + msg);
                        notifyCommonMsg(err, msg, listener);
                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        // A returned model is forwarded with its own errorCode and info, so a
                        // refusal inside a successful call still reaches the listener with its
                        // non-zero code. Only a null model maps to -100.
                        if (model != null) {
                            notifyCommonMsg(model.getErrorCode(), model.getInfo(), listener);
                        } else {
                            notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), listener);
                        }

                    }
                });
    }

    /**
     * Uses the same success rule as linkVUser: the payload's content is ignored, and only whether
     * it is empty decides between 0 and -100.
     */
    @Override
    public void unLinkVUser(String vUserId, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().unlinkVUser(vUserId, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            notifyCommonMsg(ERROR.SUCCESS.getCode(), ERROR.SUCCESS.getMsg(), callBack);
                            return;
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }

    /**
     * Sends the login notice for vUserId through WqAccountManager.notifyVUserLogin; replies follow
     * the linkVUser rule.
     */
    @Override
    public void vUserNotifyLogin(String vUserId, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().notifyVUserLogin(vUserId, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            notifyCommonMsg(ERROR.SUCCESS.getCode(), ERROR.SUCCESS.getMsg(), callBack);
                            return;
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }

    /**
     * Logout counterpart of vUserNotifyLogin, with the same reply rule.
     */
    @Override
    public void vUserNotifyLogout(String vUserId, AsyncAbilityResultListener<String> callBack) {
        WqAccountManager.getInstance().notifyVUserLogout(vUserId, new IWqAccountCallBack.Stub() {
            @Override
            public void onFail(int code, String msg) throws RemoteException {
                notifyCommonMsg(code, msg, callBack);
            }

            @Override
            public void onSuccess(String s) throws RemoteException {
                        if (!TextUtils.isEmpty(s)) {
                            notifyCommonMsg(ERROR.SUCCESS.getCode(), ERROR.SUCCESS.getMsg(), callBack);
                            return;
                        }
                        notifyCommonMsg(ERROR.UNKOWN.getCode(), ERROR.UNKOWN.getMsg(), callBack);
                    }
        });
    }
}
