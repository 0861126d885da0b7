/*
 * Acts as one app's speech client: it records what the app registers (domains, skills, wakeup
 * scenes and events, UI views, a client state bitmask) locally and forwards each request to the
 * speech service that onServiceConnected links. Requests take one of three paths: requireService
 * throws when unlinked, call logs and returns a fallback, and intra runs only when the linked
 * service is also an IIntraSpeechService. Registrations made while unlinked stay in the
 * containers, and onServiceConnected replays the app domains and the scene wakeup. System skills
 * and wakeup events are republished as whole sets through SystemRegistration on a handler thread
 * owned by this client.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarspeech.clientsdk.BuildConfig;
import com.tencent.wecarspeech.clientsdk.dispatcher.ClientDispatcher;
import com.tencent.wecarspeech.clientsdk.dispatcher.IClientDispatcher;
import com.tencent.wecarspeech.clientsdk.enums.DomainType;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.interfaces.ICarStatusListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ICommonCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.IHotWordsCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.IPlayStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechActiveListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.IVisionBubbleStatusListener;
import com.tencent.wecarspeech.clientsdk.interfaces.OnStopCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.RecordCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.SessionInterruptListener;
import com.tencent.wecarspeech.clientsdk.interfaces.SpeechStateCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.VrSpriteInterruptedListener;
import com.tencent.wecarspeech.clientsdk.model.AsrContext;
import com.tencent.wecarspeech.clientsdk.model.BaseVoiceParams;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.HelpInfo;
import com.tencent.wecarspeech.clientsdk.model.HotContact;
import com.tencent.wecarspeech.clientsdk.model.HotMusic;
import com.tencent.wecarspeech.clientsdk.model.HotWechat;
import com.tencent.wecarspeech.clientsdk.model.HotWordModel;
import com.tencent.wecarspeech.clientsdk.model.HotWordType;
import com.tencent.wecarspeech.clientsdk.model.MultiTurnTmpl;
import com.tencent.wecarspeech.clientsdk.model.RecordConfig;
import com.tencent.wecarspeech.clientsdk.model.SRContextParams;
import com.tencent.wecarspeech.clientsdk.model.STTParams;
import com.tencent.wecarspeech.clientsdk.model.SegmentResult;
import com.tencent.wecarspeech.clientsdk.model.SegmentText;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.model.SmartParams;
import com.tencent.wecarspeech.clientsdk.model.SubWakeupScene;
import com.tencent.wecarspeech.clientsdk.model.VoiceParams;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;
import com.tencent.wecarspeech.dmatomic.callback.DefaultAtomicInvokerCallBack;
import com.tencent.wecarspeech.fusionsdk.sdk.atomic.IAtomicModule;
import com.tencent.wecarspeech.fusionsdk.sdk.atomic.RPCAtomicModuleAdapter;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.IDMAtomicManager;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.IAudioRecordCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.vframework.RecordSyncParam;
import com.tencent.wecarspeech.vframework.StartRecordResult;
import com.tencent.wecarspeech.vframework.UiContextInfo;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One registered speech client of this app. It keeps what the app registers (domains, skills,
 * wakeup scenes, UI views, client state) in its containers, publishes the system domains and
 * wakeups through SystemRegistration, and hands every call on to the speech service once
 * SpeechClientMgr has linked one: the vframework calls to the ISpeechService, the in-app speech
 * calls to the IIntraSpeechService (an IntraSpeechProxy is both). Events coming back are routed by
 * the ClientDispatcher to the handlers held in the containers.
 */
public class SpeechClient implements ISpeechClient {
    private static final String TAG = "SpeechClient";

    private final Context mContext;
    private final String mAppId;
    private String mPkgName;
    private String mAppName;
    private final String mAlias;
    /**
     * Volatile because setClientType may run on a different thread from the readers of the type.
     */
    private volatile long mClientType;
    private final String mAppVersion;
    private volatile int mVFVersionCode;
    /**
     * Filled from the intra service on each connect. It stays null until the first connect, or if
     * the service is not an IIntraSpeechService.
     */
    private volatile VrMetaData mVrMetaData;
    /**
     * Bitmask of client state flags. setState ORs flags in, clearState masks them out, resetState
     * zeroes it, and the new whole value is sent to the service.
     */
    private volatile long mClientState;
    private String mPageName;

    private final SceneContainer mSceneContainer = new SceneContainer();
    private final DomainContainer mDomainContainer = new DomainContainer();
    private final DynamicContainer mDynamicContainer = new DynamicContainer();
    /**
     * The dispatcher shares the three containers, so whatever is registered or started through
     * this client decides where incoming events are routed.
     */
    private final IClientDispatcher mDispatcher =
            new ClientDispatcher(mSceneContainer, mDomainContainer, mDynamicContainer);
    private final SystemRegistration mSystemRegistration;
    private final DefaultAtomicInvokerCallBack mAtomicInvoker = new DefaultAtomicInvokerCallBack();
    /**
     * Multi-turn templates keyed by the object id each template was bound to; a second template
     * for the same id replaces the first.
     */
    private final Map<String, MultiTurnTmpl> mMultiTurnTmpls = new ConcurrentHashMap<>();
    /**
     * UI views keyed by view id. All access synchronizes on this map. Insertion order is kept, so
     * updateUiViewInfo sends views in the order they were first added.
     */
    private final Map<String, UiViewInfo> mUiViews = new LinkedHashMap<>();

    /**
     * Null while no service is linked. Every path reads it once into a local, so a concurrent
     * disconnect cannot null it between the check and the use.
     */
    private volatile ISpeechService mService;
    private volatile IIntraSpeechConnListener mConnListener;

