/*
 * Hosts the account feature as a service: on creation it initialises the HTTP request layer and
 * then AccountManager with this service as context, and it exposes one IAccountService binder
 * keyed by the stub's class name.
 */
package com.tencent.taes.account.server;

import android.os.IBinder;

import com.tencent.taes.account.AccountManager;
import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.IAccountService;

import java.util.HashMap;
import java.util.Map;

public class AccountService extends TAESBaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        TaaHttpRequest.init();
        AccountManager.getInstance().init(this);
    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        // A new binder instance is created on every call.
        Map<String, IBinder> binders = new HashMap<>();
        binders.put(IAccountService.Stub.class.getName(), new AccountServiceBinder());
        return binders;
    }

    /**
     * Main-process foreground and background changes have no effect here.
     */
    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }


}
