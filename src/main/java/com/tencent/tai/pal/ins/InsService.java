/*
 * Serves the INS Binder API inside the service process. Remote clients register
 * IInsInfoListenerAidl callbacks, and an InsAdapter supplied through setAdapter delivers speed,
 * gyroscope and accelerometer readings. Each reading is broadcast to all registered callbacks. The
 * service's single adapter listener is attached once there is at least one callback and an
 * adapter, and it is detached when the last callback is removed. mHasRegister tracks that state
 * and is read and written only while holding the callback list's monitor.
 */
package com.tencent.tai.pal.ins;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.service.BaseAdapter;
import com.tencent.tai.pal.service.IService;
import com.tencent.tai.pal.util.CommonUtils;

/**
 * Extends the generated Stub, so remote registration calls arrive in the two overridden methods on
 * Binder threads.
 */
public class InsService extends IInsApiAidl.Stub implements IService {
    /**
     * 注册的回调列表
     */
    private final RemoteCallbackList<IInsInfoListenerAidl> mRemoteCallbackList = new RemoteCallbackList<>();

    /**
     * 是否已经注册了 OnInsInfoChangeListener
     */
    private boolean mHasRegister = false;

    /**
     * 对接的适配器
     */
    private InsAdapter mAdapter;

    /**
     * Bridges adapter callbacks into broadcasts to the remote listeners; the same instance is used
     * for both attach and detach.
     */
    private InsAdapter.OnInsInfoChangeListener mOnInsInfoChangeListener = new InsAdapter.OnInsInfoChangeListener() {
        @Override
        public void onInsAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp) {
            notifyAccelerometerInfoChanged(x, y, z, accuracy, timestamp);
        }

        @Override
        public void onInsGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp) {
            notifyGyroscopeInfoChanged(x, y, z, w, accuracy, timestamp);
        }

        @Override
        public void onInsSpeedChanged(float speed, int accuracy, long timestamp, SDKConstants.SpeedUnit unit) {
            //因为需要统一成km/h的单位，因此需要对米每秒转换为KM每小时
            if (SDKConstants.SpeedUnit.METERS_PER_SECOND.equals(unit)) {
                // Clients always receive km/h, so m/s is multiplied by 3.6; for example, 10 m/s
                // becomes 36 km/h. Any other unit, including null, passes through unchanged.
                speed *= 3.6;
            }
            notifySpeedChanged(speed, accuracy, timestamp);
        }
    };

    private void notifyAccelerometerInfoChanged(float x, float y, float z, int accuracy, long timestamp) {
        // Holding the list's monitor keeps concurrent broadcasts apart, since RemoteCallbackList
        // allows only one open broadcast at a time. It also keeps registration changes out of the
        // loop.
        synchronized (mRemoteCallbackList) {
            final int length = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < length; i++) {
                // Each callback gets its own try block, so one failing client does not stop
                // delivery to the rest.
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onAccelerometerInfoChanged(x, y, z, accuracy, timestamp);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            }
            // Must pair with beginBroadcast, or the next broadcast fails.
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyGyroscopeInfoChanged(float x, float y, float z, float w, int accuracy, long timestamp) {
        synchronized (mRemoteCallbackList) {
            final int length = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < length; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onGyroscopeInfoChanged(x, y, z, w, accuracy, timestamp);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifySpeedChanged(float speed, int accuracy, long timestamp) {
        synchronized (mRemoteCallbackList) {
            final int length = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < length; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onSpeedChanged(speed, accuracy, timestamp);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    @Override
    public void registerInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {
        synchronized (mRemoteCallbackList) {
            // Registration and the count check run under one lock, so two clients registering at
            // once attach the adapter listener only once.
            mRemoteCallbackList.register(listener);
            int registeredCount = mRemoteCallbackList.getRegisteredCallbackCount();
            // Attaches on the first registration that sees an adapter; without an adapter,
            // setAdapter attaches later.
            if (!mHasRegister && registeredCount > 0 && mAdapter != null) {
                mAdapter.registerOnInsInfoChangeListener(mOnInsInfoChangeListener);
                mHasRegister = true;
            }
        }
    }

    @Override
    public void unregisterInsInfoListener(IInsInfoListenerAidl listener) throws RemoteException {
        synchronized (mRemoteCallbackList) {
            mRemoteCallbackList.unregister(listener);
            // Detaches from the adapter only after the last callback is gone and only if it was
            // attached.
            if (mRemoteCallbackList.getRegisteredCallbackCount() == 0 && mHasRegister && mAdapter != null) {
                mAdapter.unregisterOnInsInfoChangeListener(mOnInsInfoChangeListener);
                mHasRegister = false;
            }
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // An adapter of any other type is ignored and the current one is kept.
        if (adapter instanceof InsAdapter) {
            mAdapter = (InsAdapter) adapter;
            synchronized (mRemoteCallbackList) {
                // Callbacks registered before the adapter arrived get the listener attached now.
                if (mRemoteCallbackList.getRegisteredCallbackCount() > 0) {
                    mHasRegister = true;
                    mAdapter.registerOnInsInfoChangeListener(mOnInsInfoChangeListener);
                } else {
                    mHasRegister = false;
                }
            }
        }
    }

    @Override
    public IBinder getBinder() {
        // This Stub is itself the binder handed to clients.
        return this;
    }
}
