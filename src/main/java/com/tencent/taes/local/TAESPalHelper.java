/*
 * Holds a process-wide cache of device, vehicle and channel values that a bound local
 * DeviceInfoService pushes as Bundles, and fans those changes out to three listener families. The
 * first getInstance call starts an asynchronous bind, so the cache is empty until the first bundle
 * arrives. The first bundle carrying a plaintext or default channel fixes the channel fields and
 * marks the info ready. Later bundles refresh only the ids, and only a switch from default to
 * plaintext raises a further channel event. Late registrants get the current state replayed. The
 * getters fall back to the PAL service or local storage when the cache is empty.
 */
package com.tencent.taes.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.deviceinfo.DeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IDeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.pal.SimplePalStateListener;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.helper.SignHelper;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

@Keep
public final class TAESPalHelper {
    public static final int CHANNEL_EVENT_USE_NORMAL = 0;     //使用明文渠道
    public static final int CHANNEL_EVENT_USE_DEFAULT = 1;    //降级使用默认渠道
    public static final int CHANNEL_EVENT_RECOVER_TO_NORMAL = 2;  //使用默认渠道后收到明文渠道
    public static final int CHANNEL_GET_SUCCESS = 1;
    public static final int CHANNEL_GET_FAILED = 2;
    public static final String NO_NEED_CHECK = "NO_NEED_CHECK";
    public static final int CHANNEL_AUTH_FAILED = 1055;
    private static final String TAG = "TAIA_TAESPalHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile TAESPalHelper sInstance = null;

    /**
     * These fields are written under the instance lock in onDeviceInfoChangeInner and read without
     * it by the getters, so volatile keeps those reads current.
     */
    private volatile String mDeviceId;
    private volatile String mVehicleId;
    private volatile String mEncryptedChannel;
    private volatile String mCompatChannel;
    private volatile String mEncryptKey;
    private volatile String mPlaintextChannel;
    private volatile String mDefaultChannel;
    private volatile String mTuuid;
    private volatile Bundle mDeviceInfo;

    private PalConnectedListener mStateCallback;
    /**
     * Holds -1 until the first usable bundle arrives, then a CHANNEL_EVENT_* code.
     * registerChannelEventListener replays it only when it is not -1.
     */
    private int mChannelEvent = -1;
    /**
     * Set once the first bundle with a plaintext or default channel is processed and never reset.
     * After that, later bundles cannot overwrite the four channel fields or mCompatChannel.
     */
    private volatile boolean mIsDeviceInfoReady = false;
    /**
     * On connection it registers mIOnDeviceInfoChangeListener with the service. A RemoteException
     * is only printed and no retry follows.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            IDeviceInfoService iDeviceInfoService = IDeviceInfoService.Stub.asInterface(service);
            try {
                iDeviceInfoService.registerOnDeviceInfoChangeListener(mIOnDeviceInfoChangeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceConnected");
        }
    };
    /**
     * Binds to DeviceInfoService in this app's own package. If bindService returns false, the task
     * reposts itself after 3000 ms and keeps retrying until the bind is accepted. ContextHolder
     * must already hold a context when the first getInstance runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean result = false;
            Context context = ContextHolder.getContext();
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setClass(context, DeviceInfoService.class);
            result = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                Log.e(TAG, "TAESPalHelper bindService failed! try again !");
                ThreadPool.runHighestTaskDelay(this, 3000);
            }
        }
    };
    private final CopyOnWriteArrayList<OnDeviceInfoChangeListener> mDeviceInfoChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Stores the bundle first, so OnDeviceInfoChangeListeners that register later can replay the
     * latest one. It then updates the cache and calls each listener directly on the delivering
     * thread. A listener that throws is logged without stopping the others. The
     * CopyOnWriteArrayList iterates over a snapshot, so registering or removing listeners during
     * dispatch is allowed.
     */
    private final IOnDeviceInfoChangeListener mIOnDeviceInfoChangeListener = new IOnDeviceInfoChangeListener.Stub() {
        @Override
        public void onDeviceInfoChange(Bundle deviceInfo) {
            Log.e(TAG, "onDeviceInfoChange bundle=" + deviceInfo + " mDeviceInfoChangeListeners.size=" + mDeviceInfoChangeListeners.size());
            mDeviceInfo = deviceInfo;
            onDeviceInfoChangeInner(deviceInfo);
            for (OnDeviceInfoChangeListener listener : mDeviceInfoChangeListeners) {
                if (listener != null) {
                    try {
                        listener.onDeviceInfoChange(deviceInfo);
                    } catch (Throwable e) {
                        Log.e(TAG, "onDeviceInfoChange exception", e);
                    }
                }
            }
        }
    };

