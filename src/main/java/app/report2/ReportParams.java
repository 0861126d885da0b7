/*
 * Mutable holder for one report's business fields, the device-info flag and an optional callback,
 * read by ReportManager when queuing and when sending.
 */
package app.report2;

import java.util.HashMap;
import java.util.Map;

public class ReportParams {
    // 业务参数列表
    public final Map<String, Object> params = new HashMap<>();
    /**
     * 是否携带设备基础信息
     */
    public boolean withDeviceInfo = true;
    // 上报结果回调
    public ReportCallback callback;
}
