/*
 * Turns two kinds of report into ReportParams and hands them to ReportManager.enqueue, which may
 * still drop them. reportSpread sends a spread record to the path /sp under type s1, without the
 * shared device fields and with a result callback. reportH5Id sends browser binding data to /bind
 * under type j1, which the duplicate filter exempts.
 */
package app.report2;

import org.json.JSONArray;

import app.logging.Logger2;

/**
 * 上报帮助类
 */
public class ReportHelper {
    public static final String TAG = "b";
    /**
     * 上报传播数据
     *
     * @param callback   回调(成功失败)
     */
    public static void reportSpread(String appKey, String source, long firstTime, String oaid, String aid, String q16, String q36, long updateTime, String sdkVersion, String platform, int interval, boolean strict, JSONArray data, final ReportCallback callback) {
        ReportManager manager = ReportManager.getInstance();
        // 创建参数构建器
        ReportParams params = manager.newParams();
        // 配置业务参数
        params.params.put("appKey", appKey);
        params.params.put("source", source);
        params.params.put("firstTime", firstTime);
        params.params.put("oaid", oaid);
        params.params.put("aid", aid);
        params.params.put("q16", q16);
        params.params.put("q36", q36);
        params.params.put("updateTime", updateTime);
        params.params.put("sdkVersion", sdkVersion);
        params.params.put("interval", interval);
        params.params.put("strict", strict);
        params.params.put("platform", platform);
        params.params.put("data", data);
        // 不携带设备基础信息
        params.withDeviceInfo = false;
        
        // 设置回调
        params.callback = callback;
        // 加入上报队列
        manager.enqueue(params, "s1", appKey, "/sp");
        // Runs once the task is queued or dropped, before any request is sent, so it does not mean
        // the upload succeeded.
        Logger2.log(TAG, "Spread data has been reported over,appKey = %s", appKey);
    }
    
    /**
     * 上报 h5id 用于绑定
     */
    public static void reportH5Id(String appKey, String version, String browser, String h5id, String userAgent) {
        ReportManager manager = ReportManager.getInstance();
        ReportParams params = manager.newParams();
        // H5 数据上报
        params.params.put("version", version);
        params.params.put("browser", browser);
        params.params.put("hid", h5id);
        params.params.put("userAgent", userAgent);
        
        // Type j1 is in skipTypes, so identical bind reports are never filtered; no callback is
        // set, so a failure is only logged.
        manager.enqueue(params, "j1", appKey, "/bind");
        Logger2.log(TAG, "H5ID has been reported over,h5id = %s", h5id);
    }
    
}
