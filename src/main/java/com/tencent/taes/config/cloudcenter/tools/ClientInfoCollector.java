/*
 * Keeps the client's identity and context values (channel, device id, wecarId, userId, package
 * name and version, position) in static fields and merges them into a map with getClientInfo for
 * requests. init must run first. It starts location tracking, reads the package info and restores
 * the four persisted ids from the preferences. It then registers the device-info listener and
 * fetches the account api on a background thread. Each setter writes the preferences and the field
 * together, so a restart begins from the last known ids before any remote source reports.
 */
package com.tencent.taes.config.cloudcenter.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.config.cloudcenter.CloudCenterConfigInfo;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.taiutils.PackageUtils;
import com.tencent.taiutils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ClientInfoCollector {
    public static final String TAG = "ClientInfoCollector";
    //本地存储的sp的key
    public static final String SP_LOCAL_INFO = "CLOUD_CENTER_LOCAL";
    public static final String WECARID_KEY = "WECARID_KEY";
    public static final String USERID_KEY = "USERID_KEY";
    public static final String DEVICEID_KEY = "DEVICEID_KEY";
    public static final String CHANNEL_KEY = "CHANNEL_KEY";
    /**
     * ClientInfo，补充请求信息，包括deviceId，wecarId, userId, channel,
     * platform，pkgName，pkgVer，lat，lng
     */
    //extra的clientInfo
    private static Map<String, Object> extraInfo = new HashMap<>();
    // 设备id
    private static String deviceId = "";
    // WeCar账号
    private static String wecarId = "";
    // wx账号
    private static String userId = "";
    // 渠道号
    private static String channel = "";
    // 平台
    private static String platform = "android";
    //当前包名
    private static String pkgName = "";
    // 当前版本号
    private static String pkgVer = "";
    // 纬度
    private static double latitude = 0D;
    // 经度
    private static double longitude = 0D;

    /**
     * Initialised when the class loads, so ContextHolder must already hold a context before any
     * member of this class is first used.
     */
    private static SharedPreferences mSp =
            ContextHolder.getContext().getSharedPreferences(SP_LOCAL_INFO, Context.MODE_PRIVATE);

    /**
     * A separate instance from LocationManager.getInstance(). Its updates still reach this class
     * through the static setLatitude and setLongitude.
     */
    private static LocationManager locationManager = new LocationManager();

    /**
     * Stays null until the background thread in initAccountApi gets the account api.
     */
    private static IAccountApi mAccountApi;

    /**
     * initSpValues runs before the listener registration and the account lookup, so their
     * callbacks compare incoming values against the restored ones rather than the initial empty
     * strings.
     */
    public static void init() {
        locationManager.init();
        initAppInfo();
        initSpValues();
        TAESPalHelper.getInstance().registerDeviceInfoListener(ContextHolder.getContext(), mDeviceInfoListener);
        initAccountApi();
    }

    private static void initAppInfo() {
        pkgVer = PackageUtils.getAppVersionName(ContextHolder.getContext());
        pkgName = ContextHolder.getContext().getPackageName();
    }

    //从sp里取出wecarId、userId、deviceId和channel
    public static void initSpValues() {
        // A key that was never stored reads as "", so each id is an empty string until some source
        // supplies a value.
        wecarId = getFromeSp(WECARID_KEY);
        userId = getFromeSp(USERID_KEY);
        deviceId = getFromeSp(DEVICEID_KEY);
        channel = getFromeSp(CHANNEL_KEY);
    }

    public interface DeviceInfoListener {
        //设备信息改变回调
        void onInfoChanged();
    }

    /**
     * 当前手机设备和账号相关数据的监听
     */
    private static TAESDeviceInfoListener mDeviceInfoListener = new TAESDeviceInfoListener() {
        @Override
        public void onChannelGet(String channelStr) {
            Log.i(TAG, "onChannelGet channel " + channelStr);
            //渠道号或设备id变化时，记录到sp
            if (!channel.equals(channelStr) && !TextUtils.isEmpty(channelStr)) {
                setChannel(channelStr);
            }
            // The device id is not passed to this callback and is read from the helper on every
            // channel callback. It is stored only when it is non-empty and differs; for example, a
            // stored "" and a helper value "abc" lead to setDeviceId("abc").
            String id = TAESPalHelper.getInstance().getDeviceId();
            if (!deviceId.equals(id) && !TextUtils.isEmpty(id)) {
                setDeviceId(id);
            }
        }

        @Override
        public void onChannelGetFail(int errorCode) {
            Log.i(TAG, "onChannelGetFail errorCode " + errorCode);
        }

        @Override
        public void onChannelAuthFail() {
            Log.i(TAG, "onChannelAuthFail!");
        }
    };

    /*启动时从账号api里获取最新的wecarId和channel信息*/
    private static void initAccountApi() {
        // The lookup runs on its own named thread, so init returns without waiting for the account
        // service.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                APIResult result = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                // On failure nothing retries, and the ids keep the values restored from the
                // preferences.
                if (result.isSuccess()) {
                    TaesLog.e(TAG, "getRemoteApi accountApi：" + result.data);
                    //账号服务初始化之后再执行.
                    mAccountApi = (IAccountApi) result.data;
                    WeCarAccount weCarAccount = mAccountApi.getWeCarAccount();
                    if (weCarAccount != null) {
                        // Non-empty values from the account replace the stored ones, both in
                        // memory and in the preferences.
                        if (!TextUtils.isEmpty(weCarAccount.getChannel())) {
                            setChannel(weCarAccount.getChannel());
                        }
                        if (!TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                            setWecarId(weCarAccount.getWeCarId());
                        }
                    }
                    // Registering after the first read lets later registrations, binds and unbinds
                    // keep wecarId and userId current.
                    mAccountApi.registerAccountEventReceiverListener(accountClientEventListener);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setName("CloudCenter_getAccountApi");
        thread.start();
    }

    private static IAccountClientEventListener accountClientEventListener = new IAccountClientEventListener() {

        @Override
        public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
            String wecarIdRegistered = weCarAccount.getWeCarId();
            // With no bound WeChat account the userId is taken as empty.
            TxAccount wxAccount = weCarAccount.getWxAccount();
            String userIdRegistered = wxAccount != null ? wxAccount.getUserId() : null;
            // A wecarId is replaced only by a non-empty value that differs from the current one,
            // so an empty id from the account never clears a stored one.
            if (!wecarId.equals(wecarIdRegistered) && !TextUtils.isEmpty(wecarIdRegistered)) {
                setWecarId(wecarIdRegistered);
            }
            if (!userId.equals(wecarIdRegistered) && !TextUtils.isEmpty(userIdRegistered)) {
                setUserId(userIdRegistered);
            }
            TaesLog.d(TAG, "onWeCarIdRegistered, new wecarid = " + wecarIdRegistered + " userId = " + userIdRegistered);
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount oldW, WeCarAccount newW) {
            // Only the new account is used, so a change is handled exactly like a fresh
            // registration.
            onWeCarIdRegistered(newW);
        }

        @Override
        public void onWXAccountBind(TxAccount txAccount) {
            String userIdBind = txAccount.getUserId();
            // An empty or unchanged userId leaves the stored value in place; only
            // onWXAccountUnbind clears it.
            if (!userId.equals(userIdBind) && !TextUtils.isEmpty(userIdBind)) {
                setUserId(userIdBind);
            }
            TaesLog.d(TAG, "onWeCarIdRegistered, new wecarid = " + wecarId + " userId = " + userIdBind);
        }

        @Override
        public void onWXAccountUnbind(TxAccount wxAccount) {
            // The empty value is also written to the preferences, so a restart does not restore
            // the unbound userId.
            setUserId("");
            TaesLog.d(TAG, "onWXAccountUnbind, wecarid = " + wecarId + " userId = " + userId);
        }

        @Override
        public void onWXAccountUpdate(TxAccount oldWxTxAccount, TxAccount newWxTxAccount) {
            onWXAccountBind(newWxTxAccount);
        }

        // Ticket and auth changes do not touch any collected field.
        @Override
        public void onWXTicketUpdate(String oldTicket, String newTicket) {

        }

        @Override
        public void onAuthChanged(boolean isAuthed) {

        }
    };

    /**
     * Returns "" for a missing key and null only when the preferences object is absent.
     */
    private static String getFromeSp(String key) {
        if (mSp == null) {
            return null;
        }
        String value = mSp.getString(key, "");
        TaesLog.d(TAG, "getFromSp" + " key = " + key + " value = " + value);
        return value;
    }

    private static void setToSp(String key, String value) {
        if (mSp == null) {
            return;
        }
        TaesLog.d(TAG, "setToSp" + " key = " + key + " value = " + value);
        // apply() writes in the background, and each setter updates its field right after this
        // call, so getters see the new value immediately.
        mSp.edit().putString(key, value).apply();
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceIdStr) {
        setToSp(DEVICEID_KEY, deviceIdStr);
        deviceId = deviceIdStr;
    }

    /**
     * In test mode the configured test value is returned and the stored wecarId is ignored;
     * getChannel and getPkgVer work the same way.
     */
    public static String getWecarId() {
        if (CloudCenterConfigInfo.isTest()) {
            return CloudCenterConfigInfo.getTestWecarId();
        }
        return wecarId;
    }

    public static void setWecarId(String wecarIdStr) {
        setToSp(WECARID_KEY, wecarIdStr);
        wecarId = wecarIdStr;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userIdStr) {
        setToSp(USERID_KEY, userIdStr);
        userId = userIdStr;
    }

    public static String getChannel() {
        if (CloudCenterConfigInfo.isTest()) {
            return CloudCenterConfigInfo.getTestChannel();
        }
        return channel;
    }

    public static void setChannel(String channelStr) {
        setToSp(CHANNEL_KEY, channelStr);
        channel = channelStr;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getPkgName() {
        return pkgName;
    }

    public static String getPkgVer() {
        if (CloudCenterConfigInfo.isTest()) {
            return CloudCenterConfigInfo.getTestVersion();
        }
        return pkgVer;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLatitude(double lat) {
        latitude = lat;
    }

    public static void setLongitude(double lng) {
        longitude = lng;
    }


    /**
     * A new map is built on each call. extraInfo is added last, so an extra entry overrides a
     * collected one with the same key; for example, putExtraClientInfo("channel", "x") makes the
     * map hold "x" instead of getChannel().
     */
    public static Map<String, Object> getClientInfo() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("channel", getChannel());
        info.put("deviceId", getDeviceId());
        info.put("pkgName", getPkgName());
        info.put("pkgVer", getPkgVer());
        info.put("userId", getUserId());
        info.put("wecarId", getWecarId());
        info.put("latitude", getLatitude());
        info.put("longitude", getLongitude());
        info.put("platform", getPlatform());
        info.putAll(extraInfo);
        TaesLog.d(TAG, "getClientInfo = " + JsonUtils.toJson(info));
        return info;
    }

    /**
     * Extras are kept only in memory and stay in every later getClientInfo result until
     * removeExtraClientInfo drops them.
     */
    public static void putExtraClientInfo(String key, Object value) {
        TaesLog.d(TAG, "putExtraClientInfo" + " = key = " + key + " " + "value =" + " " + JsonUtils.toJson(value));
        extraInfo.put(key, value);
    }

    public static void removeExtraClientInfo(String key) {
        extraInfo.remove(key);
    }

    /**
     * Writes only when the key is absent. A key that is present with a null value counts as
     * present and is left unchanged.
     */
    private static void putIfAbsent(final Map<String, Object> params, final String key, final Object obj) {
        if (!params.containsKey(key)) {
            params.put(key, obj);
        }
    }
}
