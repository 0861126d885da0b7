/*
 * Checks FusionSdkDispatcher against dynamic proxies of the service and atomic-module interfaces
 * that record each call. Until a package's service registers through onRegisterRemoteService,
 * commands to it fail. Once it registers, keep-connection listeners hear onConnect, commands go to
 * its sendInvoke with this SDK's package first, and locally registered atomic modules are handed
 * to it. Module lookup tries local modules first and only then asks the service.
 */
package com.tencent.wecarspeech.fusionsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.FusionSdkDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fusion SDK's dispatcher sends commands and atomic modules to the fusion service of a package
 * once that service has registered.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionSdkDispatcherTest {

    private final List<String> calls = new ArrayList<>();

    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    // deepToString prints byte arrays as their numbers, so hi shows as [104, 105].
                    calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    if (method.getName().equals("sendInvoke")) {
                        // sendInvoke echoes its payload with re: in front, so a round trip is
                        // visible in the answer.
                        return ("re:" + new String((byte[]) args[2])).getBytes();
                    }
                    // boolean methods answer false, and everything else null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    @Test
    public void commandsReachTheRegisteredServiceOfThePackage() {
        FusionSdkDispatcher dispatcher = new FusionSdkDispatcher("my.pkg");
        dispatcher.init(RuntimeEnvironment.getApplication());
        List<String> connected = new ArrayList<>();
        // The listener for speech.pkg is registered before the service exists and is called when
        // the service registers.
        dispatcher.keepConnection("speech.pkg", new IDispatcher.IServiceConnectListener() {
            @Override
            public void onConnect() {
                connected.add("speech.pkg");
            }

            @Override
            public void onDisconnect() {
            }
        });

        // No service yet: the sync call gives null and the async one gives -1.
        assertNull(dispatcher.sendCommandSync("speech.pkg", "cmd", new byte[0]));
        assertEquals(-1, dispatcher.sendCommand("speech.pkg", "cmd", new byte[0], null));

        dispatcher.onRegisterRemoteService("speech.pkg", fake(IFusionServiceIPC.class));
        assertEquals(Collections.singletonList("speech.pkg"), connected);
        assertEquals(Collections.singletonList("speech.pkg"), dispatcher.getRemoteServicePkgName());
        // Sending hi returns re:hi, the proxy's echo.
        assertArrayEquals("re:hi".getBytes(), dispatcher.sendCommandSync("speech.pkg", "cmd", "hi".getBytes()));
        // The dispatcher's own package my.pkg goes first, then the command and the payload bytes.
        assertEquals("sendInvoke[my.pkg, cmd, [104, 105]]", calls.get(calls.size() - 1));
    }

    @Test
    public void atomicModulesRegisteredHereAreFoundFirstAndHandedToServices() {
        FusionSdkDispatcher dispatcher = new FusionSdkDispatcher("my.pkg");
        IRPCAtomicModule module = fake(IRPCAtomicModule.class);
        // Registered locally, before any service.
        dispatcher.notifyAtomicModuleRegister("Music", module);

        assertSame(module, dispatcher.getAtomicModule("speech.pkg", "Music", false));
        // Radio is not local, and no service is registered to ask, so the lookup gives null.
        assertNull(dispatcher.getAtomicModule("speech.pkg", "Radio", false));

        dispatcher.onRegisterRemoteService("speech.pkg", fake(IFusionServiceIPC.class));
        // On registration the local Music module was handed to the service; how the module proxy
        // prints is left unchecked, hence the prefix match.
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("onAtomicModuleRegister[Music, ")));
        dispatcher.getAtomicModule("speech.pkg", "Radio", false);
        // Radio is not local, so the lookup now goes to the service with the same name and flag.
        assertEquals("getAtomicModule[Radio, false]", calls.get(calls.size() - 1));
        Bundle bundle = new Bundle();
        dispatcher.invoke("speech.pkg", bundle);
        // invoke passes the bundle to the service; an empty Bundle prints as Bundle[{}].
        assertEquals("invoke[Bundle[{}]]", calls.get(calls.size() - 1));
    }
}
