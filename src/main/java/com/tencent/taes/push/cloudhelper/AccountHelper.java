/*
 * Connects to the framework's account API, caches the car id and channel, and reports through
 * AccountCallback whether both are present. init must run first: it looks up the API, fills both
 * caches, and registers for account events only when both values are non-empty. From then on, a
 * changed id replaces the cached one and triggers onAccountChanged. buildAuthQuery later reads the
 * nonce, the car id and the session key from the same API to sign and assemble a query string, so
 * it depends on init having found that API.
 */
package com.tencent.taes.push.cloudhelper;

import static com.tencent.taes.push.PushLogger.debug;
import static com.tencent.taes.push.PushLogger.error;
import static com.tencent.taes.push.PushLogger.errorWithThrowable;
import static com.tencent.taes.push.PushLogger.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.util.helper.SignHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {
    /**
     * Written by getWeCarId's lookup and by the onWeCarIdChanged callback; volatile so a
     * replacement made there is visible to later reads on other threads.
     */
    private volatile String wecarId;
    private String channel;
    private IAccountApi accountApi;
    private AccountCallback listener;

    /**
     * Returns -1 when init has not obtained the API, and buildAuthQuery then signs and sends that
     * -1.
     */
    private long getNonce() {
        if (accountApi != null) {
            return accountApi.getNonce();
        }
        return -1L;
    }

    private String getSessionKey() {
        if (accountApi != null) {
            return accountApi.getSessionKey();
        }
        return null;
    }

    /**
     * Asks the framework for the API registered under "Account"; on failure or a null payload,
     * accountApi keeps its prior value and false is returned.
     */
    private boolean initRemoteApi() {
        APIResult apiAPIResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
        debug("AccountHelper", "getRemoteAccountApi apiAPIResult :" + apiAPIResult.codeDescription());
        if (!apiAPIResult.isSuccess() || apiAPIResult.data == null) {
            return false;
        } else {
            accountApi = (IAccountApi) apiAPIResult.data;
            return true;
        }
    }

    /**
     * Both the car id and the channel must be non-empty, and getChannel may fill the channel
     * lazily during this check.
     */
    private boolean hasAccountInfo() {
        return !TextUtils.isEmpty(wecarId) && !TextUtils.isEmpty(getChannel());
    }

    /**
     * An empty or null cache triggers a fresh read from TAESPalHelper on every call until a
     * non-empty value is obtained.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = TAESPalHelper.getInstance().getChannelString();
        }
        return channel;
    }

    /**
     * Queries the API only while no id is cached, so after the first non-empty id this returns the
     * cache; without the API it returns whatever is cached, possibly null.
     */
    public String getWeCarId() {
        if (accountApi != null && TextUtils.isEmpty(wecarId)) {
            WeCarAccount weCarAccount = accountApi.getWeCarAccount();
            if (weCarAccount != null) {
                wecarId = weCarAccount.getWeCarId();
            } else {
                error("AccountHelper", "#getWeCarId account is null ");
            }
        }
        return wecarId;
    }

    /**
     * Runs synchronously and always ends with exactly one onAccountReady call, with true only when
     * both values were found.
     */
    public void init(@NonNull AccountCallback accountCallback) {
        info("AccountHelper", "init() thread=" + Thread.currentThread().getName());
        listener = accountCallback;
        if (initRemoteApi()) {
            getWeCarId();
            getChannel();
        }
        // If initRemoteApi never succeeded, wecarId is still empty and this check is false, so
        // accountApi is not dereferenced while null.
        if (hasAccountInfo()) {
            accountApi.registerAccountEventReceiverListener(new IAccountClientEventListener() {
                @Override
                public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
                    info("AccountHelper", "onWeCarIdRegistered wecarid=" + weCarAccount.getWeCarId());

                }

                @Override
                public void onWeCarIdChanged(WeCarAccount weCarAccount, WeCarAccount weCarAccount1) {
                    // The second argument is taken as the new account; an empty new id is ignored,
                    // so the cached id is never cleared here.
                    String newWeCarId = weCarAccount1.getWeCarId();
                    if (!TextUtils.isEmpty(newWeCarId)) {
                        info("AccountHelper", "onWeCarIdChanged new wecarid=" + newWeCarId);
                        wecarId = newWeCarId;
                        // Called only after the cache is updated, so a listener that calls
                        // getWeCarId or buildAuthQuery already sees the new id.
                        listener.onAccountChanged();
                    }
                }

                @Override
                public void onWXTicketUpdate(String s, String s1) {

                }

                @Override
                public void onWXAccountBind(TxAccount txAccount) {

                }

                @Override
                public void onWXAccountUpdate(TxAccount txAccount, TxAccount txAccount1) {

                }

                @Override
                public void onWXAccountUnbind(TxAccount txAccount) {

                }

                @Override
                public void onAuthChanged(boolean b, String s) {

                }
            });
            listener.onAccountReady(true);
        } else {
            listener.onAccountReady(false);
        }
    }

    /**
     * Returns null when signing fails or yields "exception"; otherwise returns something like
     * auth=1&sig=<sig>&skey=<key>&nonce=42&t=<millis>, where t is the current time in
     * milliseconds.
     */
    public char[] buildAuthQuery() {
        long nonce = getNonce();
        String wecarId = getWeCarId();
        String sKey = getSessionKey();
        // JSONObject.put with null would drop the key, so an empty string keeps sKey in the signed
        // object and keeps the text null out of the query.
        if (sKey == null) {
            sKey = "";
        }
        String sig = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wecarId", wecarId);
            jsonObject.put("sKey", sKey);
            jsonObject.put("nonce", nonce);
            // The signature covers the path /mqtt and the three JSON fields only; the t value
            // appended below is not signed.
            sig = SignHelper.generateSigForHttpPost("/mqtt", jsonObject);
        } catch (JSONException e) {
            errorWithThrowable("AccountHelper", " get sig exception = ", e);
        }
        // An empty result, including the one left after a JSONException, and the literal
        // "exception" are both treated as failure.
        if (!TextUtils.isEmpty(sig) && !"exception".equals(sig)) {
            String authQuery = new StringBuilder()
                    .append("auth=1")
                    .append("&sig=").append(sig)
                    .append("&skey=").append(sKey)
                    .append("&nonce=").append(nonce)
                    .append("&t=").append(System.currentTimeMillis())
                    .toString();
            return authQuery.toCharArray();
        }
        return null;
    }

    public interface AccountCallback {
        void onAccountReady(boolean hasAccount);

        void onAccountChanged();
    }
}
