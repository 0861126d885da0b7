/*
 * Acts as a system wakeup engine whose work happens in a remote package. init and word updates go
 * out as commands through the IServerDispatcher from ServiceRegistry, and wakeups reported by the
 * remote side arrive through onWakeup and go to the listener. setRemotePkg must come first,
 * because every command is skipped while remotePkg is null.
 */
package com.tencent.wecarintraspeech.fusionadapter.sdkwakeup;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.IWakeupEngine;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.WakeupResult;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.WakeupWord;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.utils.AppLogger;

public class SdkWakeupHandler implements ISystemWakeupEngine {
    public String remotePkg;
    public IWakeupEngine.OnWakeupListener wakeupListener;

    public SdkWakeupHandler() {
        new HashSet<>();
    }

    /**
     * 调用远程服务
     */
    public final byte[] invokeService(String remoteService, String scope, byte[] data, boolean sync) {
        if (remoteService == null) {
            AppLogger.d("SdkRecord serviceName is null");
            return null;
        }

        IDispatcher dispatcher = ServiceRegistry.getService(IServerDispatcher.class);
        if (sync) {
            return dispatcher.sendCommandSync(remoteService, scope, data);
        } else {
            dispatcher.sendCommand(remoteService, scope, data, null);
            return null;
        }
    }

    @Override
    public void setRemotePkg(String remotePkg) {
        this.remotePkg = remotePkg;
        AppLogger.d("SdkWakeupHandler", "setRemotePkg:" + remotePkg);
    }

    @Override
    public int init(String config) {
        AppLogger.d("SdkWakeupHandler", "init:" + config);
        // Sent without waiting for a reply, so invokeService returns null here and init returns 0;
        // the config string is only logged.
        byte[] res = invokeService(remotePkg, "sdk.engine.wakeupInitEngineFromSys", null, false);
        if (res != null) {
            return Integer.parseInt(new String(res));
        }
        return 0;
    }

    @Override
    public void onWakeup(WakeupResult wakeupResult) {
        // Wakeups are dropped while no listener is set.
        if (wakeupListener != null) {
            wakeupListener.onWakeup(wakeupResult);
        }
    }

    @Override
    public void setOnWakeupListener(IWakeupEngine.OnWakeupListener listener) {
        wakeupListener = listener;
    }

    @Override
    public int updateWakeupWords(Set<WakeupWord> words) {
        // A null set is treated as empty, which sends "[]" to the remote side.
        if (words == null) {
            words = new HashSet<>();
        }
        AppLogger.d("SdkWakeupHandler", "updateWakeupWords:" + words.size());
        JSONArray jsonArray = new JSONArray();
        if (words.size() > 0) {
            // Each word becomes one JSON object, so two words give an array of two objects.
            for (WakeupWord item : words) {
                jsonArray.put(item.toJSONObject());
            }
        }
        byte[] res = invokeService(remotePkg, "sdk.wakeup.wakeupUpdatekwsEngineFromSys",
                jsonArray.toString().getBytes(), true);
        // A missing or empty reply gives 0; any other text is parsed as the result code and throws
        // NumberFormatException if it is not numeric.
        if (res != null) {
            String tmp = new String(res);
            if (!tmp.isEmpty()) {
                return Integer.parseInt(tmp);
            } else {
                return 0;
            }
        }

        return 0;
    }

}