    protected SpeechClient(Context context, String appId, String appName, String alias, long type) {
        mContext = context;
        mAppId = appId;
        mAppName = appName;
        mAlias = alias;
        mClientType = type;
        mPkgName = context.getPackageName();
        mAppVersion = com.tencent.wecarspeech.util.AppUtils.getVersionName(context);
        // Each client starts its own HandlerThread, named after the app id, and SystemRegistration
        // does its system-domain and system-wakeup publishing on that thread's looper.
        HandlerThread thread = new HandlerThread("SystemRegistration-" + appId);
        thread.start();
        mSystemRegistration = new SystemRegistration(context, new Handler(thread.getLooper()), this);
    }

    /**
     * The link to the speech service is up: registers this client and its callbacks there
     * (MessageListener), then sends what was registered before the link.
     */
    protected void onServiceConnected(ISpeechService service) {
        // Set first, so the call() and intra() helpers used in the replay below already see the
        // new service.
        mService = service;
        IIntraSpeechService intra = intra();
        if (intra != null) {
            // Metadata is refreshed on every reconnect and kept for getVrMetaData.
            mVrMetaData = GsonUtils.fromJson(intra.getVrMetaData(mAppId), VrMetaData.class);
            if (intra instanceof IDMAtomicManager) {
                // Atomic feedback is wired only when the intra service also implements
                // IDMAtomicManager.
                mAtomicInvoker.setDmFeedBack((IDMAtomicManager) intra);
            }
        }
        // The service-side listener is registered before any replay, so events the replayed
        // registrations trigger have a receiver.
        new MessageListener(this, service, mDispatcher, mDynamicContainer).start();
        // Replays app domains registered while unlinked; registerAppDomain stored them in the
        // container, but its own send found no service.
        for (Domain domain : mDomainContainer.getAppDomainSet()) {
            call("registerAppDomain", null, s -> { s.registerAppDomain(mAppId, GsonUtils.toJson(domain)); return null; });
        }
        WakeUpScene scene = mSceneContainer.getSceneWakeup();
        // The scene wakeup needs the intra service; with only a plain ISpeechService it is kept
        // locally and not sent.
        if (intra != null && scene != null) {
            intra.registerSceneWakeup(mAppId, GsonUtils.toJson(scene));
        }
        // The connection listener runs last, after the replay, so a client reacting to onConnect
        // finds its earlier registrations already sent.
        IIntraSpeechConnListener listener = mConnListener;
        if (listener != null) {
            listener.onConnect();
        }
    }

