/*
 * Answers every start with START_STICKY when SDKConfig's keep-alive flag is set, so the system
 * recreates the service after killing it, and with START_NOT_STICKY otherwise; onBind returns
 * null, so a binding client gets no interface.
 */
package com.tencent.wecarbase.cloud.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wecarbase.config.SDKConfig;

/**
 * The cloud (MQTT) channel service of the ":wecarbase" process. The code names no broker, so
 * this build opens no connection: the service only lives until WeCarBaseSDK stops it on exit.
 */
public class MqttService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return SDKConfig.isKeepAliveFlag() ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
