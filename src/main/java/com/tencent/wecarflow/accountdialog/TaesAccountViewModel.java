/*
 * Wraps the account SDK for the account dialogs and exposes its events as LiveData. Constructing
 * the view model fetches the SDK API and registers the account and delete-user listeners, which
 * post bind, token, scan and deletion events; onCleared unregisters them. requestLoginQrCode and
 * requestDeleteQrCode post each code or an error and schedule the next fetch on a static
 * main-thread handler, so the code keeps renewing until onCleared. startLoginObserving and
 * stopLoginObserving add and remove a driving-state listener whose values go to loginState.
 */
package com.tencent.wecarflow.accountdialog;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.taes.account.clientsdk.AccountSDK;
import com.tencent.taes.account.clientsdk.api.IAccountSDKApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.utils.LogUtils;

import java.time.DateTimeException;

public class TaesAccountViewModel extends ViewModel {

    /**
     * Static and shared by every instance, so removeCallbacksAndMessages(null) in onCleared also
     * drops refreshes queued by other instances.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final MutableLiveData<FlowResult<String>> loginQrCode = new MutableLiveData<>();

    public final MutableLiveData<FlowResult<String>> accessCodeResult = new MutableLiveData<>();

    public final MutableLiveData<FlowResult<String>> deleteQrCode = new MutableLiveData<>();

    public final MutableLiveData<FlowResult<Boolean>> wxBindState = new MutableLiveData<>();

    public final MutableLiveData<Boolean> deleteUserResult = new MutableLiveData<>();

    public final MutableLiveData<Boolean> tokenExpired = new MutableLiveData<>();

    public final MutableLiveData<Boolean> scanSuccess = new MutableLiveData<>();

    /**
     * Carries the driving state as a Boolean, filled by startLoginObserving and by the
     * driving-state listener.
     */
    public MutableLiveData<FlowResult<Boolean>> loginState = new MutableLiveData<>();

    /**
     * Written by the dialog: true while a code is being fetched, false once it is shown or has
     * failed.
     */
    public MutableLiveData<Boolean> qrLoading = new MutableLiveData<>();

    public String nickName = "";
    public String avatarUrl = "";
    public Boolean loggedIn = false;

    /**
     * SDK callbacks may arrive off the main thread, which is why every update here uses postValue.
     */
    private final IAccountSDKApi.IAccountListener accountListener = new IAccountSDKApi.IAccountListener() {

        @Override
        public void onWXAccountBind(TxAccount txAccount) {
            wxBindState.postValue(new FlowResult<>(true, null));
            LogUtils.info("FlowTAESAccount", "onWXAccountBind txAccount:" + txAccount);
        }

        @Override
        public void onWXAccountUnbind() {
            wxBindState.postValue(new FlowResult<>(false, null));
            LogUtils.info("FlowTAESAccount", "onWXAccountUnbind");
        }

        @Override
        public void onWXAccountUpdate(TxAccount txAccount, TxAccount txAccount1) {
            LogUtils.info("FlowTAESAccount", "onWXAccountUpdate txAccount:" + txAccount + " txAccount1:" + txAccount1);
            // Only an update for the same, non-null user id is handled. A token flag going from 1
            // to 0 means renewed and is reported as bound and not expired; 0 to 1 reports expiry;
            // any other pair is ignored.
            if (txAccount.getUserId() != null && txAccount.getUserId().equals(txAccount1.getUserId())) {
                if (txAccount.getTokenExpired() == 1 && txAccount1.getTokenExpired() == 0) {
                    wxBindState.postValue(new FlowResult<>(true, null));
                    tokenExpired.postValue(false);
                } else if (txAccount.getTokenExpired() == 0 && txAccount1.getTokenExpired() == 1) {
                    tokenExpired.postValue(true);
                }
            }
        }

        @Override
        public void onScanQrCode() {
            scanSuccess.postValue(true);
            LogUtils.info("FlowTAESAccount", "onScanQrCode");
        }

        @Override
        public void onWXRenewalSuccess() {
            tokenExpired.postValue(false);
            LogUtils.info("FlowTAESAccount", "onWXRenewalSuccess");
        }
    };

