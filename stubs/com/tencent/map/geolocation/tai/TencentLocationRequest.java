// Stand-in for the Tencent location SDK's request settings.
package com.tencent.map.geolocation.tai;

public class TencentLocationRequest {
    private long interval;
    private int requestLevel;
    private boolean allowCache;
    private boolean allowDirection;
    private String qq;
    private int allowGpsExtraType;
    private boolean allowDeflectGps;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }

    public TencentLocationRequest setQQ(String qq) {
        this.qq = qq;
        return this;
    }

    public TencentLocationRequest setAllowGpsExtraType(int type) {
        this.allowGpsExtraType = type;
        return this;
    }

    public TencentLocationRequest setAllowDeflectGPS(boolean allow) {
        this.allowDeflectGps = allow;
        return this;
    }
}
