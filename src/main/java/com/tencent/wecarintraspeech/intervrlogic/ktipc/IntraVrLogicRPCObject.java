/*
 * Serves the speech service's cross-process interface for client apps, mostly by parsing JSON
 * arguments into model objects and forwarding them to the ClientManager given at construction.
 * Several entry points call the device manager's ensureReady before delegating: registration, DM
 * and semantic actions, account, location, atomic functions, request packages and atomic-module
 * lookup. Registration comes in two forms. One replies through an IWeCarCallback; the other also
 * watches the caller's IIPCCall binder and reports to the client manager when that process dies. A
 * few methods only log or return fixed values without reaching the client manager.
 */
package com.tencent.wecarintraspeech.intervrlogic.ktipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarintraspeech.intervrlogic.client.AppInfo;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.model.Account;
import com.tencent.wecarintraspeech.intervrlogic.model.LocationInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.SubWakeupScene;
import com.tencent.wecarintraspeech.intervrlogic.model.VrMetaData;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpEvent;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpScene;
import com.tencent.wecarintraspeech.intervrlogic.tracking.ActionTracker;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IClientVerifyResult;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IReportProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.ISpeechActiveListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IVisionBubbleStatusListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWeCarCallback;
import com.tencent.wecarspeech.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@Keep
public class IntraVrLogicRPCObject implements IIntraSpeechServiceIPC {

    public static final String TAG = "IntraVrLogicRPCObject";
    public ClientManager mIntraVrClientManager;
    /**
     * Holds the binders of clients registered through the IIPCCall path that are still alive. It
     * is synchronized because entries are added by incoming calls and removed by binder death
     * notifications, which can run on different threads.
     */
    public List<IBinder> mClientLifeCycleBinder = Collections.synchronizedList(new ArrayList<IBinder>());

    /**
     * The client manager is held by reference and used by nearly every method without a null
     * check, so it must not be null.
     */
    public IntraVrLogicRPCObject(ClientManager clientManager) {
        mIntraVrClientManager = clientManager;
    }


    @Override
    public boolean supportIntraSpeech(String packageName, String extra) {
        AppLogger.d(TAG, "supportIntraSpeech, packageName:" + packageName + " ,extra:" + extra);
        // Returns true only when packageName exactly matches one of ten fixed package names. The
        // extra argument is logged but plays no part, and a null packageName yields false because
        // equals is called on the literals.
        return "com.tencent.mm".equals(packageName) || "com.tencent.wecar".equals(packageName)
                || "com.tencent.wecarflow".equals(packageName) || "com.tencent.wecarmas".equals(packageName)
                || "com.tencent.wecarnavi".equals(packageName) || "com.tencent.wecar.karaoke".equals(packageName)
                || "com.tencent.wemeet.car".equals(packageName) || "com.tencent.wecarflow2".equals(packageName)
                 || "com.tencent.taes".equals(packageName)
                || "com.tencent.wecarspeech.clientsdkdemo".equals(packageName);
    }

    @Override
    public void registerWakeupCallback(String appId, IWakeupCallback callback) {
        mIntraVrClientManager.registerWakeupCallback(appId, callback);
    }