    /**
     * Feeds the delete dialog: a scan swaps its view, and a confirmed deletion closes it.
     */
    private final IAccountSDKApi.IDeleteUserListener deleteUserListener = new IAccountSDKApi.IDeleteUserListener() {
        @Override
        public void onDeleteUserSuccess() {
            deleteUserResult.postValue(true);
        }

        @Override
        public void onScanSuccess() {
            scanSuccess.postValue(true);
        }
    };

    private void postLoginState(int drivingState) {
        // Example: state 0 posts false, and any other value posts true.
        loginState.postValue(new FlowResult<>(drivingState != 0, null));
    }

    private final DrivingStateObserver.DrivingStateListener managerListener = (state) -> postLoginState(state);

    // initialized after the listeners so that they are registered with the SDK
    IAccountSDKApi accountApi = obtainAccountApi();

    /**
     * Returns null when the SDK has no WeCarAccount, which the callers below treat as logged out.
     */
    public static TxAccount getTxAccount(IAccountSDKApi accountApi) {
        WeCarAccount weCarAccount = accountApi.getWeCarAccount();
        return weCarAccount == null ? null : weCarAccount.getWxAccount();
    }

    public static boolean hasLogin(IAccountSDKApi accountApi) {
        TxAccount account = getTxAccount(accountApi);
        // An account with a null or empty user id counts as logged out.
        boolean hasLogin = account != null && !TextUtils.isEmpty(account.getUserId());
        LogUtils.info("FlowTAESAccount", " hasLogin :" + hasLogin + "account:" + account);
        return hasLogin;
    }

    public static boolean isExpired(IAccountSDKApi accountApi) {
        TxAccount account = getTxAccount(accountApi);
        // Only a token flag of exactly 1 counts as expired, and no account counts as not expired.
        boolean isExpired = account != null && account.getTokenExpired() == 1;
        LogUtils.info("FlowTAESAccount", " isExpired :" + isExpired + "account:" + account);
        return isExpired;
    }

    /**
     * Treats expireSeconds as an absolute expiry time in epoch seconds and waits until one second
     * past it. Example: an expiry 1,000 s from now gives 1,001,000 ms. From Android 13 the network
     * clock is preferred, with the system clock used when it throws.
     */
    private void scheduleDeleteQrRefresh(long expireSeconds) {
        long delay = 0L;
        long currentTime;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            try {
                currentTime = SystemClock.currentNetworkTimeClock().millis();
            } catch (DateTimeException e) {
                currentTime = System.currentTimeMillis();
            }
        }else{
            currentTime = System.currentTimeMillis();
        }
        // An expiry already in the past gives a negative delay. The upper limit is 29 * 2400 *
        // 1000 = 69,600,000 ms.
        delay = (expireSeconds * 1000 - currentTime) + 1000;
        // out-of-range delays fall back to 29 minutes
        if (delay < 0 || delay > 29 * 2400 * 1000) {
            delay = 29 * 60 * 1000;
        }

