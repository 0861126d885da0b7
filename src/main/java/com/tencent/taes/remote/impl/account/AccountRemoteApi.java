/*
 * Mediates between an account component's callers and its IAccountService binder. Queries and
 * commands read the volatile mService once. When it is absent or the call throws RemoteException,
 * they return a default (null, 0, false or an error callback). Caller callbacks are wrapped in
 * binder Stubs. Event listeners live locally: the first one triggers a single registerClient with
 * mEventListener, whose events dispatchEvent decodes, and binderConnect repeats that registration
 * for a new binder. Delete-user QR callbacks get string ids kept in mDeleteCallbacks. Dialog calls
 * all go to AccountDialogLocal.
 */
package com.tencent.taes.remote.impl.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.login.IAccountContractView;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.IWqAccountApi;
import com.tencent.taes.remote.api.account.bean.AgreementContent;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodePushEvent;
import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.listener.AsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.account.listener.IAsyncAccountListener;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.api.account.listener.IDisclaimersDialogListener;
import com.tencent.taes.remote.api.account.listener.IEventTrackCallBack;
import com.tencent.taes.remote.api.account.listener.IExAccountClientEventListener;
import com.tencent.taes.remote.api.account.listener.IRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.IShowToastCallBack;
import com.tencent.taes.remote.api.account.listener.ITAIRefreshAccessCodeCallback;
import com.tencent.taes.remote.api.account.listener.ITAIUserInfo;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import com.tencent.taes.remote.impl.BaseRemoteApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account component's API on the client side: account calls go to the account service's
 * binder ({@link IAccountService}); its events (codes of AccountEventDispatcher, JSON payloads) are
 * turned back into {@link IAccountClientEventListener} calls; the dialogs open in this process
 * ({@link AccountDialogLocal}).
 */
public class AccountRemoteApi extends BaseRemoteApi implements IAccountApi {

    private static final String TAG = "AccountRemoteApi";

    /**
     * volatile because binderConnect and binderDisConnect swap it while other threads call in;
     * every method copies it to a local once and uses only that copy.
     */
    private volatile IAccountService mService;
    /**
     * Final and built from the service the constructor found; binderConnect and binderDisConnect
     * leave it untouched.
     */
    private final AccountDialogLocal mDialogs;
    /**
     * CopyOnWriteArrayList so dispatch can iterate on a callback thread while listeners are added
     * or removed, without a ConcurrentModificationException.
     */
    private final List<IAccountClientEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps each registered callback to the id sent to the service. Keys compare by the callback's
     * equals, and the stored id is what unregister sends back.
     */
    private final Map<DeleteUserQrCodeCallBack, String> mDeleteCallbacks = new ConcurrentHashMap<>();
    /**
     * Guarded by this, since registerClient is synchronized and binderConnect locks this. It is
     * true once the current service holds mEventListener, so registration happens once per binder.
     */
    private boolean mRegistered;

    /**
     * One stub for the object's whole life, handed to every registerClient call, so each service
     * reaches the same dispatch method.
     */
    private final IAccountEventListener.Stub mEventListener = new IAccountEventListener.Stub() {
        @Override
        public void onEventReceiver(int code, String newValue, String oldValue) {
            dispatch(code, newValue, oldValue);
        }
    };

    /**
     * Order matters: mDialogs is built with whatever mService holds at this moment.
     */
    private AccountRemoteApi(IBinder binder, IBinder smsBinder) {
        super(binder, smsBinder);
        mService = IAccountService.Stub.asInterface(binder);
        mDialogs = new AccountDialogLocal(mService);
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // The binder name is taken from the Stub class, so renaming or moving IAccountService
        // changes the key.
        return new Pair<>("Account", IAccountService.Stub.class.getName());
    }

    @Override
    public void binderConnect(IBinder binder) {
        // mService is set before the base binder, so once isConnected sees the new binder, the
        // service is already the new one.
        mService = IAccountService.Stub.asInterface(binder);
        super.binderConnect(binder);
        // Locked so that resetting mRegistered and re-registering can't interleave with a
        // registerClient from registerAccountEventReceiverListener. The flag is cleared because
        // the old registration belonged to the previous binder.
        synchronized (this) {
            mRegistered = false;
            // With no listeners, registration waits for the first
            // registerAccountEventReceiverListener.
            if (!mListeners.isEmpty()) {
                registerClient();
            }
        }
    }