    @Override
    public void registerClient(String appId, String appInfoJson, IWeCarCallback callback) {
        AppLogger.w(TAG, "registerClient, witch IWeCarCallback, appId:" + appId + "    appInfo:" + appInfoJson);
        // Readies the device manager first, even when the JSON then fails to parse.
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        AppInfo clientInfo = GsonUtils.fromJson(appInfoJson, AppInfo.class);
        // If the JSON does not yield an AppInfo, the call returns silently and the callback is
        // never invoked, so a caller waiting on it gets no reply.
        if (clientInfo == null) {
            AppLogger.d(TAG, " registerClient failed , client is null, appId: " + appId);
            return;
        }
        mIntraVrClientManager.registerClient(appId, clientInfo);

        // Acknowledges with code 101 and "success" only after registration has happened. A failure
        // inside the callback, such as a dead remote, is logged and swallowed, so it does not undo
        // the registration.
        if (callback != null) {
            try {
                callback.onCallBack(101, "success");
            } catch (Exception e) {
                AppLogger.d(TAG, "registerClient, call wake up with exception:" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册接口，并托管客户端生命周期
     */
    @Override
    public void registerClient(final String appId, String appInfoJson, IIPCCall callback) {
        AppLogger.w(TAG, "registerClient，with IPCCall, appId:" + appId + "    appInfo:" + appInfoJson);
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        AppInfo clientInfo = GsonUtils.fromJson(appInfoJson, AppInfo.class);
        if (clientInfo == null) {
            AppLogger.e(TAG, " registerClient failed , client is null, appId: " + appId);
            return;
        }
        // Unlike the IWeCarCallback overload, a null callback rejects the registration outright,
        // because the callback's binder is what ties the client's lifetime to this service.
        if (callback == null) {
            AppLogger.e(TAG, " registerClient failed , callback: " + callback);
            return;
        }
        mIntraVrClientManager.registerClient(appId, clientInfo);

        try {
            final IBinder binder = callback.asBinder();
            // When the client process dies, its binder is dropped from the list and syncNetEnv is
            // called for the captured appId. The client is not unregistered here.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    AppLogger.w(TAG, "registerClient, client binder died, appId: " + appId);
                    mClientLifeCycleBinder.remove(binder);
                    mIntraVrClientManager.syncNetEnv(appId);
                }
            }, 0);
            // The binder is tracked only after linkToDeath succeeds. If the remote is already
            // dead, linkToDeath throws RemoteException and the binder is never added, yet the
            // registration made above stays in place.
            mClientLifeCycleBinder.add(binder);
        } catch (RemoteException e) {
            AppLogger.w(TAG, "registerClient, add link death to client with exception: " + e);
            e.printStackTrace();
        }

        try {
            AppLogger.d(TAG, "registerClient，invoke result for ipc call");
            // Signals completion with the action "onResult" and null arguments. This runs even
            // when linking failed, and its exceptions are only logged.
            callback.call("onResult", null, null, null);
        } catch (Exception e) {
            AppLogger.e(TAG, "registerClient, exception:", e);
        }

    }

    @Override
    public String getVrMetaData(String appId) {
        // Returns the same fixed metadata for every appId: mode 1, version code 1 and name
        // "1.0.0", serialized to JSON.
        VrMetaData vrMetaData = new VrMetaData();
        vrMetaData.setVrMode(1);
        vrMetaData.setVersionCode(1);
        vrMetaData.setVersionName("1.0.0");
        return GsonUtils.toJson(vrMetaData);
    }

    @Override
    public void setClientSdkVersion(String appId, String version) {
        AppLogger.d(TAG, "setClientSdkVersion appId = " + appId + " version = " + version);
        mIntraVrClientManager.setClientSdkVersion(appId, version);

    }

    @Override
    public void enableMultiTurnSpeechWithTmpl(String appid, String templateName) {
        mIntraVrClientManager.enableMultiTurnSpeechWithTmpl(appid, templateName);
    }

    @Override
    public void updateUiViewBeansInfo(String appId, String uiViewContextJson) {
        AppLogger.d(TAG, "updateUiViewBeansInfo appId = " + appId + "  uiViewContextJson = " + uiViewContextJson);
        // Unknown appIds are ignored without logging. The context is stored under the module that
        // registered the function name "onUiControl", keyed by the id and name the manager holds
        // for the client rather than by the argument.
        IClient client = mIntraVrClientManager.getClient(appId);
        if (client != null) {
            String module = client.getModuleByFuncName("onUiControl");
            String clientAppName = client.getAppName();
            String clientAppId = client.getAppId();
            if (!TextUtils.isEmpty(module)) {
                mIntraVrClientManager.updateClientMeta(clientAppId, clientAppName, module, uiViewContextJson);
            } else {
                AppLogger.e(TAG, "find no module register onUiControl for: " + appId);
            }
        }
    }

    @Override
    public boolean verifyAppId(String appId, String pkgname, String signature, String extra) {
        return true;
    }

    @Override
    public void syncClientState(String clientAppId, long clientState) {
        AppLogger.d(TAG, "syncClientState appId = " + clientAppId + "  state = " + clientState);
        mIntraVrClientManager.syncClientState(clientAppId, clientState);

    }

    @Override
    public long getClientState(String clientAppId) {
        AppLogger.d(TAG, "getClientState");
        return mIntraVrClientManager.getClientState(clientAppId);
    }

    @Override
    public void syncDmAction(String clientAppId, int dmType, String dmAction) {
        AppLogger.d(TAG, "syncDmAction appId = " + clientAppId + "  code = " + dmType + " dmAction = " + dmAction);
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        // The clientAppId is only logged. The action goes to the manager with the semantic flag
        // false and text id 0, while syncSemanticAction takes the same path with true and its
        // analyseTextId.
        mIntraVrClientManager.syncDmAction(dmType, dmAction, false, 0);
    }

    @Override
    public void syncSemanticAction(String clientAppId, int dmType, String dmAction, int analyseTextId) {
        AppLogger.d(TAG, "syncDmAction appId = " + clientAppId + "  code = " + dmType + " dmAction = " + dmAction + "analyseTextId = " + analyseTextId);
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        mIntraVrClientManager.syncDmAction(dmType, dmAction,true, analyseTextId);

    }

    @Override
    public void resetState(String clientAppId) {
        AppLogger.d(TAG, "resetState");
        mIntraVrClientManager.resetState(clientAppId);
    }

    @Override
    public void updateAppInfo(String appId, String userInfoJson) {
        AppLogger.d(TAG, "updateAppInfo appId = " + appId + "  appInfo = " + userInfoJson);

    }

    @Override
    public void updateAccountInfo(String appId, String accountInfoJson) {
        AppLogger.d(TAG, "updateAccountInfo appId = " + appId + "  accountInfo = " + accountInfoJson);
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        // There is no null check here, unlike in registerClient, so whatever GsonUtils yields for
        // the JSON goes to setAccount as it is. The same holds for the location in
        // updateLocationInfo.
        Account account = GsonUtils.fromJson(accountInfoJson, Account.class);
        mIntraVrClientManager.setAccount(appId, account);
    }

    @Override
    public int getVisionBubbleStatus() {
        return mIntraVrClientManager.getVisionBubbleStatus();
    }

    @Override
    public void setAppName(String appId, String appName) {
        mIntraVrClientManager.setAppName(appId, appName);

    }

    @Override
    public void setPackageName(String appId, String packageName) {
        mIntraVrClientManager.setPackageName(appId, packageName);
    }

    @Override
    public void updateLocationInfo(String appId, String locationInfo) {
        // Binder.getCallingPid names the calling process only while the incoming call is being
        // handled on this thread, which is when this log line runs.
        AppLogger.d(TAG, "updateLocationInfo appId = " + appId + "  locationInfo = " + locationInfo+", caller id:"+ Binder.getCallingPid());
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        LocationInfo location = GsonUtils.fromJson(locationInfo, LocationInfo.class);
        mIntraVrClientManager.syncLocation(appId, location);
    }

    @Override
    public String getIntraDmRequestPkg(String appId, int direction) {
        AppLogger.d(TAG, "getIntraDmRequestPkg appId = " + appId + "  type = " + direction);
        // Records a tracking event named flow_getIntraDmRequestPkg with the appId and the
        // direction as a string, so direction 2 becomes type "2". This happens before the device
        // manager is readied and the request package is built.
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("type", String.valueOf(direction));
        ActionTracker.getInstance().trackAction("flow_getIntraDmRequestPkg", params);

        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        return mIntraVrClientManager.getIntraDmRequestPkg(appId, direction);
    }

    @Override
    public void setVerifyCallback(String appId, String preAuth, String pkgName, String signature, IClientVerifyResult clientVerifyResult) {
        AppLogger.d(TAG, "setVerifyCallback appId: " + appId + " pkgName:  alias: " + signature);

    }

    @Override
    public void setClientType(String appId, long type) {
        AppLogger.d(TAG, "setClientType appId = " + appId + ", type = " + type);
    }

    @Override
    public void clientActionForItemSelect(String clientAppId, int selectIndex) {
        // Each client page action goes through the atomic manager, which may be absent. In that
        // case the call is dropped without any log.
        IDMAtomicManager atomicManager = mIntraVrClientManager.getAtomicManager();
        if (atomicManager != null) {
            atomicManager.clientActionForItemSelect(clientAppId, selectIndex);
        }
    }

    @Override
    public void clientActionForCancelPage(String clientAppId) {
        IDMAtomicManager atomicManager = mIntraVrClientManager.getAtomicManager();
        if (atomicManager != null) {
            atomicManager.clientActionForCancelPage(clientAppId);
        }
    }

    @Override
    public void clientActionForPageChange(String clientAppId, String action, int pageIndex, String url) {
        IDMAtomicManager atomicManager = mIntraVrClientManager.getAtomicManager();
        if (atomicManager != null) {
            atomicManager.clientActionForPageChange(clientAppId, action, pageIndex, url);
        }
    }

    @Override
    public void registerAtomicFunc(String appId, String module, List<String> actions, IAtomicInvoke atomicInvoke, String extra) {
        // A null actions list is logged as size 0 and passed on unchanged.
        AppLogger.w(TAG, "registerAtomicFunc appId = " + appId + "  module = " + module + ", funcList.size:" + (actions == null ? 0 : actions.size()));
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        mIntraVrClientManager.registerAtomicFunc(appId, module, actions, atomicInvoke, extra);
    }

    @Override
    public void callMethod(String appid, int callbackId, String interfaceData, IWeCarCallback callback) {
        AppLogger.d(TAG, "callMethod appId = " + appid);
        AppLogger.d(TAG, "callMethod method = " + callbackId);
        AppLogger.d(TAG, "callMethod args = " + interfaceData);
        // Logs the arguments and, when a callback is given, replies with 101 and "success".
        // Callback failures are printed and dropped.
        if (callback != null) {
            try {
                callback.onCallBack(101, "success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerSubSceneWakeup(String appId, String subWakeupJson) {
        AppLogger.d(TAG, "registerSubSceneWakeup,appId:" + appId + ", subWakeupJson:" + subWakeupJson);
        SubWakeupScene subWakeupScene = GsonUtils.fromJson(subWakeupJson, SubWakeupScene.class);
        mIntraVrClientManager.registerSubsceneWakeup(appId, subWakeupScene);
    }

    @Override
    public void registerSceneWakeup(String appId, String wakeupJson) {
        AppLogger.d(TAG, "registerSceneWakeup appId = " + appId + ", json = " + wakeupJson);
        WakeUpScene wakeUpScene = GsonUtils.fromJson(wakeupJson, WakeUpScene.class);
        mIntraVrClientManager.registerSceneWakeup(appId, wakeUpScene);
    }

    @Override
    public void unregisterSceneWakeup(String appId) {
        mIntraVrClientManager.unregisterSceneWakeup(appId);
    }

    @Override
    public void registerSceneWakeupEvent(String appId, String sceneId, String wakeupEventJson) {
        AppLogger.d(TAG, "registerSceneWakeupEvent appId = " + appId + ", json = " + wakeupEventJson);
        WakeUpEvent wakeUpEvent = GsonUtils.fromJson(wakeupEventJson, WakeUpEvent.class);
        mIntraVrClientManager.registerWakeupEvent(appId, sceneId, wakeUpEvent);
    }

    @Override
    public void unregisterSceneWakeupEvent(String appId, String sceneId, String eventId) {
        mIntraVrClientManager.unregisterSceneWakeupEvent(appId, sceneId, eventId);
    }

    @Override
    public void registerSceneWakeupEventSet(String appId, String sceneId, String wakeUpEventsJson) {
        AppLogger.d(TAG, "registerSceneWakeupEventSet appId = " + appId + ", json = " + wakeUpEventsJson);
        // The anonymous TypeToken subclass keeps the generic type Set<WakeUpEvent> at runtime,
        // which a plain class literal cannot express because of erasure.
        Set<WakeUpEvent> wakeUpEvents = GsonUtils.fromJson(wakeUpEventsJson, new TypeToken<Set<WakeUpEvent>>() {
        }.getType());
        mIntraVrClientManager.registerWakeupEvents(appId, sceneId, wakeUpEvents);
    }

    @Override
    public void unregisterSceneWakeupEventSet(String appId, String sceneId, String eventIdsJson) {
        // Event ids are parsed from a JSON string array into a Set, so duplicate ids collapse into
        // one before they reach the manager.
        Set<String> eventIds = GsonUtils.fromJson(eventIdsJson, new TypeToken<Set<String>>() {
        }.getType());
        mIntraVrClientManager.unregisterWakeupEvents(appId, sceneId, eventIds);
    }

    @Override
    public void unregisterSubSceneWakeup(String appId, String subSceneId) {
        mIntraVrClientManager.unregisterSubSceneWakeup(appId, subSceneId);
    }

    @Override
    public void unregisterAllSubWakeupScene(String appid) {
        mIntraVrClientManager.setActivePackage(appid);
    }

    @Override
    public void onAtomicRegister(String appId) {
    }


    @Override
    public void onDmFeedBack(String appId, int dmType, Object ext) {

    }

    @Override
    public void registerDmRequestProxy(String appId, IDmRequestProxy ircp) {
        AppLogger.d(TAG, "registerDmRequestProxy appId = " + appId);
        mIntraVrClientManager.registerDmRequestProxy(appId, ircp);
    }

    @Override
    public void registerTaesInfoSync(String appId, IContextInfoSyncCallback contextInfoSyncCallback) {
        AppLogger.d(TAG, "updateAppInfo appId = " + appId);
        mIntraVrClientManager.registerTaesInfoSync(appId, contextInfoSyncCallback);
    }

    @Override
    public void registerAtomicModule(String appId, String module, IRPCAtomicModule iAtomicModule) {
        AppLogger.w(TAG, "registerAtomicModuleCommonInterface, appId:" + appId + ", module:" + module + ", interface:" + iAtomicModule);
        mIntraVrClientManager.registerAtomicModule(appId, module, iAtomicModule);
    }

    @Override
    public IRPCAtomicModule getAtomicModule(String appId, boolean createIfNull) {
        ManagerHolder.getInstance().getDeviceManager().ensureReady();
        // Unlike most methods, this goes to the device manager rather than the client manager. It
        // passes null as the first argument and createIfNull unchanged.
        return ManagerHolder.getInstance().getDeviceManager().getAtomicModule(null, appId, createIfNull);
    }

    @Override
    public void setSpeechActiveListener(ISpeechActiveListener speechActiveListener) {
        AppLogger.d(TAG, "setSpeechActiveListener");
        mIntraVrClientManager.addSpeechActiveListener(speechActiveListener);
    }

    @Override
    public void removeSpeechActiveListener(ISpeechActiveListener speechActiveListener) {
        AppLogger.d(TAG, "removeSpeechActiveListener");
        mIntraVrClientManager.removeSpeechActiveListener(speechActiveListener);
    }

    @Override
    public int getSeriesStatus() {
        return mIntraVrClientManager.getSeriesStatus();
    }

    @Override
    public void setMiniProgramState(String miniProgramStateJson) {
        AppLogger.d(TAG, "setMiniProgramState = " + miniProgramStateJson);
        mIntraVrClientManager.setMiniProgramState(miniProgramStateJson);
    }

    @Override
    public void setVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        AppLogger.d(TAG, "setVisionBubbleStatusListener");
        mIntraVrClientManager.addVisionBubbleStatusListener(listener);
    }

    @Override
    public void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        AppLogger.d(TAG, "removeVisionBubbleStatusListener");
        mIntraVrClientManager.removeVisionBubbleStatusListener(listener);
    }

    @Override
    @Deprecated
    public void registerReportProxy(String appId, IReportProxy iReportProxy) {
    }

    @Override
    public boolean reportAction(String actionId, String actionDesc, String actionJson) {
        return false;
    }
}
