/*
 * Declares the client-side contract for a remote speech service, covering wakeup control,
 * speech-recognition sessions, TTS playback, record focus, account queries and many setters that
 * hand the service callback and agent objects. It extends IRegitsterConnectStateApi and adds only
 * abstract methods plus one nested listener type, so all behaviour lives in implementing classes.
 * Several methods form families that share an identifier: session and task ids are longs, TTS ids
 * are ints, and record focus is keyed by an owner string.
 */
package com.tencent.taes.remote.api.speech;

import android.os.Bundle;

import com.tencent.taes.remote.api.IRegitsterConnectStateApi;
import com.tencent.vrcommon.account.VrAccount;
import com.tencent.vrcommon.app.LaunchParams;
import com.tencent.vrcommon.cloud.IConfigUpdaterInterface;
import com.tencent.vrcommon.semantic.LocationBean;
import com.tencent.vrinterface.ICarControl;
import com.tencent.vrinterface.ICustomDataCallback;
import com.tencent.vrinterface.IOnWakeupWordChangeListener;
import com.tencent.vrinterface.IRoleObserver;
import com.tencent.vrinterface.ISpeechServerInitCallback;
import com.tencent.vrinterface.IVFSettings;
import com.tencent.vrinterface.IpcAccountEventListener;
import com.tencent.vrinterface.IpcAccountListener;
import com.tencent.vrinterface.IpcActionResultListener;
import com.tencent.vrinterface.IpcAudioFocusCallback;
import com.tencent.vrinterface.IpcClientStateChangeListener;
import com.tencent.vrinterface.IpcDispatchListener;
import com.tencent.vrinterface.IpcDoaAgent;
import com.tencent.vrinterface.IpcMvwPreconditionManager;
import com.tencent.vrinterface.IpcSessionListener;
import com.tencent.vrinterface.IpcSpeechStateAgent;
import com.tencent.vrinterface.IpcSrPreconditionManager;
import com.tencent.vrinterface.IpcTelClient;
import com.tencent.vrinterface.IpcTextSemanticCallback;
import com.tencent.vrinterface.IpcTtsCallback;
import com.tencent.vrinterface.IpcVrSprite;
import com.tencent.wecarspeech.vframework.IArbitration;
import com.tencent.wecarspeech.vframework.INaviClientManager;
import com.tencent.wecarspeech.vframework.IPlayStateCallback;
import com.tencent.wecarspeech.vframework.IStartResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface ISpeechRemoteApi
        extends IRegitsterConnectStateApi
{
    /**
     * Works with requestRecordFocus and hasRecordFocus, which take the same owner string and also
     * return a boolean.
     */
    public abstract boolean abandonRecordFocus(String owner);

    /**
     * Related to getRole and setRole, which read and write the role as a plain string.
     */
    public abstract void addRoleObserver(IRoleObserver observer);

    /**
     * Returns a String rather than a boolean, so how the check's outcome is encoded is up to the
     * implementation; setCustomWakeupWord and removeCustomWakeupWord are the matching writers.
     */
    public abstract String checkCustomWakeupWord(String word);

    /**
     * Pairs with enableWakeup; neither takes arguments nor returns a result, so the caller gets no
     * success indication from either.
     */
    public abstract void disableWakeup();

    public abstract boolean enableAisdkLog(boolean enable);

    public abstract void enableDuplex(boolean enable);

    public abstract void enablePartiallyWakeupWord(boolean enable);

    public abstract void enableProcessResult(boolean enable);

    public abstract void enableRecordPcm(boolean enable);

    public abstract void enableWakeup();

    public abstract long getActionTrackId();

    public abstract String getAisdkLibVersion();

    public abstract boolean getAllowRecordInterrupted();

    public abstract String getChannel();

    public abstract LocationBean getCurrentLocation();

    public abstract Bundle getCustomData(String key, Bundle params);

    public abstract String getCustomWakeWord();

    public abstract String getRole();

    public abstract String getSDKAudioFocus();

    /**
     * Richer overload that adds context and extra strings; like the two-argument form it returns
     * void and delivers the semantic result through IpcTextSemanticCallback.
     */
    public abstract void getSemanticByText(String text, String context, String extra, IpcTextSemanticCallback callback);

    public abstract void getSemanticByText(String text, IpcTextSemanticCallback callback);

    /**
     * Maps a long task id to its long session id, bridging setActionActivityIdForTask and
     * setActionActivityIdForSession, which each take one kind of id.
     */
    public abstract long getSessionIdByTaskId(long taskId);

    public abstract String getSoundEffect(String key);

    public abstract int getSpeechDataStatus();

    /**
     * Synchronous form that returns the account directly; the overload below takes
     * IpcAccountListener and returns nothing.
     */
    public abstract VrAccount getWeCarAccount();

    public abstract void getWeCarAccount(IpcAccountListener listener);

    public abstract String getWeCarId();

    public abstract boolean hasClientInState(long state);

    public abstract boolean hasRecordFocus(String owner);

    /**
     * Pairs with releaseSession; both identify the session only by its long id.
     */
    public abstract void holdSession(long sessionId);

    /**
     * Returns void, so the outcome of initialising the server arrives only through
     * ISpeechServerInitCallback.
     */
    public abstract void initSpeechServer(ISpeechServerInitCallback callback);

    public abstract boolean isDoaEnable();

    public abstract boolean isDoaSupport();

    public abstract boolean isMediaPkgSDKAvailable(String pkgName);

    public abstract boolean isModifiedPlatform();

    public abstract boolean isRecordPcmEnable();

    public abstract void notifySDKAudioFocusChange(String pkgName, boolean hasFocus);

    public abstract void notifySDKAvailableMediaPkg(HashMap<String, String> pkgs);

    public abstract boolean onAction(String action, Map<String, String> params);

    public abstract void onBackCarEvent(boolean backing);

    public abstract void onPowerEvent(int event);

    /**
     * Takes the same int type that playTts and playRawAudio return; resumeTts and stopTts use it
     * the same way.
     */
    public abstract void pauseTts(int ttsId);

    /**
     * Overloaded with a version below that also takes IPlayStateCallback; both return an int.
     */
    public abstract int playRawAudio(int audioId);

    public abstract int playRawAudio(int audioId, IPlayStateCallback callback);

    /**
     * Returns an int and reports playback progress through IPlayStateCallback instead of blocking.
     */
    public abstract int playTts(String text, int type, IPlayStateCallback callback);

    /**
     * Has a matching unregisterAccountEventListener, as registerSessionListener has
     * unregisterSessionListener; the client-state listener and config updater registrations have
     * no unregister method here.
     */
    public abstract void registerAccountEventListener(IpcAccountEventListener listener);

    public abstract void registerClientStateChangeListener(IpcClientStateChangeListener listener);

    public abstract void registerConfigUpdaterInterface(IConfigUpdaterInterface updater);

    public abstract void registerSessionListener(IpcSessionListener listener);

    public abstract void releaseSession(long sessionId);

    public abstract void removeCustomWakeupWord();

    /**
     * Reports its result asynchronously through IpcActionResultListener, as
     * requestAccountQrCodeInfo does.
     */
    public abstract void requestAccountLogout(IpcActionResultListener listener);

    public abstract void requestAccountQrCodeInfo(IpcActionResultListener listener);

    public abstract boolean requestRecordFocus(String owner);

    public abstract void resumeTts(int ttsId);

    public abstract void sendSemantic(String semantic);

    public abstract void setActionActivityIdForSession(long sessionId, String activityId);

    public abstract void setActionActivityIdForTask(long taskId, String activityId);

    public abstract void setActionCardId(long id, String cardId);

    public abstract void setActionLogEnabled(boolean enabled);

    public abstract void setAudioFocusManager(IpcAudioFocusCallback callback);

    public abstract void setCarControlImpl(ICarControl carControl);

    public abstract void setClearSessionDMFlag(boolean clear);

    public abstract void setCommandTagMap(Map<String, String> tagMap);

    public abstract void setConfigParam(Map<String, String> params, String key);

    public abstract void setCustomArbitration(IArbitration arbitration);

    public abstract void setCustomDataCallback(ICustomDataCallback callback);

    public abstract void setCustomWakeupWord(String word);

    public abstract void setDispatchListener(IpcDispatchListener listener);

    public abstract void setDoaAgent(IpcDoaAgent agent);

    public abstract void setMvwPreconditionManager(IpcMvwPreconditionManager manager);

    public abstract void setNaviClientManager(INaviClientManager manager);

    public abstract void setRole(String role);

    public abstract void setSdkWakeupWord(List<String> words);

    /**
     * Deprecated, so callers get a compiler warning; it is the only method here that takes the
     * nested ServerConnectListener.
     */
    @Deprecated
    public abstract void setServerConnectListener(ServerConnectListener listener);

    public abstract void setSpeechStateAgent(IpcSpeechStateAgent agent);

    public abstract void setSrPreconditionManager(IpcSrPreconditionManager manager);

    public abstract void setTelClient(IpcTelClient telClient);

    public abstract void setTtsStatusChangeLister(IpcTtsCallback callback);

    public abstract void setVFSettingsImpl(IVFSettings settings);

    public abstract void setVrSprite(IpcVrSprite sprite);

    public abstract void setWakeupEnabledWhenAsr(boolean enabled);

    public abstract void setWakeupWordChangeListener(IOnWakeupWordChangeListener listener);

    /**
     * Pairs with stopClosureSession, which takes no id, so only the caller's bookkeeping ties a
     * stop to a particular start.
     */
    public abstract void startClosureSession(LaunchParams params, IpcSessionListener listener);

    public abstract void startRecord();

    public abstract void startSoundEffect(boolean enable);

    /**
     * Returns void and reports whether recognition started through IStartResultCallback;
     * startSrByText does the same with a text input, and stopSr or stopSrBySessionId end it.
     */
    public abstract void startSr(LaunchParams params, IStartResultCallback callback);

    public abstract void startSrByText(String text, LaunchParams params, IStartResultCallback callback);

    /**
     * Stops every TTS playback at once, while stopTts targets one int id.
     */
    public abstract void stopAllTts();

    public abstract void stopClosureSession();

    public abstract void stopRecord();

    public abstract void stopSoundEffect();

    public abstract void stopSr();

    public abstract void stopSrBySessionId(long sessionId);

    public abstract void stopTts(int ttsId);

    public abstract void switchEngineMode(boolean mode);

    public abstract void unregisterAccountEventListener(IpcAccountEventListener listener);

    public abstract void unregisterSessionListener(IpcSessionListener listener);

    /**
     * Writer matching isDoaEnable; isDoaSupport is a separate read-only query.
     */
    public abstract void writeDoaEnable(boolean enable);

    /**
     * Nested callback with a disconnect and a reconnect notification, used only by the deprecated
     * setServerConnectListener.
     */
    public static abstract interface ServerConnectListener
    {
        public abstract void onDisConnnected();

        public abstract void onReConnected();
    }
}
