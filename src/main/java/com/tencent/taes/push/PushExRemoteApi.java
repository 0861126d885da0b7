/*
 * Client-side proxy to the remote push dispatch service. It keeps a one-to-one map between message
 * domains and local observers, and mirrors that set of domains to the service by posting a
 * delayed, coalesced sync message to a private worker thread. Binder stubs carry traffic from the
 * service back to the app: domain messages go to the matching observer, other messages go to every
 * dispatch listener, and connection state is stored before state listeners are told on the UI
 * thread. The constructor and binderConnect register those stubs with the service, and a reconnect
 * re-sends the current subscription set. Both domain maps are guarded by mLock.
 */
package com.tencent.taes.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.push.IPushConnectionStateListener;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taes.remote.api.push.IPushDispatchService;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.IPushMessageDispatcher;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.remote.api.push.PushMessageObserver;
import com.tencent.taes.remote.impl.BaseRemoteApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Taes Remote service proxy
 */

@Keep
public class PushExRemoteApi extends BaseRemoteApi implements IPushExApi {

    private static final String TAG = "PushExRemoteApi";
    private static final int MSG_SYNCHRONIZE_DOMAIN = 1;
    /**
     * Written from a binder callback and read when a new state listener is added, which may happen
     * on different threads.
     */
    private volatile int mPushConnectionState;  //服务是否连接,默认断开连接
    /**
     * Counts type-3 messages in addMessage so only every 24th one is logged.
     */
    private int mTraceLog = 0;
    /**
     * Guards both domain maps; every read or write of them, including the sync snapshot, happens
     * while holding it.
     */
    private final Object mLock = new Object();
    /**
     * Forward and reverse maps kept in step, so each domain has at most one observer and each
     * observer at most one domain; subscribe and unsubscribe always change both together.
     */
    private final HashMap<String, PushMessageObserver> mDomainToPushMessageObservers =
            new HashMap<String, PushMessageObserver>();
    private final HashMap<PushMessageObserver, String> mPushMessageObserverToDomain =
            new HashMap<PushMessageObserver, String>();

    /**
     * Copy-on-write lists let the binder callbacks iterate while other threads add or remove
     * listeners.
     */
    private List<PushDispatchListener> mPushDispatchListeners = new CopyOnWriteArrayList<>();
    private List<PushConnectionStateListener> mPushConnectionStateListeners = new CopyOnWriteArrayList<>();

    /**
     * One callback object is passed with every subscribe and unsubscribe call. The service calls
     * it with a domain and a batch of messages, and the return value says whether a local observer
     * took them.
     */
    private final IPushMessageDispatcher mPushMessageDispatcher = new IPushMessageDispatcher.Stub() {

        @Override
        public boolean onMessageReceived(String domain, List<String> msgList) throws RemoteException {
            PushMessageObserver observer;
            synchronized (mLock) {
                // Only the lookup runs under the lock; the observer is called outside it, so a
                // slow observer does not hold up subscribe or unsubscribe.
                observer = mDomainToPushMessageObservers.get(domain);
            }
            PushLogger.error(TAG, "PushExRemoteApi#onMessageReceived domain:" + domain + " observer:" + observer +" msgList:"+ msgList.toString());
            if (null == observer) {
                return false;
            }
            observer.onMessageReceived(msgList);
            return true;
        }
    };

    /**
     * Receives messages not tied to a domain and forwards each one to every dispatch listener, on
     * the binder thread that delivered it.
     */
    private IPushDispatchListener mPushDispatchListener = new IPushDispatchListener.Stub(){

        @Override
        public void onMessageReceived(String msg) {
            for(PushDispatchListener listener: mPushDispatchListeners){
                listener.onMessageReceived(msg);
            }
        }
    };

    private IPushConnectionStateListener mPushConnectionStateListener = new IPushConnectionStateListener.Stub() {

        private void notifyConnectionStateChanged(int state) {
            for(PushConnectionStateListener listener: mPushConnectionStateListeners){
                listener.onPushConnectionStateChanged(state);
            }
        }

        @Override
        public void onConnectionStateChanged(int state) {
            // Stored before the UI task is posted, so a listener added in between already reads
            // the new state.
            mPushConnectionState = state;
            // Listeners are notified on the UI thread, not on the binder thread that delivered the
            // change.
            ThreadPool.runUITask(() -> {
                notifyConnectionStateChanged(state);
            });
        }
    };

    private void notifyPushConnectionState(PushConnectionStateListener listener) {
        listener.onPushConnectionStateChanged(mPushConnectionState);
    }

    /**
     * Sends the whole current domain list together with the shared dispatcher. Nothing is sent
     * when there is no service proxy, and a RemoteException is only logged.
     */
    private void subscribeRemote(List<String> domains) {
        PushLogger.info(TAG, "PushExRemoteApi#subscribeRemote domains:" + domains.toString());
        if (null != mPushService) {
            try {
                mPushService.subscribe(domains,mPushMessageDispatcher);
            } catch (RemoteException e) {
                PushLogger.error(TAG, "PushExRemoteApi# subscribe  RemoteException:" + e.toString());
            }
        }
    }