    @Override
    public void binderDisConnect() {
        // mService is cleared after the binder, so isConnected already reports false by then.
        // mRegistered stays true until the next binderConnect resets it.
        super.binderDisConnect();
        mService = null;
    }

    private String clientId() {
        // Falls back to TAG when no Context is held. The same value serves as the client id and as
        // packageName, and it prefixes the delete-callback ids.
        return ContextHolder.getContext() == null ? TAG : ContextHolder.getContext().getPackageName();
    }

    /**
     * Registers at most once per binder. It is skipped while mRegistered is true or no service is
     * connected. On RemoteException the flag stays false, so the next listener added or the next
     * binderConnect retries.
     */
    private synchronized void registerClient() {
        IAccountService service = mService;
        if (mRegistered || service == null) {
            return;
        }
        try {
            Map<String, String> appInfo = new HashMap<>();
            appInfo.put("packageName", clientId());
            service.registerClient(clientId(), appInfo, mEventListener);
            mRegistered = true;
        } catch (RemoteException e) {
            Log.e(TAG, "registerClient failed: " + e.getMessage());
        }
    }

    /**
     * Runs on the thread that calls mEventListener; each listener gets the event in list order.
     */
    private void dispatch(int code, String newValue, String oldValue) {
        for (IAccountClientEventListener l : mListeners) {
            dispatchEvent(l, code, newValue, oldValue);
        }
    }

