/*
 * Contract the main screen implements so AppLogic can drive it: switching between finder and
 * player, showing login, binding and favorite pages, updating the login UI and taking the contract
 * check result.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarflow.common.LoginFrom;

public interface MainView {
    void beginSearch();

    void onSearchFailed(int remoteResultCode, String errMsg);

    void onSearchSuccess();

    void showSearch(boolean uiIsSearch);

    void clear();

    void showLogin(long opId, LoginFrom from);

    void showBind(int serviceNumber);

    void closeFavor(long opid);

    void showFavor(int tab, long opid, boolean playDirect);

    Context getContext();

    Intent getIntent();

    Intent getLaunchIntent();

    void switchToFinder();

    void switchToPlayer();

    void setLoginUI(boolean isLogin);

    void onContractResult(int ret);
}
