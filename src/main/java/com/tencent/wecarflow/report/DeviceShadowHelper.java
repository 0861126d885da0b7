/*
 * Sends small key/value state snapshots to the device-shadow service through
 * DeviceShadowReportClient. Each method builds a fresh map with fixed keys, logs the values and
 * reports them under the caller's attribute domain. The methods share no state and can be called
 * in any order.
 */
package com.tencent.wecarflow.report;

import com.tencent.taes.remote.impl.shadowdevice.DeviceShadowReportClient;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

public class DeviceShadowHelper {
    /**
     * With a null bean, id, type, name and status are all sent as empty strings, even if a status
     * was passed.
     */
    public static void reportPlayState(String attrbuteDomiain, BaseMediaBean baseMediaBean, String status) {
        String id = "";
        String type = "";
        String name = "";
        if (baseMediaBean != null) {
            id = baseMediaBean.getItemId();
            type = baseMediaBean.getItemType();
            name = baseMediaBean.getItemTitle();
        } else {
            status = "";
        }
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("id", id);
        stringHashMap.put("type", type);
        stringHashMap.put("name", name);
        stringHashMap.put("status", status);
        LogUtils.info("DeviceShadowHelper", "setPlayStateReport attrbuteDomiain = " + attrbuteDomiain +
                ", id = " + id + ", type = " + type + ", name = " + name + ", status = " + status);
        DeviceShadowReportClient.getInstance().report(attrbuteDomiain, stringHashMap);
    }

    public static void reportIsForeground(String attrbuteDomiain, String value) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("isForeground", value);
        LogUtils.info("DeviceShadowHelper", "setIsForegroundReport attrbuteDomiain = " + attrbuteDomiain +
                ", value = " + value);
        DeviceShadowReportClient.getInstance().report(attrbuteDomiain, stringHashMap);
    }

    /**
     * The value goes out under the key "isVip".
     */
    public static void reportUserInfo(String attrbuteDomiain, String value) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("isVip", value);
        LogUtils.info("DeviceShadowHelper", "setUserinfoReport attrbuteDomiain = " + attrbuteDomiain +
                ", value = " + value);
        DeviceShadowReportClient.getInstance().report(attrbuteDomiain, stringHashMap);
    }

    /**
     * Both version strings go in one report, so a partial update still sends both keys.
     */
    public static void reportSdkVersions(String attrbuteDomiain, String ttsversion, String taaHttp) {

        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("ttsversion", ttsversion);
        stringHashMap.put("taaHttp", taaHttp);
        LogUtils.info("DeviceShadowHelper", "setSdkVersionsReport attrbuteDomiain = " + attrbuteDomiain +
                ", ttsversion = " + ttsversion +", taaHttp = " + taaHttp);
        DeviceShadowReportClient.getInstance().report(attrbuteDomiain, stringHashMap);
    }

    /**
     * The sound-effect value goes out under the key "type".
     */
    public static void reportSoundEffect(String attrbuteDomiain, String value) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("type", value);
        LogUtils.info("DeviceShadowHelper", "setSountEffectReport attrbuteDomiain = " + attrbuteDomiain + ", value = " + value);
        DeviceShadowReportClient.getInstance().report(attrbuteDomiain, stringHashMap);
    }
}
