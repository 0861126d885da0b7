/*
 * Batches domain state reports by priority level and sends them, with periodic heartbeats, through
 * an IPushHelper as Base64-encoded protobuf strings. reportDomain looks up the domain's configured
 * level, keeps the latest attribute per domain in one of three static maps, and arms a one-shot
 * flush on a dedicated HandlerThread after that level's time window; the handler then turns the
 * map into one state message. While disconnected, state messages go into a bounded offline deque
 * that is drained when the connection listener reports a reconnect. LOCK guards the maps, deque
 * and config across caller threads and the sender thread. init must run before reporting, since
 * updateConfig writes to the trace store that init opens.
 */
package com.tencent.taes.deviceshadow.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.deviceshadow.DeviceShadowLog;
import com.tencent.taes.deviceshadow.sdk.DeviceShadowConfigBean;
import com.tencent.taes.deviceshadow.sdk.inter.IPushConnectionListener;
import com.tencent.taes.deviceshadow.sdk.inter.IPushHelper;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow.DeviceAttribute;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceShadowMessageSender {

    //the class use message delay msgs
    //When FLUSH_LOW_STATED come,we need flush attributes in lowStateAttributes
    private static final int FLUSH_LOW_STATED = 10002;
    /**
     * Each level has its own message code so hasMessages can tell whether a flush for that level
     * is already pending.
     */
    private static final int FLUSH_NORMAL_STATED = 10003;
    private static final int FLUSH_HIGH_STATED = 10004;
    private static final int HEARTBEAT = 10001;

    /**
     * Static, like the attribute maps and the offline deque, so all instances share one lock over
     * that shared state.
     */
    public static final Object LOCK = new Object();


    /**
     * Keyed by domain name, so a second report of the same domain within a window replaces the
     * first; only the latest value per domain is flushed.
     */
    public static Map<String, DeviceAttribute> lowStateAttributes = new HashMap<>();
    public static Map<String, DeviceAttribute> normalStateAttributes = new HashMap<>();
    public static Map<String, DeviceAttribute> highStateAttributes = new HashMap<>();
    public DeviceShadowMessageBuilder messageBuilder;
    public IPushHelper pushHelper = null;

    /**
     * Holds unbuilt state messages; init replaces it with an empty deque, discarding anything
     * queued earlier.
     */
    public static ArrayDeque<DeviceShadow.DeviceShadowMessage.Builder> offlineBuffer = new ArrayDeque<>();
    /**
     * putIntoOfflineBuffer trims while size exceeds this value and then adds, so the deque can
     * reach 201 entries: at 201 it drops one to 200, then appends to reach 201.
     */
    public int offlineBufferCapacity = 200;

    public HandlerThread senderThread = new HandlerThread("DeviceShadowMessageSenderThread");

    /**
     * Volatile because it is written by the connection callback and read from the handler thread
     * and caller threads.
     */
    public volatile boolean connected = false;

    public Handler handler = null;

    public DeviceShadowConfigBean config = null;
    public Map<String, DeviceShadowConfigBean.DomainConfigBean> domainConfigs = new HashMap<>();
    public MMKV traceReportStore;
    public boolean initialized = false;
    public boolean reporterEnabled = false;

    /**
     * Acts only on a change of state. On a switch to connected after init, it sends a heartbeat
     * first and then drains the offline deque; a disconnect just clears the flag, and later
     * heartbeats are skipped by sendHeartbeatIfConnected.
     */
    public IPushConnectionListener connectionListener = new IPushConnectionListener() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            if (reporterEnabled) {
                DeviceShadowLog.d("DeviceShadowMessageSender", "onConnectionChanged, isConnected = " + isConnected, "DEBICESHADOW_CONNECT", true);
            }
            if (connected != isConnected) {
                connected = isConnected;
                if (connected) {
                    if (initialized) {
                        sendHeartbeatIfConnected();
                        onReconnected();
                    }
                }
            }
        }
    };

    /**
     * The thread is started before the Handler is created because HandlerThread.getLooper waits
     * for a started thread's looper.
     */
    public DeviceShadowMessageSender() {
        senderThread.start();
        handler = new Handler(senderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Running every message under LOCK keeps a flush from interleaving with
                // reportDomain adding entries to the same map.
                synchronized (LOCK) {
                    switch (msg.what) {
                        case FLUSH_LOW_STATED:
                            flushStates(lowStateAttributes);
                            break;
                        case FLUSH_NORMAL_STATED:
                            flushStates(normalStateAttributes);
                            break;
                        case FLUSH_HIGH_STATED:
                            flushStates(highStateAttributes);
                            break;
                        case HEARTBEAT:
                            sendHeartbeatIfConnected();
                            break;
                    }
                }
            }
        };
    }

    /**
     * messageBuilder and traceReportStore are set before updateConfig because it applies reportGps
     * to the builder and writes report_extra to the store. A connection that arrived before init
     * is only recorded by the listener, so it is handled here once initialized is true.
     */
    public void init(DeviceShadowMessageBuilder messageBuilder, DeviceShadowConfigBean config) {
        DeviceShadowLog.d("DeviceShadowMessageSender", "init start");
        this.messageBuilder = messageBuilder;
        this.traceReportStore = MMKV.mmkvWithID("TraceReport", MMKV.MULTI_PROCESS_MODE);
        updateConfig(config);
        offlineBuffer = new ArrayDeque<>();
        initialized = true;
        if (connected) {
            sendHeartbeatIfConnected();
            onReconnected();
        }
        DeviceShadowLog.d("DeviceShadowMessageSender", "init finish");
    }

    /**
     * Called under LOCK from flushStates; the oldest entries are dropped first when the deque is
     * over capacity.
     */
    public final void putIntoOfflineBuffer(DeviceShadow.DeviceShadowMessage.Builder message) {
        while (offlineBuffer.size() > offlineBufferCapacity) {
            offlineBuffer.removeFirst();
        }
        DeviceShadowLog.d("DeviceShadowMessageSender", "putIntoOfflineBuffer = " + message.getMsgId());
        offlineBuffer.offerLast(message);
    }

    /**
     * Drains in FIFO order through sendMessage, so each buffered message gets a fresh trace id at
     * send time; if reporting is disabled the deque is still emptied but nothing is pushed.
     */
    public final void onReconnected() {
        DeviceShadowLog.d("DeviceShadowMessageSender", "onReconnected");
        synchronized (LOCK) {
            while (!offlineBuffer.isEmpty()) {
                sendMessage(offlineBuffer.pollFirst());
            }
        }
    }

    /**
     * Only report types 0 and 1 push the message; any other type pushes nothing but still
     * reschedules the heartbeat. The domain string such as "a;b;" is built only for the log line.
     */
    public final void sendMessage(DeviceShadow.DeviceShadowMessage.Builder message) {
        if (reporterEnabled) {
            if (config.getBaseConfig().getReportType() == 0 || config.getBaseConfig().getReportType() == 1) {
                message.setTraceId("" + messageBuilder.traceIdCounter.getAndIncrement());
                DeviceShadow.DeviceShadowMessage real = message.build();
                String realMes = Base64.encodeToString(real.toByteArray(), Base64.NO_WRAP);
                StringBuilder builder = new StringBuilder();
                for (DeviceShadow.DeviceAttribute attr : real.getAttributesList()) {
                    builder.append(attr.getDomain()).append(";");
                }
                String domains = builder.toString();
                if (real.getMetadata().getDataType() == DeviceShadow.DataType.HEARTBEAT) {
                    domains = "heartbeat";
                }
                DeviceShadowLog.d("DeviceShadowMessageSender", "real sendMessage msgLabel = "
                        + real.getMsgId() + " domains = " + domains
                        + " traceid = " + real.getTraceId());
                pushHelper.addMessage(realMes, message.getMsgId());
            }
            // Every send, heartbeats included, pushes the next heartbeat out by the heartbeat
            // window, so heartbeats repeat only while nothing else is being sent.
            scheduleHeartbeat();
        }
    }

    /**
     * A heartbeat is sent here only on a switch from disabled to enabled while already connected
     * and initialized.
     */
    public void updateConfig(DeviceShadowConfigBean config) {
        synchronized (LOCK) {
            this.config = config;
            boolean temp = reporterEnabled;
            reporterEnabled = !config.getBaseConfig().isDisableReporter();
            DeviceShadowLog.d("DeviceShadowMessageSender", "deviceshadow is enable = " + reporterEnabled);
            if (!temp && reporterEnabled && connected && initialized) {
                DeviceShadowLog.d("DeviceShadowMessageSender", "enable and start send heartbeat");
                sendHeartbeatIfConnected();
            }
            if (this.messageBuilder != null) {
                this.messageBuilder.reportGps = this.config.getBaseConfig().isReportGPS();
            }
            // The domain map is rebuilt from scratch: domains missing from the new config are
            // discarded by later reports, and a duplicated domain name keeps its last entry.
            this.domainConfigs.clear();
            if (this.config != null && this.config.getDomainConfig() != null) {
                for (DeviceShadowConfigBean.DomainConfigBean domainConfigBean : this.config.getDomainConfig()) {
                    this.domainConfigs.put(domainConfigBean.getDomain(), domainConfigBean);
                }
            }
            // report_extra is true for every report type except 1; the store was opened in
            // multi-process mode.
            boolean reportTrace = config.getBaseConfig().getReportType() != 1;
            traceReportStore.putBoolean("report_extra", reportTrace);
        }
    }

    /**
     * Empty domain names and null values are logged and dropped, as are domains absent from the
     * current config.
     */
    public void reportDomain(String domainName, Map<String, String> value) {
        synchronized (LOCK) {
            DeviceShadowLog.d("DeviceShadowMessageSender", "report domain = " + domainName + " value = " + value);
            if (TextUtils.isEmpty(domainName)) {
                DeviceShadowLog.e("DeviceShadowMessageSender", "attributeDomain is empty");
                return;
            }
            if (value == null) {
                DeviceShadowLog.e("DeviceShadowMessageSender", "attributeDomain = " + domainName + " value is null");
                return;
            }
            DeviceShadowConfigBean.DomainConfigBean config = getDomainConfig(domainName);
            if (config != null) {

                Map<String, DeviceAttribute> attributes = DeviceShadowMessageSender.lowStateAttributes;
                // Defaults to the low level, so an unknown level is batched with the low level.
                int delay = this.config.getBaseConfig().getLowStateTimeWindow();
                // Example: a level 1 domain with a normal window of 5000 goes into the normal map
                // and is flushed 5000 ms after the first pending report.
                int flushType = FLUSH_LOW_STATED;
                switch (config.getLevel()) {
                    case 0:
                        attributes = DeviceShadowMessageSender.lowStateAttributes;
                        delay = this.config.getBaseConfig().getLowStateTimeWindow();
                        flushType = FLUSH_LOW_STATED;
                        break;
                    case 1:
                        attributes = DeviceShadowMessageSender.normalStateAttributes;
                        delay = this.config.getBaseConfig().getNormalStateTimeWindow();
                        flushType = FLUSH_NORMAL_STATED;
                        break;
                    case 2:
                        attributes = DeviceShadowMessageSender.highStateAttributes;
                        delay = this.config.getBaseConfig().getHighStateTimeWindow();
                        flushType = FLUSH_HIGH_STATED;
                        break;
                    default:
                        break;
                }
                attributes.put(domainName, messageBuilder.newDeviceAttribute(domainName, value, config.getDomainType()));
                // A flush is armed only when none is pending, so the window starts at the first
                // report and is not extended: with a 3000 ms window, reports at 0 and 2000 ms are
                // sent together at 3000 ms.
                sendDelayedMessage(flushType, delay);
            } else {
                DeviceShadowLog.d("DeviceShadowMessageSender", "attributeDomain = " + domainName + " is not in list, discard");
            }
        }
    }

    /**
     * Registering the listener here is what feeds connection changes into this sender.
     */
    public void setPushHelper(IPushHelper pushHelper) {
        DeviceShadowLog.d("DeviceShadowMessageSender", "setPushHelper = " + pushHelper);
        this.pushHelper = pushHelper;
        this.pushHelper.setIPushConnectionListener(connectionListener);
    }

    public final DeviceShadowConfigBean.DomainConfigBean getDomainConfig(String domainName) {
        synchronized (LOCK) {
            if (domainConfigs.containsKey(domainName)) {
                return domainConfigs.get(domainName);
            }
        }
        return null;
    }

    public final void sendDelayedMessage(int what, int delayMillis) {
        synchronized (LOCK) {
            if (!handler.hasMessages(what)) {
                handler.sendEmptyMessageDelayed(what, delayMillis);
            }
        }
    }

    /**
     * Sends one state message with every pending attribute when connected, otherwise buffers it,
     * and clears the map in both cases so the next window starts empty.
     */
    public final void flushStates(Map<String, DeviceAttribute> attributeList) {
        synchronized (LOCK) {
            List<DeviceAttribute> mAttributeList = new ArrayList<>();
            for (Map.Entry<String, DeviceAttribute> entry : attributeList.entrySet()) {
                mAttributeList.add(entry.getValue());
            }
            DeviceShadow.DeviceShadowMessage.Builder message = messageBuilder.newStateMessage(mAttributeList);
            if (connected) {
                sendMessage(message);
            } else {
                if (message.getMetadata().getDataType() == DeviceShadow.DataType.STATE) {
                    putIntoOfflineBuffer(message);
                }
            }
            attributeList.clear();
        }
    }

    /**
     * Heartbeats are never buffered: when disconnected nothing is built or queued.
     */
    public final void sendHeartbeatIfConnected() {
        if (connected) {
            synchronized (LOCK) {
                sendMessage(messageBuilder.newHeartbeatMessage());
            }
        }
    }

    /**
     * Removing the pending heartbeat before posting a new one keeps at most one heartbeat
     * scheduled at a time.
     */
    public final void scheduleHeartbeat() {
        synchronized (LOCK) {
            if (handler.hasMessages(HEARTBEAT)) {
                handler.removeMessages(HEARTBEAT);
            }
            handler.sendEmptyMessageDelayed(HEARTBEAT, config.getBaseConfig().getHeartBeatTimeWindow());
        }
    }
}
