/*
 * Registers one speech client with a speech service and routes that service's callbacks into an
 * IClientDispatcher. The constructor stores the client, service, dispatcher and container. If the
 * service is an IIntraSpeechService, it also builds an IntraSpeechMessageListener, and start()
 * hands all registration to it. Otherwise start() sends serialized app info, reports the SDK
 * version, then registers SR-event, wakeup, cloud-semantic/STrv and STT callbacks in that order,
 * choosing duplex or legacy callbacks from the client's VrMetaData. Every callback except
 * onGeneralCtrl first calls mDynamicContainer.setStart(false) and then forwards its data to the
 * dispatcher.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wecarspeech.clientsdk.dispatcher.IClientDispatcher;
import com.tencent.wecarspeech.clientsdk.model.AppInfo;
import com.tencent.wecarspeech.clientsdk.model.SSRResult;
import com.tencent.wecarspeech.clientsdk.model.STrvResult;
import com.tencent.wecarspeech.clientsdk.model.VrMetaData;
import com.tencent.wecarspeech.clientsdk.utils.GsonUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.vframework.IDuplexSSrCallback;
import com.tencent.wecarspeech.vframework.IDuplexSTrvCallback;
import com.tencent.wecarspeech.vframework.IGeneralCtrlResultCallback;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISSRCallback;
import com.tencent.wecarspeech.vframework.ISTrvCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.vframework.IWakeupCallback;
import com.tencent.wecarspeech.vframework.IWeCarCallback;

import org.json.JSONObject;

/**
 * 把实例化的ClientDispatcher注册到WeCar语音服务中
 */
public class MessageListener {
    private static final String TAG = "MessageListener";

    /**
     * Non-null only when the service passed in is an in-process IIntraSpeechService; start()
     * checks it to decide whether to skip every remote registration.
     */
    protected IntraSpeechMessageListener mIntraSpeechListener;
    protected SpeechClient mClient;
    /**
     * Read once from the client at construction and used as the key for the registrations below,
     * so a later change to the client's app id is not picked up here.
     */
    protected String mAppId;
    /**
     * Each incoming SR, wakeup, SSR, STrv and STT event calls setStart(false) on this container
     * before the event is handed to the dispatcher.
     */
    protected DynamicContainer mDynamicContainer;

    //保存远程服务的代理对象
    protected ISpeechService mWecarService;
    //保存客户端分发器
    protected IClientDispatcher mDispatcher;

    /**
     * The client must be non-null because its app id is read immediately; the other arguments are
     * stored as given.
     */
    protected MessageListener(SpeechClient client,
                              ISpeechService wecarService,
                              IClientDispatcher dispatcher,
                              DynamicContainer dynamicContainer) {
        this.mWecarService = wecarService;
        this.mDispatcher = dispatcher;
        this.mClient = client;
        this.mAppId = client.getAppId();
        this.mDynamicContainer = dynamicContainer;

        // The runtime type of the service, not a flag, selects the in-process path; any other
        // ISpeechService implementation goes through the remote registrations in start().
        if (wecarService instanceof IIntraSpeechService) {
            mIntraSpeechListener = new IntraSpeechMessageListener(client, (IIntraSpeechService) wecarService, dispatcher);
        }
    }

