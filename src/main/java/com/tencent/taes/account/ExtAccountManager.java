/*
 * Handles extension calls for the delete-account QR code: clients register callbacks under an id
 * they choose, ask the server for a QR code, and are told about scan and delete events that arrive
 * by push. The single eagerly created instance subscribes to PushInitHelper in its constructor, so
 * push handling starts as soon as the class loads. Server results go only to the caller of
 * getDeleteAccountQrCode, while push events go to every registered callback and are republished as
 * "ACCOUNT_CHANGE".
 */
package com.tencent.taes.account;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.account.ability.TAESAccountApiManager;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.DeleteQrCodeNetUtils;
import com.tencent.taes.account.push.PushInitHelper;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodePushEvent;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtAccountManager {

    private final static ExtAccountManager instance = new ExtAccountManager();
    /**
     * Keyed by the client-supplied callback id; registering the same id again replaces the old
     * callback.
     */
    private final Map<String, IWqAccountCallBack> callbacks = new ConcurrentHashMap<>();
    private final DeleteQrCodeNetUtils requester = new DeleteQrCodeNetUtils();
    /**
     * Taken from ContextHolder once, when the singleton is created.
     */
    private Context context = ContextHolder.getContext();

    private ExtAccountManager() {
        PushInitHelper.getInstance().addMsgCallBack(new PushInitHelper.PushMsgCallBack() {
            @Override
            public void onMsgReceiver(String msgType, JSONObject msg) {
                if ("account".equals(msgType)) {
                    String event = null;
                    try {
                        // A message without "event" makes getString throw, so event stays null and
                        // the empty check returns.
                        event = msg.getString("event");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(event)) {
                        return;
                    }

                    handlePushEvent(event, msg);
                }
            }
        });
    }

    private String getTxAccountUserId() {
        return AccountManager.getInstance().getTxAccountUserId();
    }

    private String getWecarId() {
        return AccountManager.getInstance().getWecarId();
    }

    public static ExtAccountManager getInstance() {
        return instance;
    }

    /**
     * Unknown method names do nothing, and every branch returns null, so results reach clients
     * only through their callbacks.
     */
    public Bundle handleExtCall(String method, Bundle params, IWqAccountCallBack IWqAccountCallBack) throws RemoteException {
        switch (method) {
            case "EXT_ACCOUNT_registerDeleteUserQrCodeCallBack":
                // A missing or empty id is ignored rather than stored.
                String id = params.getString("deleteUserQrCodeCallbackId");
                if (!TextUtils.isEmpty(id) && id != null) {
                    callbacks.put(id, IWqAccountCallBack);
                }
                break;

            case "EXT_ACCOUNT_unRegisterDeleteUserQrCodeCallBack":
                String callbackID = params.getString("deleteUserQrCodeCallbackId");
                if (!TextUtils.isEmpty(callbackID)) {
                    callbacks.remove(callbackID);
                }
                break;

            case "EXT_ACCOUNT_getDeleteAccountQrCode":
                // The reply comes later through the passed callback, not through the returned
                // bundle.
                getDeleteAccountQrCode(IWqAccountCallBack);
                break;

            default:
        }
        return null;
    }


    public void getDeleteAccountQrCode(final IWqAccountCallBack callback) {
        JSONObject extInfo = new JSONObject();

        try {
            // A null wecarId or userId leaves that key out of the request, since JSONObject.put
            // with a null value removes the entry.
            extInfo.put("wecarId", getWecarId());
            extInfo.put("userId", getTxAccountUserId());
            // A new random traceId is made for every request.
            extInfo.put("traceId", UUID.randomUUID());
            extInfo.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even when callback is null; the result is then dropped.
        requester.deleteUserQrCode(extInfo, new ModelCallback<DeleteUserQrCodeResult>() {
            @Override
            public void onResult(@NotNull DeleteUserQrCodeResult deleteUserQrCodeResult) {
                if (callback != null) {
                    try {
                        // Error code 0 means success: the result goes out as JSON and the account
                        // is refreshed after it; any other code goes to onFail with the server's
                        // info text.
                        if (deleteUserQrCodeResult.getErrorCode() == 0) {

                            callback.onSuccess(GsonUtils.toJson(deleteUserQrCodeResult));

                            AccountManager.getInstance().refreshAccount();
                        } else {

                            callback.onFail(deleteUserQrCodeResult.getErrorCode(), deleteUserQrCodeResult.getInfo());
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(AccountException e) {
                if (callback != null) {
                    try {
                        // Network-level failures pass the exception's error code and message.
                        callback.onFail(e.getErr(), e.getMessage());
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void handlePushEvent(String event, JSONObject object) {
        AccountLogger.error("ExtAccountManager", "finalHoldPushEvent  event=" + event + ", object=" + object + "  callbackList: " + callbacks.size());
        DeleteUserQrCodePushEvent deleteUserQrCodePushEvent = new DeleteUserQrCodePushEvent();
        // For example, "deleteUserCodeScan" becomes event id 1 and "deleteUser" id 2; any other
        // account event sets the object to null, and nothing is sent or published.
        switch (event) {
            case "deleteUserCodeScan":
                deleteUserQrCodePushEvent.setEventId(1);
                break;

            case "deleteUser":
                deleteUserQrCodePushEvent.setEventId(2);
                break;

            default:
                deleteUserQrCodePushEvent = null;
                break;
        }

        if (deleteUserQrCodePushEvent != null) {
            Collection<IWqAccountCallBack> values = callbacks.values();
            for (IWqAccountCallBack callback : values) {
                try {
                    // A RemoteException from one callback is printed and the loop goes on to the
                    // rest.
                    callback.onSuccess(GsonUtils.toJson(deleteUserQrCodePushEvent));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Published after every callback has been tried, carrying only the event name.
            notifyAccountChange(event);
        }
    }

    private void notifyAccountChange(String event) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("event", event);

            TAESAccountApiManager.getInstance().notifySubject(
                    "ACCOUNT_CHANGE",
                    bundle);
        } catch (Exception theE) {
            // A failure to publish is logged and swallowed, so push handling goes on.
            AccountLogger.error("ExtAccountManager", "finalHoldPushEvent exception:" + theE.getMessage());
        }

    }

}
