/*
 * Loads a server component by checking that every binder it declares is already cached, and
 * succeeds at once if so. Otherwise it resolves the component's action, first in the caller's own
 * package and then in a fixed package list, binds to the first match, and parks the listener in
 * mListenersMap under the component name. On connection, the remote binder map is merged into the
 * cache and all parked listeners are told success; a remote error tells them failure. Either
 * broadcast removes the entry, so a later request reconnects. The mListenersMap monitor guards
 * both the connect-or-join step and the broadcasts.
 */
package com.tencent.taes.framework.server;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TaesConstants;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.remote.IBindSubService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Taes 组件加载类
 */
class ServerCompLoader {

    private static final String TAG = "ServerCompLoader";

    private static final String LOG_MODULE = "TAES_FRAMEWORK";

    /**
     * Candidate packages, searched in this order after the caller's own package, which is put
     * first at run time.
     */
    private String[] packages = {"com.tencent.taes", "com.tencent.wecar", "com.tencent.wecarnavi", "com.tencent.wecarflow",
            "com.tencent.wecarmas", "com.tencent.wecarspeech", "com.tencent.wecar.ar"};
    /**
     * A key here means a connection for that component is in flight; later requests join its
     * callback list instead of connecting again.
     */
    private Map<String, RemoteCallbackList<LoadListener>> mListenersMap = new ConcurrentHashMap<>();
    /**
     * Binder cache keyed by binder name, shared by all components; the shown code only adds
     * entries to it.
     */
    private Map<String, IBinder> serviceBinderMaps = new ConcurrentHashMap<>();


