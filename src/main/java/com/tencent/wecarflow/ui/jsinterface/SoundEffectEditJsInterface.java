/*
 * Bridges the Hippy sound-effect editing page to the sound-effect service for one effect id taken
 * from the bundle. Events 1807 to 1821 either read state and resolve the event's promise with a
 * HippyMap (preset and custom bass/back values, speaker angles and weights, space size, vendor
 * file presence) or apply a value sent by the page. Values cross the bridge as 0-100 progress
 * figures, converted through SoundEffectBridge for strength and depth, through the parameter
 * item's min/max for angles, and through the 5.1 presenter for weights. paramItems and
 * effectEditor are loaded in the constructor and rebuilt together by the reset event.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bizsdk.bean.FlowEditableParamItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetEffectItem;
import com.tencent.wecarflow.bizsdk.bean.FlowEditablePresetParamItem;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.soundeffect.FivePointOneEditPresenter;
import com.tencent.wecarflow.soundeffect.SpeakerAngleType;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.util.List;

public class SoundEffectEditJsInterface implements JsInterface {

    private static final String TAG = "SoundEffectEditJsInterface";
    private final JsBaseProviderImpl jsProvider;
    private final HippyContainerFragment hostContext;
    /**
     * Static, so it is computed once when the class loads; this needs ContextHolder2 to hold a
     * context by then.
     */
    public static final String vendorConfigPath = new File(ContextHolder2.getContext().getExternalFilesDir(null), "chehejia.cfg").getAbsolutePath();
    private FivePointOneEditPresenter effectEditor;                     // 5.1 效果编辑器
    /**
     * Read by position in the bass/back code (index 0 strength, index 1 depth) and by name for
     * speaker angles and weights.
     */
    private List<FlowEditableParamItem> paramItems;
    /**
     * Label of the extra editable entry appended after the presets; useBassBackEffect compares
     * against it to tell custom from preset.
     */
    private final String customEffectName = "自定义";
    private int effectId;                                               // 当前处于哪一个 effect
    /**
     * Loaded once in the constructor; resetEffect does not reload it.
     */
    private final List<FlowEditablePresetEffectItem> presetEffectItems;

    public SoundEffectEditJsInterface(JsBaseProviderImpl jsBaseProvider, Bundle bundle) {
        this.jsProvider = jsBaseProvider;
        this.hostContext = jsBaseProvider.getFragment();
        // Without a bundle, effectId keeps its default of 0 and everything below loads for that
        // id.
        if (bundle != null) {
            effectId = bundle.getInt("effectId");
        }
        LogUtils.info(TAG, "init soundEffectEditJsInterface Id: " + effectId);
        presetEffectItems = FlowBizServiceProvider.getFlowSoundEffect().getEditablePresetEffectItemList(effectId);
        paramItems = FlowBizServiceProvider.getFlowSoundEffect().getEditablePresetEffectParamList(effectId);
        // The presenter gets the converted parameter list and must be rebuilt whenever paramItems
        // is reloaded, as resetEffect does.
        effectEditor = new FivePointOneEditPresenter(effectId, BeanConverter.editableListParamRollbackConverter(paramItems));
    }

    /**
     * 获取对应座椅的角度参数项
     *
     * @param type 出声的座椅
     * @return 角度参数项，没有则为 null
     */
    private FlowEditableParamItem findAngleParamItem(SpeakerAngleType type) {
        // Only the two right-side seats have angle parameters; any other seat yields null.
        String key = null;
        if (SpeakerAngleType.FRONT_RIGHT.equals(type)) {
            key = "RightFrontAngle";
        } else if (SpeakerAngleType.BACK_RIGHT.equals(type)) {
            key = "RightRearAngle";
        } else {
            return null;
        }
        for (FlowEditableParamItem paramItem : paramItems) {
            if (paramItem.name.equals(key)) {
                return paramItem;
            }
        }

        return null;
    }

    /**
     * 对应座椅出声的角度计算
     *
     * @param type 出声的座椅
     * @return 角度， 最终输出的是0-100的值
     */
    private int getAngleProgress(SpeakerAngleType type) {
        FlowEditableParamItem item = findAngleParamItem(type);
        if (item == null) {
            return 0;
        }
        // The item's default angle is passed to the presenter as the fallback value. Example:
        // range 0 to 180, angle 90 gives (90-0)/(180-0)*100 = 50; the int cast truncates, so 89.9
        // would give 49.
        float defaultAngle = item.defaultFloatValue;
        float speakerAngle = effectEditor.getSpeakerValue(type, defaultAngle);
        float rangeMinValue = item.minValue;
        float rangeMaxValue = item.maxValue;
        int percent = (int) ((speakerAngle - rangeMinValue) / (rangeMaxValue - rangeMinValue) * 100);
        return percent;
    }

    /**
     * 对应座椅出声权重的计算
     *
     * @param type 出声的座椅
     * @return 权重， 最终输出的是0-100的值
     */
    private int getSpeakerWeight(SpeakerAngleType type) {
        //首先根据座椅获取对应的权重参数
        EditableParamItem paramItem = findEditableParam(type);
        if (paramItem == null) {
            return 0;
        }
        float defaultWeight = paramItem.defaultValue;
        //获取当前的权重值
        float curWeight = SoundEffectBridge.getInstance().getSpeakerWeight(type, (int) defaultWeight);
        // Scaling to 0-100 uses the parameter item's own range through the presenter.
        return effectEditor.valueToPercent(paramItem, curWeight);
    }

    /**
     * Looks up the weight parameter whose name matches the presenter's key for the seat and
     * converts it to the media bean, or returns null when none matches.
     */
    private EditableParamItem findEditableParam(SpeakerAngleType type) {
        //首先根据座椅获取权重参数的 key
        String key = effectEditor.getWeightKey(type);
        for (FlowEditableParamItem paramItem : paramItems) {
            if (paramItem.name.equals(key)) {
                return BeanConverter.editableParamRollbackConverter(paramItem);
            }
        }
        return null;
    }

    /**
     * Clears the bridge's stored parameters first, then reloads the parameter list and a fresh
     * presenter, so later reads start from the service's values again.
     */
    private void resetEffect() {
        SoundEffectBridge.getInstance().clearSoundEffectParams();
        paramItems = FlowBizServiceProvider.getFlowSoundEffect().getEditablePresetEffectParamList(effectId);
        effectEditor = new FivePointOneEditPresenter(effectId, BeanConverter.editableListParamRollbackConverter(paramItems));
    }


    /**
     * 获取 Bass and Back 的效果列表数据
     */
    private void getBassEditData(HippyUserEvent event) {
        HippyMap hippyMap = new HippyMap();
        HippyArray hippyArray = new HippyArray();
        if (presetEffectItems != null && paramItems != null) {
            // Runs one step past the presets: with 3 presets it builds 4 entries, the last being
            // the editable custom one.
            for (int i = 0; i < presetEffectItems.size() + 1; i++) {
                HippyMap effectData = new HippyMap();
                if (i < presetEffectItems.size()) {
                    FlowEditablePresetEffectItem item = presetEffectItems.get(i);
                    FlowEditablePresetParamItem[] flowEditablePresetParamItemArray = item.params;
                    // Each preset needs at least two params: index 0 is read as a weight
                    // (strength), index 1 as an angle (depth).
                    int strength = SoundEffectBridge.getInstance().weightToProgress(flowEditablePresetParamItemArray[0].floatValue);
                    int depth = SoundEffectBridge.getInstance().angleToProgress(flowEditablePresetParamItemArray[1].floatValue);
                    effectData.pushString("name", item.presetName);
                    effectData.pushInt("strength", strength);
                    effectData.pushInt("depth", depth);
                    effectData.pushBoolean("editable", false);
                } else {
                    // The custom entry reads the saved custom values by the names of paramItems 0
                    // and 1, falling back to their default values.
                    String strengthKey = paramItems.get(0).name;
                    float strengthPercent_f = FlowBizServiceProvider.getFlowSoundEffect().getCustomFloatParam(effectId, strengthKey, paramItems.get(0).defaultFloatValue);
                    String depthKey = paramItems.get(1).name;
                    float depthPercent_f = FlowBizServiceProvider.getFlowSoundEffect().getCustomFloatParam(effectId, depthKey, paramItems.get(1).defaultFloatValue);
                    int strength = SoundEffectBridge.getInstance().weightToProgress(strengthPercent_f);
                    int depth = SoundEffectBridge.getInstance().angleToProgress(depthPercent_f);
                    LogUtils.info(TAG, "DIY effect strengthPercent: " + strength);
                    LogUtils.info(TAG, "DIY effect depthPercent: " + depth);
                    effectData.pushString("name", customEffectName);
                    effectData.pushInt("strength", strength);
                    effectData.pushInt("depth", depth);
                    effectData.pushBoolean("editable", true);
                }
                hippyArray.pushMap(effectData);
            }
            hippyMap.pushArray("itemList", hippyArray);
            // currentEffectName tells the page which entry is active.
            String name = FlowBizServiceProvider.getFlowSoundEffect().getBassBackEffectName();
            hippyMap.pushString("currentEffectName", name);
            event.promise.resolve(hippyMap);
        } else {
            // Here the promise is neither resolved nor rejected; only a log line is written.
            LogUtils.info(TAG, "getBassEditDataReturnNull");
        }
    }

    /**
     * 设置 Bass and Back 的效果
     */
    private void useBassBackEffect(String name) {
        // The second argument is true only when the chosen name equals the custom label; the
        // service's result is only logged.
        LogUtils.info(TAG, "useBassBackEffect ret: " + FlowBizServiceProvider.getFlowSoundEffect().useBassBackEffect(name, TextUtils.equals(name, customEffectName), customEffectName));
    }

    /**
     * 设置强度
     */
    private void setStrengthSeekBar(int strength) {
        // Converts 0-100 progress to a weight and stores it under the first parameter's name for
        // this effect.
        float value = SoundEffectBridge.getInstance().progressToWeight(strength);
        String key = paramItems.get(0).name;
        FlowBizServiceProvider.getFlowSoundEffect().setEditableEffectFloatParam(effectId, key, value);
        LogUtils.info(TAG, "Set Strength Seek Bar: " + strength);
    }

    /**
     * 设置深度
     */
    private void setDepthSeekBar(int depth) {
        // Converts 0-100 progress to an angle and stores it under the second parameter's name for
        // this effect.
        float value = SoundEffectBridge.getInstance().progressToAngle(depth);
        String key = paramItems.get(1).name;
        FlowBizServiceProvider.getFlowSoundEffect().setEditableEffectFloatParam(effectId, key, value);
        LogUtils.info(TAG, "Set Depth Seek Bar: " + depth);
    }


    /**
     * 获取 Speaker 的相关数据
     */
    private void getSpeakerEditData(HippyUserEvent event) {
        HippyMap hippyMap = new HippyMap();
        if (presetEffectItems != null && paramItems != null) {
            // Angles exist only for the right seats, while weights are read for four seats.
            SpeakerAngleType type = SpeakerAngleType.FRONT_RIGHT;
            int frontRightSpeakerAngle = getAngleProgress(type);
            type = SpeakerAngleType.BACK_RIGHT;
            int backRightSpeakerAngle = getAngleProgress(type);
            int frontRightSpeakerWeight = getSpeakerWeight(SpeakerAngleType.FRONT_RIGHT);
            int backRightSpeakerWeight = getSpeakerWeight(SpeakerAngleType.BACK_RIGHT);
            int frontMiddleSpeakerWeight = getSpeakerWeight(SpeakerAngleType.FRONT_MIDDLE);
            int backMiddleSpeakerWeight = getSpeakerWeight(SpeakerAngleType.BACK_MIDDLE);
            // Keys map seats to page names: front and back come from the right seats, center from
            // FRONT_MIDDLE and bass from BACK_MIDDLE.
            hippyMap.pushInt("frontSpeakerAngle", frontRightSpeakerAngle);
            hippyMap.pushInt("backSpeakerAngle", backRightSpeakerAngle);
            hippyMap.pushInt("frontSpeakerWeight", frontRightSpeakerWeight);
            hippyMap.pushInt("backSpeakerWeight", backRightSpeakerWeight);
            hippyMap.pushInt("centerSpeakerWeight", frontMiddleSpeakerWeight);
            hippyMap.pushInt("bassSpeakerWeight", backMiddleSpeakerWeight);
            event.promise.resolve(hippyMap);
        } else {
            LogUtils.info(TAG, "getBassEditDataReturnNull");
        }
    }

    /**
     * 设置 speaker 右前角度
     */
    private void setFrontRightAngle(int angle) {
        SpeakerAngleType type = SpeakerAngleType.FRONT_RIGHT;
        FlowEditableParamItem item = findAngleParamItem(type);
        if (item == null) {
            return;
        }
        float rangeMaxValue = item.maxValue;
        float rangeMinValue = item.minValue;
        // Inverse of getAngleProgress: with range 0 to 180, progress 50 gives 50*180/100 + 0 = 90,
        // truncated to a whole angle.
        float speakerAngle = (int)(angle * (rangeMaxValue - rangeMinValue)/100f + rangeMinValue);
        effectEditor.setSpeakerValue(type, (int) (speakerAngle));
    }

    /**
     * 设置 speaker 右后角度
     */
    private void setBackRightAngle(int angle) {
        SpeakerAngleType type = SpeakerAngleType.BACK_RIGHT;
        FlowEditableParamItem item = findAngleParamItem(type);
        if (item == null) {
            return;
        }
        float rangeMaxValue = item.maxValue;
        float rangeMinValue = item.minValue;
        // Same scaling as the front seat, using the rear seat's own range.
        float speakerAngle = (int)(angle * (rangeMaxValue - rangeMinValue)/100f + rangeMinValue);
        effectEditor.setSpeakerValue(type, (int) (speakerAngle));
    }

    /**
     * 设置 speaker 中后权重
     */
    private void setBackMiddleWeight(int weight) {
        SpeakerAngleType type = SpeakerAngleType.BACK_MIDDLE;
        EditableParamItem editableParamItem = findEditableParam(type);
        // percentToValue is the inverse of the valueToPercent used when reading weights; the
        // result is stored as the seat's offset in the presenter.
        float value = effectEditor.percentToValue(editableParamItem, weight);
        effectEditor.setSpeakerOffset(type, value);
    }

    /**
     * 设置 speaker 中间权重
     */
    private void setFrontMiddleWeight(int weight) {
        SpeakerAngleType type = SpeakerAngleType.FRONT_MIDDLE;
        EditableParamItem editableParamItem = findEditableParam(type);
        // Same conversion as the other weight setters, for FRONT_MIDDLE, which the page shows as
        // the center weight.
        float value = effectEditor.percentToValue(editableParamItem, weight);
        effectEditor.setSpeakerOffset(type, value);
    }

    /**
     * 设置 speaker 右后权重
     */
    private void setBackRightWeight(int weight) {
        SpeakerAngleType type = SpeakerAngleType.BACK_RIGHT;
        EditableParamItem editableParamItem = findEditableParam(type);
        // Same conversion, for the rear right seat's weight.
        float value = effectEditor.percentToValue(editableParamItem, weight);
        effectEditor.setSpeakerOffset(type, value);
    }

    /**
     * 设置 speaker 右前权重
     */
    private void setFrontRightWeight(int weight) {
        SpeakerAngleType type = SpeakerAngleType.FRONT_RIGHT;
        EditableParamItem editableParamItem = findEditableParam(type);
        // Same conversion, for the front right seat's weight.
        float value = effectEditor.percentToValue(editableParamItem, weight);
        effectEditor.setSpeakerOffset(type, value);
    }

    /**
     * 获取空间大小
     */
    private void getSpaceSize(HippyUserEvent event) {
        HippyMap hippyMap = new HippyMap();
        // The value comes straight from the bridge with no conversion.
        hippyMap.pushInt("spaceSize", SoundEffectBridge.getInstance().getSpaceSize());
        event.promise.resolve(hippyMap);
    }

    /**
     * 设置空间
     */
    private void setSpaceSize(int size) {
        SoundEffectBridge.getInstance().setSpaceSize(size);
        // The bridge holds the new size, then the presenter is asked to schedule a save.
        effectEditor.scheduleSave();
    }

    /**
     * 检查定制配置文件是否存在
     */
    private void checkVendorConfig(HippyUserEvent event) {
        HippyMap hippyMap = new HippyMap();
        // True only when the path exists and is a regular file.
        hippyMap.pushBoolean("isCHEHEJIA", new File(vendorConfigPath).isFile());
        event.promise.resolve(hippyMap);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Without a provider or host fragment no event is handled.
        if (jsProvider == null || hostContext == null) return;
        LogUtils.info(TAG, "HippyInvokeType --" + event.invokeType);
        switch (event.invokeType) {
            // Read events answer through the promise; write events below do not resolve it.
            case 1808:
                getBassEditData(event);
                break;
            case 1809:
                // Write events are skipped entirely when extData is missing.
                if (event.extData != null) {
                    String name = event.extData.getString("effectName");
                    useBassBackEffect(name);
                }
                break;
            case 1810:
                if (event.extData != null) {
                    setStrengthSeekBar(event.extData.getInt("strength"));
                }
                break;
            case 1811:
                if (event.extData != null) {
                    setDepthSeekBar(event.extData.getInt("depth"));
                }
                break;
            case 1812:
                getSpeakerEditData(event);
                break;
            case 1813:
                getSpaceSize(event);
                break;
            case 1814:
                if (event.extData != null) {
                    setFrontRightAngle(event.extData.getInt("angle"));
                }
                break;
            case 1815:
                if (event.extData != null) {
                    setBackRightAngle(event.extData.getInt("angle"));
                }
                break;
            case 1816:
                if (event.extData != null) {
                    setFrontRightWeight(event.extData.getInt("weight"));
                }
                break;
            case 1817:
                if (event.extData != null) {
                    setBackRightWeight(event.extData.getInt("weight"));
                }
                break;
            case 1818:
                if (event.extData != null) {
                    setFrontMiddleWeight(event.extData.getInt("weight"));
                }
                break;
            case 1819:
                if (event.extData != null) {
                    setBackMiddleWeight(event.extData.getInt("weight"));
                }
                break;
            case 1820:
                if (event.extData != null) {
                    setSpaceSize(event.extData.getInt("spaceSize"));
                }
                break;
            case 1821:
                checkVendorConfig(event);
                break;
            // Reset reloads parameters and presenter but not the preset list.
            case 1807:
                resetEffect();
                break;
            default:
                break;
        }
    }

}
