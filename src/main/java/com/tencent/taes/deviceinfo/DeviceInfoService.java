/*
 * Android service that exposes DeviceInfoHelper over Binder. Its only remote method registers a
 * change listener with the helper. On API 26 and later, onCreate creates a notification channel
 * and briefly enters the foreground state with an empty notification, then removes that
 * notification.
 */
package com.tencent.taes.deviceinfo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.tencent.taes.Log;
import com.tencent.taes.framework.deviceinfo.IDeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;

public class DeviceInfoService extends Service {
    /**
     * Created together with the service object, so the helper's worker thread and first fetch
     * round start even before any client binds.
     */
    private final DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
    /**
     * Only registration is exposed; the helper's unregister method cannot be reached through this
     * binder.
     */
    private final IDeviceInfoService.Stub deviceInfoBinder = new IDeviceInfoService.Stub() {
        @Override
        public void registerOnDeviceInfoChangeListener(IOnDeviceInfoChangeListener iOnDeviceInfoChangeListener) throws RemoteException {
            Log.e("DeviceInfoService", "#registerOnDeviceInfoChangeListener listener: " + iOnDeviceInfoChangeListener);
            DeviceInfoService.this.deviceInfoHelper.registerOnDeviceInfoChangeListener(iOnDeviceInfoChangeListener);
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return this.deviceInfoBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created with importance 3 (IMPORTANCE_DEFAULT) and lowered to 2 (IMPORTANCE_LOW)
            // before it is registered, so the channel is registered at low importance with no
            // sound.
            NotificationChannel notificationChannel = new NotificationChannel("Device Info Service", "用于提供设备信息服务", 3);
            notificationChannel.setSound(null, null);
            notificationChannel.setImportance(2);
            notificationManager.createNotificationChannel(notificationChannel);
            startForeground(3, buildForegroundNotification());
            // The true argument removes the notification as soon as it has been posted.
            stopForeground(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DeviceInfoService", "onDestroy ");
    }

    private Notification buildForegroundNotification() {
        // Title and text are empty; setOnlyAlertOnce keeps later updates to the same notification
        // silent.
        Notification.Builder builder = new Notification.Builder(this).setContentTitle("");
        builder.setContentText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Device Info Service");
        }
        builder.setOnlyAlertOnce(true);
        return builder.build();
    }
}
