/*
 * Storage contract for account session state: nonce, login user, account, token, per-user login
 * flags and contracts keyed by type. Most setters pair with a matching getter; login state is set
 * and queried per user id, and contracts are stored as a map but read back one type at a time.
 */
package com.tencent.taes.account.cache;

import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.bean.WeCarContract;

import java.util.Map;

public interface WeCarAccountStore {

    void setNonce(long l);

    void setLoginUser(LoginUser loginUser);

    void setAccount(WeCarAccount weCarAccount);

    void setToken(String token);

    void setLoginState(String userId, boolean isLoggedIn);

    void setContracts(Map<Integer, WeCarContract> contracts);

    WeCarAccount getAccount();

    LoginUser getLoginUser();
    boolean isUserLoggedIn(String userId);
    WeCarContract getContract(int contractType);

    String getToken();
    long getNonce();
}