    public void registerDeviceInfoListener(Context context, TAESDeviceInfoListener listener) {
        registerDeviceInfoListener(listener);
    }

    private final CopyOnWriteArrayList<TAESDeviceInfoListener> mTAESDeviceInfoListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnChannelEventListener> mOnChannelEventListeners = new CopyOnWriteArrayList<>();

    private final SimplePalStateListener mSimplePalStateListener = new SimplePalStateListener() {
        @Override
        public void onConnected(PlatformSupportInfo mPlatformSupportInfo) {
            // The callback is copied to a local so the null check and the call use the same
            // reference.
            final PalConnectedListener callback = mStateCallback;
            if (callback != null) {
                Log.i(TAG, "mSimplePalStateListener onConnected notify " + callback);
                callback.onConnected();
            }
        }
    };

    /**
     * Binding runs on the thread pool, so getInstance returns before any device info exists.
     */
    private TAESPalHelper() {
        ThreadPool.runHighPriorityTask(runnable);
    }

    /**
     * The replay passes a null bundle, unlike live notifications, which pass the bundle that
     * triggered the event.
     */
    private void sendChannelEvent(OnChannelEventListener listener) {
        Log.e(TAG, "registerChannelEventListener onChannelEvent mChannelEvent = " + mChannelEvent);
        listener.onChannelEvent(mChannelEvent, null);
    }

