/*
 * Splits the login dialog into three roles. The presenter receives the app id, source, extra
 * request fields and account service through init, and asks the Model for a login user, a renewal
 * code or a logout. Answers come back through the Model's nested callbacks. The presenter tells
 * the IView which screen to draw: login code, renewal code, sign-out, loading, scan success or the
 * driving lock. The Model also forwards account events to one registered listener and reports
 * dialog show and dismiss.
 */
package com.tencent.taes.account.dialog.login;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;

import java.util.Map;

/** The login dialog's view, presenter and model. */
public interface AccountContract {

    interface IView {
        Context getContext();

        int getQrCodeSize();

        /** reason: 0 signed in, 1 fetching the login code, 2 scanned, 3 checking a sign-in; data as the reason needs. */
        void showLoading(int reason, Object data);

        void showLoginQrCode(Bitmap qrCode, boolean rectangle);

        void showRetryLoginQrCode();

        void showRenewalLogin(String nickName, Bitmap qrCode);

        void showRetryRenewalLoginQrCode(String nickName);

        void showLogout(String nickName, Bitmap headImage);

        void showPhoneScanSuccess();

        void showDrivingLock();

        void hideDrivingLock();

        void showToast(String message);

        void dismissDialog();
    }

    interface IPresenter {
        void init(String appId, boolean openCheck, String source, Map<String, Object> externalMap,
                  IAccountService accountService);

        void showDialog();

        void dismissDialog(boolean auto);

        void logout();

        void switchAccount();

        void retryLoadLoginQrCode();

        void retryLoadRenewalQrCode();

        void setSupportDrivingLock(boolean supportDrivingLock);

        void destroy();
    }

    interface Model {
        boolean isLoggedIn();

        WeCarAccount getWeCarAccount();

        void fetchLoginUser(String appId, Map<String, Object> externalMap, LoginUserCallback callback);

        void fetchRenewalLoginQrCode(String appId, RenewalCallback callback);

        void logout(String appId, LogoutCallback callback);

        void registerEventListener(IAccountClientEventListener listener);

        void unregisterEventListener(IAccountClientEventListener listener);

        void reportDialogShow(String dialogType);

        void reportDialogDismiss(String dialogType, String how);

        void reportEvent(String eventName, Map<String, String> params);

        /** Shows the message through the app's toast call back; false when the app set none. */
        boolean showToast(String msg);

        /**
         * AccountRemoteModel answers fetchLoginUser with either success or fetch failure, calling
         * back on a pool thread; it never calls onLoginError.
         */
        interface LoginUserCallback {
            void onFetchLoginUserSuccess(LoginUser loginUser);

            void onFetchLoginUserFail(String reason);

            void onLoginError(String reason);
        }

        interface LogoutCallback {
            void onLogoutSuccess();

            void onLogoutFail(String reason);
        }

        /**
         * Success hands over a URL, while the view's renewal screen takes a Bitmap, so the bitmap
         * has to be built between the two.
         */
        interface RenewalCallback {
            void onFetchRenewalLoginQrCodeSuccess(String url);

            void onFetchRenewalLoginQrCodeFail(String reason);
        }
    }
}
