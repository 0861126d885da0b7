package com.tencent.wecarspeech.clientsdk.dispatcher;

import com.tencent.wecarspeech.clientsdk.model.SSRResult;
import com.tencent.wecarspeech.clientsdk.model.STrvResult;
import com.tencent.wecarspeech.vframework.IGeneralCtrlResultCallback;

/**
 * Entry points that route recognition, wakeup, skill and control events to client-side handlers.
 * The boolean duplex variants report whether the event was consumed.
 */
public interface IClientDispatcher {

    /**
     * 分发STT结果
     *
     * @param quest        session
     * @param sttResult STT获取结果
     */
    void dispatchSTTEvent(long quest, SSRResult sttResult);

    /**
     * 根据SR结果分发
     *
     * @param quest         session
     * @param ssResultExtra ssResultExtra
     */
    void dispatchSSREvent(long quest, SSRResult ssResultExtra, int code);

    /**
     * 根据SR结果分发
     *
     * @param quest       session
     * @param ssrResult SR结果
     */
    boolean dispatchDuplexSSREvent(long quest, SSRResult ssrResult, int code);

    /**
     * 根据唤醒结果分发
     *
     * @param quest         session信息
     * @param sceneId    场景Id
     * @param wakeupWord 唤醒词
     */
    void dispatchWakeup(long quest, String sceneId, String wakeupWord, int code);

    /**
     * Wakeup from the system wakeup scene. The implementation disregards the scene id and the code
     * argument.
     */
    void dispatchSystemWakeup(long quest, String sceneId, String wakeupWord, int code);
    /**
     * 分发应用技能
     *
     * @param quest       session信息
     * @param domainType 领域id
     * @param skillType  技能id
     * @param semantic   语义信息
     */
    void dispatchAppSkill(long quest, String domainType, String skillType, String semantic, int code);

    /**
     * 分发测试技能
     *
     * @param quest       session信息
     * @param domainType 领域id
     * @param skillType  技能id
     * @param semantic   语义信息
     */
    void dispatchDebugSkill(long quest, String domainType, String skillType, String semantic,
                            int code);

    /**
     * Looks up system skills only, with no fallback to app skills.
     */
    void dispatchSystemSkill(long quest, String domainType, String skillType, String semantic, int code);

    /**
     * 根据唤醒结果分发
     *
     * @param quest        session信息
     * @param vrResult VR结果
     */
    void dispatchSTrvEvent(long quest, STrvResult vrResult, int code);

    /**
     * 根据唤醒结果分发
     *
     * @param quest        session信息
     * @param vrResult VR结果
     */
    boolean dispatchDuplexSTrvEvent(long quest, STrvResult vrResult, int code);

    /**
     * Passes a general control code and its result callback to the session context handler.
     */
    void dispatchGeneralCtrl(long taskId, int generalCtrlCode, IGeneralCtrlResultCallback callback);
}
