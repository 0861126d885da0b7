/*
 * Wraps one IIntraSpeechService so that it can also be handed out as an ISpeechService.
 * Intra-speech calls go unchanged to the wrapped service. Recording calls (config, status, start,
 * stop, cancel) go to the WakeupRecordSDK singleton instead. The remaining ISpeechService methods
 * ignore their arguments and return 0, false or null. The only state is the wrapped service, set
 * once in the constructor. Two methods, registerClient with an IWeCarCallback and asBinder, change
 * what they do based on that service's runtime type.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarspeech.WakeupRecordSDK;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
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
import com.tencent.wecarspeech.vframework.IAudioRecordCallback;
import com.tencent.wecarspeech.vframework.ICarEventListener;
import com.tencent.wecarspeech.vframework.IDuplexSSrCallback;
import com.tencent.wecarspeech.vframework.IDuplexSTrvCallback;
import com.tencent.wecarspeech.vframework.IHotWordsCallback;
import com.tencent.wecarspeech.vframework.IPlayStateCallback;
import com.tencent.wecarspeech.vframework.IRecordCallback;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISSRCallback;
import com.tencent.wecarspeech.vframework.ISSTResult;
import com.tencent.wecarspeech.vframework.ISTrvCallback;
import com.tencent.wecarspeech.vframework.ISessionStateListener;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.vframework.ISpeechStateCallback;
import com.tencent.wecarspeech.vframework.ISpriteInterruptedListener;
import com.tencent.wecarspeech.vframework.IStartResultCallback;
import com.tencent.wecarspeech.vframework.IStopCallback;
import com.tencent.wecarspeech.vframework.IWakeupInterceptor;
import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarspeech.vframework.RecordSyncParam;
import com.tencent.wecarspeech.vframework.StartRecordResult;

import java.util.List;

/**
 * Implements two interfaces whose method sets overlap by name, for example registerClient,
 * callMethod, setVerifyCallback and the speech-active listener methods. The overloads are told
 * apart by their parameter types: the intraspeech.ktipc.callback types are forwarded, while the
 * vframework types are mostly ignored.
 */
public class IntraSpeechProxy implements IIntraSpeechService, ISpeechService {

    private static final String TAG = "IntraSpeechProxy";

    /**
     * Never reassigned after construction. The forwarding methods dereference it without a null
     * check, so it must be non-null for them to work. registerClient with an IWeCarCallback and
     * asBinder only do instanceof tests, which are false for null, so with a null service they do
     * nothing or return null.
     */
    private IIntraSpeechService mIIntraSpeechService;

    public IntraSpeechProxy(IIntraSpeechService service) {
        mIIntraSpeechService = service;
    }

    /**
     * Returns the wrapped instance rather than this proxy. Callers can then test its concrete
     * type, or reach it without the binder/ktipc routing and the ignored vframework overloads of
     * this class.
     */
    public IIntraSpeechService getRealService() {
        return mIIntraSpeechService;
    }

