/*
 * Hippy JS provider that adds a login check for one user event type on top of the base provider
 * and clears its RxJava subscriptions on destroy.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveMainProvider extends JsBaseProviderImpl {

    /**
     * It is cleared rather than disposed in onDestroy, so the container stays usable for later
     * subscriptions.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private boolean started = false;

    public LiveMainProvider(HippyContainerFragment appContext) {
        super(appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("LiveMainProvider", "onDestroy");
        this.disposables.clear();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent extEvent) {
        // Events meant for another page return before the base handler runs, so neither the base
        // handler nor the login check sees them.
        if (isEventNotForThisPage(extEvent)) {
            return;
        }
        super.onUserEvent(extEvent);
        LogUtils.info("LiveMainProvider", "onHippyClickEvent mExtData: " + extEvent.extData);
        // For event type 1501, the refresh-code dialog opens when the user is not logged in or the
        // login has expired.
        if (1501 == extEvent.type) {
            if (!AccountProxy.getInstance().isLoggedIn() || AccountProxy.getInstance().isExpired()) {
                AccountProxy.getInstance().openRefreshCodeDialog();
            }
        }
    }

}
