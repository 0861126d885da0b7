/*
 * Holder singleton whose one request throws AccountException with ERROR_NO_WECAR_ID before any
 * connection is opened, so callers must handle the exception.
 */
package com.tencent.wecarbase.account.request;

import java.net.URLConnection;

/**
 * Requests to the account server. The sign-in service is outside this app and no WeCar id is ever
 * registered, so each request fails with ERROR_NO_WECAR_ID.
 */
public final class AccountRequestManager {

    private AccountRequestManager() {
    }

    public static AccountRequestManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Opens the image of the QR code that authorises the given user.
     */
    public URLConnection requestAuthQrCode(String userId) throws AccountException {
        // Thrown for any user id, null included; no URLConnection is returned.
        throw new AccountException(AccountException.ERROR_NO_WECAR_ID);
    }

    private static final class Holder {
        private static final AccountRequestManager INSTANCE = new AccountRequestManager();
    }
}