    protected void onServiceDisconnected() {
        // Only the link is dropped; the containers keep every registration so the next
        // onServiceConnected can replay it.
        mService = null;
        IIntraSpeechConnListener listener = mConnListener;
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setVFVersionCode(int versionCode) {
        mVFVersionCode = versionCode;
    }

    /**
     * Wraps one ISpeechService call so that call() can catch its RemoteException in one place.
     * Calls with no result return null from the lambda.
     */
    private interface ServiceCall<T> {
        T call(ISpeechService service) throws RemoteException;
    }

    /**
     * Intra calls declare no RemoteException, so intra() runs them without a try block.
     */
    private interface IntraCall {
        void call(IIntraSpeechService service);
    }

    /**
     * ClientNotInitException is thrown here from methods whose throws clauses do not list it, so
     * it must be unchecked and reaches callers as a runtime failure.
     */
    private ISpeechService requireService() {
        ISpeechService service = mService;
        if (service == null) {
            throw new ClientNotInitException("speech client " + mAppId + " is not connected");
        }
        return service;
    }

    /**
     * Yields null both when unlinked and when the linked ISpeechService is not an
     * IIntraSpeechService.
     */
    private IIntraSpeechService intra() {
        ISpeechService service = mService;
        return service instanceof IIntraSpeechService ? (IIntraSpeechService) service : null;
    }

    /** Runs a call on the linked service; without one, or when it fails, answers the fallback. */
    private <T> T call(String name, T fallback, ServiceCall<T> call) {
        // Only RemoteException is turned into the fallback. Any other exception from the service
        // call reaches the caller.
        ISpeechService service = mService;
        if (service == null) {
            LogUtils.w(TAG, name + ": speech service not connected");
            return fallback;
        }
        try {
            return call.call(service);
        } catch (RemoteException e) {
            LogUtils.e(TAG, name + " failed", e);
            return fallback;
        }
    }

    private void intra(String name, IntraCall call) {
        // Without an intra service the call is skipped with a warning and nothing is queued, so
        // such registrations rely on the containers or a replay to reach the service.
        IIntraSpeechService service = intra();
        if (service == null) {
            LogUtils.w(TAG, name + ": intra speech service not connected");
            return;
        }
        call.call(service);
    }

    @Override
    public void setIntraSpeechConnListener(IIntraSpeechConnListener listener) {
        mConnListener = listener;
    }

    @Override
    public long activateVrSprite(boolean needPlayTTS, boolean isFinalSprite, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException {
        // The result is the id the service assigns to the new sprite; when unlinked this throws
        // instead of returning a fallback id.
        return requireService().activateVrSprite(mAppId, needPlayTTS, isFinalSprite, listener);
    }

    @Override
    public void releaseVrSprite(long vrId) {
        call("releaseVrSprite", null, s -> { s.releaseVrSprite(mAppId, vrId); return null; });
    }

    @Override
    public void holdVrSprite(long vrId, boolean hold, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException {
        // Delegates with switchDialog set to false.
        holdVrSprite(vrId, hold, false, listener);
    }

    @Override
    public void holdVrSprite(long vrId, boolean hold, boolean switchDialog, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException {
        requireService().holdVrSprite(mAppId, vrId, hold, switchDialog, listener);
    }

    @Override
    public void holdTask(long taskId, boolean hold, SessionInterruptListener listener)
            throws RemoteException, ClientNotInitException {
        requireService().holdTask(mAppId, taskId, hold, listener);
    }

    @Override
    public void releaseTask(long taskId) {
        call("releaseTask", null, s -> { s.releaseTask(mAppId, taskId); return null; });
    }

    @Override
    public void setVrSpriteState(long vrId, int action) {
        call("setVrSpriteState", null, s -> { s.setVrSpriteState(mAppId, vrId, action); return null; });
    }

    @Override
    public void setVrSpriteModalState(long vrId, boolean isFocus) throws ClientNotInitException {
        setVrSpriteModalState(vrId, isFocus, false);
    }

    @Override
    public void setVrSpriteModalState(long vrId, boolean isFocus, boolean isActor) throws ClientNotInitException {
        // Throws when unlinked, so callers learn of a missing link here even though call() alone
        // would only log it.
        requireService();
        call("setVrSpriteModalState", null, s -> { s.setVrSpriteModalState(mAppId, vrId, isFocus, isActor); return null; });
    }

    @Override
    public void setVrHints(long vrId, List<String> keyword) {
        call("setVrHints", null, s -> { s.setVrHints(mAppId, vrId, GsonUtils.toJson(keyword)); return null; });
    }

    @Override
    public String getClientSdkVersion() {
        return BuildConfig.CLIENT_SDK_VERSION;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public void setClientType(long type) {
        mClientType = type;
        intra("setClientType", s -> s.setClientType(mAppId, type));
    }

    @Override
    public long getClientType() {
        return mClientType;
    }

    @Override
    public void enableMultiTurnSpeechWithTmpl(MultiTurnTmpl tmpl, String taskId, String objId) {
        if (tmpl == null) {
            return;
        }
        // The template is bound to objId before being stored and serialized, so both the map entry
        // and the JSON carry that binding.
        tmpl.setBindedObject(objId);
        mMultiTurnTmpls.put(objId, tmpl);
        intra("enableMultiTurnSpeechWithTmpl", s -> s.enableMultiTurnSpeechWithTmpl(mAppId, GsonUtils.toJson(tmpl)));
    }

    @Override
    public void clearSemanticContext(@NonNull String objId) {
        // The local template is dropped before the service context is replaced, so it goes away
        // even when no service is linked.
        mMultiTurnTmpls.remove(objId);
        call("clearSemanticContext", null, s -> { s.setSemanticContextNew(mAppId, ""); return null; });
    }

    @Override
    public void setSemanticContext(SemanticContext semanticContext) {
        call("setSemanticContext", null, s -> {
            s.setSemanticContextNew(mAppId, GsonUtils.toJson(semanticContext));
            return null;
        });
    }

    /** Holds the task and the voice callbacks of a recognition in the dynamic container. */
    private void startDynamic(long vrId, BaseVoiceParams params) {
        // The task id and callbacks go into the dynamic container first, because the dispatcher
        // routes this recognition's results through them once the service starts sending.
        mDynamicContainer.setTaskId(vrId);
        if (params != null) {
            mDynamicContainer.setSemanticFilter(params.filter);
            mDynamicContainer.setRejectSemanticCallback(params.rejectCallback);
        }
        // The start flag is set last, after the task id and callbacks it guards are in place.
        mDynamicContainer.setStart(true);
    }

    @Override
    public void startSTT(long vrId, STTParams startParams) throws RemoteException {
        // The container is updated before requireService runs, so it holds this STT task even when
        // the call then throws for lack of a link.
        mDynamicContainer.setTaskId(vrId);
        // A null startParams clears any previous STT listener rather than keeping it.
        mDynamicContainer.setSTTListener(startParams == null ? null : startParams.sttListener);
        mDynamicContainer.setStart(true);
        requireService().startSTT(mAppId, null, startParams == null ? null : startParams.startCallback);
    }

    @Override
    public void stopSTT(OnStopCallback callback) throws RemoteException {
        requireService().stopSTT(mAppId, callback);
    }

    @Override
    public void setTryBeforeWakeup(String word, String id) {
        call("setTryBeforeWakeup", null, s -> { s.setTryBeforeWakeup(word, id); return null; });
    }

    @Override
    public void stopAllTTS() {
        call("stopAllTTS", null, s -> { s.stopAllTTS(); return null; });
    }

    @Override
    public void stopAudio(int priority) {
        call("stopAudio", null, s -> { s.stopAudio(priority); return null; });
    }

    @Override
    public void stopAllAudio() {
        call("stopAllAudio", null, s -> { s.stopAllAudio(); return null; });
    }

    @Override
    public int playAudio(String url, long instructionId, IPlayStateCallback playStateCallback) {
        // Answers -1 when unlinked or when the call fails. The url goes in the service's second
        // argument and the instruction id in its first.
        return call("playAudio", -1, s -> s.playAudio(instructionId, url, 0, playStateCallback));
    }

    @Override
    public void stopTTS(int priority) {
        call("stopTTS", null, s -> { s.stopTTS(priority); return null; });
    }

    @Override
    public int playTTS(String text, long instructionId, int priority, IPlayStateCallback playStateCallback) {
        // Answers -1 when unlinked or when the call fails; otherwise the service's own result is
        // returned.
        return call("playTTS", -1, s -> s.playTTS(instructionId, text, priority, playStateCallback));
    }

    @Override
    public int playTTS(String text, long instructionId, IPlayStateCallback playStateCallback) {
        // Uses priority 0.
        return playTTS(text, instructionId, 0, playStateCallback);
    }

    @Override
    public void reportAction(String action, Map<String, String> attributes) {
        intra("reportAction", s -> s.reportAction(mAppId, action, GsonUtils.toJson(attributes)));
    }

    @Override
    public void setTryHint(Set<String> hint) {
        call("setTryHint", null, s -> { s.setTryHint(mAppId, GsonUtils.toJson(hint)); return null; });
    }

    @Override
    public void setRecordOnly(boolean recordOnly) throws RemoteException {
        requireService().setRecordOnly(recordOnly);
    }

    @Override
    public void setAsrContext(AsrContext asrContext) {
        call("setAsrContext", null, s -> { s.setAsrContext(mAppId, GsonUtils.toJson(asrContext)); return null; });
    }

    @Override
    public void startSRWithContext(long vrId, SRContextParams params) {
        mDynamicContainer.setTaskId(vrId);
        mDynamicContainer.setISSRContextCallback(params == null ? null : params.mSsrContextCallback);
        mDynamicContainer.setStart(true);
        // When a template is given it is enabled through the intra service before startSR, so it
        // is in place when recognition begins; without an intra service that step is skipped with
        // a warning and recognition still starts.
        if (params != null && params.mMultiTurnTmpl != null) {
            intra("startSRWithContext", s -> s.enableMultiTurnSpeechWithTmpl(mAppId, GsonUtils.toJson(params.mMultiTurnTmpl)));
        }
        // Recognition starts with no play or start callback; results reach the app only through
        // the SSR-context callback stored above.
        call("startSRWithContext", null, s -> { s.startSR(mAppId, null, null); return null; });
    }

    @Override
    public void resetState() {
        // The local bitmask is zeroed even when no intra service exists to hear about it.
        mClientState = 0;
        intra("resetState", s -> s.resetState(mAppId));
    }

    @Override
    public void clearState(long state) {
        // Example: with state 0b0111, clearState(0b0100) leaves 0b0011. The whole value is then
        // sent, not just the cleared bits.
        mClientState &= ~state;
        // The value is copied into an effectively final local because the lambda cannot capture
        // the field's later changes.
        long current = mClientState;
        call("clearState", null, s -> { s.syncClientState(mAppId, current); return null; });
    }

    @Override
    public void setState(long state) {
        // Example: with state 0b0101, setState(0b0010) gives 0b0111, and 0b0111 is sent. Flags
        // that are already set stay set.
        mClientState |= state;
        long current = mClientState;
        call("setState", null, s -> { s.syncClientState(mAppId, current); return null; });
    }

    @Override
    public void setState(long state, String cmd) {
        // The command is only logged; it does not change what is stored or sent.
        LogUtils.d(TAG, "setState " + state + ", cmd: " + cmd);
        setState(state);
    }

    @Override
    public SegmentResult wordSegment(SegmentText text) throws RemoteException {
        // The text goes out as JSON and the service's JSON answer is parsed back into a
        // SegmentResult; throws when unlinked.
        return GsonUtils.fromJson(requireService().wordSegment(GsonUtils.toJson(text)), SegmentResult.class);
    }

    @Override
    public void startWaitSmartInput(long vrId, SmartParams params) {
        // Shares the common dynamic setup with voice input, then adds the smart-input callback and
        // scene words on top.
        startDynamic(vrId, params);
        if (params != null) {
            mDynamicContainer.setSTrvCallback(params.strvCallback);
            // Null scene words leave any earlier scene words in place; stopWaitSmartInput clears
            // them.
            if (params.sceneWords != null) {
                mDynamicContainer.setTrvSceneWords(params.sceneWords);
            }
        }
        call("startWaitSmartInput", null, s -> {
            // Each callback falls back to null when params is null, so the service is started with
            // no callbacks at all.
            s.startTRV(mAppId, params == null ? null : params.playCallback, params == null ? null : params.startCallback);
            return null;
        });
    }

    @Override
    public void stopWaitSmartInput(OnStopCallback callback) {
        // Scene words are cleared locally before the stop request, so they are gone even when the
        // service is unlinked.
        mDynamicContainer.clearTrvSceneWords();
        call("stopWaitSmartInput", null, s -> { s.stopTRV(mAppId, callback); return null; });
    }

    @Override
    public void startWaitSmartInputInBack(long vrId, SmartParams params) {
        if (params != null) {
            // Clears the flag on the caller's own params object, so the caller's object keeps
            // displayVrSprite false after this call.
            params.displayVrSprite = false;
        }
        startWaitSmartInput(vrId, params);
    }

    @Override
    public void startWaitVoiceInput(long vrId, VoiceParams params) {
        startDynamic(vrId, params);
        // Stored even when params is null, which clears any earlier SSR callback.
        mDynamicContainer.setSSRCallback(params == null ? null : params.ssrCallback);
        call("startWaitVoiceInput", null, s -> {
            s.startSR(mAppId, params == null ? null : params.playCallback, params == null ? null : params.startCallback);
            return null;
        });
    }

    @Override
    public void startWaitVoiceInputInBack(long vrId, VoiceParams params) {
        if (params != null) {
            params.displayVrSprite = false;
        }
        startWaitVoiceInput(vrId, params);
    }

    @Override
    public void stopWaitVoiceInput(OnStopCallback callback) {
        call("stopWaitVoiceInput", null, s -> { s.stopSR(mAppId, callback); return null; });
    }

    @Override
    public void notifyUsbConnectedStatus(boolean isConnected) {
        call("notifyUsbConnectedStatus", null, s -> { s.setUSBStatus(isConnected); return null; });
    }

    @Override
    public void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException {
        requireService().setAudioRecordCallback(callback);
    }

    @Override
    public String startAudioRecord(RecordParam recordParam, RecordCallback callback) {
        // Answers null when unlinked or when the call fails; otherwise it returns whatever id the
        // service gives, which stopAudioRecord and cancelAudioRecord take as sourceId.
        return call("startAudioRecord", null, s -> s.startAudioRecord(recordParam, callback));
    }

    @Override
    public StartRecordResult startAudioRecordSync(RecordSyncParam format, RecordCallback callback) {
        return call("startAudioRecordSync", null, s -> s.startAudioRecordSync(mAppId, format, callback));
    }

    @Override
    public void stopAudioRecord(String sourceId) {
        call("stopAudioRecord", null, s -> { s.stopAudioRecord(sourceId); return null; });
    }

    @Override
    public void cancelAudioRecord(String sourceId) {
        call("cancelAudioRecord", null, s -> { s.cancelAudioRecord(sourceId); return null; });
    }

    @Override
    public boolean applyRecordStatus() {
        // Answers false both when unlinked and when the call fails, so false does not by itself
        // mean the service refused.
        return call("applyRecordStatus", false, ISpeechService::applyRecordStatus);
    }

    @Override
    public boolean releaseRecordStatus() {
        return call("releaseRecordStatus", false, ISpeechService::releaseRecordStatus);
    }

    @Override
    public boolean getRecordStatus() {
        return call("getRecordStatus", false, ISpeechService::getRecordStatus);
    }

    @Override
    public RecordConfig getRecordConfig() {
        // When unlinked or on failure the JSON is null before parsing, so the result then depends
        // on how GsonUtils handles null input.
        String config = call("getRecordConfig", null, s -> s.getRecordConfig(mAppId));
        return GsonUtils.fromJson(config, RecordConfig.class);
    }

    @Override
    public void setUiViewBeans(List<UiViewInfo> data) {
        // Only the clearing runs under the lock; the re-adding happens afterwards in separate
        // locked steps.
        synchronized (mUiViews) {
            mUiViews.clear();
        }
        addUiViewBeans(data);
    }

    @Override
    public void addUiViewBeans(List<UiViewInfo> data) {
        // A null list is ignored. Null entries inside a list are skipped one by one by
        // addUiViewBean.
        if (data == null) {
            return;
        }
        for (UiViewInfo info : data) {
            addUiViewBean(info);
        }
    }

    @Override
    public void addUiViewBean(UiViewInfo data) {
        if (data == null) {
            return;
        }
        synchronized (mUiViews) {
            // Keyed by the view's own id, so adding a view whose id is already stored replaces it
            // but keeps its original position.
            mUiViews.put(data.getViewId(), data);
        }
    }

    @Override
    public void removeUiViewBean(String uiId) {
        synchronized (mUiViews) {
            mUiViews.remove(uiId);
        }
    }

    @Override
    public void removeUiViewBeans(List<String> uiId) {
        if (uiId == null) {
            return;
        }
        for (String id : uiId) {
            removeUiViewBean(id);
        }
    }

    @Override
    public void removeAllUiViewBeans() {
        synchronized (mUiViews) {
            mUiViews.clear();
        }
    }

    @Override
    public UiViewInfo getViewBean(String viewName) {
        // The lookup is by the key the views were stored under, which addUiViewBean takes from
        // getViewId.
        synchronized (mUiViews) {
            return mUiViews.get(viewName);
        }
    }

    /** Sends the current page and its views to the speech service. */
    @Override
    public void updateUiViewInfo() {
        // Snapshot of the page name recorded by updateUiPageInfo or clientActionForPageChange,
        // together with all stored views.
        UiContextInfo info = new UiContextInfo();
        info.mAppId = mAppId;
        info.mPagePath = mPageName;
        synchronized (mUiViews) {
            // The values are copied under the lock, so the JSON is built from a snapshot while
            // other threads may go on changing the map.
            info.mUiViews = new ArrayList<>(mUiViews.values());
        }
        call("updateUiViewInfo", null, s -> { s.updateUiViewBeansInfo(mAppId, GsonUtils.toJson(info)); return null; });
    }

    @Override
    public void updateUiPageInfo(String pageName, String pageVersion) {
        // Only the page name is kept; it is sent on the next updateUiViewInfo.
        mPageName = pageName;
    }

    @Override
    public void clientActionForPageChange(String pageName, int pageVersion, String screenId) {
        // Records the page for updateUiViewInfo; the screen id is only logged.
        mPageName = pageName;
        LogUtils.d(TAG, "clientActionForPageChange " + pageName + ", screen: " + screenId);
    }

    @Override
    public void clientActionForItemSelect(int serialNumber) {
        LogUtils.d(TAG, "clientActionForItemSelect " + serialNumber);
    }

    @Override
    public void clientActionForCancelPage() {
        LogUtils.d(TAG, "clientActionForCancelPage");
    }

    @Override
    public void setCurrentMiniProgramName(String appName) {
        call("setCurrentMiniProgramName", null, s -> { s.setCurrentMiniProgramName(mAppId, appName); return null; });
    }

    @Override
    public void setHelpInfo(HelpInfo help) {
        if (help == null) {
            return;
        }
        // Both values are sent inside one call, so if the first call throws RemoteException the
        // second is not sent.
        call("setHelpInfo", null, s -> {
            s.setHelpDescription(mAppId, help.getDescription());
            s.setTryHint(mAppId, help.getTryHint());
            return null;
        });
    }

    private void setHotWords(HotWordType scene, HotWordModel model, IHotWordsCallback callBack) {
        // A null scene means HotWordType.BOTH. The enum's ordinal is what goes over the wire, so
        // reordering HotWordType changes the values the service receives.
        int type = scene == null ? HotWordType.BOTH.ordinal() : scene.ordinal();
        String json = GsonUtils.toJson(model);
        call("setHotWords", null, s -> {
            // Having a callback selects the service method that reports the result back; without
            // one the plain setter is used.
            if (callBack != null) {
                s.setHotWordWithCallBack(mAppId, type, json, callBack);
            } else {
                s.setHotWords(mAppId, type, json);
            }
            return null;
        });
    }

    @Override
    public void setHotContactList(HotWordType scene, List<HotContact> hotData) {
        setHotContactList(scene, hotData, null);
    }

    @Override
    public void setHotContactList(HotWordType scene, List<HotContact> hotData, IHotWordsCallback callBack) {
        HotWordModel model = new HotWordModel();
        // Each public setter fills only its own list in a fresh model, so a call sends that one
        // kind of hot word.
        model.contactList = hotData;
        setHotWords(scene, model, callBack);
    }

    @Override
    public void setHotMusicList(HotWordType scene, List<HotMusic> hotData) {
        HotWordModel model = new HotWordModel();
        model.music_list = hotData;
        setHotWords(scene, model, null);
    }

    @Override
    public void setHotWechatList(HotWordType scene, List<HotWechat> hotData) {
        HotWordModel model = new HotWordModel();
        model.wechat_list = hotData;
        setHotWords(scene, model, null);
    }

    @Override
    public void setSpeechActiveListener(ISpeechActiveListener listener) {
        IIntraSpeechService intra = intra();
        // Prefers the intra service; call() is only the fallback when the linked service is a
        // plain ISpeechService, and it logs when nothing is linked.
        if (intra != null) {
            intra.setSpeechActiveListener(listener);
        } else {
            call("setSpeechActiveListener", null, s -> { s.setSpeechActiveListener(listener); return null; });
        }
    }

    @Override
    public void removeSpeechActiveListener(ISpeechActiveListener listener) {
        IIntraSpeechService intra = intra();
        if (intra != null) {
            intra.removeSpeechActiveListener(listener);
        } else {
            call("removeSpeechActiveListener", null, s -> { s.removeSpeechActiveListener(listener); return null; });
        }
    }

    @Override
    public void setVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        intra("setVisionBubbleStatusListener", s -> s.setVisionBubbleStatusListener(listener));
    }

    @Override
    public void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener) {
        intra("removeVisionBubbleStatusListener", s -> s.removeVisionBubbleStatusListener(listener));
    }

    @Override
    public void registSpeechStateCallback(SpeechStateCallback listener) throws RemoteException {
        requireService().registSpeechStateCallback(listener);
    }

    @Override
    public void unregistSpeechStateCallback(SpeechStateCallback listener) throws RemoteException {
        requireService().unregistSpeechStateCallback(listener);
    }

    @Override
    public VrMetaData getVrMetaData() {
        return mVrMetaData;
    }

    @Override
    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
        intra("setPkgName", s -> s.setPackageName(mAppId, pkgName));
    }

    @Override
    public String getPkgName() {
        return mPkgName;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public void setAppName(String appName) {
        mAppName = appName;
        intra("setAppName", s -> s.setAppName(mAppId, appName));
    }

    @Override
    public String getAlias() {
        return mAlias;
    }

    @Override
    public int getVisionBubbleStatus() {
        IIntraSpeechService intra = intra();
        // Answers 0 when no intra service is linked.
        return intra == null ? 0 : intra.getVisionBubbleStatus();
    }

    @Override
    public String registerWakeupScene(WakeUpScene scene) {
        // The container decides whether to accept the scene. It is sent only if it became the
        // container's current scene wakeup, compared by reference.
        String sceneId = mSceneContainer.registerWakeupScene(scene);
        if (scene != null && scene == mSceneContainer.getSceneWakeup()) {
            intra("registerWakeupScene", s -> s.registerSceneWakeup(mAppId, GsonUtils.toJson(scene)));
        }
        return sceneId;
    }

    @Override
    public String registerWakeupSceneToSystemVr(WakeUpScene scene) {
        // Same container rule as registerWakeupScene, but sent through the vframework service
        // instead of the intra one.
        String sceneId = mSceneContainer.registerWakeupScene(scene);
        if (scene != null && scene == mSceneContainer.getSceneWakeup()) {
            call("registerWakeupSceneToSystemVr", null, s -> {
                s.registerWakeupSceneToSystemVr(mAppId, GsonUtils.toJson(scene));
                return null;
            });
        }
        return sceneId;
    }

    @Override
    public void unregisterWakeupScene(String sceneId) {
        mSceneContainer.unregisterWakeupScene();
        intra("unregisterWakeupScene", s -> s.unregisterSceneWakeup(mAppId));
    }

    @Override
    public String registerAppWakeupEvent(WakeUpEvent event) {
        // Kept locally before being sent, so the dispatcher can route this event even if the send
        // fails or nothing is linked.
        mSceneContainer.registerAppWakeupEvent(event);
        call("registerAppWakeupEvent", null, s -> { s.registerAppWakeupEvent(GsonUtils.toJson(event), mAppId); return null; });
        // Answers null for a null event; otherwise it returns the event's own id, whether or not
        // the send succeeded.
        return event == null ? null : event.getEventId();
    }

    @Override
    public String registerSystemWakeUpEvent(WakeUpEvent event) {
        mSceneContainer.registerSysWakeupEvent(event);
        // The whole current set of system wakeup events is republished through SystemRegistration,
        // not just the new one.
        mSystemRegistration.registerSystemWakeup(mSceneContainer.getSystemWakeup());
        return event == null ? null : event.getEventId();
    }

    @Override
    public void unregisterAppWakeupEvent(String eventId) {
        mSceneContainer.unregisterAppWakeupEvent(eventId);
        call("unregisterAppWakeupEvent", null, s -> { s.unregisterAppWakeupEvent(eventId, mAppId); return null; });
    }

    @Override
    public void unregisterSystemWakeUpEvent(String eventId) {
        mSceneContainer.unregisterSysWakeupEvent(eventId);
        // Republishes the reduced set, so removing an event is sent by overwriting the whole set.
        mSystemRegistration.registerSystemWakeup(mSceneContainer.getSystemWakeup());
    }

    @Override
    public void registerAppDomain(Domain domain) {
        mDomainContainer.registerAppDomain(domain);
        // The container sees even a null domain, but only a non-null one is sent.
        if (domain != null) {
            call("registerAppDomain", null, s -> { s.registerAppDomain(mAppId, GsonUtils.toJson(domain)); return null; });
        }
    }

    @Override
    public void unregisterAppDomain(DomainType domainType) {
        // A null DomainType becomes a null name and is passed on as is.
        unregisterAppDomain(domainType == null ? null : domainType.name());
    }

    @Override
    public void unregisterAppDomain(String domainName) {
        mDomainContainer.unregisterAppDomain(domainName);
        call("unregisterAppDomain", null, s -> { s.unregisterAppDomain(mAppId, domainName); return null; });
    }

    @Override
    public String registerAppSkill(String domainName, Skill skill) {
        // The container is updated before the null check, so it receives a null skill too.
        mDomainContainer.registerAppSkill(domainName, skill);
        if (skill == null) {
            return null;
        }
        call("registerAppSkill", null, s -> { s.registerAppSkill(mAppId, domainName, GsonUtils.toJson(skill)); return null; });
        return skill.getSkillId();
    }

    @Override
    public String registerSystemSkill(String domainName, Skill skill) {
        mDomainContainer.registerSystemSkill(domainName, skill);
        // Every system skill change republishes the whole system domain set through
        // SystemRegistration.
        mSystemRegistration.registerSystemDomain(mDomainContainer.getSystemDomainSet());
        return skill == null ? null : skill.getSkillId();
    }

    @Override
    public String registerAppSkill(DomainType domainName, Skill skill) {
        return registerAppSkill(domainName == null ? null : domainName.name(), skill);
    }

    @Override
    public String registerSystemSkill(DomainType domainName, Skill skill) {
        return registerSystemSkill(domainName == null ? null : domainName.name(), skill);
    }

    @Override
    public void unregisterAppSkill(String skillId) {
        mDomainContainer.unregisterAppSkill(skillId);
        call("unregisterAppSkill", null, s -> { s.unregisterAppSkill(mAppId, skillId); return null; });
    }

    @Override
    public void unregisterSystemSkill(String skillId) {
        mDomainContainer.unregisterSystemSkill(skillId);
        mSystemRegistration.registerSystemDomain(mDomainContainer.getSystemDomainSet());
    }

    @Override
    public String registerSubWakeupScene(SubWakeupScene scene) {
        String uuid = mSceneContainer.registerSubWakeupScene(scene);
        if (scene != null) {
            intra("registerSubWakeupScene", s -> s.registerSubSceneWakeup(mAppId, GsonUtils.toJson(scene)));
        }
        return uuid;
    }

    @Override
    public void unregisterSubWakeupScene(String uuid) {
        mSceneContainer.unregisterSubWakeupScene(uuid);
        intra("unregisterSubWakeupScene", s -> s.unregisterSubSceneWakeup(mAppId, uuid));
    }

    @Override
    public void unregisterAllSubWakeupScene() {
        mSceneContainer.unregisterAllSubWakeupScene();
        intra("unregisterAllSubWakeupScene", s -> s.unregisterAllSubWakeupScene(mAppId));
    }

    @Override
    public void registerSceneWakeupEvent(String uuid, Set<WakeUpEvent> events) {
        // The container's boolean result decides whether the service hears about the change; when
        // it returns false nothing is sent.
        if (mSceneContainer.registerSceneWakeupEvent(uuid, events)) {
            intra("registerSceneWakeupEvent", s -> s.registerSceneWakeupEventSet(mAppId, uuid, GsonUtils.toJson(events)));
        }
    }

    @Override
    public String registerSceneWakeupEvent(String uuid, WakeUpEvent event) {
        // When the container rejects the event this answers null and sends nothing.
        if (!mSceneContainer.registerSceneWakeupEvent(uuid, event)) {
            return null;
        }
        intra("registerSceneWakeupEvent", s -> s.registerSceneWakeupEvent(mAppId, uuid, GsonUtils.toJson(event)));
        return event.getEventId();
    }

    @Override
    public void unregisterSceneWakeupEvent(String uuid, String event) {
        if (mSceneContainer.unregisterSceneWakeupEvent(uuid, event)) {
            intra("unregisterSceneWakeupEvent", s -> s.unregisterSceneWakeupEvent(mAppId, uuid, event));
        }
    }

    @Override
    public void unregisterSceneWakeupEvent(String uuid, Set<String> eventIds) {
        if (mSceneContainer.unregisterSceneWakeupEvent(uuid, eventIds)) {
            intra("unregisterSceneWakeupEvent", s -> s.unregisterSceneWakeupEventSet(mAppId, uuid, GsonUtils.toJson(eventIds)));
        }
    }

    @Override
    public String registerHighPriorityScene(SubWakeupScene scene) {
        String uuid = mSceneContainer.registerHighPriorityScene(scene);
        if (scene != null) {
            // High-priority scenes use the same service registration call as sub-scenes and differ
            // only in the container.
            intra("registerHighPriorityScene", s -> s.registerSubSceneWakeup(mAppId, GsonUtils.toJson(scene)));
        }
        return uuid;
    }

    @Override
    public void unRegisterHighPriorityScene(String uuid) {
        mSceneContainer.unRegisterHighPriorityScene(uuid);
        intra("unRegisterHighPriorityScene", s -> s.unregisterSubSceneWakeup(mAppId, uuid));
    }

    @Override
    public int activeScenes(int repeatWakeupNum, List<Integer> sceneId) {
        // The scene ids go out as a JSON array, for example [3, 5] becomes "[3,5]". Answers -1
        // when unlinked or when the call fails.
        return call("activeScenes", -1, s -> s.activeScenes(mAppId, repeatWakeupNum, GsonUtils.toJson(sceneId)));
    }

    @Override
    public int disableScenes(int repeatWakeupNum, List<Integer> sceneId) {
        return call("disableScenes", -1, s -> s.disableScenes(mAppId, repeatWakeupNum, GsonUtils.toJson(sceneId)));
    }

    @Override
    public void getAtomicModule(String pkgName, boolean forceUpdate, ICommonCallback<IAtomicModule> callback) {
        IIntraSpeechService intra = intra();
        // Without an intra service, or when it has no module for pkgName, the callback still runs
        // and receives null.
        IRPCAtomicModule module = intra == null ? null : intra.getAtomicModule(pkgName, forceUpdate);
        if (callback != null) {
            // A found module is wrapped in an RPCAtomicModuleAdapter bound to pkgName before it is
            // handed over.
            callback.onCallback(module == null ? null : new RPCAtomicModuleAdapter(module, pkgName));
        }
    }

    @Override
    public void setMiniProgramList(Set<String> miniProgramList) {
        call("setMiniProgramList", null, s -> { s.setMiniProgramList(mAppId, GsonUtils.toJson(miniProgramList)); return null; });
    }

    /**
     * Invokes an atomic ability ("module:function") through the speech service's atomic module;
     * the params become the command's args.
     */
    @Override
    public void invokeAtomicAbility(String action, Bundle params, IAtomicInvokeCallBack callback) {
        IIntraSpeechService intra = intra();
        // Looks up this client's own module by app id and forces an update. When nothing is found
        // the callback is never called.
        IRPCAtomicModule module = intra == null ? null : intra.getAtomicModule(mAppId, true);
        if (module == null) {
            LogUtils.w(TAG, "invokeAtomicAbility " + action + ": no atomic module");
            return;
        }
        JSONObject command = new JSONObject();
        JSONObject args = new JSONObject();
        try {
            if (params != null) {
                for (String key : params.keySet()) {
                    // JSONObject.wrap turns Bundle values into JSON-compatible values, such as
                    // collections into arrays. Example: a Bundle holding k=1 with action a gives
                    // {"name":"a","args":{"k":1}}.
                    args.put(key, JSONObject.wrap(params.get(key)));
                }
            }
            command.put("name", action);
            command.put("args", args);
        } catch (JSONException e) {
            // On a JSON error the callback is not called and nothing is invoked.
            LogUtils.e(TAG, "invokeAtomicAbility " + action, e);
            return;
        }
        Bundle data = new Bundle();
        // The whole command travels as one JSON string under a single Bundle key.
        data.putString("atomic_description", command.toString());
        module.invoke(data, callback);
    }

    @Override
    public void setSpeechState(int speechState, int tryState) {
        call("setSpeechState", null, s -> { s.setSpeechState(speechState, tryState); return null; });
    }

    @Override
    public void registerCarStatusListener(ICarStatusListener listener) {
        call("registerCarStatusListener", null, s -> { s.registerCarEventListener(mAppId, listener); return null; });
    }

    @Override
    public void unregisterCarStatusListener() {
        call("unregisterCarStatusListener", null, s -> { s.unregisterCarEventListener(mAppId); return null; });
    }

    @Override
    public void registerAtomicModule(@NonNull String moduleName, @NonNull IRPCAtomicModule listener) {
        intra("registerAtomicModule", s -> s.registerAtomicModule(mAppId, moduleName, listener));
    }

    @Override
    public void registerAtomicFunc(@NonNull String funcName, String identifier, @NonNull List<String> childList,
                                   AbilityInvokeListener listener) {
        // intra() may be null when unlinked and is passed on as is.
        mAtomicInvoker.registerAtomicFunc(intra(), mAppId, funcName, identifier, childList, listener);
    }

    @Override
    public void registerAtomicFunc(@NonNull String funcName, String identifier, @NonNull AtomicAbilityApi aai) {
        mAtomicInvoker.registerAtomicFunc(mAppId, intra(), funcName, aai, identifier);
    }
}
