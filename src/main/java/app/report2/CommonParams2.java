/*
 * Holds the shared report fields of the single INSTANCE: a platform id plus q16 and q36, which are
 * filled lazily on the first fillParams call and reused after that. buildUrl picks the report base
 * address, and fillParams writes these shared fields, the app key and the SDK version into a
 * request's JSON body.
 */
package app.report2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdkinfo.AppKeyInfo;
import app.sdkinfo.SdkInfo;
import app.server.ServerConfig;
import app.appinfo.DeviceInfo;

public class CommonParams2 {
    // 平台id
    public int platformId = -1;
    // 渠道号
    public String q16 = "";
    // 链接标识
    public String q36 = "";
    // 签名密钥
    public static final String secretKey = "REPLACE_WITH_KEY";
    // 单例实例
    public static final CommonParams2 INSTANCE = new CommonParams2();
    
    /**
     * 构建完整上报URL
     */
    public String buildUrl(String baseUrl, String path) {
        // An empty baseUrl falls back to ServerConfig, so "" with "/sp" gives
        // ServerConfig.getBaseUrl() + "/sp"; a null baseUrl throws here because isEmpty is called
        // on it.
        return !baseUrl.isEmpty() ?
                // 若配置了自定义地址，则拼接路径
                baseUrl + path
                // 否则使用SDK默认服务地址
                : ServerConfig.getBaseUrl() + path;
    }
    
    /**
     * 填充通用参数到JSON对象
     */
    public final void fillParams(JSONObject json, String appKey) throws JSONException {
        // -1 marks the id as unset, so device info is collected only while platformId is still -1,
        // and the id stays 1 afterwards.
        if (platformId == -1) {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            deviceInfo.collect();
            platformId = 1;
        }
        // The cached q16 and q36 come from the first appKey that finds them empty; later calls
        // with another appKey keep those values, while appKey itself is written fresh on each
        // call.
        AppKeyInfo appKeyInfo = new AppKeyInfo(appKey);
        // 为空时从 AppKey 解析并缓存
        if (TextUtils.isEmpty(q16))
            q16 = appKeyInfo.getQ16();
        if (TextUtils.isEmpty(q36))
            q36 = appKeyInfo.getQ36();
        String version = SdkInfo.getInstance().getSdkVersion();
        json.put("platformId", platformId);
        json.put("q16", q16);
        json.put("q36", q36);
        json.put("appKey", appKey);
        json.put("sdkVersion", version);
    }
}
