/*
 * Hosts push messaging. onCreate initialises the PushManager singleton with an account callback,
 * then resolves the Account component's API, waiting for that component to load if needed, and
 * subscribes to its WeCar ID events. The callback reads identity data from the resolved API on
 * demand and returns null or -1 while the API is missing. WeCar ID registrations and changes are
 * forwarded to PushManager. getSupportBinders exposes the push binder held by PushManager and this
 * service's dispatch binder, each under its stub class name.
 */
package com.tencent.taes.push;

import android.os.IBinder;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.push.mqtt.IAccountCallBack;
import com.tencent.taes.push.mqtt.PushManager;
import com.tencent.taes.push.server.PushDispatchBinder;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.push.IPushDispatchService;
import com.tencent.wecarbase.cloud.IPushService;

import java.util.HashMap;
import java.util.Map;

@Keep
public class PushRemoteService extends TAESBaseService {
    private static final String TAG = "PushRemoteService";
    /**
     * Null until getRemoteAccountApi succeeds. Every callback, and both the register and
     * unregister helpers, check it before use, so push code can ask for identity data before the
     * Account component is ready.
     */
    private IAccountApi mAccountManager;
    private final PushDispatchBinder mDispatchBinder = new PushDispatchBinder();
    /**
     * Handed to PushManager.init in onCreate, so PushManager may call these getters before
     * mAccountManager is set. Each getter then returns its empty value instead of failing.
     */
    public IAccountCallBack mNormalAccountInfo = new IAccountCallBack() {
        @Override
        public String getWeCarId() {
            String weCarId = null;
            if (null != mAccountManager) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (null != weCarAccount) {
                    weCarId = weCarAccount.getWeCarId();
                } else {
                    PushLogger.info(TAG, "#getWeCarId account is null ");
                }
            } else {
                // Retries resolving the account API but still returns null for this call. A later
                // call can read the WeCar ID if the retry succeeded. Only this getter retries.
                getRemoteAccountApi();
            }
            return weCarId;
        }

        @Override
        public String getSessionKey() {
            String sessionKey = null;

            if (null != mAccountManager) {
                sessionKey = mAccountManager.getSessionKey();
            }

            return sessionKey;
        }

