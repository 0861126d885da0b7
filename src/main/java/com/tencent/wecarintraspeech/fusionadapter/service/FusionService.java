/*
 * Hosts the IPC endpoint that client SDK packages bind to. On creation it sets up a notification
 * channel, briefly enters the foreground and installs the server dispatcher, access filter and IPC
 * module, with FusionServiceRPCObject as the IFusionServiceIPC implementation. It then binds
 * InterVrLogicService in its own package, and destruction unbinds it.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.lanvenex.component.ipc.IPCBaseService;
import com.tencent.wecarintraspeech.fusionadapter.FusionAdapter;
import com.tencent.wecarintraspeech.intervrlogic.R;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.FusionServiceIPCModule;
import com.tencent.wecarspeech.fusionsdk.inner.service.ktipc.IFusionServiceIPC;

public class FusionService extends IPCBaseService {

    private static final String TAG = "FusionService#";

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before promoteToForeground builds a notification on the
        // FusionService channel id.
        createNotificationChannel();
        promoteToForeground();
        initIpc();

        bindInterVrLogicService(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logWarning(TAG, "onDestroy: ");
        unbindInterVrLogicService(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logDebug(TAG, "onBind，intent:" + intent);
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated on every start request, so each start goes through the same foreground step.
        promoteToForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets up the server dispatcher first, then the bind access filter, then registers the IPC
     * module under the name fusion_service and FusionServiceRPCObject as the IFusionServiceIPC
     * implementation.
     */
    public final void initIpc() {
        AppLogger.logDebug(TAG, "initIPC");

        // 初始化服务端
        FusionAdapter.initDispatcher(getApplicationContext());

        // 初始化访问过滤
        BindAccessFilter.install(getApplicationContext());

        // IPC注册Service实现
        getIPCRegistry().registerModule(new FusionServiceIPCModule(getApplicationContext(), "fusion_service"));
        // 服务实现
        getIPCRegistry().registerObject(IFusionServiceIPC.class, new FusionServiceRPCObject());
    }

    public final void createNotificationChannel() {
        // Before API 26 there are no notification channels, so nothing is created. IMPORTANCE_MIN
        // with lights and vibration off makes the channel as quiet as the platform allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("FusionService", "语音", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void promoteToForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    "FusionService");
            builder.setSmallIcon(R.drawable.notification_icon_background).setContentTitle("");
            // startForeground is followed at once by stopForeground(true), which leaves the
            // foreground state and removes the notification with id 1 again.
            startForeground(1, builder.build());
            stopForeground(true);
        }
    }

    /**
     * The callbacks do nothing; this object exists to make and later release the binding, and the
     * same instance must be passed to unbindService.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public final void bindInterVrLogicService(Context context) {
        if (context == null) return;
        //通过Intent指定服务端的服务名称和所在包
        Intent intent = new Intent("com.tencent.wecarspeech.intervrlogic.new.InterVrLogicService");
        // The implicit action is restricted to this app's own package, and BIND_AUTO_CREATE
        // creates that service if it is not running.
        intent.setPackage(context.getApplicationInfo().packageName);
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbindInterVrLogicService(Context context) {
        if (context == null) return;
        // unbindService throws if the connection is not bound, for example when binding failed.
        // The exception is logged so onDestroy can finish.
        try {
            //通过unbindService()方法来取消绑定远程服务
            context.unbindService(mServiceConnection);
        } catch (Exception e) {
            AppLogger.logErrorWithThrowable(TAG, "unbindService exception:" + e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
