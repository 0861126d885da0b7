/*
 * Process-wide singleton that returns device identifiers only after a consent flag has been
 * stored, and caches each identifier in a field after it is first read. It drives the Alsara SDK
 * to get alsara36 and alsara16 values and saves them in a multi-process MMKV store named after the
 * package, alongside the consent flag and the opt-out flags for location and trace reporting. init
 * sets up the SDK and, in the main process, starts a background polling loop. acceptPrivacy saves
 * consent, passes the identifiers to the SDK config and starts location and trace reporting unless
 * the user has opted out.
 */
package com.tencent.taes.privacy;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import alsara.api.DispatchListener;
import alsara.api.AlsaraBuilder;
import alsara.api.MqttMsgBean;
import alsara.api.AlsaraFacade;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.PermissionUtils;
import com.tencent.taes.util.ThreadPool;

import java.util.List;

@Keep
public class PrivacyAttrManager {

    private static final String TAG = PrivacyAttrManager.class.getSimpleName();

    /**
     * No code in this class assigns it, so getCID returns the empty string.
     */
    private static String sCID = "";

    /**
     * The constructor replaces this with the manifest meta-data value when one is present.
     */
    private String mAppKey = "YOUR_APP_KEY";
    private String mProductModel;
    private String mDeviceId;
    private String mIccid;
    private String mPhoneNum;
    private String mImsi;
    private String mMacNum;
    private String mAlsara36;
    private String mAlsara16;
    /**
     * Polling state shared with the background loop in init: the loop flag, the number of fetch
     * attempts and whether SDK init has succeeded.
     */
    private boolean mAlsaraFlag = true;
    private int mRetryAlsaraCount = 0;
    private boolean mAlsaraSDKInit = false;
    private MMKV mmkv;

    /**
     * The holder class builds the instance the first time getInstance is called, and JVM class
     * initialisation guarantees it is built only once.
     */
    private static class InstanceHolder {
        private static final PrivacyAttrManager INSTANCE = new PrivacyAttrManager();
    }

    private PrivacyAttrManager() {
        // MMKV is initialised only when MMKV.getRootDir() returns empty, so an earlier initialisation is
        // reused.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(ContextHolder.getContext());
        }
        // Multi-process mode lets every process of the app read the same consent and opt-out
        // flags.
        mmkv = MMKV.mmkvWithID(ContextHolder.getContext().getPackageName(), MMKV.MULTI_PROCESS_MODE);

