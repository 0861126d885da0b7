/*
 * Persists account state in encrypted key-value stores: the car account, session token, login
 * user, per-wecarId login flags, service contracts and a request nonce. Current data sits in
 * stores whose names carry the request environment. When a current key is empty, getAccount and
 * getContract fall back to legacy stores in their older layouts, and writing new data clears the
 * matching legacy store. Account, token, contract and nonce methods are synchronized, and the
 * nonce counters are static, so all instances in the process share one sequence.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.taes.account.bean.CheckResponse;
import com.tencent.taes.account.cache.WeCarAccountStore;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.EncryptSPUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.helper.SignHelper;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountCacheMgrImpl implements WeCarAccountStore {
    /**
     * accountSp holds the account, token, login user, nonce and login flags; contractSp holds the
     * contract map.
     */
    EncryptSPUtils accountSp;
    EncryptSPUtils contractSp;
    EncryptSPUtils taiAuthSp;
    /**
     * Legacy account store, read by readWeCarAccountFromOldSp and wiped whenever a new account is
     * written.
     */
    EncryptSPUtils oldAccountSp;
    /**
     * Legacy contract store with one encoded entry per service type.
     */
    EncryptSPUtils serviceContractSp;
    /**
     * Last nonce handed out; -1 means it has not yet been loaded in this process.
     */
    private static long currentNonce = -1;
    /**
     * Nonce value last written to storage, the base of the current run of unsaved values.
     */
    private static long reservedNonce = -1;

    /**
     * The environment number is appended to the current store names, so each environment keeps its
     * own account and contract data. Each store's sharedPreferencesToMMKV step runs here, before
     * any read.
     */
    public AccountCacheMgrImpl() {
        int env = CommonAccountRequest.getRequestEnv();
        AccountLogger.error("AccountCacheMgrImpl", "current env=" + env);
        accountSp = EncryptSPUtils.getEncryptSPUtils
                (getContext(), "wecarbase_sp_wecar_account_new_" + env, 1);
        accountSp.sharedPreferencesToMMKV();
        contractSp = EncryptSPUtils.getEncryptSPUtils
                (getContext(), "wecarbase_sp_service_contract_new_" + env, 1);
        contractSp.sharedPreferencesToMMKV();
        taiAuthSp = EncryptSPUtils.getEncryptSPUtils
                (getContext(), "wecarbase_sp_tai_auth", 1);
        taiAuthSp.sharedPreferencesToMMKV();
        oldAccountSp = EncryptSPUtils.getEncryptSPUtils
                (getContext(), "wecarbase_sp_wecar_account", 1);
        oldAccountSp.sharedPreferencesToMMKV();
        serviceContractSp = EncryptSPUtils.getEncryptSPUtils
                (getContext(), "service_contract", 1);
        serviceContractSp.sharedPreferencesToMMKV();
    }

    private void saveValue(EncryptSPUtils sp, String key, Object data) {
        // A null value is stored as an empty string, which the readers treat as absent.
        sp.save(key, data == null ? "" : data);
    }

    /**
     * Legacy contract key; for example, service type 3 gives "L100_3".
     */
    private static String serviceTypeKey(int key) {
        return "L100_" + key;
    }

    private void clearContracts() {
        serviceContractSp.clear();
    }

    private Context getContext() {
        return ContextHolder.getContext();
    }

    /**
     * Returns null when the legacy store has no account_env or its env differs from the current
     * request env, so an account from another environment is not reused. The WeChat sub-account is
     * attached only when wechat_user_id is non-empty, with login type fixed at 2. A failure while
     * building it is logged, and the account is returned without it.
     */
    private WeCarAccount readWeCarAccountFromOldSp() {
        int env = oldAccountSp.getInt("account_env", -1);
        String wecar_id = oldAccountSp.getString("wecar_id", "");
        String wechat_id = oldAccountSp.getString("wechat_id", "");
        String wechat_user_id = oldAccountSp.getString("wechat_user_id", "");
        AccountLogger.error("AccountCacheMgrImpl", "readWeCarAccountFromOldSp env=" + env + ", id=" + wechat_id + ", userId=" + wechat_user_id + ", wecarId=" + wecar_id);
        if (oldAccountSp.contains("account_env")) {
            if (env != CommonAccountRequest.getRequestEnv()) {
                AccountLogger.error("AccountCacheMgrImpl", "readWeCarAccountFromOldSp env not match env=" + env);
                return null;
            }
        } else {
            AccountLogger.error("AccountCacheMgrImpl", "readWeCarAccountFromOldSp  not contains");
            return null;
        }
        WeCarAccount weCarAccount = new WeCarAccount();
        weCarAccount.setWeCarId(wecar_id);
        weCarAccount.setSessionKey(oldAccountSp.getString("session_key", ""));
        weCarAccount.setChannel(oldAccountSp.getString("channel", ""));
        if (!TextUtils.isEmpty(wechat_user_id)) {
            try {
                TxAccount account = new TxAccount();
                account.setId(wechat_id);
                account.setUserId(wechat_user_id);
                account.setNickName(oldAccountSp.getString("wechat_name", ""));
                account.setAvatarUrl(oldAccountSp.getString("wechat_url", ""));
                account.setisTokenExpired(oldAccountSp.getInt("wechat_expired", 0));
                account.setLoginType(2);
                account.setPhone(oldAccountSp.getString("wechat_phone", ""));
                weCarAccount.setWxAccount(account);
            } catch (Exception e) {
                AccountLogger.errorWithThrowable("AccountCacheMgrImpl", "readWeCarAccountFromOldSp", e);
            }
        }
        AccountLogger.error("AccountCacheMgrImpl", "readWeCarAccountFromOldSp account=" + weCarAccount);
        return weCarAccount;
    }

    private boolean clearOldAccount() {
        oldAccountSp.clear();
        return true;
    }

    @Override
    public LoginUser getLoginUser() {
        String json = accountSp
                .getString("init_account_login_user_or_qrcode", "");
        LoginUser loginUser = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                loginUser = GsonUtils.fromJson(json, LoginUser.class);
                if (loginUser != null) {
                    loginUser.setCodeInfo(null);
                }
            }
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("AccountCacheMgrImpl", "LoginUser parse error json=" + json, e);
        }
        return loginUser;
    }

    /**
     * Writes an empty account and wipes the legacy store, so a later getAccount finds nothing in
     * either place and returns null.
     */
    public synchronized void clearWecarAccount() {
        saveValue(accountSp, "wecar_account_new", "");
        clearOldAccount();
    }

    @Override
    public synchronized long getNonce() {
        if (currentNonce == -1) {
            long l = accountSp.getLong("nonce_new", (long) 1);
            reservedNonce = l + 500 + 1;
            saveValue(accountSp, "nonce_new", reservedNonce);
            currentNonce = reservedNonce;
        }
        currentNonce++;
        if (currentNonce - reservedNonce > 500) {
            currentNonce++;
            saveValue(accountSp, "nonce_new", currentNonce);
            reservedNonce = currentNonce;
        }
        return currentNonce;
    }

    @Override
    public synchronized WeCarAccount getAccount() {
        String json = accountSp
                .getString("wecar_account_new", "");
        AccountLogger.debug("AccountCacheMgrImpl", "getWecarAccount json length=" + json.length());
        WeCarAccount weCarAccount;
        if (!TextUtils.isEmpty(json)) {
            try {
                weCarAccount = GsonUtils.fromJson(json, WeCarAccount.class);
            } catch (Exception e) {
                AccountLogger.errorWithThrowable("AccountCacheMgrImpl", "getWecarAccount json parse error", e);
                weCarAccount = null;
            }
        } else {
            weCarAccount = readWeCarAccountFromOldSp();
            AccountLogger.error("AccountCacheMgrImpl", "getWecarAccount readWeCarAccountFromOldSp weCarAccount=" + weCarAccount);
        }
        return weCarAccount;
    }

    @Override
    public synchronized String getToken() {
        // The token lives under its own key, separate from the session key inside the stored
        // account; setToken updates both.
        return accountSp.getString("session_key_new", "");
    }

    private String knownWecarIdKey(String wecarId) {
        return "known_wecarId_" + wecarId;
    }

    /**
     * The legacy entry is decoded with SignHelper before being parsed as a contract response; a
     * missing or empty entry yields null.
     */
    private WeCarContract readContractFromOldSp(int serviceType) {
        String key = serviceTypeKey(serviceType);
        String cachedJson = serviceContractSp.getString(key, null);
        AccountLogger.debug("AccountCacheMgrImpl", "readContractFromOldSP getCachedContract serviceType" + serviceType + "cachedEncryptedJson:" + cachedJson);
        if (!TextUtils.isEmpty(cachedJson)) {
            String json = SignHelper.decode(cachedJson);
            AccountLogger.debug("AccountCacheMgrImpl", "readContractFromOldSP decryptedJson=" + json);
            WeCarContract contract = parseContractJson(serviceType, json);
            return contract;
        }
        return null;
    }

    @Override
    public synchronized void setAccount(WeCarAccount account) {
        AccountLogger.error("AccountCacheMgrImpl", "updateWecarAccount account=" + account);
        if (account != null) {
            String json = GsonUtils.toJson(account);
            saveValue(accountSp, "wecar_account_new", json);
            clearOldAccount();
        } else {
            clearWecarAccount();
        }

    }

    @Override
    public synchronized boolean isUserLoggedIn(String wecarId) {
        boolean shouldForceLogout;

        if (accountSp.contains(knownWecarIdKey(wecarId))) {
            shouldForceLogout = !accountSp.getBoolean(knownWecarIdKey(wecarId), false);
            AccountLogger.error("AccountCacheMgrImpl", "shouldForceLogout wecarId=" + wecarId + " from new return " + shouldForceLogout);
        } else if (accountSp.contains("init_account_info_new")) {
            boolean isLongggedIn = accountSp.getBoolean("init_account_info_new", false);
            accountSp.remove("init_account_info_new");
            shouldForceLogout = !isLongggedIn;
            AccountLogger.error("AccountCacheMgrImpl", "shouldForceLogout wecarId=" + wecarId + " from old return " + shouldForceLogout);
            setLoginState(wecarId, isLongggedIn);
        } else {
            shouldForceLogout = true;
            AccountLogger.error("AccountCacheMgrImpl", "shouldForceLogout wecarId=" + wecarId + " default return true");
        }
        return shouldForceLogout;
    }

    @Override
    public void setLoginUser(LoginUser loginUser) {
        String json = GsonUtils.toJson(loginUser);
        saveValue(accountSp, "init_account_login_user_or_qrcode", json);
    }

    @Override
    public synchronized WeCarContract getContract(int serviceType) {
        String json = contractSp.getString("wecar_contract_new", "");
        AccountLogger.debug("AccountCacheMgrImpl", "getWecarContract json=" + json + ", serviceType=" + serviceType);
        WeCarContract weCarContract;
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<Map<Integer, WeCarContract>>() {
                }.getType();
                Map<Integer, WeCarContract> contractMap = (Map<Integer, WeCarContract>) GsonUtils.fromJson(json, type);
                weCarContract = contractMap != null ? contractMap.get(serviceType) : null;
                AccountLogger.debug("AccountCacheMgrImpl", "getWecarContract weCarContract=" + weCarContract);
            } catch (Exception e) {
                AccountLogger.errorWithThrowable("AccountCacheMgrImpl", "getWecarContract parse json error. json=" + json, e);
                weCarContract = null;
            }
        } else {
            weCarContract = readContractFromOldSp(serviceType);
            AccountLogger.debug("AccountCacheMgrImpl", "getWecarContract readContractFromOldSP weCarContract=" + weCarContract);
        }
        return weCarContract;
    }

    private WeCarContract parseContractJson(int serviceType, String json) {
        WeCarContract weCarContract;
        try {
            CheckResponse.Contract contract = GsonUtils.fromJson(json, CheckResponse.Contract.class);
            // Any failure, including JSON that parses to null, is logged and turned into null.
            weCarContract = contract.toWeCarContract();
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("AccountCacheMgrImpl", "toWeCarContract parse json failed: " + json, e);
            weCarContract = null;
        }
        return weCarContract;
    }

    @Override
    public synchronized void setContracts(Map<Integer, WeCarContract> contractMap) {
        String json = GsonUtils.toJson(contractMap);
        AccountLogger.debug("AccountCacheMgrImpl", "updateWecarContract contractMap=" + contractMap);
        AccountLogger.debug("AccountCacheMgrImpl", "updateWecarContract json=" + json);
        saveValue(contractSp, "wecar_contract_new", json);
        clearContracts();
    }

    @Override
    public synchronized void setToken(String token) {
        saveValue(accountSp, "session_key_new", token);
        WeCarAccount weCarAccount = getAccount();
        if (weCarAccount != null) {
            weCarAccount.setSessionKey(token);
            setAccount(weCarAccount);
        }
    }

    @Override
    public synchronized void setNonce(long nonce) {
        currentNonce = nonce + 1;
        saveValue(accountSp, "nonce_new", currentNonce);
        reservedNonce = currentNonce;
    }

    @Override
    public synchronized void setLoginState(String wecarId, boolean isLoggedIn) {
        saveValue(accountSp, knownWecarIdKey(wecarId), isLoggedIn);
    }
}
