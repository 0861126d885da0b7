/*
 * Acts as the client-side proxy for a remote speech service. Nearly every public method forwards
 * one call through a Binder interface and turns a missing connection or a RemoteException into a
 * fixed default value. The one shared state is the remote proxy held in mVrLogicService. The
 * constructor and binderConnect set it, and binderDisConnect clears it back to null; every
 * forwarding method checks that field before calling out. On reconnect, the service is asked to
 * re-initialize, and the registered ServerConnectListener hears about it only if that
 * initialization reports success. setServerConnectListener has to be called before any disconnect
 * or successful re-initialization, because both paths call the listener without a null check.
 */
package com.tencent.taes.remote.impl.speech;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.TaesLogger;
import com.tencent.taes.remote.api.speech.ISpeechRemoteApi;
import com.tencent.taes.remote.impl.BaseRemoteApi;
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
import com.tencent.vrinterface.IVrLogicService;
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

/**
 * Implements ISpeechRemoteApi by delegating to IVrLogicService and inherits binder bookkeeping
 * from BaseRemoteApi. Forwarding methods share one shape: check the connection, call the remote
 * method, print the stack trace of any RemoteException, and otherwise return a type-specific
 * default such as null, false, 0, -1 or an empty string. That makes "disconnected" and "remote
 * call failed" indistinguishable to callers.
 */
public class SpeechRemoteApi extends BaseRemoteApi implements ISpeechRemoteApi {

    /**
     * Tag passed to TaesLogger for every log line this class writes.
     */
    public static final String TAG = "SpeechRemoteApi";

    /**
     * getServiceStatus yields only STATUS_DISCONNECTED or STATUS_CONNECTED, chosen solely by
     * whether mVrLogicService is null.
     */
    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_CONNECTING = 1;
    private static final int STATUS_CONNECTED = 2;

    /**
     * Bundle key for the boolean PCM-recording switch. enableRecordPcm writes it, and
     * isRecordPcmEnable reads it back from the service's reply.
     */
    private static final String EXTRA_KEY_SAVE_PCM_RECORD_SWITCH = "extra_key_save_pcm_record_switch";
    /**
     * Action name sent through getCustomData to turn PCM recording on or off, carrying the switch
     * under EXTRA_KEY_SAVE_PCM_RECORD_SWITCH.
     */
    private static final String ACTION_SAVE_PCM_RECORD = "save_pcm_record";
    /**
     * Action name sent through getCustomData to ask for the current PCM-recording switch. It is
     * sent with no params.
     */
    private static final String ACTION_GET_SAVE_PCM_RECORD_STATUS = "action_get_save_pcm_record_status";

    /**
     * Remote proxy for the speech service. A null value is the only marker of disconnection, so
     * every forwarding method reads it through isServiceConnected first.
     */
    private IVrLogicService mVrLogicService;
    /**
     * Receives reconnect and disconnect notifications. It is assigned only by
     * setServerConnectListener and is read in binderDisConnect and in the init callback from
     * onServerReconnected.
     */
    private ServerConnectListener mServerConnectListener;

    /**
     * Wraps the primary binder with IVrLogicService.Stub.asInterface so calls work before any
     * binderConnect arrives. Both binders are handed to BaseRemoteApi; this class keeps only the
     * first as a typed proxy.
     */
    private SpeechRemoteApi(IBinder binder, IBinder smsIBinder) {
        super(binder, smsIBinder);
        TaesLogger.log(TAG, "SpeechRemoteApi: " + binder + " smsbinder: " + smsIBinder);
        mVrLogicService = IVrLogicService.Stub.asInterface(binder);
    }

