/*
 * A channel whose device id is the system property "serialno", read through SystemPropertyUtil.
 * The unique-id callback and getDeviceIds use the same lookup, so each call reads the property
 * again. The result is a one-entry map under "deviceId", or null when the property is empty.
 * Unlike DefaultChannel, the id is neither cached nor written to files.
 */
package com.tencent.wecarflow.channel;

import android.text.TextUtils;

import com.tencent.wecarbase.config.IUniqueIdCallback;
import com.tencent.wecarflow.utils.Logger;
import com.tencent.wecarflow.utils.SystemPropertyUtil;

import java.util.HashMap;
import java.util.Map;

public class FangyitongChannel extends BaseChannel {

    private static final String TAG = "FangyitongChannel";

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public String getChannelId() {
        return "244678";
    }

    @Override
    public String getChannelName() {
        return "fangyitong";
    }

    @Override
    public String getName() {
        return "示例厂商渠道";
    }


    @Override
    public IUniqueIdCallback loadBeforeApplicationCreate() {
        return new IUniqueIdCallback() {
            @Override
            public Map<String, String> collectUniqueIds() {
                // Delegates to getDeviceIds, so the callback and direct callers always get the
                // same map or null.
                return getDeviceIds();
            }
        };
    }

    @Override
    public Map<String, String> getDeviceIds() {
        String deviceId = getDeviceId();
        Logger.error(TAG, "collectUniqueIds, deviceId=" + deviceId);
        // An empty or null property value yields null rather than an empty map.
        if (!TextUtils.isEmpty(deviceId)) {
            HashMap<String, String> result = new HashMap<>();
            result.put("deviceId", deviceId);
            return result;
        }
        return null;
    }

    private String getDeviceId() {
        return getSystemProperties("serialno");
    }

    private String getSystemProperties(String key) {
        return SystemPropertyUtil.get(key);
    }
}
