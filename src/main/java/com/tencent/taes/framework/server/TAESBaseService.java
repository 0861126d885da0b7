/*
 * Serves as a base class for services that expose a set of named binders to the framework. A
 * subclass supplies the binders through `getSupportBinders`, which the stub returned from `onBind`
 * hands out on request. Between `onCreate` and `onDestroy`, the service is subscribed to the main
 * process's foreground and background events. Each event is moved onto a high-priority pool thread
 * before the matching abstract hook runs.
 */
package com.tencent.taes.framework.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.remote.IBindSubService;
import com.tencent.taes.framework.server.eventbus.EventDispatcher;
import com.tencent.taes.util.ThreadPool;

import java.util.List;
import java.util.Map;

/**
 * framwork service 需要集成的抽象类
 * </>
 * 用于在相关声明周期进行连接和绑定
 */
@Keep
public abstract class TAESBaseService extends Service implements IEventListener {
    private static final String TAG = "TAESBaseService";

    private EventDispatcher mEventDispatcher;


    /**
     * Binder returned to every bind request; only the version and binder-map calls return data.
     */
    IBindSubService.Stub bindSubService = new IBindSubService.Stub() {
        @Override
        public String getRemoteVersion() throws RemoteException {
            // The version string is the JSON form of the local `VersionInfo`.
            return VersionInfo.getLocalVersion().toString();
        }

        @Override
        public Map getServiceBinders() throws RemoteException {
            // Locking on the TAG literal shares one lock across every instance in the process,
            // because string literals are interned.
            synchronized (TAG) {
                return getSupportBinders();
            }
        }

        @Override
        public Bundle callExtMethod(Bundle param) throws RemoteException {
            return null;
        }

        @Override
        public void onReceiveEventMsg(int msgType, Bundle bundle) throws RemoteException {

        }

        @Override
        public void onServiceCompsLoaded(List<ComponentConfigInfo> list) throws RemoteException {

        }
    };

    /**
     * Called on a binder thread under the TAG lock; the map keys are the binder names clients ask
     * for.
     */
    public abstract Map<String, IBinder> getSupportBinders();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "TAESBaseService onBind:" + intent);
        return bindSubService;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // If the framework has no dispatcher, no events are subscribed and `onDestroy` skips
        // unsubscribing.
        mEventDispatcher = TAESFrameworkManager.getInstance().getEventDispatcher();
        if (mEventDispatcher != null) {
            mEventDispatcher.subscribe("EVENT_APP_FOREGROUND", this);
            mEventDispatcher.subscribe("EVENT_APP_BACKGROUND", this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventDispatcher != null) {
            mEventDispatcher.unsubscribe("EVENT_APP_FOREGROUND", this);
            mEventDispatcher.unsubscribe("EVENT_APP_BACKGROUND", this);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "TAESBaseService onUnbind:" + intent);
        return super.onUnbind(intent);
    }

    /**
     * 主进程切换前后台运行
     *
     * @param event 事件
     */
    @Override
    public void onEvent(final IPCEvent event) {
        // The hook runs on a pool thread, not the caller's thread. Event names other than the two
        // subscribed ones are ignored.
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                if ("EVENT_APP_BACKGROUND".equals(event.name)) {
                    onMainProcessBackGround();
                } else if ("EVENT_APP_FOREGROUND".equals(event.name)) {
                    onMainProcessForeGround();
                }
            }
        });
    }

    /**
     * 主进程退到后台
     */
    public abstract void onMainProcessBackGround();

    /**
     * 主进程切换到前台
     */
    public abstract void onMainProcessForeGround();

}
