/*
 * Tests RPCAtomicModuleAdapter over a proxied IRPCAtomicModule. The adapter forwards calls to the
 * module it holds and remembers the listeners registered through it. When binderDied runs, it
 * drops the module and answers with CODE_API_IMPLEMENTATION_NOT_ALIVE. When a new module is set,
 * it registers those listeners on it again.
 */
package com.tencent.wecarspeech.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarspeech.fusionsdk.comm.model.Response;
import com.tencent.wecarspeech.fusionsdk.sdk.atomic.RPCAtomicModuleAdapter;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * An app's atomic module as another process offers it: calls go to the module while it lives;
 * once it is gone they answer "not alive" (-1), and a new module gets the listeners back.
 */
@RunWith(RobolectricTestRunner.class)
public class RPCAtomicModuleAdapterTest {

    /**
     * Calls seen by every module built here, each tagged with the module's name.
     */
    private final List<String> calls = new ArrayList<>();

    private IRPCAtomicModule module(String name) {
        // The object the proxy hands out as its active representative; its call method answers
        // null.
        IIPCCall representative = new IIPCCall.Stub() {
            @Override
            public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) {
                return null;
            }
        };
        // The Object methods are answered by hand so that the proxy has a name, a stable hash and
        // identity equality.
        return (IRPCAtomicModule) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRPCAtomicModule.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getActiveRepresentative":
                            return representative;
                        case "toString":
                            return name;
                        case "hashCode":
                            return name.hashCode();
                        case "equals":
                            return proxy == args[0];
                        case "registerListener":
                            calls.add(name + ".registerListener:" + args[0]);
                            return true;
                        case "invoke":
                            calls.add(name + ".invoke");
                            // Every invoke succeeds with resultCode 0 wrapped in a response
                            // bundle.
                            return Response.addResponseString2Bundle(null, "{\"resultCode\":0}");
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void callsGoToTheLiveModuleAndFailOnceItIsGone() {
        RPCAtomicModuleAdapter adapter = new RPCAtomicModuleAdapter(module("m1"), "Music");
        // The adapter keeps this listener as well as passing it on to m1.
        adapter.registerListener("playState", (subject, data) -> { });

        assertEquals(0, Response.getResponseFromBundle(adapter.invoke(new Bundle())).getResultCode());

        // After binderDied the adapter holds no module.
        adapter.binderDied();
        assertNull(adapter.getRPCAtomicModule());
        // The adapter with no module answers not alive without reaching any module.
        assertEquals(Response.CODE_API_IMPLEMENTATION_NOT_ALIVE,
                Response.getResponseFromBundle(adapter.invoke(new Bundle())).getResultCode());

        // The new module gets the remembered playState listener.
        adapter.setRPCAtomicModule(module("m2"));
        // m1 saw one listener and one invoke, the not-alive invoke reached no one, and m2 got only
        // the listener again.
        assertEquals(List.of("m1.registerListener:playState", "m1.invoke", "m2.registerListener:playState"), calls);
    }
}