    /**
     * Returns the service module name as first and the fully qualified name of the generated
     * IVrLogicService.Stub class as second, describing which remote binder this API binds to.
     */
    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("SpeechService", IVrLogicService.Stub.class.getName());
    }

    /**
     * Replaces the proxy first so that onServerReconnected sends initSpeechServer to the new
     * binder rather than the old one. The base class is updated only after the re-initialization
     * request has been issued.
     */
    @Override
    public void binderConnect(IBinder binder) {
        TaesLogger.log(TAG, "binderConnect: " + binder);
        mVrLogicService = IVrLogicService.Stub.asInterface(binder);
        onServerReconnected();
        super.binderConnect(binder);
    }

    /**
     * Clears the proxy before notifying the listener, so any call the listener makes from
     * onDisConnnected sees a disconnected state and gets the default value instead of reaching a
     * dead binder.
     */
    @Override
    public void binderDisConnect() {
        TaesLogger.log(TAG, "binderDisConnect");
        mVrLogicService = null;
        mServerConnectListener.onDisConnnected();
        super.binderDisConnect();
    }

    /**
     * Derives status purely from the proxy reference: non-null maps to STATUS_CONNECTED (2) and
     * null maps to STATUS_DISCONNECTED (0). No other status value is produced here.
     */
    private int getServiceStatus() {
        return mVrLogicService != null ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    /**
     * Guard used by the forwarding methods; true exactly when mVrLogicService is non-null.
     */
    private boolean isServiceConnected() {
        return getServiceStatus() == STATUS_CONNECTED;
    }

    /**
     * Asks the freshly bound service to initialize and reports to the listener asynchronously.
     * onReConnected fires only when onCompleted reports success. A reported failure is only
     * logged, and a RemoteException from the request itself is printed; in both cases the listener
     * hears nothing.
     */
    private void onServerReconnected() {
        TaesLogger.log(TAG, "onServerReconnected : " );
        try {
            // Calls the proxy directly without the isServiceConnected guard. This relies on
            // binderConnect having just assigned mVrLogicService.
            this.mVrLogicService.initSpeechServer(new ISpeechServerInitCallback.Stub() {
                // Calls on a Binder Stub arrive on a Binder thread, so the listener's
                // onReConnected may run off the caller's thread. The errorMsg argument is not
                // logged; only a fixed failure message is.
                @Override
                public void onCompleted(boolean success, String errorMsg) throws RemoteException {
                    if (success) {
                        mServerConnectListener.onReConnected();
                    } else {
                        TaesLogger.log(TAG, "reInitServer failed");
                    }
                }

                // The framework-complete signal plays no part in reconnect handling. Only
                // onCompleted decides whether the listener is told.
                @Override
                public void onFrameworkComplete(boolean b, String s) throws RemoteException {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a role observer with the service. When disconnected the call is silently dropped,
     * so an observer added before connection is never registered.
     */
    @Override
    public void addRoleObserver(IRoleObserver roleObserver) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.addRoleObserver(roleObserver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the role string unchanged; it is ignored when disconnected.
     */
    @Override
    public void setRole(String role) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setRole(role);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's current role, or null when disconnected or when the remote call
     * throws.
     */
    @Override
    public String getRole() {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getRole();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Forwards the boolean flag to the service's sound-effect start.
     */
    @Override
    public void startSoundEffect(boolean isVoiceDate) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.startSoundEffect(isVoiceDate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopSoundEffect() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopSoundEffect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's value for the given type, or null on disconnection or remote failure.
     */
    @Override
    public String getSoundEffect(String type) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getSoundEffect(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Listener registration goes straight to the service. Nothing is kept locally, so
     * registrations made while disconnected are lost and are not replayed by binderConnect.
     */
    @Override
    public void registerSessionListener(IpcSessionListener ipcSessionListener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.registerSessionListener(ipcSessionListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregistration is likewise dropped when disconnected.
     */
    @Override
    public void unregisterSessionListener(IpcSessionListener ipcSessionListener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.unregisterSessionListener(ipcSessionListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVrSprite(IpcVrSprite ipcVrSprite) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setVrSprite(ipcVrSprite);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts recognition with the given launch parameters. The result arrives only through
     * startResultCallback; if disconnected or the call throws, that callback is never invoked.
     */
    @Override
    public void startSr(LaunchParams launchParams, IStartResultCallback startResultCallback) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.startSr(launchParams, startResultCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopSr() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopSr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops recognition for one session id, unlike stopSr, which takes no session.
     */
    @Override
    public void stopSrBySessionId(long sessionId) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopSrBySessionId(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the recognition precondition manager on the service; it is dropped while
     * disconnected.
     */
    @Override
    public void setSrPreconditionManager(IpcSrPreconditionManager precondition) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setSrPreconditionManager(precondition);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMvwPreconditionManager(IpcMvwPreconditionManager precondition) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setMvwPreconditionManager(precondition);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public counterpart of the re-initialization done in onServerReconnected, but guarded and
     * driven by the caller's own callback. When disconnected, the callback is never called.
     */
    @Override
    public void initSpeechServer(ISpeechServerInitCallback callback) {
        TaesLogger.log(TAG, "initSpeechServer");
        if (isServiceConnected()) {
            try {
                mVrLogicService.initSpeechServer(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The log line carries no argument details, only the method name.
     */
    @Override
    public void setDispatchListener(IpcDispatchListener ipcDispatchListener) {
        TaesLogger.log(TAG, "setDispatchListener : " );
        if (isServiceConnected()) {
            try {
                mVrLogicService.setDispatchListener(ipcDispatchListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSpeechStateAgent(IpcSpeechStateAgent ipcSpeechStateAgent) {
        TaesLogger.log(TAG, "setSpeechStateAgent : " );
        if (isServiceConnected()) {
            try {
                mVrLogicService.setSpeechStateAgent(ipcSpeechStateAgent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the remote status code, or 0 when disconnected or when the call fails. Callers
     * cannot tell that default from a real 0.
     */
    @Override
    public int getSpeechDataStatus() {
        TaesLogger.log(TAG, "getSpeechDataStatus : " );
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getSpeechDataStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setClearSessionDMFlag(boolean bClear) {
        TaesLogger.log(TAG, "setClearSessionDMFlag : " + bClear);
        if (isServiceConnected()) {
            try {
                mVrLogicService.setClearSessionDMFlag(bClear);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchEngineMode(boolean enabled) {
        TaesLogger.log(TAG, "switchEngineMode = " + enabled);
        if (isServiceConnected()) {
            try {
                mVrLogicService.switchEngineMode(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests semantic parsing of text, constrained by domain and intent. Results come back only
     * through the callback, which is not invoked if the service is unreachable.
     */
    @Override
    public void getSemanticByText(String text, String domain, String intent, IpcTextSemanticCallback ipcTextSemanticCallback) {
        TaesLogger.log(TAG, "sendTextSemanticRequest, query =  " + text + ", domain = " + domain + ", intent = " + intent);
        if (isServiceConnected()) {
            try {
                mVrLogicService.getSemanticByText(text, domain, intent, ipcTextSemanticCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shorthand that sends empty strings for both domain and intent through the same remote
     * getSemanticByText. For example, a query "play music" becomes getSemanticByText("play music",
     * "", "", callback).
     */
    @Override
    public void getSemanticByText(String text, IpcTextSemanticCallback ipcTextSemanticCallback) {
        TaesLogger.log(TAG, "sendTextSemanticRequest, query =  " + text);
        if (isServiceConnected()) {
            try {
                mVrLogicService.getSemanticByText(text, "", "", ipcTextSemanticCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a task id to its session id on the service. It returns -1 both when disconnected and
     * when the remote call throws.
     */
    @Override
    public long getSessionIdByTaskId(long taskId) {
        TaesLogger.log(TAG, "getSessionIdByTaskId, taskId =  " + taskId);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getSessionIdByTaskId(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's action track id, with the same -1 default as getSessionIdByTaskId.
     */
    @Override
    public long getActionTrackId() {
        TaesLogger.log(TAG, "getActionTrackId");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getActionTrackId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns false when disconnected, so callers see the feature as disabled rather than unknown.
     */
    @Override
    public boolean isDoaEnable() {
        TaesLogger.log(TAG, "isDoaEnable");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.isDoaEnable();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void writeDoaEnable(boolean enable) {
        TaesLogger.log(TAG, "writeDoaEnable = " + enable);
        if (isServiceConnected()) {
            try {
                mVrLogicService.writeDoaEnable(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also returns false when disconnected, so an unreachable service reads as "not supported".
     */
    @Override
    public boolean isDoaSupport() {
        TaesLogger.log(TAG, "isDoaSupport");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.isDoaSupport();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Logs the full text, then asks the service to speak it at the given priority. It returns the
     * service's int result, or 0 when disconnected or on failure; play-state updates come only
     * through the callback.
     */
    @Override
    public int playTts(String text, int priority, IPlayStateCallback callback) {
        TaesLogger.log(TAG, "playTts " + text);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.playTts(text, priority, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Convenience overload that passes a null callback to playRawAudio(int, IPlayStateCallback).
     */
    @Override
    public int playRawAudio(int rawId) {
        return playRawAudio(rawId, null);
    }

    /**
     * Plays a raw audio resource by id through the service. It returns the remote int, or 0 on
     * disconnection or failure.
     */
    @Override
    public int playRawAudio(int rawId, IPlayStateCallback callback) {
        TaesLogger.log(TAG, "playRawAudio " + rawId);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.playRawAudio(rawId, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Stops one playback identified by the id argument. stopAllTts below stops all of them.
     */
    @Override
    public void stopTts(int ttsId) {
        TaesLogger.log(TAG, "stopTts, playId = " + ttsId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopTts(ttsId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopAllTts() {
        TaesLogger.log(TAG, "stopAllTts");
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopAllTts();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike most methods here, the log line is written inside the guarded try block, so nothing
     * is logged while disconnected.
     */
    @Override
    public void setAudioFocusManager(IpcAudioFocusCallback audioFocusCallback) {
        if (isServiceConnected()) {
            try {
                TaesLogger.log(TAG, "setAudioFocusManager, audioFocusCallback = " + audioFocusCallback);
                mVrLogicService.setAudioFocusManager(audioFocusCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the service which package now holds audio focus and whether it is a media app.
     */
    @Override
    public void notifySDKAudioFocusChange(String packageName, boolean isMedia) {
        TaesLogger.log(TAG, "notifySDKAudioFocusChange, packageName = " + packageName);
        if (isServiceConnected()) {
            try {
                mVrLogicService.notifySDKAudioFocusChange(packageName, isMedia);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the whole map to the service as a HashMap. The concrete type is part of the remote
     * signature.
     */
    @Override
    public void notifySDKAvailableMediaPkg(HashMap<String, String> mediaPkgMap) {
        TaesLogger.log(TAG, "notifySDKAvailableMediaPkg");
        if (isServiceConnected()) {
            try {
                mVrLogicService.notifySDKAvailableMediaPkg(mediaPkgMap);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's current focus holder string, or null when disconnected or on failure.
     */
    @Override
    public String getSDKAudioFocus() {
        TaesLogger.log(TAG, "getSDKAudioFocus");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getSDKAudioFocus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns false when the service cannot be asked, the same as a negative answer.
     */
    @Override
    public boolean isMediaPkgSDKAvailable(String packageName) {
        TaesLogger.log(TAG, "isMediaPkgSDKAvailable, packageName = " + packageName);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.isMediaPkgSDKAvailable(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unlike the pass-through getters, this one always logs the outcome after the remote call.
     * location stays null if disconnected, if the call throws, or if the service itself returns
     * null. A non-null result logs its latitude and longitude before being returned.
     */
    @Override
    public LocationBean getCurrentLocation() {
        LocationBean location = null;
        if (isServiceConnected()) {
            try {
                location = mVrLogicService.getCurrentLocation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (location == null) {
            TaesLogger.log(TAG, "getCurrentLocation, location = null");
        } else {
            TaesLogger.log(TAG, "getCurrentLocation, location = " + location.getLatitude() + ", " + location.getLongitude());
        }
        return location;
    }

    /**
     * Returns an empty string rather than null when the version cannot be fetched.
     */
    @Override
    public String getAisdkLibVersion() {
        TaesLogger.log(TAG, "getAisdkLibVersion ");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getAisdkLibVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void setVFSettingsImpl(IVFSettings iVFSettings) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setVFSettingsImpl(iVFSettings);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when disconnected or on remote failure.
     */
    @Override
    public String getChannel() {
        TaesLogger.log(TAG, "getChannel");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Falls back to the literal "wecar" instead of null, so callers always receive a non-null
     * string even without a connection.
     */
    @Override
    public String getWeCarId() {
        TaesLogger.log(TAG, "getWeCarId");
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getWeCarId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "wecar";
    }

    @Override
    public VrAccount getWeCarAccount() {
        TaesLogger.log(TAG, "getWeCarAccount");
        isServiceConnected();
        return null;
    }

    /**
     * Asynchronous account query; the answer arrives only through the listener, which is not
     * called when disconnected.
     */
    @Override
    public void getWeCarAccount(IpcAccountListener listener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.getWeCarAccount(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerAccountEventListener(IpcAccountEventListener listener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.registerAccountEventListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unregisterAccountEventListener(IpcAccountEventListener listener) {
        TaesLogger.log(TAG, "unregisterAccountEventListener");
        if (isServiceConnected()) {
            try {
                mVrLogicService.unregisterAccountEventListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The log label says setLogEnabled, but the call forwarded is setActionLogEnabled.
     */
    @Override
    public void setActionLogEnabled(boolean isEnabled) {
        TaesLogger.log(TAG, "setLogEnabled = " + isEnabled);
        if (isServiceConnected()) {
            try {
                mVrLogicService.setActionLogEnabled(isEnabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Associates an activity id with a task id on the service. setActionActivityIdForSession does
     * the same keyed by session id.
     */
    @Override
    public void setActionActivityIdForTask(long taskId, String activityId) {
        TaesLogger.log(TAG, "setActivityIdForTask taskId = " + taskId + " activityId" + activityId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.setActionActivityIdForTask(taskId, activityId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setActionActivityIdForSession(long sessionId, String activityId) {
        TaesLogger.log(TAG, "setActivityIdForSession sessionId = " + sessionId + " activityId" + activityId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.setActionActivityIdForSession(sessionId, activityId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches a card id to a session on the service.
     */
    @Override
    public void setActionCardId(long sessionId, String cardId) {
        TaesLogger.log(TAG, "setCardId sessionId = " + sessionId + " cardId" + cardId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.setActionCardId(sessionId, cardId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an action URL with its string map of parameters. It returns the service's boolean, or
     * false when disconnected or on failure.
     */
    @Override
    public boolean onAction(String url, Map<String, String> bundle) {
        TaesLogger.log(TAG, "onAction action = " + url);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.onAction(url, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setCarControlImpl(ICarControl iCarControl) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setCarControlImpl(iCarControl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setNaviClientManager(INaviClientManager naviClientManager) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setNaviClientManager(naviClientManager);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the whole keyword list to the service in one call; nothing is kept locally.
     */
    @Override
    public void setSdkWakeupWord(List<String> keywordList) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setSdkWakeupWord(keywordList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's custom wake word, or null when it cannot be fetched.
     */
    @Override
    public String getCustomWakeWord() {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getCustomWakeWord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks the service to check a candidate wake word and returns its string answer, or null when
     * disconnected or on failure.
     */
    @Override
    public String checkCustomWakeupWord(String s) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.checkCustomWakeupWord(s);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void removeCustomWakeupWord() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.removeCustomWakeupWord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setWakeupWordChangeListener(IOnWakeupWordChangeListener listener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setWakeupWordChangeListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCustomWakeupWord(String s) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setCustomWakeupWord(s);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setWakeupEnabledWhenAsr(boolean isEnabled) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setWakeupEnabledWhenAsr(isEnabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests recording focus on behalf of the named requester. It returns false when
     * disconnected, the same as a refused request.
     */
    @Override
    public boolean requestRecordFocus(String requester) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.requestRecordFocus(requester);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Gives up recording focus for the requester and returns false on disconnection or failure.
     */
    @Override
    public boolean abandonRecordFocus(String requester) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.abandonRecordFocus(requester);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Queries whether the requester currently holds recording focus; it defaults to false.
     */
    @Override
    public boolean hasRecordFocus(String requester) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.hasRecordFocus(requester);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the service's flag, or false when it cannot be asked.
     */
    @Override
    public boolean getAllowRecordInterrupted() {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getAllowRecordInterrupted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void disableWakeup() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.disableWakeup();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableWakeup() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.enableWakeup();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDoaAgent(IpcDoaAgent ipcDoaAgent) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setDoaAgent(ipcDoaAgent);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTelClient(IpcTelClient ipcTelClient) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setTelClient(ipcTelClient);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCommandTagMap(Map<String, String> commandTagMap) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setCommandTagMap(commandTagMap);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCustomArbitration(IArbitration iArbitration) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setCustomArbitration(iArbitration);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the service to hold the given session. releaseSession below is the matching release
     * call, and both are dropped while disconnected.
     */
    @Override
    public void holdSession(long sessionId) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.holdSession(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void releaseSession(long sessionId) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.releaseSession(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether any client is in the given state value; it returns false when the service is
     * unreachable.
     */
    @Override
    public boolean hasClientInState(long state) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.hasClientInState(state);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Forwards the raw power status integer without interpreting it.
     */
    @Override
    public void onPowerEvent(int powerstatus) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.onPowerEvent(powerstatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the reverse-gear flag to the service.
     */
    @Override
    public void onBackCarEvent(boolean isBackCar) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.onBackCarEvent(isBackCar);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTtsStatusChangeLister(IpcTtsCallback ttsCallback) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setTtsStatusChangeLister(ttsCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerClientStateChangeListener(IpcClientStateChangeListener listener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.registerClientStateChangeListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a parameter map tagged with a service id to the remote side in one call.
     */
    @Override
    public void setConfigParam(Map<String, String> configParam, String serviceId) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setConfigParam(configParam, serviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses playback for the given id; resumeTts below takes the same id to continue it.
     */
    @Override
    public void pauseTts(int ttsId) {
        TaesLogger.log(TAG, "pauseTts id: " + ttsId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.pauseTts(ttsId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resumeTts(int ttsId) {
        TaesLogger.log(TAG, "resumeTts id: " + ttsId);
        if (isServiceConnected()) {
            try {
                mVrLogicService.resumeTts(ttsId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's boolean answer, or false when disconnected or on failure, regardless
     * of the requested value.
     */
    @Override
    public boolean enableAisdkLog(boolean isEnabled) {
        TaesLogger.log(TAG, "enableAisdkLog = " + isEnabled);
        if (isServiceConnected()) {
            try {
                return mVrLogicService.enableAisdkLog(isEnabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void enableDuplex(boolean enabled) {
        TaesLogger.log(TAG, "enableDuplex = " + enabled);
        if (isServiceConnected()) {
            try {
                mVrLogicService.enableDuplex(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableProcessResult(boolean enabled) {
        TaesLogger.log(TAG, "enableProcessResult = " + enabled);
        if (isServiceConnected()) {
            try {
                mVrLogicService.enableProcessResult(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerConfigUpdaterInterface(IConfigUpdaterInterface listener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.registerConfigUpdaterInterface(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * startRecord and stopRecord take no arguments and are ignored while disconnected.
     */
    @Override
    public void startRecord() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.startRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopRecord() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the service cannot be asked.
     */
    @Override
    public boolean isModifiedPlatform() {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.isModifiedPlatform();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Starts a session whose events come back through the given session listener. Nothing is
     * started and the listener is never called if disconnected.
     */
    @Override
    public void startClosureSession(LaunchParams launchParams, IpcSessionListener ipcSessionListener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.startClosureSession(launchParams, ipcSessionListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopClosureSession() {
        if (isServiceConnected()) {
            try {
                mVrLogicService.stopClosureSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts recognition from supplied text instead of audio; the outcome is reported through
     * startResultCallback.
     */
    @Override
    public void startSrByText(String text, LaunchParams launchParams, IStartResultCallback startResultCallback) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.startSrByText(text, launchParams, startResultCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The QR-code info arrives asynchronously through the result listener.
     */
    @Override
    public void requestAccountQrCodeInfo(IpcActionResultListener ipcActionResultListener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.requestAccountQrCodeInfo(ipcActionResultListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestAccountLogout(IpcActionResultListener ipcActionResultListener) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.requestAccountLogout(ipcActionResultListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards a semantic string to the service without parsing it here.
     */
    @Override
    public void sendSemantic(String semantic) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.sendSemantic(semantic);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the listener that binderDisConnect and the reconnect path call. Replacing it affects
     * only later events; the stored reference is simply overwritten.
     */
    @Override
    public void setServerConnectListener(ServerConnectListener listener) {
        this.mServerConnectListener = listener;
    }

    @Override
    public void enablePartiallyWakeupWord(boolean enable) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.enablePartiallyWakeupWord(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generic action channel: sends an action name with a Bundle and returns the service's Bundle,
     * or null when disconnected or on failure. enableRecordPcm and isRecordPcmEnable are both
     * built on the remote getCustomData.
     */
    @Override
    public Bundle getCustomData(String action, Bundle params) {
        if (isServiceConnected()) {
            try {
                return mVrLogicService.getCustomData(action, params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void setCustomDataCallback(ICustomDataCallback customDataCallback) {
        if (isServiceConnected()) {
            try {
                mVrLogicService.setCustomDataCallback(customDataCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns PCM recording on or off through the generic getCustomData channel. The switch is
     * packed under EXTRA_KEY_SAVE_PCM_RECORD_SWITCH with ACTION_SAVE_PCM_RECORD as the action. The
     * reply Bundle is discarded, so the caller gets no confirmation.
     */
    @Override
    public void enableRecordPcm(boolean isEnabled) {
        if (isServiceConnected()) {
            try {
                Bundle params = new Bundle();
                params.putBoolean(EXTRA_KEY_SAVE_PCM_RECORD_SWITCH, isEnabled);
                mVrLogicService.getCustomData(ACTION_SAVE_PCM_RECORD, params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the recording switch with ACTION_GET_SAVE_PCM_RECORD_STATUS and null params. It
     * reads the boolean under the same key, falling back to false if the key is absent, and also
     * returns false when disconnected or when the call throws.
     */
    @Override
    public boolean isRecordPcmEnable() {
        if (isServiceConnected()) {
            try {
                Bundle bundle = mVrLogicService.getCustomData(ACTION_GET_SAVE_PCM_RECORD_STATUS, null);
                return bundle.getBoolean(EXTRA_KEY_SAVE_PCM_RECORD_SWITCH, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
