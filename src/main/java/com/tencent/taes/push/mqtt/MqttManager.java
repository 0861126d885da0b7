/*
 * Keeps one MQTT push connection for the process and routes traffic between it and the registered
 * local clients. Setup runs as a chain of Handler messages on one background thread: start queues
 * the account step, the account callback queues the server URL fetch, a ready URL list queues
 * client creation, and client creation queues the connect. Paho callbacks and the public register,
 * listener and send methods all post their work onto that same thread, so the client, options and
 * registries are changed from it alone, while listener notifications and domain uploads run on the
 * shared thread pool. Connection loss, account changes and failed closes feed back into the same
 * message chain to refetch URLs or rebuild the client.
 */
package com.tencent.taes.push.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.cloudhelper.AccountHelper;
import com.tencent.taes.push.cloudhelper.CloudConfig;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.push.server.AppInfo;
import com.tencent.taes.push.server.Client;
import com.tencent.taes.push.server.ClientRegistry;
import com.tencent.taes.push.server.PushDispatcher;
import com.tencent.taes.push.server.SubscriptionManager2;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.push.IPushConnectionStateListener;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taes.remote.impl.bizeventreport.NetReportClient;
import com.tencent.taes.remote.impl.bizeventreport.NetReportEventBuilder;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.NetworkDetectUtils;
import com.tencent.taes.util.SSLUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.taiutils.JsonUtils;
import com.tencent.wecarbase.cloud.IPushMessageListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 云端串联管理类
 */
public class MqttManager implements AccountHelper.AccountCallback, MqttCallbackExtended, Handler.Callback {
    private static final String TAG = "MqttManager";

    static {
        // Routes the Paho library's internal logging to MqttLogger; LoggerFactory takes a class
        // name, and the static block sets it before any client of this class is built.
        LoggerFactory.setLogger(MqttLogger.class.getName());
    }

    private Context mContext;
    private Handler mTaskHandler;
    private HandlerThread mHandlerThread;
    /**
     * Built as WeCarId plus "_" plus package name in initMqttClient and passed to the codec and
     * receiver, so it stays null until the first client is created.
     */
    private String mClientId = null;
    private ServerUrlHelper mServerConfig;
    private AccountHelper mAccountManager;
    /**
     * CopyOnWriteArrayList lets the thread-pool dispatch iterate a snapshot while the task thread
     * adds or removes listeners.
     */
    private List<IPushConnectionStateListener> mConnectionStateList;
    /**
     * Last state reported to listeners; written only in setIsConnected from the connect callbacks,
     * so it can lag the client's own isConnected().
     */
    private boolean mIsConnected = false;
    /**
     * Guards start so its setup runs only on the first call.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    //云端串联
    MqttAndroidClient mMqttAndroidClient = null;
    /**
     * One options object serves every connect; keep-alive, server URI list and password are
     * updated in place on the task thread between attempts.
     */
    MqttConnectOptions mMqttConnectOptions = null;

    /**
     * Counts losses since the last URL refetch; onConnectionLost resets it after the 21st loss.
     */
    private int mConnectLostCount = 0; // mqtt 断开连接计数
    /**
     * Subscription changes arrive with the cancelled and unread domain sets; only unread domains
     * missing from the cancelled set are uploaded.
     */
    private SubscriptionManager2.SubscriptionListener mListener = (cancelDomains, unReadDomains) -> {
        registerTopicsIfChanged(cancelDomains, unReadDomains);
    };

    /**
     * Message types for the task Handler; the what value of each is ordinal + 1, so INIT_ACCOUNT
     * is 1 and WECARID_CHANGED is 8, and reordering the constants changes those values.
     */
    enum HandlerMsg {
        INIT_ACCOUNT,
        INIT_SERVER_URL,
        INIT_MQTT_CLIENT,
        CONNECT_MQTT,
        CHECK_CONNECT,
        FORCE_CLOSE_AND_RECONNECT,
        DISCONNECT_AND_RECONNECT,
        WECARID_CHANGED;

        private static final Map<Integer, HandlerMsg> type2enumMap = new HashMap<>();

        static {
            for (HandlerMsg type : HandlerMsg.values()) {
                type2enumMap.put(type.getValue(), type);
            }
        }

        /**
         * Reverse lookup filled once from values(); returns null for any what outside 1 to 8.
         */
        public static HandlerMsg getByType(int type) {
            return type2enumMap.get(type);
        }

        public int getValue() {
            return this.ordinal() + 1;
        }
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, which is also when
     * the task thread starts.
     */
    private static class InstanceHolder {
        private static MqttManager instance = new MqttManager();
    }

