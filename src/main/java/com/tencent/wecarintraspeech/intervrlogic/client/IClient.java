/*
 * Declares the contract for one client application as seen by the platform: identity fields,
 * synced state, wakeup-word and page data, scene and subscene wakeup registration, atomic function
 * registration and invocation, and a DM request proxy. The scene event registration methods return
 * the resulting WakeUpScene. RpcAtomicModuleBean is a plain holder pairing an atomic module with
 * its package, app id, module name and version.
 */
package com.tencent.wecarintraspeech.intervrlogic.client;

import com.google.gson.JsonObject;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject;
import com.tencent.wecarintraspeech.intervrlogic.model.SubWakeupScene;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpEvent;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpScene;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IClient {

    /**
     * 封装的每个原子能力模块对象
     */
    class RpcAtomicModuleBean {
        /**
         * Public mutable fields with no constructor, so callers fill each one after creating the
         * bean.
         */
        public String pkgName;
        public String appId;
        public String moduleName;
        public String version;
        public IRPCAtomicModule atomicModule;

        /**
         * Labels use an m prefix that differs from the field names; the module is printed through
         * its own toString.
         */
        @Override
        public String toString() {
            return "RpcAtomicModuleBean{" +
                    "mPkgName='" + pkgName + '\'' +
                    ", mAppID='" + appId + '\'' +
                    ", mModuleName='" + moduleName + '\'' +
                    ", mVersion='" + version + '\'' +
                    ", mAtomicModule=" + atomicModule +
                    '}';
        }
    }

    /*************************** Data *****************************/

    public String getAppId();

    public void setAppId(String appId);

    public String getAppName();

    public void setAppName(String appName);

    public String getPackageName();

    public void setPackageName(String pkgName);

    public String getAlias();

    public void setAlias(String alias);

    /**
     * Only the app version lacks a setter here, unlike the client SDK version below.
     */
    public String getAppVersion();

    public String getClientSdkVersion();

    public void setClientSdkVersion(String version);

    /**
     * Account and location sync each have a flag read by one method and set by the other.
     */
    public boolean accountSyncEnabled();

    public void enableAccountSync(boolean isEnable);

    public boolean locationSyncEnabled();

    public void enableLocationSync(boolean isEnable);

    // 是否支持传Object
    boolean isSupportInputObject();

    /**
     * The state is a long, matching the value type of ClientManager.syncClientState and
     * getClientState.
     */
    void syncClientState(long clientState);

    long getState();

    public void resetState();

    public boolean isWakeupWordRegistered();

    public void setVisionTextList(List<UiViewInfo> visionTextList);

    public String getClientInfo();

    public void setCurrPageType(String pageType);

    public String getCurrPageType();

    /**
     * Setter and getter pair for the same IContextInfoSyncCallback.
     */
    public void setTaesInfoSyncCallback(IContextInfoSyncCallback callback);

    public IContextInfoSyncCallback getTaesInfoSyncCallback();

    public void setNetEnv(String env);

    /************************* WakeupWord *************************/

    public List<UiViewInfo> getVisionTextList();

    /**
     * 获取Taes上报的全部额外信息
     */
    public JsonObject getCurrentStateInfo();

    /**
     * The getter takes a checkAlive flag while the setter takes only the connected value; isAlive
     * below is a separate query.
     */
    public boolean getClientConnected(boolean checkAlive);

    public void setClientConnected(boolean connected);

    public void registerWakeupCallback(IWakeupCallback callback);

    public boolean isInFront();

    public boolean isPlaying();

    public boolean isAgreed();

    public boolean isAlive();
    /************************* Scene wakeup *************************/

    public void registerSceneWakeup(WakeUpScene wakeUpScene);

    public WakeUpScene getSceneWakeup();

    public void unregisterSceneWakeup();

    /**
     * Overloads take one event or a set of events for the same scene id; each returns a
     * WakeUpScene.
     */
    public WakeUpScene registerSceneWakeupEvent(String sceneId, WakeUpEvent wakeUpEvent);

    public WakeUpScene registerSceneWakeupEvent(String sceneId, Set<WakeUpEvent> wakeUpEventSet);

    /**
     * Removal mirrors registration: by a set of event ids or by one id, again returning a
     * WakeUpScene.
     */
    public WakeUpScene unregisterSceneWakeupEvent(String sceneId, Set<String> wakeUpEventIdSet);

    public WakeUpScene unregisterSceneWakeupEvent(String sceneId, String wakeUpEventId);

    /**
     * Both take a scene id and return a WakeUpScene.
     */
    public WakeUpScene getSceneById(String sceneId);

    public WakeUpScene satisfySceneWakeup(String sceneId);

    public void onSceneWakeup(long wakeupTime, String wakeupDm, String eventId, int offsetTime);

    /************************ SubScene wakeup ***********************/

    public void registerSubsceneWakeup(SubWakeupScene subWakeupScene);

    /**
     * Subscene removal is offered by object or by scene id.
     */
    public void unregisterSubsceneWakeup(SubWakeupScene subWakeupScene);

    public void unregisterSubsceneWakeup(String sceneId);

    public SubWakeupScene getSubWakeupScene(String dialogDM);
    /**
     * Returns all subscene registrations as a list, while getSubWakeupScene looks one up by
     * dialogDM.
     */
    public List<SubWakeupScene> getSubWakeupSceneSet();

    public SubWakeupScene satisfySubsceneWakeup(String sceneId);

    public void unregisterAllSubSceneWakeup();

    /**
     * Takes an API name and an IRPCAtomicModule; the getter below returns the bean type declared
     * above, which wraps such a module.
     */
    public void registerAtomicCommonInterface(String apiName, IRPCAtomicModule module);

    public RpcAtomicModuleBean getAtomicCommonInterface(String pkg);


    /************************ regist atomic Module ***********************/

    public void registerAtomicFunc(String module, List<String> funcs, IAtomicInvoke atomicInvoke, String version);

    /**
     * Two separate name sets are exposed: module keys and atomic module names.
     */
    public Set<String> getModuleKeySet();

    public Set<String> getAtomicModuleNames();

    /**
     * Takes a version like AtomicFuncInvoke.isFuncMatched, plus a module name.
     */
    public boolean isAtomicFuncMatched(String funcName, String moduleName, String version);

    public boolean isAtomicModuleNameMatched(String moduleName);

    public String getModuleByFuncName(String funcName);

    /**
     * Receives a whole RpcAtomicModuleBean, so the change carries package, app id, module name and
     * version together.
     */
    public void onAtomicVersionChange(RpcAtomicModuleBean changeInvoke);

    /**
     * First overload takes a parameter map and returns nothing; the second names a client and a DM
     * action item, reports through callBack and returns a boolean.
     */
    public void invokeAtomicFunc(
            String moduleName,
            String funcName,
            Map funcParams,
            boolean isBoldFont);
    public boolean invokeAtomicFunc(
            String client,
            String moduleName,
            String funcName,
            IntraDmResponseObject.DmAction widgetItem,
            IAtomicInvokeCallBack callBack);


    /************************* DM meeting *************************/

    // 设置外部client传入的dmRequestProxy
    void setDmRequestProxy(IDmRequestProxy dmRequestProxy);

    /**
     * Getter for the proxy given to setDmRequestProxy.
     */
    IDmRequestProxy getDmRequestProxy();
}
