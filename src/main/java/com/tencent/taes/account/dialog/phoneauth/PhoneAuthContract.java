/*
 * Defines how the phone-auth dialog and its presenter talk: IView is what the presenter drives (QR
 * code, loading and retry pages, scan success, driving-lock overlay, toasts, UI mode, disclaimer
 * pages), and IPresenter receives dialog lifecycle and user events. BasePhoneAuthDialog calls
 * initDialogView before it creates the presenter, and onDialogDestroy on dismiss. PageController
 * is a separate control surface that starts and stops syncing the phone-auth state, retries,
 * reports events and takes an event callback.
 */
package com.tencent.taes.account.dialog.phoneauth;

import android.view.View;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.UIMode;

import java.util.Map;

@Keep
public interface PhoneAuthContract {

    @Keep
    interface IView {
        void initDialogView();

        void showPhoneAuthQrCode();
        void loadQrCodeImage(String imgUrl);
        void showLoadingPage();
        void showRetryPage();
        void showPhoneScanSuccess();
        void dismissDialog();
        void showDrivingLock();
        void hideDrivingLock();
        void showToast(String msg);
        void switchUIMode(UIMode uiMode);
        /**
         * The dialog tests touch-downs against this view's window bounds to decide on
         * onTouchOutside.
         */
        View getRootContainerView();
        void showDisclaimersDialog(String title, String url);
    }

    @Keep
    interface IPresenter {
        void onDialogCreate();
        void onDialogDestroy();
        void onDismissCallFromExternal();
        void onCloseBtnClicked();
        void onRefreshBtnClicked();
        void onQrCodeImageResourceReady();
        void onQrCodeImageLoadFailed(String error);
        void setSupportDrivingLock(boolean isSupport);
        void onTouchOutside();
    }

    interface PageController {

        interface EventCallback {
            void onEvent(int eventId, int location, String msg, Object... params);
        }

        void retry();

        void stopSynchronizingPhoneAuthState();

        void startSynchronizingPhoneAuthState();

        void destroy();

        void reportEvent(String action, Map<String,String> properties);

        void setEventCallback(EventCallback eventCallback);
    }
}
