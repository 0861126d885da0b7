/*
 * Receives account, location and app info strings, plus a DM action's outcome with its index and
 * timeout.
 */
package com.tencent.wecarspeech.dmatomic.callback;

public interface INotifyCallback {

    void updateAccountInfo(String accountInfo);

    void updateLocationInfo(String locationInfo);

    void updateAppInfo(String appInfo);

    void syncDmAction(int actionIndex, String action, boolean operateResult, int atomicFuncTimeout);
}
