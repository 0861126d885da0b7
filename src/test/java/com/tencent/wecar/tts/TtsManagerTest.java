/*
 * Registers two host services in the package manager that answer the same action, and wires only
 * the one in the com.tencent.taes package to a binder implementing IBindSubService. init must
 * succeed. After the main looper delivers the connection, the TTS remote api must report
 * connected, which needs the wired host to be the one bound and its binder map to hold the TTS
 * entry.
 */
package com.tencent.wecar.tts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.remote.api.impl.tts.TtsRemoteApi;
import com.tencent.wecarflow.AppProcess;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * With no TTS app, no speech app and no in-process service named, TtsManager binds the TAES host
 * that comes first in its package order and takes the TTS binder from the host's binder map. That is a process's
 * first init: once the local engine is up (another test spoke through it), init has nothing to connect, so this
 * runs in a process of its own.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {
    /**
     * Both host components get an intent filter for this action, so a query for it finds both of
     * them.
     */
    private static final String ACTION = "com.tencent.taes.tts.ACTION";

    @Test
    public void initConnectsThroughTheFirstTaesHostInPackageOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName navi = new ComponentName("com.tencent.wecarnavi", "com.tencent.wecarnavi.TtsHost");
        ComponentName taes = new ComponentName("com.tencent.taes", "com.tencent.taes.TtsHost");
        // navi is added before taes, so a choice that followed registration order would pick navi.
        for (ComponentName host : new ComponentName[]{navi, taes}) {
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(host);
            shadowOf(app.getPackageManager()).addIntentFilterForService(host, new IntentFilter(ACTION));
        }
        // A bare Binder is enough, as no TTS call is made through it.
        final IBinder ttsBinder = new Binder();
        IBindSubService.Stub host = new IBindSubService.Stub() {
            public String getRemoteVersion() { return "1"; }
            public Map getServiceBinders() {
                // The key is the TTS Stub's binary class name, with $ before the nested Stub, as
                // Class.getName gives it.
                return Collections.singletonMap("com.tencent.taes.remote.api.tts.ITtsService$Stub", ttsBinder);
            }
            public Bundle callExtMethod(Bundle param) { return null; }
            public void onReceiveEventMsg(int msgType, Bundle bundle) { }
            public void onServiceCompsLoaded(List<ComponentConfigInfo> list) { }
        };
        // The host stub is returned only for a bind with this action aimed at the taes component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(taes), taes, host);

        assertTrue(TtsManager.getInstance().init(app, false, false));
        // init only starts the bind. The connection callback is posted to the main looper, so it
        // must be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // getRemoteApi is cast to TtsRemoteApi to reach isConnected.
        assertTrue(((TtsRemoteApi) TtsManager.getInstance().getRemoteApi()).isConnected());
    }
}