    /**
     * Call only with mLock held. It copies the domain keys, removes any sync still pending and
     * schedules this one 500 ms later, so a burst of changes ends in one remote call carrying the
     * final set. Example: subscribing A and then B within 500 ms cancels the [A] message, and only
     * [A, B] is sent.
     */
    private void synchronizeSubscriptionWithServerLocked() {
        ArrayList<String> domains = new ArrayList<>(mDomainToPushMessageObservers.keySet());
        PushLogger.info(TAG, "PushExRemoteApi#synchronizeSubscriptionWithServer current domains:" + domains.toString());
        mWorkerHandler.removeMessages(MSG_SYNCHRONIZE_DOMAIN);
        mWorkerHandler.sendMessageDelayed(mWorkerHandler.obtainMessage(MSG_SYNCHRONIZE_DOMAIN,
                domains), 500);
    }

    /**
     * Used when no domains remain: it detaches the dispatcher from the service instead of
     * subscribing an empty list.
     */
    private void unsubscribeRemote() {
        PushLogger.info(TAG, "PushExRemoteApi#unsubscribeRemote");
        if (null != mPushService) {
            try {
                mPushService.unsubscribe(mPushMessageDispatcher);
            } catch (RemoteException e) {
                PushLogger.error(TAG, "PushExRemoteApi# subscribe  RemoteException:" + e.toString());
            }
        }
    }


    /**
     * Replaced in binderConnect; every remote call checks it for null first.
     */
    private IPushDispatchService mPushService;
    /**
     * Bound to a dedicated HandlerThread started in the constructor; only sync messages are
     * handled on it.
     */
    private final Handler mWorkerHandler;

