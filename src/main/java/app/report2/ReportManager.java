/*
 * Single manager that filters, queues and sends reports. enqueue drops a report when the app's
 * report setting or switch is off or its key was seen before; otherwise it posts a ReportTask to
 * TaskExecutor. Each task calls sendReport while holding the manager's lock, so queued tasks send
 * one at a time. sendReport merges optional shared and device fields with the business parameters,
 * encrypts the JSON, wraps it with the type and posts it through HttpClient, routing the result to
 * SpreadCallbackAdapter. The dedupFilter state is shared by all callers and app keys.
 */
package app.report2;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.appinfo.DeviceInfo;
import app.task.TaskExecutor;
import app.config.AppConfig;
import app.http.HttpClient;
import app.switches.SwitchConfig;
import app.deviceid.DeviceIdProvider;

// 单例管理器
public class ReportManager {
    public static volatile ReportManager instance;
    /**
     * Shared by every appKey; the keys it stores are prefixed with appKey and type.
     */
    public final DuplicateFilter dedupFilter = new DuplicateFilter();
    
    /**
     * 初始化入口（当前无操作）
     */
    public void init(Context context) {
    }
    
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 创建参数构建器
     */
    public ReportParams newParams() {
        return new ReportParams();
    }
    
    /**
     * 加入上报队列
     */
    public void enqueue(ReportParams params, String type, String appKey, String extra) {
        // 全局开关检查
        if (!AppConfig.get(appKey).settings.isReportEnabled())
            return;
        // 开关检查
        if (!SwitchConfig.get(appKey).isEnabled())
            return;
        // 防重复上报，豁免类型不做去重
        boolean isDup;
        Map<String, Object> paramMap = params.params;
        if (dedupFilter.skipTypes.contains(type)) {
            isDup = false;
        } else {
            StringBuilder sb = new StringBuilder();
            if (!paramMap.isEmpty()) {
                // Key depends on HashMap value order and on each value's toString; a null value
                // is appended as "null".
                for (Object val : paramMap.values()) {
                    sb.append(val);
                }
            }
            // For appKey "k", type "s1" and values "a" then 5 in iteration order, the key is
            // "ks1a5".
            String key = appKey + type + sb.toString();
            // A duplicate returns below without sending, so its callback is never invoked.
            isDup = dedupFilter.checkAndAdd(key);
        }
        // 重复数据跳过
        if (isDup)
            return;
        ReportTask task = new ReportTask(this, params, type, appKey, extra);
        // Sending happens later on the executor; enqueue returns without waiting for the result.
        TaskExecutor.getInstance().post(task);
    }
    
    /**
     * 异步发送
     */
    public final void sendReport(ReportParams params, String type, String appKey, String extra) {
        CommonParams2 commonParams = CommonParams2.INSTANCE;
        // 上报url
        String host = AppConfig.get(appKey).settings.reportHost;
        // An empty reportHost makes buildUrl use the default server address; extra is the path,
        // such as "/sp" or "/bind".
        String url = commonParams.buildUrl(host, extra);
        Map<String, Object> paramMap = params.params;
        boolean hasDeviceInfo = params.withDeviceInfo;
        // Stays empty if building the JSON throws, so an empty body is still posted in that case.
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            if (hasDeviceInfo) {
                // 设备唯一标识符
                String oaid = DeviceIdProvider.get(appKey).getDeviceId();
                // 填充通用参数(平台id,q16等)
                commonParams.fillParams(json, appKey);
                // 填充设备基础信息
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                json.put("ip", deviceInfo.getIp());
                json.put("networkType", deviceInfo.getNetworkType());
                json.put(ReportKeys.OAID_KEY, oaid);
            }
            // 填充业务参数
            if (paramMap != null) {
                // Entries are put after the shared fields, so a business key such as appKey or q16
                // replaces the value fillParams wrote.
                Iterator iterator = paramMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    json.put(key, value);
                }
            }
            // 加密参数
            String data;
            try {
                // If encryption fails, params becomes an empty string but the request is still
                // sent with its type.
                data = HttpClient.encrypt(json.toString(), CommonParams2.secretKey);
            } catch (Exception exception) {
                exception.printStackTrace();
                data = "";
            }
            // The posted body has only two fields: the report type and the encrypted params
            // string.
            JSONObject wrapper = new JSONObject();
            wrapper.put("type", type);
            wrapper.put("params", data);
            
            jsonStr = wrapper.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        ReportCallback callback = params.callback;
        // Receives the caller's callback, which is null when none was set.
        SpreadCallbackAdapter adapter = new SpreadCallbackAdapter(this, appKey, type, callback);
        HttpClient.post(url, jsonStr, adapter);
    }
    
}
