/*
 * Runs PCM through a SuperSoundJni native effect instance inside ExoPlayer's audio pipeline, or
 * passes it through unchanged when SoundEffectManager is not ready or has no positive effect id.
 * onConfigure records the input format and destroys the instance when sample rate or channel count
 * changes. Each queueInput copies the bytes, creates the instance if needed, compares car mode,
 * effect id and pending params with its cached copies, and on any difference clears and reapplies
 * the effects before processing. needsReapply and paramsPending are set by those checks and read
 * by resetEffect in the same call.
 */
package com.tencent.wecarflow.media.player.effect;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.wecarflow.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class SuperSoundProcessor extends BaseAudioProcessor {
    // JNI实例对象
    private long instance = 0;

    // 各类参数状态标记
    private boolean needsReapply = false;
    /**
     * Set by createInstance, then recomputed on every pass by updateParamsState.
     */
    private boolean paramsPending = false;
    private int effectType;
    private int carMode;
    private int channelCount;
    private int bytesPerSample;

    /**
     * Volatile so a markReleased call from another thread is seen by the next queueInput.
     */
    volatile boolean released = false;

    /**
     * Seeds the cached ids from the manager, so the first pass reapplies only because a new
     * instance is created.
     */
    public SuperSoundProcessor() {
        effectType = SoundEffectManager.getInstance().getCurrentEffectId();
        carMode = SoundEffectManager.getInstance().getEffectMode();
        LogUtils.info("SoundJniProcessor", "create SuperSoundAudioProcessor with effect:"+effectType);
    }

    @Override
    public boolean isActive() {
        // Always active, so every buffer goes through queueInput, even when no effect is applied
        // and the bytes are copied unchanged.
        return true;
    }

    // 创建一个音效实例
    private void createInstance() {
        // 0 means no instance; after creation both flags are set so the first pass clears and
        // applies effects.
        if (0 == instance) {
            instance = SuperSoundJni.supersound_create_inst(inputAudioFormat.sampleRate, inputAudioFormat.channelCount);
            LogUtils.info("SoundJniProcessor", "createInst");
            paramsPending = true;
            needsReapply = true;
        }
    }

    // 设置车机模式
    private void presetCarMode(int carMode) {
        // Any change of car mode forces a reapply; a mode of 0 or less leaves the car-mode effect
        // removed.
        if (this.carMode != carMode) {
            LogUtils.info("SoundJniProcessor", "checkAndPreSetCarMode:" + this.carMode + "->" + carMode);
            this.carMode = carMode;
            needsReapply = true;
        }
    }


    // 设置音效类型
    private void presetEffect(int effectId) {
        if (this.effectType != effectId) {
            LogUtils.info("SoundJniProcessor", "checkAndPresetEffect:" + effectType + "->" + effectId);
            this.effectType = effectId;
            needsReapply = true;
        }
    }

    // 更新独立效果参数的状态
    private void updateParamsState(EffectParams ep) {
        // Params apply only if present, not yet active, meant for the current effect, non-empty
        // and dirty. This overwrites the true set by createInstance, while a false result never
        // clears needsReapply.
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
        LogUtils.info("SoundJniProcessor","clearEffect");
    }

    // 重新设置音效
    private void resetEffect(EffectParams effectParams) {
        // Params are pushed per effect type, not per instance; marking them active makes the next
        // updateParamsState return false, so they are not pushed again.
        if (paramsPending) {
            if (effectParams.floatParams != null) {
                for (Map.Entry<String, Float> entry : effectParams.floatParams.entrySet()) {
                    SuperSoundJni.supersound_set_editable_effect_param(effectType,entry.getKey(), entry.getValue());
                    needsReapply = true;
                }
            }

            if (effectParams.stringParams != null) {
                for (Map.Entry<String, String> entry : effectParams.stringParams.entrySet()) {
                    SuperSoundJni.supersound_set_editable_effect_string_param(effectType,entry.getKey(), entry.getValue());
                    needsReapply = true;
                }
            }
            LogUtils.info("SoundJniProcessor","resetEffect params");
            effectParams.active = true;
        }

        if (carMode > 0) {
            int state = SuperSoundJni.supersound_set_effect(instance, 32, carMode);
            LogUtils.info("SoundJniProcessor","resetEffect car:" + carMode + ", state:" + state);
        }
        int stateSetEffectId = SuperSoundJni.supersound_set_effect(instance, 1, effectType);
        LogUtils.info("SoundJniProcessor","resetEffect sound:" + effectType + ", state:" + stateSetEffectId);

        int stateComplete = SuperSoundJni.supersound_effect_modify_complete(instance);
        LogUtils.info("SoundJniProcessor","resetEffect complete state:" + stateComplete);
    }


    @Override
    public void queueInput(ByteBuffer buffer) {
        int position = buffer.position();
        int limit = buffer.limit();
        int size = limit - position;

        // 获取音频数据大小
        int sizeNumOfData = size / bytesPerSample;

        // 申请一个buffer, 将数据读取到byte[]数组中
        byte[] audioBytes = new byte[size];
        buffer.get(audioBytes);

        int curEffectId = SoundEffectManager.getInstance().getCurrentEffectId();
        // When any check fails, audioBytes is copied out untouched.
        if (SoundEffectManager.getInstance().isEffectReady() && curEffectId > 0 && !released) {

            //重置重设效果标记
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
            SuperSoundJni.supersound_process_all(instance, audioBytes, sizeNumOfData, outBufNumOfData);
        }

        // 拷贝数据并返回
        ByteBuffer output = replaceOutputBuffer(size);
        output.put(audioBytes);
        ((Buffer) buffer).position(limit);
        ((Buffer) output).flip();
    }

    @Override
    protected AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat) throws AudioProcessor.UnhandledAudioFormatException {
        // The instance was built for the old rate and channel count, so it is destroyed and
        // queueInput creates a new one for the new format.
        if (this.inputAudioFormat.sampleRate != inputAudioFormat.sampleRate
                || this.inputAudioFormat.channelCount != inputAudioFormat.channelCount) {
            destroySoundEffect();
        }
        this.inputAudioFormat = inputAudioFormat;
        // E.g. 16-bit stereo has 4 bytes per frame, giving 4 / 2 = 2 bytes per sample.
        bytesPerSample = inputAudioFormat.bytesPerFrame / inputAudioFormat.channelCount;
        LogUtils.info("SoundJniProcessor",
                "onConfigure set_effect:" + effectType + ", mBytePerSample: " + bytesPerSample + ", channelCount: " + inputAudioFormat.channelCount);
        channelCount = inputAudioFormat.channelCount;
        // Rate, channels and encoding are returned unchanged; the processor does not alter the
        // format.
        return new AudioProcessor.AudioFormat(inputAudioFormat.sampleRate, channelCount, inputAudioFormat.encoding);
    }

    // 销毁音效效果
    public void destroySoundEffect() {
        // Resetting to 0 lets createInstance build a fresh instance on the next processed buffer.
        if (instance > 0) {
            SuperSoundJni.supersound_flush_out(instance);
            // 释放实例
            SuperSoundJni.supersound_destory_inst(instance);
            LogUtils.info("SoundJniProcessor", "destroySoundEffect: destory_inst");
            instance = 0;
        }
    }

    /**
     * Only stops processing; the native instance stays until destroySoundEffect is called.
     */
    public void markReleased() {
        released = true;
    }
}
