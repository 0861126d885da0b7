/*
 * init, retry and refresh are three entry points to one login request. Each call posts a separate
 * failure, so repeated calls give repeated callbacks. destroy clears both the callback and the
 * handler queue, so a screen that has gone gets no answers.
 */
package com.tencent.wecarbase.account.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarbase.account.callback.RequestCallback;
import com.tencent.wecarbase.account.request.AccountException;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * Drives the QQ bind screen: asks for the login state (flag 101) while the screen shows and unbinds
 * (flag 102) on request. The sign-in service is outside this app and no WeCar id is registered, so
 * every request answers ERROR_NO_WECAR_ID on the main thread.
 */
public class QQBindPresenter {
    public static final int FLAG_LOGIN = 101;
    public static final int FLAG_UNBIND = 102;
    private static final String TAG = "QQBindPresenter";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RequestCallback mCallback;
    private int mType;
    private String mPkgName;
    private boolean mStarted;

    /**
     * Unlike the account presenter, init returns nothing; the first callback arrives on a later
     * turn of the main loop.
     */
    public void init(RequestCallback callback, int type, String pkgName) {
        mCallback = callback;
        mType = type;
        mPkgName = pkgName;
        requestLogin();
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void destroy() {
        mCallback = null;
        // removeCallbacksAndMessages(null) clears every runnable this handler has posted.
        mMain.removeCallbacksAndMessages(null);
    }

    public void retry() {
        requestLogin();
    }

    public void refresh() {
        requestLogin();
    }

    public void onLoginFinished() {
        LogUtils.d(TAG, "onLoginFinished pkg=" + mPkgName + " started=" + mStarted);
    }

    public void unbind() {
        fail(FLAG_UNBIND);
    }

    private void requestLogin() {
        fail(FLAG_LOGIN);
    }

    private void fail(final int flag) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Captured when the runnable runs, so a destroy in between drops the answer.
                RequestCallback callback = mCallback;
                if (callback != null) {
                    callback.onRequestException(flag, mType,
                            new AccountException(AccountException.ERROR_NO_WECAR_ID));
                }
            }
        });
    }
}
