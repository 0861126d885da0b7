/*
 * Singleton that owns the car's account state and the calls that change it. Registration
 * (registerCar) gates most server work: it returns the cached account when one has a wecar id;
 * otherwise it checks the device parameters, asks the server and stores the result. Requests go
 * through AccountNetUtils with a body from signedBody, and results are written to the
 * AccountCacheMgrImpl store before AccountEventDispatcher tells the clients. The synchroniser
 * reports sign-in news back through the LoginListener methods, which refetch the login user and
 * then bind, update or drop the WeChat user. Accessors reach the store through store(), which runs
 * init on first use.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taes.account.bean.RegistCarParams;
import com.tencent.taes.account.bean.RequestResult;
import com.tencent.taes.account.bean.RequestTriggerSource;
import com.tencent.taes.account.cache.AccountCallback;
import com.tencent.taes.account.cache.ContractCallback;
import com.tencent.taes.account.cache.LoginListener;
import com.tencent.taes.account.cache.ModelCallback;
import com.tencent.taes.account.cache.ResultCallback;
import com.tencent.taes.account.cache.StringCallback;
import com.tencent.taes.account.bean.CheckResponse;
import com.tencent.taes.account.error.AccountErrorCodes;
import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.account.net.AccountNetUtils;
import com.tencent.taes.account.server.AccountServiceBinder;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.DebugInfo;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.RegisterResult;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.listener.IAccountEventListener;
import com.tencent.taes.remote.impl.account.AccountDialogLocal;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The car's account in the account service: registers the car (its wecar id) with the account
 * server, keeps the account, session and contracts in the {@link AccountCacheMgrImpl}, keeps the
 * sign-in in step with the server ({@link AccountSynchronizer}) and tells the registered clients
 * about changes ({@link AccountEventDispatcher}). The sign-in server is outside: while it cannot
 * be reached the car has no account, nobody is signed in and no contract is in force.
 */
public class AccountManager implements LoginListener {

    private static final String TAG = "AccountManager";
    /**
     * 5 * 60 * 1000 = 300000 ms, returned unchanged by getLoginStatusPollingInterval.
     */
    private static final int LOGIN_STATUS_POLLING_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Volatile for the double-checked locking in getInstance, so any thread that sees it non-null
     * also sees a fully constructed instance.
     */
    private static volatile AccountManager sInstance;

