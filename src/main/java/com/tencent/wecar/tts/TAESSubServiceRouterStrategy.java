/*
 * Asks PackageManager for every service that answers an action, then walks the caller's package
 * list in priority order and keeps one explicit intent per package that has a match. The result
 * lives in mServices, and each scan clears it first, so getHostServiceInfo always reflects only
 * the latest scan.
 */
package com.tencent.wecar.tts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed services that answer a TAES action and orders them by the given package
 * list; the first one is the host to bind.
 */
public class TAESSubServiceRouterStrategy {
    private final List<ServiceItemInfo> mServices = new ArrayList<>();

    /**
     * The order follows pkgs, not PackageManager. Example: pkgs [a, b] with services found for b
     * then a gives [a, b], and the host is a. A package that is not installed is skipped. pkgs
     * must be non-null with no null entries.
     */
    public void scanAndSortService(Context context, String action, List<String> pkgs) {
        mServices.clear();
        Intent query = new Intent(action);
        // Lets services of packages in the stopped state also match the query.
        query.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        List<ResolveInfo> result = context.getPackageManager().queryIntentServices(query, 0);
        if (result == null) {
            return;
        }
        for (String pkg : pkgs) {
            for (ResolveInfo resolveInfo : result) {
                if (resolveInfo.serviceInfo != null && pkg.equals(resolveInfo.serviceInfo.packageName)) {
                    Intent intent = new Intent(action);
                    intent.setClassName(pkg, resolveInfo.serviceInfo.name);
                    mServices.add(new ServiceItemInfo(pkg, intent));
                    // Only the first matching service of a package is kept; a package listed twice
                    // in pkgs is added twice.
                    break;
                }
            }
        }
    }

    /**
     * @return the first service in package order, or null when no listed package answers.
     */
    public ServiceItemInfo getHostServiceInfo() {
        return mServices.isEmpty() ? null : mServices.get(0);
    }
}
