/*
 * Android service that, on creation, sets up a notification channel, briefly enters the
 * foreground, initializes the shared ManagerHolder, and then registers an IPC module and the RPC
 * object with the base service's registry. initCore must run before initIPC, because rpcObject
 * stays null until initCore creates it. Foreground entry is repeated on every start command.
 */
package com.tencent.wecarintraspeech.intervrlogic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lanvenex.component.ipc.IPCBaseService;
import com.tencent.wecarintraspeech.fusionadapter.service.BindAccessFilter;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicIPCModule;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicRPCObject;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;

/**
 * IPC service exposing the intra speech RPC object.
 */
public class IntraVrLogicService extends IPCBaseService {

    public IntraVrLogicRPCObject rpcObject;
    /**
     * Run-once guard for initCore: true means initialization has not happened yet.
     */
    public boolean inited = true;

    public final void initIPC() {
        AppLogger.d(TAG, "initIPC");
        getIPCRegistry().registerModule(new IntraVrLogicIPCModule(getApplicationContext(), INTRASPEECH_SERVICE));
        getIPCRegistry().registerObject(IIntraSpeechServiceIPC.class, rpcObject);
    }

    public final synchronized void initCore() {
        // Only the first call passes this check, because it sets inited to false below. The
        // synchronized modifier keeps two concurrent calls from both initializing.
        if (!inited) {
            AppLogger.e(TAG, "IntraVrLogicService is already inited.");
            return;
        }
        // Installing the access filter first means it is in place before initIPC registers
        // anything.
        BindAccessFilter.install(getApplicationContext());
        inited = false;
        ManagerHolder.getInstance().init(this);
        if (rpcObject == null) {
            rpcObject = new IntraVrLogicRPCObject(ManagerHolder.getInstance().getCoreManager());
        }
        // Replaces the RPC object that ManagerHolder wired into its logic manager at construction
        // with this service's own instance.
        ManagerHolder.getInstance().registerSpeechService(rpcObject);
    }

    private static final String TAG = "IntraVrLogicService";
    private static final String INTRASPEECH_SERVICE = "intra_speech_service";

    public final void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one passed to Notification.Builder in
            // startForegroundNotice; below API 26 no channel is created.
            NotificationChannel channel = new NotificationChannel("10002", "wecaspeech_channel1", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager nm = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    public void startForegroundNotice() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, "10002");
            builder.setContentText(getString(R.string.app_name));
            builder.setContentTitle(getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.notification_icon_background);
            // The service enters the foreground and is immediately taken out of it, with the
            // notification removed.
            startForeground(1, builder.build());
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.w(TAG, "onBind, intent:" + intent);
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.w(TAG, "onCreate");
        // Order matters here: the channel must exist before the foreground notification uses it,
        // and initCore must finish before initIPC.
        createNotificationChannel();
        startForegroundNotice();
        initCore();
        initIPC();
        AppLogger.e(TAG, "onCreate, finished.");
    }

    /**
     * Repeats the brief foreground entry and exit for each start command, as onCreate did.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotice();
        return super.onStartCommand(intent, flags, startId);
    }
}