    public static MqttManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Collaborators are built in dependency order: PushDispatcher needs the client registry, and
     * the message receiver needs the dispatcher, lifecycle tracker and repository. The
     * HandlerThread is started before its Looper is read, because getLooper gives no Looper for a
     * thread that has not been started.
     */
    private MqttManager() {
        mContext = ContextHolder.getContext().getApplicationContext();
        mClientRegistry = new ClientRegistry();
        mConnectionStateList = new CopyOnWriteArrayList<IPushConnectionStateListener>();
        boolean isTestEnv = isDefaultRequestEnv();
        mServerConfig = new ServerUrlHelper(isTestEnv, false);
        mAccountManager = new AccountHelper();
        stateTracker = new MessageLifeCycleImpl();
        localStore = new MessageRepository(mContext);
        pushDispatcher = new PushDispatcher(mClientRegistry, mContext);
        connectionController = new MqttMessageReceiver(mContext, pushDispatcher, stateTracker, localStore);
        messageCodec = new MqttMessageCreator();

        mHandlerThread = new HandlerThread("MqttManagerTaskHandler");
        mHandlerThread.start();
        mTaskHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    /**
     * 初始化
     */
    public void start() {
        PushLogger.error(TAG, "#init()");
        // compareAndSet flips the flag atomically, so concurrent callers cannot both get past this
        // check.
        if (!mInit.compareAndSet(false, true)) {
            PushLogger.error(TAG, "#init() already called, return.");
            return;
        }
        // Only kicks off the chain; the account, URL, client and connect steps follow from
        // callbacks on the task thread.
        removeAndSendHandlerMsgs(HandlerMsg.INIT_ACCOUNT);

        // Runs on the caller's thread, while INIT_ACCOUNT may already be running on the task
        // thread.
        localStore.initGreenDao();

        //保持ping请求频率和后台一致
        CloudConfig.getInstance().addListener(() -> {
            scheduleKeepAliveUpdate();
        });

        SubscriptionManager2.getInstance().registerSubscriptionListener(mListener);
    }

    /**
     * 初始化账号管理
     */
    private void initAccount() {
        PushLogger.debug(TAG, "#initAccount thread=" + Thread.currentThread().getName());
        // Passes this as the callback; the helper answers through onAccountReady and
        // onAccountChanged, which queue the next step.
        mAccountManager.init(this);
    }

    /**
     * 获取服务器地址列表
     */
    private void initServerUrl(boolean clientIdChanged) {
        PushLogger.debug(TAG, "#initServerUrl clientIdChanged=" + clientIdChanged);
        if (!NetworkDetectUtils.getInstance().isNetworkAvailable()) {
            // With no network, the URL fetch is retried every 10 s. A retry scheduled this way
            // keeps the clientIdChanged value of the earlier call.
            removeAndSendHandlerMsgDelayed(clientIdChanged ? HandlerMsg.WECARID_CHANGED : HandlerMsg.INIT_SERVER_URL, 10 * 1000);
            PushLogger.debug(TAG, "#initServerUrl network not available, try later.");
            return;
        }
        // Needs the WeCarId and channel from the account helper, so it only runs usefully after
        // onAccountReady(true); the result is reposted to the task thread in
        // onServerUrlInitialized before the client is touched.
        mServerConfig.fetchServerUrls(
                mContext,
                mAccountManager.getWeCarId(),
                mAccountManager.getChannel(),
                (isDefault) -> onServerUrlInitialized(clientIdChanged, isDefault));
    }

    /**
     * isDefault is only logged; the step that follows depends solely on clientIdChanged.
     */
    private void onServerUrlInitialized(boolean clientIdChanged, boolean isDefault) {
        PushLogger.debug(TAG, "#onServerUrlInitialized isDefault=" + isDefault);
        runInTaskThread(() -> {
            onServerUrlReady(clientIdChanged);
        });
    }

    /**
     * 初始化mqtt client对象
     */
    private void initMqttClient() {
        // 创建 MqttClient
        String packageName = mContext.getPackageName();
        // In SDK mode the client ID embeds the virtual package name, e.g. virtual "a.b" and
        // package "c.d" give "a.b.sdk.c.d".
        if (WeCarAppInfoUtils.getIsSdk()) {
            String sdkPackageName = WeCarAppInfoUtils.getVirtualPackageName();
            packageName = sdkPackageName + ".sdk." + mContext.getPackageName();
        }
        // A changed WeCarId reaches the client ID only when this method runs again, which the
        // WECARID_CHANGED path does through disconnect, close and INIT_MQTT_CLIENT.
        mClientId = mAccountManager.getWeCarId() + "_" + packageName;
        PushLogger.info(TAG, "set mClientId: " + mClientId);
        // MemoryPersistence keeps in-flight QoS state in memory only, so it does not survive
        // closing the client.
        mMqttAndroidClient = new MqttAndroidClient(mContext,
                mServerConfig.getPrimaryServerUrl(),
                mClientId,
                new MemoryPersistence());
        mMqttAndroidClient.setTraceEnabled(false);

        // Connection events and arriving messages come back through this class's
        // MqttCallbackExtended methods.
        mMqttAndroidClient.setCallback(this);
        mMqttConnectOptions = new MqttConnectOptions();
        // With automatic reconnect Paho retries by itself after a loss and then calls
        // connectComplete with reconnect true; clean session false asks the broker to keep the
        // session across reconnects.
        mMqttConnectOptions.setAutomaticReconnect(true);
        mMqttConnectOptions.setCleanSession(false);
        int heartFrequency = CloudConfig.getInstance().getHeartFrequency();
        // Heart frequency is in milliseconds and keep-alive in seconds; integer division gives 60
        // for 60000 and 0 for anything under 1000, and MQTT treats 0 as no keep-alive.
        mMqttConnectOptions.setKeepAliveInterval(heartFrequency / 1000);
        mMqttConnectOptions.setUserName("proto=1");
        // Besides the primary URL given to the client, the full URL list is stored so Paho can try
        // each URI in turn.
        mMqttConnectOptions.setServerURIs(mServerConfig.getServerUrls());

        mMqttConnectOptions.setMqttVersion(4);
        // Connection timeout is in seconds.
        mMqttConnectOptions.setConnectionTimeout(10);

        // In the test setup the socket factory trusts the bundled ca-cert.crt asset; if opening it
        // fails, the error is logged and no custom factory is set.
        if (mServerConfig.isTest()) {
            try {
                mMqttConnectOptions.setSocketFactory(SSLUtils.getSSLSocketFactory(mContext.getAssets().open("ca-cert.crt")));
            } catch (IOException e) {
                PushLogger.errorWithThrowable(TAG, "setSocketFactory", e);
            }
        } else {
            mMqttConnectOptions.setSocketFactory(null);
        }
        PushLogger.info(TAG, "#initMqttClient clientId=" + mClientId);
        // Connecting is queued instead of called, so it runs as its own message after the client
        // is built.
        removeAndSendHandlerMsgs(HandlerMsg.CONNECT_MQTT);
    }

    /**
     * Returns early when connected, retries in 10 s with no network and in 60 s when no password
     * can be built; each retry replaces any pending CONNECT_MQTT.
     */
    private void connect() {
        if (isClientConnected()) {
            PushLogger.error(TAG, "#connect already connected, return.");
            return;
        }
        if (!NetworkDetectUtils.getInstance().isNetworkAvailable()) {
            removeAndSendHandlerMsgDelayed(HandlerMsg.CONNECT_MQTT, 10 * 1000);
            return;
        }
        // A fresh password is built from the account helper for every attempt; null means it
        // cannot be built yet.
        char[] password = mAccountManager.buildAuthQuery();
        if (null == password) {
            PushLogger.error(TAG, "#connect AuthPasswordInvalid");
            PushLogger.errorTagged(TAG, "AuthPasswordInvalid", "PUSH_CONNECT", true);
            removeAndSendHandlerMsgDelayed(HandlerMsg.CONNECT_MQTT, 60 * 1000);
            return;
        }
        PushLogger.error(TAG, "#connect, start connect. Options = " + mMqttConnectOptions);
        PushLogger.debugTagged(TAG, "CONNECT_MQTT", "PUSH_CONNECT", true);
        // Report timing is captured before the asynchronous connect; the callbacks fill in URL,
        // code and message, and cost is always sent as 0.
        NetReportEventBuilder builder = new NetReportEventBuilder();
        builder.setReqTimestamp(System.currentTimeMillis());
        builder.setType("mqtt");

        mMqttConnectOptions.setPassword(password);

        mMqttAndroidClient.connect(mMqttConnectOptions, null, new IMqttActionListener() {
            // Each successful connect uploads the full subscribed domain set, not only recent
            // changes.
            private void syncDomains() {
                Set<String> domains = SubscriptionManager2.getInstance().getSubscribedDomains();
                connectionController.deliverAllDomains(domains);
            }

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                PushLogger.debug(TAG, "#connect onSuccess");
                // 连接成功，需要上传所有订阅的domain
                ThreadPool.runHighPriorityTask(() -> {
                    syncDomains();
                });

                // Success is reported with code 200 and the URI the client ended up on.
                builder.setRequestUrl(asyncActionToken.getClient().getServerURI());
                builder.setRspTimestamp(System.currentTimeMillis());
                builder.setCost(0L);
                builder.setMsg("ok");
                builder.setCode(200L);
                NetReportClient.getInstance().report(builder, true);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                PushLogger.errorWithThrowable(TAG, "#connect onFailure, url=" + asyncActionToken.getClient().getServerURI() +
                        ", token=" + asyncActionToken + ", client=" + asyncActionToken.getClient(), exception);
                PushLogger.errorTagged(TAG, "#connect onFailure: ex=" + exception, "PUSH_CONNECT", true);
                // The retry is scheduled before any reporting, so every failure, reported or not,
                // leads to another attempt in 10 s.
                removeAndSendHandlerMsgDelayed(HandlerMsg.CONNECT_MQTT, 10 * 1000);
                String connectedFailMsg = null;
                // Only failures with reason code 32103 or a SocketTimeoutException cause are
                // reported, with code -1 and the exception class and message joined by ";"; other
                // failures are only logged.
                if (exception instanceof MqttException && ((MqttException) exception).getReasonCode() == 32103) {
                    connectedFailMsg = exception.getMessage();
                } else if (exception.getCause() != null && exception.getCause() instanceof SocketTimeoutException) {
                    connectedFailMsg = "SocketTimeoutException";
                }
                if (!TextUtils.isEmpty(connectedFailMsg)) {
                    builder.setRequestUrl(asyncActionToken.getClient().getServerURI());
                    builder.setRspTimestamp(System.currentTimeMillis());
                    builder.setCost(0L);
                    builder.setMsg(exception.getClass().getSimpleName() + ";" + connectedFailMsg);
                    builder.setCode(-1L);
                    NetReportClient.getInstance().report(builder, false);
                }
            }
        });
    }

