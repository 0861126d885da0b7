/*
 * Gathers the channel, device ids, account ids and location into the report common parameters,
 * then runs the report setup once. registerListeners hooks the device, channel, location and
 * account sources, whose callbacks fill fields and static ReportCommonParams values and call init.
 * init waits until the channel is ready and an account API is loaded, then until an account has a
 * non-empty getWeCarId value or 30 retries, ten seconds apart on the main looper, are spent. Setup
 * then loads remote or bundled JSON config into the network, event, log and CloudLog reporters,
 * marks the helper initialized and notifies the event reporter.
 */
package com.tencent.taes.bizreport;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.cloudlog.CloudLogReporter;
import com.tencent.cloudlog.config.CloudLogConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.WeCarAppInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that gathers channel, device and account data and runs the one-time report setup in
 * init once the channel is known and a WeCar id has arrived or the retries are spent.
 */
public class BizReportInitHelper {
    /**
     * Created lazily by getInstance; this one object owns every listener below.
     */
    public static BizReportInitHelper instance;
    /**
     * Attempts scheduled so far; scheduleRetry caps it at 30, and once it reaches 30 init stops
     * waiting for a car id.
     */
    public int retryCount = 0;
    public IAccountApi accountApi = null;
    public ILocationApi locationApi = null;
    /**
     * Set once setup has run; after that init returns at once and the id callbacks write
     * ReportCommonParams directly.
     */
    public boolean initialized = false;
    /**
     * Guards registerListeners so the sources are hooked only once.
     */
    public boolean registered = false;
    public String channel = "";
    public String deviceId = "";
    public String tuuId = "";
    public String vehicleId = "";
    /**
     * Gate for init; only onChannelGet sets it, through setChannelReady.
     */
    public boolean channelReady = false;

