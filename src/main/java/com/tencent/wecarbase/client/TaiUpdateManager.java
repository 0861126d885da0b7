/*
 * Binds to a remote update service through BaseManager and, once connected, sends it this client's
 * SDK version, version code and package name. The service proxy is set in onServiceConnectedOk and
 * cleared on disconnect. While it is null, syncVersionInfo does nothing.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.update.TaiUpdateListener;
import com.tencent.wecarbase.update.TaiUpdateService;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TaiUpdateManager extends BaseManager {

    private static final String TAG = TaiUpdateManager.class.getSimpleName();

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static volatile TaiUpdateManager sInstance = new TaiUpdateManager();

    private TaiUpdateService mTaiUpdateService;

    /**
     * Default callback for the automatic sync made on connect; it only logs the service's reply.
     */
    private TaiUpdateListener.ResultCallback mTaiCallback = new TaiUpdateListener.ResultCallback() {

        @Override
        public void onResult(String result) throws RemoteException {
            LogUtils.d(TAG, "syncVersionInfo, onResult = " + result);
        }
    };

    protected TaiUpdateManager(String action) {
        super(action);
    }

    public static TaiUpdateManager getInstance() {
        return sInstance;
    }

    protected TaiUpdateManager() {
        super("com.tencent.wecarbase.account.TAI_UPDATE");
    }

    /**
     * A call made while unbound is dropped, and any exception from the remote call is caught and
     * logged rather than passed to the caller.
     */
    public void syncVersionInfo(Map<String, String> map, TaiUpdateListener listener) {
        try {
            if (mTaiUpdateService != null) {
                mTaiUpdateService.syncVersionInfo(map, listener);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "syncVersionInfo, TaiUpdateService is not initialed.");
        }
    }

    /**
     * The two version strings are fixed literals; the package name comes from the application
     * context.
     */
    private HashMap<String, String> getCientInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("SDKVersion", "3.1.0.659");
        hashMap.put("VersionCode", "201912311151");
        hashMap.put("PackageName", AppContext.getContext().getPackageName());
        return hashMap;
    }

    @Override
    protected void onServiceConnectedOk(IBinder iBinder) {
        mTaiUpdateService = TaiUpdateService.Stub.asInterface(iBinder);
        // The proxy must be assigned first, or syncVersionInfo would see null and skip this
        // initial sync.
        syncVersionInfo(getCientInfo(), mTaiCallback);
        LogUtils.d(TAG, " syncVersionInfo TaiUpdateService onConnectedOk");
    }

    @Override
    protected void onServiceDisconnected(ComponentName componentName) {
        // After this, syncVersionInfo calls are no-ops until the service connects again.
        mTaiUpdateService = null;
    }

    @Override
    protected void dispose() {

    }
}
