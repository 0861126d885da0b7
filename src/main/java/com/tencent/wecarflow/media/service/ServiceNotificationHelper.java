/*
 * Puts a service into the foreground with a notification built for the running Android version.
 * startForegroundNotification is the only public entry. From Android O on it registers a
 * low-importance channel and posts an ongoing notification that opens the app's system settings
 * page. Older versions get a plain notification that opens the app's MainActivity and carries a
 * large launcher icon. Both paths end in Service.startForeground with the caller's id.
 */
package com.tencent.wecarflow.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.utils.FileUtils2;

public class ServiceNotificationHelper {
    /**
     * Decodes the launcher icon in two passes. The first pass reads only the size; the second
     * decodes pixels, downsampled when either side is 3840 px or more. Returns null if decoding
     * runs out of memory, and the builder then gets no large icon.
     */
    private static Bitmap loadLargeIcon(Service service) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap icon = null;
        try {
            BitmapFactory.decodeResource(
                    service.getResources(), R.drawable.ic_launcher, opts);
            // Below the limit the icon decodes at full size, with inSampleSize left at its
            // default.
            if (opts.outWidth >= 3840 || opts.outHeight >= 3840) {
                opts.inSampleSize = FileUtils2.calculateInSampleSize(opts, 3840);
                opts.inJustDecodeBounds = false;
                icon = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.ic_launcher, opts);
            } else {
                opts.inJustDecodeBounds = false;
                icon = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.ic_launcher, opts);
            }
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
        }
        return icon;
    }

    private static void showLegacyNotification(Service service, int notificationId) {

        Notification.Builder builder = new Notification.Builder(service.getApplicationContext());
        Intent nfIntent = new Intent();
        String mainActName = service.getApplicationContext().getPackageName();
        // The activity name is the package name plus ".MainActivity", so a build whose main
        // activity has another name opens nothing.
        nfIntent.setClassName(mainActName, mainActName + ".MainActivity");
        builder.setContentIntent(
                PendingIntent.getActivity(
                        service,
                        0,
                        nfIntent,
                        0)); // 设置PendingIntent
        builder.setLargeIcon(loadLargeIcon(service)) // 设置通知的大图标
                .setContentTitle(service.getResources().getString(R.string.app_name)) // 设置通知标题
                .setSmallIcon(R.drawable.ic_launcher) // 设置通知的小图标
                .setContentText(service.getString(R.string.m_is_playing)) // 设置通知内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = builder.build(); // 获取构建好的Notification
        service.startForeground(notificationId, notification);
    }

    /**
     * On O and later the channel is made first, since a notification needs a channel that already
     * exists.
     */
    private static void showOreoNotification(Service service, int notificationId) {
        NotificationManager notificationManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must match the one passed to NotificationCompat.Builder below, or the
            // notification has no channel.
            String CHANNELID = "com.tencent.wecarflow";
            String CHANNELNAME = "flow foreground Service";
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            CHANNELID, CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
            // On O and later the channel's low importance, not the builder's priority, sets how
            // the notification is shown.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = null;
        Notification notification = null;
        // Tapping the notification opens the system "app details" screen for this package.
        Uri packageURI = Uri.parse("package:" + service.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                service,
                0,
                intent,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        builder =
                new NotificationCompat.Builder(service, "com.tencent.wecarflow")
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(
                                service.getString(R.string.m_notification_title))
                        .setContentText(
                                service.getString(R.string.m_notification_text))
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setSound(null);

        notification = builder.build();
        service.startForeground(notificationId, notification);
    }

    /**
     * Call this from the service itself: both paths call startForeground on it with the given id.
     */
    public static void startForegroundNotification(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showOreoNotification(service, notificationId);
        } else {
            showLegacyNotification(service, notificationId);
        }
    }
}
