/*
 * Process-wide singleton that ties the application's lifecycle to an AppInitializer. init stores
 * the Application, creates the initializer only in the main process and always sets up event
 * reporting. The pause, resume and terminate calls then forward to the initializer when one
 * exists.
 */
package com.tencent.wecarflow;

import android.app.Application;

import com.tencent.taes.report.EventHelper;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

public class MusicClientProxy {

    public static MusicClientProxy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Application application;
    private AppInitializer player;

    private boolean shouldInit() {
        return PackageUtils2.isMainProcess(application);
    }

    private void initEventHelper(Application application) {
        EventHelper.getInstance().init(application, true, false);

    }


    private static String TAG = "MusicClientProxy";

    public void pausePlayer() {

        if (player != null) {
            player.switchAccountEnv();
            released = true;
        }

    }

    public void resumePlayer() {
        if (player != null) {
            player.onCreate();
        }
    }

    private boolean released = false;

    public void onLowMemory() {

        LogUtils.error(TAG, " onLowMemory  ");

    }


    public void onTerminate() {
        LogUtils.error(TAG, " onTerminate  ");
        if (player != null) {
            player.onDestroy();
        }
    }


    /**
     * Until this runs, player is null, so pausePlayer, resumePlayer and onTerminate do nothing. In
     * a process other than the main one, player stays null for good, but EventHelper is still
     * initialized.
     */
    public void init(Application application) {
        this.application = application;
        if (shouldInit()) {
            player = new AppInitializer(this.application);
        }
        initEventHelper(application);
    }

    private static class InstanceHolder {
        private static MusicClientProxy INSTANCE = new MusicClientProxy();
    }

}