        // Each successful fetch schedules the next one, so the delete code keeps refreshing until
        // onCleared removes pending callbacks.
        mainHandler.postDelayed(this::requestDeleteQrCode, delay);
    }

    /**
     * Here the timestamp is taken as a lifetime in seconds, not an absolute time. Example: 300
     * gives a 300,000 ms delay, and a negative value gives 1,740,000 ms.
     */
    private void scheduleLoginQrRefresh(long expireSeconds) {
        long delay = 0L;
        delay = (expireSeconds * 1000);
        if (delay < 0 || delay > 29 * 2400 * 1000) {
            delay = 29 * 60 * 1000;
        }
        mainHandler.postDelayed(this::requestLoginQrCode, delay);
    }

    public void stopLoginObserving() {
        DrivingStateObserver.getInstance().removeListener(managerListener);
    }

    /**
     * Runs during field initialization, while accountApi is still null, so the SDK API is fetched
     * and both listeners are registered once. The field initializer then assigns the same object,
     * and later calls return the cached API.
     */
    protected IAccountSDKApi obtainAccountApi() {
        if (accountApi == null) {
            accountApi = AccountSDK.getInstance().getAccountSDKApi();
            accountApi.registerAccountListener(accountListener);
            accountApi.registerDeleteUserListener(deleteUserListener);
        }
        return accountApi;
    }

    public String getAvatarUrl() {
        IAccountSDKApi api = obtainAccountApi();
        TxAccount txAccount = getTxAccount(api);
        String url = txAccount != null ? txAccount.getAvatarUrl() : "";
        LogUtils.info("FlowTAESAccount", " getAvatarUrl :" + url);
        return url;
    }

    public void requestDeleteQrCode() {
        IAccountSDKApi api = obtainAccountApi();
        api.fetchDeleteUserQrCode(new IAccountSDKApi.IQrCodeListener() {
            @Override
            public void onFail(String s) {
                // An SDK failure becomes a FlowBizErrorException with code 21115 that carries the
                // SDK message; the dialog turns it into its retry state.
                FlowBizErrorException errorException = new FlowBizErrorException(21115, new FlowBizErrorMsg(21115, 21115, s));
                deleteQrCode.postValue(new FlowResult<>(null, errorException));
            }

            @Override
            public void onQrCodeInfo(String qrCode, long timeStamp) {
                deleteQrCode.postValue(new FlowResult<>(qrCode, null));
                scheduleDeleteQrRefresh(timeStamp);
            }
        });
    }
    public String getNickName() {
        IAccountSDKApi api = obtainAccountApi();
        TxAccount txAccount = getTxAccount(api);
        String nickName = txAccount != null ? txAccount.getNickName() : "";
        LogUtils.info("FlowTAESAccount", " getNickName :" + nickName);
        return nickName;
    }

    /**
     * Unlike the QR requests, an access code is fetched once and no refresh is scheduled.
     */
    public void requestAccessCode() {
        IAccountSDKApi api = obtainAccountApi();
        api.fetchRefreshAccessCode(new IAccountSDKApi.IQrCodeListener() {
            @Override
            public void onFail(String s) {
                FlowBizErrorException errorException = new FlowBizErrorException(21115, new FlowBizErrorMsg(21115, 21115, s));
                accessCodeResult.postValue(new FlowResult<>(null, errorException));
            }

            @Override
            public void onQrCodeInfo(String qrCode, long timeStamp) {
                accessCodeResult.postValue(new FlowResult<>(qrCode, null));
            }
        });
    }

    public void requestLoginQrCode() {
        IAccountSDKApi api = obtainAccountApi();
        api.fetchLoginAccountQrCode(new IAccountSDKApi.IQrCodeListener() {
            @Override
            public void onFail(String s) {
                LogUtils.info("FlowTAESAccount", " onFail msg:" + s);
                FlowBizErrorException errorException = new FlowBizErrorException(21115, new FlowBizErrorMsg(21115, 21115, s));
                loginQrCode.postValue(new FlowResult<>(null, errorException));
            }

            @Override
            public void onQrCodeInfo(String qrCode, long timeStamp) {
                loginQrCode.postValue(new FlowResult<>(qrCode, null));
                scheduleLoginQrRefresh(timeStamp);
            }
        });
    }

    public boolean isLoggedIn() {
        IAccountSDKApi api = obtainAccountApi();
        return hasLogin(api);
    }

    @Override
    protected void onCleared() {
        // Pending refreshes are removed first, so none fires after the listeners are unregistered.
        mainHandler.removeCallbacksAndMessages(null);
        super.onCleared();
        if(accountApi!=null) {
            accountApi.unregisterAccountListener(accountListener);
            accountApi.unregisterDeleteUserListener(deleteUserListener);
        }
    }

    public void startLoginObserving() {
        // The current driving state is posted before the listener is added, so observers get a
        // value even if the state never changes.
        loginState.postValue(new FlowResult<>(DrivingStateObserver.getInstance().isDriving(), null));
        DrivingStateObserver.getInstance().addListener(managerListener);
    }

    /**
     * Success posts nothing. Failure posts wxBindState false with error code 9000 and the SDK
     * message.
     */
    public void logout() {
        IAccountSDKApi api = obtainAccountApi();
        api.logoutTaiAccount(new IAccountSDKApi.ILogoutListener() {
            @Override
            public void onLogoutSuccess() {

            }

            @Override
            public void onLogoutFail(String errorMsg) {
                wxBindState.postValue(new FlowResult<>(false, new FlowBizErrorException(9000, new FlowBizErrorMsg(9000, 9000, errorMsg))));
            }
        });
    }
}
