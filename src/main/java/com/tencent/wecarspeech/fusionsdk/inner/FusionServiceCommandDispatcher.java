/*
 * Offers static entry points that forward commands and recorder audio to the ISDKDispatcher
 * registered in FusionSDKProvider, so that registration must happen before these calls do
 * anything. Asynchronous commands return a task id and report through a GetDataCallback, while
 * synchronous ones return the reply bytes. A separate map keeps local command processors by
 * command name.
 */
package com.tencent.wecarspeech.fusionsdk.inner;

import android.text.TextUtils;

import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.GetDataCallback;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.ISDKDispatcher;
import com.tencent.wecarspeech.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusionServiceCommandDispatcher {

    /**
     * ConcurrentHashMap rejects null keys, so a null command name makes setCommandProcessor throw
     * NullPointerException.
     */
    public static Map<String, ServiceCommandProcessor> processes = new ConcurrentHashMap<>();

    public interface ServiceCommandProcessor {
        public byte[] process(String cmd, String extra_id, byte[] data);
    }

    public static int invokeRemoteService(String pkgName, String cmd, byte[] data,
                                          GetDataCallback callback) {
        ISDKDispatcher dispatcher = FusionSDKProvider.get(ISDKDispatcher.class);
        // -1 is returned when no dispatcher is registered or the package name is empty, and in
        // that case the callback is never handed on.
        if (dispatcher == null || TextUtils.isEmpty(pkgName)) {
            LogUtils.w("FusionServiceCommandDispatcher", "invoke error:" + pkgName);
            return -1;
        }

        int taskId = dispatcher.sendCommand(pkgName, cmd, data, callback);

        return taskId;
    }

    public static byte[] invokeRemoteService(String pkgName, String cmd, byte[] data) {
        ISDKDispatcher dispatcher = FusionSDKProvider.get(ISDKDispatcher.class);
        if (dispatcher == null || TextUtils.isEmpty(pkgName)) {
            LogUtils.w("FusionServiceCommandDispatcher", "invoke error:" + pkgName);
            // A null result here cannot be told apart from a null reply returned by the
            // dispatcher.
            return null;
        }

        byte[] rsp = dispatcher.sendCommandSync(pkgName, cmd, data);
        return rsp;
    }

    public static void sendRecorderData(String taskKey, byte[] data, int length) {
        ISDKDispatcher dispatcher = FusionSDKProvider.get(ISDKDispatcher.class);
        // Audio is dropped without logging when no dispatcher is registered or the task key is
        // empty.
        if (dispatcher == null || TextUtils.isEmpty(taskKey)) {
            return;
        }

        dispatcher.sendRecorderData(taskKey, data, length);
    }

    public static void setCommandProcessor(String cmd, ServiceCommandProcessor processor) {
        // Passing a null processor removes the one registered for the command.
        if (processor == null) {
            processes.remove(cmd);
        } else {
            processes.put(cmd, processor);
        }
    }
}
