/*
 * Singleton that brings up the device shadow. init() registers device-info listeners, loads the
 * Push, Location and Account APIs asynchronously, and connects PAL for status reporting. Each
 * async callback stores its result in a field and then calls checkApisReady. That method
 * initializes DeviceShadowManager once the account API, the push API and the channel info are all
 * present. If no wecar id is available yet, it reschedules itself through a main-looper handler
 * every 10 s, up to 30 times, and then initializes with an empty id. After init, account and
 * device-id events update the manager in place.
 */
package com.tencent.taes.deviceshadow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.deviceshadow.sdk.DeviceShadowManager;
import com.tencent.taes.deviceshadow.sdk.inter.IDeviceStatusHelper;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.util.ContextHolder;

import java.util.Map;

@Keep
public class DeviceShadowAdapter {
    public static final String TAG = "DeviceShadowAdapter";

    /**
     * Given the account and push APIs just before it is handed to DeviceShadowManager.init.
     */
    public final PushHelperImpl mPushHelper = new PushHelperImpl();
    public final DeviceShadowManager mDeviceShadowManager = new DeviceShadowManager();

    /**
     * 10 000 ms between retries. With MAX_RETRY_TIMES of 30, the wait for a wecar id lasts at most
     * about 300 s.
     */
    public final long RETRY_DELAY = 10 * 1000;
    public final int MAX_RETRY_TIMES = 30;
    /**
     * Only ever incremented, so the retry budget is spent once for the singleton's lifetime.
     */
    public int mCurrentRetryCount = 0;

    public static final int MSG_RETRY_INIT = 1001;

    /**
     * Set only at the end of checkApisReady. Once true, further checks return at once, and account
     * events update the manager directly instead.
     */
    public boolean isDeviceShadowManagerInited = false;

    public ILocationApi mLocationApi = null;
    public volatile boolean inited = false;

    public IAccountApi mAccountApi = null;
    public IPushExApi mPushApi = null;
    public DeviceInfoManager mDeviceInfoManager = new DeviceInfoManager();

    /**
     * mChannel, mDeviceId and mTeasInfoReady are filled by onChannelGet; mDeviceId is also
     * overwritten by device-info change events.
     */
    public String mChannel = "";
    public String mDeviceId = "";
    public boolean mTeasInfoReady = false;


