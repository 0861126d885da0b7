/*
 * Holds the client identity fields sent with cloud requests and packs them into a ClientInfoBean.
 * While CloudResConfigInfo reports test mode, the channel, version and wecarId are replaced by its
 * test values. Otherwise the device id, user id and channel come only from setters, and the
 * package name and version come only from init.
 */
package com.tencent.taes.cloudres.tools;

import android.text.TextUtils;

import com.tencent.taes.cloudres.CloudResConfigInfo;
import com.tencent.taes.cloudres.bean.ClientInfoBean;
import com.tencent.taes.cloudres.log.LogUtils;

public class ClientInfoCollector {
    public static final String TAG = "ClientInfoCollector";
    /**
     * Every field starts as an empty string, so unset values are sent empty rather than null.
     */
    private static String channel = "";
    private static String deviceId = "";
    private static String pkgName = "";
    private static String pkgVer = "";
    private static String userId = "";
    private static String wecarId = "";

    public static String getChannel() {
        if(CloudResConfigInfo.isTest()){
            return CloudResConfigInfo.getTestChannel();
        }else {
            return channel;
        }
    }

    /**
     * 获取该结构体
     *
     * @return ClientInfoBean
     */
    public static ClientInfoBean getClientInfo() {
        // Builds a new bean from the getters on each call, so test-mode overrides apply and later
        // setter changes do not alter beans already returned.
        ClientInfoBean clientInfo = new ClientInfoBean();
        clientInfo.setChannel(getChannel());
        clientInfo.setDeviceId(getDeviceId());
        clientInfo.setPkgName(getPkgName());
        clientInfo.setPkgVer(getPkgVer());
        clientInfo.setUserId(getUserId());
        clientInfo.setWecarId(getWecarId());
        LogUtils.v(TAG , "getClientInfo = " +  GsonUtils.toJson(clientInfo));
        return clientInfo;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getPkgName() {
        return pkgName;
    }

    public static String getPkgVer() {
        if(CloudResConfigInfo.isTest()){
            return CloudResConfigInfo.getTestVersion();
        }else {
            return pkgVer;
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static String getWecarId() {
        if(CloudResConfigInfo.isTest()){
            return CloudResConfigInfo.getTestWecarId();
        }else {
            return wecarId;
        }
    }

    public static void init() {
        // Must run first for the package name and version to be non-empty; both are resolved
        // through CloudResAppInfoHelper, which needs an Application context.
        pkgVer = CloudResAppInfoHelper.getAppVersionName();
        pkgName = CloudResAppInfoHelper.getPackageName();
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static void setDeviceId(String d) {
        deviceId = d;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setWecarId(String id) {
        // A null or empty id is stored as "wecar".
        if(TextUtils.isEmpty(id)){
            LogUtils.d(TAG, "input wecarId is empty, setWecarId = wecar");
            wecarId = "wecar";
        }else {
            wecarId = id;
        }
    }
}
