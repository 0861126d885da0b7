/*
 * Tracks which remote dispatchers subscribe to which push domains, keyed by each dispatcher's
 * binder, and keeps the union of all their domains in subscribedDomains. subscribe, unsubscribe
 * and binder death update the records and the union under the binderRecords lock. They then pass
 * copies of the old and new union to the SubscriptionListeners: subscribe and binder death do so
 * only when the union changed, while unsubscribe does so every time it removes a record.
 * dispatchMessage copies the records into a reused array through beginBroadcast, calls the
 * subscribed dispatchers outside the lock, and must end with finishBroadcast.
 */
package com.tencent.taes.push.server;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.tencent.taes.push.PushLogger;
import com.tencent.taes.remote.api.push.IPushMessageDispatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionManager2 {

    /**
     * Uses the holder-class idiom: INSTANCE is created lazily and thread-safely when
     * SingletonHolder is first loaded.
     */
    public static SubscriptionManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * On dispatcher death the union is rebuilt from the remaining records, and listeners are
     * notified if it changed.
     */
    private final class DispatcherRecord implements IBinder.DeathRecipient {
        final IPushMessageDispatcher dispatcher;
        final List<String> domains;

        DispatcherRecord(IPushMessageDispatcher dispatcher, List<String> domains) {
            this.dispatcher = dispatcher;
            this.domains = domains;
        }

        @Override
        public void binderDied() {
            synchronized (binderRecords) {
                // Runs when the remote process dies; removing the record by its binder drops it
                // from the union and from later broadcasts.
                binderRecords.remove(dispatcher.asBinder());
                Set<String> oldSnapshot = (Set<String>) subscribedDomains.clone();
                rebuildSubscribedDomains();
                // The two-way containsAll test checks whether the sets are equal. For example,
                // with old {a,b} and new {a}, the second test fails, so listeners are notified.
                if (!oldSnapshot.containsAll(subscribedDomains) || !subscribedDomains.containsAll(oldSnapshot)) {
                    notifySubscriptionChange(oldSnapshot, (Set<String>) subscribedDomains.clone());
                }
            }
        }

    }

    /**
     * Its monitor is the lock taken by every method that changes the records or subscribedDomains.
     */
    private final ArrayMap<IBinder, DispatcherRecord> binderRecords = new ArrayMap<>();

    /**
     * Rebuilt from scratch after any removal, because several dispatchers may list the same
     * domain.
     */
    private final HashSet<String> subscribedDomains = new HashSet<>();

    /**
     * -1 means no broadcast in progress; otherwise it holds the snapshot size taken by
     * beginBroadcast.
     */
    private int broadcastCount = -1;
    private Object[] snapshot;

    public interface SubscriptionListener {
        void onSubscriptionChanged(@NonNull Set<String> originDomains, @NonNull Set<String> newDomains);
    }

    private SubscriptionManager2() {
    }

    /**
     * Clears the set first, so a domain survives only if some remaining record still lists it. For
     * example, records {a,b} and {b} with the first one removed leave {b}.
     */
    private void rebuildSubscribedDomains() {
        subscribedDomains.clear();
        for (int i = 0; i < binderRecords.size(); i++) {
            subscribedDomains.addAll(binderRecords.valueAt(i).domains);
        }
    }

    private int beginBroadcast() {
        synchronized (binderRecords) {
            if (broadcastCount > 0) {
                throw new IllegalStateException("beginBroadcast() called while already in a broadcast");
            }

            // The count is stored for finishBroadcast even when it is 0, and N is returned so
            // callers index snapshot from 0 to N-1.
            final int N = broadcastCount = binderRecords.size();
            if (N <= 0) {
                return 0;
            }
            Object[] activeRegistrations = snapshot;
            // The array is reallocated only when it is too small. A larger leftover array is
            // reused, and its slots past N are still null from the last finish.
            if (activeRegistrations == null || activeRegistrations.length < N) {
                snapshot = activeRegistrations = new Object[N];
            }
            for (int i = 0; i < N; i++) {
                activeRegistrations[i] = binderRecords.valueAt(i);
            }
            return N;
        }
    }

    private void finishBroadcast() {
        synchronized (binderRecords) {
            if (broadcastCount < 0) {
                throw new IllegalStateException("finishBroadcast() called outside of a broadcast");
            }

            Object[] activeRegistrations = snapshot;
            if (activeRegistrations != null) {
                final int N = broadcastCount;
                for (int i = 0; i < N; i++) {
                    // Clearing the slots releases the records, so the reused array does not keep a
                    // dead dispatcher's record alive.
                    activeRegistrations[i] = null;
                }
            }

            broadcastCount = -1;
        }
    }

    public boolean subscribe(List<String> domains, IPushMessageDispatcher dispatcher) {
        PushLogger.error("SubscriptionManager", "subscribe callback:" + dispatcher + " domains:" + domains.toString());
        synchronized (binderRecords) {
            IBinder binder = dispatcher.asBinder();
            try {
                Set<String> oldSnapshot = (Set<String>) subscribedDomains.clone();

                // A second subscribe from the same binder replaces its old record. The old death
                // link is dropped and the union is rebuilt without that record's domains before
                // the new ones are added.
                DispatcherRecord old = binderRecords.remove(binder);
                if (old != null) {
                    old.dispatcher.asBinder().unlinkToDeath(old, 0);
                    rebuildSubscribedDomains();
                }
                DispatcherRecord record = new DispatcherRecord(dispatcher, domains);
                // linkToDeath throws RemoteException if the remote process is already dead. In
                // that case the method returns false, and any old record removed above stays
                // removed.
                binder.linkToDeath(record, 0);
                binderRecords.put(binder, record);
                // Adding only the new domains is enough here, because the union was already
                // rebuilt without the old record.
                subscribedDomains.addAll(record.domains);

                if (!oldSnapshot.containsAll(subscribedDomains) || !subscribedDomains.containsAll(oldSnapshot)) {
                    Set<String> newSnapshot = (Set<String>) subscribedDomains.clone();
                    notifySubscriptionChange(oldSnapshot, newSnapshot);
                }

                return true;
            } catch (RemoteException e) {
                return false;
            }
        }
    }

    private IPushMessageDispatcher getDispatcherAt(int index) {
        return ((DispatcherRecord) snapshot[index]).dispatcher;
    }

    public boolean unsubscribe(IPushMessageDispatcher dispatcher) {
        synchronized (binderRecords) {
            // Unlike subscribe, this notifies listeners even when the union is unchanged, for
            // example when another dispatcher still covers the same domains.
            DispatcherRecord old = binderRecords.remove(dispatcher.asBinder());
            if (old != null) {
                Set<String> oldSnapshot = (Set<String>) subscribedDomains.clone();
                old.dispatcher.asBinder().unlinkToDeath(old, 0);
                rebuildSubscribedDomains();

                Set<String> newSnapshot = (Set<String>) subscribedDomains.clone();
                notifySubscriptionChange(oldSnapshot, newSnapshot);
                PushLogger.error("SubscriptionManager", "unsubscribe callback:" + dispatcher + " removed");
                return true;
            }
            PushLogger.error("SubscriptionManager", "unsubscribe callback:" + dispatcher + " not exist");
            return false;
        }
    }

    public boolean isSubscribed(String domain) {
        synchronized (binderRecords) {
            boolean result = subscribedDomains.contains(domain);
            PushLogger.info("SubscriptionManager", "isSubscribed return " + result);
            return result;
        }
    }

    public Set<String> getSubscribedDomains() {
        synchronized (binderRecords) {
            Set<String> result = (Set<String>) subscribedDomains.clone();
            PushLogger.info("SubscriptionManager", "getSubscribedDomains return " + result.toString());
            return result;
        }
    }

    private final CopyOnWriteArrayList<SubscriptionListener> subscriptionListeners = new CopyOnWriteArrayList<>();

    public void registerSubscriptionListener(SubscriptionListener listener) {
        PushLogger.error("SubscriptionManager", "registerOnSubscriptionChangeListener listener:" + listener);
        if (listener == null) {
            return;
        }
        // addIfAbsent ignores a duplicate registration. Only a newly added listener gets the
        // initial callback, with an empty old set and a copy of the current union.
        boolean set = subscriptionListeners.addIfAbsent(listener);
        if (set) {
            synchronized (binderRecords) {
                listener.onSubscriptionChanged(new HashSet<>(), new HashSet<>(subscribedDomains));
            }
        }
    }

    private void notifySubscriptionChange(@NonNull Set<String> oldSnapshot, @NonNull Set<String> newSnapshot) {
        PushLogger.info("SubscriptionManager", "notifySubscriptionChange originDomains:" + oldSnapshot.toString() + " newDomains:" + newSnapshot.toString());
        // Every caller holds binderRecords, so listener code runs while that lock is held.
        for (SubscriptionListener listener : subscriptionListeners) {
            listener.onSubscriptionChanged(oldSnapshot, newSnapshot);
        }
    }

    public boolean dispatchMessage(String domain, List<String> json) {
        PushLogger.error("SubscriptionManager", "dispatchMsg domain:" + domain + " msgList:" + json.toString());
        // Returns false without calling any dispatcher when no record lists the domain.
        if (!isSubscribed(domain)) {
            return false;
        }

        boolean result = false;
        int N = beginBroadcast();
        try {
            // Working from the snapshot lets the remote calls run without the lock, so
            // subscriptions can change mid-dispatch without disturbing this loop.
            for (int i = 0; i < N; i++) {
                List<String> subscribedDomains = getDomainsAt(i);
                // Only dispatchers whose record lists the domain are called. The result is true if
                // at least one returns true, and a RemoteException from one dispatcher is printed
                // and skipped.
                if (subscribedDomains.contains(domain)) {
                    try {
                        if (getDispatcherAt(i).onMessageReceived(domain, json)) {
                            result = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // Always resets broadcast state, otherwise the next beginBroadcast would throw.
            finishBroadcast();
        }

        return result;
    }

    private List<String> getDomainsAt(int index) {
        return ((DispatcherRecord) snapshot[index]).domains;
    }

    private static final class SingletonHolder {
        private static final SubscriptionManager2 INSTANCE = new SubscriptionManager2();
    }
}
