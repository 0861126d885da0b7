// Stand-in for the in-car voice service's main IPC interface (com.tencent.vrinterface, AIDL): the
// calls the app makes on it. No voice service speaks this protocol here, so the interface a
// binder gives (Stub.asInterface) answers every call with a RemoteException, which the app's
// callers treat as a lost service. A service in this process (attachInterface) is used as is.
package com.tencent.vrinterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.vrcommon.app.LaunchParams;
import com.tencent.vrcommon.cloud.IConfigUpdaterInterface;
import com.tencent.vrcommon.semantic.LocationBean;
import com.tencent.wecarspeech.vframework.IArbitration;
import com.tencent.wecarspeech.vframework.INaviClientManager;
import com.tencent.wecarspeech.vframework.IPlayStateCallback;
import com.tencent.wecarspeech.vframework.IStartResultCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public interface IVrLogicService extends IInterface {
    boolean abandonRecordFocus(String owner) throws RemoteException;

    void addRoleObserver(IRoleObserver observer) throws RemoteException;

    String checkCustomWakeupWord(String word) throws RemoteException;

    void disableWakeup() throws RemoteException;

    boolean enableAisdkLog(boolean enable) throws RemoteException;

    void enableDuplex(boolean enable) throws RemoteException;

    void enablePartiallyWakeupWord(boolean enable) throws RemoteException;

    void enableProcessResult(boolean enable) throws RemoteException;

    void enableWakeup() throws RemoteException;

    long getActionTrackId() throws RemoteException;

    String getAisdkLibVersion() throws RemoteException;

    boolean getAllowRecordInterrupted() throws RemoteException;

    String getChannel() throws RemoteException;

    LocationBean getCurrentLocation() throws RemoteException;

    Bundle getCustomData(String action, Bundle params) throws RemoteException;

    String getCustomWakeWord() throws RemoteException;

    String getRole() throws RemoteException;

    String getSDKAudioFocus() throws RemoteException;

    void getSemanticByText(String text, String domain, String intent, IpcTextSemanticCallback callback) throws RemoteException;

    long getSessionIdByTaskId(long taskId) throws RemoteException;

    String getSoundEffect(String type) throws RemoteException;

    int getSpeechDataStatus() throws RemoteException;

    void getWeCarAccount(IpcAccountListener listener) throws RemoteException;

    String getWeCarId() throws RemoteException;

    boolean hasClientInState(long state) throws RemoteException;

    boolean hasRecordFocus(String owner) throws RemoteException;

    void holdSession(long sessionId) throws RemoteException;

    void initSpeechServer(ISpeechServerInitCallback callback) throws RemoteException;

    boolean isDoaEnable() throws RemoteException;

    boolean isDoaSupport() throws RemoteException;

    boolean isMediaPkgSDKAvailable(String packageName) throws RemoteException;

    boolean isModifiedPlatform() throws RemoteException;

    void notifySDKAudioFocusChange(String packageName, boolean isMedia) throws RemoteException;

    void notifySDKAvailableMediaPkg(Map<String, String> mediaPkgMap) throws RemoteException;

    boolean onAction(String url, Map<String, String> params) throws RemoteException;

    void onBackCarEvent(boolean isBackCar) throws RemoteException;

    void onPowerEvent(int powerStatus) throws RemoteException;

    void pauseTts(int ttsId) throws RemoteException;

    int playRawAudio(int rawId, IPlayStateCallback callback) throws RemoteException;

    int playTts(String text, int priority, IPlayStateCallback callback) throws RemoteException;

    void registerAccountEventListener(IpcAccountEventListener listener) throws RemoteException;

    void registerClientStateChangeListener(IpcClientStateChangeListener listener) throws RemoteException;

    void registerConfigUpdaterInterface(IConfigUpdaterInterface updater) throws RemoteException;

    void registerSessionListener(IpcSessionListener listener) throws RemoteException;

    void releaseSession(long sessionId) throws RemoteException;

    void removeCustomWakeupWord() throws RemoteException;

    void requestAccountLogout(IpcActionResultListener listener) throws RemoteException;

    void requestAccountQrCodeInfo(IpcActionResultListener listener) throws RemoteException;

    boolean requestRecordFocus(String owner) throws RemoteException;

    void resumeTts(int ttsId) throws RemoteException;

    void sendSemantic(String semantic) throws RemoteException;

    void setActionActivityIdForSession(long sessionId, String activityId) throws RemoteException;

    void setActionActivityIdForTask(long taskId, String activityId) throws RemoteException;

    void setActionCardId(long sessionId, String cardId) throws RemoteException;

    void setActionLogEnabled(boolean enabled) throws RemoteException;

    void setAudioFocusManager(IpcAudioFocusCallback callback) throws RemoteException;

    void setCarControlImpl(ICarControl carControl) throws RemoteException;

    void setClearSessionDMFlag(boolean clear) throws RemoteException;

    void setCommandTagMap(Map<String, String> commandTagMap) throws RemoteException;

    void setConfigParam(Map<String, String> configParam, String serviceId) throws RemoteException;

    void setCustomArbitration(IArbitration arbitration) throws RemoteException;

    void setCustomDataCallback(ICustomDataCallback callback) throws RemoteException;

    void setCustomWakeupWord(String word) throws RemoteException;

    void setDispatchListener(IpcDispatchListener listener) throws RemoteException;

    void setDoaAgent(IpcDoaAgent agent) throws RemoteException;

    void setMvwPreconditionManager(IpcMvwPreconditionManager precondition) throws RemoteException;

    void setNaviClientManager(INaviClientManager manager) throws RemoteException;

    void setRole(String role) throws RemoteException;

    void setSdkWakeupWord(List<String> keywords) throws RemoteException;

    void setSpeechStateAgent(IpcSpeechStateAgent agent) throws RemoteException;

    void setSrPreconditionManager(IpcSrPreconditionManager precondition) throws RemoteException;

    void setTelClient(IpcTelClient telClient) throws RemoteException;

    void setTtsStatusChangeLister(IpcTtsCallback callback) throws RemoteException;

    void setVFSettingsImpl(IVFSettings settings) throws RemoteException;

    void setVrSprite(IpcVrSprite sprite) throws RemoteException;

    void setWakeupEnabledWhenAsr(boolean enabled) throws RemoteException;

    void setWakeupWordChangeListener(IOnWakeupWordChangeListener listener) throws RemoteException;

    void startClosureSession(LaunchParams launchParams, IpcSessionListener listener) throws RemoteException;

    void startRecord() throws RemoteException;

    void startSoundEffect(boolean isVoiceDate) throws RemoteException;

    void startSr(LaunchParams launchParams, IStartResultCallback callback) throws RemoteException;

    void startSrByText(String text, LaunchParams launchParams, IStartResultCallback callback) throws RemoteException;

    void stopAllTts() throws RemoteException;

    void stopClosureSession() throws RemoteException;

    void stopRecord() throws RemoteException;

    void stopSoundEffect() throws RemoteException;

    void stopSr() throws RemoteException;

    void stopSrBySessionId(long sessionId) throws RemoteException;

    void stopTts(int ttsId) throws RemoteException;

    void switchEngineMode(boolean enabled) throws RemoteException;

    void unregisterAccountEventListener(IpcAccountEventListener listener) throws RemoteException;

    void unregisterSessionListener(IpcSessionListener listener) throws RemoteException;

    void writeDoaEnable(boolean enable) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact override, so transactions sent
     * from another process fall to Binder's default handling and never reach the methods a
     * subclass implements.
     */
    abstract class Stub extends Binder implements IVrLogicService {
        private static final String DESCRIPTOR = "com.tencent.vrinterface.IVrLogicService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A generated asInterface would wrap a remote binder in a Proxy that marshals each call
         * into a Parcel; this one answers Object methods locally, so the result can be compared,
         * hashed and logged without throwing, and asBinder still gives back the binder passed in.
         */
        public static IVrLogicService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVrLogicService) {
                return (IVrLogicService) local;
            }
            return (IVrLogicService) Proxy.newProxyInstance(IVrLogicService.class.getClassLoader(),
                    new Class<?>[]{IVrLogicService.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            switch (method.getName()) {
                                case "asBinder":
                                    return binder;
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                case "toString":
                                    return "IVrLogicService(no voice service)";
                                default:
                                    throw new RemoteException("no voice service");
                            }
                        }
                    });
        }
    }
}
