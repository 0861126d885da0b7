/*
 * Bridges vehicle-user account-link requests and account push messages for the account module. A
 * singleton created at class load builds a network client and asks the framework to report when
 * the Push component loads, then attaches a listener that turns "account" push messages into link
 * events. Callers reach the operations through dispatchAction, which reads a Bundle and either
 * starts an asynchronous request or adds or removes a callback in a concurrent map keyed by an id.
 * Each request sends a JSON body built from identifiers held by AccountManager and answers the
 * caller's IWqAccountCallBack with JSON on success or a code and message on failure. Push events
 * go to every registered callback and are then published as an ACCOUNT_CHANGE subject.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.account.ability.TAESAccountApiManager;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AccountLinkNetUtils;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LinkQrCodePushEvent;
import com.tencent.taes.remote.api.account.bean.LinkQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LinkStatusResult;
import com.tencent.taes.remote.api.account.bean.LinkUserResult;
import com.tencent.taes.remote.api.account.listener.IWqAccountCallBack;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WqAccountManager {
    /**
     * Eager singleton: the constructor runs when the class is initialised, so waiting for the Push
     * component starts on first use of the class.
     */
    private static final WqAccountManager instance = new WqAccountManager();
    /**
     * Performs every link request and reports back through a ModelCallback, so all public request
     * methods return before any result is known.
     */
    private final AccountLinkNetUtils requestClient;
    /**
     * Holds callbacks registered through dispatchAction, keyed by linkQrCodeCallbackId; push
     * events go to every value. Registering an existing id replaces the earlier callback, and
     * because this is a ConcurrentHashMap, iteration during a push does not throw if callbacks are
     * added or removed at the same time.
     */
    private final Map<String, IWqAccountCallBack> callbackMap = new ConcurrentHashMap();
    /**
     * Used only for getPackageName in the unlink, link and QR code request bodies.
     */
    private Context context;
    /**
     * Stays null until the Push component loads successfully, since it is assigned only in that
     * load callback.
     */
    private IPushExApi pushApi;
    /**
     * Expects a JSON text; only a message whose "type" is "account" and that carries a non-empty
     * "event" is passed on. For example {"type":"account","event":"linkCodeScan"} reaches
     * notifyLinkEvent with event linkCodeScan. Any parse failure is caught and logged, so the
     * exception never reaches the push dispatcher.
     */
    private final PushDispatchListener pushListener = new PushDispatchListener() {
        public void onMessageReceived(String msg) {
            AccountLogger.error("WqAccountManager", "registerPushDispatchListener onMessageReceived msg = " + msg);

            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Stays null when the key is absent, which TextUtils.isEmpty treats as empty, so
                // such messages are dropped quietly.
                String type = null;
                if(jsonObject.has("type")){
                    type = jsonObject.getString("type");
                }
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                if ("account".equals(type)) {
                    // Unlike "type", a missing "event" key makes getString throw JSONException,
                    // which ends up in the catch below and is logged.
                    String event = jsonObject.getString("event");
                    if (TextUtils.isEmpty(event)) {
                        return;
                    }
                    WqAccountManager.this.notifyLinkEvent(event, jsonObject);
                }
            } catch (Exception e) {
                AccountLogger.errorWithThrowable("WqAccountManager", "error: ", e);
            }

        }
    };

    /**
     * Builds the request client, starts waiting for the Push component, and takes the context from
     * ContextHolder for later package-name lookups.
     */
    private WqAccountManager() {
        this.requestClient = new AccountLinkNetUtils();
        this.initPushDispatchListener();
        this.context = ContextHolder.getContext();
    }

    /**
     * Nothing is received until the Push component has loaded; if loading fails the failure is
     * only logged, pushApi stays null and no account push events are ever handled.
     */
    private void initPushDispatchListener() {
        AccountLogger.error("WqAccountManager", "initPushDispatchListener");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            public void onSuccess() {
                // Unregistering first makes this listener one-shot, so it is not called again for
                // later loads of the component.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);
                APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Push", IPushExApi.class, (String)null);
                // A null or unsuccessful result is only logged and pushApi stays null.
                if (apiResult != null && apiResult.isSuccess()) {
                    WqAccountManager.this.pushApi = (IPushExApi)apiResult.data;
                    WqAccountManager.this.pushApi.addPushDispatchListener(WqAccountManager.this.pushListener);
                } else {
                    AccountLogger.error("WqAccountManager", "apiAPIResult error " + apiResult);
                }

            }

            public void onFail(int code, String message) {
                AccountLogger.error("WqAccountManager", "initPushDispatchListener:onFail:" + code + " msg = " + message);
            }
        });
    }

    /**
     * Sends wecarId, tuuid, vuserId and packageName. Every request method here answers the same
     * way: error code 0 calls onSuccess with the whole result as Gson JSON, any other code calls
     * onFail with that code and the info text, and a transport error calls onFail with the
     * AccountException code and message. A null callBack still sends the request but drops the
     * answer.
     */
    public void unlinkVUser(String vuserId, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wecarId", this.getWecarId());
            jsonObject.put("tuuid", this.getTuuid());
            jsonObject.put("vuserId", vuserId);
            jsonObject.put("packageName", this.context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.unlinkVUser(jsonObject, new ModelCallback<BaseModel>() {
            public void onResult(@NotNull BaseModel result) {
                if (callBack != null) {
                    try {
                        // Zero is the only success code; for example error code 5 goes to
                        // onFail(5, info).
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Same body as unlinking but without packageName; the server answer is read as a
     * LinkUserResult, so its extra fields appear in the success JSON.
     */
    public void notifyVUserLogin(String vuserId, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wecarId", this.getWecarId());
            jsonObject.put("tuuid", this.getTuuid());
            jsonObject.put("vuserId", vuserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.notifyLogin(jsonObject, new ModelCallback<LinkUserResult>() {
            public void onResult(@NotNull LinkUserResult result) {
                if (callBack != null) {
                    try {
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Same body as the login notice; the answer is read as a plain BaseModel.
     */
    public void notifyVUserLogout(String vuserId, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wecarId", this.getWecarId());
            jsonObject.put("tuuid", this.getTuuid());
            jsonObject.put("vuserId", vuserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.notifyLogout(jsonObject, new ModelCallback<BaseModel>() {
            public void onResult(@NotNull BaseModel result) {
                if (callBack != null) {
                    try {
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Returns the instance built at class initialisation.
     */
    public static WqAccountManager getInstance() {
        return instance;
    }

    /**
     * Unlike the other requests, identifies the device by the account user id and channel instead
     * of wecarId and tuuid, and goes through linkUserByDevice.
     */
    public void linkVUser(String vuserId, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId", this.getTxAccountUserId());
            jsonObject.put("channel", this.getChannel());
            jsonObject.put("vuserId", vuserId);
            jsonObject.put("packageName", this.context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.linkUserByDevice(jsonObject, new ModelCallback<BaseModel>() {
            public void onResult(@NotNull BaseModel result) {
                if (callBack != null) {
                    try {
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Always returns null; request results come only through callBack, later and possibly on
     * another thread. action must be non-null because a switch on a null String throws
     * NullPointerException, and bundle must be non-null for every listed action. Unknown actions
     * do nothing.
     */
    public Bundle dispatchAction(String action, Bundle bundle, final IWqAccountCallBack callBack) throws RemoteException {
        Bundle result = null;
        switch(action) {
            case "WQ_vUserNotifyLogin":
                String vuserId = bundle.getString("vuserId");
                this.notifyVUserLogin(vuserId, callBack);
                break;
            case "WQ_vUserNotifyLogout":
                vuserId = bundle.getString("vuserId");
                this.notifyVUserLogout(vuserId, callBack);
                break;
            case "WQ_getLinkStatus":
                vuserId = bundle.getString("vuserId");
                this.getLinkStatus(vuserId, callBack);
                break;
            case "WQ_linkVUser":
                vuserId = bundle.getString("vuserId");
                this.linkVUser(vuserId, callBack);
                break;
            case "WQ_unlinkVUser":
                vuserId = bundle.getString("vuserId");
                this.unlinkVUser(vuserId, callBack);
                break;
            case "WQ_getAccountLinkQrCode":
                // A missing key makes Bundle.getString return null, and that value goes into the
                // request body as is.
                String vuserId2 = bundle.getString("vuserId");
                String vphone = bundle.getString("vphone");
                String vrole = bundle.getString("vrole");
                this.getAccountLinkQrCode(vuserId2, vphone, vrole, callBack);
                break;
            case "WQ_registerLinkQrCodeCallBack": {
                String linkQrCodeCallbackId = bundle.getString("linkQrCodeCallbackId");
                // ConcurrentHashMap rejects null values, so callBack must be non-null for this
                // action; an empty or missing id is ignored.
                if (!TextUtils.isEmpty(linkQrCodeCallbackId) && linkQrCodeCallbackId != null) {
                    this.callbackMap.put(linkQrCodeCallbackId, callBack);
                }
            }
            break;
            case "WQ_unRegisterLinkQrCodeCallBack": {
                String linkQrCodeCallbackId = bundle.getString("linkQrCodeCallbackId");
                // Removing an id that was never registered leaves the map unchanged.
                if (!TextUtils.isEmpty(linkQrCodeCallbackId)) {
                    this.callbackMap.remove(linkQrCodeCallbackId);
                }
            }
            break;
            default:
        }
        return result;
    }

    /**
     * Read from AccountManager on every request, so each request carries the current value.
     */
    private String getTuuid() {
        String tuuid = AccountManager.getInstance().getTUUID();
        return tuuid;
    }

    private String getWecarId() {
        String wecarId = AccountManager.getInstance().getWecarId();
        return wecarId;
    }

    private String getTxAccountUserId() {
        String userId = AccountManager.getInstance().getTxAccountUserId();
        return userId;
    }

    /**
     * Adds vphone and vrole to the identifiers; the answer is read as a LinkQrCodeResult. Later
     * scan and link push events reach only the callbacks registered through
     * WQ_registerLinkQrCodeCallBack, not this callBack unless it was also registered.
     */
    public void getAccountLinkQrCode(String vuserId, String vphone, String vrole, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wecarId", this.getWecarId());
            jsonObject.put("tuuid", this.getTuuid());
            jsonObject.put("vuserId", vuserId);
            jsonObject.put("vphone", vphone);
            jsonObject.put("vrole", vrole);
            jsonObject.put("packageName", this.context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.requestLinkQrCode(jsonObject, new ModelCallback<LinkQrCodeResult>() {
            public void onResult(@NotNull LinkQrCodeResult result) {
                if (callBack != null) {
                    try {
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Sends only wecarId and vuserId; the answer is read as a LinkStatusResult.
     */
    public void getLinkStatus(String vuserId, final IWqAccountCallBack callBack) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("wecarId", this.getWecarId());
            jsonObject.put("vuserId", vuserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.requestClient.getLinkStatus(jsonObject, new ModelCallback<LinkStatusResult>() {
            public void onResult(@NotNull LinkStatusResult result) {
                if (callBack != null) {
                    try {
                        if (result.getErrorCode() == 0) {
                            callBack.onSuccess(GsonUtils.toJson(result));
                        } else {
                            callBack.onFail(result.getErrorCode(), result.getInfo());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onError(AccountException ex) {
                if (callBack != null) {
                    try {
                        callBack.onFail(ex.getErr(), ex.getMessage());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Maps push event names to ids: linkCodeScan is 1, linkVehicleUser is 2, unlinkVehicleUser is
     * 3. Any other name clears the event, so no callback is called and no ACCOUNT_CHANGE is sent.
     * For example unlinkVehicleUser sends each registered callback the Gson JSON of an event with
     * id 3, then publishes ACCOUNT_CHANGE with event unlinkVehicleUser.
     */
    private void notifyLinkEvent(String event, JSONObject object) {
        AccountLogger.error("WqAccountManager", "finalHoldPushEvent  event=" + event + ", object=" + object + "  callbackList: " + this.callbackMap.size());
        LinkQrCodePushEvent linkQrCodePushEvent = new LinkQrCodePushEvent();
        switch(event) {
            case "linkCodeScan":
                linkQrCodePushEvent.setEventId(1);
                break;
            case "linkVehicleUser":
                linkQrCodePushEvent.setEventId(2);
                break;
            case "unlinkVehicleUser":
                linkQrCodePushEvent.setEventId(3);
                break;
            default:
                linkQrCodePushEvent = null;
        }

        if (linkQrCodePushEvent != null) {
            Iterator iterator = this.callbackMap.values().iterator();

            while(iterator.hasNext()) {
                IWqAccountCallBack wqAccountCallBack = (IWqAccountCallBack)iterator.next();

                try {
                    // Push events reuse onSuccess, so a registered callback must tell them apart
                    // from request answers by their content.
                    wqAccountCallBack.onSuccess(GsonUtils.toJson(linkQrCodePushEvent));
                } catch (RemoteException e) {
                    // A failing callback is only printed and stays in the map; the remaining
                    // callbacks are still notified.
                    e.printStackTrace();
                }
            }

            // Runs once per recognised event after all callbacks, even when no callback is
            // registered.
            this.notifyAccountChange(event);
        }

    }

    /**
     * Publishes the raw event name under "event"; any exception is logged so that push handling
     * goes on.
     */
    private void notifyAccountChange(String event) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("event", event);
            TAESAccountApiManager.getInstance().notifySubject("ACCOUNT_CHANGE", bundle);
        } catch (Exception e) {
            AccountLogger.error("WqAccountManager", "finalHoldPushEvent exception:" + e.getMessage());
        }

    }

    /**
     * Read from AccountManager on every link request.
     */
    private String getChannel() {
        String channel = AccountManager.getInstance().getChannel();
        return channel;
    }
}
