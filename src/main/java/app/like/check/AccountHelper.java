/*
 * Forwards login events to a single registered LoginCallback. register stores the callback and
 * attaches two listeners, one to AccountProxy and one to BindingManager. The account listener
 * calls back when LoginInfo reports a login. The bind listener calls back when a service bind ends
 * with bind id 0. Only the callback from the latest register call is kept and notified.
 */
package app.like.check;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.LoginInfo;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.utils.LogUtils;

class AccountHelper {
    private final AccountStateListener loginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean b, TriggerSource triggerSource) {
            LogUtils.info("AccountHelper", "onLoginChanged flag: " + b);
            LoginInfo mLoginInfo = new LoginInfo(b, triggerSource);
            // Fires only when LoginInfo reports a login, and only once a callback has been set.
            if (mLoginInfo.isLogin && callback != null) {
                callback.onLoginSuccess();
            }
        }

        @Override
        public void onExpireChanged(boolean b, TriggerSource triggerSource) {

        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean b) {

        }
    };

    private final BindingListener serviceBindListener = new BindingListener(false) {
        @Override
        public void onServiceBindSuccess(boolean isLogin, int bindId) {
            // Only bind id 0 triggers the callback; any other id is ignored.
            if (bindId == 0){
                callback.onLoginSuccess();
            }
        }
    };

    private AccountHelper() {
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the single instance is
         * created lazily and exactly once.
         */
        private static AccountHelper INSTANCE = new AccountHelper();
    }

    public static AccountHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginCallback callback;

    /**
     * Each call replaces the stored callback, so only the most recently registered one receives
     * onLoginSuccess.
     */
    public void register(LoginCallback callback) {
        this.callback = callback;
        AccountProxy.getInstance().addAccountListener(loginListener);
        BindingManager.getInstance().addListener(serviceBindListener);
    }

    public interface LoginCallback {
        void onLoginSuccess();
    }
}