    /**
     * Retries run on the main looper. Message 1001 is the only one handled, and each one re-enters
     * init.
     */
    public Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                init();
            }
        }
    };

    /**
     * Keeps ReportCommonParams.userId and wecarId current after setup; id events that arrive
     * before setup drive init instead.
     */
    public final IAccountClientEventListener accountEventListener = new IAccountClientEventListener() {

        @Override
        public void onWXAccountBind(TxAccount newAccount) {
            if (newAccount != null) {
                BizReportLog.log.e("BizReportInitHelper", "onWXAccountBind userId =" + newAccount.getUserId());
                ReportCommonParams.userId = newAccount.getUserId();
            }
        }

        @Override
        public void onWXAccountUnbind(TxAccount oldAccount) {
            if (oldAccount != null) {
                BizReportLog.log.e("BizReportInitHelper", "onWXAccountUnbind userId =" + oldAccount.getUserId());
                // Unbinding clears userId to an empty string rather than null.
                ReportCommonParams.userId = "";
            }
        }

        @Override
        public void onWXAccountUpdate(TxAccount oldAccount, TxAccount newAccount) {
            if (newAccount != null) {
                BizReportLog.log.e("BizReportInitHelper", "onWXAccountUpdate userId =" + newAccount.getUserId());
                ReportCommonParams.userId = newAccount.getUserId();
            }
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount oldAccount, WeCarAccount newAccount) {
            // A null account and an empty id both become an empty string, used for the log line
            // and the emptiness check.
            String newId = (newAccount != null && !TextUtils.isEmpty(newAccount.getWeCarId())) ? newAccount.getWeCarId() : "";
            String oldId = (oldAccount != null && !TextUtils.isEmpty(oldAccount.getWeCarId())) ? oldAccount.getWeCarId() : "";
            BizReportLog.log.d("BizReportInitHelper", "onWeCarIdChanged from " + oldId + " to " + newId);
            // After setup an empty new id leaves the old wecarId in place; before setup the event
            // only triggers another init attempt, which reads the id from accountApi rather than
            // from this event.
            if (initialized) {
                if (!TextUtils.isEmpty(newId)) {
                    ReportCommonParams.wecarId = newId;
                }
            } else {
                init();
            }
        }

        // Handled like an id change: the id is stored after setup, otherwise init is attempted
        // again.
        @Override
        public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
            String id = (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) ? weCarAccount.getWeCarId() : "";
            BizReportLog.log.d("BizReportInitHelper", "onWeCarIdRegistered wecarid = " + id);
            if (initialized) {
                if (!TextUtils.isEmpty(id)) {
                    ReportCommonParams.wecarId = id;
                }
            } else {
                init();
            }
        }

        @Override
        public void onAuthChanged(boolean b, String content) {
        }

        @Override
        public void onWXTicketUpdate(String s, String type) {
        }
    };

    /**
     * Overwrites the three fields with the bundle values, which may be null, but copies only the
     * non-empty ones into ReportCommonParams, so a blank update never erases a known id.
     */
    public TAESPalHelper.OnDeviceInfoChangeListener deviceInfoChangeListener = new TAESPalHelper.OnDeviceInfoChangeListener() {
        @Override
        public void onDeviceInfoChange(Bundle bundle) {
            if (bundle != null) {
                deviceId = bundle.getString("KEY_DEVICE_ID");
                tuuId = bundle.getString("KEY_TUUID");
                vehicleId = bundle.getString("KEY_VEHICLE_ID");
            } else {
                BizReportLog.log.d("BizReportInitHelper", "onDeviceInfoChange bundle = null");
                return;
            }
            BizReportLog.log.d("BizReportInitHelper", "onDeviceInfoChange deviceId = " + deviceId + " tuuId = " + tuuId + " vehicleId = " + vehicleId);
            if (!TextUtils.isEmpty(deviceId)) {
                ReportCommonParams.deviceId = deviceId;
            }
            if (!TextUtils.isEmpty(tuuId)) {
                ReportCommonParams.tuuid = tuuId;
            }
            if (!TextUtils.isEmpty(vehicleId)) {
                ReportCommonParams.vehicleId = vehicleId;
            }
        }
    };

    /**
     * Channel source; only onChannelGet moves setup forward, while the two failure callbacks just
     * log.
     */
    public TAESDeviceInfoListener deviceInfoListener = new TAESDeviceInfoListener() {

        @Override
        public void onChannelAuthFail() {
            BizReportLog.log.e("BizReportInitHelper", "onChannelAuthFail!", "BIZREPORT_INIT", true);
        }

        @Override
        public void onChannelGet(String channelName) {
            // This local shadows the field; the field is written through BizReportInitHelper.this
            // below, with null turned into an empty string.
            String deviceId = TAESPalHelper.getInstance().getDeviceId();
            BizReportLog.log.d("BizReportInitHelper", "onChannelGet channel " + (channelName != null ? channelName : "") + " deviceId = " + (deviceId != null ? deviceId : ""));
            // The channel must be marked ready before init runs, or init returns at once and
            // setup waits for the next trigger.
            setChannelReady(BizReportInitHelper.this, true);

            channel = channelName != null ? channelName : "";
            BizReportInitHelper.this.deviceId = deviceId != null ? deviceId : "";
            init();
        }

        @Override
        public void onChannelGetFail(int errorCode) {
            BizReportLog.log.e("BizReportInitHelper", "onChannelGetFail errorCode " + errorCode, "BIZREPORT_INIT", true);
        }
    };

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static final BizReportInitHelper getInstance() {
        if (instance == null) {
            synchronized (BizReportInitHelper.class) {
                if (instance == null) {
                    instance = new BizReportInitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 注册AccountListener和LocationListener
     */
    public synchronized void registerListeners() {
        if (registered) return;
        TAESPalHelper.getInstance().registerDeviceInfoListener(deviceInfoListener);
        TAESPalHelper.getInstance().registerOnDeviceInfoChangeListener(deviceInfoChangeListener);
        // Location results only feed city, province and district; a failed load is ignored and
        // setup never waits for it.
        TAESFrameworkManager.getInstance().loadApi("Location", ILocationApi.class, null, new TAESLoadListener<ILocationApi>() {
            @Override
            public void onSuccess(ILocationApi api) {
                if (api != null) {
                    BizReportLog.log.d("BizReportInitHelper", "location onSuccess");
                    locationApi = api;
                    api.registerLocationInfoListener(new LocationInfoListener(this));
                } else {
                    BizReportLog.log.e("BizReportInitHelper", "loadApi location is null");
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });

        // The account API is what init waits on, so a successful load stores it, registers for id
        // events and tries init straight away.
        TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class,
                null, new TAESLoadListener<IAccountApi>() {
                    @Override
                    public void onSuccess(IAccountApi iAccountApi) {
                        if (iAccountApi != null) {
                            BizReportLog.log.d("BizReportInitHelper", "ACCOUNT onSuccess");
                            accountApi = iAccountApi;
                            iAccountApi.registerAccountEventReceiverListener(accountEventListener);
                            init();
                        } else {
                            BizReportLog.log.e("BizReportInitHelper", "loadApi accountApi is null");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String s) {
                        BizReportLog.log.e("TraceReportBinder", "Push onFail:" + s);
                    }
                });
        // Usually returns early because the channel is not ready yet; it completes setup only when
        // onChannelGet has already fired and the account API is loaded.
        init();
        registered = true;
    }

    /**
     * Synchronized so main-looper retries and listener callbacks cannot run setup twice; every
     * early return leaves initialized false.
     */
    public final synchronized void init() {
        if (initialized) {
            return;
        }
        if (!channelReady) {
            return;
        }
        // With no account API yet, scheduleRetry spends one of the 30 attempts. The account
        // onSuccess callback also calls init.
        if (accountApi == null) {
            scheduleRetry();
            return;
        }
        WeCarAccount weCarAccount = accountApi.getWeCarAccount();
        // Waits for a non-empty car id while retries remain, and at 30 proceeds with whatever it
        // has. For example, with no id and retryCount 29, scheduleRetry raises it to 30 and posts
        // one more attempt, which passes this check and completes setup with an empty wecarId.
        if (retryCount < 30
                && (weCarAccount == null || TextUtils.isEmpty(weCarAccount.getWeCarId()))) {
            scheduleRetry();
            return;
        }
        // Setup is going ahead, so any pending retry is dropped.
        if (retryHandler.hasMessages(1001)) {
            retryHandler.removeMessages(1001);
        }
        String wecarId = weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId()) ? weCarAccount.getWeCarId() : "";
        String userId = "";
        // The user id is read only when a car id exists; otherwise it stays empty and still
        // overwrites any earlier userId below.
        if (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) {
            TxAccount txAccount = weCarAccount.getWxAccount();
            if (txAccount != null) {
                userId = txAccount.getUserId();
            }
        }
        BizReportLog.log.d("BizReportInitHelper", "init wecarId = "
                + wecarId + " deviceId = " + deviceId + " channel = " + channel + " userId = " + userId, "BIZREPORT_INIT", true);
        String did = deviceId;
        String ch = channel;
        // init params
        if (!ReportCommonParams.ready) {
            ReportCommonParams.wecarId = wecarId;
            ReportCommonParams.deviceId = did;
            ReportCommonParams.channelId = ch;
            ReportCommonParams.pkgName = WeCarAppInfoUtils.getVirtualPackageName();
            String appName = "";
            // A failed app label lookup is logged and leaves appName empty.
            try {
                ApplicationInfo applicationInfo = ContextHolder.getContext().getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                appName = ContextHolder.getContext().getResources().getString(stringId);
            } catch (Throwable e) {
                BizReportLog.log.e("BizParams", e.getMessage());
            }
            ReportCommonParams.appName = appName;
            ReportCommonParams.appVersion = WeCarAppInfoUtils.getVirtualVersionName();
            ReportCommonParams.ready = true;
        }
        ReportCommonParams.userId = userId;

        String channel = this.channel;
        BizReportLog.log.d("BizReportInitHelper", "initConfig channel = " + channel);
        // The config manager is set up with the channel before any config is read from it.
        ConfigManager.getInstance().init(channel);
        try {
            String configContent = ConfigManager.getInstance().getConfigContentString("bizreport_config.json");
            // An empty remote config falls back to the JSON bundled in assets.
            if (TextUtils.isEmpty(configContent)) {
                configContent = FileUtils.readAssets(ContextHolder.getContext(), "base_bizreport_config.json");
            }
            BizReportConfig config = GsonUtils.fromJson(configContent, BizReportConfig.class);
            // A null parse result, or any exception in this block, skips all reporter
            // configuration, yet initialized is still set below, so setup is not attempted again.
            if (config != null) {
                String[] urlSuccessBlacklist = config.urlSuccessBlacklist;
                String[] urlErrorBlacklist = config.urlErrorBlacklist;
                String[] eventCodeBlacklist = config.eventCodeBlacklist;
                Map<String, Integer> eventCodeSampleRate = config.eventCodeSampleRate;
                Map<String, Integer> urlSampleRate = config.urlSampleRate;
                String[] tagBlacklist = config.bizLogTagBlacklist;

                int level = config.bizLogLevel;
                boolean enable = config.enable;
                long netAvailableWindow = config.netAvailableWindow;

                // the config content carries the CloudLog secret id and key, so it is not logged
                BizReportLog.log.d("BizReportInitHelper", "initConfig config loaded");
                // Blacklist and sample-rate patterns are converted to regex form before
                // NetReqReporter.init runs.
                NetReqReporter.getInstance().setUrlErrorBlacklist(toRegexArray(urlErrorBlacklist));
                NetReqReporter.getInstance().setUrlSuccessBlacklist(toRegexArray(urlSuccessBlacklist));
                NetReqReporter.getInstance().setUrlSampleRate(toRegexMap(urlSampleRate));
                NetReqReporter.getInstance().setNetAvailableWindow(netAvailableWindow);
                NetReqReporter.getInstance().init();

                BizEventReporter.getInstance().enabled = enable;
                BizEventReporter.getInstance().eventCodeBlacklist = eventCodeBlacklist;
                BizEventReporter.getInstance().eventCodeSampleRate = eventCodeSampleRate;
                BizLogConfig.getInstance().level = level;
                BizLogConfig.getInstance().tagBlacklist = tagBlacklist;

                // Routes CloudLog's own logging into BizReportLog; it is set before CloudLog is
                // built and started.
                CloudLogReporter.getInstance().setLogger(new LogAdapter());
                // A CloudLog failure is caught here so the network and event settings above stay
                // applied; bizLogEnable is copied only when CloudLog init succeeds.
                try {
                    CloudLogConfig cloudLogConfig = CloudLogConfig.builder()
                            .setSecretId(config.bizLogSecretId)
                            .setSecretKey(config.bizLogSecretKey)
                            .setTopicId(config.bizLogTopicId)
                            .printSdkLog(true)
                            .printSdkDetailLog(false)
                            .setMaxDBCount(config.bizLogMaxDbCount)
                            .setMaxUploadNum(config.bizLogMaxUploadSize)
                            .setPollingTime(config.bizLogPollingTime)
                            .build();
                    CloudLogReporter.getInstance().init(ContextHolder.getContext(), cloudLogConfig);
                    BizLogConfig.getInstance().enabled = config.bizLogEnable;
                } catch (Throwable e) {
                    BizReportLog.log.e("BizReportInitHelper", "init CloudLog failed = " + e.getMessage(), e, "BIZREPORT_INIT", true);
                }
            }
        } catch (Throwable e) {
            BizReportLog.log.e("BizReportInitHelper", e.getMessage());
        }
        // Reached whether or not the config loaded; from here on init is a no-op, and the event
        // reporter is told setup is done.
        initialized = true;
        BizEventReporter.getInstance().notifyInited();
    }

    /**
     * Posts at most one pending retry and stops after 30, so the wait lasts at most about five
     * minutes (30 × 10 s); a call while a retry is queued does not raise the count.
     */
    public final void scheduleRetry() {
        if (retryCount < 30 && !retryHandler.hasMessages(1001)) {
            BizReportLog.log.d("BizReportInitHelper", "account is null or wecarid is empty, try later, current retry count = " + retryCount);
            retryCount++;
            retryHandler.sendEmptyMessageDelayed(1001, 10000L);
        }
    }

    public final String[] toRegexArray(String[] arrays) {
        if (arrays == null || arrays.length == 0) return new String[0];
        String[] regexArray = new String[arrays.length];
        for (int i = 0; i < arrays.length; i++) {
            String e = arrays[i];
            String regex = e.replace("/", "\\/").replace("*", ".*");
            regexArray[i] = regex;
        }
        return regexArray;
    }

    /**
     * Applies the toRegexArray key conversion and keeps each sample rate; null or empty input
     * gives a new empty map.
     */
    public final Map<String, Integer> toRegexMap(Map<String, Integer> sampleMap) {
        Map<String, Integer> result = new HashMap<>();
        if (sampleMap == null || sampleMap.size() == 0) return result;
        for (Map.Entry<String, Integer> entry : sampleMap.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            String regexKey = key.replace("/", "\\/").replace("*", ".*");
            result.put(regexKey, value);
        }
        return result;
    }

    /**
     * Static setter that returns the value it stored; onChannelGet uses it to open the gate for
     * init.
     */
    public static boolean setChannelReady(BizReportInitHelper helper, boolean channelReady) {
        helper.channelReady = channelReady;
        return channelReady;
    }
}