    private PushExRemoteApi(IBinder iPushServiceBinder, IBinder iPushExServiceBinder) {
        super(iPushServiceBinder, iPushExServiceBinder);
        mPushService = IPushDispatchService.Stub.asInterface(iPushServiceBinder);
        // worker线程，用于与服务端同步订阅
        HandlerThread workerThread = new HandlerThread("PushExRemoteApi_worker_thread");
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SYNCHRONIZE_DOMAIN:
                        // The snapshot taken when the sync was scheduled, so map changes made
                        // later do not affect this call.
                        ArrayList<String> domains = (ArrayList<String>) msg.obj;
                        try {
                            // An empty snapshot means the last observer was removed, so the
                            // dispatcher is unregistered rather than subscribed with nothing.
                            if (domains.size() > 0) {
                                subscribeRemote(domains);
                            } else {
                                unsubscribeRemote();
                            }
                        } catch (Throwable throwable) {
                            PushLogger.error(TAG,
                                    "PushExRemoteApi#synchronizeSubscriptionWithServerLocked exception e:" +
                                            throwable.toString());
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Registers both stubs with the service under this app's package name; on a
        // RemoteException the error is logged and construction goes on.
        try {
            mPushService.registerPushDispatchListener(ContextHolder.getContext().getPackageName(), mPushDispatchListener);
            mPushService.registerPushConnectionStateListener(mPushConnectionStateListener);
        } catch (RemoteException e) {
            PushLogger.errorWithThrowable(TAG, "register push exception: ", e);
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Identifies this proxy's binder as the "Push" module's IPushDispatchService stub.
        return new Pair<>("Push", IPushDispatchService.Stub.class.getName());
    }

    @Override
    public void binderConnect(IBinder iBinder) {
        // A new binder means a new proxy, so both stubs are registered again and a domain sync is
        // scheduled, which lets a restarted service learn the existing subscriptions. The sync is
        // scheduled even when the proxy is null; the worker then makes no remote call.
        mPushService = IPushDispatchService.Stub.asInterface(iBinder);
        if (mPushService != null) {
            try {
                mPushService.registerPushDispatchListener(ContextHolder.getContext().getPackageName(), mPushDispatchListener);
                mPushService.registerPushConnectionStateListener(mPushConnectionStateListener);
            } catch (RemoteException e) {
                PushLogger.errorWithThrowable(TAG, "register push exception: ", e);
            }
        }
        synchronized (mLock) {
            synchronizeSubscriptionWithServerLocked();
        }
    }

    @Override
    public void binderDisConnect() {

    }

    @Override
    public void addMessage(String msg, int msgType, String msgLabel) {
        // 类型为3的消息每24条只打印一次日志
        if (msgType != 3) {
            PushLogger.debug(TAG, "#addMessage msgType = " + msgType + " msgLabel = " + msgLabel);
        } else if (++mTraceLog % 24 == 0){
            mTraceLog = 0;
            PushLogger.debug(TAG, "#addMessage msgType = " + msgType + " msgLabel = " + msgLabel);
        }
        // Forwarded for every message type; the counter above only throttles logging.
        if(mPushService != null){
            try {
                mPushService.addMessage(msg, msgType, msgLabel);
            } catch (RemoteException e) {
                PushLogger.error(TAG, "PushExRemoteApi#addMessage  RemoteException:" + e.toString());
            }
        }
    }

    @Override
    public void addPushConnectionStateListener(PushConnectionStateListener listener) {
        PushLogger.info(TAG, "addPushConnectionStateListener");
        // The new listener is told the current state right away on the UI thread, not only at the
        // next change.
        mPushConnectionStateListeners.add(listener);
        ThreadPool.runUITask(() -> {
            notifyPushConnectionState(listener);
        });
    }

    @Override
    public void removePushConnectionStateListener(PushConnectionStateListener listener) {
        PushLogger.info(TAG, "removePushConnectionStateListener");
        mPushConnectionStateListeners.remove(listener);
    }

    @Override
    public void addPushDispatchListener(PushDispatchListener listener){
        PushLogger.info(TAG, "addPushDispatchListener");
        mPushDispatchListeners.add(listener);
    }

    @Override
    public void removePushDispatchListener(PushDispatchListener listener){
        PushLogger.info(TAG, "removePushDispatchListener");
        mPushDispatchListeners.remove(listener);
    }

    /**
     * Returns 0 on success or when this observer already holds this domain, -1 for an empty domain
     * or null observer, -2 when another observer holds the domain, and -3 when this observer
     * already holds a different domain. Only a new subscription schedules a server sync.
     */
    @Override
    public int subscribe(String domain, PushMessageObserver observer) {

        PushLogger.error(TAG,
                "PushExRemoteApi#subscribe domain:" + domain + " observer:" + observer);
        if (TextUtils.isEmpty(domain) || null == observer) {
            PushLogger.error(TAG,
                    "PushExRemoteApi#subscribe illegal params");
            return -1;
        }

        synchronized (mLock) {
            // observer本地有
            String subscribeDomain = mPushMessageObserverToDomain.get(observer);
            // An unknown observer gives null here, which never equals the non-empty domain, so the
            // checks below decide.
            if (domain.equals(subscribeDomain)) {
                PushLogger.error(TAG,
                        "PushExRemoteApi#subscribe observer has already subscribed domain:" +
                                mPushMessageObserverToDomain.get(observer));
                return 0;
            }

            // 重复订阅错误判断，一个domain只能有一个订阅者
            if (mDomainToPushMessageObservers.containsKey(domain)) {
                PushLogger.error(TAG,
                        "PushExRemoteApi#subscribe domain is already subscribed by " +
                                mDomainToPushMessageObservers.get(domain));
                return -2;
            }


            // 一个订阅者只能订阅一个domain，要切换订阅的domain，必须先反注册删除。
            if (mPushMessageObserverToDomain.containsKey(observer)) {
                PushLogger.error(TAG,
                        "PushExRemoteApi#subscribe observer has already subscribed domain:" +
                                mPushMessageObserverToDomain.get(observer));
                return -3;
            }
            mDomainToPushMessageObservers.put(domain, observer);
            mPushMessageObserverToDomain.put(observer, domain);
            synchronizeSubscriptionWithServerLocked();
            return 0;
        }
    }

    @Override
    public void unsubscribe(PushMessageObserver observer) {
        // Removes the observer's domain from both maps and schedules a sync. An unknown observer
        // is only logged and causes no sync. Removing the last domain makes the sync unregister
        // the dispatcher remotely.
        PushLogger.error(TAG, "PushExRemoteApi#unsubscribe observer:" + observer);
        if (!(observer != null)) {
            PushLogger.error(TAG, "PushExRemoteApi#unsubscribe illegal params");
            return;
        }
        synchronized (mLock) {
            String domain = mPushMessageObserverToDomain.remove(observer);
            if (TextUtils.isEmpty(domain)) {
                PushLogger.error(TAG,"PushExRemoteApi#unsubscribe observer not exist");
            }else{
                mDomainToPushMessageObservers.remove(domain);
                PushLogger.info(TAG,"PushExRemoteApi#unsubscribe remove domain:"+domain);
                PushLogger.info(TAG,"PushExRemoteApi#unsubscribem DomainToPushMessageObservers:"+mDomainToPushMessageObservers.size());
                // Logs each remaining domain and observer pair; this loop changes no state.
                Set<Map.Entry<String, PushMessageObserver>> entrySet = mDomainToPushMessageObservers.entrySet();
                Iterator iterator = entrySet.iterator();
                while (iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    PushLogger.info(TAG,"PushExRemoteApi#unsubscribe key: "+entry.getKey());
                    PushLogger.info(TAG,"PushExRemoteApi#unsubscribe val: "+entry.getValue());
                }
                synchronizeSubscriptionWithServerLocked();
            }
        }
    }

    @Override
    public String getDebugInfo(){
        if(mPushService != null){
            try {
                String debugInfo = mPushService.getDebugInfo();
                return debugInfo;
            } catch (RemoteException e) {
                PushLogger.error(TAG, "#getDebugInfo  RemoteException:" + e.toString());
                return "Push debug info empty.";
            }
        }else {
            return "Push debug info empty.";
        }
    }
}