        try {
            // Any failure, such as the package not being found, is printed and the default key is
            // kept; getString with a default also keeps it when the meta-data key is absent.
            ApplicationInfo applicationInfo = ContextHolder.getContext().getPackageManager().getApplicationInfo(
                    ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle != null) {
                    mAppKey = bundle.getString("APPKEY_DENGTA", mAppKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PrivacyAttrManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Caches the IMEI, separately from mDeviceId, which caches the Android ID.
     */
    private String mDeviceID = null;

    public String getCID() {
        return sCID;
    }

    /**
     * Returns a constant; mProductModel is not read.
     */
    public String getProductModel() {
        return "unknown";
    }

    /**
     * 优先返回 alsara36，为空时返回 alsara16
     */
    public String getAlsara() {
        // Example: alsara36 "" and alsara16 "abc" gives "abc"; if both are empty the result is "".
        String alsara36 = getAlsara36();
        if (TextUtils.isEmpty(alsara36)) {
            return getAlsara16();
        } else {
            return alsara36;
        }
    }

    /**
     * Reads the value the polling loop saved, or "" if none has been saved yet.
     */
    public String getAlsara16() {
        if (mmkv != null) {
            return mmkv.decodeString("alsara16", "");
        }

        return "";
    }

    public String getAlsara36() {
        if (mmkv != null) {
            return mmkv.decodeString("alsara36", "");
        }

        return "";
    }

    /**
     * Each identifier getter follows one pattern: with no consent it returns "" and caches
     * nothing; an empty cache means the next call reads again, while a non-empty result, including
     * "unknown", is kept for the life of the singleton.
     */
    public String getAndroidId(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }

        mDeviceId = "";
        try {
            mDeviceId = Settings.Secure.getString(
                    mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            //ignore
            Log.e(TAG, "getAndroidId Fail !");
        }

        return mDeviceId;
    }

    public String getICCID(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mIccid)) {
            return mIccid;
        }
        mIccid = "";
        // Without the permission the empty cache is returned, so the read is tried again on a
        // later call.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return mIccid;
        }
        try {
            String simId = null;
            // From API 22 only the first active subscription is consulted, so on devices with more
            // than one SIM the others are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
                if (subscriptionManager != null) {
                    //未考虑多卡情况
                    List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subInfoList != null && subInfoList.size() > 0) {
                        //默认获取sim-0的iccid？
                        simId = subInfoList.get(0).getIccId();
                    }
                }
            } else {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    simId = tm.getSimSerialNumber();
                }
            }
            // When a SIM id is found, the fixed string "unknown" is cached instead of the id, so
            // the method only returns "", or "unknown" once a SIM was found or an error occurred.
            if (!TextUtils.isEmpty(simId)) {
                mIccid = "unknown";
            }
        } catch (Exception e) {
            Log.e(TAG, " getICCID fail !");
            mIccid = "unknown";
        }
        return mIccid;
    }

    /**
     * A SecurityException from getImei is caught inside, and any other failure outside; either way
     * "unknown" is cached and no later read is attempted.
     */
    public String getImeiNum(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }
        mDeviceID = "";
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return mDeviceID;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    mDeviceID = tm.getImei();
                } catch (SecurityException e) {
                    Log.e(TAG, "Cannot get IMEI");
                    mDeviceID = "unknown";
                }
            }
            Log.d(TAG, "getImeiNum result = " + mDeviceID);
        } catch (Exception e) {
            //ignore
            Log.e(TAG, "getImeiNum Fail !");
            mDeviceID = "unknown";
        }

        return mDeviceID;
    }

    public String getImsiNum(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mImsi)) {
            return mImsi;
        }
        mImsi = "";
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return mImsi;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service returns "" uncached, so the next call tries again.
            if (tm == null) {
                return mImsi;
            }
            mImsi = tm.getSubscriberId();
        } catch (Exception e) {
            //ignore
            Log.e(TAG, "getImsiNum Fail !");
            mImsi = "unknown";
        }
        return mImsi;

    }

    /**
     * The Wi-Fi MAC is read only when the telephony service is available; otherwise the cache
     * stays "" and the read is repeated next time.
     */
    public String getMacNum(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mMacNum)) {
            return mMacNum;
        }
        mMacNum = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null) {
                    WifiInfo info = wifiMgr.getConnectionInfo();
                    if (info != null) {
                        mMacNum = info.getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
            //ignore
            Log.e(TAG, "getMacNum Fail !");
            mMacNum = "unknown";
        }

        return mMacNum;

    }

    public String getPhoneNum(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mPhoneNum)) {
            return mPhoneNum;
        }
        mPhoneNum = "";
        // This getter checks READ_PHONE_NUMBERS rather than READ_PHONE_STATE.
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_NUMBERS)) {
            return mPhoneNum;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            try {
                mPhoneNum = tm.getLine1Number();
            } catch (SecurityException e) {
                Log.e(TAG, "Cannot get phone num");
                mPhoneNum = "unknown";
            }
        } catch (Exception e) {
            //ignore
            Log.e(TAG, "getPhoneNum Fail !");
        }

        return mPhoneNum;

    }

    /**
     * Shares the mMacNum cache with getMacNum, and tryGetMAC always returns "unknown", so the
     * result is either a value getMacNum cached earlier or "unknown".
     */
    public String getWifiMacAddress(Context mContext) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (!TextUtils.isEmpty(mMacNum)) {
            return mMacNum;
        }
        mMacNum = "unknown";

        try {
            String macAddress = tryGetMAC((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (!TextUtils.isEmpty(macAddress)) {
                mMacNum = macAddress;
            }
            Log.e(TAG, "tryGetMAC=" + mMacNum);
        } catch (Exception e) {
            Log.e(TAG, "getWifiMacAddress Fail !");
        }

        return mMacNum;
    }

    /**
     * The consent flag must be stored first: each getter called below checks isAcceptPrivacy and
     * would otherwise pass only empty strings to the SDK config.
     */
    public void acceptPrivacy() {
        if (mmkv != null) {
            mmkv.encode("acceptPrivacy", true);
        }

        AlsaraFacade.create(mAppKey)
                .getConfig()
                .setPrivacyAccepted(true)
                .setAndroidId(getAndroidId(ContextHolder.getContext()))
                .setCid(getCID())
                .setImei(getImeiNum(ContextHolder.getContext()))
                .setImsi(getImsiNum(ContextHolder.getContext()))
                .setMac(getMacNum(ContextHolder.getContext()));

        if (mmkv != null) {
            // The stored flag defaults to true (opted out), so location starts here only after
            // userDisagreePrivacyInitLocationSDK(false) has been called.
            if (!isInitLocationSDKUserDisagreePrivacy()) {//定位
                APIResult apiResultLocation = TAESFrameworkManager
                        .getInstance()
                        .getApi("Location", ILocationApi.class, null);
                if (apiResultLocation.isSuccess()) {
                    ((ILocationApi) apiResultLocation.data).startLocation(0);
                }
            }

            // The trace-report flag defaults to true in the same way, so reporting starts only
            // after an explicit opt-in.
            if (!isAutoTraceReportSDKUserDisagreePrivacy()) {
                APIResult apiResult = TAESFrameworkManager
                        .getInstance()
                        .getApi("TraceReport", ITraceReportApi.class, null);
                if (apiResult.isSuccess()) {
                    ((ITraceReportApi) apiResult.data).startTraceReport();
                }
            }
        }
    }

    /**
     * Defaults to false, so no identifier is read until acceptPrivacy has run in some process
     * sharing the store.
     */
    public boolean isAcceptPrivacy() {
        if (mmkv != null) {
            return mmkv.decodeBool("acceptPrivacy", false);
        }
        return false;
    }

    public boolean isAutoTraceReportSDKUserDisagreePrivacy() {
        if (mmkv != null) {
            return mmkv.decodeBool("traceReport", true);
        }
        return true;
    }

    public boolean isInitLocationSDKUserDisagreePrivacy() {
        if (mmkv != null) {
            return mmkv.decodeBool("initLocSDK", true);
        }
        return true;
    }

    public void userDisagreePrivacyAutoTraceReport(boolean disagree) {
        if (mmkv != null) {
            mmkv.encode("traceReport", disagree);
        }
    }

    public void userDisagreePrivacyInitLocationSDK(boolean disagree) {
        if (mmkv != null) {
            mmkv.encode("initLocSDK", disagree);
        }
    }

    /**
     * SDK init is tried in every process, but only the main app process starts the polling loop.
     */
    public void init(Context mContext) {
        mAlsaraSDKInit = initAlsaraSDK();
        if (!PackageUtils.isMainAppProcess(mContext)) {
            return;
        }
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                // Polls every 3 seconds until a alsara36 is obtained or the retry limit is hit;
                // mRetryAlsaraCount rises only when getAlsaraInner actually runs, so the limit of 20
                // counts fetch attempts.
                while (mAlsaraFlag) {
                    // A round whose init fails skips the fetch, so mRetryAlsaraCount stays the
                    // same.
                    if (!mAlsaraSDKInit) {
                        mAlsaraSDKInit = initAlsaraSDK();
                    }
                    if (mAlsaraSDKInit) {
                        getAlsaraInner();
                        // A non-empty alsara36 clears the flag, so the loop ends after this
                        // round's sleep.
                        mAlsaraFlag = TextUtils.isEmpty(mAlsara36);
                        Log.d(TAG, "getAlsara mAlsara36:" + mAlsara36 + "  mAlsara16:" + mAlsara16 + " mAlsaraFlag " + mAlsaraFlag);

                        if (!TextUtils.isEmpty(mAlsara36)) {
                            // Only non-empty values are saved, so an empty fetch never erases a
                            // value stored earlier.
                            mmkv.encode("alsara36", mAlsara36);
                        }
                        if (!TextUtils.isEmpty(mAlsara16)) {
                            mmkv.encode("alsara16", mAlsara16);
                        }
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example: after the twentieth fetch the count is 20, and 20 < 20 is false, so
                    // the loop stops.
                    if (mAlsaraFlag) {
                        mAlsaraFlag = mRetryAlsaraCount < 20;
                    }
                }
            }
        });
    }

    private void getAlsaraInner() {
        mRetryAlsaraCount++;
        AlsaraBuilder builder = AlsaraFacade.create(mAppKey);
        // Each round creates a builder and asks for a message synchronously before falling back to
        // a listener.
        MqttMsgBean result = builder.getMessage();
        // With no immediate result, the fields are filled only when the callback fires, possibly
        // after the loop has already checked mAlsara36 for this round.
        if (result == null || result.isEmpty()) {
            // A new listener is added in every round that gets no immediate result.
            builder.addDispatchListener(new DispatchListener() {
                @Override
                public void onAlsaraDispatch(MqttMsgBean result) {
                    mAlsara36 = result.getAlsara36();
                    mAlsara16 = result.getAlsara16();
                }
            });
        } else {
            mAlsara36 = result.getAlsara36();
            mAlsara16 = result.getAlsara16();
        }
        Log.d(TAG, "getAlsara mAlsara36:" + mAlsara36 + "  mAlsara16:" + mAlsara16);
    }

    /**
     * 初始化创建QimeiSDK
     */
    private boolean initAlsaraSDK() {
        // The SDK config is set with privacy not accepted; acceptPrivacy later sets it to accepted
        // with the identifiers.
        try {
            AlsaraFacade.create(mAppKey)
                    .getConfig()
                    .setPrivacyAccepted(false)
                    .e(false)
                    .k(false)
                    .c(false)
                    .a(false)
                    .h(false)
                    .i(false)
                    .j(false)
                    .m(false);

            AlsaraBuilder builder = AlsaraFacade.create(mAppKey);
            String channel = TAESPalHelper.getInstance().getChannelString();
            // With an empty channel the SDK is not initialised and false is returned, so the
            // polling loop tries init again next round.
            if (!TextUtils.isEmpty(channel)) {
                boolean flag = builder.setChannel(channel)
                        .setExtra("appVersion", PackageUtils.getAppVersionName(ContextHolder.getContext()))
                        .init(ContextHolder.getContext());
                Log.d(TAG, "initAlsaraSDK sdkSuccess:" + flag);
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Ignores the manager it is given and always returns "unknown".
     */
    private String tryGetMAC(WifiManager mWifiManager) {
        String macAddress = "unknown";
        return macAddress;
    }
}
