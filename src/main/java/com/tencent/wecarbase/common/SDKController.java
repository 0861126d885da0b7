/*
 * Listens for the broadcast action com.tencent.wecarbase.ACTION_SDK_COMMAND while registered. It
 * switches logging on or off for the "open_log" and "close_log" commands, then passes every
 * command and its intent extras to the static listener when one is set. The singleton keeps one
 * receiver and the application context; register must run before unregister has anything to undo.
 */
package com.tencent.wecarbase.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.tencent.wecarbase.utils.LogUtils;

/**
 * SDK控制类
 *
 */
public class SDKController {

    public interface CommandListener {
        /**
         * 处理收到的SDK指令
         *
         * @param command 指令名
         * @param extras  广播附带的数据
         */
        void onCommand(String command, Bundle extras);
    }

    private static class CommandReceiver extends BroadcastReceiver {
        private String logTag = getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.fd(logTag, "CommandReceiver receive action = " + action);
                if ("com.tencent.wecarbase.ACTION_SDK_COMMAND".equals(action)) {
                    String command = intent.getStringExtra("command");
                    Bundle extras = intent.getExtras();
                    LogUtils.fd(logTag, "command = " + command);
                    // A missing "command" extra makes the switch on a null string throw
                    // NullPointerException, which the catch below only logs, so nothing is
                    // dispatched.
                    switch (command) {
                        case "open_log":
                            handleLogCommand(true);
                            break;
                        case "close_log":
                            handleLogCommand(false);
                            break;
                    }

                    // 分发指令
                    if (listener != null) {
                        listener.onCommand(command, extras);
                    }
                }
            } catch (Exception e) {
                LogUtils.fe(logTag, e.toString(), e);
            }
        }

        private void handleLogCommand(boolean shouldOpen) {
            LogUtils.fd(logTag, "handleLogCommand, shouldOpen = " + shouldOpen);
            LogUtils.setLogEnable(shouldOpen);
        }
    }

    private static SDKController INSTANCE = new SDKController();
    private String logTag = getClass().getSimpleName();
    private CommandReceiver receiver;
    /**
     * Static so the static nested receiver can reach it without a controller reference.
     */
    private static CommandListener listener;
    private Context context;

    private SDKController() {
    }

    public static SDKController getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context so the registration does not hold a caller's Activity; an
     * existing receiver is reused, not replaced.
     */
    public void register(Context context) {
        this.context = context.getApplicationContext();
        if (receiver == null) {
            receiver = new CommandReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.tencent.wecarbase.ACTION_SDK_COMMAND");
        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * The receiver is cleared only when unregistering succeeds, but the context is always dropped,
     * so a failed unregister leaves the old receiver for the next register to reuse.
     */
    public void unregister() {
        if (this.context != null) {
            if (receiver != null) {
                try {
                    this.context.unregisterReceiver(receiver);
                    receiver = null;
                } catch (Exception e) {
                    Log.e(logTag, "Exception:" + Log.getStackTraceString(e));
                }
            }
            context = null;
        }
    }
}