    /**
     * Picks a transport from the wrapped service's class. A binder adapter gets the IWeCarCallback
     * directly. A ktipc service gets an IIPCCall that turns any incoming call into onCallBack(101,
     * "success"). If registration on the ktipc path throws, the callback gets onCallBack(100,
     * "failed"). If the service is neither type, nothing is registered and the callback is never
     * called.
     */
    @Override
    public void registerClient(String appId, String clientName, IWeCarCallback callback) {
        LogUtils.d(TAG, "registerClient, appid:" + appId);
        // The adapter accepts the IWeCarCallback overload as-is, so no translation layer is built.
        // Exceptions on this path are not caught here and reach the caller.
        if (mIIntraSpeechService instanceof IntraSpeechBinderAdapter) {
            LogUtils.e(TAG, "registerClient, with binder");
            mIIntraSpeechService.registerClient(appId, clientName, callback);
        } else if (mIIntraSpeechService instanceof IIntraSpeechServiceIPC) {
            LogUtils.e(TAG, "registerClient, with ktipc");
            try {
                // The method name, request bundle, nested IIPCCall and kvp bundle are logged or
                // ignored. Every call, however many times it arrives, produces the same success
                // code and a null reply bundle.
                mIIntraSpeechService.registerClient(appId, clientName, new IIPCCall.Stub() {
                    @Override
                    public Bundle call(String method, Bundle request, IIPCCall iipcCall, Bundle kvp) throws RemoteException {
                        LogUtils.d(TAG, "registerClient, call back with method:" + method);
                        callback.onCallBack(101, "success");
                        return null;
                    }
                });
            } catch (Exception e) {
                // Catches any Exception, not only RemoteException. This means a failure inside the
                // ktipc registration is reported to the callback as code 100 instead of
                // propagating.
                LogUtils.e(TAG, "registerClient, call with ktipc with exception:" + e);
                callback.onCallBack(100, "failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the IWeCarCallback overload, this one has no type check, logging or exception
     * handling. The IIPCCall reaches the wrapped service untouched.
     */
    @Override
    public void registerClient(String appid, String clientName, IIPCCall callback) {
        mIIntraSpeechService.registerClient(appid, clientName, callback);
    }

    /**
     * Forwards the IWeCarCallback variant. The vframework-typed callMethod further down discards
     * its arguments instead.
     */
    @Override
    public void callMethod(String appid, int type, String json, IWeCarCallback callback) {
        mIIntraSpeechService.callMethod(appid, type, json, callback);
    }

    @Override
    public String getVrMetaData(String appid) {
        return mIIntraSpeechService.getVrMetaData(appid);
    }

    /**
     * Returns the wrapped service's boolean unchanged. No default is substituted if the service
     * reports failure.
     */
    @Override
    public boolean reportAction(String appid, String json, String jsonData) {
        return mIIntraSpeechService.reportAction(appid, json, jsonData);
    }

    @Override
    public void updateAccountInfo(String appid, String accountInfo) {
        mIIntraSpeechService.updateAccountInfo(appid, accountInfo);
    }

    @Override
    public void updateLocationInfo(String appid, String locationInfo) {
        mIIntraSpeechService.updateLocationInfo(appid, locationInfo);
    }

    @Override
    public void updateAppInfo(String appid, String appInfo) {
        mIIntraSpeechService.updateAppInfo(appid, appInfo);
    }

    @Override
    public void updateUiViewBeansInfo(String appid, String uiViewBeanInfo) {
        mIIntraSpeechService.updateUiViewBeansInfo(appid, uiViewBeanInfo);
    }

    @Override
    public void setAppName(String appid, String appName) {
        mIIntraSpeechService.setAppName(appid, appName);
    }

    @Override
    public void setPackageName(String appid, String packageName) {
        mIIntraSpeechService.setPackageName(appid, packageName);
    }

    /**
     * Forwards the package name and id pair and returns the service's string unchanged, including
     * null if the service gives null.
     */
    @Override
    public String getIntraDmRequestPkg(String packageName, int id) {
        return mIIntraSpeechService.getIntraDmRequestPkg(packageName, id);
    }

    @Override
    public void syncSemanticAction(String packageName, int id, String behavior, int requestId) {
        mIIntraSpeechService.syncSemanticAction(packageName, id, behavior, requestId);
    }

    /**
     * Registration methods like this one pass the proxy or callback object itself to the wrapped
     * service. This class keeps no list of its own, so unregistering is entirely up to the
     * service.
     */
    @Override
    public void registerDmRequestProxy(String packageName, IDmRequestProxy requestProxy) {
        mIIntraSpeechService.registerDmRequestProxy(packageName, requestProxy);
    }

    @Override
    public void registerReportProxy(String packageName, IReportProxy reportProxy) {
        mIIntraSpeechService.registerReportProxy(packageName, reportProxy);
    }

    @Override
    public void registerAtomicFunc(String namespace, String name, List<String> description, IAtomicInvoke invoke, String invokeAppId) {
        mIIntraSpeechService.registerAtomicFunc(namespace, name, description, invoke, invokeAppId);
    }

    @Override
    public void registerAtomicModule(String namespace, String name, IRPCAtomicModule module) {
        mIIntraSpeechService.registerAtomicModule(namespace, name, module);
    }

    /**
     * The from66 flag is passed through unchanged, and the module the service returns is handed
     * back without wrapping.
     */
    @Override
    public IRPCAtomicModule getAtomicModule(String appId, boolean from66) {
        return mIIntraSpeechService.getAtomicModule(appId, from66);
    }

    /**
     * The intraspeech IWakeupCallback overload is forwarded. The vframework IWakeupCallback
     * overload with the same name drops its callback, so which one the caller's argument type
     * selects decides whether wakeups are delivered.
     */
    @Override
    public void registerWakeupCallback(String packageName, IWakeupCallback wakeupCallback) {
        mIIntraSpeechService.registerWakeupCallback(packageName, wakeupCallback);
    }

    /**
     * The four strings are passed in the same order, and the verification result is the service's
     * answer with no extra checks here.
     */
    @Override
    public boolean verifyAppId(String appId, String java, String packageName, String skillName) {
        return mIIntraSpeechService.verifyAppId(appId, java, packageName, skillName);
    }

    @Override
    public boolean supportIntraSpeech(String appId, String reqClientId) {
        return mIIntraSpeechService.supportIntraSpeech(appId, reqClientId);
    }

    @Override
    public void resetState(String operator) {
        mIIntraSpeechService.resetState(operator);
    }

    @Override
    public void setMiniProgramState(String nativeName) {
        mIIntraSpeechService.setMiniProgramState(nativeName);
    }

    @Override
    public void registerSceneWakeup(String namespace, String name) {
        mIIntraSpeechService.registerSceneWakeup(namespace, name);
    }

    /**
     * Takes only the namespace, while registerSceneWakeup also takes a name. The service decides
     * what one namespace-wide unregistration removes.
     */
    @Override
    public void unregisterSceneWakeup(String namespace) {
        mIIntraSpeechService.unregisterSceneWakeup(namespace);
    }

    @Override
    public void registerSceneWakeupEvent(String namespace, String vrEvent, String wecarSpeechEvent) {
        mIIntraSpeechService.registerSceneWakeupEvent(namespace, vrEvent, wecarSpeechEvent);
    }

    /**
     * Forwards to unregisterSceneWakeupEvent. The third argument reaches the service as a single
     * event.
     */
    @Override
    public void unregisterSceneWakeupEvent(String namespace, String vrEvent, String wecarSpeechEvent) {
        mIIntraSpeechService.unregisterSceneWakeupEvent(namespace, vrEvent, wecarSpeechEvent);
    }

    /**
     * Set variant of the scene wakeup event calls. The set string is handed over as a single
     * unparsed argument, and its format is left to the service.
     */
    @Override
    public void registerSceneWakeupEventSet(String namespace, String vrEvent, String wecarSpeechEventSet) {
        mIIntraSpeechService.registerSceneWakeupEventSet(namespace, vrEvent, wecarSpeechEventSet);
    }

    @Override
    public void unregisterSceneWakeupEventSet(String namespace, String vrEvent, String wecarSpeechEventSet) {
        mIIntraSpeechService.unregisterSceneWakeupEventSet(namespace, vrEvent, wecarSpeechEventSet);
    }

    @Override
    public void registerTaesInfoSync(String packageName, IContextInfoSyncCallback callback) {
        mIIntraSpeechService.registerTaesInfoSync(packageName, callback);
    }

    @Override
    public void syncDmAction(String namespace, int requestId, String dmAction) {
        mIIntraSpeechService.syncDmAction(namespace, requestId, dmAction);
    }

    @Override
    public void registerSubSceneWakeup(String namespace, String name) {
        mIIntraSpeechService.registerSubSceneWakeup(namespace, name);
    }

    @Override
    public void unregisterSubSceneWakeup(String namespace, String name) {
        mIIntraSpeechService.unregisterSubSceneWakeup(namespace, name);
    }

    /**
     * Namespace-wide counterpart of unregisterSubSceneWakeup, which removes one name at a time.
     */
    @Override
    public void unregisterAllSubWakeupScene(String namespace) {
        mIIntraSpeechService.unregisterAllSubWakeupScene(namespace);
    }

    @Override
    public void setClientType(String namespace, long clientType) {
        mIIntraSpeechService.setClientType(namespace, clientType);
    }

    @Override
    public void syncClientState(String namespace, long clientState) {
        mIIntraSpeechService.syncClientState(namespace, clientState);
    }

    /**
     * Returns the long that the service holds for the namespace, the same kind of value that
     * syncClientState sends.
     */
    @Override
    public long getClientState(String namespace) {
        return mIIntraSpeechService.getClientState(namespace);
    }

    @Override
    public int getSeriesStatus() {
        return mIIntraSpeechService.getSeriesStatus();
    }

    /**
     * The ktipc ISpeechActiveListener pair is forwarded. The vframework listener pair further down
     * is ignored, so a listener registered through that type is never called.
     */
    @Override
    public void setSpeechActiveListener(ISpeechActiveListener listener) {
        mIIntraSpeechService.setSpeechActiveListener(listener);
    }

    @Override
    public void removeSpeechActiveListener(ISpeechActiveListener listener) {
        mIIntraSpeechService.removeSpeechActiveListener(listener);
    }

    @Override
    public void setClientSdkVersion(String nativeName, String clientSdkVersion) {
        mIIntraSpeechService.setClientSdkVersion(nativeName, clientSdkVersion);
    }

    /**
     * Five-argument ktipc form, forwarded. The vframework setVerifyCallback overload discards its
     * callback, so no verify result ever reaches it.
     */
    @Override
    public void setVerifyCallback(String op, String appId, String clientId, String name, IClientVerifyResult callback) {
        mIIntraSpeechService.setVerifyCallback(op, appId, clientId, name, callback);
    }

    @Override
    public void enableMultiTurnSpeechWithTmpl(String nativeName, String intent) {
        mIIntraSpeechService.enableMultiTurnSpeechWithTmpl(nativeName, intent);
    }

    /**
     * This and the other record methods use WakeupRecordSDK.getInstance() on every call instead of
     * the wrapped service. Recording behaves the same whichever transport the proxy wraps.
     */
    @Override
    public String getRecordConfig(String clientId) throws RemoteException {
        return WakeupRecordSDK.getInstance().getRecordConfig(clientId);
    }

    @Override
    public boolean getRecordStatus() throws RemoteException {
        return WakeupRecordSDK.getInstance().getRecordStatus();
    }

    /**
     * apply and release form a pair on the SDK's record status, and getRecordStatus reads it. The
     * proxy adds no bookkeeping of its own, so the pairing is kept by the SDK.
     */
    @Override
    public boolean applyRecordStatus() throws RemoteException {
        return WakeupRecordSDK.getInstance().applyRecordStatus();
    }

    @Override
    public boolean releaseRecordStatus() throws RemoteException {
        return WakeupRecordSDK.getInstance().releaseRecordStatus();
    }

    /**
     * The op, param and callback go to the SDK, and the SDK's returned string comes back
     * unchanged. stopAudioRecord and cancelAudioRecord take an op string that reaches the SDK the
     * same way.
     */
    @Override
    public String startAudioRecordInner(String op, RecordParam param, IRecordCallback callback) throws RemoteException {
        return WakeupRecordSDK.getInstance().startAudioRecordInner(op, param, callback);
    }

    @Override
    public void stopAudioRecord(String op) throws RemoteException {
        WakeupRecordSDK.getInstance().stopAudioRecord(op);
    }

    @Override
    public void cancelAudioRecord(String op) throws RemoteException {
        WakeupRecordSDK.getInstance().cancelAudioRecord(op);
    }

    /**
     * vframework-typed overload. The callback is dropped and nothing is registered anywhere.
     */
    @Override
    public void registerWakeupCallback(String packageName, com.tencent.wecarspeech.vframework.IWakeupCallback callback) throws RemoteException {

    }

    /**
     * Returns 0 without activating anything. The interruption listener is never stored or called,
     * and the hold and release sprite methods take no action either.
     */
    @Override
    public long activateVrSprite(String op, boolean useModule, boolean urgent, ISpriteInterruptedListener listener) throws RemoteException {
        return 0;
    }

    @Override
    public void holdVrSprite(String op, long spriteId, boolean useModule, boolean urgent, ISpriteInterruptedListener listener) throws RemoteException {

    }

    @Override
    public void releaseVrSprite(String op, long spriteId) throws RemoteException {

    }

    @Override
    public void setWakeupInterceptor(String op, IWakeupInterceptor interceptor) throws RemoteException {

    }

    /**
     * Vision bubble listener add, remove and query are forwarded, so the status and listener
     * bookkeeping live only in the wrapped service.
     */
    @Override
    public void setVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        mIIntraSpeechService.setVisionBubbleStatusListener(listener);
    }

    @Override
    public void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        mIIntraSpeechService.removeVisionBubbleStatusListener(listener);
    }

    @Override
    public int getVisionBubbleStatus() {
        return mIIntraSpeechService.getVisionBubbleStatus();
    }

    /**
     * The custom-recorder flag, appended audio data and audio record callback in these three
     * methods are discarded. None of them affects the WakeupRecordSDK path used by the other
     * record methods.
     */
    @Override
    public void setUseCustomRecorder(boolean isUsed) throws RemoteException {

    }

    @Override
    public void appendRecordData(String audioData) throws RemoteException {

    }

    @Override
    public void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException {

    }

    /**
     * Returns null and never calls the callback. Only startAudioRecordInner and
     * startAudioRecordSync reach the recording SDK.
     */
    @Override
    public String startAudioRecord(RecordParam param, IRecordCallback callback) throws RemoteException {
        return null;
    }

    /**
     * The STT, SR and TRV start and stop methods here never call their result, play-state or stop
     * callbacks. A caller that waits for one of those callbacks gets no answer.
     */
    @Override
    public void startSTT(String type, ISSTResult result, IStartResultCallback callback) throws RemoteException {

    }

    @Override
    public void stopSTT(String type, IStopCallback callback) throws RemoteException {

    }

    @Override
    public void startSR(String type, IPlayStateCallback playStateCallback, IStartResultCallback startResultCallback) throws RemoteException {

    }

    @Override
    public void stopSR(String type, IStopCallback callback) throws RemoteException {

    }

    @Override
    public void startTRV(String text, IPlayStateCallback callback, IStartResultCallback resultCallback) throws RemoteException {

    }

    @Override
    public void stopTRV(String text, IStopCallback callback) throws RemoteException {

    }

    /**
     * Returns 0 regardless of the scene, flag and text, and disableScenes does the same.
     */
    @Override
    public int activeScenes(String scene, int flag, String text) throws RemoteException {
        return 0;
    }

    @Override
    public int disableScenes(String scene, int flag, String text) throws RemoteException {
        return 0;
    }

    /**
     * The app skill and domain registration methods that follow keep nothing, so a later
     * unregister has nothing to remove.
     */
    @Override
    public void registerAppSkill(String packageName, String skillName, String json) throws RemoteException {

    }

    @Override
    public void unregisterAppSkill(String packageName, String skillName) throws RemoteException {

    }

    @Override
    public void registerAppDomain(String packageName, String domainName) throws RemoteException {

    }

    @Override
    public void unregisterAppDomain(String packageName, String domainName) throws RemoteException {

    }

    @Override
    public void setSemanticContextNew(String packageName, String semantic) throws RemoteException {

    }

    @Override
    public void setHelpDescription(String packageName, String description) throws RemoteException {

    }

    @Override
    public void setTryHint(String packageName, String description) throws RemoteException {

    }

    @Override
    public void registerSTTCallback(String packageName, ISSRCallback callback) throws RemoteException {

    }

    @Override
    public void registerSSRCallback(String packageName, ISSRCallback callback) throws RemoteException {

    }

    @Override
    public void setSemanticContext(String semantic) throws RemoteException {

    }

    @Override
    public void registerCarEventListener(String packageName, ICarEventListener listener) throws RemoteException {

    }

    @Override
    public void unregisterCarEventListener(String packageName) throws RemoteException {

    }

    @Override
    public void setSpeechActiveListener(com.tencent.wecarspeech.vframework.ISpeechActiveListener listener) throws RemoteException {

    }

    @Override
    public void removeSpeechActiveListener(com.tencent.wecarspeech.vframework.ISpeechActiveListener listener) throws RemoteException {

    }

    /**
     * Neither hot-word overload stores the data. The variant with an IHotWordsCallback never
     * invokes that callback.
     */
    @Override
    public void setHotWords(String packageName, int hotWordType, String hotWordData) throws RemoteException {

    }

    @Override
    public void setHotWordWithCallBack(String packageName, int hotWordType, String hotWordData, IHotWordsCallback callback) throws RemoteException {

    }

    @Override
    public void setAsrContext(String packageName, String hotWordData) throws RemoteException {

    }

    @Override
    public void registerSTrvCallback(String packageName, ISTrvCallback callback) throws RemoteException {

    }

    @Override
    public void setCurrentMiniProgramName(String packageName, String name) throws RemoteException {

    }

    @Override
    public void setMiniProgramList(String packageName, String currentMiniProgramName) throws RemoteException {

    }

    @Override
    public void decTryAudioWeight(String appId, String appName, boolean isCustomIcon, String iconUrl) throws RemoteException {

    }

    /**
     * Returns null for any arguments, as do wordSegment and getTryAudioByTouch. Callers must
     * handle a null string.
     */
    @Override
    public String getTryAudio(String appId, String miniProgramAppId, String appName, boolean isCustomIcon) throws RemoteException {
        return null;
    }

    @Override
    public void setTryBeforeWakeup(String appId, String appName) throws RemoteException {

    }

    @Override
    public String wordSegment(String sentence) throws RemoteException {
        return null;
    }

    @Override
    public void setRecordOnly(boolean isRecordOnly) throws RemoteException {

    }

    /**
     * Returns 0 as the result without playing anything, and playAudio does the same. The
     * play-state callback is never called, and the stop methods that follow have no playback to
     * stop.
     */
    @Override
    public int playTTS(long taskId, String text, int duplexTTS, IPlayStateCallback callback) throws RemoteException {
        return 0;
    }

    @Override
    public int playAudio(long taskId, String vkey, int duplexTTS, IPlayStateCallback callback) throws RemoteException {
        return 0;
    }

    @Override
    public void stopTTS(int ttsId) throws RemoteException {

    }

    @Override
    public void stopAudio(int id) throws RemoteException {

    }

    @Override
    public void stopAllTTS() throws RemoteException {

    }

    @Override
    public void stopAllAudio() throws RemoteException {

    }

    @Override
    public void registSpeechStateCallback(ISpeechStateCallback callback) throws RemoteException {

    }

    @Override
    public void unregistSpeechStateCallback(ISpeechStateCallback callback) throws RemoteException {

    }

    @Override
    public void setTaskDispatched(long taskId) throws RemoteException {

    }

    /**
     * Synchronous recording start. The SDK's StartRecordResult is returned as-is, so success or
     * failure is decided there.
     */
    @Override
    public StartRecordResult startAudioRecordSync(String op, RecordSyncParam param, IRecordCallback callback) throws RemoteException {
        return WakeupRecordSDK.getInstance().startAudioRecordSync(op, param, callback);
    }

    /**
     * App wakeup registration and event methods discard their arguments. Wakeup-related calls that
     * are forwarded go through the scene wakeup methods above.
     */
    @Override
    public void registerAppWakeup(String packageName, String data) throws RemoteException {

    }

    @Override
    public void registerAppWakeupEvent(String event, String packageName) throws RemoteException {

    }

    @Override
    public void unregisterAppWakeupEvent(String event, String packageName) throws RemoteException {

    }

    @Override
    public void setSpeechState(int speechState, int withTransientTTS) throws RemoteException {

    }

    @Override
    public void registerSREventCallback(String packageName, ISREventCallback callback) throws RemoteException {

    }

    /**
     * Only a binder adapter yields a real IBinder, obtained through its service binder. For a
     * ktipc service this returns null, so the proxy cannot be sent as a Binder in that case.
     */
    @Override
    public IBinder asBinder() {
        if (mIIntraSpeechService instanceof IntraSpeechBinderAdapter) {
            return ((IntraSpeechBinderAdapter)mIIntraSpeechService).getServiceBinder().asBinder();
        }
        return null;
    }

    @Override
    public void setUSBStatus(boolean status) throws RemoteException {

    }

    @Override
    public void holdTask(String s, long taskId, boolean isHold, ISessionStateListener callback) throws RemoteException {

    }

    /**
     * vframework IClientVerifyResult overload. Its callback is dropped, unlike the ktipc overload
     * that forwards to the service.
     */
    @Override
    public void setVerifyCallback(String handle, String packageName, String sharedUserId, String apiName,
            com.tencent.wecarspeech.vframework.IClientVerifyResult callback) throws RemoteException {

    }

    /**
     * vframework IWeCarCallback overload. It does not take part in the binder/ktipc selection of
     * the other registerClient, and its callback is never called.
     */
    @Override
    public void registerClient(String appId, String clientName, com.tencent.wecarspeech.vframework.IWeCarCallback callback)
            throws RemoteException {

    }

    @Override
    public void callMethod(String appid, int type, String json, com.tencent.wecarspeech.vframework.IWeCarCallback callback)
            throws RemoteException {

    }

    /**
     * Always reports false, whatever package name is passed.
     */
    @Override
    public boolean isInWakeupSRMap(String packageName) throws RemoteException {
        return false;
    }

    @Override
    public void registerWakeupSceneToSystemVr(String packageName, String sceneName) throws RemoteException {

    }

    @Override
    public void setVrHints(String packageName, long id, String text) throws RemoteException {

    }

    @Override
    public void registerSystemWakeUpEvent(String packageName, String event) throws RemoteException {

    }

    @Override
    public void setVrSpriteState(String packageName, long id, int state) throws RemoteException {

    }

    @Override
    public void setVrSpriteModalState(String packageName, long id, boolean showModal, boolean interrupt) throws RemoteException {

    }

    @Override
    public void registerSystemDomainSet(String packageName, String domainSet) throws RemoteException {

    }

    /**
     * Both duplex callback registrations drop the callback, so no duplex results come through this
     * proxy.
     */
    @Override
    public void registerDuplexSSRCallback(String packageName, IDuplexSSrCallback callback) throws RemoteException {

    }

    @Override
    public void registerDuplexSTrvCallback(String packageName, IDuplexSTrvCallback callback) throws RemoteException {

    }

    @Override
    public void releaseTask(String taskId, long spriteId) throws RemoteException {

    }

    /**
     * Returns null for every scene, app and meta combination.
     */
    @Override
    public String getTryAudioByTouch(String scene, String appId, String miniAppId, String metaContent) throws RemoteException {
        return null;
    }
}
