/*
 * Runs a bound service that hands binders to client processes by name and loads service components
 * that add more binders. The `binders` map is the first lookup table. The constructor seeds it
 * with the event dispatch binder, and `loadComponent` adds base-component binders built by
 * reflection. `subServiceRegistry` is the second lookup table, holding binders of components
 * handed to `connectSubService`. `getServerBinder` and `getSubServiceBinder` check `binders`
 * first, then the loader. `onCreate` must fill `baseComponents` before any load call, because that
 * list decides which path a component takes.
 */
package com.tencent.taes.framework.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.tencent.taes.Log;
import com.tencent.taes.framework.TaesConstants;
import com.tencent.taes.framework.auth.IClientVerifyResult;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.framework.remote.IEventDispatchService;
import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.eventbus.EventDispatchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * framework server
 *
 * 接收并管理访问框架内部进程的IBinder接口;
 * 提供用户数据记录接口
 *
 * 1、用户数据记录，提供接口接收调用登记用户数据
 * 2、事件分发服务
 * 3、服务组件管理和动态加载能力
 * */
public class ServiceManagerService extends Service {

    /**
     * Returned directly by `onBind` for the event-dispatch action, and also registered in
     * `binders` under its Stub canonical name, so clients can reach it either way.
     */
    private IEventDispatchService.Stub eventDispatchService = new EventDispatchService();

    /**
     * Filled once in `onCreate`; `findBaseComponent` and `isBaseComponent` match entries against
     * requests by name only.
     */
    private List<ComponentConfigInfo> baseComponents = new ArrayList<>();

    /**
     * Second binder table, consulted only when `binders` has no entry for the requested name.
     */
    private ServerCompLoader subServiceRegistry = new ServerCompLoader();
    /**
     * Built with the service object, so the trace database is opened before `onCreate` runs.
     */
    private UserDataBridge userDataBridge = new UserDataBridge();

    private IServiceManagerService.Stub serviceManagerStub = new IServiceManagerService.Stub() {

        @Override
        public Bundle callExtMethod(Bundle bundle) throws RemoteException {
            // The result is an empty Bundle when the request is null or carries no "method"
            // string.
            return userDataBridge.handleMethodCall(bundle);
        }

        @Override
        public IBinder getIBinder(String s, String s1, Bundle bundle) throws RemoteException {
            // Returns the raw binder, or null when neither table knows the name.
            return getServerBinder(s, s1, bundle);
        }

        @Override
        public void loadServiceComponent(ComponentConfigInfo componentConfigInfo, LoadListener loadListener) throws RemoteException {
            loadComponent(componentConfigInfo, loadListener);
        }

        @Override
        public void unloadServiceComponent(ComponentConfigInfo componentConfigInfo) throws RemoteException {
            unloadComponent(componentConfigInfo);
        }

        @Override
        public List<ComponentConfigInfo> getConfigComponents() throws RemoteException {
            return null;
        }
        @Override
        public void dispatchEventToAllService(int i, Bundle bundle) throws RemoteException {
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every transaction on this stub first checks the calling UID. When the check refuses,
            // super is skipped, so no stub method runs and the call is reported as not handled.
            if (ServiceBindCtrl.isAllowBind(ServiceManagerService.this, Binder.getCallingUid())) {
                return super.onTransact(code, data, reply, flags);
            }
            return false;
        }

        @Override
        public String getRemoteVersion() throws RemoteException {
            return "2.3.0.210";
        }

        @Override
        public String getServerHostPkgName(String s) throws RemoteException {
            return getPackageName();
        }

        @Override
        public Bundle getRemoteBinder(String s, String s1, Bundle bundle) throws RemoteException {
            // Unlike `getIBinder`, this wraps the lookup in a Bundle with a status code, so a miss
            // is reported as code 402 instead of null.
            return getSubServiceBinder(s, s1, bundle);
        }

        @Override
        public void verifyAppId(String s, String s1, String s2, String s3, IClientVerifyResult iClientVerifyResult) throws RemoteException {

        }
    };

    /**
     * Maps binder names to binders. It is read from binder threads while the synchronized
     * `loadComponent` writes it, which is why a concurrent map is used.
     */
    private Map<String, IBinder> binders = new ConcurrentHashMap<>();

    public ServiceManagerService() {
        binders.put(IEventDispatchService.Stub.class.getCanonicalName(), eventDispatchService);
    }

