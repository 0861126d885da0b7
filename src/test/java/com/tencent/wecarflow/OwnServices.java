package com.tencent.wecarflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;

/**
 * The host's part of a bind to one of the app's own services: as Android does, the bind gets the
 * binder of the running service (Robolectric alone answers every bind with no binder).
 */
public final class OwnServices {
    private OwnServices() {
    }

    public static void host(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            ComponentName name = new ComponentName(app.getPackageName(), service.name);
            try {
                Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
                Service running = Robolectric.buildService(cls, new Intent().setComponent(name)).create().get();
                IBinder binder = running.onBind(new Intent().setComponent(name));
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
                }
            } catch (Throwable e) {
                System.out.println("Service " + service.name + " not hosted: " + e);
            }
        }
    }
}