    public static TAESPalHelper getInstance() {
        if (sInstance == null) {
            synchronized (TAESPalHelper.class) {
                if (sInstance == null) {
                    sInstance = new TAESPalHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Used only when the platform reports channel support. The raw value passes through
     * SignHelper.decodeString and is parsed as JSON, and its "channel" field is returned.
     * optString gives "" if that field is missing. Any exception, such as a PAL failure or
     * malformed JSON, yields null.
     */
    private String getPlaintextChannelFromPAL() {
        try {
            if (PALServiceManager.getPlatformSupportInfo().vehicleBasicInfo_getChannel_supported) {
                PALVehicleBasicInfoManager manager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
                String s = manager.getChannel();
                s = SignHelper.decodeString(s);
                if (TextUtils.isEmpty(s)) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(s);
                return jsonObject.optString("channel");
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Runs while the instance lock is held. Each listener gets its own high-priority task, so
     * listener code never runs under the lock and a slow listener does not delay the others.
     */
    private void notifyDeviceInfoListenersLocked() {
        Iterator<TAESDeviceInfoListener> it = mTAESDeviceInfoListeners.iterator();
        while (it.hasNext()) {
            final String channel = mCompatChannel;
            final TAESDeviceInfoListener listener = it.next();
            ThreadPool.runHighPriorityTask(() -> notifyDeviceInfoListener(listener, channel));
        }
    }

    /**
     * Also runs under the lock, and posts each listener's callback to the UI thread.
     */
    private void notifyOnChannelEventLocked(int event, Bundle bundle) {
        Iterator<OnChannelEventListener> it = mOnChannelEventListeners.iterator();
        while (it.hasNext()) {
            final OnChannelEventListener listener = it.next();
            ThreadPool.runUITask(() -> notifyChannelEventListener(listener, event, bundle));
        }
    }

    /**
     * The device id, vehicle id and tuuid are refreshed from every non-null bundle, even after the
     * channel is fixed. The whole update is serialized against listener registration by the
     * instance lock.
     */
    private void onDeviceInfoChangeInner(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Log.e(TAG, "onDeviceInfoChangeInner bundle=" + bundle.toString());
        synchronized (TAESPalHelper.this) {
            mDeviceId = bundle.getString("KEY_DEVICE_ID");
            mVehicleId = bundle.getString("KEY_VEHICLE_ID");
            mTuuid = bundle.getString("KEY_TUUID");
            Log.e(TAG, "onDeviceInfoChangeInner mIsDeviceInfoReady:" + mIsDeviceInfoReady);
            // Once ready, only a recovery from the default channel produces an event (code 2). The
            // cached channel fields keep their first values, so the recovery is visible only
            // through the event and its bundle.
            if (mIsDeviceInfoReady) {
                if (channelRecoverFromDefault(bundle)) {
                    String normalChannel = bundle.getString("KEY_CHANNEL_PLAINTEXT");
                    mChannelEvent = CHANNEL_EVENT_RECOVER_TO_NORMAL;
                    Log.e(TAG, "onDeviceInfoChangeInner channelRecoverFromDefault, mDefaultChannel=" + mDefaultChannel + ", normalChannel=" + normalChannel + ", notify channel change event:" + mChannelEvent);
                    notifyOnChannelEventLocked(mChannelEvent, bundle);
                } else if (channelChangeFromNormal(bundle)) {
                    Log.e(TAG, "onDeviceInfoChangeInner channelChange, channel change from " + mCompatChannel + " to " + bundle.getString("KEY_CHANNEL_PLAINTEXT") + ". IGNORE!!!!!!!!!!!!!!!!!!!!!!!");
                } else {
                    Log.e(TAG, "onDeviceInfoChangeInner channel hasn't change:" + bundle);
                }
            } else {
                mEncryptedChannel = bundle.getString("KEY_CHANNEL_ENCRYPTED");
                mEncryptKey = bundle.getString("KEY_CHANNEL_ENCRYPT_KEY");
                mPlaintextChannel = bundle.getString("KEY_CHANNEL_PLAINTEXT");
                mDefaultChannel = bundle.getString("KEY_CHANNEL_PLAINTEXT_DEFAULT");
                // The plaintext channel is preferred. With plaintext "A" and default "B", compat
                // becomes "A" and the event is 0. With an empty plaintext and default "B", compat
                // becomes "B" and the event is 1. If both are empty, the four fields are cleared
                // and the method returns before setting ready or persisting, so the next bundle is
                // treated as the first again.
                if (!TextUtils.isEmpty(mPlaintextChannel)) {
                    Log.e(TAG, "let mCompatChannel = mPlaintextChannel:" + mPlaintextChannel);
                    mCompatChannel = mPlaintextChannel;
                    mChannelEvent = CHANNEL_EVENT_USE_NORMAL;
                } else if (!TextUtils.isEmpty(mDefaultChannel)) {
                    Log.e(TAG, "let mCompatChannel = mDefaultChannel:" + mDefaultChannel);
                    mCompatChannel = mDefaultChannel;
                    mChannelEvent = CHANNEL_EVENT_USE_DEFAULT;
                } else {
                    Log.e(TAG, "mPlaintextChannel and mDefaultChannel are both empty!");
                    mEncryptedChannel = null;
                    mEncryptKey = null;
                    mPlaintextChannel = null;
                    mDefaultChannel = null;
                    return;
                }
                mIsDeviceInfoReady = true;
                Log.e(TAG, "onDeviceInfoChangeInner mEncryptedChannel:" + mEncryptedChannel + " mEncryptKey:" + mEncryptKey + " mPlaintextChannel:" + mPlaintextChannel + " mDefaultChannel:" + mDefaultChannel + " mCompatChannel:" + mCompatChannel + " mChannelEvent:" + mChannelEvent);
                // Listeners already registered receive the new state here. Registration runs under
                // the same lock and replays the state when it happens after this point, so no
                // listener misses it.
                notifyDeviceInfoListenersLocked();
                notifyOnChannelEventLocked(mChannelEvent, bundle);
            }
            // Saves the compat channel after every bundle that reaches this point, including
            // ignored changes, so getChannelString has a stored value to fall back on.
            SPUtils.putSP(ContextHolder.getContext(), "compatChannel", mCompatChannel);
        }
    }

    /**
     * True while on the plaintext channel when the new plaintext differs, including when it is
     * missing, since null and "A" are not equal.
     */
    private boolean channelChangeFromNormal(Bundle bundle) {
        return mChannelEvent == CHANNEL_EVENT_USE_NORMAL && !TextUtils.equals(bundle.getString("KEY_CHANNEL_PLAINTEXT"), mPlaintextChannel);
    }

    /**
     * True only while on the default channel when the bundle now carries a non-empty plaintext.
     * After recovery the event is 2, so neither check matches again and later bundles only log.
     */
    private boolean channelRecoverFromDefault(Bundle bundle) {
        return mChannelEvent == CHANNEL_EVENT_USE_DEFAULT && !TextUtils.isEmpty(bundle.getString("KEY_CHANNEL_PLAINTEXT"));
    }

    /**
     * 获取明文渠道号,依次从内存、PAL 和本地存储读取<br/>
     */
    public String getChannelString() {
        String channel = mCompatChannel;
        if (TextUtils.isEmpty(channel)) {
            // The PAL lookup can return "" through optString, which also falls through to the
            // stored value.
            channel = getPlaintextChannelFromPAL();
        }
        if (TextUtils.isEmpty(channel)) {
            // The default "" means the result is empty rather than null when nothing was ever
            // stored.
            channel = SPUtils.getSP(ContextHolder.getContext(), "compatChannel", String.class,
                    "");
        }
        Log.i(TAG, "getChannelString return " + channel);
        return channel;
    }

    /**
     * 获取设备 ID.
     */
    public String getDeviceId() {
        String deviceId = mDeviceId;
        // The PAL fallback is not cached, so each call made before the first bundle queries PAL
        // again. An exception leaves the result null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                if (PALServiceManager.getPlatformSupportInfo().vehicleBasicInfo_getDeviceId_supported) {
                    PALVehicleBasicInfoManager manager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
                    deviceId = manager.getDeviceId();
                }
            } catch (Exception ignored) {
            }
        }
        Log.i(TAG, "getDeviceId return " + deviceId);
        return deviceId;
    }

    public String getEncodeChannelString() {
        return getEncryptKey();
    }

    public String getEncryptKey() {
        String encryptKey = mEncryptKey;
        Log.i(TAG, "getEncryptKey return " + encryptKey);
        return encryptKey;
    }

    public String getEncryptedChannel() {
        String encryptedChannel = mEncryptedChannel;
        Log.i(TAG, "getEncryptedChannel return " + encryptedChannel);
        return encryptedChannel;
    }

    /**
     * Returns null rather than an empty map when neither id is known. A VIN of "V1" with no device
     * id gives {vehicleId=V1}. The VIN comes only from the cache, while the device id may come
     * from PAL.
     */
    public Map<String, String> getGlobalDeviceIds() {
        Map<String, String> map = null;
        String vin = getVin();
        if (!TextUtils.isEmpty(vin)) {
            map = new HashMap<>();
            map.put("vehicleId", vin);
        }
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("deviceId", deviceId);
        }
        Log.i(TAG, "getGlobalDeviceIds return " + map);
        return map;
    }

    public Map<String, String> getTempDeviceIds() {
        return null;
    }

    public String getPALChannelString() {
        return getEncryptedChannel();
    }

    public String getPALDeviceId() {
        return getDeviceId();
    }

    public VersionInfo getPALVersion() {
        return PALServiceManager.getLocalVerison();
    }

    public String getPALVin() {
        return getVin();
    }

    public String getTuuid() {
        String tuuid = mTuuid;
        Log.i(TAG, "getTuuid return " + tuuid);
        return tuuid;
    }

    public String getVin() {
        String vin = mVehicleId;
        Log.i(TAG, "getVin return " + vin);
        return vin;
    }

    public boolean isPalAvailable() {
        return true;
    }

    public boolean isUseLocalChannel() {
        return false;
    }

    public boolean isUseLocalIds() {
        return false;
    }

    /**
     * addIfAbsent keeps each listener once. Holding the lock means a listener either is in the
     * list when the first event is sent or sees mChannelEvent already set and gets a replay, but
     * not both.
     */
    public void registerChannelEventListener(final OnChannelEventListener listener) {
        Log.e(TAG, "registerChannelEventListener, mOnChannelEventListeners = " + mOnChannelEventListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        synchronized (TAESPalHelper.this) {
            mOnChannelEventListeners.addIfAbsent(listener);

            if (mChannelEvent != -1) {
                ThreadPool.runUITask(() -> sendChannelEvent(listener));
            }
        }
    }

    /**
     * The replay reads mCompatChannel when the task runs, not when the listener registers.
     */
    public void registerDeviceInfoListener(final TAESDeviceInfoListener listener) {
        Log.e(TAG, "registerDeviceInfoListener listener = " + listener);
        if (listener == null) {
            return;
        }

        synchronized (TAESPalHelper.this) {
            if (!mTAESDeviceInfoListeners.contains(listener)) {
                mTAESDeviceInfoListeners.add(listener);
            }

            Log.e(TAG, "registerDeviceInfoListener mCompatChannel = " + mCompatChannel + " mIsDeviceInfoReady = " + mIsDeviceInfoReady);
            if (mIsDeviceInfoReady) {
                ThreadPool.runHighPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "registerDeviceInfoListener onChannelGet mCompatChannel = " + mCompatChannel);
                        listener.onChannelGet(mCompatChannel);
                    }
                });
            }
        }
    }

