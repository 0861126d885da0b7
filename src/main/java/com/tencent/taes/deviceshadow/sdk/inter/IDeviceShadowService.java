/*
 * Entry contract: init with ids and a push helper, then report events and set the location source,
 * user id and wecar id.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

import java.util.Map;

public interface IDeviceShadowService {
    void init(String qqid, String deviceId, String productId, IPushHelper ipushHelper);

    void report(String eventName, Map<String, String> params);

    void setLocationHelper(IDeviceLocationHelper helper);

    void setUserId(String id);

    void setWecarId(String id);
}
