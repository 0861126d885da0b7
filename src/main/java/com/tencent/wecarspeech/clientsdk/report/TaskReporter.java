/*
 * Builds one usage-report event per task and sends it through the speech client. A reporter is
 * made by create, filled by chained setters (keyValue, loadStartTime, loadEndTime, resultCode,
 * resultMsg) in any order, then sent by report. report adds the task id, the load times, the
 * result and the client's app identity to the same map before handing it to reportAction.
 */
package com.tencent.wecarspeech.clientsdk.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TaskReporter {
    /**
     * Event name passed to reportAction for every report.
     */
    private static final String ACTION = "speech_use_20483";

    private ISpeechClient mSpeechClient;
    private Map<String, String> mMap;
    private long mTaskId = 0;
    private long mLoadStartTime = 0;
    private long mLoadEndTime = 0;
    private long mLoadTotalTime = 0;

    /**
     * Defaults to "" so an unset result is sent as an empty string; resultCode(null) is sent as
     * "null" by String.valueOf.
     */
    private String mResultCode = "";
    private String mResultMsg = "";

    public static class ResultCode{
        public static String SUCCESS = "success";               //成功
        public static String SEMANTIC_ERROR = "semantic_error"; //语义执行错误
        public static String EXECUTE_ERROR = "execute_error";   //执行错误
        public static String NETWORK_ERROR = "network_error";   //网络错误
        public static String NOT_SUPPORT = "not_support";       //不支持
        public static String RESOURCE_NOT_FOUND = "resource_not_found ";    //资源未找到
        public static String TIMEOUT_ERROR = "timeout_error";   //超时
        public static String INTERRUPT = "interrupt";           //打断
    }

    private TaskReporter(long taskId, ISpeechClient client) {
        mMap = new HashMap<>();

        mTaskId = taskId;
        mSpeechClient = client;
    }

    /**
     * The constructor is private, so this is the only way to obtain a reporter.
     */
    public static TaskReporter create(long taskId, ISpeechClient client) {
        TaskReporter reporter = new TaskReporter(taskId, client);
        return reporter;
    }

    /**
     * Null or empty keys are dropped silently, null values are kept, and a repeated key replaces
     * the earlier value.
     */
    public TaskReporter keyValue(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mMap.put(key, value);
        }

        return this;
    }

    public TaskReporter loadEndTime(long loadEndTime) {
        this.mLoadEndTime = loadEndTime;
        return this;
    }

    public TaskReporter loadStartTime(long loadStartTime) {
        this.mLoadStartTime = loadStartTime;
        return this;
    }

    /**
     * The fixed fields are written after the custom ones, so keyValue("task_id", "x") is
     * overwritten by the real id. The map is kept between calls, so a second report re-sends every
     * earlier entry. mSpeechClient must be non-null.
     */
    public void report() {

        mMap.put("task_id", String.valueOf(mTaskId));
        mMap.put("loading_start_time", String.valueOf(mLoadStartTime));
        mMap.put("loading_finish_time", String.valueOf(mLoadEndTime));
        mMap.put("loading_total_time", String.valueOf(mLoadTotalTime));
        mMap.put("app_id", String.valueOf(mSpeechClient.getAppId()));
        mMap.put("app_name", String.valueOf(mSpeechClient.getAppName()));
        mMap.put("app_package_name", String.valueOf(mSpeechClient.getPkgName()));
        mMap.put("result_code", String.valueOf(mResultCode));
        mMap.put("result_msg", String.valueOf(mResultMsg));

        mSpeechClient.reportAction(ACTION, mMap);
    }

    public TaskReporter resultCode(String resultCode) {
        this.mResultCode = resultCode;
        return this;
    }

    public TaskReporter resultMsg(String resultMsg) {
        this.mResultMsg = resultMsg;
        return this;
    }
}
