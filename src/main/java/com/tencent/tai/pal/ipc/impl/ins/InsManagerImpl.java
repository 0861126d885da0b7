/*
 * Client-side INS manager that keeps the app's own sensor listeners and feeds them from one
 * listener registered with the remote INS service. Local listeners live in mInsInfoListeners. The
 * first local listener added registers the shared mInsInfoListener remotely, and removing the last
 * one unregisters it. onServiceConnected stores the IPC proxy and re-registers remotely if local
 * listeners are already waiting, so registering before connection still works. Remote callbacks
 * are fanned out to every non-null local listener, with speed converted to km/h when it arrives in
 * metres per second.
 */
package com.tencent.tai.pal.ipc.impl.ins;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.ins.IInsApi;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfo;
import com.tencent.tai.pal.client.PALInsManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.BaseIPCManager;
import com.tencent.tai.pal.ipc.IPCAppClient;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public final class InsManagerImpl extends BaseIPCManager implements PALInsManager {

	/**
	 * App-side listeners. The list is also used as the lock that serialises add, remove, clear and
	 * dispatch.
	 */
	private CopyOnWriteArrayList<InsInfoListener> mInsInfoListeners = new CopyOnWriteArrayList<>();
	/**
	 * Remote proxy, null until the service connects and again after it disconnects; the remote
	 * helpers skip their call while it is null.
	 */
	private IInsApi mInsApi;

	public InsManagerImpl(Context context,
						  IPCAppClient ipcClient) {
		super(context, ipcClient, IInsApi.class);
	}

	@Override
	protected void onServiceConnected(IPCInterface ipcApi) {
		mInsApi = (IInsApi) ipcApi;
		// Listeners registered while disconnected were only stored locally, so the remote hookup
		// is made now; a FeatureNotSupportedException here is printed rather than propagated.
		if (mInsInfoListeners != null && mInsInfoListeners.size() > 0) {
			try {
				registerRemoteListener();
			} catch (FeatureNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onServiceDisconnected() {
		mInsApi = null;
	}

	@Override
	public void registerInsInfoListener(InsInfoListener listener) {
		TraceUtils.printCallerStackTrace("ins");
		Log.i("PAL_SDK", "InsManagerImpl: registerInsInfoListener listener=" + listener);
		if (listener == null) {
			Log.w("PAL_SDK", "InsManagerImpl: registerInsInfoListener listener is null ");
			return;
		}
		// The unlocked contains check is a fast path; the check is repeated inside the lock so two
		// threads adding the same listener cannot both insert it.
		if (!mInsInfoListeners.contains(listener)) {
			synchronized (mInsInfoListeners) {
				if (!mInsInfoListeners.contains(listener)) {
					if (mInsInfoListeners.add(listener)) {
						// A size of 1 right after a successful add means this is the first local
						// listener, so the single remote registration is made exactly once for all
						// of them.
						if (mInsInfoListeners.size() == 1) {
							registerRemoteListener();
						}
					}
				}
			}
		}
	}

	@Override
	public void unregisterInsInfoListener(InsInfoListener listener) {
		TraceUtils.printCallerStackTrace("ins");
		Log.i("PAL_SDK", "InsManagerImpl: unregisterInsInfoListener listener=" + listener);
		if (listener == null) {
			Log.w("PAL_SDK", "InsManagerImpl: unregisterInsInfoListener listener is null ");
			return;
		}
		if (mInsInfoListeners.contains(listener)) {
			synchronized (mInsInfoListeners) {
				if (mInsInfoListeners.remove(listener)) {
					// Only when the list becomes empty is the shared remote listener removed; e.g.
					// with two listeners, removing one leaves the remote registration in place.
					if (mInsInfoListeners.size() == 0) {
						unregisterRemoteListener();
					}
				}
			}
		}
	}

	/**
	 * Does nothing before connection; onServiceConnected calls this again once mInsApi is set.
	 */
	private void registerRemoteListener() {
		if (mInsApi == null) {
			Log.i("PAL_SDK", "InsManagerImpl: registerRemoteListener mInsApi==null");
			return;
		}

		try {
			mInsApi.registerOnInsInfoChangeListener(mInsInfoListener);
		} catch (IPCCallException e) {
			// IPC failures are handed to CommonUtils for translation into the
			// feature-not-supported path, and the local list is then cleared under the lock.
			CommonUtils.throwFeatureNotSupportedException(e);
			synchronized (mInsInfoListeners) {
				mInsInfoListeners.clear();
			}
		}
	}

	private void unregisterRemoteListener() {
		if (mInsApi == null) {
			Log.i("PAL_SDK", "InsManagerImpl: unregisterRemoteListener mInsApi==null");
			return;
		}

		try {
			mInsApi.unregisterOnInsInfoChangeListener(mInsInfoListener);
		} catch (IPCCallException e) {
			CommonUtils.throwFeatureNotSupportedException(e);
		}
	}

	/**
	 * Single bridge object registered remotely; every callback iterates under the list lock, so
	 * adds and removes from other threads wait until dispatch finishes.
	 */
	private IInsApi.OnInsInfoChangeListener mInsInfoListener = new IInsApi.OnInsInfoChangeListener() {
		@Override
		public void onInsSpeedChanged(float speed, int status, long timestamp, IVehicleBasicInfo.SpeedUnit speedUnit) {
			synchronized (mInsInfoListeners) {
				for (InsInfoListener listener : mInsInfoListeners) {
					if (listener == null) {
						continue;
					}
					// Converted per listener from the original argument, so the factor is never
					// applied twice: 10 m/s becomes 36.0 km/h, and any other unit is passed
					// through unchanged.
					float speedTmp = speed;
					if (IVehicleBasicInfo.SpeedUnit.METERS_PER_SECOND.equals(speedUnit)) {
						speedTmp *= 3.6;
					}
					listener.onSpeedChanged(speedTmp, status, timestamp);
				}
			}
		}

		@Override
		public void onInsGyroscopeInfoChanged(float x, float y, float z, float rotationAngle, int status, long timestamp) {
			synchronized (mInsInfoListeners) {
				for (InsInfoListener listener : mInsInfoListeners) {
					if (listener == null) {
						continue;
					}
					listener.onGyroscopeInfoChanged(x, y, z, rotationAngle, status, timestamp);
				}
			}
		}

		@Override
		public void onInsAccelerometerInfoChanged(float x, float y, float z, int status, long timestamp) {
			synchronized (mInsInfoListeners) {
				for (InsInfoListener listener : mInsInfoListeners) {
					if (listener == null) {
						continue;
					}
					listener.onAccelerometerInfoChanged(x, y, z, status, timestamp);
				}
			}
		}
	};
}
