/*
 * Declares the contract an app uses to drive the in-car speech service: VR sprites and tasks,
 * recognition and recording, TTS and audio playback, UI view info, hot words, wake-up scenes and
 * events, domains, skills and atomic ability calls. It extends IAtomicClient, so implementations
 * also carry that interface's members. Many register methods return a String or long identifier,
 * and matching unregister, release or hold methods take an identifier of the same type.
 * Asynchronous results come back through the callback classes declared alongside it, such as
 * OnStopCallback, RecordCallback and VrSpriteInterruptedListener. Some methods declare
 * RemoteException or ClientNotInitException, and callers must handle them.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;
import com.tencent.wecarspeech.clientsdk.exceptions.ClientNotInitException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalDomainException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.IllegalSkillException;
import com.tencent.wecarspeech.clientsdk.exceptions.MultiSceneException;
import com.tencent.wecarspeech.clientsdk.exceptions.UnsupportedWordException;
import com.tencent.wecarspeech.clientsdk.model.AsrContext;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.HelpInfo;
import com.tencent.wecarspeech.clientsdk.model.HotContact;
import com.tencent.wecarspeech.clientsdk.model.HotMusic;
import com.tencent.wecarspeech.clientsdk.model.HotWechat;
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
import com.tencent.wecarspeech.dmatomic.interfaces.IAtomicClient;
import com.tencent.wecarspeech.fusionsdk.sdk.atomic.IAtomicModule;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;
import com.tencent.wecarspeech.vframework.IAudioRecordCallback;
import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarspeech.vframework.RecordSyncParam;
import com.tencent.wecarspeech.vframework.StartRecordResult;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 语音客户端接口，里面包括了常用的语音交互能力的调用
 */
@Keep
public interface ISpeechClient extends IAtomicClient{

    /**
     * Listener set through setIntraSpeechConnListener. Neither onConnect nor onDisconnect takes an
     * argument, so a listener that needs more state must read it from the client itself.
     */
    public interface IIntraSpeechConnListener{
        public void onConnect();
        public void onDisconnect();
    }

    /**
     * 设置内置语音连接状态监听
     */
    void setIntraSpeechConnListener(IIntraSpeechConnListener listener);


