/*
 * Adapts the framework's system wakeup engine onto an ISystemWakeupEngine handler. Constructing
 * the object creates a SdkWakeupHandler and publishes it in ServiceRegistry, where the remote
 * command processor looks it up to feed wakeup events in. init and updateWakeupWords pass straight
 * through to that handler, converting each WakeupWord2 to a WakeupWord. setOnWakeupListener
 * installs a callback on the handler that turns each WakeupResult into a JSON string for the
 * framework listener. getInstance keeps one shared instance, but the constructor is public and
 * each new object registers its own handler.
 */
package com.tencent.wecarintraspeech.fusionadapter.fusion.wakeup.impl;

import androidx.annotation.Keep;

import speech.fusion.framework.api.module.wakeup.engine.SystemWakeupEngine;
import speech.fusion.framework.api.module.wakeup.engine.WakeupListener;
import speech.fusion.framework.api.module.wakeup.engine.WakeupWord2;

import com.tencent.wecarintraspeech.fusionadapter.sdkwakeup.ISystemWakeupEngine;
import com.tencent.wecarintraspeech.fusionadapter.sdkwakeup.SdkWakeupHandler;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.IWakeupEngine;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.WakeupResult;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.WakeupWord;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 系统唤醒词实现类
 */
@Keep
public class FusionSdkSystemAddedWakeupImpl implements SystemWakeupEngine {

    public static final String TAG = "FusionSdkSystemAddedWakeupImpl";
    public static FusionSdkSystemAddedWakeupImpl mFusionSdkSystemAddedWakeupImpl;

    // 中转 sdk 唤醒词管理
    public ISystemWakeupEngine mSdkWakeupHandler;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static FusionSdkSystemAddedWakeupImpl getInstance(){
        if (null == mFusionSdkSystemAddedWakeupImpl) {
            mFusionSdkSystemAddedWakeupImpl = new FusionSdkSystemAddedWakeupImpl();
        }
        return mFusionSdkSystemAddedWakeupImpl;
    }

    /**
     * The registration is what lets lookups of ISystemWakeupEngine elsewhere reach the same
     * handler this object forwards to.
     */
    public FusionSdkSystemAddedWakeupImpl(){
        if (null == mSdkWakeupHandler) {
            mSdkWakeupHandler = new SdkWakeupHandler();
            ServiceRegistry.register(ISystemWakeupEngine.class, (SdkWakeupHandler) mSdkWakeupHandler);
        }
    }

    /**
     * 初始化唤醒处理
     * @param callDir 初始化参数
     * @return 固定返回0
     */
    @Override
    public int init(String callDir) {
        AppLogger.logDebug(TAG, "init:" + callDir);
        mSdkWakeupHandler.init(callDir);
        return 0;
    }


    public WakeupListener mOnWakeupListener;

    /**
     * 注册唤醒回调
     * @param listener 唤醒回调
     */
    @Override
    public void setOnWakeupListener(WakeupListener listener) {
        AppLogger.logDebug(TAG, "setOnWakeupListener");
        mOnWakeupListener = listener;
        // 中转处理类注册唤醒回调
        mSdkWakeupHandler.setOnWakeupListener((IWakeupEngine.OnWakeupListener)(wakeUpResult)->{
            AppLogger.logDebug(TAG, "onWakeup");
            if (wakeUpResult == null) {
                return;
            }
            // The first onWakeup argument is the result's type, while the JSON field named channel
            // carries the result's channel. For example, type 1, channel 0, kws "hi", score 0.8
            // and startTime 100 give onWakeup(1,
            // {"keyword":"hi","channel":0,"score":0.8,"BeginTime":100}, extraMsg, 3).
            int channel = wakeUpResult.type;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keyword", wakeUpResult.kws);
                jsonObject.put("channel", wakeUpResult.channel);
                jsonObject.put("score", wakeUpResult.score);
                jsonObject.put("BeginTime", wakeUpResult.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String wakeupResultInfo = jsonObject.toString();
            String extraMessage = wakeUpResult.extraMsg;
            if (mOnWakeupListener != null) {
                // 最后一个参数固定传 3
                mOnWakeupListener.onWakeup(channel, wakeupResultInfo, extraMessage, 3);
            }
        });
    }

    /**
     * 更新唤醒词
     * @param wakeupWordSet 唤醒词项集合
     * @return 操作结果
     */
    @Override
    public int updateWakeupWords(Set<WakeupWord2> wakeupWordSet) {
        // 中转处理类完成唤醒词更新
        Set<WakeupWord> systemAddedWakeupWordSet = new HashSet<>();
        // A null or empty input still reaches the handler, as an empty set.
        if(wakeupWordSet != null && wakeupWordSet.size() != 0) {
            for (WakeupWord2 wakeupWordItem : wakeupWordSet) {
                WakeupWord systemAddedWakeupWord = new WakeupWord();
                systemAddedWakeupWord.mWakeupWord = wakeupWordItem.word;
                systemAddedWakeupWord.mThreshold = wakeupWordItem.threshold;
                systemAddedWakeupWordSet.add(systemAddedWakeupWord);
            }
        }
        // The handler's return code is passed back unchanged.
        int wakeupError = mSdkWakeupHandler.updateWakeupWords(systemAddedWakeupWordSet);
        return wakeupError;
    }

}