    /**
     * Disconnects with a zero quiesce timeout when connected; success, failure and the
     * not-connected case all continue to FORCE_CLOSE_AND_RECONNECT.
     */
    private void disconnectAndReconnect() {
        PushLogger.info(TAG, "#disconnectAndReconnect");
        PushLogger.debugTagged(TAG, "DISCONNECT_AND_RECONNECT", "PUSH_CONNECT", true);
        if (isClientConnected()) {
            mMqttAndroidClient.disconnect(0L, mContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    PushLogger.info(TAG, "#disconnect MQTT onSuccess, url=" + asyncActionToken.getClient().getServerURI() +
                            ", token=" + asyncActionToken + ", client=" + asyncActionToken.getClient());
                    removeAndSendHandlerMsgs(HandlerMsg.FORCE_CLOSE_AND_RECONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    PushLogger.errorWithThrowable(TAG, "#disconnect onFailure, url=" + asyncActionToken.getClient().getServerURI() +
                            ", token=" + asyncActionToken + ", client=" + asyncActionToken.getClient(), exception);
                    removeAndSendHandlerMsgs(HandlerMsg.FORCE_CLOSE_AND_RECONNECT);
                }
            });
        } else {
            removeAndSendHandlerMsgs(HandlerMsg.FORCE_CLOSE_AND_RECONNECT);
        }
    }

