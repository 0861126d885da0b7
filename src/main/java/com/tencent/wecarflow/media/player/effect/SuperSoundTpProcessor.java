/*
 * Applies the same SuperSoundJni effect logic as SuperSoundProcessor, but on raw byte arrays
 * passed directly to processAudio instead of through ExoPlayer's pipeline. setFormat stores the
 * rate and channel count used when the native instance is created lazily on the first processed
 * call. processAudio returns nothing, so processed samples come back in the array the caller
 * passed. Car mode, effect id and pending params are compared with cached copies on each call, and
 * any change clears and reapplies the effects before processing.
 */
package com.tencent.wecarflow.media.player.effect;

import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;

//使用ThumbPlayer接口进行后处理音效的处理器,不使用ExoPlayer的音效处理流程
public class SuperSoundTpProcessor {
    // JNI实例对象
    private long instance = 0;

    private int effectType;
    private int carMode;
    /**
     * Defaults used only if setFormat has not run before the instance is created.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;

    // 各类参数状态标记
    private boolean needsReapply = false;
    private boolean paramsPending = false;

    private volatile boolean released = false;

    public SuperSoundTpProcessor() {
        effectType = SoundEffectManager.getInstance().getCurrentEffectId();
        carMode = SoundEffectManager.getInstance().getEffectMode();
        LogUtils.info("SuperSoundAudioProcessorTP", "create SuperSoundAudioProcessor with effect:" + effectType);
    }

    // 创建一个音效实例
    private void createInstance() {
        if (0 == instance) {
            // The instance keeps the format current at this moment; later setFormat calls do not
            // change it.
            instance = SuperSoundJni.supersound_create_inst(sampleRate, channelCount);
            paramsPending = true;
            needsReapply = true;
        }
    }

    // 设置车机模式
    private void presetCarMode(int carMode) {
        // Any change of car mode is stored and marks the effects for reapplying.
        if (this.carMode != carMode) {
            LogUtils.info("SuperSoundAudioProcessorTP", "checkAndPreSetCarMode:" + this.carMode + "->" + carMode);
            this.carMode = carMode;
            needsReapply = true;
        }
    }

    // 设置音效类型
    private void presetEffect(int effectId) {
        if (this.effectType != effectId) {
            LogUtils.info("SuperSoundAudioProcessorTP", "checkAndPresetEffect:" + effectType + "->" + effectId);
            this.effectType = effectId;
            needsReapply = true;
        }
    }

    // 更新独立效果参数的状态
    private void updateParamsState(EffectParams ep) {
        paramsPending = ep != null && !ep.active && ep.effectId == effectType && ((ep.floatParams != null && !ep.floatParams.isEmpty()) || (ep.stringParams != null && !ep.stringParams.isEmpty())) && ep.dirty;
        if (paramsPending) {
            needsReapply = true;
        }
    }

    // 清除所有音效参数, 保持干净
    private void clearEffect() {
        // 32: 车机模式, 1: 音效
        SuperSoundJni.supersound_remove_effect(instance, 32);
        SuperSoundJni.supersound_remove_effect(instance, 1);
        LogUtils.info("SuperSoundAudioProcessorTP", "clearEffect");
    }

    // 重新设置音效
    private void resetEffect(EffectParams effectParams) {
        // After the params are pushed they are marked active, so later calls skip them until the
        // manager supplies new ones.
        if (paramsPending) {
            if (effectParams.floatParams != null) {
                Iterator<Map.Entry<String, Float>> iterator = effectParams.floatParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Float> entry = iterator.next();
                    SuperSoundJni.supersound_set_editable_effect_param(effectType, entry.getKey(), entry.getValue());
                    needsReapply = true;
                }
            }

            if (effectParams.stringParams != null) {
                for (Map.Entry<String, String> entry : effectParams.stringParams.entrySet()) {
                    SuperSoundJni.supersound_set_editable_effect_string_param(effectType, entry.getKey(), entry.getValue());
                    needsReapply = true;
                }
            }
            LogUtils.info("SuperSoundAudioProcessorTP", "resetEffect params");
            effectParams.active = true;
        }

        if (carMode > 0) {
            int state = SuperSoundJni.supersound_set_effect(instance, 32, carMode);
            LogUtils.info("SuperSoundAudioProcessorTP", "resetEffect car:" + carMode + ", state:" + state);
        }
        int stateSetEffectId = SuperSoundJni.supersound_set_effect(instance, 1, effectType);
        LogUtils.info("SuperSoundAudioProcessorTP", "resetEffect sound:" + effectType + ", state:" + stateSetEffectId);

        int stateComplete = SuperSoundJni.supersound_effect_modify_complete(instance);
        LogUtils.info("SuperSoundAudioProcessorTP", "resetEffect complete state:" + stateComplete);
    }

    // 销毁音效效果
    public void destroySoundEffect() {
        if (instance > 0) {
            SuperSoundJni.supersound_flush_out(instance);
            // 释放实例
            SuperSoundJni.supersound_destory_inst(instance);
            LogUtils.info("SuperSoundAudioProcessorTP", "destroySoundEffect: destory_inst");
            instance = 0;
        }
    }

    public void markReleased() {
        released = true;
    }

    // 对PCM数据进行音效处理
    public void processAudio(byte[] audioPCM) {
        // A released processor returns before any native call, leaving the array untouched.
        if (released) {
            return;
        }
        // 2bytes为一个数据
        int inBufNumOfData = audioPCM.length / 2;
        int curEffectId = SoundEffectManager.getInstance().getCurrentEffectId();
        // With no ready effect the array is left as is and no instance is created.
        if (!SoundEffectManager.getInstance().isEffectReady() || curEffectId <= 0) {
            return;
        }
        // Cleared first so only changes found in this call trigger a reapply.
        needsReapply = false;
        // jni操作前创建instance
        createInstance();
        // 检查并设置车机模式
        presetCarMode(SoundEffectManager.getInstance().getEffectMode());
        // 检查并设置音效模式
        presetEffect(curEffectId);
        // 更新参数状态
        EffectParams effectParams = SoundEffectManager.getInstance().getPendingParams();
        updateParamsState(effectParams);

        // 如需重置效果, 清除参数, 然后重设
        if (needsReapply) {
            clearEffect();
            resetEffect(effectParams);
        }

        // 申请数量变量, 传入指针的作用
        int[] outBufNumOfData = new int[1];
        // 使用数组实现数据传递
        SuperSoundJni.supersound_process_all(instance, audioPCM, inBufNumOfData, outBufNumOfData);
        // A count mismatch is only logged; the array is still returned to the caller as processed.
        if (outBufNumOfData[0] != inBufNumOfData)
            LogUtils.error("SuperSoundAudioProcessorTP", "inout samplecount NOT same!!");
    }

    /**
     * Only stores the values; an existing instance keeps its old format until destroySoundEffect
     * and the next processAudio recreate it.
     */
    public void setFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channelCount = channels;
    }
}
