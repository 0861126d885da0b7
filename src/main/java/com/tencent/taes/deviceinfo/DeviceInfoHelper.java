/*
 * Collects channel, device, vehicle and TUUID identifiers in repeated rounds and pushes the
 * combined result to remote listeners. A HandlerThread runs each round: it cancels the previous
 * fetchers and starts three new ones that share one FetchCallback. When all three have reported,
 * the callback schedules the next round, sooner after an error. It then builds a Bundle, and
 * notifyDeviceInfoChange broadcasts it only if it differs from the last one. New listeners are
 * sent the latest Bundle as soon as they register.
 */
package com.tencent.taes.deviceinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.deviceinfo.fetcher.ChannelFetcher;
import com.tencent.taes.deviceinfo.fetcher.DeviceIdsFetcher;
import com.tencent.taes.deviceinfo.fetcher.Fetcher;
import com.tencent.taes.deviceinfo.fetcher.TUUIDAlsaraFetcher;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.ThreadPool;

@Keep
public class DeviceInfoHelper {
    /**
     * Delay before the next round: 600000 ms (10 minutes) after a clean round, 60000 ms (1 minute)
     * after one with an error.
     */
    private static final long FETCH_INTERVAL_LONG = 600000;
    private static final long FETCH_INTERVAL_SHORT = 60000;
    private static final int MSG_START = 1;
    public static final String TAG = "DeviceInfo";
    /**
     * Passed to each fetcher's start call.
     */
    private static final long TIME_OUT = 30000;
    private ChannelFetcher mChannelFetcher;
    private DeviceIdsFetcher mDeviceIdsFetcher;
    private final Handler mHandler;
    /**
     * Written on the handler thread and read by register calls coming from other threads, hence
     * volatile. It stays null until the first round completes.
     */
    private volatile Bundle mDeviceInfoBundle = null;
    private final RemoteCallbackList<IOnDeviceInfoChangeListener> mRemoteOnDeviceInfoChangeListeners = new RemoteCallbackList<>();
    private TUUIDAlsaraFetcher mTUUIDFetcher;

    /**
     * One instance per round, shared by all three fetchers. The ready flags and values build up as
     * each fetcher reports, and hasError stays true for the rest of the round once any fetcher
     * reports a non-zero code.
     */
    private class FetchCallback implements Fetcher.DataFetchedListener {
        private String channelEncrypted;
        private String channelEncryptKey;
        private String channelEncryptedDefault;
        private String channelEncryptKeyDefault;
        private String channelPlaintext;
        private String channelPlaintextDefault;
        private String deviceId;
        private String tuuid;
        private String vehicleId;
        private boolean hasError = false;
        private boolean tuuidReady = false;
        private boolean deviceIdsReady = false;
        private boolean channelReady = false;

        private FetchCallback() {
        }

