/*
 * Declares the binder calls a client makes on the speech service. They cover record-status control
 * and recording, vr sprites, the speech tasks (STT, SR, TRV, TTS and audio), app skills and
 * wake-up words, hot words, scene and UI context, and client registration. Every method declares
 * RemoteException, so each call site must handle a failed transaction. The callbacks passed in are
 * the binder interfaces of this package, and several register and unregister pairs are keyed by
 * packageName.
 */
package com.tencent.wecarspeech.vframework;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.wecarbase.speech.RecordParam;

/**
 * Binder interface of the voice assistant's speech service: recording, speech tasks, skills,
 * wake-up words and the callbacks of a registered client.
 */
public interface ISpeechService extends IInterface {
    void setClientSdkVersion(String appId, String clientSdkVersion) throws RemoteException;
    String getRecordConfig(String clientId) throws RemoteException;
    /**
     * The record-status calls take no client id, and each returns a boolean.
     */
    boolean getRecordStatus() throws RemoteException;
    boolean applyRecordStatus() throws RemoteException;
    boolean releaseRecordStatus() throws RemoteException;
    /**
     * Three calls start a recording and all take an IRecordCallback: startAudioRecordInner takes
     * an op string, startAudioRecord does not, and startAudioRecordSync takes a RecordSyncParam
     * and returns a StartRecordResult instead of a String.
     */
    String startAudioRecordInner(String op, RecordParam param, IRecordCallback callback) throws RemoteException;
    /**
     * stopAudioRecord and cancelAudioRecord take an op string, as startAudioRecordInner and
     * startAudioRecordSync do.
     */
    void stopAudioRecord(String op) throws RemoteException;
    void cancelAudioRecord(String op) throws RemoteException;
    void registerWakeupCallback(String packageName, IWakeupCallback callback) throws RemoteException;
    /**
     * Returns a long, the same type as the spriteId that holdVrSprite and releaseVrSprite take.
     * Both activate and hold accept an ISpriteInterruptedListener, whose onVrSpriteInterrupted
     * receives a long vrId.
     */
    long activateVrSprite(String op, boolean useModule, boolean urgent, ISpriteInterruptedListener listener) throws RemoteException;
    void holdVrSprite(String op, long spriteId, boolean useModule, boolean urgent, ISpriteInterruptedListener listener) throws RemoteException;
    void releaseVrSprite(String op, long spriteId) throws RemoteException;
    void setWakeupInterceptor(String op, IWakeupInterceptor interceptor) throws RemoteException;
    void setUseCustomRecorder(boolean isUsed) throws RemoteException;
    void appendRecordData(String audioData) throws RemoteException;
    void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException;
    String startAudioRecord(RecordParam param, IRecordCallback callback) throws RemoteException;
    /**
     * STT, SR and TRV each come as a start and stop pair. The starts report through
     * IStartResultCallback and the stops through IStopCallback, while startSR and startTRV also
     * take an IPlayStateCallback.
     */
    void startSTT(String type, ISSTResult result, IStartResultCallback callback) throws RemoteException;
    void stopSTT(String type, IStopCallback callback) throws RemoteException;
    void startSR(String type, IPlayStateCallback playStateCallback, IStartResultCallback startResultCallback) throws RemoteException;
    void stopSR(String type, IStopCallback callback) throws RemoteException;
    void startTRV(String text, IPlayStateCallback callback, IStartResultCallback resultCallback) throws RemoteException;
    void stopTRV(String text, IStopCallback callback) throws RemoteException;
    /**
     * activeScenes and disableScenes take the same scene, flag and text, and each returns an int.
     */
    int activeScenes(String scene, int flag, String text) throws RemoteException;
    int disableScenes(String scene, int flag, String text) throws RemoteException;
    /**
     * Skill and domain registrations are keyed by packageName plus a name; the unregister calls
     * take the same pair, without the json.
     */
    void registerAppSkill(String packageName, String skillName, String json) throws RemoteException;
    void unregisterAppSkill(String packageName, String skillName) throws RemoteException;
    void registerAppDomain(String packageName, String domainName) throws RemoteException;
    void unregisterAppDomain(String packageName, String domainName) throws RemoteException;
    void setSemanticContextNew(String packageName, String semantic) throws RemoteException;
    void setHelpDescription(String packageName, String description) throws RemoteException;
    void setTryHint(String packageName, String description) throws RemoteException;
    void registerSTTCallback(String packageName, ISSRCallback callback) throws RemoteException;
    void registerSSRCallback(String packageName, ISSRCallback callback) throws RemoteException;
    void setSemanticContext(String semantic) throws RemoteException;
    /**
     * unregisterCarEventListener takes only the packageName, not the listener.
     */
    void registerCarEventListener(String packageName, ICarEventListener listener) throws RemoteException;
    void unregisterCarEventListener(String packageName) throws RemoteException;
    /**
     * Like registSpeechStateCallback and unregistSpeechStateCallback, this pair names the listener
     * by the object itself, so the caller keeps the instance it set in order to pass it to the
     * remove call.
     */
    void setSpeechActiveListener(ISpeechActiveListener listener) throws RemoteException;
    void removeSpeechActiveListener(ISpeechActiveListener listener) throws RemoteException;
    void setHotWords(String packageName, int hotWordType, String hotWordData) throws RemoteException;
    /**
     * Differs from setHotWords only by an IHotWordsCallback, whose onUploadResult receives an int
     * result.
     */
    void setHotWordWithCallBack(String packageName, int hotWordType, String hotWordData, IHotWordsCallback callback) throws RemoteException;
    void setAsrContext(String packageName, String hotWordData) throws RemoteException;
    void registerSTrvCallback(String packageName, ISTrvCallback callback) throws RemoteException;
    void setCurrentMiniProgramName(String packageName, String name) throws RemoteException;
    void setMiniProgramList(String packageName, String currentMiniProgramName) throws RemoteException;
    void decTryAudioWeight(String appId, String appName, boolean isCustomIcon, String iconUrl) throws RemoteException;
    String getTryAudio(String appId, String miniProgramAppId, String appName, boolean isCustomIcon) throws RemoteException;
    void setTryBeforeWakeup(String appId, String appName) throws RemoteException;
    String wordSegment(String sentence) throws RemoteException;
    void setRecordOnly(boolean isRecordOnly) throws RemoteException;
    /**
     * playTTS and playAudio return an int, matching the int id that stopTTS and stopAudio take,
     * while stopAllTTS and stopAllAudio need no id. Both plays also take a long task id, a
     * duplexTTS int and an IPlayStateCallback.
     */
    int playTTS(long taskId, String text, int duplexTTS, IPlayStateCallback callback) throws RemoteException;
    int playAudio(long taskId, String vkey, int duplexTTS, IPlayStateCallback callback) throws RemoteException;
    void stopTTS(int ttsId) throws RemoteException;
    void stopAudio(int id) throws RemoteException;
    void stopAllTTS() throws RemoteException;
    void stopAllAudio() throws RemoteException;
    void registSpeechStateCallback(ISpeechStateCallback callback) throws RemoteException;
    void unregistSpeechStateCallback(ISpeechStateCallback callback) throws RemoteException;
    void setTaskDispatched(long taskId) throws RemoteException;
    StartRecordResult startAudioRecordSync(String op, RecordSyncParam param, IRecordCallback callback) throws RemoteException;
    void registerAppWakeup(String packageName, String data) throws RemoteException;
    void registerAppWakeupEvent(String event, String packageName) throws RemoteException;
    void unregisterAppWakeupEvent(String event, String packageName) throws RemoteException;
    void setSpeechState(int speechState, int withTransientTTS) throws RemoteException;
    void syncClientState(String appId, long clientState) throws RemoteException;
    void updateUiViewBeansInfo(String appId, String uiContextJson) throws RemoteException;
    void registerSREventCallback(String packageName, ISREventCallback callback) throws RemoteException;
    void setUSBStatus(boolean status) throws RemoteException;
    /**
     * The ISessionStateListener given here has a single argument-free method, so the listener
     * object is what ties an interruption to this task.
     */
    void holdTask(String s, long taskId, boolean isHold, ISessionStateListener callback) throws RemoteException;
    void setVerifyCallback(String handle, String packageName, String sharedUserId, String apiName, IClientVerifyResult callback) throws RemoteException;
    /**
     * registerClient and callMethod both take an IWeCarCallback; callMethod adds an int type and a
     * json string.
     */
    void registerClient(String appId, String clientName, IWeCarCallback callback) throws RemoteException;
    void callMethod(String appid, int type, String json, IWeCarCallback callback) throws RemoteException;
    boolean isInWakeupSRMap(String packageName) throws RemoteException;
    void registerWakeupSceneToSystemVr(String packageName, String sceneName) throws RemoteException;
    void setVrHints(String packageName, long id, String text) throws RemoteException;
    void registerSystemWakeUpEvent(String packageName, String event) throws RemoteException;
    void setVrSpriteState(String packageName, long id, int state) throws RemoteException;
    void setVrSpriteModalState(String packageName, long id, boolean showModal, boolean interrupt) throws RemoteException;
    void registerSystemDomainSet(String packageName, String domainSet) throws RemoteException;
    /**
     * The duplex callbacks return a boolean from their event methods, while the event methods of
     * ISSRCallback and ISTrvCallback are void.
     */
    void registerDuplexSSRCallback(String packageName, IDuplexSSrCallback callback) throws RemoteException;
    void registerDuplexSTrvCallback(String packageName, IDuplexSTrvCallback callback) throws RemoteException;
    void releaseTask(String taskId, long spriteId) throws RemoteException;
    /**
     * Returns its result as a String, as getTryAudio does; decTryAudioWeight and
     * setTryBeforeWakeup return nothing.
     */
    String getTryAudioByTouch(String scene, String appId, String miniAppId, String metaContent) throws RemoteException;
}