    /**
     * True only when the host package is one of the two listed names and the component is named
     * "Location". In that case `loadComponent` routes even a base component to the sub-service
     * path.
     */
    private boolean isLocationBlocked(ComponentConfigInfo componentConfigInfo) {
        return (ServiceManagerService.this.getPackageName().equals("com.tencent.wecar")
                || ServiceManagerService.this.getPackageName().equals("com.tencent.wecarnavi"))
                && "Location".equals(componentConfigInfo.getName());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The action alone selects the binder; every other intent, including one with no action,
        // gets the manager stub.
        if ("com.tencent.taes.framework.EVENT_DISPATCH".equals(intent.getAction())) {
            return eventDispatchService;
        } else {
            return serviceManagerStub;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        /*
         * 刷新前台通知,保证不在通知栏显示通知
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before `startForeground`, because the notification names this
            // channel id. `stopForeground(true)` then removes the notification right away.
            NotificationChannel channel = new NotificationChannel("Taes Core Service", "用于随行核心能力承载服务", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            startForeground(1, buildForegroundNotification());
            stopForeground(true);
        }

        // A null or empty result leaves `baseComponents` empty, so every later load takes the
        // sub-service path.
        List<ComponentConfigInfo> componentConfigInfoList = ComponentUtils.getBaseComponents(this);
        if (componentConfigInfoList != null && componentConfigInfoList.size() != 0) {
            baseComponents.addAll(componentConfigInfoList);
        }
        Log.d("ServiceManagerService", "onCreate mBaseComponents :" + baseComponents);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ServiceManagerService", "loadComponent  onDestroy ");
        // After clearing, lookups can only be served from `subServiceRegistry`.
        binders.clear();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    private void unloadComponent(ComponentConfigInfo componentConfigInfo) {
    }

    private boolean isBaseComponent(ComponentConfigInfo bean) {
        for (ComponentConfigInfo baseComponent : baseComponents) {
            if (baseComponent.getName().equals(bean.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取子服务的IBinder接口
     */
    private Bundle getSubServiceBinder(String packageName, String binderClass, Bundle params) {
        // For example, an unknown name yields a Bundle holding only code 402. A hit in either
        // table yields code 0 plus the binder under "data".
        Log.d("ServiceManagerService", "getSubServiceBinder " + binders);

        Bundle bundle = new Bundle();
        if (binders.containsKey(binderClass)) {
            bundle.putInt("code", 0);
            bundle.putBinder("data", binders.get(binderClass));
        } else if (subServiceRegistry.getServiceBinders().containsKey(binderClass)) {
            bundle.putInt("code", 0);
            bundle.putBinder("data", subServiceRegistry.getServiceBinders().get(binderClass));
        } else {
            bundle.putInt("code", 402);
        }
        return bundle;
    }

    /**
     * 构建服务的前台通知，消除前台服务在通知栏的展示
     */
    private Notification buildForegroundNotification() {
        // Title and text are empty because the notification is removed right after
        // `startForeground`.
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("")
                .setContentText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Taes Core Service");
        }
        builder.setOnlyAlertOnce(true);
        return builder.build();
    }

    /**
     * Synchronized so two loads of the same component cannot both instantiate a binder. A
     * component with no supported features returns without calling the listener at all.
     */
    private synchronized void loadComponent(ComponentConfigInfo componentConfigInfo, LoadListener loadListener) throws RemoteException {
        if (componentConfigInfo.getSupportFeatures() == null
                || componentConfigInfo.getSupportFeatures().size() == 0) {
            return;
        }
        try {
            // The base entry with the same name replaces the caller's config, so the feature list
            // and binder classes come from the locally read base list.
            componentConfigInfo = findBaseComponent(componentConfigInfo);
            boolean isBaseServiceModule = isBaseComponent(componentConfigInfo);
            Log.d("ServiceManagerService", "loadComponent configInfo :" + componentConfigInfo + " \n isBaseServiceModule:" + isBaseServiceModule);
            //检查基础服务模块是否存在注册
            for (ComponentConfigInfo.SupportFeaturesBean binder : componentConfigInfo.getSupportFeatures()) {
                // Names already registered are skipped. If every feature is already present,
                // `onSuccess` is called even for a non-base component.
                if (binders.containsKey(binder.getBinderName())) {
                    continue;
                }
                if (isBaseServiceModule && !isLocationBlocked(componentConfigInfo)) {
                    // Needs a public no-arg constructor. A class that is not an IBinder fails the
                    // cast, and the exception is reported through `onFail`.
                    Class binderImplClass = Class.forName(binder.getBinderImpl());
                    Object obj = binderImplClass.newInstance();
                    // 基础服务模块的binder实现直接加入binder注册表
                    binders.put(binder.getBinderName(), (IBinder) obj);
                } else {
                    // The whole component goes to the loader on the first unregistered feature.
                    // The listener is handed over there, so this method returns without calling
                    // `onSuccess`.
                    subServiceRegistry.connectSubService(ServiceManagerService.this, componentConfigInfo, loadListener);
                    return;
                }
            }
            loadListener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();

            TaesConstants.CompLoadState state = TaesConstants.CompLoadState.ERROR_SERVER_COMP_LOAD_FAIL;
            // The failure code and message come from the load-state constant, with the exception
            // message appended after a newline.
            loadListener.onFail(state.code, state.message + "\n " + e.getMessage());
            Log.e("ServiceManagerService", "loadComponent fail :" + componentConfigInfo.getName(), e, "TAES_FRAMEWORK", true);
        }
    }

    /**
     * Falls back to the request itself when no base entry has the same name.
     */
    private ComponentConfigInfo findBaseComponent(ComponentConfigInfo componentConfigInfo) {
        for (ComponentConfigInfo baseComponent : baseComponents) {
            if (baseComponent.getName().equals(componentConfigInfo.getName())) {
                return baseComponent;
            }
        }
        return componentConfigInfo;
    }

    /**
     * Same lookup order as `getSubServiceBinder`: local binders take precedence over loader
     * binders with the same name.
     */
    private IBinder getServerBinder(String packageName, String binderClass, Bundle params) {
        Log.d("ServiceManagerService", "getServerIBinder " + binders);

        if (binders.containsKey(binderClass)) {
            return binders.get(binderClass);
        } else if (subServiceRegistry.getServiceBinders().containsKey(binderClass)) {
            return subServiceRegistry.getServiceBinders().get(binderClass);
        }
        return null;
    }
}
