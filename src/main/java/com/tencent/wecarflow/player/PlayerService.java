/*
 * Runs the player as a sticky, bound service. onCreate sets up the play mode manager, loads
 * modules, sets up the play controller and registers a receiver for a close action. Every bind
 * returns the same PlayerBinder. A close broadcast posts message 1 with a 500 ms delay, and the
 * handler then stops the service and kills the whole process.
 */
package com.tencent.wecarflow.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.tencent.wecarflow.loader.ModuleLoader;
import com.tencent.wecarflow.manager.PlayModeManager;
import com.tencent.wecarflow.play.PlayController;
import com.tencent.wecarflow.utils.LogUtil;

public class PlayerService extends Service {

    /**
     * On API 33 and above the receiver is registered as not exported, so this action only arrives
     * from broadcasts sent inside the app.
     */
    public final static String ACTION_CLOSE_SELF = "com.tencent.wecarflow.action_close_self";

    private PlayerBinder binder;

    public PlayerService() {
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Message code 1 is the only one handleMessage acts on. The 500 ms delay means the
            // process is killed after onReceive has returned.
            closeHandler.sendEmptyMessageDelayed(1, 500);
        }
    };

    private final Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                stopSelf();
                // Killing the process ends every component in it, not just this service, so all
                // state set up in initService is lost.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_SELF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug("Player_PlayerService", "onBind:" + intent);
        // initService already creates the binder in onCreate, so this check only matters if onBind
        // ever runs first. Repeated binds get the same instance.
        if (binder == null) {
            binder = new PlayerBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("Player_PlayerService", "----------- onCreate -----------");
        initService();
        registerCloseReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerCloseReceiver();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("Player_PlayerService", "onStartCommand intent:" + intent);
        // START_STICKY asks the system to recreate the service after it is killed. The redelivered
        // intent may then be null, and it is only logged here.
        return Service.START_STICKY;
    }

    private void initService() {
        LogUtil.debug("Player_PlayerService", "init PlayerService");
        binder = new PlayerBinder();
        PlayModeManager.getInstance().init(this);
        ModuleLoader.getInstance().load();
        PlayController.getInstance().init(this);
    }
}