    public void connectSubService(Context context, final ComponentConfigInfo info, final LoadListener listener) throws RemoteException {

        Log.d(TAG, "connectSubService configInfo :" + info);



        // Example: features A and B with only A cached leaves this false, so the connect path
        // runs.
        boolean hasAllBinder = true;
        // A null or empty feature list counts as fully loaded.
        if (info.getSupportFeatures() != null && info.getSupportFeatures().size() != 0) {
            try {
                for (ComponentConfigInfo.SupportFeaturesBean s : info.getSupportFeatures()) {
                    if (!serviceBinderMaps.containsKey(s.getBinderName())) {
                        hasAllBinder = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hasAllBinder = true;
        }

        if (hasAllBinder) {
            Log.d(TAG, "connectSubService onSuccess!");
            listener.onSuccess();
        } else {
            // With an empty action name neither onSuccess nor onFail reaches the listener.
            if (!TextUtils.isEmpty(info.getActionName())) {
                Intent intent = new Intent(info.getActionName());

                ServiceConnector connector = new ServiceConnector(context) {
                    @Override
                    protected void onConnected(IBinder binder) {

                        //处理连接 即注册对应提供的AIDL服务
                        IBindSubService bindSubService = IBindSubService.Stub.asInterface(binder);
                        try {
                            // Entries from the remote map overwrite cached binders with the same
                            // name.
                            Map binderMaps = bindSubService.getServiceBinders();
                            Log.e(TAG, "connectSubService getServiceBinders:" + binderMaps);
                            if (binderMaps != null) {
                                serviceBinderMaps.putAll(binderMaps);
                            }
                            // Listeners are told only after the merge, so getServiceBinders
                            // already holds the new binders when they react.
                            notifyLoadSuccess(info.getName());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            notifyLoadFail(info.getName(), TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL.code,
                                    TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL.message + "\n " + e.getMessage());
                        }

                    }

                    @Override
                    protected void onDisconnected() {
                        //处理断开链接
                        Log.e(TAG, "handleDisConnect:" + info.getName(), LOG_MODULE, true);
                    }
                };

                // Arrays.asList is fixed-size and would throw on add(0, ...), so it is copied into
                // a growable list first.
                List<String> contains = Arrays.asList(packages);
                CopyOnWriteArrayList<String> lists = new CopyOnWriteArrayList<>(contains);
                lists.add(0, context.getPackageName());

                // The first package whose resolveIntent returns non-null wins, and the method
                // returns right after it.
                for (String pkg : lists) {
                    Intent mIntent = connector.resolveIntent(context, intent, pkg);
                    if (mIntent != null) {
                        //多个同时加载  只触发一个加载
                        synchronized (mListenersMap) {
                            {
                                //如果未加载
                                if (!mListenersMap.containsKey(info.getName())) {
                                    Log.e(TAG, "Connect to:" + pkg + "  " + info.getName(), LOG_MODULE, true);
                                    // Only the first request for a name connects; concurrent ones
                                    // just register below.
                                    connector.connect(mIntent, null);
                                }
                                // Registering under the same lock that notifyLoadSuccess and
                                // notifyLoadFail take means a finishing connection cannot
                                // broadcast between the check and the registration.
                                registerListener(info, listener);
                            }
                        }
                        return;
                    }
                }
                {
                    //未解析到服务
                    listener.onFail(TaesConstants.CompLoadState.ERROR_NO_FOUND.code, TaesConstants.CompLoadState.ERROR_NO_FOUND.message);
                }
            }
        }

    }

    /**
     * Must be called while holding the mListenersMap lock; it creates the callback list on first
     * use and appends on later calls.
     */
    private void registerListener(final ComponentConfigInfo info, final LoadListener listener) {
        if (!mListenersMap.containsKey(info.getName())) {
            RemoteCallbackList<LoadListener> callbackList = new RemoteCallbackList<>();
            callbackList.register(listener);
            mListenersMap.put(info.getName(), callbackList);
        } else {
            RemoteCallbackList<LoadListener> callbackList = mListenersMap.get(info.getName());
            callbackList.register(listener);
        }
    }

    private void notifyLoadSuccess(String moduleName) {
        synchronized (mListenersMap) {
            RemoteCallbackList<LoadListener> mRemoteCallbackList = mListenersMap.get(moduleName);

            if (mRemoteCallbackList == null) {
                Log.e(TAG, "notifyLoadSuccess  mRemoteCallbackList = null  ");
                return;
            }

            // beginBroadcast snapshots the registered listeners; every call must be matched by
            // finishBroadcast before the next beginBroadcast on the same list.
            int count = mRemoteCallbackList.beginBroadcast();
            // With no listeners this returns early and leaves the map entry in place.
            if (count == 0) {
                Log.e(TAG, "notifyLoadSuccess  count = 0  ");
                mRemoteCallbackList.finishBroadcast();
                return;
            }
            Log.d(TAG, "notifyLoadSuccess  moduleName = " + moduleName + "  count:" + count);
            for (int i = 0; i < count; i++) {
                try {
                    // Each listener is wrapped in its own try, so one throwing listener does not
                    // stop the rest.
                    mRemoteCallbackList.getBroadcastItem(i).onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "notifyLoadSuccess exception:" + e.getMessage());
                }
            }

            mRemoteCallbackList.finishBroadcast();
            // The entry is removed after success or failure, so the next request for this component
            // starts a fresh connection.
            mListenersMap.remove(moduleName);
        }

    }

    /**
     * Mirrors notifyLoadSuccess but delivers the error code and message to every waiting listener.
     */
    private void notifyLoadFail(String moduleName, int code, String msg) {
        synchronized (mListenersMap) {
            RemoteCallbackList<LoadListener> mRemoteCallbackList = mListenersMap.get(moduleName);

            if (mRemoteCallbackList == null) {
                Log.e(TAG, "notifyLoadSuccess  mRemoteCallbackList = null  ");
                return;
            }

            int count = mRemoteCallbackList.beginBroadcast();
            if (count == 0) {
                Log.e(TAG, "notifyLoadSuccess  count = 0  ");
                mRemoteCallbackList.finishBroadcast();
                return;
            }
            Log.d(TAG, "notifyLoadFail  moduleName = " + moduleName + "  count:" + count);
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onFail(code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "notifyLoadFail exception:" + e.getMessage());
                }
            }
            mRemoteCallbackList.finishBroadcast();
            mListenersMap.remove(moduleName);

        }


    }

    /**
     * Returns the live shared map rather than a copy, so callers see binders merged later.
     */
    public Map<String, IBinder> getServiceBinders() {
        return serviceBinderMaps;
    }

}
