/*
 * Extends VoiceParams with multi-turn context: intents whose templates should be popped from the
 * stack, a context callback, a template to push, a series intent, series verification info and
 * mMutiTurnExtendIntents. Only mSeriesIntent has a default, an empty string; the other fields stay
 * null until set.
 */
package com.tencent.wecarspeech.clientsdk.model;

import com.tencent.wecarspeech.clientsdk.interfaces.ISSRContextCallback;

import java.util.List;

public class SRContextParams extends VoiceParams {
    /**
     * 用于设置需要去退栈的多轮模板对应的intent参数。
     * 传入的多轮模板intent如果存在一轮或多轮，需要同步去退栈，以保证上下文的一致性。
     */
    public List<String> mClearSlotsInStack;

    /**
     * 用于动态更新系列会话维护的隐式intent的回调
     */
    public ISSRContextCallback mSsrContextCallback;

    /**
     * 用于设置多轮模板。
     * 这里的多轮模板和@see SReqParams中的多轮模板相等。
     * 设置后会压入多轮模板栈中。
     * 注意一个方便使用的技巧是在需要发起多轮时使用SRContextParams，或者不需要发起时使用普通的SReqParams，可以避免额外判断。
     */
    public MultiTurnTmpl mMultiTurnTmpl;

    /**
     * 系列会话场景的隐式Intent（国际化多语言可能需要意图）
     */
    public String mSeriesIntent = "";

    /**
     * 系列会话场景某些服务例如 MAIN 仅支持一种业务流程，对应唯一的系列会话id为 ITMS_SERIES
     * 若有路径对应到MAIN，需要该弹窗提示业务不可用的，添加相应的id
     */
    public SeriesVerifySemanticInfo mSeriesVerifySemanticInfo;

    public List<String> mMutiTurnExtendIntents;
}
