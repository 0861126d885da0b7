// Stand-in for the Tencent location SDK's extra switches.
package com.tencent.map.geolocation.tai.internal;

public class TencentExtraKeys {
    public static void allowListenGpsInMainLooper(boolean allow) {
    }
}