    /**
     * A successful close rebuilds the client after 2 s via INIT_MQTT_CLIENT; a failed close goes
     * back through disconnect after 4 s, repeating until close succeeds.
     */
    private void forceCloseAndReconnect() {
        PushLogger.debugTagged(TAG, "FORCE_CLOSE_AND_RECONNECT", "PUSH_CONNECT", true);
        if (closeClient()) {
            removeAndSendHandlerMsgDelayed(HandlerMsg.INIT_MQTT_CLIENT, 2 * 1000);
        } else {
            removeAndSendHandlerMsgDelayed(HandlerMsg.DISCONNECT_AND_RECONNECT, 4 * 1000);
        }
    }

    /**
     * An exception from either close or releaseResources counts as a failed close; the field keeps
     * the old client either way until initMqttClient replaces it.
     */
    private boolean closeClient() {
        try {
            PushLogger.debug(TAG, " #close mMqttAndroidClient.close() ");
            mMqttAndroidClient.close();
            mMqttAndroidClient.releaseResources();
            return true;
        } catch (Exception e) {
            PushLogger.errorWithThrowable(TAG, "#close mMqttAndroidClient.close error ", e);
            return false;
        }
    }

    private boolean isDefaultRequestEnv() {
        return CommonAccountRequest.getRequestEnv() == 0;
    }

