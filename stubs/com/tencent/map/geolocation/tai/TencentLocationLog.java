// Stand-in for the Tencent location SDK's log hook, as the app implements it.
package com.tencent.map.geolocation.tai;

public abstract class TencentLocationLog {
    public abstract void onTencentLocationLogCallback(String tag, String msg);
}