    private Context mContext;
    /**
     * Null until init runs; being non-null is what marks init as done.
     */
    private AccountCacheMgrImpl mStore;
    private final AccountNetUtils mRequester = new AccountNetUtils();
    private final AccountSynchronizer mSynchronizer = new AccountSynchronizer();
    private final AccountEventDispatcher mDispatcher = new AccountEventDispatcher();
    private final AccountPalChecker mPalChecker = new AccountPalChecker();
    private AccountDialogLocal mDialogs;
    /**
     * Set by each answer to getWeCarContract; read by isTAIAuthOk and getDebugInfo.
     */
    private volatile boolean mTaiAuthOk;
    /**
     * Last registration failure, kept for getDebugInfo; it stays "" and -1 until a failure is
     * recorded.
     */
    private volatile String mLastError = "";
    private volatile int mLastErrorCode = -1;
    /**
     * Starts at "dismiss", so the first dialog to open reports "dismiss" as its old state.
     */
    private String mDialogState = "dismiss";

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /** Loads the cached account and, when the car is registered, starts following its sign-in. */
    public synchronized void init(Context context) {
        // Makes init run only once; later calls, including the ones from store(), return here.
        if (mStore != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextHolder.setContext(mContext);
        // The store must exist before getWecarId, which reads it through store(); if it were
        // assigned later, store() would call init again without end.
        mStore = new AccountCacheMgrImpl();
        String wecarId = getWecarId();
        mSynchronizer.init(this, mContext, mRequester, mStore, wecarId);
        // With no registered car, registration starts on a pool thread with no callback, so init
        // returns without waiting for the network.
        if (TextUtils.isEmpty(wecarId)) {
            ThreadPool.runHighPriorityTask(() -> getWecarAccount(getContextPackageName(), RequestTriggerSource.BOOT, null));
        }
    }

    private AccountCacheMgrImpl store() {
        // Lets accessors be used before anyone calls init, using the context that ContextHolder
        // holds.
        if (mStore == null) {
            init(ContextHolder.getContext());
        }
        return mStore;
    }

    public String getContextPackageName() {
        // Falls back to ContextHolder's context before init, and returns "" when neither context
        // exists.
        Context context = mContext != null ? mContext : ContextHolder.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public WeCarAccount getWecarAccount() {
        return store().getAccount();
    }

    /** The car's account; the car is registered first when it has none. */
    public void getWecarAccount(String pkgName, RequestTriggerSource source, AccountCallback callback) {
        WeCarAccount account = getWecarAccount();
        // A cached account with an id is answered at once on the caller's thread; otherwise the
        // callback runs later on the pool thread.
        if (account != null && !TextUtils.isEmpty(account.getWeCarId())) {
            if (callback != null) {
                callback.onSuccess(account);
            }
            return;
        }
        ThreadPool.runHighPriorityTask(() -> {
            RequestResult<WeCarAccount> result = registerCar(pkgName);
            // Registration still happens without a callback; its result just goes unreported.
            if (callback == null) {
                return;
            }
            if (result.isSuccess()) {
                callback.onSuccess(result.getData());
            } else {
                AccountException e = result.getError();
                callback.onFailed(e.getBizCode(), e.getErr(), e.getMessage());
            }
        });
    }

    private synchronized RequestResult<WeCarAccount> registerCar(String pkgName) {
        // Synchronized and checked again here, so when two callers race only the first reaches the
        // server; the second waits on the lock and returns the account the first one stored.
        WeCarAccount cached = store().getAccount();
        if (cached != null && !TextUtils.isEmpty(cached.getWeCarId())) {
            return RequestResult.fromData(cached);
        }
        RegistCarParams params = new RegistCarParams(ContextHolder.getContext());
        RequestResult<WeCarAccount> checked = mPalChecker.checkParams(params);
        // A non-null result from the checker means the parameters are unusable: no request is
        // sent, and the failure is kept for debug info.
        if (checked != null) {
            mLastError = checked.getError().getMessage();
            mLastErrorCode = checked.getError().getErr();
            return checked;
        }
        RegisterResult result = mRequester.registerCar(params.buildJSONObject());
        // Fails when there is no response, a non-ok response, or an ok one without a wecar id. A
        // null response becomes RESPONSE_PARSE_ERROR; the other cases keep the server's codes and
        // info.
        if (result == null || !result.isOk() || TextUtils.isEmpty(result.getWecarId())) {
            AccountException e = result == null
                    ? new AccountException(AccountErrorCodes.RESPONSE_PARSE_ERROR)
                    : new AccountException(result.getErrorCode(), result.getBizCode(), String.valueOf(result.getInfo()));
            mLastError = e.getMessage();
            mLastErrorCode = e.getErr();
            AccountLogger.error(TAG, "registerCar failed: " + e);
            return RequestResult.fromError(e);
        }
        WeCarAccount account = new WeCarAccount();
        // The server's wecar id serves as both the account's wecar id and its id.
        account.setWeCarId(result.getWecarId());
        account.setId(result.getWecarId());
        account.setChannel(params.getChannel());
        account.setPkgName(pkgName);
        // Stored before the synchroniser and the clients are told, so a listener that reads
        // getWecarAccount sees the new account.
        store().setAccount(account);
        mSynchronizer.setWecarId(result.getWecarId());
        mDispatcher.notifyWeCarIdRegistered(account);
        return RequestResult.fromData(account);
    }

    public String getWecarId() {
        WeCarAccount account = store().getAccount();
        // Returns "" when there is no account; otherwise whatever wecar id the account holds.
        return account == null ? "" : account.getWeCarId();
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public String getTxAccountUserId() {
        WeCarAccount account = store().getAccount();
        TxAccount tx = account == null ? null : account.getWxAccount();
        // A null account, a null WeChat user or a null user id all give "".
        return tx == null || tx.getUserId() == null ? "" : tx.getUserId();
    }

    public String getChannel() {
        return TAESPalHelper.getInstance().getChannelString();
    }

    public String getTUUID() {
        return TAESPalHelper.getInstance().getTuuid();
    }

    public long getNonce() {
        return store().getNonce();
    }

    public void updateNonce(long nonce) {
        store().setNonce(nonce);
    }

    public String getSessionKey() {
        return store().getToken();
    }

    public void updateSessionKey(String sessionKey) {
        store().setToken(sessionKey);
    }

    public int getLoginStatusPollingInterval() {
        return LOGIN_STATUS_POLLING_INTERVAL_MS;
    }

    /** Whether the server has authorised this app on the car. */
    public boolean isTAIAuthOk() {
        return mTaiAuthOk;
    }

    /** The cached contract of the service type; null when none is known. */
    public WeCarContract getWeCarContract(int serviceType) {
        return store().getContract(serviceType);
    }

    /** Asks the server for the app's authorisation and the car's contracts, then answers. */
    public void getWeCarContract(final int serviceType, final ContractCallback callback) {
        JSONObject body = signedBody();
        mRequester.authApp(body, new ModelCallback<CheckResponse>() {
            @Override
            public void onResult(CheckResponse response) {
                // Every answer sets the auth flag, even to false; an error leaves both the flag
                // and the cached contracts untouched.
                mTaiAuthOk = response.isAuthorized();
                Map<Integer, WeCarContract> contracts = new HashMap<>();
                // A missing contracts list gives an empty map, which then replaces every cached
                // contract. When two entries share a service type, the later one wins.
                if (response.contracts != null) {
                    for (CheckResponse.Contract c : response.contracts) {
                        contracts.put(c.serviceType, c.toWeCarContract());
                    }
                }
                // The cache is written and the clients are told before the caller's callback runs;
                // the callback gets the contract for the requested service type, or null.
                store().setContracts(contracts);
                mDispatcher.notifyAuthResult(response);
                if (callback != null) {
                    callback.onSuccess(contracts.get(serviceType));
                }
            }

            @Override
            public void onError(AccountException e) {
                if (callback != null) {
                    callback.onFailed(e.getErr(), e.getMessage());
                }
            }
        });
    }

    /**
     * Blocks the calling thread for the request, while the overload below hands the answer to a
     * callback; both add pkgName to the common body.
     */
    public RefreshAccessCode tryGetAuthQrCode(String pkgName) {
        JSONObject body = signedBody();
        put(body, "pkgName", pkgName);
        return mRequester.refreshAccessCodeSync(body);
    }

    public void tryGetAuthQrCode(String pkgName, ModelCallback<RefreshAccessCode> callback) {
        JSONObject body = signedBody();
        put(body, "pkgName", pkgName);
        mRequester.refreshAccessCode(body, callback);
    }

    /**
     * The car's login user from the account server as JSON (/accountsvc3/getloginqrcode: the login
     * code while nobody is signed in); an unregistered car's answer carries no code.
     */
    public void getTaiAccountInfo(String action, int type, Map datas, RequestTriggerSource source, StringCallback callback) {
        ThreadPool.runHighPriorityTask(() -> {
            // Without a registered car no request is made and an empty LoginUser is serialised, so
            // the callback always gets JSON; it runs on the pool thread.
            LoginUser loginUser = registerCar(getContextPackageName()).isSuccess()
                    ? mRequester.getLoginQrCode(signedBody()) : new LoginUser();
            if (callback != null) {
                callback.onSuccess(GsonUtils.toJson(loginUser));
            }
        });
    }

    /** Signs the user out on the server; the local sign-in is dropped once the server agrees. */
    public void tryLogout(int type, Map datas, String action, String wecarId, String userId,
                          RequestTriggerSource source, final ResultCallback<BaseModel> callback) {
        JSONObject body = signedBody();
        // Empty arguments fall back to the current car and user; put replaces the values
        // signedBody already set.
        put(body, "wecarId", TextUtils.isEmpty(wecarId) ? getWecarId() : wecarId);
        put(body, "userId", TextUtils.isEmpty(userId) ? getTxAccountUserId() : userId);
        mRequester.logoutCar(body, new ModelCallback<BaseModel>() {
            @Override
            public void onResult(BaseModel model) {
                // On success, the local drop removes whichever WeChat user the account holds now;
                // passing that same object makes removeTXAccount's id check match.
                WeCarAccount account = getWecarAccount();
                if (account != null && account.getWxAccount() != null) {
                    removeTXAccount(account.getWxAccount());
                }
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onError(AccountException e) {
                // On error nothing local changes, and the user stays signed in.
                if (callback != null) {
                    callback.onFailed(e.getErr(), e.getMessage());
                }
            }
        });
    }

    public boolean removeWecarAccount() {
        // Always returns true; clients hear of the change, from the old account to null, only when
        // there was an account.
        WeCarAccount old = getWecarAccount();
        store().clearWecarAccount();
        if (old != null) {
            mDispatcher.notifyWeCarIdChanged(old, null);
        }
        return true;
    }

    /** Drops the signed-in user from the car's account. */
    public boolean removeTXAccount(TxAccount txAccount) {
        WeCarAccount account = getWecarAccount();
        if (account == null || account.getWxAccount() == null) {
            return false;
        }
        TxAccount old = account.getWxAccount();
        // A null argument, or one without a user id, matches any signed-in user; a different user
        // id leaves the account as it is and returns false.
        if (txAccount != null && txAccount.getUserId() != null && !txAccount.getUserId().equals(old.getUserId())) {
            return false;
        }
        // Order: the account is saved without the user, the login state is set false for this
        // wecar id, and then the clients are told which user was removed.
        account.setWxAccount(null);
        store().setAccount(account);
        store().setLoginState(account.getWeCarId(), false);
        mDispatcher.notifyWXUnbind(old);
        return true;
    }

    public void registerClientListener(String clientId, IAccountEventListener listener) {
        mDispatcher.registerListener(clientId, listener);
    }

    public void removeClientListener(String clientId) {
        mDispatcher.unregisterListener(clientId);
    }

    /**
     * Created on first use under the lock, so a single AccountDialogLocal serves every dialog
     * call.
     */
    private synchronized AccountDialogLocal dialogs() {
        if (mDialogs == null) {
            mDialogs = new AccountDialogLocal(new AccountServiceBinder());
        }
        return mDialogs;
    }

    /** A login dialog has opened (its presenter says so): the clients hear the dialog's new state. */
    public void openLoginDialog(TriggerSource source) {
        // Only records and announces the new state; nothing is opened here.
        setDialogState("show");
    }

    public void openRefreshCodeDialog(String pkgName, TriggerSource source, UIMode uiMode) {
        dialogs().openRefreshCodeDialog(pkgName, source, uiMode);
    }

    public void switchUIMode(UIMode uiMode) {
        dialogs().switchUIMode(uiMode);
    }

    /** The login dialog has been dismissed (its presenter says so): the clients hear it. */
    public void disMissDialog() {
        setDialogState("dismiss");
    }

    private synchronized void setDialogState(String state) {
        // Clients get the new and old state even when they are the same; two dismisses in a row
        // report "dismiss" after "dismiss".
        String old = mDialogState;
        mDialogState = state;
        mDispatcher.notifyAccountDialogState(state, old);
    }

    public DebugInfo getDebugInfo() {
        DebugInfo info = new DebugInfo();
        info.setAccountEnv(String.valueOf(CommonAccountRequest.getRequestEnv()));
        info.setAppAuthStatus(String.valueOf(mTaiAuthOk));
        info.setPalChannel(getChannel());
        info.setPalDeviceId(TAESPalHelper.getInstance().getDeviceId());
        info.setPalVin(TAESPalHelper.getInstance().getVin());
        info.setPalStatus(String.valueOf(TAESPalHelper.getInstance().isPalAvailable()));
        info.setUserAccount(GsonUtils.toJson(getWecarAccount()));
        RegisterResult wecarIdResult = new RegisterResult();
        wecarIdResult.setWecarId(getWecarId());
        // With no wecar id, the last recorded failure is shown (-1 and "" if there has been none);
        // with one, code 0 and the id itself as the info.
        wecarIdResult.setErrorCode(TextUtils.isEmpty(getWecarId()) ? mLastErrorCode : 0);
        wecarIdResult.setInfo(TextUtils.isEmpty(getWecarId()) ? mLastError : getWecarId());
        info.setWecarIdResult(wecarIdResult);
        return info;
    }

    /** {"errCode": code, "message": text} of a failed request. */
    public String buildErrorJsonString(AccountException error) {
        JSONObject json = new JSONObject();
        // errCode is written as a string; a null error gives "-1" and an empty message.
        put(json, "errCode", String.valueOf(error == null ? -1 : error.getErr()));
        put(json, "message", error == null ? "" : error.getMessage());
        return json.toString();
    }

    private JSONObject signedBody() {
        // Carries only the car id, the signed-in user id ("" when nobody is signed in) and the
        // channel; callers add their own fields.
        JSONObject body = new JSONObject();
        put(body, "wecarId", getWecarId());
        put(body, "userId", getTxAccountUserId());
        put(body, "channel", getChannel());
        return body;
    }

    private static void put(JSONObject json, String key, Object value) {
        // A failed put is logged and skipped, so the body goes out without that key.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            AccountLogger.error(TAG, "put " + key + ": " + e.getMessage());
        }
    }

    // LoginListener: the synchroniser's news about the sign-in.

    @Override
    public void onCodeScan() {
        mDispatcher.notifyWXScanQrCode();
    }

    /**
     * Asks the server for the car's login user (/accountsvc3/getloginqrcode answers the signed-in
     * user, or the login code while nobody is signed in), stores it for the synchroniser's
     * comparison and binds, updates or drops the account's WeChat user to match.
     */
    @Override
    public void refreshAccount() {
        // Runs on a pool thread, so the synchroniser's callback returns at once.
        ThreadPool.runHighPriorityTask(this::syncLoginUser);
    }

    private synchronized void syncLoginUser() {
        // Synchronized like registerCar, so refreshes run one at a time and never interleave with
        // a registration; registerCar re-enters the same lock.
        RequestResult<WeCarAccount> registered = registerCar(getContextPackageName());
        LoginUser loginUser = registered.isSuccess() ? mRequester.getLoginQrCode(signedBody()) : null;
        // A failed registration, or a missing or non-ok answer, is logged and leaves the stored
        // login user and the account untouched.
        if (loginUser == null || !loginUser.isOk()) {
            AccountLogger.error(TAG, "refreshAccount failed: " + (loginUser == null ? registered.getError() : loginUser));
            return;
        }
        // The answer is stored before the account changes, whatever it says.
        store().setLoginUser(loginUser);
        WeCarAccount account = registered.getData();
        TxAccount old = account.getWxAccount();
        TxAccount user = loginUser.toTxAccount(getContextPackageName());
        // No user in the answer means nobody is signed in, so any bound user is dropped; with none
        // bound, removeTXAccount returns false and nobody is told.
        if (user == null) {
            removeTXAccount(old);
            return;
        }
        // The user is saved with login state true. Clients hear bind when there was no user before
        // and update otherwise, even when it is the same user.
        account.setWxAccount(user);
        store().setAccount(account);
        store().setLoginState(account.getWeCarId(), true);
        if (old == null) {
            mDispatcher.notifyWXBind(user);
        } else {
            mDispatcher.notifyWXUpdate(old, user);
        }
    }

    @Override
    public void onLoginError() {
        mDispatcher.notifyWXLoginError();
    }

    @Override
    public void onRenewalLoginSuccess() {
        mDispatcher.notifyRenewalLoginSuccess();
    }
}
