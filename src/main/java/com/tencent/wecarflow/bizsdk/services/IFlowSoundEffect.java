/*
 * Declares the sound effect API. It covers initialization as an Observable, the bass-back effect,
 * and choosing, enabling and disabling an effect by int id. It also covers reading and writing
 * editable preset parameters by effect id and parameter name.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.bizsdk.bean.FlowEditableParamItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetEffectItem;
import com.tencent.wecarflow.bizsdk.bean.FlowSoundEffectItemBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 音效配置接口
 */
public interface IFlowSoundEffect extends INoProguard {
    Observable<Integer> initSoundEffect();

    String getBassBackEffectName();

    int useBassBackEffect(String effectName, boolean enable, String response);

    List<FlowSoundEffectItemBean> getRecommendSoundEffectList();

    FlowSoundEffectItemBean getCurrentSoundEffectBean();

    int getCurrentSoundEffectID();

    int enableCurrentSoundEffectID();

    int enableSoundEffect(int id);

    int disableSoundEffect();

    List<FlowEditableParamItem> getEditablePresetEffectParamList(int id);

    /**
     * Pairs with initSoundEffect, letting callers check initialization state synchronously.
     */
    boolean isSoundEffectsInitialized();

    boolean isSoundEffectEnable();

    List<FlowEditablePresetEffectItem> getEditablePresetEffectItemList(int id);

    /**
     * Parameter setters come as single name-and-value calls and as Map batches of name to value,
     * each in a float form and a String form.
     */
    int setEditableEffectFloatParam(int id, String paramName, float value);

    int setEditableEffectStringParam(int id, String paramName, String value);

    int setEditableEffectFloatParams(int id, Map<String, Float> value);

    int setEditableEffectStringParams(int id, Map<String, String> value);

    float getCustomFloatParam(int recordID, String paramName, float value);

}