    /** Hands one account event (code as AccountEventDispatcher sends it, JSON payloads) to l. */
    public static void dispatchEvent(IAccountClientEventListener l, int code, String newValue, String oldValue) {
        // Codes 10 and 11 decode WeCarAccount JSON, and 21 to 23 decode TxAccount JSON. Code 24
        // passes the raw strings as (newValue, oldValue), the reverse of 11 and 23, which decode
        // oldValue first; e.g. code 11 calls onWeCarIdChanged(old, new). Codes 25, 26 and 30 carry
        // no data and reach only IExAccountClientEventListener. Any other code is ignored.
        switch (code) {
            case 10:
                l.onWeCarIdRegistered(GsonUtils.fromJson(newValue, WeCarAccount.class));
                break;
            case 11:
                l.onWeCarIdChanged(GsonUtils.fromJson(oldValue, WeCarAccount.class),
                        GsonUtils.fromJson(newValue, WeCarAccount.class));
                break;
            case 21:
                l.onWXAccountBind(GsonUtils.fromJson(newValue, TxAccount.class));
                break;
            case 22:
                l.onWXAccountUnbind(GsonUtils.fromJson(newValue, TxAccount.class));
                break;
            case 23:
                l.onWXAccountUpdate(GsonUtils.fromJson(oldValue, TxAccount.class),
                        GsonUtils.fromJson(newValue, TxAccount.class));
                break;
            case 24:
                l.onWXTicketUpdate(newValue, oldValue);
                break;
            case 25:
                if (l instanceof IExAccountClientEventListener) {
                    ((IExAccountClientEventListener) l).onWXAccountBindError();
                }
                break;
            case 26:
                if (l instanceof IExAccountClientEventListener) {
                    ((IExAccountClientEventListener) l).onWXRenewalSuccess();
                }
                break;
            case 30:
                if (l instanceof IExAccountClientEventListener) {
                    ((IExAccountClientEventListener) l).onScanQrCode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAccountEventReceiverListener(IAccountClientEventListener listener) {
        // Null and duplicate listeners are ignored. Each accepted listener triggers
        // registerClient, which does nothing once the current binder is registered.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            registerClient();
        }
    }

    @Override
    public void unregisterAccountEventReceiverListener(IAccountClientEventListener listener) {
        // Only drops the local listener; the service registration stays even when the list
        // empties, and events then reach no one.
        mListeners.remove(listener);
    }

    @Override
    public WeCarAccount getWeCarAccount() {
        IAccountService service = mService;
        try {
            // null covers both a missing service and a RemoteException, so callers can't tell the
            // two apart.
            return service == null ? null : service.getWeCarAccountSync();
        } catch (RemoteException e) {
            Log.e(TAG, "getWeCarAccount failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void getAsyncWeCarAccountWithErrorMsg(final AsyncAccountListener listener) {
        IAccountService service = mService;
        // Without a service, the listener's onError fires at once on the caller's thread with a
        // fixed text.
        if (service == null) {
            if (listener != null) {
                listener.onError("account service not connected");
            }
            return;
        }
        try {
            // The caller's listener is wrapped in a Stub so the service can call back; each
            // callback checks the listener for null.
            service.getAsyncWeCarAccountWithErrorMsg(new IAsyncAccountListener.Stub() {
                @Override
                public void onSuccess(WeCarAccount weCarAccount) {
                    if (listener != null) {
                        listener.onSuccess(weCarAccount);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorMsg);
                    }
                }
            });
        } catch (RemoteException e) {
            // A RemoteException reports as onError with the exception text, so the listener sees a
            // single failure path.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    @Override
    public boolean removeWeCarAccount() {
        IAccountService service = mService;
        try {
            // false means no service, a RemoteException, or the service's own false.
            return service != null && service.removeWeCarAccount();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public long getNonce() {
        IAccountService service = mService;
        try {
            // 0 doubles as the value for no service and for an error.
            return service == null ? 0 : service.getNonce();
        } catch (RemoteException e) {
            return 0;
        }
    }

    @Override
    public String getSessionKey() {
        // Costs a full synchronous account fetch, and gives an empty string, not null, when there
        // is no account.
        WeCarAccount account = getWeCarAccount();
        return account == null ? "" : account.getSessionKey();
    }

    @Override
    public void updateSessionKey(String sessionKey, long nonce) {
        IAccountService service = mService;
        try {
            if (service != null) {
                // Without a service, the update is dropped silently.
                service.updateSessionKey(sessionKey, nonce);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "updateSessionKey failed: " + e.getMessage());
        }
    }

    @Override
    public WeCarContract getContract(int serviceType) {
        IAccountService service = mService;
        try {
            // serviceType goes to checkContract; the result is null when disconnected or failing.
            return service == null ? null : service.checkContract(serviceType);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void refreshAccessCode(String pkgName, final IRefreshAccessCodeCallback callback) {
        IAccountService service = mService;
        // Mirrors getAsyncWeCarAccountWithErrorMsg, with -1 as the error code for both no service
        // and RemoteException.
        if (service == null) {
            if (callback != null) {
                callback.onError(-1, "account service not connected");
            }
            return;
        }
        try {
            service.refreshAccessCode(pkgName, new ITAIRefreshAccessCodeCallback.Stub() {
                @Override
                public void onSuccess(RefreshAccessCode refreshAccessCode) {
                    if (callback != null) {
                        callback.onSuccess(refreshAccessCode);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onError(errorCode, msg);
                    }
                }
            });
        } catch (RemoteException e) {
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
        }
    }

    @Override
    public void getTaiAccountInfo(int type, Map datas, ITAIUserInfo userInfo, String action) {
        IAccountService service = mService;
        try {
            if (service != null) {
                // The service takes action before userInfo, the reverse of this method's parameter
                // order.
                service.getTaiAccountInfo(type, datas, action, userInfo);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getTaiAccountInfo failed: " + e.getMessage());
        }
    }

    @Override
    public void logoutTaiAccount(int type, Map datas, ITAIUserInfo userInfo, String action) {
        logoutTaiAccount(type, datas, null, null, userInfo, action);
    }

    @Override
    public void logoutTaiAccount(int type, Map datas, String openId, String userId, ITAIUserInfo userInfo, String action) {
        IAccountService service = mService;
        try {
            if (service != null) {
                // Same reordering: action moves ahead of openId, userId and userInfo.
                service.logoutTaiAccount(type, datas, action, openId, userId, userInfo);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "logoutTaiAccount failed: " + e.getMessage());
        }
    }

    @Override
    public String getAccountDebugInfo() {
        IAccountService service = mService;
        try {
            return service == null ? null : service.getAccountDebugInfo();
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Common path for the EXT_ACCOUNT_ actions through service.call. With no service, the
     * callback's onFail(-1) fires directly, and a RemoteException is logged and reported the same
     * way. callBack may be null, as unRegisterDeleteUserQrCodeCallBack passes it. onFail is
     * declared to throw RemoteException, hence the nested try.
     */
    private void callExt(String action, Bundle params, IWqAccountCallBack callBack) {
        IAccountService service = mService;
        try {
            if (service != null) {
                service.call(action, params, callBack);
            } else if (callBack != null) {
                callBack.onFail(-1, "account service not connected");
            }
        } catch (RemoteException e) {
            Log.e(TAG, action + " failed: " + e.getMessage());
            if (callBack != null) {
                try {
                    callBack.onFail(-1, e.getMessage());
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    @Override
    public void getDeleteAccountQrCode(final IWqAccountApi.CallBack<DeleteUserQrCodeResult> cb) {
        // Sends an empty Bundle; the JSON result is decoded into DeleteUserQrCodeResult before it
        // reaches cb.
        callExt("EXT_ACCOUNT_getDeleteAccountQrCode", new Bundle(), new IWqAccountCallBack.Stub() {
            @Override
            public void onSuccess(String json) {
                if (cb != null) {
                    cb.onSuccess(GsonUtils.fromJson(json, DeleteUserQrCodeResult.class));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (cb != null) {
                    cb.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void registerDeleteUserQrCodeCallBack(final DeleteUserQrCodeCallBack cb) {
        // A null or already registered callback is ignored, so each callback has one id at a time.
        if (cb == null || mDeleteCallbacks.containsKey(cb)) {
            return;
        }
        // e.g. a client id of "pkg" and an identity hash of 12345 give "pkg_12345".
        final String id = clientId() + "_" + System.identityHashCode(cb);
        // Stored before the call, so unregister can find the id even while registration is in
        // flight.
        mDeleteCallbacks.put(cb, id);
        Bundle params = new Bundle();
        params.putString("deleteUserQrCodeCallbackId", id);
        callExt("EXT_ACCOUNT_registerDeleteUserQrCodeCallBack", params, new IWqAccountCallBack.Stub() {
            @Override
            public void onSuccess(String json) {
                DeleteUserQrCodePushEvent event = GsonUtils.fromJson(json, DeleteUserQrCodePushEvent.class);
                if (event == null) {
                    return;
                }
                if (event.getEventId() == DeleteUserQrCodePushEvent.EVENT_SCAN_SUCCESS_ID) {
                    cb.onScanSuccess();
                } else if (event.getEventId() == DeleteUserQrCodePushEvent.EVENT_DELETE_SUCCESS_ID) {
                    cb.onDeleteUserSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "delete user event failed: " + code + " " + msg);
                mDeleteCallbacks.remove(cb, id);
            }
        });
    }

    @Override
    public void unRegisterDeleteUserQrCodeCallBack(DeleteUserQrCodeCallBack cb) {
        // remove returns an id only for a registered callback, so an unknown callback sends
        // nothing to the service.
        String id = cb == null ? null : mDeleteCallbacks.remove(cb);
        if (id != null) {
            Bundle params = new Bundle();
            params.putString("deleteUserQrCodeCallbackId", id);
            // No callback is passed, so the outcome of unregistering is not observed and failures
            // are only logged.
            callExt("EXT_ACCOUNT_unRegisterDeleteUserQrCodeCallBack", params, null);
        }
    }

    // The dialogs, opened in this process.

    @Override
    public void registerAccountDialogStateListener(IAccountDialogListener callback) {
        // This and every dialog or callback method below forward unchanged to mDialogs and don't
        // use mService directly.
        mDialogs.registerAccountDialogStateListener(callback);
    }

    @Override
    public void unregisterAccountDialogStateListener(IAccountDialogListener callback) {
        mDialogs.unregisterAccountDialogStateListener(callback);
    }

    @Override
    public void registerDisclaimersDialogStateListener(IDisclaimersDialogListener callback) {
        mDialogs.registerDisclaimersDialogStateListener(callback);
    }

    @Override
    public void unregisterDisclaimersDialogStateListener(IDisclaimersDialogListener callback) {
        mDialogs.unregisterDisclaimersDialogStateListener(callback);
    }

    @Override
    public void setEventTrackCallBack(IEventTrackCallBack rl) {
        mDialogs.setEventTrackCallBack(rl);
    }

    @Override
    public void setShowToastCallBack(IShowToastCallBack showToastCallBack) {
        mDialogs.setShowToastCallBack(showToastCallBack);
    }

    @Override
    public IShowToastCallBack getShowToastCallBack() {
        return mDialogs.getShowToastCallBack();
    }

    @Override
    public IEventTrackCallBack getEventTrackCallBack() {
        return mDialogs.getEventTrackCallBack();
    }

    @Override
    public void openLoginDialog(String pkgName, TriggerSource triggerSource, UIMode uiMode) {
        mDialogs.openLoginDialog(pkgName, triggerSource, uiMode);
    }

    @Override
    public void openLoginDialog(String pkgName, TriggerSource triggerSource, UIMode uiMode, Map<String, Object> extraParams) {
        mDialogs.openLoginDialog(pkgName, triggerSource, uiMode, extraParams);
    }

    @Override
    public void openLoginDialog(Context context, String pkgName, TriggerSource triggerSource, UIMode uiMode, Map<String, Object> extraParams) {
        mDialogs.openLoginDialog(context, pkgName, triggerSource, uiMode, extraParams);
    }

    @Override
    public void openLoginDialog(Context context, String pkgName, TriggerSource triggerSource, UIMode uiMode, Map<String, Object> extraParams, AgreementContent agreementContent, boolean isCancelable) {
        mDialogs.openLoginDialog(context, pkgName, triggerSource, uiMode, extraParams, agreementContent, isCancelable);
    }

    @Override
    public void openLoginDialog(Context context, String pkgName, IAccountContractView accountView, TriggerSource triggerSource, UIMode uiMode, Map<String, Object> extraParams, AgreementContent agreementContent, boolean isCancelable) {
        mDialogs.openLoginDialog(context, pkgName, accountView, triggerSource, uiMode, extraParams, agreementContent, isCancelable);
    }

    @Override
    public void openRefreshCodeDialog(String pkgName, TriggerSource triggerSource, UIMode uiMode) {
        mDialogs.openRefreshCodeDialog(pkgName, triggerSource, uiMode);
    }

    @Override
    public void openRefreshCodeDialog(Context context, String pkgName, TriggerSource triggerSource, UIMode uiMode, AgreementContent agreementContent, boolean isCancelable) {
        mDialogs.openRefreshCodeDialog(context, pkgName, triggerSource, uiMode, agreementContent, isCancelable);
    }

    @Override
    public void openRefreshCodeDialog(Context context, String pkgName, IAccountContractView accountView, TriggerSource triggerSource, UIMode uiMode, AgreementContent agreementContent, boolean isCancelable) {
        mDialogs.openRefreshCodeDialog(context, pkgName, accountView, triggerSource, uiMode, agreementContent, isCancelable);
    }

    @Override
    public void openDeleteUserDialog(Context context, String pkgName, TriggerSource triggerSource, UIMode uiMode, boolean isCancelable) {
        mDialogs.openDeleteUserDialog(context, pkgName, triggerSource, uiMode, isCancelable);
    }

    @Override
    public void openRefreshCodeDialog(Context context, String pkgName, TriggerSource triggerSource, UIMode uiMode) {
        mDialogs.openRefreshCodeDialog(context, pkgName, triggerSource, uiMode);
    }

    @Override
    public void setAccountContractView(IAccountContractView view) {
        mDialogs.setAccountContractView(view);
    }

    @Override
    public boolean isShowing() {
        return mDialogs.isShowing();
    }

    @Override
    public void disMissDialog() {
        mDialogs.disMissDialog();
    }

    @Override
    public void switchUIMode(UIMode uiMode) {
        mDialogs.switchUIMode(uiMode);
    }
}
