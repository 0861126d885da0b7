/*
 * Eager singleton that builds one AccountSDKApiImpl when the class loads, so every
 * getAccountSDKApi call returns that same instance and the listeners registered on it.
 */
package com.tencent.taes.account.clientsdk;

import androidx.annotation.Keep;

import com.tencent.taes.account.clientsdk.api.IAccountSDKApi;
import com.tencent.taes.account.clientsdk.impl.AccountSDKApiImpl;

@Keep
public class AccountSDK {
    private static final AccountSDK mAccountSDK = new AccountSDK();

    private IAccountSDKApi mIAccountSDKApi;

    private AccountSDK(){
        mIAccountSDKApi = new AccountSDKApiImpl();
    }

    public static AccountSDK getInstance(){
        return mAccountSDK;
    }

    public IAccountSDKApi getAccountSDKApi(){
        return mIAccountSDKApi;
    }

}
