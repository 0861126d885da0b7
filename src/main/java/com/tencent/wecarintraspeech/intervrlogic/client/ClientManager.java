package com.tencent.wecarintraspeech.intervrlogic.client;

import android.content.Context;

import com.google.gson.JsonArray;
import com.tencent.wecarintraspeech.intervrlogic.manager.ContextInfoContainer2;
import com.tencent.wecarintraspeech.intervrlogic.manager.IntraVrLogicManager;
import com.tencent.wecarintraspeech.intervrlogic.model.Account;
import com.tencent.wecarintraspeech.intervrlogic.model.FullMppStatus;
import com.tencent.wecarintraspeech.intervrlogic.model.LocationInfo;
import com.tencent.wecarintraspeech.intervrlogic.model.SubWakeupScene;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpEvent;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpScene;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IDispatcher;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IAtomicInvoke;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IDmRequestProxy;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.ISpeechActiveListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IVisionBubbleStatusListener;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;

import java.util.List;
import java.util.Set;

/**
 *  Platform's interface with the various applications, each integrated with their respective clients
 */
public interface ClientManager extends IDispatcher.ConnectionListener {

    /**
     * Must be called before the other methods, since it supplies the context container, logic
     * manager and Android context.
     */
    public void initialize(ContextInfoContainer2 contextInfoContainer, IntraVrLogicManager intraVrLogicManager, Context context);

    /**
     * Registers the client under the given key; findClient and getClient both look up clients from
     * this registration.
     */
    public void registerClient(String pkg, AppInfo appInfo);

    /**
     * Get the object representing the client whose id is indicated in the parameter.
     * Client object provides functions to access and control features of the client application.
     */
    public IClient findClient(String name);

    /**
     * Get the object representing the client of the given package.
     */
    public IClient getClient(String pkgName);


    /* Get the synced state of a client.*/
    public long getClientState(String pkg);

    JsonArray getClientsInfo();

    /* Set the application name of a client. */
    public void setAppName(String pkg, String appName);


    /* Set the package name of a client. */
    public void setPackageName(String pkg, String packageName);

    void setClientSdkVersion(String name, String version);

    /**
     * Adds a single wakeup event to the scene named by dialogDM.
     */
    public void registerWakeupEvent(String pkg, String dialogDM, WakeUpEvent wakeupEvent);

    public void unregisterSceneWakeupEvent(String pkg, String sceneId, String eventId);

    /**
     * Adds a batch of events to the scene; unregisterWakeupEvents removes them by event id.
     */
    public void registerWakeupEvents(String pkg, String dialogDM, Set<WakeUpEvent> events);
    public void unregisterWakeupEvents(String pkg, String dialogDM, Set<String> eventsId);

    public void registerSceneWakeup(String pkg, WakeUpScene wakeUpScene);

    public void unregisterSceneWakeup(String pkg);

    public void registerSubsceneWakeup(String pkg, SubWakeupScene subScene);

    public void unregisterSubSceneWakeup(String pkg, String subSceneId);


    public void syncClientState(String pkg, long clientState);

    /* reset client state */
    public void resetState(String pkgName);

    public void registerWakeupCallback(String pkg, IWakeupCallback callBack);

    /* Update service meta */
    void updateClientMeta(String client, String serviceId, String serviceName, String serviceDesc);


    /** API used to register atomic common call back functions */
    public void registerAtomicModule(String pkg, String module, IRPCAtomicModule atomicModule);

    /** API used to register atomic function call back functions */
    public void registerAtomicFunc(String pkg,String module, List<String> funcs, IAtomicInvoke invoker, String version);

    public String getCurrentAppId();

    /**
     * Resolves which package should receive an intra DM request for the given client and action.
     */
    public String getIntraDmRequestPkg(String client, int dmAction);

    /**
     * get active client package name
     * @return package name of active client
     */
    String getActivePackage();

    /**
     * set active client package name
     * @param activePackage package name of active client
     */
    void setActivePackage(String activePackage);

    /**
     * @return the active client
     */
    public IClient getActiveClient();

    public void setMiniProgramState(String data);

    public FullMppStatus getMppStatus();

    /**
     * Fetch DM response from the client.
     */
    String getIntraDmResponse(String client, int dirId, String message);


    /**
     * The version argument is passed along with the action; needTts selects whether speech output
     * goes with it.
     */
    void syncDmAction(int dirId, String dmAction, boolean needTts, int version);

    public void setAccount(String pkgName, Account clientAccount);

    /**
     * multiturn 配置，设置某个pkg添加eventTemplate id对应的clientwakeevent
     * @param pkg
     * @param clientWakeupEventTemplateId
     */
    public void enableMultiTurnSpeechWithTmpl(String pkg, String clientWakeupEventTemplateId);

    void syncLocation(String client, LocationInfo locationInfo);

    void syncNetEnv(String netEnv);

    IDMAtomicManager getAtomicManager();

    void addVisionBubbleStatusListener(IVisionBubbleStatusListener listener);
    void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener);

    void addSpeechActiveListener(ISpeechActiveListener listener);
    void removeSpeechActiveListener(ISpeechActiveListener listener);

    int getVisionBubbleStatus();

    /**
     * Each client keeps its own proxy through IClient.setDmRequestProxy.
     */
    void registerDmRequestProxy(String client, IDmRequestProxy dmRequestProxy);

    void registerTaesInfoSync(String client, IContextInfoSyncCallback callback);

    int getSeriesStatus();

    /**
     * Drops the client registered under this key.
     */
    void removeClient(String client);
}
