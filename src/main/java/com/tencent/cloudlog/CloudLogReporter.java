package com.tencent.cloudlog;

import android.content.Context;

import com.tencent.cloudlog.base.net.callback.ResponseCallback;
import com.tencent.cloudlog.config.CloudLogConfig;
import com.tencent.cloudlog.log.ILog;
import com.tencent.cloudlog.log.LogUtils;
import com.tencent.cloudlog.report.HttpProxyImpl;
import com.tencent.cloudlog.report.ReportProxy;
import com.tencent.cls.producer.ClsProducer;

import java.util.List;
import java.util.Map;

/**
 * The CloudLog SDK's entry: init sets up the CLS producer with the config's topic and keys and
 * puts it behind the report proxy, through which log records are uploaded.
 */
public final class CloudLogReporter {
    private static final CloudLogReporter INSTANCE = new CloudLogReporter();

    private volatile CloudLogConfig mConfig;

    private CloudLogReporter() {
    }

    public static CloudLogReporter getInstance() {
        return INSTANCE;
    }

    public void setLogger(ILog logger) {
        LogUtils.setLogger(logger);
    }

    public synchronized void init(Context context, CloudLogConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("CloudLogConfig is null");
        }
        mConfig = config;
        ClsProducer.getInstance().init(config.getClsConfig());
        ReportProxy.setSender(new HttpProxyImpl());
        LogUtils.i("CloudLogReporter", "init done");
    }

    public CloudLogConfig getConfig() {
        return mConfig;
    }

    /**
     * Uploads the records (each a map of fields); before init nothing is sent.
     */
    public void report(List<Map<String, String>> records, ResponseCallback callback) {
        ReportProxy.send(records, callback);
    }
}
