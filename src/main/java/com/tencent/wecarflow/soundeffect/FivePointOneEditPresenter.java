/*
 * Edits a five-point-one sound effect preset: setters push speaker angle or weight changes to the
 * SoundEffectBridge singleton at once, then call scheduleSave. scheduleSave debounces through
 * DelayedSaveHandler, so only the last change in a burst leads to one applyCustomEffect call with
 * the stored presetId and paramItems. The handler holds the presenter weakly, and it reads both
 * fields when the message fires, not when it is queued. percentToValue and valueToPercent convert
 * slider percentages to parameter values using each item's maxValue and minValue.
 */
package com.tencent.wecarflow.soundeffect;

import android.os.Handler;
import android.os.Message;

import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 五点一播放音效设置controller
 */

public class FivePointOneEditPresenter {
    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * presenter must be created on a thread that has one, or construction throws.
     */
    private DelayedSaveHandler handler = new DelayedSaveHandler(this);
    private int presetId;
    /**
     * The caller's list reference is stored, not copied, so later edits to its items are what the
     * delayed save sends.
     */
    private List<EditableParamItem> paramItems;

    public FivePointOneEditPresenter(int presetId, List<EditableParamItem> paramItems) {
        this.presetId = presetId;
        this.paramItems = paramItems;
    }

    /**
     * 获取“权重”对应的key数据，对应前座左，前座右，后座左，后座右，前座中，后座中。
     */
    public String getWeightKey(SpeakerAngleType speakerAngle) {
        // All six enum constants are mapped, so null is only returned through default; a null
        // speakerAngle throws NullPointerException at the switch. BACK_MIDDLE maps to
        // "BassWeight", not to a centre key.
        String weightKey = null;
        switch (speakerAngle) {
            case FRONT_LEFT:
                weightKey = "LeftFrontWeight";
                break;
            case FRONT_RIGHT:
                weightKey = "RightFrontWeight";
                break;
            case BACK_LEFT:
                weightKey = "LeftRearWeight";
                break;
            case BACK_RIGHT:
                weightKey = "RightRearWeight";
                break;
            case FRONT_MIDDLE:
                weightKey = "CenterWeight";
                break;
            case BACK_MIDDLE:
                weightKey = "BassWeight";
                break;
            default:
                break;
        }
        return weightKey;
    }

    /**
     * 获取扬声器的增益角度
     */
    public float getSpeakerValue(SpeakerAngleType speakerAngle,float value) {
        // This only reads through the bridge and schedules no save.
        return SoundEffectBridge.getInstance().getSpeakerAngle(speakerAngle,value);
    }

    /**
     * 根据百分比得出实际参数范围内对应的值
     *
     * @param percent 百分比, 0-100
     */
    public float percentToValue(EditableParamItem paramItem, int percent) {
        // A null item yields 0 instead of throwing.
        if (paramItem == null) {
            return 0;
        }

        // The percent is scaled by the span of the range, e.g. min 0, max 12, percent 25 gives
        // 0.25 * 12 = 3.0.
        return percent / 100.0f * (paramItem.maxValue - paramItem.minValue);
    }

    /**
     * 设置扬声器的音量值
     * @param speakerAngle  扬声器角度
     * @param value 音量值
     */
    public void setSpeakerValue(SpeakerAngleType speakerAngle,float value) {
        // The new value reaches the bridge before the save is queued, so it takes effect even if
        // the save is later skipped.
        SoundEffectBridge.getInstance().setSpeakerAngle(speakerAngle,value);
        scheduleSave();
    }

    /**
     * 设置“权重”数值
     * @param speakerAngle  扬声器角度
     * @param weight    权重
     */
    public void setSpeakerOffset(SpeakerAngleType speakerAngle,float weight) {
        // The weight goes to setSpeakerWeight, the same bridge call path as getWeightKey's
        // per-speaker weight keys.
        SoundEffectBridge.getInstance().setSpeakerWeight(speakerAngle,weight);
        scheduleSave();
    }

    /**
     * 将更改延迟保存
     */
    public void scheduleSave() {
        // With no parameter list the change already sent to the bridge stays applied but is never
        // saved.
        if (paramItems == null) {
            LogUtils.info("FivePointOneEditPresenter","useCustomParams null param list");
            return;
        }

        // Dropping the pending message first restarts the 1000 ms timer: changes at 0, 300 and 700
        // ms give a single save at about 1700 ms.
        handler.removeMessages(DelayedSaveHandler.MSG_SAVE_PARAMS);
        handler.sendEmptyMessageDelayed(DelayedSaveHandler.MSG_SAVE_PARAMS,
                DelayedSaveHandler.SAVE_PARAM_DELAY);
    }

    /**
     * 根据参数项来得出对应的百分比值
     *
     * @param paramItem 参数项
     * @param value 值
     * @return 实际参数范围内对应的百分比，0-100
     */
    public int valueToPercent(EditableParamItem paramItem, float value) {
        if (paramItem == null) {
            return 0;
        }

        // The cast truncates toward zero, e.g. value 2.9 over a span of 12 gives 24.16, so 24. A
        // span of 0 makes the float division Infinity or NaN, which the cast turns into an int
        // extreme or 0.
        return (int) (value / (paramItem.maxValue - paramItem.minValue) * 100);
    }

    /**
     * 用于延迟保存参数的Handler
     */
    private static class DelayedSaveHandler extends Handler {
        static final int MSG_SAVE_PARAMS = 1;
        static final int SAVE_PARAM_DELAY = 1000;

        /**
         * A weak reference lets a pending save message not keep the presenter alive; if it is
         * collected first, that save is dropped.
         */
        private WeakReference<FivePointOneEditPresenter> presenterRef;

        public DelayedSaveHandler(FivePointOneEditPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            FivePointOneEditPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            // Only MSG_SAVE_PARAMS triggers a save; any other message is ignored.
            if (msg.what == MSG_SAVE_PARAMS) {
                SoundEffectBridge.getInstance()
                        .applyCustomEffect(presenter.presetId, presenter.paramItems);
            }
        }
    }
}
