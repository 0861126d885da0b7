/*
 * Provides one process-wide object that starts the ALSARA SDK and reads device identifiers for it.
 * init stores the context and makes one synchronous SDK init attempt. In the main app process, if
 * that attempt fails, it also starts a background retry loop; once a retry succeeds, the loop
 * fetches the ALSARA36/ALSARA16 values or registers a listener for them. The identifier getters
 * (Android ID, CID, ICCID, IMEI, IMSI, MAC, phone number) each check isAcceptPrivacy first and
 * catch and log failures, while CID and Wi-Fi MAC are cached in static fields. init must run
 * first, because acceptPrivacy, getAlsara36 and getAlsaraByCallback use the context and app key it
 * sets.
 */
package com.tencent.tai.pal.ipc.impl.vehiclebasicinfo;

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
import android.util.Log;

import alsara.api.DispatchListener;
import alsara.api.AlsaraBuilder;
import alsara.api.MqttMsgBean;
import alsara.api.AlsaraFacade;

import com.lanvenex.aiagent.base.e.IoThreadPool;
import com.tencent.tai.pal.util.PackageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * ALSARA 设备标识管理类
 */
public class AlsaraManager {
    private static final String TAG = "PAL_SDK_AlsaraManager";

    /**
     * Set from manifest meta-data by initAlsaraSDK and passed to every AlsaraFacade.create call
     * here; stays null until a meta-data bundle has been read.
     */
    private String mAppKey;
    private Context mContext;
    /**
     * Written only by getAlsaraInner, either directly or later from the dispatch listener it
     * registers.
     */
    private String mAlsara36;
    private String mAlsara16;
    /**
     * Counts failed background retries. It is never reset, so a later init() in the same process
     * resumes from the old count.
     */
    private int mRetryAlsaraCount = 0;
    /**
     * Written by both the synchronous attempt in init and the background loop, which polls it as
     * its exit condition.
     */
    private boolean mAlsaraSDKInit = false;
    /**
     * Static caches shared by every caller. An empty value means nothing has been read yet, so the
     * next getter call reads the source again.
     */
    private static String sCID = "";
    private static String mMacAddr = "";

    /**
     * 获取 AlsaraManager 单例实例。
     *
     * @return AlsaraManager 的单例实例。
     */
    public static AlsaraManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class ManagerHolder {
        private static final AlsaraManager INSTANCE = new AlsaraManager();
    }

    private AlsaraManager() {}

