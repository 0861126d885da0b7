/*
 * Routes speech results from the service to the handlers an app registered, looking them up in the
 * scene, domain and dynamic containers given at construction. The SSR and STrv paths read their
 * callback from the shared dynamic container and clear it, together with the start flag, before
 * delivering. A second event for the same request therefore finds no callback and is dropped with
 * an error log. The duplex variants first pass SR results through an optional semantic filter and
 * return whether anything was delivered. They leave the handlers registered when nothing was
 * delivered or when a REJECT arrives. Wakeup words are matched against the events of a scene, and
 * skills are resolved by domain type and skill type, with app skills tried before system skills.
 */
package com.tencent.wecarspeech.clientsdk.dispatcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.impl.DomainContainer;
import com.tencent.wecarspeech.clientsdk.impl.DynamicContainer;
import com.tencent.wecarspeech.clientsdk.impl.SceneContainer;
import com.tencent.wecarspeech.clientsdk.interfaces.IRejectSemanticCallBack;
import com.tencent.wecarspeech.clientsdk.interfaces.ISSRCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISSRContextCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTTListener;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;
import com.tencent.wecarspeech.clientsdk.interfaces.ISemanticFilter;
import com.tencent.wecarspeech.clientsdk.model.Domain;
import com.tencent.wecarspeech.clientsdk.model.SSRResult;
import com.tencent.wecarspeech.clientsdk.model.STrvResult;
import com.tencent.wecarspeech.clientsdk.model.SemanticFilterResult;
import com.tencent.wecarspeech.clientsdk.model.Skill;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.vframework.IGeneralCtrlResultCallback;

import java.util.Iterator;
import java.util.Set;

public class ClientDispatcher implements IClientDispatcher {
    private static final String TAG = "ClientDispatcher";
    /**
     * Holds the wakeup scenes, including the system wakeup scene, that both wakeup dispatch
     * methods search by scene id or directly.
     */
    private SceneContainer mSceneContainer;
    /**
     * Resolves app skills and system skills from a domain type and skill type pair, and lists the
     * app domains when nothing matches.
     */
    private DomainContainer mDomainContainer;
    /**
     * Per-request state shared with the code that starts requests: the start flag, task id, the
     * one-shot callbacks, semantic filter, reject callback and trv scene words. The dispatch
     * methods read this state and then reset it.
     */
    private DynamicContainer mDynamicContainer;

    /**
     * The fields are never reassigned after this constructor, so the null checks in later methods
     * only catch null arguments passed in despite the annotations.
     */
    public ClientDispatcher(
            @NonNull SceneContainer sceneContainer,
            @NonNull DomainContainer domainContainer,
            @NonNull DynamicContainer dynamicContainer) {
        mSceneContainer = sceneContainer;
        mDomainContainer = domainContainer;
        mDynamicContainer = dynamicContainer;
        LogUtils.d(TAG, "dispatcher : " + this + "domainContainer: " + mDomainContainer);
    }

    /**
     * Delivers an STT timeout or interrupt to the STT listener. It clears the start flag and the
     * SSR callback, but not the STT listener, before checking for a listener or a result, so the
     * request ends even when nothing is delivered. An SR result falls to the default branch and is
     * only logged.
     */
    @Override
    public void dispatchSTTEvent(long taskId, SSRResult result) {
        LogUtils.d(TAG, "dispatchSTTEvent taskId = " + taskId + " result = " + result);
        if (mDynamicContainer == null) {
            LogUtils.d(TAG, "dispatchSTTEvent mDynamicContainer == null , no dispatch");
            return;
        }
        // Cleared ahead of the null checks so that a missing listener or result still marks the
        // request as no longer started.
        mDynamicContainer.setStart(false);
        ISTTListener sttListener = mDynamicContainer.getSTTListener();
        mDynamicContainer.setSSRCallback(null);
        if (sttListener == null) {
            LogUtils.e(TAG, "dispatchSTTEvent sttListener == null");
            return;
        }
        if (result == null) {
            LogUtils.e(TAG, "dispatchSTTEvent result == null");
            return;
        }

        SSRResult.SSResultType type = result.getType();
        switch (type) {
            case TIMEOUT: // 超时
                String timeoutMsg = result.getTimeoutMsg();
                sttListener.onTimeout(taskId, timeoutMsg);
                break;
            case INTERRUPT: // 打断
                sttListener.onInterrupt(taskId, result.getInterruptReason());
                break;
            default:
                LogUtils.e(TAG, "dispatchSTTEvent illegal result type");
                break;
        }
    }

