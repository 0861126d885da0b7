/*
 * Finds the PAL core service through PackageManager, binds to it, and passes connect and
 * disconnect events to a ServiceConnectionListener. bindService builds its intent with
 * getMatchIntent. That method first looks for the single-package action in the caller's own
 * package, then falls back to the multi-package action, and records the chosen package for
 * getServicePackageName. unbindService reuses the context held weakly since bindService, so
 * bindService must run first.
 */
package com.tencent.tai.pal.client.cs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

final class ServiceConnectionHelper {
    private static final String ACTION_MULTI_PACKAGE_SERVICE = "com.tencent.tai.pal.PALCore";
    private static final String ACTION_SINGLE_PACKAGE_SERVICE = "com.tencent.tai.pal.PALCore.single_package";
    private static final String DEFAULT_PLATFORM_PACKAGE_NAME = "com.tencent.tai.pal.platform.app";
    private static final String DEMO_PLATFORM_PACKAGE_NAME = "com.tencent.tai.pal.platformdemo";
    private ServiceConnectionListener mListener;
    private WeakReference<Context> mContextWeak;
    private String mPackageName = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("PAL_SDK", "ServiceConnectionHelper.onServiceConnected");
            if (mListener != null) {
                mListener.onServiceConnected(service);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.e("PAL_SDK", "ServiceConnectionHelper.onServiceDisconnected");
            // Clearing the recorded package here makes getServicePackageName return null until the
            // next bindService.
            mPackageName = null;
            if (mListener != null) {
                mListener.onServiceDisconnected();
            }
        }
    };

    public interface ServiceConnectionListener {
        void onServiceConnected(IBinder iBinder);

        void onServiceDisconnected();
    }

    ServiceConnectionHelper(ServiceConnectionListener listener) {
        mListener = listener;
    }

    /**
     * Given a package name, returns the first service in exactly that package, or null if there is
     * none. Given a null or empty name, picks a service by the rule below; for a non-empty list
     * this never returns null.
     */
    private ComponentName getMatchComponent(List<ResolveInfo> resolveInfo, String matchPackageName) {
        String packageName = null;
        String className = null;
        if (!TextUtils.isEmpty(matchPackageName)) {
            boolean found = false;
            int i = 0;
            while (i < resolveInfo.size()) {
                ResolveInfo info = resolveInfo.get(i);
                if (matchPackageName.equals(info.serviceInfo.packageName)) {
                    packageName = info.serviceInfo.packageName;
                    className = info.serviceInfo.name;
                    Log.i("PAL_SDK", "ServiceConnectionHelper.getMatchComponent found packageName=" + packageName);
                    found = true;
                    break;
                } else {
                    Log.i("PAL_SDK", "ServiceConnectionHelper.getMatchComponent invalid packageName=" + info.serviceInfo.packageName);
                    i++;
                }
            }
            if (!found) {
                return null;
            }
        } else {
            // Prefer any non-demo platform service; fall back to the demo one
            int defaultPlatformServiceIndex = -1;
            int demoPlatformServiceIndex = -1;
            // Both indexes keep their last match, so for the list [demo, A, B] the result is B.
            // The demo service, compared without regard to case, is chosen only when every entry
            // is the demo package.
            for (int i = 0; i < resolveInfo.size(); i++) {
                if (DEMO_PLATFORM_PACKAGE_NAME.equalsIgnoreCase(resolveInfo.get(i).serviceInfo.packageName)) {
                    demoPlatformServiceIndex = i;
                } else {
                    defaultPlatformServiceIndex = i;
                }
            }
            ServiceInfo targetServiceInfo;
            if (defaultPlatformServiceIndex != -1) {
                packageName = resolveInfo.get(defaultPlatformServiceIndex).serviceInfo.packageName;
                className = resolveInfo.get(defaultPlatformServiceIndex).serviceInfo.name;
            } else {
                targetServiceInfo = resolveInfo.get(demoPlatformServiceIndex).serviceInfo;
                packageName = targetServiceInfo.packageName;
                className = targetServiceInfo.name;
            }
        }
        ComponentName component = new ComponentName(packageName, className);
        Log.i("PAL_SDK", "ServiceConnectionHelper.getMatchComponent return component packageName=" + packageName + " className=" + className);
        return component;
    }

    /**
     * The order matters: a service shipped inside the calling app wins over any installed platform
     * package.
     */
    private Intent getMatchIntent(Context context) throws RuntimeException {
        Intent intent = getSinglePackageServiceIntent(context);
        if (intent == null) {
            Log.i("PAL_SDK", "getMatchIntent getSinglePackageServiceIntent return null, try getMultiPackageServiceIntent");
            intent = getMultiPackageServiceIntent(context);
        }
        if (intent == null) {
            ErrorCodes.CLIENT_NO_MATCH_COMPONENT_ERROR.reportErrorCode();
            throw new RuntimeException("PAL_SDK getMatchIntent cannot find service match pal action");
        }
        ComponentName componentName = intent.getComponent();
        // Both intent builders set a component whenever they return non-null, so this records the
        // package of the service about to be bound.
        if (componentName != null) {
            mPackageName = componentName.getPackageName();
        }
        return intent;
    }

    private Intent getMultiPackageServiceIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(ACTION_MULTI_PACKAGE_SERVICE);
        // Lets services in packages that are stopped, such as never launched or force-stopped,
        // still resolve.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        if (services == null || services.size() == 0) {
            Log.e("PAL_SDK", "multi-package Service NOT found");
            return null;
        }
        Intent target = new Intent(intent);
        // Falls back in two steps: first the default platform package, then any service through
        // getMatchComponent's null-name rule. The list is non-empty here, so the second step finds
        // a service.
        ComponentName default_component = getMatchComponent(services, DEFAULT_PLATFORM_PACKAGE_NAME);
        if (default_component == null) {
            Log.e("PAL_SDK", "multi-package Service NOT found in package:com.tencent.tai.pal.platform.app");
            default_component = getMatchComponent(services, null);
            if (default_component == null) {
                return null;
            }
        }
        target.setComponent(default_component);
        return target;
    }

    private Intent getSinglePackageServiceIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(ACTION_SINGLE_PACKAGE_SERVICE);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        if (services == null || services.size() == 0) {
            Log.e("PAL_SDK", "single-package Service NOT found");
            return null;
        }
        Intent target = new Intent(intent);
        // Only a service declared in the caller's own package counts here; matches for this action
        // in other packages are ignored.
        ComponentName component = getMatchComponent(services, context.getPackageName());
        if (component == null) {
            Log.e("PAL_SDK", "single-package Service NOT found in current package");
            return null;
        }
        target.setComponent(component);
        return target;
    }

    boolean bindService(Context context) throws RuntimeException {
        Log.i("PAL_SDK", "ServiceConnectionHelper.bindService");
        // Held weakly so this helper does not keep the context alive; unbindService skips
        // unbinding if the context has been collected.
        mContextWeak = new WeakReference<>(context);
        // getMatchIntent throws before binding when no service matches, so the caller gets a
        // RuntimeException rather than a false return.
        return context.bindService(getMatchIntent(context), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    String getServicePackageName() {
        return mPackageName;
    }

    void unbindService() {
        Context context = mContextWeak.get();
        if (context != null) {
            // Exceptions from unbinding, such as a connection that was never registered, are
            // logged and not rethrown.
            try {
                context.unbindService(mServiceConnection);
            } catch (Exception e) {
                Log.e("PAL_SDK", "ServiceConnectionHelper.unbindService error.", e);
                e.printStackTrace();
            }
        }
    }
}