    /**
     * 初始化 Alsara 管理器并加载获取 AlsaRa 的 SDK。
     * @param context 上下文对象，用于访问系统资源和服务。
     */
    public void init(Context context) {
        mContext = context;
        // The synchronous result decides whether the background loop below has any work to do.
        mAlsaraSDKInit = initAlsaraSDK();
        // Only the main app process retries; other processes keep the result of the single attempt
        // above.
        if (PackageUtils.isMainAppProcess(context)) {
            IoThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // If the synchronous attempt already succeeded, this loop never runs and
                    // getAlsaraInner is not called here.
                    while (!mAlsaraSDKInit) {
                        mAlsaraSDKInit = initAlsaraSDK();
                        if (mAlsaraSDKInit) {
                            getAlsaraInner();
                            break;
                        } else {
                            // Post-increment compares the old value: attempts with counts 0..20
                            // sleep, and the attempt that sees 21 stops. That gives 22 loop
                            // attempts with about 21 × 3 s = 63 s of waiting.
                            if (mRetryAlsaraCount++ > 20) {
                                break;
                            }
                            try {
                                // An interrupt is only logged and the loop goes on, so
                                // interrupting the thread does not end the retries.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 调用系统接口，尝试获取本机搭载的某一网卡的 MAC 地址。
     * @param wifiManager 系统 WifiManager 对象
     * @return 尝试后的 Mac 地址，如果为空这获取失败，没有获取到或者需要检测是否同意隐私协议重新获取
     */
    private String tryGetMAC(WifiManager wifiManager) {
        // Returns "" when privacy is not accepted, but null when the manager or connection info is
        // missing or has no MAC.
        if (!isAcceptPrivacy()) {
            return "";
        }
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            return null;
        }
        // Normalizes the address, e.g. " aa:bb:cc:dd:ee:ff " becomes "AA:BB:CC:DD:EE:FF".
        return wifiInfo.getMacAddress().trim().toUpperCase();
    }

    /**
     * 用户同意隐私协议后，向 SDK 设置设备信息
     */
    public void acceptPrivacy() {
        // Each getter runs now and its value is pushed into the SDK config under the same app key.
        // mContext must already be set by init.
        AlsaraFacade.create(mAppKey)
                .getConfig()
                .setAndroidId(getAndroidId(mContext))
                .setCid(getCID())
                .setImei(getImeiNum(mContext))
                .setImsi(getImsiNum(mContext))
                .setMac(getMacNum(mContext));
    }

    /**
     * 获取设备Android Id
     * @param context 应用Context
     */
    public String getAndroidId(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        String result = "";
        try {
            // A null ID or a thrown exception both leave the result as "".
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (aid != null) {
                result = aid;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAndroidId Fail !");
        }
        return result;
    }

    /**
     * 获取 CID
     */
    public String getCID() {
        if (!isAcceptPrivacy()) {
            return "";
        }

        BufferedReader bufferedReader = null;
        // Reads the files only while the cache is empty, so an earlier failure or empty read is
        // retried on the next call.
        if (TextUtils.isEmpty(sCID)) {
            try {
                // Reads the cid file only when the type file's first line, lowercased, equals
                // "mmc". For example "MMC" matches, while "SD" leaves sCID empty.
                File file = new File("/sys/block/mmcblk0/device/type");
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                if ((line = bufferedReader.readLine()) != null) {
                    String type = line.toLowerCase();
                    Log.d(TAG, "getCID type:" + type);
                    if ("mmc".equals(type)) {
                        FileReader fileReader = null;
                        BufferedReader br = null;
                        try {
                            file = new File("/sys/block/mmcblk0/device/cid");
                            fileReader = new FileReader(file);
                            br = new BufferedReader(fileReader);
                            // Takes only the first line, trimmed. If the file is empty, readLine
                            // gives null, which is turned into "" further down.
                            sCID = br.readLine();
                            if (!TextUtils.isEmpty(sCID)) {
                                sCID = sCID.trim();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        } finally {
                            try {
                                if (fileReader != null) {
                                    try {
                                        fileReader.close();
                                    } catch (Exception e) {
                                        Log.e(TAG, Log.getStackTraceString(e));
                                    }
                                }
                            } finally {
                                if (br != null) {
                                    try {
                                        br.close();
                                    } catch (Exception e) {
                                        Log.e(TAG, Log.getStackTraceString(e));
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "getCID cID: " + sCID);
            } catch (Exception e) {
                Log.e(TAG, "getCID error: " + e.toString());
                // Any failure in the outer block clears the cache, so nothing partial is kept.
                sCID = "";
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        // Normalizes null to "", so callers always get a non-null string.
        if (sCID == null) {
            sCID = "";
        }
        return sCID;
    }

    /**
     * 获取设备ICCID
     * @param context 应用Context
     */
    public String getICCID(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        String result = "";
        try {
            // From API 22 on, the ICCID of the first active subscription is used; older releases
            // fall back to the SIM serial number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
                if (localSubscriptionManager != null) {
                    List<SubscriptionInfo> subscriptionInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
                    // A null or empty subscription list leaves the result as "".
                    if ((subscriptionInfoList != null) && (subscriptionInfoList.size() > 0)) {
                        result = subscriptionInfoList.get(0).getIccId();
                    }
                }
            } else {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    result = telManager.getSimSerialNumber();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " getICCID fail !");
            return "";
        }
        return result != null ? result : "";
    }

    /**
     * 获取 IMEI 号
     */
    public String getImeiNum(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        String result = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                try {
                    // A SecurityException is caught separately, so the result stays "" and the
                    // debug log still runs.
                    result = telManager.getImei();
                } catch (SecurityException e) {
                    Log.e(TAG, "Cannot get IMEI");
                }
            }
            Log.d(TAG, "getImeiNum result = " + result);
        } catch (Exception e) {
            Log.e(TAG, "getImeiNum Fail !");
            return result;
        }
        return result;
    }

    /**
     * 获取 IMSI
     */
    public String getImsiNum(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        String result = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return "";
            }
            // A null subscriber ID is turned into "".
            String imsi = telManager.getSubscriberId();
            if (imsi != null) {
                result = imsi;
            }
        } catch (Exception e) {
            Log.e(TAG, "getImsiNum Fail !");
            return "";
        }
        return result;
    }

    /**
     * 获取设备MAC
     */
    public String getMacNum(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        // Shares the cache that getWifiMacAddress fills. This method never writes the cache and
        // does not trim or uppercase, so the format returned depends on which method ran first.
        if (!TextUtils.isEmpty(mMacAddr)) {
            return mMacAddr;
        }
        String result = "";
        try {
            // Wi-Fi is queried only when a telephony service exists; without one the result is "".
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo wifiInfo = wifi.getConnectionInfo();
                    if (wifiInfo != null) {
                        result = wifiInfo.getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getMacNum Fail !");
        }
        return result;
    }

    /**
     * 获取电话号码
     * @param context 应用Context
     */
    public String getPhoneNum(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return "";
            }
            String imsi = null;
            try {
                imsi = telManager.getLine1Number();
            } catch (SecurityException e) {
                Log.e(TAG, "Cannot get phone num");
            }
            // A null or empty line-1 number, or a denied permission, yields "".
            return TextUtils.isEmpty(imsi) ? "" : imsi;
        } catch (Exception e) {
            Log.e(TAG, "getPhoneNum Fail !");
            return "";
        }
    }

    /**
     * 是否已同意隐私协议，当前始终为 true
     */
    private boolean isAcceptPrivacy() {
        return true;
    }

    /**
     * 获取 alsara
     */
    public String getAlsara() {
        // getAlsara16 always returns "", so the result is effectively the ALSARA36 or "".
        String res = getAlsara36();
        if (TextUtils.isEmpty(res)) {
            res = getAlsara16();
        }
        return res;
    }

    /**
     * 内部获取qimei接口
     */
    private void getAlsaraInner() {
        // Called only from the background loop after a successful init. If no message is ready
        // yet, a listener fills the fields later, so the log at the end can show null.
        AlsaraBuilder facade = AlsaraFacade.create(mAppKey);
        MqttMsgBean mqttMsgBean = facade.getMessage();
        if (mqttMsgBean == null || mqttMsgBean.isEmpty()) {
            facade.addDispatchListener(new DispatchListener() {
                @Override
                public void onAlsaraDispatch(MqttMsgBean mqttMsgBean) {
                    mAlsara36 = mqttMsgBean.getAlsara36();
                    mAlsara16 = mqttMsgBean.getAlsara16();
                    Log.d(TAG, "getAlsaraInner onAlsaraDispatch mAlsara36:" + mAlsara36 + "  mAlsara16:" + mAlsara16);
                }
            });
        } else {
            mAlsara36 = mqttMsgBean.getAlsara36();
            mAlsara16 = mqttMsgBean.getAlsara16();
        }
        Log.d(TAG, "getAlsaraInner mAlsara36:" + mAlsara36 + "  mAlsara16:" + mAlsara16);
    }

    /**
     * 获取 alsara36
     */
    public String getAlsara36() {
        // Queries the SDK on every call. It does not read mAlsara36 or mAlsara16.
        AlsaraBuilder facade = AlsaraFacade.create(mAppKey);
        MqttMsgBean mqttMsgBean = facade.getMessage();
        // Gives "" until the SDK holds a non-empty message.
        if (mqttMsgBean != null && !mqttMsgBean.isEmpty()) {
            return mqttMsgBean.getAlsara36();
        }
        return "";
    }

    /**
     * 获取 alsara16
     */
    public String getAlsara16() {
        return "";
    }

    /**
     * 初始化 ALSARA SDK
     */
    private boolean initAlsaraSDK() {
        try {
            // Reads the app key from manifest meta-data. The default applies only when the bundle
            // lacks the key; a null bundle leaves mAppKey unchanged.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    mAppKey = bundle.getString("APPKEY_DENGTA", "00797H2A9D4ALVL1");
                }
            }

            // Applies these eight config flags, all false, on the same app key before init is
            // called.
            AlsaraFacade.create(mAppKey)
                    .getConfig()
                    .e(false)
                    .k(false)
                    .c(false)
                    .a(false)
                    .h(false)
                    .i(false)
                    .j(false)
                    .m(false);

            boolean sdkSuccess = false;
            AlsaraBuilder builder = AlsaraFacade.create(mAppKey);
            if (!TextUtils.isEmpty("009000")) {
                // Sets the channel and uses the app version name as the app ID. The boolean
                // returned by init becomes this method's result.
                sdkSuccess = builder.setChannel("009000").setAppId(PackageUtils.getAppVersionName(mContext)).init(mContext);
                Log.d(TAG, "initAlsaraSDK sdkSuccess:" + sdkSuccess);
            }
            return sdkSuccess;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过回调异步获取 alsara36
     */
    public void getAlsaraByCallback(IAlsaraListener l) {
        // Every call adds another listener, and each one forwards the ALSARA36 of every dispatch
        // to l. Nothing here removes listeners.
        AlsaraFacade.create(mAppKey).addDispatchListener( new DispatchListener() {
            @Override
            public void onAlsaraDispatch(MqttMsgBean mqttMsgBean) {
                l.onAlsaraDispatch(mqttMsgBean.getAlsara36());
            }
        });
    }

    /**
     * 获取 Wifi Mac 地址
     *
     * @param context 应用的 Context
     * @return Wifi Mac 地址
     */
    public String getWifiMacAddress(Context context) {
        if (!isAcceptPrivacy()) {
            return "";
        }
        Log.e(TAG, "mMacAddr=" + mMacAddr);
        if (!TextUtils.isEmpty(mMacAddr)) {
            return mMacAddr;
        }
        try {
            // The tryGetMAC result is cached even when it is null or "". TextUtils.isEmpty treats
            // both as empty, so the next call queries again; this call can return null.
            mMacAddr = tryGetMAC((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            Log.e(TAG, "tryGetMAC=" + mMacAddr);
            return mMacAddr;
        } catch (Exception e) {
            Log.e(TAG, "getAndroidId Fail !");
            return "";
        }
    }

    /**
     * Alsara 回调监听接口
     */
    public interface IAlsaraListener {
        /**
         * Receives the ALSARA36 string from each SDK dispatch registered through
         * getAlsaraByCallback.
         */
        void onAlsaraDispatch(String alsara);
    }
}
