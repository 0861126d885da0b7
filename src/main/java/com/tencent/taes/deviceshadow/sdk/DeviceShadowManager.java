/*
 * Takes named events with string parameters and forwards them to a DeviceShadowMessageSender,
 * buffering them until init has run and the sender is ready. init fills the
 * DeviceShadowMessageBuilder with ids and app info, then starts ConfigManager2 with the listener
 * field. When a config arrives, onConfigLoaded hands the builder and config to the sender, passes
 * on the push helper and replays the buffer in arrival order. Later configs only update the
 * sender. The buffer is touched only inside synchronized methods, while inited and the builder
 * fields are plain public fields.
 */
package com.tencent.taes.deviceshadow.sdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.taes.deviceshadow.DeviceShadowLog;
import com.tencent.taes.deviceshadow.config.AppContextHolder;
import com.tencent.taes.deviceshadow.config.ConfigManager2;
import com.tencent.taes.deviceshadow.config.DeviceShadowMessageBuilder;
import com.tencent.taes.deviceshadow.config.DeviceShadowMessageSender;
import com.tencent.taes.deviceshadow.sdk.inter.IDeviceLocationHelper;
import com.tencent.taes.deviceshadow.sdk.inter.IDeviceShadowService;
import com.tencent.taes.deviceshadow.sdk.inter.IPushHelper;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow;
import com.tencent.taes.util.PackageUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

@Keep
public class DeviceShadowManager implements IDeviceShadowService {

    public DeviceShadowMessageSender reporter = new DeviceShadowMessageSender();
    public DeviceShadowMessageBuilder messageBuilder = new DeviceShadowMessageBuilder();

    public static final String TAG = "DeviceShadowManager";

    /**
     * Set by the first init call, so later calls return at once.
     */
    public boolean inited = false;

    public ConfigManager2 configManager;
    public IPushHelper pushHelper = null;

    /**
     * Upper bound on buffered events. At the bound, the oldest event is dropped to make room for
     * the new one.
     */
    public static final int BUFFER_SIZE = 500;
    /**
     * A copy of one event kept until the sender is ready. params is its own HashMap, so later
     * changes to the caller's map do not reach the buffered event.
     */
    public static class PendingReport {
        public PendingReport() {
            this.eventName = "";
            this.params = new HashMap<>();
            DeviceShadow.DomainType type = DeviceShadow.DomainType.CUSTOM;
        }

        public String eventName;
        public Map<String, String> params;
    }

    /**
     * Oldest event sits at the head.
     */
    public ArrayDeque<PendingReport> mMessageBuffer = new ArrayDeque<>();

    public DeviceShadowManager() {
        configManager = new ConfigManager2();
    }


    @Override
    public void init(String wecarId, String deviceId, String channel, IPushHelper ipushHelper) {
        if (inited) {
            return;
        }
        DeviceShadowLog.log.d(TAG, "init wecarId = " + wecarId + " deviceId = " + deviceId + " channel = " + channel, "DEBICESHADOW_INIT", true);
        messageBuilder.initAppInfo();
        // Null ids become "" on the builder. The raw channel, null or not, is what goes to the
        // config manager below.
        messageBuilder.channel = channel == null ? "" : channel;
        messageBuilder.deviceId = deviceId == null ? "" : deviceId;
        messageBuilder.wecarId = wecarId == null ? "" : wecarId;

        // Stored now, but handed to the sender only in onConfigLoaded, after reporter.init.
        pushHelper = ipushHelper;
        Context context = AppContextHolder.getContext();

        // Set before the config manager starts, so a second init returns early instead of starting
        // it again.
        inited = true;


        // Passes the app's package name and version name. The listener's callbacks carry out the
        // rest of the setup.
        configManager.start(channel, context.getPackageName(), PackageUtils.getAppVersionName(context), listener);

        DeviceShadowLog.log.d(TAG, "DeviceShadowManager INIT FINISH", "DEBICESHADOW_INIT", true);
    }

    @Override
    public void report(String eventName, Map<String, String> params) {
        // Events are buffered while init has not run or the sender is not initialized. params must
        // be non-null here because putAll copies from it. Once ready, an event is sent only if
        // reporterEnabled is true; otherwise it is dropped without buffering.
        if (!inited || !reporter.initialized) {
            PendingReport pendingReport = new PendingReport();
            pendingReport.params.putAll(params);
            pendingReport.eventName = eventName;
            pushBack(pendingReport);
        } else if (reporter.reporterEnabled) {
            reporter.reportDomain(eventName, params);
        }
    }

    /**
     * Can change the builder's device id after init. Null is stored as "", just as in init.
     */
    public void setDeviceId(String id) {
        messageBuilder.deviceId = id == null ? "" : id;
    }

    @Override
    public void setLocationHelper(IDeviceLocationHelper helper) {
        DeviceShadowLog.log.d(TAG, "setLocationHelper = " + helper);
        messageBuilder.locationHelper = helper;
    }

    @Override
    public void setUserId(String id) {
        DeviceShadowLog.log.d(TAG, "setUserId = " + id);
        messageBuilder.userId = id == null ? "" : id;
    }

    @Override
    public void setWecarId(String id) {
        DeviceShadowLog.log.d(TAG, "setWecarId = " + id);
        messageBuilder.wecarId = id == null ? "" : id;
    }

    public ConfigManager2.ConfigCallback listener = new ConfigManager2.ConfigCallback() {
        @Override
        public void onConfigLoaded(DeviceShadowConfigBean bean) {
            DeviceShadowLog.log.d(TAG, "onConfigLoaded", "DEBICESHADOW_INIT", true);
            // The sender gets the builder and config first, then the push helper, and only then is
            // the buffer replayed through it.
            reporter.init(messageBuilder, bean);
            reporter.setPushHelper(pushHelper);
            syncBufferMessage();
        }

        @Override
        public void onConfigRefresh(DeviceShadowConfigBean bean) {
            DeviceShadowLog.log.d(TAG, "onConfigRefresh");
            // A refreshed config replaces the sender's settings without replaying anything.
            reporter.updateConfig(bean);
        }
    };

    /**
     * Keeps at most BUFFER_SIZE events. With 500 queued, a new event first removes the oldest, so
     * the size stays 500 and the newest 500 remain.
     */
    private synchronized void pushBack(PendingReport pendingReport) {
        if (mMessageBuffer.size() == BUFFER_SIZE) {
            mMessageBuffer.removeFirst();
        }
        mMessageBuffer.offerLast(pendingReport);
    }

    /**
     * Sends each buffered event in arrival order with reportDomain, without checking
     * reporterEnabled, then empties the deque. Holding the lock makes a concurrent pushBack wait
     * until the flush ends.
     */
    private synchronized void syncBufferMessage() {
        if (mMessageBuffer.size() > 0) {
            DeviceShadowLog.log.d(TAG, "syncBufferMessage, buffersize = " + mMessageBuffer.size());
            for (PendingReport pendingReport : mMessageBuffer) {
                reporter.reportDomain(pendingReport.eventName, pendingReport.params);
            }
            mMessageBuffer.clear();
        }
    }

}
