package com.tencent.wecarbase.account.callback;

/**
 * The answer to an account-centre request (101 account, 102 logout, 103 link, 104 unlink).
 */
public interface AccountRequestCallback extends RequestCallback {
}