    /**
     * Runs without the instance lock. The replay runs synchronously on the caller's thread using
     * the last stored bundle.
     */
    public void registerOnDeviceInfoChangeListener(OnDeviceInfoChangeListener listener) {
        Log.i(TAG, "registerOnDeviceInfoChangeListener listener=" + listener);
        if (listener == null) {
            return;
        }
        mDeviceInfoChangeListeners.addIfAbsent(listener);
        Bundle deviceInfo = mDeviceInfo;
        if (deviceInfo != null) {
            try {
                listener.onDeviceInfoChange(deviceInfo);
            } catch (Throwable e) {
                Log.e(TAG, "registerOnDeviceInfoChangeListener exception", e);
            }
        }
    }

    public TAESPalHelper setIsUseLocalAppChannel(boolean flag) {
        return this;
    }

    public TAESPalHelper setIsUseLocalIds(boolean flag) {
        return this;
    }

    public TAESPalHelper setLocalAppChannel(String channel) {
        return this;
    }

    public TAESPalHelper setLocalIds(String str, String str2) {
        return this;
    }

    public void setTempDeviceIds(Map<String, String> map) {
    }

    public void unregisterChannelEventListener(OnChannelEventListener listener) {
        Log.e(TAG, "unregisterChannelEventListener, mOnChannelEventListeners = " + mOnChannelEventListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        synchronized (TAESPalHelper.this) {
            // Removing under the lock means that once this returns, later notifications no longer
            // include the listener. Tasks already posted still run.
            mOnChannelEventListeners.remove(listener);
        }
    }

    public void unregisterDeviceInfoListener(final TAESDeviceInfoListener listener) {
        Log.e(TAG, "unregisterDeviceInfoListener, mTAESDeviceInfoListener = " + mTAESDeviceInfoListeners + ", listener = " + listener);
        if (listener == null) {
            return;
        }

        synchronized (TAESPalHelper.this) {
            mTAESDeviceInfoListeners.remove(listener);
        }
    }

    public void unregisterOnDeviceInfoChangeListener(OnDeviceInfoChangeListener listener) {
        Log.i(TAG, "unregisterOnDeviceInfoChangeListener listener=" + listener);
        if (listener == null) {
            return;
        }
        mDeviceInfoChangeListeners.remove(listener);
    }

    public interface PalConnectedListener {
        void onConnected();
    }

    public interface OnChannelEventListener {
        /**
         * channelEvent is one of the CHANNEL_EVENT_* codes. bundle is the triggering device-info
         * bundle, or null for a replay.
         */
        void onChannelEvent(int channelEvent, Bundle bundle);
    }

    public interface OnDeviceInfoChangeListener {
        void onDeviceInfoChange(Bundle bundle);
    }

    /**
     * Exceptions from the listener are caught and printed, so a failing callback does not end the
     * pool task with an error.
     */
    private static void notifyDeviceInfoListener(TAESDeviceInfoListener listener, String channel) {
        try {
            Log.i(TAG, "notifyDeviceInfoListeners listener\uff1a" + listener + " channel\uff1a" + channel);
            listener.onChannelGet(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread, and a listener exception is printed instead of propagating there.
     */
    private static void notifyChannelEventListener(OnChannelEventListener listener, int mChannelEvent, Bundle bundle) {
        try {
            Log.e(TAG, "notifyOnChannelEventLocked listener\uff1a" + listener + " event\uff1a" + mChannelEvent + " bundle\uff1a" + bundle);
            listener.onChannelEvent(mChannelEvent, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
