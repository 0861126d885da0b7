/*
 * Drives TextEngineManager.onCommand with "ws.textengine.*" commands. Before each test the static
 * ServiceRegistry is cleared and filled with a FusionSdkDispatcher, and a fresh manager is made,
 * so nothing carries over between tests. The engine is a dynamic proxy that logs each call's name
 * and first two arguments and answers 9 for int methods. Int answers come back as four-byte
 * big-endian arrays, empty answers as zero-length arrays.
 */
package com.tencent.wecarintraspeech.fusionadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.TextEngineManager;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.textengine.ITextEngineCallback;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.FusionSdkDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.text.SemanticDispatchModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text commands of the fusion SDK ("ws.textengine.*") reach the text engine that registered with
 * the TextEngineManager, and their answers go back as bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEngineManagerTest {

    private final List<String> calls = new ArrayList<>();
    private TextEngineManager manager;

    @Before
    public void setUp() {
        // services is static, so entries left by another test class would stay unless cleared
        // here.
        ServiceRegistry.services.clear();
        ServiceRegistry.register(IServerDispatcher.class, new FusionSdkDispatcher("speech.pkg"));
        manager = new TextEngineManager();
    }

    private ITextEngineCallback engine() {
        return (ITextEngineCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ITextEngineCallback.class}, (proxy, method, args) -> {
                    // Logs at most two arguments, so a call appears as "requestSemantic[5,
                    // {...}]"; a method with no arguments has args null and logs just its name.
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).subList(0, Math.min(2, args.length))));
                    // 9 is an answer only the proxy gives, so seeing it in the reply proves the
                    // request reached the engine; every method not returning int gets null.
                    return method.getReturnType() == int.class ? 9 : null;
                });
    }

    @Test
    public void semanticRequestGoesToTheRegisteredEngine() {
        // The request is the model's toString as bytes; the engine is expected to receive the id 5
        // and the JSON string as its first two arguments.
        byte[] request = new SemanticDispatchModel(5L, "{\"domain\":\"music\"}", 0, "").toString().getBytes();

        // No engine yet: the request id is -1.
        assertArrayEquals(ByteBuffer.allocate(4).putInt(-1).array(),
                manager.onCommand("app", "ws.textengine.text.semantic", request));

        manager.registerCallback(engine());
        // With an engine registered, its 9 comes back as the bytes 0, 0, 0, 9.
        assertArrayEquals(ByteBuffer.allocate(4).putInt(9).array(),
                manager.onCommand("app", "ws.textengine.text.semantic", request));
        // The last logged call shows what the manager passed on from the decoded request.
        assertEquals("requestSemantic[5, {\"domain\":\"music\"}]", calls.get(calls.size() - 1));
    }

    @Test
    public void initAndUnknownCommandsAndEmptyTexts() {
        manager.registerCallback(engine());

        // Init answers with an empty array and sets the manager's init flag.
        assertArrayEquals(new byte[0], manager.onCommand("app", "ws.textengine.text.init", null));
        assertTrue(manager.isFusionSDKInit());
        assertArrayEquals(new byte[0], manager.onCommand("app", "ws.textengine.no.such", null));
        // A uitext command with an empty payload gets -1 without calling the engine.
        assertArrayEquals(ByteBuffer.allocate(4).putInt(-1).array(),
                manager.onCommand("app", "ws.textengine.text.triggle.uitext", new byte[0]));
        assertArrayEquals(new byte[0], manager.onCommand("app", "ws.textengine.text.analyse.text", new byte[0]));
        // None of these commands reached the engine, init included, although one is registered.
        assertTrue(calls.isEmpty());
    }
}
