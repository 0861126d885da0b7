/*
 * Static helper that picks the account server address: a base URL set explicitly wins, otherwise a
 * fixed host chosen by the stored environment is prefixed with https. The only state is one
 * volatile static, so a URL set on one thread is seen by the next call on any other.
 */
package com.tencent.taes.remote.api.account.extra;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;

/**
 * The account server's environment and addresses. The environment is the "taes_account_env"
 * preference (1 test, 2 integration, anything else production), set from the debug settings.
 */
public final class CommonAccountRequest {

    /** Whole base URL of the account server when set (e.g. a server on this machine); null: by environment. */
    private static volatile String sAccountRequestBaseURL;

    private CommonAccountRequest() {
    }

    public static void setAccountRequestBaseURL(String baseUrl) {
        sAccountRequestBaseURL = baseUrl;
    }

    public static int getRequestEnv() {
        // Without a context the preference can't be read, so the environment falls back to 0,
        // which selects production.
        if (ContextHolder.getContext() == null) {
            return 0;
        }
        Integer env = SPUtils.getSP(ContextHolder.getContext(), "taes_account_env", Integer.class, 0);
        // A null from SPUtils also becomes 0, so callers always get a plain int.
        return env == null ? 0 : env;
    }

    /** Host of the account server, without scheme. */
    public static String getRequestBaseURL() {
        switch (getRequestEnv()) {
            case 1:
                return "dev.account.example";
            case 2:
                return "int.account.example";
            default:
                return "account.example";
        }
    }

    /** Base URL of the account server's requests. */
    public static String getAccountRequestBaseURL() {
        return sAccountRequestBaseURL != null ? sAccountRequestBaseURL : "https://" + getRequestBaseURL();
    }
}