    /**
     * 注册到语音服务中
     */
    public void start() {
        // The identity fields are gathered and serialized on both paths, although only the remote
        // registerClient call below sends appInfoStr.
        String pkgName = mClient.getPkgName();
        String appName = mClient.getAppName();
        String alias = mClient.getAlias();
        long type = mClient.getClientType();
        String appVersion = mClient.getAppVersion();
        //将应用信息保存在AppInfo中
        AppInfo appInfo = new AppInfo(appName, pkgName, alias, type,appVersion);
        //将AppInfo信息序列化
        String appInfoStr = GsonUtils.toJson(appInfo);
        LogUtils.d(TAG, "start appInfoStr = " + appInfoStr);
        // One try block covers every registration, so a RemoteException from any register call
        // stops the calls after it; the exception is only printed and start() returns normally.
        try {
            //进程内语音服务由IntraSpeechMessageListener负责注册
            if (mIntraSpeechListener != null) {
                mIntraSpeechListener.start();
            } else {

                // The error code passed to the callback is ignored; only a non-empty info string
                // is parsed. Its integer "versionCode" is stored on the client. Malformed JSON or
                // a missing key throws inside the inner try, so setVFVersionCode is simply not
                // called.
                mWecarService.registerClient(mAppId, appInfoStr, new IWeCarCallback.Stub() {
                    @Override
                    public void onCallBack(int err, String info) throws RemoteException {
                        if (!TextUtils.isEmpty(info)) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                //记录版本号
                                mClient.setVFVersionCode(jsonObject.getInt("versionCode"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Reports the SDK version held by the SpeechClientMgr singleton under the client's
                // app id.
                mWecarService.setClientSdkVersion(mClient.getAppId(),SpeechClientMgr.getInstance().getClientSdkVersion());

                //注册语音云能力回调
                mWecarService.registerSREventCallback(mAppId, new ISREventCallback.Stub() {
                    @Override
                    public void onSREvent(long id, String skill, String accent, String semantic) {
                        LogUtils.d(TAG, "onSREventWithDoa taskId id = " + id + " semantic= " + semantic + ",doaDirectionMode.");
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchAppSkill(id, skill, accent, semantic, 0);
                    }

                    @Override
                    public void onSREventWithDoa(long id, String skill, String accent, String semantic, int doaDirectionMode) {
                        LogUtils.d(TAG, "onSREventWithDoa taskId id = " + id + " semantic= " + semantic + ",doaDirectionMode:" + doaDirectionMode);
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchAppSkill(id, skill, accent, semantic, doaDirectionMode);
                    }
                });

                //注册通用唤醒回调
                mWecarService.registerWakeupCallback(mAppId, new IWakeupCallback.Stub() {
                    @Override
                    public void onWakeup(long sessionId, String sceneId, String word) throws RemoteException {
                        LogUtils.d(TAG, "onWakeup session id = " + sessionId + " sceneId= " + sceneId + " word = " + word);
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchWakeup(sessionId, sceneId, word, 0);
                    }

                    @Override
                    public void onWakeupWithDoa(long sessionId, String sceneId, String word, int doaDirection) throws RemoteException {
                        LogUtils.d(TAG, "onWakeup session id = " + sessionId + " sceneId= " + sceneId + ", doaDirection = " + doaDirection + " word = " + word);
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchWakeup(sessionId, sceneId, word, doaDirection);
                    }
                });

                // The version check selects the callback family. With VrMetaData null or
                // versionCode 299, the legacy ISSRCallback/ISTrvCallback pair is registered; with
                // versionCode 300 or more, the duplex pair is registered instead. Exactly one of
                // the two pairs is registered.
                VrMetaData vrMetaData = mClient.getVrMetaData();
                if (vrMetaData != null && vrMetaData.getVersionCode() >= 300) {
                    //注册双工云端事件回调
                    mWecarService.registerDuplexSSRCallback(mAppId, new IDuplexSSrCallback.Stub() {

                        @Override
                        public void onGeneralCtrl(long taskId, int generalCtrlCode, IGeneralCtrlResultCallback iCallback) throws RemoteException {
                            LogUtils.d(TAG, "onGeneralCtrl taskId = " + taskId + " generalCtrlCode = " + generalCtrlCode);
                            // The service's IGeneralCtrlResultCallback is passed straight to the
                            // dispatcher for it to answer. Unlike the other events, this one does
                            // not touch mDynamicContainer.
                            mDispatcher.dispatchGeneralCtrl(taskId, generalCtrlCode, iCallback);
                        }

                        @Override
                        public boolean onSSREvent(long id, String semantic, int doaDirection) {
                            LogUtils.d(TAG, "onSSREvent taskId id = " + id + ", doaDirection = " + doaDirection + " semantic= " + semantic);
                            // The semantic JSON is turned into an SSRResult through Gson before
                            // dispatch. The dispatcher's boolean result is returned to the service
                            // as the callback's return value.
                            SSRResult ssrResult = GsonUtils.fromJson(semantic, SSRResult.class);
                            mDynamicContainer.setStart(false);
                            return mDispatcher.dispatchDuplexSSREvent(id, ssrResult, doaDirection);
                        }
                    });

                    //注册双工STrv事件回调
                    mWecarService.registerDuplexSTrvCallback(mAppId, new IDuplexSTrvCallback.Stub() {
                        @Override
                        public boolean onSTrvEvent(long id, String semantic, int doaDirection) throws RemoteException {
                            LogUtils.d(TAG, "onSTrvEvent taskId id = " + id + ", doaDirection = " + doaDirection + " semantic= " + semantic);
                            // Same shape as the duplex SSR handler, but it deserializes to
                            // STrvResult and returns the dispatcher's boolean to the service.
                            STrvResult strvResult = GsonUtils.fromJson(semantic, STrvResult.class);
                            mDynamicContainer.setStart(false);
                            return mDispatcher.dispatchDuplexSTrvEvent(id, strvResult, doaDirection);
                        }

                    });

                } else {
                    //注册语音云端事件回调
                    mWecarService.registerSSRCallback(mAppId, new ISSRCallback.Stub() {
                        @Override
                        public void onSSREvent(long id, String semantic) {
                            LogUtils.d(TAG, "onSSREvent taskId id = " + id + " semantic= " + semantic);
                            SSRResult ssrResult = GsonUtils.fromJson(semantic, SSRResult.class);
                            mDynamicContainer.setStart(false);
                            mDispatcher.dispatchSSREvent(id, ssrResult, 0);
                        }

                        @Override
                        public void onSSREventWithDoa(long id, String semantic, int doaDirection) {
                            LogUtils.d(TAG, "onSSREvent taskId id = " + id + " semantic= " + semantic);
                            SSRResult ssrResult = GsonUtils.fromJson(semantic, SSRResult.class);
                            mDynamicContainer.setStart(false);
                            mDispatcher.dispatchSSREvent(id, ssrResult, doaDirection);
                        }
                    });

                    //注册STrv事件回调
                    mWecarService.registerSTrvCallback(mAppId, new ISTrvCallback.Stub() {

                        @Override
                        public void onSTrvEvent(long id, String semantic) {
                            LogUtils.d(TAG, "onSTrvEvent taskId id = " + id + " semantic= " + semantic);
                            STrvResult strvResult = GsonUtils.fromJson(semantic, STrvResult.class);
                            mDynamicContainer.setStart(false);
                            mDispatcher.dispatchSTrvEvent(id, strvResult, 0);
                        }

                        @Override
                        public void onSTrvEventWithDoa(long id, String semantic, int doaDirection) {
                            LogUtils.d(TAG, "onSTrvEvent taskId id = " + id + ", doaDirection = " + doaDirection + " semantic= " + semantic);
                            STrvResult strvResult = GsonUtils.fromJson(semantic, STrvResult.class);
                            mDynamicContainer.setStart(false);
                            mDispatcher.dispatchSTrvEvent(id, strvResult, doaDirection);
                        }

                    });
                }

                //注册语音转文本回调
                mWecarService.registerSTTCallback(mAppId, new ISSRCallback.Stub() {

                    @Override
                    public void onSSREvent(long id, String semantic) {
                        LogUtils.d(TAG, "onSTTEvent taskId id = " + id + ", doaDirection =  semantic= " + semantic);
                        SSRResult result = GsonUtils.fromJson(semantic, SSRResult.class);
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchSTTEvent(id, result);
                    }

                    @Override
                    public void onSSREventWithDoa(long id, String semantic, int doaDirection) {
                        LogUtils.d(TAG, "onSTTEvent taskId id = " + id + ", doaDirection = " + doaDirection + " semantic= " + semantic);
                        SSRResult result = GsonUtils.fromJson(semantic, SSRResult.class);
                        mDynamicContainer.setStart(false);
                        mDispatcher.dispatchSTTEvent(id, result);
                    }

                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }




}