    /**
     * The holder class is initialized on first access, so the JVM creates exactly one instance,
     * lazily and thread-safely.
     */
    public static DeviceShadowAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final DeviceShadowAdapter INSTANCE = new DeviceShadowAdapter();
    }

    public DeviceShadowAdapter() {
    }

    /**
     * Synchronized because it is entered from API-load callbacks, the channel listener, account
     * events and main-thread handler retries.
     */
    private synchronized void checkApisReady() {
        if (isDeviceShadowManagerInited) {
            return;
        }

        // Returns until all three inputs exist, so whichever callback arrives last performs the
        // init.
        if (mAccountApi == null || mPushApi == null || !mTeasInfoReady) {
            return;
        }

        WeCarAccount weCarAccount = mAccountApi.getWeCarAccount();
        String wecarId = "";
        String userId = "";
        // Example: with an empty wecar id, counts 0 through 29 each schedule a retry. At count 30
        // this test fails, and init continues with wecarId "".
        if (mCurrentRetryCount < MAX_RETRY_TIMES &&
                (weCarAccount == null || TextUtils.isEmpty(weCarAccount.getWeCarId()))) {
            // Several callers can hit this branch. The check keeps only one retry queued, so they
            // cannot burn through the count faster.
            if (!mHandler.hasMessages(MSG_RETRY_INIT)) {
                // wecar id not available yet, retry later up to MAX_RETRY_TIMES
                DeviceShadowLog.log.d(TAG, "account is null or wecarid is empty, try later, current retry count = " + mCurrentRetryCount);
                mCurrentRetryCount++;
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_INIT, RETRY_DELAY);
            }
            return;
        } else {
            // Drops any queued retry once init is going ahead.
            if (mHandler.hasMessages(MSG_RETRY_INIT)) {
                mHandler.removeMessages(MSG_RETRY_INIT);
            }
        }

        // userId stays "" when the account has no bound Wx account.
        if (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) {
            wecarId = weCarAccount.getWeCarId();
            TxAccount txAccount = weCarAccount.getWxAccount();
            if (txAccount != null) {
                userId = txAccount.getUserId();
            }
        }

        DeviceShadowLog.log.d(TAG, "init"
                + " wecarId = " + wecarId
                + " deviceId = " + mDeviceId
                + " channel = " + mChannel
                + " userId = " + userId, "DEBICESHADOW_INIT", true);

        // The helper must hold both APIs before the manager receives it.
        mPushHelper.setAccountApi(mAccountApi);
        mPushHelper.setPushApi(mPushApi);
        mDeviceShadowManager.init(wecarId, mDeviceId, mChannel, mPushHelper);
        mDeviceShadowManager.setUserId(userId);
        // Set last, after the manager has its ids, so a later check never re-runs init.
        isDeviceShadowManagerInited = true;

        DeviceShadowLog.log.d(TAG, "DeviceShadowAdapter INIT END", "DEBICESHADOW_INIT", true);
    }

    /**
     * Device-id changes are stored here even before init, so checkApisReady picks up the newest
     * value.
     */
    public TAESPalHelper.OnDeviceInfoChangeListener mDeviceInfoChangeListener = new TAESPalHelper.OnDeviceInfoChangeListener() {
        @Override
        public void onDeviceInfoChange(Bundle bundle) {
            if (bundle == null) {
                DeviceShadowLog.log.d(TAG, "onDeviceInfoChange bundle is null");
                return;
            }

            // Bundle.getString gives null for a missing key. That null is stored, but it is not
            // forwarded to the manager.
            mDeviceId = bundle.getString("KEY_DEVICE_ID");

            DeviceShadowLog.log.d(TAG, "onDeviceInfoChange deviceId = " + mDeviceId);
            if (mDeviceShadowManager != null && !TextUtils.isEmpty(mDeviceId)) {
                mDeviceShadowManager.setDeviceId(mDeviceId);
            }
        }
    };

    public TAESDeviceInfoListener mDeviceInfoListener = new TAESDeviceInfoListener() {
        @Override
        public void onChannelGet(String channel) {
            // The device id is read from PAL at the moment the channel arrives. Nulls are turned
            // into "" so init never receives null.
            String deviceId = TAESPalHelper.getInstance().getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
            if (channel == null) {
                channel = "";
            }

            DeviceShadowLog.log.i(TAG, "onChannelGet channel " + channel + " deviceId = " + deviceId);

            // All three fields are written before checkApisReady runs, so the check sees them.
            mTeasInfoReady = true;
            mChannel = channel;
            mDeviceId = deviceId;

            checkApisReady();
        }

        @Override
        public void onChannelGetFail(int i) {
            DeviceShadowLog.log.e(TAG, "onChannelGetFail errorCode " + i);
        }

        @Override
        public void onChannelAuthFail() {
            DeviceShadowLog.log.e(TAG, "onChannelAuthFail!");
        }
    };

    /**
     * The inited flag and synchronization make repeat calls no-ops. The loads are asynchronous, so
     * their callbacks may run after this method returns.
     */
    public synchronized void init() {
        if (inited) {
            return;
        }

        TAESPalHelper.getInstance().registerOnDeviceInfoChangeListener(mDeviceInfoChangeListener);
        TAESPalHelper.getInstance().registerDeviceInfoListener(mDeviceInfoListener);

        // On failure only a log is written; mPushApi stays null and the manager stays
        // uninitialized.
        TAESFrameworkManager.getInstance().loadApi("Push", IPushExApi.class, null, new TAESLoadListener() {
            @Override
            public void onSuccess(Object o) {
                IPushExApi pushRemoteApi = (IPushExApi) o;
                DeviceShadowLog.log.d(TAG, "PUSH onSuccess");
                mPushApi = pushRemoteApi;
                checkApisReady();
            }

            @Override
            public void onFail(int code, String msg) {
                DeviceShadowLog.log.e(TAG, "Push onFail:" + msg);
            }
        });

        // Location is not a readiness condition. Its helper is attached whenever it arrives,
        // whether before or after manager init.
        TAESFrameworkManager.getInstance().loadApi("Location", ILocationApi.class, null, new TAESLoadListener() {
            @Override
            public void onFail(int code, String msg) {
                DeviceShadowLog.log.e(TAG, "LOCATION onFail:" + msg);
            }

            @Override
            public void onSuccess(Object api) {
                ILocationApi locationApi = (ILocationApi) api;
                DeviceShadowLog.log.d(TAG, "LOCATION onSuccess");
                mLocationApi = locationApi;
                mDeviceShadowManager.setLocationHelper(new DeviceLocationHelper(mLocationApi));
            }
        });

        TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class, null, new TAESLoadListener() {
            @Override
            public void onSuccess(Object api) {
                IAccountApi accountRemoteApi = (IAccountApi) api;
                if (accountRemoteApi != null) {
                    DeviceShadowLog.log.d(TAG, "ACCOUNT onSuccess");
                    mAccountApi = accountRemoteApi;
                    //添加账号回调
                    mAccountApi.registerAccountEventReceiverListener(mAccountClientEventListener);
                    checkApisReady();
                } else {
                    DeviceShadowLog.logError(TAG, "loadApi accountApi is null", "DEBICESHADOW_INIT", true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                DeviceShadowLog.log.e(TAG, "ACCOUNT onFail:" + error, "DEBICESHADOW_INIT", true);
            }
        });

        // PAL status reporting starts independently of manager init and goes through
        // DeviceInfoManager.
        initPal();

        inited = true;
    }

    /**
     * Retries run on the main thread. checkApisReady's lock keeps them from overlapping with
     * callbacks on other threads.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_RETRY_INIT) {
                checkApisReady();
            }
        }
    };

    public final IAccountClientEventListener mAccountClientEventListener = new IAccountClientEventListener() {

        @Override
        public void onAuthChanged(boolean success, String s) {
        }


        @Override
        public void onWXAccountBind(TxAccount wxAccount) {
            if (wxAccount != null) {
                //这个地方是绑定个人时
                DeviceShadowLog.log.e(TAG, "onWXAccountBind userId =" + wxAccount.getUserId());
                // User id changes go straight to the manager, whether or not init has happened.
                mDeviceShadowManager.setUserId(wxAccount.getUserId());
            }
        }

        @Override
        public void onWXAccountUnbind(TxAccount wxAccount) {
            if (wxAccount != null) {
                //这个地方是解绑个人时
                DeviceShadowLog.log.e(TAG, "onWXAccountUnbind userId =" + wxAccount.getUserId());
                // Unbinding clears the user id to "".
                mDeviceShadowManager.setUserId("");
            }
        }

        @Override
        public void onWXAccountUpdate(TxAccount wxAccountOld, TxAccount wxAccountNew) {
            if (wxAccountNew != null) {
                DeviceShadowLog.log.e(TAG, "onWXAccountUpdate userId =" + wxAccountNew.getUserId());
                mDeviceShadowManager.setUserId(wxAccountNew.getUserId());
            }

        }

        @Override
        public void onWXTicketUpdate(String s, String s1) {
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount weCarAccount, WeCarAccount weCarAccount1) {
            // After init, only a non-empty new id replaces the wecar id. Before init, the event
            // re-runs the readiness check, which can complete init now that an id exists.
            if (isDeviceShadowManagerInited) {
                if (weCarAccount1 != null && !TextUtils.isEmpty(weCarAccount1.getWeCarId())) {
                    mDeviceShadowManager.setWecarId(weCarAccount1.getWeCarId());
                }
            } else {
                checkApisReady();
            }

        }

        @Override
        public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
            if (isDeviceShadowManagerInited) {
                if (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                    mDeviceShadowManager.setWecarId(weCarAccount.getWeCarId());
                }
            } else {
                checkApisReady();
            }

        }

    };


    private void initPal() {
        DeviceShadowLog.log.d(TAG, "initPal");
        // The callback starts reporting once PAL connects.
        PalDeviceStatusHelper.getInstance().init(ContextHolder.getContext(),
                new PalDeviceStatusHelper.InitCallback() {
                    @Override
                    public void onPalConnected() {
                        DeviceShadowLog.log.d(TAG, "onPalConnected");
                        startDeviceInfoReport();
                    }
                });
    }

    private void startDeviceInfoReport() {
        DeviceInfoManager infoManager = mDeviceInfoManager;
        IDeviceStatusHelper helper = PalDeviceStatusHelper.getInstance();
        // attach the status helper only once
        if (infoManager.statusHelper == null) {
            infoManager.statusHelper = helper;
            // From here on, every network or power change sends a fresh status report.
            helper.setDeviceStatusListener(new DeviceStatusListener(infoManager));
        }
        // Runs on every PAL connect. A repeated connect resends the full report but does not add a
        // second listener.
        mDeviceInfoManager.reportDeviceInfo();
    }

    /**
     * Forwards straight to the manager, whether or not it has been initialized.
     */
    public void report(String event, Map<String, String> map) {
        mDeviceShadowManager.report(event, map);
    }
}