    /**
     * Delivers one SR, timeout or interrupt result to the registered SSR callback and then forgets
     * that callback. Unlike the STT path, it filters events by task id before touching any state.
     */
    @Override
    public void dispatchSSREvent(long taskId, SSRResult result, int code) {
        LogUtils.d(TAG, "dispatchSSREvent taskId = " + taskId + " result = " + result);
        if (mDynamicContainer == null) {
            LogUtils.d(TAG, "dispatchSSREvent mDynamicContainer == null , no dispatch");
            return;
        }
        // A container task id of 0 accepts any event. Otherwise only the matching task passes:
        // with container task 5, an event for task 7 returns here and leaves the callback
        // registered, while an event for task 5 is delivered.
        if ((mDynamicContainer.getTaskId() != 0) && (taskId != mDynamicContainer.getTaskId())) {
            LogUtils.d(TAG, "dispatchSSREvent mDynamicContainer.getTaskId() = " + mDynamicContainer.getTaskId());
            return;
        }
        // The callback is detached before the null and type checks, so a result that is null or of
        // an illegal type still consumes the registration.
        mDynamicContainer.setStart(false);
        ISSRCallback issrCallback = mDynamicContainer.getSSRCallback();
        mDynamicContainer.setSSRCallback(null);
        if (issrCallback == null) {
            LogUtils.e(TAG, "dispatchSSREvent issrCallback == null");
            return;
        }
        if (result == null) {
            LogUtils.e(TAG, "dispatchSSREvent result == null");
            return;
        }

        SSRResult.SSResultType type = result.getType();
        switch (type) {
            case SR: // ASR结果
                String semantic = result.getSemantic();
                issrCallback.onSREvent(taskId, semantic, code);
                break;
            case TIMEOUT: // 超时
                String timeoutMsg = result.getTimeoutMsg();
                issrCallback.onTimeout(taskId, timeoutMsg);
                break;
            case INTERRUPT: // 打断
                issrCallback.onInterrupt(taskId, result.getInterruptReason());
                break;
            default:
                LogUtils.e(TAG, "dispatchSSREvent illegal result type");
                break;
        }
    }

