/*
 * Sends commands to FusionRemoteProcessImpl.procRemote as a remote SDK would. For a status command
 * the payload is a four-byte big-endian int. The test expects 11 to reach onActive, 12 to reach
 * onQuiet and 99 to reach neither. For wake-up words the payload is a UTF-8 JSON array, and the
 * proxy registered in SharedServiceLocator should receive one call holding the set of its kws
 * values.
 */
package com.tencent.wecarintraspeech.fusionadapter;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarintraspeech.fusionadapter.service.FusionRemoteProcessImpl;
import com.tencent.wecarintraspeech.intervrlogic.manager.IntraVrClientManager;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.ISpeechActiveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shared.speech.fusion.SharedServiceLocator;
import shared.speech.fusion.adapter.api.wakeup.WakeupEngineProxy;

/**
 * Commands a remote speech SDK sends to the fusion adapter: a speech status reaches the intra VR
 * client manager's speech-active listeners, system wake-up words reach the engine's wake-up proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionRemoteProcessTest {

    // What FusionAdapter.init registers as the adapter's remote process.
    private final IRemoteProcess remote = new FusionRemoteProcessImpl();

    @Test
    public void speechStatusReachesTheClientManagersListeners() {
        List<Boolean> active = new ArrayList<>();
        // The manager is never handed to remote, so its listener can only be reached through state
        // the two share.
        IntraVrClientManager manager = new IntraVrClientManager();
        manager.addSpeechActiveListener(new ISpeechActiveListener() {
            @Override
            public void onActive() {
                active.add(true);
            }

            @Override
            public void onQuiet() {
                active.add(false);
            }
        });

        // ByteBuffer writes big-endian by default, so each payload is four bytes with the status
        // in the last one.
        remote.procRemote("com.example.sdk", "ws.status.notify", ByteBuffer.allocate(4).putInt(11).array());
        remote.procRemote("com.example.sdk", "ws.status.notify", ByteBuffer.allocate(4).putInt(12).array());
        remote.procRemote("com.example.sdk", "ws.status.notify", ByteBuffer.allocate(4).putInt(99).array());
        // Two events for three commands: the third status reaches no listener method.
        assertEquals(List.of(true, false), active);
    }

    @Test
    public void systemWakeupWordsReachTheEngine() {
        List<Set<String>> engine = new ArrayList<>();
        // The cast turns engine::add into a WakeupEngineProxy, so each call the adapter makes
        // appends the set it passes.
        SharedServiceLocator.register(WakeupEngineProxy.class, (WakeupEngineProxy) engine::add);

        remote.procRemote("com.example.sdk", "ws.wakeupwakeupSystemRegister",
                "[{\"kws\":\"你好小微\",\"threshold\":0.4},{\"kws\":\"小微小微\"}]".getBytes(StandardCharsets.UTF_8));
        // Exactly one call holding both words, compared as a set so their order does not matter;
        // the entry without a threshold is kept too.
        assertEquals(List.of(new HashSet<>(List.of("你好小微", "小微小微"))), engine);
    }
}