        /**
         * Adds only non-empty values, so an empty string and a missing value both end up absent.
         * equals therefore treats them alike, because getString returns null for both.
         */
        private Bundle buildBundle(String channelPlaintext, String channelEncrypted, String channelEncryptKey, String channelPlaintextDefault, String channelEncryptedDefault, String channelEncryptKeyDefault, String deviceId, String vehicleId, String tuuid) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(channelPlaintext)) {
                bundle.putString("KEY_CHANNEL_PLAINTEXT", channelPlaintext);
            }
            if (!TextUtils.isEmpty(channelEncrypted)) {
                bundle.putString("KEY_CHANNEL_ENCRYPTED", channelEncrypted);
            }
            if (!TextUtils.isEmpty(channelEncryptKey)) {
                bundle.putString("KEY_CHANNEL_ENCRYPT_KEY", channelEncryptKey);
            }
            if (!TextUtils.isEmpty(channelPlaintextDefault)) {
                bundle.putString("KEY_CHANNEL_PLAINTEXT_DEFAULT", channelPlaintextDefault);
            }
            if (!TextUtils.isEmpty(channelEncryptedDefault)) {
                bundle.putString("KEY_CHANNEL_ENCRYPTED_DEFAULT", channelEncryptedDefault);
            }
            if (!TextUtils.isEmpty(channelEncryptKeyDefault)) {
                bundle.putString("KEY_CHANNEL_ENCRYPT_KEY_DEFAULT", channelEncryptKeyDefault);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                bundle.putString("KEY_DEVICE_ID", deviceId);
            }
            if (!TextUtils.isEmpty(vehicleId)) {
                bundle.putString("KEY_VEHICLE_ID", vehicleId);
            }
            if (!TextUtils.isEmpty(tuuid)) {
                bundle.putString("KEY_TUUID", tuuid);
            }
            return bundle;
        }

        @Override
        public void onDataFetched(Fetcher fetcher, Bundle bundle) {
            Log.e(DeviceInfoHelper.TAG, "onDataFetched bundle:" + (bundle == null ? null : bundle.keySet()));
            // getInt returns 0 for a missing key, so a bundle with no return code counts as a
            // success.
            if (bundle.getInt("KEY_RET_CODE") != 0) {
                this.hasError = true;
            }
            // Fetchers are matched by identity against the current fields. A late callback from a
            // fetcher that was already replaced matches no branch and can only set hasError.
            if (fetcher == DeviceInfoHelper.this.mChannelFetcher) {
                this.channelEncrypted = bundle.getString("KEY_CHANNEL_ENCRYPTED");
                this.channelPlaintext = bundle.getString("KEY_CHANNEL_PLAINTEXT");
                this.channelEncryptKey = bundle.getString("KEY_CHANNEL_ENCRYPT_KEY");
                this.channelEncryptedDefault = bundle.getString("KEY_CHANNEL_ENCRYPTED_DEFAULT");
                this.channelPlaintextDefault = bundle.getString("KEY_CHANNEL_PLAINTEXT_DEFAULT");
                this.channelEncryptKeyDefault = bundle.getString("KEY_CHANNEL_ENCRYPT_KEY_DEFAULT");
                this.channelReady = true;
            } else if (fetcher == DeviceInfoHelper.this.mTUUIDFetcher) {
                this.tuuid = bundle.getString("KEY_TUUID");
                this.tuuidReady = true;
            } else if (fetcher == DeviceInfoHelper.this.mDeviceIdsFetcher) {
                this.deviceId = bundle.getString("KEY_DEVICE_ID");
                this.vehicleId = bundle.getString("KEY_VEHICLE_ID");
                this.deviceIdsReady = true;
                // The device-ids result also marks tuuid as ready. A round can therefore finish
                // before the TUUID fetcher answers, in which case tuuid stays null and is left out
                // of the bundle.
                this.tuuidReady = true;
            }
            // The next round is scheduled only here, so it depends on all three flags being set.
            // removeMessages first drops any MSG_START still pending, so only one round is ever
            // queued.
            if (this.deviceIdsReady && this.channelReady && this.tuuidReady) {
                DeviceInfoHelper.this.mHandler.removeMessages(MSG_START);
                if (this.hasError) {
                    DeviceInfoHelper.this.mHandler.sendEmptyMessageDelayed(MSG_START, FETCH_INTERVAL_SHORT);
                } else {
                    DeviceInfoHelper.this.mHandler.sendEmptyMessageDelayed(MSG_START, FETCH_INTERVAL_LONG);
                }
                DeviceInfoHelper.this.notifyDeviceInfoChange(buildBundle(this.channelPlaintext, this.channelEncrypted, this.channelEncryptKey, this.channelPlaintextDefault, this.channelEncryptedDefault, this.channelEncryptKeyDefault, this.deviceId, this.vehicleId, this.tuuid));
            }
        }
    }

    /**
     * Starts a dedicated worker thread and queues the first round at once, so fetching begins as
     * soon as the helper is constructed.
     */
    DeviceInfoHelper() {
        Log.e(TAG, "DeviceInfoManager create");
        HandlerThread handlerThread = new HandlerThread("DeviceInfoFetcher worker thread");
        handlerThread.start();
        this.mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Every fetcher is cancelled before it is replaced, which stops earlier rounds
                // from overlapping this one. Each fetcher gets this handler's looper and the
                // shared callback.
                if (message.what == MSG_START) {
                    FetchCallback fetchCallback = new FetchCallback();
                    if (DeviceInfoHelper.this.mTUUIDFetcher != null) {
                        DeviceInfoHelper.this.mTUUIDFetcher.cancel();
                    }
                    DeviceInfoHelper.this.mTUUIDFetcher = new TUUIDAlsaraFetcher(ContextHolder.getContext(), ThreadPool.highestPriorityExecutorService(), getLooper(), fetchCallback);
                    DeviceInfoHelper.this.mTUUIDFetcher.start(DeviceInfoHelper.TIME_OUT);
                    if (DeviceInfoHelper.this.mChannelFetcher != null) {
                        DeviceInfoHelper.this.mChannelFetcher.cancel();
                    }
                    DeviceInfoHelper.this.mChannelFetcher = new ChannelFetcher(ContextHolder.getContext(), ThreadPool.highestPriorityExecutorService(), getLooper(), fetchCallback);
                    DeviceInfoHelper.this.mChannelFetcher.start(DeviceInfoHelper.TIME_OUT);
                    if (DeviceInfoHelper.this.mDeviceIdsFetcher != null) {
                        DeviceInfoHelper.this.mDeviceIdsFetcher.cancel();
                    }
                    DeviceInfoHelper.this.mDeviceIdsFetcher = new DeviceIdsFetcher(ContextHolder.getContext(), ThreadPool.highestPriorityExecutorService(), getLooper(), fetchCallback);
                    DeviceInfoHelper.this.mDeviceIdsFetcher.start(DeviceInfoHelper.TIME_OUT);
                }
            }
        };
        this.mHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Returns true for the same reference or for two non-null bundles that agree on all nine
     * identifier keys. Any other keys are ignored, and a null on only one side counts as a change.
     */
    private static boolean equals(Bundle incoming, Bundle current) {
        if (incoming == current) {
            return true;
        }
        if (incoming == null || current == null || !TextUtils.equals(incoming.getString("KEY_CHANNEL_PLAINTEXT"), current.getString("KEY_CHANNEL_PLAINTEXT")) || !TextUtils.equals(incoming.getString("KEY_CHANNEL_ENCRYPT_KEY"), current.getString("KEY_CHANNEL_ENCRYPT_KEY")) || !TextUtils.equals(incoming.getString("KEY_CHANNEL_ENCRYPTED"), current.getString("KEY_CHANNEL_ENCRYPTED")) || !TextUtils.equals(incoming.getString("KEY_CHANNEL_PLAINTEXT_DEFAULT"), current.getString("KEY_CHANNEL_PLAINTEXT_DEFAULT")) || !TextUtils.equals(incoming.getString("KEY_CHANNEL_ENCRYPT_KEY_DEFAULT"), current.getString("KEY_CHANNEL_ENCRYPT_KEY_DEFAULT")) || !TextUtils.equals(incoming.getString("KEY_CHANNEL_ENCRYPTED_DEFAULT"), current.getString("KEY_CHANNEL_ENCRYPTED_DEFAULT")) || !TextUtils.equals(incoming.getString("KEY_DEVICE_ID"), current.getString("KEY_DEVICE_ID")) || !TextUtils.equals(incoming.getString("KEY_VEHICLE_ID"), current.getString("KEY_VEHICLE_ID")) || !TextUtils.equals(incoming.getString("KEY_TUUID"), current.getString("KEY_TUUID"))) {
            return false;
        }
        return true;
    }

    /**
     * Saves the new bundle before broadcasting, so later duplicate results are dropped. Each
     * listener is called from a thread-pool task using the reference taken inside the broadcast.
     * That lets finishBroadcast, which must pair with beginBroadcast, run without waiting for the
     * remote calls.
     */
    private void notifyDeviceInfoChange(final Bundle bundle) {
        Bundle current = this.mDeviceInfoBundle;
        Log.e(TAG, "notifyDeviceInfoChange bundle=" + (bundle == null ? null : bundle.keySet()) + "mDeviceInfoBundle=" + (current == null ? null : current.keySet()) + " mOnDeviceInfoChangeListeners.size():" + this.mRemoteOnDeviceInfoChangeListeners.getRegisteredCallbackCount());
        if (equals(bundle, this.mDeviceInfoBundle)) {
            Log.i(TAG, "device info not change. return.");
            return;
        }
        this.mDeviceInfoBundle = bundle;
        int beginBroadcast = this.mRemoteOnDeviceInfoChangeListeners.beginBroadcast();
        for (int i = 0; i < beginBroadcast; i++) {
            final IOnDeviceInfoChangeListener broadcastItem = this.mRemoteOnDeviceInfoChangeListeners.getBroadcastItem(i);
            if (broadcastItem != null) {
                ThreadPool.runHighestPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            broadcastItem.onDeviceInfoChange(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        this.mRemoteOnDeviceInfoChangeListeners.finishBroadcast();
    }

    /**
     * Registers before reading the current bundle, so a change published in between reaches the
     * listener by broadcast or replay, possibly both, and is never missed. A null listener is
     * ignored.
     */
    public void registerOnDeviceInfoChangeListener(final IOnDeviceInfoChangeListener iOnDeviceInfoChangeListener) {
        Log.e(TAG, "registerOnDeviceInfoChangeListener listener=" + iOnDeviceInfoChangeListener);
        if (iOnDeviceInfoChangeListener != null) {
            this.mRemoteOnDeviceInfoChangeListeners.register(iOnDeviceInfoChangeListener);
            final Bundle bundle = this.mDeviceInfoBundle;
            Log.e(TAG, "registerOnDeviceInfoChangeListener bundle=" + (bundle == null ? null : bundle.keySet()));
            if (bundle != null) {
                ThreadPool.runHighestPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            iOnDeviceInfoChangeListener.onDeviceInfoChange(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * A null listener is ignored. Unregistering one that was never registered leaves the list
     * unchanged.
     */
    public void unregisterOnDeviceInfoChangeListener(IOnDeviceInfoChangeListener iOnDeviceInfoChangeListener) {
        Log.e(TAG, "unregisterOnDeviceInfoChangeListener listener=" + iOnDeviceInfoChangeListener);
        if (iOnDeviceInfoChangeListener != null) {
            Log.e(TAG, "mDeviceInfoCallbacks.remove(listener) listener=" + iOnDeviceInfoChangeListener);
            this.mRemoteOnDeviceInfoChangeListeners.unregister(iOnDeviceInfoChangeListener);
        }
    }
}
