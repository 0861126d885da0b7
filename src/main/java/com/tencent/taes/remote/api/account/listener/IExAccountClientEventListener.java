/*
 * Redeclares onAuthChanged with its message as abstract, so implementers must write it, and adds
 * onWXAccountBindError; the other hooks keep their empty defaults.
 */
package com.tencent.taes.remote.api.account.listener;

/** Account changes plus failed binds and changes of the app's authorisation. */
public interface IExAccountClientEventListener extends IAccountClientEventListener {

    void onWXAccountBindError();

    void onAuthChanged(boolean authorized, String msg);

    /** The login QR code was scanned. */
    default void onScanQrCode() {
    }

    /** The expired sign-in was renewed. */
    default void onWXRenewalSuccess() {
    }
}