        @Override
        public String getUserId() {
            String userId = null;
            if (null != mAccountManager) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (null != weCarAccount) {
                    // Each level can be missing, so userId stays null unless the WeCar account has
                    // a bound TxAccount.
                    TxAccount wxAccount = weCarAccount.getWxAccount();
                    if (null != wxAccount) {
                        userId = wxAccount.getUserId();
                    }
                }
            }
            return userId;
        }

        @Override
        public String getNickName() {
            String nickName = null;
            if (null != mAccountManager) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (null != weCarAccount) {
                    TxAccount wxAccount = weCarAccount.getWxAccount();
                    if (null != wxAccount) {
                        nickName = wxAccount.getNickName();
                    }
                }
            }
            return nickName;
        }

        @Override
        public long getNonce() {
            // -1 is returned when no nonce could be read because the account API is not resolved
            // yet.
            long nonce = -1l;

            if (null != mAccountManager) {
                nonce = mAccountManager.getNonce();
            }
            return nonce;
        }

        @Override
        public String getChannel() {
            // Unlike the other getters, this one does not depend on the account API, so it works
            // even before mAccountManager is set.
            String channel = TAESPalHelper.getInstance().getChannelString();
            PushLogger.info(TAG,"getChannel channel="+channel);
            return channel;

        }

        @Override
        public WeCarAccount getWeCarAccount() {
            WeCarAccount account = null;
            if (null != mAccountManager) {
                account = mAccountManager.getWeCarAccount();
            }
            return account;
        }
    };

    /**
     * Registered with the account API once that API is resolved. Only the WeCar ID registration
     * and change events act; the auth, bind, unbind and ticket callbacks do nothing.
     */
    private IAccountClientEventListener iAccountClientEventListener = new IAccountClientEventListener() {
        @Override
        public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
            String wecarid = null;
            if (weCarAccount != null) {
                wecarid = weCarAccount.getWeCarId();
            }
            PushLogger.info(TAG, "PushRemoteService onWeCarIdRegistered wecarid=" + wecarid);
            // A null or empty ID, for example from a null account, is logged but not passed on to
            // PushManager.
            if (!TextUtils.isEmpty(wecarid)) {
                PushManager.getInstance().updateWeCarId(wecarid);
            }
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount oldWeCarAccount, WeCarAccount newWeCarAccount) {
            String oldWeCarId = null;
            String newWeCarId = null;
            if(oldWeCarAccount != null){
                oldWeCarId = oldWeCarAccount.getWeCarId();
            }
            if(newWeCarAccount != null){
                newWeCarId = newWeCarAccount.getWeCarId();
            }
            PushLogger.info(TAG, "PushRemoteService onWeCarIdChanged oldWeCarId=" + oldWeCarId + ", newWeCarId=" + newWeCarId);
            // Only the new ID must be non-empty. The old one may be null, for example when
            // oldWeCarAccount is null, and is passed through as it is.
            if (!TextUtils.isEmpty(newWeCarId)) {
                PushManager.getInstance().changeWeCarId(oldWeCarId, newWeCarId);
            }
        }

        @Override
        public void onAuthChanged(boolean authorized) {

        }

        @Override
        public void onWXAccountBind(TxAccount txAccount) {

        }

        @Override
        public void onWXAccountUnbind(TxAccount txAccount) {

        }

        @Override
        public void onWXAccountUpdate(TxAccount oldWxAccount, TxAccount newWxAccount) {

        }

        @Override
        public void onWXTicketUpdate(String oldTicket, String newTicket) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogger.info(TAG, "PushRemoteService#onCreate <这里开始Push 的初始化操作>");
        // Init comes before the account lookup, so PushManager starts with a callback whose
        // getters return null until the lookup below succeeds.
        PushManager.getInstance().init(this, mNormalAccountInfo);
        boolean accoutnRet = getRemoteAccountApi();
        if (!accoutnRet) {
            // The account component is not loaded yet; wait for it before registering
            TAESFrameworkManager.getInstance().registerCompLoadListener("Account", new TAESCommonListener() {
                @Override
                public void onSuccess() {
                    // Resolves the API again now that the component has loaded. If this still
                    // fails, no event listener is registered, though getWeCarId keeps retrying the
                    // lookup.
                    boolean accoutnRet = getRemoteAccountApi();
                    if (accoutnRet) {
                        registerAccountEventListener();
                    }
                }

                @Override
                public void onFail(int code, String message) {

                }
            });
        } else {
            registerAccountEventListener();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and does nothing when the account API was never resolved.
        unregisterAccountEventListener();
    }

    private void registerAccountEventListener() {
        if (null != mAccountManager) {
            mAccountManager.registerAccountEventReceiverListener(iAccountClientEventListener);
        }
    }

    private void unregisterAccountEventListener() {
        if (null != mAccountManager) {
            mAccountManager.unregisterAccountEventReceiverListener(iAccountClientEventListener);
        }
    }

    private boolean getRemoteAccountApi() {
        APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
        PushLogger.debug(TAG, "getRemoteAccountApi apiAPIResult :" + apiResult.codeDescription());
        // mAccountManager is only overwritten on success, so a failed retry keeps any API resolved
        // earlier. The returned flag tells callers whether to register the event listener.
        if (apiResult.isSuccess()) {
            mAccountManager = (IAccountApi) apiResult.data;
        }
        return apiResult.isSuccess();
    }

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        // The push binder belongs to the PushManager singleton. The dispatch binder is this
        // service's single final instance, so every call returns the same one.
        binderMap.put(IPushService.Stub.class.getName(), PushManager.getInstance().getPushBinder());
        binderMap.put(IPushDispatchService.Stub.class.getName(), mDispatchBinder);
        return binderMap;
    }
}