    /**
     * Duplex SSR delivery that returns true only when the event reached a callback or the reject
     * callback. The container, callback or result is missing, or the filter vetoes the event, the
     * method returns false and the handlers stay registered.
     */
    @Override
    public boolean dispatchDuplexSSREvent(long taskId, SSRResult result, int code) {
        LogUtils.d(TAG, "dispatchDuplexSSREvent taskId = " + taskId + " result = " + result);
        if (mDynamicContainer == null) {
            LogUtils.d(TAG, "dispatchDuplexSSREvent mDynamicContainer == null , no dispatch");
            return false;
        }
        ISSRCallback issrCallback;
        // A series-session result goes to the context callback and any other result goes to the
        // plain SSR callback. Later, though, only the plain SSR callback is cleared.
        if (result != null && result.isSeriesSession()) {
            issrCallback = mDynamicContainer.getISSRContextCallback();
        } else {
            issrCallback = mDynamicContainer.getSSRCallback();
        }

        boolean dispatch = true;
        if (issrCallback == null || result == null) {
            LogUtils.e(TAG, "dispatchDuplexSSREvent issrCallback is null or result is null");
            dispatch = false;
        }

        if (dispatch) {
            // Only SR results are filtered. A missing filter or a null filter answer counts as
            // code 1 and the event passes. Code 3 suppresses delivery. Code 2 is only logged, and
            // the event is still delivered as an ordinary SR.
            if (result.getType() == SSRResult.SSResultType.SR) {   // vr 只有对 sr 才需要过滤
                ISemanticFilter semanticFilter = mDynamicContainer.getSemanticFilter();
                SemanticFilterResult semanticFilterResult = semanticFilter == null
                        ? null
                        : semanticFilter.mapSemanticToEvent(taskId, result.getSemantic(), mDynamicContainer.getTrvSceneWords());
                if (semanticFilterResult == null) {
                    semanticFilterResult = new SemanticFilterResult(1);
                }
                if (semanticFilterResult.getResult() == 3) {
                    dispatch = false;
                }
                if (semanticFilterResult.getResult() == 2) {
                    LogUtils.e(TAG, "dispatchDuplexSSREvent will not has this case so return false!");
                }
            }
        }

        // Read before the clearing step below, which sets the container's reject callback to null
        // for every delivered non-REJECT event.
        IRejectSemanticCallBack rejectSemanticCallback = mDynamicContainer.getRejectSemanticCallback();
        // A REJECT keeps the callback, filter and reject callback registered, so later results of
        // the same duplex request can still be delivered. Every other delivered type ends the
        // request.
        if (dispatch && result.getType() != SSRResult.SSResultType.REJECT) {
            mDynamicContainer.setStart(false);
            mDynamicContainer.setSSRCallback(null);
            mDynamicContainer.setSemanticFilter(null);
            mDynamicContainer.setRejectSemanticCallback(null);
        }

        if (dispatch) {
            switch (result.getType()) {
                case SR:
                    String semantic = result.getSemantic();
                    issrCallback.onSREvent(taskId, semantic, code);
                    break;
                case TIMEOUT:
                    String timeoutMsg = result.getTimeoutMsg();
                    issrCallback.onTimeout(taskId, timeoutMsg);
                    break;
                case INTERRUPT:
                    issrCallback.onInterrupt(taskId, result.getInterruptReason());
                    break;
                // A REJECT goes to the reject callback when one is set. Otherwise the SSR callback
                // receives it as an SR event, with the result's semantic string as payload.
                case REJECT:
                    if (rejectSemanticCallback != null) {
                        rejectSemanticCallback.onRejectEvent(taskId, result.getSemantic());
                    } else {
                        String traceId = result.getSemantic();
                        issrCallback.onSREvent(taskId, traceId, code);
                    }
                    break;
                default:
                    LogUtils.e(TAG, "dispatchSSREvent illegal result type");
                    break;
            }
        }

        // False covers a missing container, callback or result and filter code 3. True covers
        // every delivered type, including a REJECT handled by either callback.
        return dispatch;
    }

    /**
     * Finds the scene by id and fires every event in it whose word set contains the word, so one
     * word can trigger several events. Each event receives the indication mapped to that word. An
     * empty scene id or word returns before any lookup.
     */
    @Override
    public void dispatchWakeup(long taskId, String sceneId, String word, int code) {
        LogUtils.d(TAG, "dispatchWakeup onWakeup taskId = " + taskId + " sceneId = " + sceneId
                + " word = " + word);
        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(word)) {
            LogUtils.e(TAG, "error dispatchWakeup sceneId == null");
            return;
        }