    //
    // 注册 TOPIC
    //
    private void registerTopicsIfChanged(Set<String> cancelDomains, Set<String> unReadDomains) {
        // New topics are registered whenever the unread set holds domains that are not in the
        // cancel set, whatever the sizes of the two sets.
        Set<String> topicsAdding = subtractSets(cancelDomains, unReadDomains);
        if (!topicsAdding.isEmpty()) {
            ThreadPool.runHighPriorityTask(() -> {
                registerNewTopics(topicsAdding);
            });
        }
    }

    /**
     * Unlike the upload after a connect, only the newly added domains are delivered.
     */
    private void registerNewTopics(Set<String> topicsAdding) {
        PushLogger.debug(TAG, "我要注册了 " + JsonUtils.toJson(topicsAdding));
        connectionController.deliverAllDomains(topicsAdding);
    }

    @Override
    public void onAccountReady(boolean ready) {
        PushLogger.debug(TAG, "#onAccountInitResult ready=" + ready);
        if (ready) {
            removeAndSendHandlerMsgs(HandlerMsg.INIT_SERVER_URL);
        } else {
            removeAndSendHandlerMsgDelayed(HandlerMsg.INIT_ACCOUNT, 2 * 1000);
        }
    }

    @Override
    public void onAccountChanged() {
        PushLogger.debug(TAG, "#onWecarIdChanged");
        removeAndSendHandlerMsgs(HandlerMsg.WECARID_CHANGED);
    }

    /**
     * Runs 5 minutes after a loss unless onConnectComplete cancelled it; if still disconnected
     * while the client sees a network, it refetches the server URLs.
     */
    private void checkConnect() {
        boolean isConnected = isClientConnected();
        boolean isNetworkOffline = !mMqttAndroidClient.isNetworkAvailable();
        if (!isConnected && !isNetworkOffline) {
            PushLogger.debugTagged(TAG, "断开大于5分钟，触发INIT_SERVER_URL", "PUSH_CONNECT", true);
            removeAndSendHandlerMsgs(HandlerMsg.INIT_SERVER_URL);
        } else {
            PushLogger.info(TAG, "#checkConnect return: isConnected=" + isConnected
                    + " isNetworkOffline=" + isNetworkOffline);
        }
    }

    /**
     * Asks the Paho client directly instead of reading mIsConnected; false before the first client
     * exists.
     */
    private boolean isClientConnected() {
        boolean isConnected = (mMqttAndroidClient != null) && mMqttAndroidClient.isConnected();
        return isConnected;
    }

    /**
     * Changes only the stored options object, not the live connection; the options are null before
     * initMqttClient, which reads the current frequency itself.
     */
    private void updateKeepAlive() {
        if (mMqttConnectOptions != null) {
            int heartFrequency = CloudConfig.getInstance().getHeartFrequency();
            mMqttConnectOptions.setKeepAliveInterval(heartFrequency / 1000);
        }
    }

    private void scheduleKeepAliveUpdate() {
        runInTaskThread(() -> {
            updateKeepAlive();
        });
    }

    /**
     * With no client yet this is the first setup and builds one; with a client, the refreshed URI
     * list is stored and, only when the WeCarId changed, a full disconnect and rebuild follows.
     */
    private void onServerUrlReady(boolean clientIdChanged) {
        if (mMqttAndroidClient == null) {
            removeAndSendHandlerMsgs(HandlerMsg.INIT_MQTT_CLIENT);
        } else {
            if (clientIdChanged) {
                // 如果是车机ID变了，需要重新连接
                mMqttConnectOptions.setServerURIs(mServerConfig.getServerUrls());
                removeAndSendHandlerMsgs(HandlerMsg.DISCONNECT_AND_RECONNECT);
            } else {
                // 更新Ip列表
                PushLogger.debug(TAG, "#onServerUrlInitialized update ip list");
                mMqttConnectOptions.setServerURIs(mServerConfig.getServerUrls());
            }
        }
    }

    /**
     * Assigned in the constructor: the registry holds clients and their message listeners, the
     * dispatcher holds per-package and global dispatch listeners, and the receiver handles
     * arriving messages and domain uploads.
     */
    private ClientRegistry mClientRegistry;
    private MessageLifeCycle stateTracker;
    private PushDispatcher pushDispatcher;
    private MessageRepository localStore;
    private MqttMessageCreator messageCodec;
    private MqttMessageReceiver connectionController;

    /**
     * Parses the app info JSON into AppInfo and adds a Client for appId to the registry.
     */
    private void addAccountRecord(String appInfoStr, String appId) {
        AppInfo appInfo = JsonUtils.fromJson(appInfoStr, AppInfo.class);
        Client client = new Client(appId, appInfo);
        mClientRegistry.addClient(client);
    }

    private void unregisterClientInternal(String appId) {
        mClientRegistry.unregisterMessageListener(appId);
    }

