/*
 * Binds to a remote web-center service and exposes calls to open applets and web views and to
 * query the X5 core's init status. init decides where X5 starts: outside the configured host
 * package, WebCenterHelper initializes it locally on a background thread. In the host package, the
 * status is requested from the service once it connects and reported to the stored listener. The
 * proxy lives in mWebCenterService, set on connect and cleared on disconnect. Calls made while it
 * is null are dropped, except getX5CoreStatus, which reports false.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wecarbase.X5InitStatusListener;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.h5.WebCenterService;
import com.tencent.wecarbase.h5.core.WebCenterHelper;
import com.tencent.wecarbase.utils.LogUtils;

import java.util.Map;

public class WebCenterManager extends BaseManager {

    private static final String TAG = WebCenterManager.class.getSimpleName();

    private static volatile WebCenterManager sInstance = new WebCenterManager();

    private WebCenterService mWebCenterService;

    private String mPackageName;

    private X5InitStatusListener mX5InitStatusListener;

    protected WebCenterManager() {
        super("com.tencent.wecarbase.account.WEBCENTER_SERVICE");
    }

    public static WebCenterManager getInstance() {
        return sInstance;
    }

    /**
     * Releases the stored listener before the base class tears down the binding.
     */
    @Override
    public void destroy() {
        if (mX5InitStatusListener != null) {
            mX5InitStatusListener = null;
        }
        super.destroy();
    }

    /**
     * A null listener leaves any earlier listener in place rather than clearing it.
     */
    public void init(final Context context, X5InitStatusListener listener) {
        init(context);
        if (listener != null) {
            mX5InitStatusListener = listener;
        }
        // The package name is kept because onServiceConnectedOk repeats the same host-package
        // test. Since the literal "TAI_FULL" does not contain "_C/S", both tests depend on the
        // package comparison alone.
        mPackageName = context.getPackageName();

        // Outside the host package the web center is initialized locally on a worker thread
        if (!mPackageName.equals(mServiceConfig.getHostPackage()) && !"TAI_FULL".contains("_C/S")) {
            // The listener field is read when the task runs, not when it is queued, so a destroy()
            // in between passes null to WebCenterHelper.
            TaskExecutor.getBackgroundInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        LogUtils.d(TAG, "WebCenterService init in");
                        WebCenterHelper.getInstance().setX5InitStatusListener(mX5InitStatusListener);
                        WebCenterHelper.getInstance().init(AppContext.getContext());
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * When the service is unbound or the remote call throws, a non-null listener is told false.
     * Otherwise the remote service is left to report the status itself.
     */
    public void getX5CoreStatus(X5InitStatusListener l) {
        LogUtils.e(TAG, "getX5CoreStatus in .");
        try {
            if (mWebCenterService != null) {
                mWebCenterService.getX5CoreStatus(l);
            } else {
                LogUtils.e(TAG, "getX5CoreStatus, WebCenter manager is not initialed.");
                if (l != null) {
                    l.onInitStatus(false);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getX5CoreStatus, WebCenter manager is not initialed.");
            if (l != null) {
                // onInitStatus declares RemoteException, so the fallback call needs its own try.
                try {
                    l.onInitStatus(false);
                } catch (RemoteException e1) {
                    LogUtils.e(TAG, "getX5CoreStatus, WebCenter manager is not initialed.");
                }
            }
        }
        LogUtils.e(TAG, "getX5CoreStatus end .");
    }

    /**
     * Like launchWebView, a request made while unbound is silently dropped, and remote failures
     * are logged instead of thrown.
     */
    public void launchApplet(String s, Map<String, String> extraMap) {
        try {
            if (mWebCenterService != null) {
                mWebCenterService.launchApplet(s, extraMap);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "launchApplet, WebCenter manager is not initialed.");
        }
    }

    public void launchWebView(String s, Map<String, String> extraMap) {
        try {
            if (mWebCenterService != null) {
                mWebCenterService.launchWebView(s, extraMap);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "launchWebView, WebCenter manager is not initialed.");
        }
    }

    @Override
    protected void onServiceConnectedOk(IBinder iBinder) {
        mWebCenterService = WebCenterService.Stub.asInterface(iBinder);
        LogUtils.d(TAG, "WebCenterService onConnectedOk");
        // Only in the host package is the status asked of the service. Other packages get it from
        // the local WebCenterHelper init started in init.
        if ((mServiceConfig.getHostPackage().equals(mPackageName) || "TAI_FULL".contains("_C/S"))
                && mX5InitStatusListener != null) {
            getX5CoreStatus(mX5InitStatusListener);
        }
    }

    @Override
    protected void onServiceDisconnected(ComponentName componentName) {
        mWebCenterService = null;
    }

    @Override
    protected void dispose() {

    }
}
