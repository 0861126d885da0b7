/*
 * Base for client managers that hold a service name, arguments and context, and track whether
 * their remote binder is attached. The connection owner calls notifyServiceState. That method
 * always stores the latest PlatformSupportInfo first. It then either hands a live binder to the
 * subclass's onServiceConnected or calls onServiceDisconnected, and updates the connected flag
 * after each call returns.
 */
package com.tencent.tai.pal.client.cs;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.util.Log;

public abstract class BaseManager implements IPCInterface {
    private String mArgs;
    private volatile boolean mConnected = false;
    private Context mContext;
    private PlatformSupportInfo mPlatformSupportInfo;
    private String mServiceName;

    protected BaseManager(Context context, String name, String args) {
        mContext = context;
        mServiceName = name;
        mArgs = args;
    }

    /**
     * Checks the global PALServiceManager connection rather than this manager's own flag, and
     * reports an error code before throwing.
     */
    protected void checkState() {
        if (!PALServiceManager.isServiceConnected()) {
            ErrorCodes.CLIENT_CHECK_STATE_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("ServiceManager not connected!");
        }
    }

    String getArgs() {
        return mArgs;
    }

    protected Context getContext() {
        return mContext;
    }

    protected PlatformSupportInfo getPlatformSupportInfo() {
        return mPlatformSupportInfo;
    }

    String getServiceName() {
        return mServiceName;
    }

    public String getVersion() {
        return "1.0.0";
    }

    protected boolean isConnected() {
        return mConnected;
    }

    protected abstract void onServiceConnected(IBinder iBinder);

    protected abstract void onServiceDisconnected();

    void notifyServiceState(boolean isConnected, IBinder remote, PlatformSupportInfo platformSupportInfo) {
        mPlatformSupportInfo = platformSupportInfo;
        if (isConnected) {
            try {
                if (remote != null && remote.isBinderAlive()) {
                    onServiceConnected(remote);
                    // Set only after onServiceConnected returns without throwing. A null or dead
                    // binder, or an IllegalStateException from the subclass, leaves the flag
                    // unchanged.
                    mConnected = true;
                }
            } catch (IllegalStateException e) {
                Log.e("PAL_SDK", "exception caught", e);
                e.printStackTrace();
            }
        } else {
            onServiceDisconnected();
            mConnected = false;
        }
    }
}
