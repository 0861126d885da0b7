/*
 * Adapts the sound-effect bridge singleton to the IFlowSoundEffect interface: each method forwards
 * to SoundEffectBridge.getInstance() and, where needed, converts media-layer beans to bizsdk beans
 * through BeanConverter. Only initialization is asynchronous. initSoundEffect wraps the bridge's
 * resource callback in an Observable, moves results to the Android main thread and reports elapsed
 * time through ManualTracker. The other methods return synchronously. The int-returning enable,
 * disable and set methods carry @ResultCheck(alertNotZero = true) and return the bridge's status
 * code unchanged. The class keeps no fields, so all state lives in the bridge.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.bizsdk.bean.FlowEditableParamItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetEffectItem;
import com.tencent.wecarflow.bizsdk.bean.FlowSoundEffectItemBean;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.playback.SoundEffectBridge;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

class FlowSoundEffect implements IFlowSoundEffect {

    @Override
    @ResultCheck
    public boolean isSoundEffectsInitialized() {
        return SoundEffectBridge.getInstance().isInitialized();
    }

    @Override
    public Observable<Integer> initSoundEffect() {

        // Captured when initSoundEffect is called, not on subscribe, so the reported cost also
        // counts any delay before a subscriber attaches.
        final long timeBegin = System.currentTimeMillis();

        // Observable.create is cold, so each subscription makes its own initResource call on the
        // bridge.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceHandleCallback() {
                    @Override
                    public void onResourceHandleSuccess() {
                        // 0 is the success signal. getRecommendEffects runs only after this value
                        // is emitted, and its returned list is discarded here.
                        e.onNext(0);
                        SoundEffectBridge.getInstance().getRecommendEffects();
                    }

                    @Override
                    public void onResourceHandleFailed(int i) {
                        // The bridge failure code i fills both code fields of the message, and the
                        // message text is empty. The doOnError report below logs -1 and the
                        // exception message, not i.
                        FlowBizErrorMsg msg = new FlowBizErrorMsg(i, i, "");
                        e.onError(new FlowBizErrorException(i, msg));
                    }
                }, "FlowSoundEffect");
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() ->
                        ManualTracker.reportCost(
                                "initSoundEffect",
                                timeBegin,
                                false,
                                true,
                                0,
                                "",
                                ""
                        )
                ).doOnError(e ->
                        ManualTracker.reportCost(
                                "initSoundEffect",
                                timeBegin,
                                false,
                                false,
                                -1,
                                e.getMessage(),
                                ""
                        )
                );
    }

    @Override
    @ResultCheck
    public boolean isSoundEffectEnable() {
        return SoundEffectBridge.getInstance().isSoundEffectEnabled();
    }

    @Override
    @ResultCheck
    public int getCurrentSoundEffectID() {
        return SoundEffectBridge.getInstance().getCurrentEffectId();
    }

    @Override
    @ResultCheck
    public FlowSoundEffectItemBean getCurrentSoundEffectBean() {
        SoundEffectItemBean itemBean = SoundEffectBridge.getInstance().getCurrentEffectItem();
        // With no current effect the method returns null rather than handing null to the
        // converter.
        if (itemBean == null) {
            return null;
        }
        FlowSoundEffectItemBean flowSoundEffectItemBean = BeanConverter.soundEffectBeanConverter(itemBean);
        return flowSoundEffectItemBean;
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int enableCurrentSoundEffectID() {
        return SoundEffectBridge.getInstance().useSoundEffectList(true);
    }

    @Override
    @ResultCheck(alertListEmpty = true, alertNull = true)
    public List<FlowSoundEffectItemBean> getRecommendSoundEffectList() {

        // The raw list goes straight to the converter. The annotation flags a null or empty
        // converted result.
        List<SoundEffectItemBean> list = SoundEffectBridge.getInstance().getRecommendEffects();
        List<FlowSoundEffectItemBean> flowRecommendSoundEffectList = BeanConverter.soundEffectListConverter(list);
        return flowRecommendSoundEffectList;
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int enableSoundEffect(int id) {
        return SoundEffectBridge.getInstance().useSoundEffectById(id);
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int disableSoundEffect() {
        return SoundEffectBridge.getInstance().disableSoundEffect();
    }

    @Override
    @ResultCheck(alertListEmpty = true, alertNull = true)
    public List<FlowEditablePresetEffectItem> getEditablePresetEffectItemList(int effectId) {

        // The bridge's preset list for effectId is converted in one step, with no null check
        // before conversion.
        List<FlowEditablePresetEffectItem> list = BeanConverter.editablePresetEffectConverter(
                SoundEffectBridge.getInstance().getPresetEffects(effectId));

        return list;
    }

    @Override
    @ResultCheck(alertListEmpty = true, alertNull = true)
    public List<FlowEditableParamItem> getEditablePresetEffectParamList(int effectId) {

        // Same pattern as the preset list, but the source is the bridge's custom parameter list
        // for the effect.
        List<FlowEditableParamItem> list = BeanConverter.editableParamConverter(
                SoundEffectBridge.getInstance().getCustomEffectParams(effectId));
        return list;
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int setEditableEffectFloatParam(int effectId, String paramName, float value) {
        return SoundEffectBridge.getInstance().useCustomFloatParam(effectId, paramName, value);
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int setEditableEffectFloatParams(int effectId, Map<String, Float> params) {
        // values() and keySet() of the same unmodified map iterate in matching order, so val[i]
        // pairs with the i-th key. For example, {"gain"=1.5f} gives names ["gain"] and values
        // [1.5f]. An empty map passes two empty arrays to the bridge.
        Float[] val = params.values().toArray(new Float[0]);
        // 将Float装箱类转换为float基本类型
        float[] unboxedFloats = new float[val.length];
        for (int i = 0; i < val.length; i++) {
            // A null value in the map throws NullPointerException here during unboxing, before the
            // bridge is called.
            unboxedFloats[i] = val[i]; // 自动拆箱
        }
        return SoundEffectBridge.getInstance().applyEffectParams(
                effectId,
                params.keySet().toArray(new String[0]),
                unboxedFloats);
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int setEditableEffectStringParam(int effectId, String paramName, String value) {
        return SoundEffectBridge.getInstance().applyEffectStringParam(
                effectId, paramName, value);
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int setEditableEffectStringParams(int effectId, Map<String, String> params) {
        // Keys and values come from the same map, so index i of both arrays refers to one entry,
        // as in the float version.
        return SoundEffectBridge.getInstance().applyEffectStringArrayParams(
                effectId,
                params.keySet().toArray(new String[0]),
                params.values().toArray(new String[0]));
    }

    @Override
    @ResultCheck
    public float getCustomFloatParam(int effectId, String paramName, float rawDefault) {
        // rawDefault goes to the bridge together with the effect and parameter name. The result is
        // the bridge's value, returned as is.
        return SoundEffectBridge.getInstance().getCustomParamValue(effectId, paramName, rawDefault);
    }

    @Override
    @ResultCheck
    public String getBassBackEffectName() {
        return SoundEffectBridge.getInstance().getBassBackEffectName();
    }

    @Override
    @ResultCheck(alertNotZero = true)
    public int useBassBackEffect(String effectId, boolean isUseCustomized,
                                 String customizedEffectName) {
        // All three arguments are forwarded unchanged. Note that effectId is a String here, unlike
        // the int ids used elsewhere in this class.
        return SoundEffectBridge.getInstance().useBassBackEffect(effectId,
                isUseCustomized, customizedEffectName);
    }
}