        if (mSceneContainer != null) {
            WakeUpScene scene = mSceneContainer.getSceneById(sceneId);
            if (scene != null) {
                for (WakeUpEvent hitEvent : scene.getEventSets()) {
                    if (hitEvent.hitWord(word)) {
                        LogUtils.d(TAG, "dispatchWakeup hit event, id = " + hitEvent.getEventId());
                        hitEvent.onWakeupEvent(taskId, hitEvent.getIndicationByWord(word), word, code);
                    }
                }
            } else {
                LogUtils.e(TAG, "error dispatchWakeup scene == null");
            }
        } else {
            LogUtils.e(TAG, "error mSceneContainer == null");
        }
    }

    /**
     * Matches the word against the system wakeup scene instead of a scene looked up by id. The
     * sceneId is only logged, and each hit event receives code 0 whatever code arrived. Only an
     * empty word stops it early.
     */
    @Override
    public void dispatchSystemWakeup(long taskId, String sceneId, String word, int code) {
        LogUtils.d(TAG, "dispatchSystemWakeup onWakeup taskId = " + taskId + " sceneId = " + sceneId
                + " word = " + word);
        if (TextUtils.isEmpty(word)) {
            LogUtils.e(TAG, "error dispatchWakeup word == null");
            return;
        }

        if (mSceneContainer != null) {
            WakeUpScene scene = mSceneContainer.getSystemWakeup();
            if (scene != null) {
                for (WakeUpEvent hitEvent : scene.getEventSets()) {
                    if (hitEvent.hitWord(word)) {
                        LogUtils.d(TAG, "dispatchSystemWakeup hit event, id = " + hitEvent.getEventId());
                        hitEvent.onWakeupEvent(taskId, hitEvent.getIndicationByWord(word), word, 0);
                    }
                }
            } else {
                LogUtils.e(TAG, "error dispatchSystemWakeup scene == null");
            }
        } else {
            LogUtils.e(TAG, "error mSceneContainer == null");
        }
    }

    /**
     * Tries the app skill for the domain and skill type first, then the system skill with the same
     * pair. The first match receives the semantic and code. When neither matches, it logs every
     * registered app domain type before the error, to show what was available.
     */
    @Override
    public void dispatchAppSkill(long taskId, String domainType, String skillType, String semantic, int code) {
        LogUtils.d(TAG, "dispatchAppSkill sessionId = " + taskId + " semantic = " + semantic);
        if (TextUtils.isEmpty(domainType) || TextUtils.isEmpty(skillType)) {
            LogUtils.e(TAG, "dispatchAppSkill domainType or skillType is empty,"
                    + "domainType = " + domainType + " skillType = " + skillType);
            return;
        }

        LogUtils.d(TAG, "dispatchAppSkill domainType = " + domainType
                + " skillType = " + skillType);
        if (mDomainContainer != null) {
            Skill appSkill = mDomainContainer.getAppSkill(domainType, skillType);
            if (appSkill != null) {
                LogUtils.d(TAG, "dispatchAppSkill skillId = " + appSkill.getSkillId());
                appSkill.onSREvent(taskId, semantic, code);
            } else {
                Skill systemSkill = mDomainContainer.getSystemSkill(domainType, skillType);
                if (systemSkill != null) {
                    LogUtils.d(TAG, "dispatchSystemSkill skillId = " + systemSkill.getSkillId());
                    systemSkill.onSREvent(taskId, semantic, code);
                } else {
                    LogUtils.d(TAG, "domainContainer: " + mDomainContainer);
                    Set<Domain> domains = mDomainContainer.getAppDomainSet();
                    if (domains != null) {
                        // Diagnostic only: the loop logs domain types and changes nothing.
                        Iterator iter = domains.iterator();
                        while (iter.hasNext()) {
                            Domain dm = (Domain) iter.next();
                            LogUtils.d(TAG, "domain: " + dm.getDomainType());
                        }
                    }

                    LogUtils.e(TAG, "dispatchAppSkill no skill matched");
                }
            }
        } else {
            LogUtils.e(TAG, "mDomainContainer == null , no dispatch");
        }
    }

    /**
     * Debug skills use the app-skill path unchanged, including its fallback to system skills.
     */
    @Override
    public void dispatchDebugSkill(long taskId, String domainType, String skillType, String semantic,
                                   int code) {
        LogUtils.d(TAG, "dispatchDebugSkill taskId = " + taskId + " semantic = " + semantic);

        dispatchAppSkill(taskId, domainType, skillType, semantic, code);
    }

    /**
     * Looks up only system skills, so an app skill registered under the same domain and skill type
     * is never reached from here.
     */
    @Override
    public void dispatchSystemSkill(long taskId, String domainType, String skillType,
                                    String semantic, int code) {
        LogUtils.d(TAG, "dispatchSystemSkill taskId = " + taskId + " semantic = " + semantic);
        if (TextUtils.isEmpty(domainType) || TextUtils.isEmpty(skillType)) {
            LogUtils.e(TAG, "dispatchSystemSkill domainType or skillType is empty,"
                    + "domainType = " + domainType + " skillType = " + skillType);
            return;
        }

        LogUtils.d(TAG, "dispatchSystemSkill domainType = " + domainType
                + " skillType = " + skillType);
        if (mDomainContainer != null) {
            Skill systemSkill = mDomainContainer.getSystemSkill(domainType, skillType);
            if (systemSkill != null) {
                LogUtils.d(TAG, "dispatchSystemSkill skillId = " + systemSkill.getSkillId());
                systemSkill.onSREvent(taskId, semantic, code);
            } else {
                LogUtils.e(TAG, "dispatchSystemSkill no skill matched");
            }
        } else {
            LogUtils.e(TAG, "mDomainContainer == null , no dispatch");
        }
    }

    /**
     * Single-shot STrv delivery. Unlike dispatchSSREvent it has no task id check. After the
     * container check, every exit path clears the trv scene words: a missing callback, a null
     * result, and each switch branch.
     */
    @Override
    public void dispatchSTrvEvent(long taskId, STrvResult result, int code) {
        LogUtils.d(TAG, "dispatchSTrvEvent taskId = " + taskId + " result = " + result);
        if (mDynamicContainer == null) {
            LogUtils.d(TAG, "dispatchSTrvEvent mDynamicContainer == null , no dispatch");
            return;
        }
        // The start flag and STrv callback are cleared before validation, so a null or illegal
        // result still ends the request.
        mDynamicContainer.setStart(false);
        ISTrvCallback isTrvCallback = mDynamicContainer.getSTrvCallback();
        mDynamicContainer.setSTrvCallback(null);
        if (isTrvCallback == null) {
            LogUtils.e(TAG, "dispatchSTrvEvent isTrvCallback == null");
            mDynamicContainer.clearTrvSceneWords();
            return;
        }
        if (result == null) {
            LogUtils.e(TAG, "dispatchSTrvEvent result == null");
            mDynamicContainer.clearTrvSceneWords();
            return;
        }

        STrvResult.STrvResultType type = result.getType();
        switch (type) {
            case SR:
                mDynamicContainer.clearTrvSceneWords();
                String semantic = result.getSemantic();
                isTrvCallback.onSREvent(taskId, semantic, code);
                break;
            // The indication for the recognized word is read from the dynamic container before the
            // scene words are cleared. The callback then receives both the indication and the raw
            // word.
            case WAKEUP:
                String word = result.getWord();
                String indication = mDynamicContainer.getIndicationByWord(word);
                mDynamicContainer.clearTrvSceneWords();
                isTrvCallback.onWakeup(taskId, indication, word, code);
                break;
            case TIMEOUT:
                mDynamicContainer.clearTrvSceneWords();
                String timeoutMsg = result.getTimeoutMsg();
                isTrvCallback.onTimeout(taskId, timeoutMsg);
                break;
            case INTERRUPT:
                mDynamicContainer.clearTrvSceneWords();
                isTrvCallback.onInterrupt(taskId, result.getInterruptReason());
                break;
            default:
                mDynamicContainer.clearTrvSceneWords();
                LogUtils.e(TAG, "dispatchSTrvEvent illegal result type");
                break;
        }
    }

    /**
     * Duplex STrv delivery that returns whether anything was delivered. Unlike the SSR variant, it
     * clears the trv scene words when the callback or result is missing, and its filter can turn a
     * recognition result into a wakeup.
     */
    @Override
    public boolean dispatchDuplexSTrvEvent(long taskId, STrvResult result, int code) {
        LogUtils.d(TAG, "dispatchDuplexSTrvEvent taskId = " + taskId + " result = " + result);
        if (mDynamicContainer == null) {
            LogUtils.d(TAG, "dispatchDuplexSTrvEvent mDynamicContainer == null , no dispatch");
            return false;
        }

        ISTrvCallback isTrvCallback = mDynamicContainer.getSTrvCallback();
        boolean dispatch = true;
        if (isTrvCallback == null || result == null) {
            LogUtils.e(TAG, "dispatchDuplexSTrvEvent isTrvCallback is null or result is null");
            dispatch = false;
            mDynamicContainer.clearTrvSceneWords();
        }
        if (dispatch) {
            if (result.getType() == STrvResult.STrvResultType.SR) {   // vr 只有对 sr 才需要过滤
                ISemanticFilter iSemanticFilter = mDynamicContainer.getSemanticFilter();
                SemanticFilterResult semanticFilterResult = iSemanticFilter == null
                        ? null
                        : iSemanticFilter.mapSemanticToEvent(taskId, result.getSemantic(), mDynamicContainer.getTrvSceneWords());
                if (semanticFilterResult == null) {
                    semanticFilterResult = new SemanticFilterResult(1);
                }
                // Code 3 vetoes the event. The scene words and handlers are left in place, so a
                // later result can still use them.
                if (semanticFilterResult.getResult() == 3) {
                    dispatch = false;
                }
                // Code 2 replaces the SR result with a WAKEUP result carrying the filter's hit
                // word. For hit word w, the WAKEUP branch below looks up w's indication and calls
                // onWakeup instead of onSREvent.
                if (semanticFilterResult.getResult() == 2) {
                    String word = semanticFilterResult.getHitWord();
                    result = new STrvResult(STrvResult.STrvResultType.WAKEUP);
                    result.setWord(word);
                }
            }
        }

        IRejectSemanticCallBack rejectSemanticCallback = mDynamicContainer.getRejectSemanticCallback();
        // As in the SSR variant, a delivered non-REJECT event ends the request, while a REJECT or
        // a vetoed event keeps every handler registered.
        if (dispatch && result.getType() != STrvResult.STrvResultType.REJECT) {
            mDynamicContainer.setStart(false);
            mDynamicContainer.setSTrvCallback(null);
            mDynamicContainer.setSemanticFilter(null);
            mDynamicContainer.setRejectSemanticCallback(null);
        }

        if (dispatch) {
            switch (result.getType()) {
                case SR:
                    mDynamicContainer.clearTrvSceneWords();
                    String semantic = result.getSemantic();
                    isTrvCallback.onSREvent(taskId, semantic, code);
                    break;
                case WAKEUP:
                    String word = result.getWord();
                    String indication = mDynamicContainer.getIndicationByWord(word);
                    mDynamicContainer.clearTrvSceneWords();
                    isTrvCallback.onWakeup(taskId, indication, word, code);
                    break;
                case TIMEOUT:
                    mDynamicContainer.clearTrvSceneWords();
                    String timeoutMsg = result.getTimeoutMsg();
                    isTrvCallback.onTimeout(taskId, timeoutMsg);
                    break;
                case INTERRUPT:
                    mDynamicContainer.clearTrvSceneWords();
                    isTrvCallback.onInterrupt(taskId, result.getInterruptReason());
                    break;
                // A REJECT keeps the trv scene words. Without a reject callback it is dropped, yet
                // the method still returns true.
                case REJECT:
                    if (rejectSemanticCallback != null) {
                        rejectSemanticCallback.onRejectEvent(taskId, result.getSemantic());
                    }
                    break;
                default:
                    mDynamicContainer.clearTrvSceneWords();
                    LogUtils.e(TAG, "dispatchDuplexSTrvEvent illegal result type");
                    break;
            }
        }
        return dispatch;
    }

    /**
     * Passes the control code and the caller's result callback straight to the context callback.
     * It does not read the task id or touch the start flag or any other registration, so repeated
     * calls reach the same context callback.
     */
    @Override
    public void dispatchGeneralCtrl(long taskId, int generalCtrlCode, IGeneralCtrlResultCallback resultCallback) {
        LogUtils.d(TAG, "dispatchDuplexSSREvent taskId = " + taskId + " generalCtrlCode = " + generalCtrlCode);
        ISSRContextCallback contextCallback = mDynamicContainer.getISSRContextCallback();
        if (contextCallback == null) {
            LogUtils.e(TAG, "dispatchGeneralCtrl contextCallback == null");
            return;
        }
        contextCallback.onGeneralCtrl(taskId, generalCtrlCode, resultCallback);
    }
}