    /**
     * Returns a long that identifies the activated sprite, the same type that releaseVrSprite,
     * holdVrSprite, setVrSpriteState, setVrSpriteModalState and setVrHints take as vrId. The
     * listener's onVrSpriteInterrupted receives a long vrId. The method declares both
     * ClientNotInitException and RemoteException, so a caller must handle both.
     */
    long activateVrSprite(boolean needPlayTTS, boolean isFinalSprite, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException;

    /**
     * Declares no checked exception, unlike activateVrSprite and holdVrSprite.
     */
    void releaseVrSprite(long vrId);

    /**
     * Unlike the four-argument overload, this form does not pass switchDialog, so that choice is
     * left to the implementation.
     */
    void holdVrSprite(long vrId, boolean hold, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException;

    /**
     * This form adds switchDialog and otherwise takes the same arguments as the three-argument
     * overload.
     */
    void holdVrSprite(long vrId, boolean hold, boolean switchDialog, VrSpriteInterruptedListener listener)
            throws ClientNotInitException, RemoteException;

    /**
     * Takes a SessionInterruptListener rather than a VrSpriteInterruptedListener. Its
     * onSessionInterrupt carries no id, so a caller holding several tasks must keep its own link
     * between each listener and its taskId.
     */
    void holdTask(long taskId, boolean hold, SessionInterruptListener listener)
            throws RemoteException, ClientNotInitException;

    /**
     * Pairs with holdTask by taskId but declares no checked exceptions.
     */
    void releaseTask(long taskId);

    /**
     * action is a raw int. No constants for it are declared among these interfaces.
     */
    void setVrSpriteState(long vrId, int action);

    /**
     * Declares ClientNotInitException but not RemoteException.
     */
    void setVrSpriteModalState(long vrId, boolean isFocus)
            throws ClientNotInitException;

    /**
     * Adds isActor to the two-flag form and keeps the same exception.
     */
    void setVrSpriteModalState(long vrId, boolean isFocus, boolean isActor)
            throws ClientNotInitException;

    /**
     * Takes hint keywords as a List, so order and duplicates are passed through as given.
     */
    void setVrHints(long vrId, List<String> keyword);

    /**
     * 接入版本
     */
    @Deprecated
    String getClientSdkVersion();

    /**
     * 接入方app标识
     */
    String getAppId();

    /**
     * 设置客户端类型
     *
     * @param type 客户端类型
     */
    void setClientType(long type);

    /**
     * Read-side counterpart of setClientType. Both use a long.
     */
    long getClientType();

    /**
     * 使能多轮交互
     *
     * @param tmpl 多轮交互模板
     */
    void enableMultiTurnSpeechWithTmpl(MultiTurnTmpl tmpl,
                                       String taskId, String objId);

    void clearSemanticContext(@NonNull String objId);

    /**
     * 设置语义信息
     *
     * @param semanticContext 语义信息
     */
    void setSemanticContext(SemanticContext semanticContext);

    /**
     * 启动语音识别
     */
    void startSTT(long vrId, STTParams startParams) throws RemoteException;

    /**
     * 停止语音识别
     */
    void stopSTT(OnStopCallback callback) throws RemoteException;

    /**
     * Takes a word and an id as two separate Strings.
     */
    void setTryBeforeWakeup(String word, String id);



    /**
     * 关闭所有tts播放
     */
    void stopAllTTS();


    /**
     * 停止音频播放
     */
    void stopAudio(int priority);


    /**
     * 停止所有audio
     */
    void stopAllAudio();




    /**
     * 播放音频 接口
     *
     * @param url 播放链接
     * @param instructionId instructionId
     * @param playStateCallback 播放回调
     *
     * @return 播放状态
     */
    int playAudio(String url, long instructionId, IPlayStateCallback playStateCallback);


    /**
     * 停止TTS 接口
     */
    void stopTTS(int priority);

    /**
     * 播放tts 接口
     */
    int playTTS(String text, long instructionId, int priority, IPlayStateCallback playStateCallback);

    /**
     * 已过时，播放tts 接口
     * @param text
     * @param instructionId
     * @param playStateCallback
     */
    @Deprecated
    int playTTS(String text, long instructionId, IPlayStateCallback playStateCallback);

    /**
     * 上报交互事件
     */
    void reportAction(String action, Map<String, String> attributes);

    /**
     * Hints arrive as a Set, so duplicate strings are already collapsed before the implementation
     * sees them.
     */
    void setTryHint(Set<String> hint);


    /**
     * 设置只录音不识别
     */
    void setRecordOnly(boolean recordOnly) throws RemoteException;


    /**
     * 设置语音识别请求的相关内容
     *
     * @param asrContext ASR 请求信息
     * @see AsrContext
     */
    void setAsrContext(AsrContext asrContext);


    /**
     * 启动进入系统场景录音
     * @param params 识别参数{@link SRContextParams}
     */
    void startSRWithContext(long vrId, SRContextParams params);


    /**
     * 清除全局说话状态
     */
    void resetState();


    /**
     * 清除指定说话状态,并回到base说话状态
     * @param state 说话状态{@link AsrContext.DialogState}
     */
    void clearState(long state);


    /**
     *  切换全局说话状态
     * @param state 说话状态{@link AsrContext.DialogState}
     */
    void setState(long state);


    /**
     *  切换全局说话状态
     * @param state 说话状态{@link AsrContext.DialogState}
     * @param cmd 该状态下的意图指令
     */
    void setState(long state, String cmd);


    /**
     * 分词功能
     */
    SegmentResult wordSegment(SegmentText text) throws RemoteException;

    /**
     * 启动尝试识别功能
     * @param vrId VR标识
     * @param params 尝试识别参数，详见{@link SmartParams}
     */
    void startWaitSmartInput(long vrId, SmartParams params);

    /**
     * 主动关闭尝试识别功能
     */
    void stopWaitSmartInput(final OnStopCallback callback);


    /**
     * 进入后台尝试识别
     */
    void startWaitSmartInputInBack(long vrId, SmartParams params);


    /**
     * 录音外接
     * @param vrId VR识别标识
     * @param params 录音外接参数，详见{@link VoiceParams}
     */
    void startWaitVoiceInput(long vrId, VoiceParams params);

    /**
     * Background variant of startWaitVoiceInput with the same vrId and VoiceParams arguments,
     * mirroring startWaitSmartInputInBack.
     */
    void startWaitVoiceInputInBack(long vrId, VoiceParams params);

    /**
     * Stops external voice input. The OnStopCallback's onStop takes no arguments, so it only
     * signals completion.
     */
    void stopWaitVoiceInput(final OnStopCallback callback);

    /**
     * 通知USB连接状态
     */
    void notifyUsbConnectedStatus(boolean isConnected);

    /**
     * 设置录音数据回调
     */
    void setAudioRecordCallback(IAudioRecordCallback callback) throws RemoteException;

    /**
     * 启动录音
     * @param recordParam 录音参数
     * @see RecordParam
     */
    @Deprecated
    String startAudioRecord(RecordParam recordParam, RecordCallback callback);

    /**
     * 同步启动录音 ,在准备就绪后才返回
     * @param format 采样率等参数 {@link RecordSyncParam}
     */
    StartRecordResult startAudioRecordSync(RecordSyncParam format, RecordCallback callback);

    /**
     * 停止录音
     * @param sourceId 录音id
     * @see RecordParam
     */
    void stopAudioRecord(String sourceId);

    /**
     * 取消录音
     * @param sourceId 录音id
     * @see RecordParam
     */
    void cancelAudioRecord(String sourceId);

    /**
     * 申请AudioRecord录音权限
     */
    boolean applyRecordStatus();

    /**
     * 释放AudioRecord录音权限
     */
    boolean releaseRecordStatus();

    /**
     * 获取AudioRecord录音状态
     */
    boolean getRecordStatus();

    /**
     * 获取AudioRecord录音参数
     */
    RecordConfig getRecordConfig();

    /**
     * 批量设置UI视图信息
     * @param data
     */
    void setUiViewBeans(List<UiViewInfo> data);

    /**
     * Batch form of addUiViewBean, taking the same UiViewInfo type.
     */
    void addUiViewBeans(List<UiViewInfo> data);

    /**
     * 增加UI视图信息
     */
    void addUiViewBean(UiViewInfo data);

    /**
     * 移除UI视图信息
     * @param uiId
     */
    void removeUiViewBean(String uiId);

    /**
     * 移除UI视图信息
     * @param uiId
     */
    void removeUiViewBeans(List<String> uiId);

    /**
     * 移除所有UI视图信息
     */
    void removeAllUiViewBeans();

    /**
     * 获取UI上控件的信息
     */
    UiViewInfo getViewBean(String viewName);

    /**
     * 更新UI视图信息
     */
    void updateUiViewInfo();

    /**
     * pageVersion is a String here.
     */
    void updateUiPageInfo(String pageName, String pageVersion);

    /**
     * pageVersion is an int here, but a String in updateUiPageInfo, so callers sending both must
     * convert between the two.
     */
    void clientActionForPageChange(String pageName, int pageVersion, String screenId);

    /**
     * Reports an item selection by its int serialNumber alone.
     */
    void clientActionForItemSelect(int serialNumber);

    /**
     * Takes no arguments, so it cannot name which page is cancelled.
     */
    void clientActionForCancelPage();

    /**
     * Takes one name. setMiniProgramList takes a set of names.
     */
    void setCurrentMiniProgramName(String appName);

    /**
     * 设置帮助信息
     * @param help
     */
    void setHelpInfo(HelpInfo help);

    /**
     * 设置动态热词
     * @param hotData
     */
    void setHotContactList(HotWordType scene , List<HotContact> hotData);

    /**
     * Same as the two-argument overload, plus an IHotWordsCallback. Only contact hot words have a
     * callback overload in this interface.
     */
    void setHotContactList(HotWordType scene , List<HotContact> hotData, IHotWordsCallback callBack) ;

    /**
     * Music hot words, with no callback overload.
     */
    void setHotMusicList(HotWordType scene , List<HotMusic> hotData);

    /**
     * WeChat hot words, with no callback overload.
     */
    void setHotWechatList(HotWordType scene , List<HotWechat> hotData);


    /**
     * 注册语音识别主动监听回调
     *
     * @param listener 注册为主动监听 ,以此来获取语音识别的状态变化
     * @see SpeechStateCallback
     */
    void setSpeechActiveListener(ISpeechActiveListener listener);

    /**
     * Removal counterpart of setSpeechActiveListener. It takes the listener object itself, so the
     * caller must keep the instance it registered.
     */
    void removeSpeechActiveListener(ISpeechActiveListener listener);

    /**
     * 注册视觉气泡状态监听器
     *
     * @param listener 以此获取视觉气泡的显示和隐藏
     */
    void setVisionBubbleStatusListener(IVisionBubbleStatusListener listener);

    /**
     * Removal counterpart of setVisionBubbleStatusListener. It also takes the listener instance.
     */
    void removeVisionBubbleStatusListener(IVisionBubbleStatusListener listener);


    /**
     * Unlike the set and remove listener pairs, this and unregistSpeechStateCallback declare
     * RemoteException.
     */
    void registSpeechStateCallback(SpeechStateCallback listener) throws RemoteException;

    /**
     * Takes the same SpeechStateCallback instance that was registered.
     */
    void unregistSpeechStateCallback(SpeechStateCallback listener) throws RemoteException;

    /**
     * Returns VR metadata as a VrMetaData object.
     */
    VrMetaData getVrMetaData();

    /**
     * Setter whose value getPkgName reads back.
     */
    void setPkgName(String pkgName);

    /**
     * Returns a String.
     */
    String getPkgName();

    /**
     * Read side of setAppName.
     */
    String getAppName();

    /**
     * Setter whose value getAppName reads back.
     */
    void setAppName(String appName);

    /**
     * The alias has no setter in this interface.
     */
    String getAlias();

    /**
     * Returns the bubble status as an int, while IVisionBubbleStatusListener reports it as
     * separate show and hide calls.
     */
    int getVisionBubbleStatus();

    /**
     * 注册场景信息
     * @param scene 场景信息
     */
    String registerWakeupScene(WakeUpScene scene) throws IllegalArgumentException, MultiSceneException, IllegalSceneException;

    /**
     * 注册场景信息
     * @param scene 场景信息
     */
    String registerWakeupSceneToSystemVr(WakeUpScene scene) throws IllegalArgumentException, MultiSceneException, IllegalSceneException;

    /**
     * 注销场景信息
     * @param sceneId 场景标识
     */
    void unregisterWakeupScene(String sceneId);

    /**
     * 注册唤醒事件
     * @param event 事件信息
     */
    String registerAppWakeupEvent(WakeUpEvent event) throws IllegalArgumentException, UnsupportedWordException;

    /**
     * 注册系统侧唤醒词
     * @param event
     */
    String registerSystemWakeUpEvent(WakeUpEvent event) throws IllegalArgumentException, UnsupportedWordException;

    /**
     * 注销唤醒事件
     * @param eventId 事件标识
     */
    void unregisterAppWakeupEvent(String eventId);


    /**
     * Takes a String eventId, the type registerSystemWakeUpEvent returns.
     */
    void unregisterSystemWakeUpEvent(String eventId);


    /**
     * 注册领域信息
     * @param domain 领域信息
     */
    void registerAppDomain(Domain domain) throws IllegalDomainException;

    /**
     * Unregisters by DomainType. The overload below takes a domain name as a String.
     */
    void unregisterAppDomain(DomainType domainType);

    /**
     * String-name form, matching the String overloads of registerAppSkill and registerSystemSkill.
     */
    void unregisterAppDomain(String domainName);

    /**
     * 注册技能信息；
     *  @param domainName 技能所属领域名称
      */
    String registerAppSkill(String domainName, Skill skill)
            throws IllegalDomainException, IllegalSkillException;

    /**
     * System-side counterpart of registerAppSkill(String, Skill). It declares the same exceptions
     * and returns a String.
     */
    String registerSystemSkill(String domainName, Skill skill)
            throws IllegalDomainException, IllegalSkillException;

    /**
     *  注册技能信息；
     * @param domainName 技能所属领域名称
     * @param skill 技能信息
     */
    String registerAppSkill(DomainType domainName, Skill skill)
            throws IllegalDomainException, IllegalSkillException;

    /**
     * DomainType overload of registerSystemSkill.
     */
    String registerSystemSkill(DomainType domainName, Skill skill)
            throws IllegalDomainException, IllegalSkillException;



    /**
     * 注销技能信息
     * @param skillId 技能标识
     */
    void unregisterAppSkill(String skillId);
    /**
     * Counterpart of unregisterAppSkill for skills registered through registerSystemSkill.
     */
    void unregisterSystemSkill(String skillId);

    /**
     * Returns a String. unregisterSubWakeupScene and registerSceneWakeupEvent take a String uuid
     * of the same type.
     */
    String registerSubWakeupScene(SubWakeupScene scene) throws IllegalArgumentException, MultiSceneException;

    /**
     * Removes one scene by uuid. unregisterAllSubWakeupScene clears them all.
     */
    void unregisterSubWakeupScene(String uuid);

    /**
     * 清理二级场景
     */
    void unregisterAllSubWakeupScene();

    /**
     * 添加二级唤醒词
     * @param uuid 场景uuid
     * @param events 唤醒词集合
     */
    void registerSceneWakeupEvent(String uuid, Set<WakeUpEvent> events) throws IllegalArgumentException;

    /**
     * 添加二级唤醒词
     * @param uuid
     * @param event
     */
    String registerSceneWakeupEvent(String uuid, WakeUpEvent event) throws IllegalArgumentException;

    /**
     * 删除二级唤醒词
     * @param uuid
     * @param event
     */
    void unregisterSceneWakeupEvent(String uuid, String event);

    /**
     * 删除多个二级唤醒词
     * @param uuid
     * @param eventIds
     */
    void unregisterSceneWakeupEvent(String uuid, Set<String> eventIds);

    /**
     * Takes the same SubWakeupScene type as registerSubWakeupScene, returns a String, and declares
     * no checked exceptions.
     */
    String registerHighPriorityScene(SubWakeupScene scene);

    /**
     * Takes a String uuid, the type registerHighPriorityScene returns.
     */
    void unRegisterHighPriorityScene(String uuid);

    /**
     * 激活场景唤醒状态
     * @param repeatWakeupNum 场景触发次数
     * @param sceneId 场景id
     */
    int activeScenes(int repeatWakeupNum, List<Integer> sceneId);

    /**
     * 关闭场景唤醒状态
     * @param repeatWakeupNum 场景触发次数
     * @param sceneId 场景id
     */
    int disableScenes(int repeatWakeupNum, List<Integer> sceneId);

    /**
     * Delivers the module asynchronously through ICommonCallback<IAtomicModule> rather than
     * returning it. forceUpdate is passed as a plain flag.
     */
    void getAtomicModule(String pkgName, boolean forceUpdate, ICommonCallback<IAtomicModule> callback);

    /**
     * Names arrive as a Set, so duplicates are collapsed.
     */
    void setMiniProgramList(Set<String> miniProgramList);

    /**
     * 原子能力调用接口
     * @param action 方法名称
     * @param params 方法参数
     * @param callback 回调
     */
    void invokeAtomicAbility(String action, Bundle params, IAtomicInvokeCallBack callback);

    /**
     * Sets two int states in one call.
     */
    void setSpeechState(int speechState, int tryState);

    /**
     * 注册车辆状态监听
     */
    void registerCarStatusListener(ICarStatusListener listener);

    /**
     * Takes no argument, so a caller cannot name which listener registered through
     * registerCarStatusListener to remove.
     */
    void unregisterCarStatusListener();
}