    private void addMessageListenerInternal(String appId, IPushMessageListener listener) {
        mClientRegistry.setMessageListener(appId, listener);
    }

    /**
     * 移除
     */
    private void removeDispatchListenerForPkg(String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        pushDispatcher.removeDomainListener(pkgName, listener);
    }

    private void addPushDispatchListenerInternal(String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        pushDispatcher.addDomainListener(pkgName, listener);
    }

    /**
     * 增加监听不通过类名
     */
    private void addMockListenerInternal(com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        pushDispatcher.addGlobalListener(listener);
    }

    /**
     * 移除监听
     */
    private void removeMockListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        pushDispatcher.removeGlobalListener(listener);
    }

    /**
     * The new listener gets the current state (1 connected, 0 not) at once on the thread pool, so
     * it need not wait for the next change.
     */
    private void addConnectionStateListenerInternal(IPushConnectionStateListener listener) {
        mConnectionStateList.add(listener);
        dispatchStateToListener(listener, getConnectedState());
    }

    private void removeConnectionStateListener(IPushConnectionStateListener listener) {
        mConnectionStateList.remove(listener);
    }

    /**
     * Messages are dropped without queueing or error when the client is not connected; topic and
     * payload are built by the codec with the current client ID.
     */
    private void sendInternal(CloudMessage message) {
        if (!isClientConnected()) {
            return;
        }
        try {
            String topic = messageCodec.buildTopic(message, mClientId);
            MqttMessage pushMessage = messageCodec.createPublishMessage(topic, message, mClientId);
            mMqttAndroidClient.publish(topic, pushMessage, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // Both publish callbacks treat the token as a PublishToken; the success path
                    // reads the message ID from the token's message.
                    PublishToken cloudToken = (PublishToken) token;
                    PushLogger.debug(TAG, "#publish onSuccess, topic=" + topic +
                            ", msgId=" + cloudToken.getMessage().getId());
                }

                @Override
                public void onFailure(IMqttToken token, Throwable ex) {
                    ActionToken cloudToken = (PublishToken) token;
                    PushLogger.errorWithThrowable(TAG, "#publish onFailure, topic=" + topic +
                            ", msgId=" + cloudToken.getMessageId(), ex);
                    PushLogger.errorTagged(TAG, "onFailure: " + ", msgId=" + cloudToken.getMessageId() + ", ex=" + ex, "PUSH_PUBLISH", true);
                }
            });
        } catch (Exception e) {
            PushLogger.errorWithThrowable(TAG, "#sendInternal catch Exception: ", e);
        }
    }

    /**
     * The public methods from here on only post to the task thread, so they return before the
     * change takes effect, and changes apply in posting order.
     */
    public void registerClient(String appId, String appInfoStr) {
        PushLogger.debug(TAG, "#registerClient appId=" + appId + ", appInfo=" + appInfoStr);
        runInTaskThread(() -> {
            addAccountRecord(appInfoStr, appId);
        });
    }

    public void unRegisterClient(String appId) {
        PushLogger.debug(TAG, "#unRegisterClient appId=" + appId);
        runInTaskThread(() -> {
            unregisterClientInternal(appId);
        });
    }

    public void registerMessageListener(String appId, IPushMessageListener listener) {
        PushLogger.debug(TAG, "#registerMessageListener appId=" + appId);
        runInTaskThread(() -> {
            addMessageListenerInternal(appId, listener);
        });
    }

    /**
     * 添加订阅监听
     */
    public void addPushDispatchListener(String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        PushLogger.debug(TAG, "#addPushDispatchListener pkgName=" + pkgName);
        runInTaskThread(() -> {
            addPushDispatchListenerInternal(pkgName, listener);
        });
    }

    public void removePushDispatchListener(String pkgName, com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        PushLogger.debug(TAG, "#removePushDispatchListener pkgName=" + pkgName);
        runInTaskThread(() -> {
            removeDispatchListenerForPkg(pkgName, listener);
        });
    }

    /**
     * 添加订阅监听
     */
    public void addMockMessageListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        PushLogger.debug(TAG, "#addMockMessageListener");
        runInTaskThread(() -> {
            addMockListenerInternal(listener);
        });
    }

    public void removeMockMessageListener(com.tencent.taes.remote.api.push.IPushDispatchListener listener) {
        PushLogger.debug(TAG, "#removeMockMessageListener");
        runInTaskThread(() -> {
            removeMockListener(listener);
        });
    }

    /**
     * Each listener is called inside its own try, so one throwing listener does not stop the rest.
     */
    private void dispatchPushConnectionState(int state) {
        List<IPushConnectionStateListener> listeners = mConnectionStateList;
        PushLogger.debug(TAG, " #dispatchPushConnectionState state " + state +
                " listenerList.size = " + (listeners != null ? listeners.size() : "null"));

        if (listeners != null && listeners.size() > 0) {
            for (IPushConnectionStateListener listener : listeners) {
                try {
                    listener.onConnectionStateChanged(state);
                } catch (Exception e) {
                    PushLogger.errorWithThrowable(TAG, "#dispatchPushConnectionState", e);
                }
            }
        }
    }

    private void dispatchPushConnectionStateAsync(int state) {
        ThreadPool.runHighPriorityTask(() -> {
            dispatchPushConnectionState(state);
        });
    }

    private void dispatchStateToListener(IPushConnectionStateListener listener, int state) {
        PushLogger.debug(TAG, "#dispatchPushConnectionStateToOneListener state=" + state);
        ThreadPool.runHighPriorityTask(() -> {
            notifyConnectionStateChanged(listener, state);
        });
    }

    /**
     * onConnectionStateChanged declares RemoteException, so a failing call is logged here instead
     * of reaching the thread pool.
     */
    private static void notifyConnectionStateChanged(IPushConnectionStateListener listener, int state) {
        if (listener != null) {
            try {
                listener.onConnectionStateChanged(state);
            } catch (RemoteException e) {
                PushLogger.errorWithThrowable(TAG, "onConnectionStateChanged", e);
            }
        }
    }

    public void addPushConnectionStateListener(IPushConnectionStateListener listener) {
        PushLogger.debug(TAG, "#addPushConnectionStateListener");
        runInTaskThread(() -> {
            addConnectionStateListenerInternal(listener);
        });
    }

    public void removePushConnectionStateListener(IPushConnectionStateListener listener) {
        runInTaskThread(() -> {
            removeConnectionStateListener(listener);
        });
    }

    private void dispatchSend(CloudMessage message) {
        sendInternal(message);
    }

    /**
     * Single and batch sends share sendInternal; a batch is posted as one task, so its messages
     * are published back to back in list order.
     */
    public void sendCloudMessage(CloudMessage cloudMessage) {
        runInTaskThread(() -> {
            dispatchSend(cloudMessage);
        });
    }

    public void sendCloudMessages(List<CloudMessage> messages) {
        runInTaskThread(() -> {
            sendCloudMessageList(messages);
        });
    }

    private void sendCloudMessageList(List<CloudMessage> messages) {
        for (CloudMessage message : messages) {
            sendInternal(message);
        }
    }

    /**
     * Paho callbacks are reposted so connection state only changes on the task thread.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        runInTaskThread(() -> {
            onConnectComplete(reconnect, serverURI);
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        runInTaskThread(() -> {
            onConnectionLost(cause);
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // 暂不需要处理
    }

    /**
     * Built on the caller's thread from current state, not posted to the task thread.
     */
    public String getDebugInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("connected: " + isClientConnected() + "\n")
                .append("url: " + mServerConfig.getPrimaryServerUrl() + "\n")
                .append("urls: " + Arrays.toString(mServerConfig.getServerUrls()) + "\n")
                .append("connect lost count: " + mConnectLostCount);
        return sb.toString();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        PushLogger.infoTagged(TAG, "#messageArrived topic=" + topic + " msgId=" + message.getId(), "PUSH_MESSAGE", true);
        runInTaskThread(() -> {
            onMessageArrived(topic, message);
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        HandlerMsg type = HandlerMsg.getByType(msg.what);
        PushLogger.info(TAG, "#handleMessage type=" + type.name());
        switch (type) {
            case INIT_ACCOUNT:
                initAccount();
                break;
            case INIT_SERVER_URL:
                initServerUrl(false);
                break;
            case INIT_MQTT_CLIENT:
                initMqttClient();
                break;
            case CONNECT_MQTT:
                connect();
                break;
            case CHECK_CONNECT:
                checkConnect();
                break;
            case FORCE_CLOSE_AND_RECONNECT:
                forceCloseAndReconnect();
                break;
            case DISCONNECT_AND_RECONNECT:
                disconnectAndReconnect();
                break;
            case WECARID_CHANGED:
                initServerUrl(true);
                break;
        }
        return false;
    }

    /**
     * Marks connected, stores the URI array ServerUrlHelper builds from the URI just used, and
     * cancels a pending 5-minute CHECK_CONNECT. The loss counter is not reset here, so 21 losses
     * in total, not in a row, trigger the refetch.
     */
    private void onConnectComplete(boolean reconnect, String serverURI) {
        PushLogger.info(TAG, "#connectComplete: reconnect= " + reconnect + " serverURI= " + serverURI);
        setIsConnected(true);

        String[] serverURIs = mServerConfig.prioritizeServerUrl(serverURI);
        mMqttConnectOptions.setServerURIs(serverURIs);
        removeHandlerMsg(HandlerMsg.CHECK_CONNECT);
        PushLogger.debugTagged(TAG, "connectComplete", "PUSH_CONNECT", true);
    }

    private void onConnectionLost(Throwable cause) {
        PushLogger.info(TAG, " #connectionLost: " + cause);
        setIsConnected(false);

        // A fresh password is stored so later connects use it; when none can be built the previous
        // one stays.
        char[] password = mAccountManager.buildAuthQuery();
        if (password != null) {
            mMqttConnectOptions.setPassword(password);
        }
        // 延迟5分钟执行一次CHECK_CONNECT任务，由前面的onConnectComplete方法移除
        removeAndSendHandlerMsgDelayed(HandlerMsg.CHECK_CONNECT, 300 * 1000);

        // Example: the 21st loss since the last reset makes the count 21, which passes the > 20
        // check, queues INIT_SERVER_URL and sets the count back to 0.
        mConnectLostCount++;

        if (mConnectLostCount > 20) {
            removeAndSendHandlerMsgs(HandlerMsg.INIT_SERVER_URL);
            mConnectLostCount = 0;
            PushLogger.debugTagged(TAG, "断开超过20次，触发 INIT_SERVER_URL", "PUSH_CONNECT", true);
        }
        PushLogger.debugTagged(TAG, "connectionLost", "PUSH_CONNECT", true);
    }

    private void onMessageArrived(String topic, MqttMessage msg) {
        connectionController.onMessageReceived(mClientId, topic, msg);
    }

    private void removeHandlerMsg(HandlerMsg msgType) {
        if (mTaskHandler == null) {
            PushLogger.error(TAG, "#removeHandlerMsg mTaskHandler not initialized.");
            return;
        }
        mTaskHandler.removeMessages(msgType.getValue());
    }

    /**
     * Returns the elements of setB that are not in setA, e.g. A={x}, B={x,y} gives {y}; the result
     * is a new set and neither input is changed.
     */
    private Set<String> subtractSets(@NonNull Set<String> setA, @NonNull Set<String> setB) {
        Set<String> differenceSet = new HashSet<>();
        for (String elementB : setB) {
            if (!setA.contains(elementB)) {
                differenceSet.add(elementB);
            }
        }
        return differenceSet;
    }

    /**
     * Removing first leaves at most one pending message of each type, so repeated triggers
     * collapse into one run; an immediate send also cancels a delayed one of the same type.
     */
    private void removeAndSendHandlerMsgs(HandlerMsg... msgTypes) {
        if (mTaskHandler == null) {
            PushLogger.error(TAG, "#removeAndSendHandlerMsg mTaskHandler not initialized.");
            return;
        }
        for (HandlerMsg msgType : msgTypes) {
            mTaskHandler.removeMessages(msgType.getValue());
            mTaskHandler.obtainMessage(msgType.getValue()).sendToTarget();
        }
    }

    /**
     * Same replace rule: a new delay restarts the wait, e.g. two 10 s retries queued 3 s apart run
     * once, 10 s after the second.
     */
    private void removeAndSendHandlerMsgDelayed(HandlerMsg msgType, int delayMillis) {
        if (mTaskHandler == null) {
            PushLogger.error(TAG, "#removeAndSendHandlerMsgDelayed mTaskHandler not initialized.");
            return;
        }
        mTaskHandler.removeMessages(msgType.getValue());
        mTaskHandler.sendEmptyMessageDelayed(msgType.getValue(), delayMillis);
    }

    /**
     * Runnables go onto the same single task thread as the Handler messages, so the two kinds of
     * work never run at the same time.
     */
    private void runInTaskThread(Runnable runnable) {
        if (mTaskHandler == null) {
            PushLogger.error(TAG, "#runInTaskThread mTaskHandler not initialized.");
            return;
        }
        mTaskHandler.post(runnable);
    }

    /**
     * Listeners hear only real changes; a call with the current value returns before dispatch.
     */
    private void setIsConnected(boolean connected) {
        if (mIsConnected == connected) {
            return;
        }
        PushLogger.error(TAG, "#setIsConnected, old_mIsConnected: " + mIsConnected + " new_mIsConnected: " + connected);
        mIsConnected = connected;
        dispatchPushConnectionStateAsync(getConnectedState());
    }

    private int getConnectedState() {
        return mIsConnected ? 1 : 0;
    }
}
