/*
 * Declares the operations a speech service offers to client SDKs, nearly all taking the caller's
 * appId as the first argument. Clients push context as JSON strings (app, account, UI view and
 * location info) and register wakeup scenes and sub-scenes. They also hand over callback and proxy
 * objects whose types extend RPCInterface, so most results come back through those objects rather
 * than as return values. A few queries, such as getSeriesStatus, getVisionBubbleStatus and
 * getClientState, answer with a direct return value. IIntraSpeechServiceIPC combines this contract
 * with IDMAtomicManager, so one implementing type provides both.
 */
package com.tencent.wecarspeech.intraspeech;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.IIPCCall;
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

import java.util.List;

@Keep
public interface IIntraSpeechService {

    /**
     * 对外SDK接口
     */
    void enableMultiTurnSpeechWithTmpl(String appId, String tmplJson);

    /**
     * The jsonInfo values are JSON text carried as plain strings; updateAccountInfo,
     * updateUiViewBeansInfo and updateLocationInfo have the same appId-plus-JSON shape.
     */
    void updateAppInfo(String appId, String jsonInfo);

    void updateAccountInfo(String appId, String jsonInfo);

    void updateUiViewBeansInfo(String appId, String jsonInfo);

    /**
     * The callback reports each wakeup with a start timestamp, package and scene, and
     * onWakeupWithDoa adds an int doa.
     */
    void registerWakeupCallback(final String appId, final IWakeupCallback callback);

    void updateLocationInfo(String appId, String jsonInfo);

    void setPackageName(String appId, String pkgName);

    void setClientType(String appId, long type);

    void setClientSdkVersion(String appId, String sdkVersion);

    /**
     * Asynchronous form of verifyAppId: it takes the same four inputs, but the verdict arrives
     * through IClientVerifyResult.onVerifyResult instead of a boolean return.
     */
    void setVerifyCallback(String appId, String packageName, String sign, String command, IClientVerifyResult callback);

    boolean verifyAppId(String appId, String packageName, String sign, String command);

    /**
     * Two overloads register a client: this one takes an IWeCarCallback, whose onCallBack reports
     * 100 for failure and 101 for success; the next takes a raw IIPCCall.
     */
    void registerClient(final String appID, final String packageName, final IWeCarCallback callback);

    void registerClient(final String appID, final String packageName, final IIPCCall call);

    void setMiniProgramState(String miniProgramState);

    /**
     * getClientState is the matching query and also returns a long for an appId.
     */
    void syncClientState(String appId, long clientState);

    /**
     * 远场唤醒
     */
    void registerSceneWakeup(String appId,String scene );
    /**
     * Takes no scene argument, unlike the event variants below, which name the scene.
     */
    void unregisterSceneWakeup(String appId );
    /**
     * 远场近距离唤醒
     */
    void registerSceneWakeupEvent(String appId,String scene, String InnerEventName);
    /**
     * The Set variants take InnerEventSet as one string in place of a single InnerEventName.
     */
    void registerSceneWakeupEventSet(String appId,String scene, String InnerEventSet);
    void unregisterSceneWakeupEvent(String appId,String scene, String InnerEventName);
    void unregisterSceneWakeupEventSet(String appId,String scene, String InnerEventSet);

    /**
     * 注册查询会话
     */
    void registerSubSceneWakeup(String appId,String subScene);
    void unregisterSubSceneWakeup(String appId,String subScene);
    /**
     * Bulk form of unregisterSubSceneWakeup that names no sub-scene.
     */
    void unregisterAllSubWakeupScene(String appId);

    /**
     * 监听响应实时感知
     */
    void registerTaesInfoSync(String appId,IContextInfoSyncCallback callback);
    /**
     * 恢复单轮会话
     */
    void resetState(String appId);

    /**
     * 查是否存在系列化状态
     * 0:存在系列化状态, 并且已注册
     * 1:所有场景存在系列化状态，但未注册
     * -1:不存在系列化状态
     */
    int getSeriesStatus();

    /**
     * 查当前语音交互气泡状态
     * 0:气泡隐藏 1：气泡展示中
     */
    int getVisionBubbleStatus();

    /**
     * 主要用于非特定scene时的同步语义情况, 由SDK层处理
     */
    void syncDmAction(String packageName, int dmRequestType, String dmRequestData);

    /**
     * Unlike syncDmAction, which carries a DM request type and data, this carries an action type,
     * action data and an int status; both identify the client by packageName rather than appId.
     */
    void syncSemanticAction(String packageName, int actionType, String actionData, int status);

    /**
     * SDK查询服务支持远场查询替换场景
     */
     boolean supportIntraSpeech(String appId, String subScene);

    /**
     * 允许SDK直接上报数据
     */
     boolean reportAction(String appId, String type, String content);


    /**
     * 查询客户端状态
     */
    long getClientState(String appId);

    /**
     * 注册原子能力模块
     */
    void registerAtomicModule(String appId, String module, IRPCAtomicModule callback);

    /**
     * 同步原子能力方法
     */
    void registerAtomicFunc(String appId, String module, List<String> imsg, IAtomicInvoke callback, String desp);

    /**
     * 获取原子能力模块
     */
    IRPCAtomicModule getAtomicModule(String appId, boolean shared);

    /**
     * 获取原子能力外部元数据
     */
    String getVrMetaData(String appId);

    /**
     * 普通方法调用
     */
    public void callMethod(String appId, int callbackType, String args, IWeCarCallback callback);

    void setAppName(String appId, String appName);

    /**
     * Listeners are passed without an appId, and removal takes the same object back, so callers
     * must keep a reference to what they added.
     */
    void setSpeechActiveListener(ISpeechActiveListener listener);

    void removeSpeechActiveListener(ISpeechActiveListener listener);

    /**
     * registerDmRequestProxy and registerReportProxy give the service objects it can call into:
     * IDmRequestProxy for text-to-semantic requests and environment settings, and IReportProxy for
     * key-value reports.
     */
    void registerDmRequestProxy(String appId, IDmRequestProxy proxy);

    void registerReportProxy(String appId, IReportProxy proxy);

    String getIntraDmRequestPkg(String appId, int mode);

    /**
     * Same add and remove pairing as the speech active listener, with no appId.
     */
    void setVisionBubbleStatusListener(IVisionBubbleStatusListener listener);

    void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener);

}
