/*
 * Keeps the app's sound-effect state as a process-wide singleton and persists it in one MMKV
 * store, so that the enabled flag, the effect id, the car brand and model, the space size, speaker
 * settings and per-parameter values survive restarts. initResource loads that state into fields
 * once, and the use and disable methods then change the fields, write them back and notify the
 * registered listeners. For effect ids 501 and 807, parameters are sent to PlayProxy as name/value
 * arrays, built either from a named preset or from stored custom values. Other ids are passed
 * straight to PlayProxy.useSoundEffect. The preset list fetched by applyEffectPresets is cached
 * and reused by useBassBackEffect.
 */
package com.tencent.wecarflow.playback;

import android.text.TextUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.EditablePresetParamItem;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.soundeffect.SpeakerAngleType;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 音效管理单例。需要监听音效状态变更时，可以注册回调。
 */

public class SoundEffectBridge {

    /**
     * MMKV id shared by every read and write in this class, so all keys below live in one store.
     */
    private static final String STORAGE_MODE = "player_record";

    public interface ResourceHandleCallback {
        void onResourceHandleSuccess();

        void onResourceHandleFailed(int error);
    }

    public interface EffectChangeListener {
        void onEffectChanged();
    }

    private static final String EFFECT_KEY_ENABLE = "sound_effect_enable";
    private static final String EFFECT_KEY_ID = "sound_effect_id";
    private static final String EFFECT_KEY_MODEL_ID = "sound_effect_model_id";
    private static final String EFFECT_KEY_BRAND_ID = "sound_effect_brand_id";
    /**
     * Per-parameter keys are this prefix plus effect id, an underscore and the lower-cased name,
     * built by buildParamKey; clearSoundEffectParams relies on the shared prefix to find and
     * remove them.
     */
    private static final String EFFECT_KEY_PARAM_PREFIX = "sound_effect_param_";
    private static final String EFFECT_KEY_SPACE_SIZE = "sound_effect_space_size";
    private static final String EFFECT_KEY_EFFECT_NAME = "sound_effect_bass_back_name";
    private static final String EFFECT_KEY_SPEAKER_ANGLE_FRONT = "sound_effect_speaker_angle_front";
    private static final String EFFECT_KEY_SPEAKER_ANGLE_BACK = "sound_effect_speaker_angle_back";
    private static final String EFFECT_KEY_SPEAKER_WEIGHT_FRONT = "sound_effect_speaker_weight_front";
    private static final String EFFECT_KEY_SPEAKER_WEIGHT_BACK = "sound_effect_speaker_weight_back";
    private static final String EFFECT_KEY_SPEAKER_WEIGHT_MIDDLE = "sound_effect_speaker_weight_middle";
    private static final String EFFECT_KEY_SPEAKER_WEIGHT_BASS = "sound_effect_speaker_weight_bass";
    /**
     * 支持的特效列表
     */
    public static final int[] SUPPORTED_EFFECT_IDS = new int[]{501, 807};
    /**
     * Cached recommended effects, filled lazily from PlayProxy and searched by findEffectItemById
     * and useSoundEffectList.
     */
    private List<SoundEffectItemBean> effectItemList = new ArrayList<>();
    /**
     * Stays true until the first useSoundEffectById call passes its early-return check; while
     * true, that check can never skip re-applying an effect.
     */
    private boolean defaultState = true;

    /**
     * Guards initFromStorage so it runs only on the first initResource call; getSpaceSize also
     * uses it to decide whether the field can be trusted.
     */
    private boolean soundEffectsInitialized;

    private boolean soundEffectEnabled;
    private int currentEffectId;
    private int carModelId;
    private int carBrandId;
    /**
     * Default space index 2, which spaceIndexToScale turns into a scale of 1.5.
     */
    private int spaceSize = 2;

    private final List<EffectChangeListener> effectChangeListeners = new ArrayList<>();

    private String bassBackEffectName;

    /**
     * 可拖拽配置预置项
     **/
    private List<EditablePresetEffectItem> presetEffectItems;
    /**
     * 可拖拽配置自定义项
     **/
    private List<EditableParamItem> customEffectItems;

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        private static final SoundEffectBridge INSTANCE = new SoundEffectBridge();
    }

    /**
     * 音效相关的持久化存储（单进程模式）
     */
    private MMKV getPrefs() {
        return MMKV.mmkvWithID(STORAGE_MODE, MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * The holder-class pattern creates the instance on first access, and class initialisation
     * makes that creation happen once.
     */
    public static SoundEffectBridge getInstance() {
        return SoundEffectBridge.SingletonHolder.INSTANCE;
    }

    private SoundEffectBridge() {
    }

    /**
     * 首次调用时从存储恢复状态，然后检查音效资源。
     */
    public synchronized void initResource(final ResourceHandleCallback callback, String from) {
        LogUtils.info("SoundEffectBridge", "initResource: isSoundEffectsInitialized=" + soundEffectsInitialized + ", from=" + from);
        if (!soundEffectsInitialized) {
            soundEffectsInitialized = true;
            initFromStorage();
        }
        SoundEffectManager.getInstance().checkResourceReady(new SoundEffectManager.EffectCallback() {
            @Override
            public void onSuccess() {
                callback.onResourceHandleSuccess();
                // Report the default effect name only when the stored effect id has no match in
                // the cached list.
                if (getInstance().getCurrentEffectItem() == null) {
                    DeviceShadowHelper.reportSoundEffect("sountEffect", "银河音效");
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onResourceHandleFailed(errorCode);
            }
        });

    }

    /**
     * Linear scan of SUPPORTED_EFFECT_IDS; true only for 501 or 807.
     */
    public boolean isSupportedEffect(int effectId) {
        for (int supportedEffectId : SUPPORTED_EFFECT_IDS) {
            if (supportedEffectId == effectId) {
                return true;
            }
        }
        return false;
    }

    public boolean isDefaultState() {
        return this.defaultState;
    }


    public boolean isSoundEffectEnabled() {
        return soundEffectEnabled;
    }

    /**
     * 是否已完成初始化
     *
     * @return 是否已初始化
     */
    public synchronized boolean isInitialized() {
        return soundEffectsInitialized;
    }

    /**
     * 获取空间感设置，未初始化时从存储读取。
     *
     * @return 空间感设置
     */
    public synchronized int getSpaceSize() {
        if (!soundEffectsInitialized) {
            spaceSize = getPrefs().decodeInt(EFFECT_KEY_SPACE_SIZE, 2);
        }
        return spaceSize;
    }

    public void notifyEffectChanged() {
        notifyAllListeners();
    }

    /**
     * Ignores a listener that is already registered, so each one is notified once per change.
     */
    public void addListener(EffectChangeListener listener) {
        if (!effectChangeListeners.contains(listener)) {
            effectChangeListeners.add(listener);
        }
    }

    public void removeListener(EffectChangeListener listener) {
        effectChangeListeners.remove(listener);
    }

    /**
     * 设置并保存当前音效名称
     */
    public void setBassBackEffectName(String name) {
        LogUtils.info("SoundEffectBridge", "setBassBackEffectName name: " + name);
        bassBackEffectName = name;
        getPrefs().encode(EFFECT_KEY_EFFECT_NAME, name);
    }

    /**
     * 设置车型品牌
     *
     * @param brandId
     */
    public void setCarBrandId(int brandId) {
        LogUtils.info("SoundEffectBridge", "setCarModel brandId: " + brandId + ", mCarBrandId: " + carBrandId);
        if (carBrandId == brandId) {
            return;
        }
        carBrandId = brandId;
        getPrefs().encode(EFFECT_KEY_BRAND_ID, brandId);
    }

    /**
     * 设置车型Id
     *
     * @param modelId
     */
    public void setCarModelId(int modelId) {
        LogUtils.info("SoundEffectBridge", "setCarModel modelId: " + modelId + ", mCarBrandId: " + carBrandId + ", mCarModelId: " + carModelId);
        carModelId = modelId;
        getPrefs().encode(EFFECT_KEY_MODEL_ID, carModelId);
        PlayProxy.getInstance().setCarModel(carModelId);
    }

    /**
     * 生成自定义参数的存储键
     */
    private String buildParamKey(int effectId, String name) {
        // For example, effectId 501 and name "Gain" give "sound_effect_param_501_gain";
        // lower-casing makes names that differ only in case share one key.
        return EFFECT_KEY_PARAM_PREFIX + effectId + "_" + name.toLowerCase(Locale.getDefault());
    }

    /**
     * 通知所有监听者音效已变更
     */
    private void notifyAllListeners() {
        // Index loop over the list in registration order; each listener's onEffectChanged runs
        // synchronously on the caller's thread.
        for (int i = 0; i < effectChangeListeners.size(); i++) {
            effectChangeListeners.get(i).onEffectChanged();
        }
    }

    /**
     * 设置音效空间感
     *
     * @param size 空间感设置
     */
    public void setSpaceSize(int size) {
        LogUtils.info("SoundEffectBridge", "setSpaceSize size: " + size);
        spaceSize = size;
        getPrefs().encode(EFFECT_KEY_SPACE_SIZE, spaceSize);
    }

    /**
     * 获取各个方位的喇叭音量大小，{@link #setSpeakerWeight} 用来保存，这里用来读取。
     */
    public float getSpeakerWeight(SpeakerAngleType type, float defValue) {
        float value = 0f;
        MMKV preferences = getPrefs();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_WEIGHT_FRONT, defValue);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_WEIGHT_BACK, defValue);
                break;
            case FRONT_MIDDLE:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_WEIGHT_MIDDLE, defValue);
                break;
            case BACK_MIDDLE:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_WEIGHT_BASS, defValue);
                break;
        }

        return value;
    }

    /**
     * 设置各个方位喇叭的音量大小，{@link #getSpeakerWeight} 用来读取这里保存的值。
     */
    public void setSpeakerWeight(SpeakerAngleType type, float weight) {
        MMKV prefs = getPrefs();
        switch (type) {

            case FRONT_LEFT:
            case FRONT_RIGHT:
                prefs.encode(EFFECT_KEY_SPEAKER_WEIGHT_FRONT, weight);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                prefs.encode(EFFECT_KEY_SPEAKER_WEIGHT_BACK, weight);
                break;
            case FRONT_MIDDLE:
                prefs.encode(EFFECT_KEY_SPEAKER_WEIGHT_MIDDLE, weight);
                break;
            case BACK_MIDDLE:
                prefs.encode(EFFECT_KEY_SPEAKER_WEIGHT_BASS, weight);
                break;
        }
    }

    /**
     * 获取各个方位的喇叭播放角度。
     */
    public float getSpeakerAngle(SpeakerAngleType type, float defValue) {
        float value = 0f;
        MMKV preferences = getPrefs();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_ANGLE_FRONT, defValue);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                value = preferences.decodeFloat(EFFECT_KEY_SPEAKER_ANGLE_BACK, defValue);
                break;
        }
        return value;
    }

    /**
     * 设置各个方位的喇叭的播放角度。{@link #getSpeakerAngle}提供读取
     */
    public void setSpeakerAngle(SpeakerAngleType type, float weight) {
        MMKV prefs = getPrefs();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                prefs.encode(EFFECT_KEY_SPEAKER_ANGLE_FRONT, weight);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                prefs.encode(EFFECT_KEY_SPEAKER_ANGLE_BACK, weight);
                break;
        }
    }

    /**
     * For each item, reads the stored value, falling back to the item's defaultValue. It fills
     * parallel name and value arrays in list order and sends them to PlayProxy in a single batch.
     */
    public void applyCustomEffect(int effectId, List<EditableParamItem> customList) {
        int size = customList.size();
        String[] names = new String[size];
        float[] values = new float[size];

        for (int i = 0; i < customList.size(); i++) {
            EditableParamItem item = customList.get(i);
            float customValue = getCustomParamValue(effectId, item.name, item.defaultValue);
            LogUtils.info("SoundEffectBridge", "useEditableCustomEffect mCustomList name: " +
                    item.name + ", defaultValue: " + item.defaultValue + ", customValue: " + customValue);
            names[i] = item.name;
            values[i] = customValue;
        }
        applyEffectParams(effectId, names, values);
    }

    /**
     * 按名称应用自定义音效，名称未变时不重复应用
     */
    private void applyCustomEffectByName(int effectId, String effectName) {
        // Skips re-applying when the saved name already equals effectName; otherwise saves the new
        // name and applies the stored custom values for the effect.
        SoundEffectBridge manager = getInstance();
        if (!TextUtils.equals(manager.getBassBackEffectName(), effectName)) {
            setBassBackEffectName(effectName);
            applyCustomEffect(effectId, getCustomEffectParams(effectId));
        }
    }

    /**
     * Requires presetEffectItems to be non-null; callers load it first through applyEffectPresets
     * or useBassBackEffect.
     */
    private int findPresetIndex(String effectName) {
        //查找预置音效
        // index 为匹配的特效预设
        int index = -1;
        for (int i = 0; i < presetEffectItems.size(); i++) {
            if (presetEffectItems.get(i).presetName.equals(effectName)) {
                index = i;
                break;
            }
        }

        // An unmatched name equal to the saved name returns presetEffectItems.size(), one past the
        // end. applyPresetEffectByName treats that index like -1 and applies nothing.
        if (index == -1 && TextUtils.equals(effectName, bassBackEffectName)) {
            // 查询备份是否存在备份记录
            index = presetEffectItems.size();
        }
        return index;
    }

    private void applyPresetEffectByName(int effectId, String effectName) {
        int index = findPresetIndex(effectName);
        if (index == -1 || index >= presetEffectItems.size()) {
            return;
        }
        EditablePresetEffectItem presetItem = presetEffectItems.get(index);
        SoundEffectBridge manager = getInstance();
        // Applying the same preset twice in a row is skipped by comparing with the saved name.
        if (!presetItem.presetName.equals(manager.getBassBackEffectName())) { //相同预置不重复使用
            setBassBackEffectName(presetItem.presetName);
            applyPresetEffect(effectId, presetItem);
        }
    }

    /**
     * Saves the preset name before applying, so a later name check sees it. The preset's fixed
     * values are sent as they are; stored custom values are not consulted.
     */
    public void applyPresetEffect(int effectId, EditablePresetEffectItem item) {
        EditablePresetParamItem[] presetParams = item.params;
        setBassBackEffectName(item.presetName);

        final int length = presetParams.length;
        String[] names = new String[length];
        float[] values = new float[length];
        for (int j = 0; j < presetParams.length; j++) {
            EditablePresetParamItem presetParamItem = presetParams[j];
            LogUtils.info("SoundEffectBridge", "onPageSelected mCustomList name: " + presetParamItem.name + ", value: " + presetParamItem.value);
            names[j] = presetParamItem.name;
            values[j] = presetParamItem.value;
        }
        applyEffectParams(effectId, names, values);
    }

    /**
     * Maps a 0–100 progress to a 0–10 weight rounded to two decimals; for example, 37 gives
     * 37/100*10 = 3.7, then round(370)/100 = 3.7.
     */
    public float progressToWeight(int progress) {
        return Math.round(progress / 100.0f * 10.0f * 100.0f) / 100.0f;
    }

    /**
     * Inverse of progressToWeight, truncating to an int; for example, weight 5.0 gives 50.
     */
    public int weightToProgress(float weight) {
        return (int) ((weight / 10.0f) * 100);
    }

    /**
     * Maps an angle from 50 to 500 onto 0–100 with rounding; for example, 275 gives
     * (275-50)*100/450 = 50.
     */
    public int angleToProgress(float angle) {
        return Math.round((angle - 50.0f) * 100.0f / 450f);
    }

    /**
     * Inverse of angleToProgress; for example, progress 50 gives 50*4.5+50 = 275.
     */
    public float progressToAngle(int angle) {
        return angle * 450.0f / 100.0f + 50.0f;
    }

    /**
     * 空间感索引转换为距离比例
     */
    public float spaceIndexToScale(int esIndex) {

        float scale;
        // Index 2 gives 1.5 and index 3 gives 1.0; every other index, including 0, 1 and
        // negatives, gives 2.0.
        switch (esIndex) {
            case 2:
                scale = 1.5f;
                break;
            case 3:
                scale = 1.0f;
                break;
            default:
                scale = 2.0f; //兜底使用最远的距离
                break;
        }
        return scale;
    }

    /**
     * Re-reads the stored id on each call and overwrites currentEffectId with it, then returns the
     * matching item from the cached list, or null when no item has that id.
     */
    public SoundEffectItemBean getCurrentEffectItem() {
        int effectId = getPrefs().decodeInt(EFFECT_KEY_ID, -1);
        currentEffectId = effectId;
        return findEffectItemById(currentEffectId);
    }

    public int getCurrentEffectId() {
        return currentEffectId;
    }

    public int getCarModelId() {
        return carModelId;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    public List<CarBrandBean> getCarBrands() {

        return PlayProxy.getInstance().getCarBrandList();
    }

    public List<CarModelBean> getCarModels(int brandId) {

        return PlayProxy.getInstance().getCarModelList(brandId);
    }

    /**
     * Loaded from storage on first use and then cached; while nothing is stored it stays null, so
     * every call reads storage again.
     */
    public String getBassBackEffectName() {
        if (bassBackEffectName == null) {
            bassBackEffectName = getPrefs().decodeString(EFFECT_KEY_EFFECT_NAME, null);
        }
        return bassBackEffectName;
    }

    /**
     * 获取某一类可拖拽配置音效下自定义项
     */
    public List<EditableParamItem> getCustomEffectParams(int effectId) {
        return PlayProxy.getInstance().getEditableParamItemList(effectId);
    }

    /**
     * 获取某一类拖拽配置音效下所有预置项
     */
    public List<EditablePresetEffectItem> getPresetEffects(int effectId) {
        return PlayProxy.getInstance().getEditablePresetEffectItemList(effectId);
    }

    /**
     * Loads all persisted fields, then checks the stored effect id against the configured list of
     * enabled ids. If that list is null or lacks the id, sound effects are turned off and the
     * effect, brand and model ids become -1 in memory only; storage and spaceSize are left
     * unchanged.
     */
    private void initFromStorage() {
        LogUtils.info("SoundEffectBridge", "initSESuperSoundSDK isSoundEffectsInitialized: " + soundEffectsInitialized);
        MMKV prefs = getPrefs();
        soundEffectEnabled = prefs.decodeBool(EFFECT_KEY_ENABLE, false); //默认设置为false
        currentEffectId = prefs.decodeInt(EFFECT_KEY_ID, -1);
        carModelId = prefs.decodeInt(EFFECT_KEY_MODEL_ID, -1);
        carBrandId = prefs.decodeInt(EFFECT_KEY_BRAND_ID, -1);
        spaceSize = prefs.decodeInt(EFFECT_KEY_SPACE_SIZE, 2);
        List<Integer> enabledEffectIds = MusicConfigManager.getInstance().getMusicStatusConfigBean().getEnabledEffectId();
        if (enabledEffectIds != null) {
            boolean find = false;
            for (int id : enabledEffectIds) {
                if (id == currentEffectId) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                soundEffectEnabled = false;
                carBrandId = -1;
                carModelId = -1;
                currentEffectId = -1;
            }
        } else {
            soundEffectEnabled = false;
            carBrandId = -1;
            carModelId = -1;
            currentEffectId = -1;
        }

        LogUtils.info("SoundEffectBridge", "initSESuperSoundSDK mSoundEffectEnable: " + soundEffectEnabled + ", mCurrentEffectId: " + currentEffectId);
    }

    /**
     * Effect 501 reads a per-name key. Effect 807 reads the shared speaker keys, except
     * "Distance", whose stored int index (default spaceSize) goes through spaceIndexToScale. Any
     * other effect id gives 0.
     */
    public float getCustomParamValue(int effectId, String paramName, float defValue) {
        MMKV prefs = getPrefs();
        if (effectId == 501) { //可拖拽效果
            return prefs.decodeFloat(buildParamKey(effectId, paramName), defValue);
        }

        if (effectId == 807) {
            String key = speakerParamKey(paramName);
            if ("Distance".equals(paramName)) {
                return spaceIndexToScale(prefs.decodeInt(key, spaceSize));
            } else {
                return prefs.decodeFloat(key, defValue);
            }
        }

        return 0;
    }

    /**
     * Maps 807 parameter names onto the shared speaker and space keys, with each left/right pair
     * on one key; names not listed give null.
     */
    private String speakerParamKey(String paramName) {
        String result = null;
        if ("LeftFrontAngle".equals(paramName)) { //左前
            result = EFFECT_KEY_SPEAKER_ANGLE_FRONT;
        } else if ("RightFrontAngle".equals(paramName)) { //右前
            result = EFFECT_KEY_SPEAKER_ANGLE_FRONT;
        } else if ("LeftRearAngle".equals(paramName)) { //左后
            result = EFFECT_KEY_SPEAKER_ANGLE_BACK;
        } else if ("RightRearAngle".equals(paramName)) { //右后
            result = EFFECT_KEY_SPEAKER_ANGLE_BACK;
        } else if ("LeftFrontWeight".equals(paramName)) { //左前
            result = EFFECT_KEY_SPEAKER_WEIGHT_FRONT;
        } else if ("RightFrontWeight".equals(paramName)) { //右前
            result = EFFECT_KEY_SPEAKER_WEIGHT_FRONT;
        } else if ("LeftRearWeight".equals(paramName)) { //左后
            result = EFFECT_KEY_SPEAKER_WEIGHT_BACK;
        } else if ("RightRearWeight".equals(paramName)) { //右后
            result = EFFECT_KEY_SPEAKER_WEIGHT_BACK;
        } else if ("CenterWeight".equals(paramName)) { //中央
            result = EFFECT_KEY_SPEAKER_WEIGHT_MIDDLE;
        } else if ("BassWeight".equals(paramName)) { //亚低音
            result = EFFECT_KEY_SPEAKER_WEIGHT_BASS;
        } else if ("Distance".equals(paramName)) {
            result = EFFECT_KEY_SPACE_SIZE;
        }
        return result;
    }

    /**
     * 使用某一类可拖拽配置音效
     *
     * @param effectId
     * @param names
     * @param values
     * @return
     */
    public int applyEffectParams(int effectId, String[] names, float[] values) {
        return PlayProxy.getInstance().setEditableFloatParams(effectId, names, values);
    }

    /**
     * 使用某一项自定义配置
     *
     * @param effectId
     * @param name
     * @param value
     * @return
     */
    public int useCustomFloatParam(int effectId, String name, float value) {
        LogUtils.info("SoundEffectBridge", "useCustomFloatParam effectId: " + effectId + " ,paramName:" + name + " ,value:" + value);
        MMKV prefs = getPrefs();
        // Persisted under the per-name key before sending, so applyCustomEffect for effect 501
        // reads this value back later.
        prefs.encode(buildParamKey(effectId, name), value);
        return PlayProxy.getInstance().setEditableFloatParam(effectId, name, value);
    }

    /**
     * 使用某一类可拖拽配置音效
     *
     * @param effectId
     * @param names
     * @param values
     * @return
     */
    public int applyEffectStringArrayParams(int effectId, String[] names, String[] values) {
        return PlayProxy.getInstance().setEditableStringParams(effectId, names, values);
    }

    /**
     * 使用某一类可拖拽配置音效
     *
     * @param effectId
     * @param name
     * @param value
     * @return
     */
    public int applyEffectStringParam(int effectId, String name, String value) {
        return PlayProxy.getInstance().setEditableStringParam(effectId, name, value);
    }

    /**
     * Loads and caches this effect's presets, then applies the first one whose name equals the
     * saved name and whose params are non-null. If none matches, it applies stored custom values
     * instead. Returns -1 only when there are no custom items, otherwise 0; the PlayProxy return
     * value is not passed on.
     */
    public int applyEffectPresets(int effectId) {
        //获取该音效项下预置归类项
        presetEffectItems = getPresetEffects(effectId);
        //查找并使用预置音效
        boolean found = false;
        // Fetched once before the loop, so the lazy storage read happens at most once per call.
        String bassBackEffectName = getBassBackEffectName();
        for (EditablePresetEffectItem item : presetEffectItems) {
            if (item == null || item.presetName == null) {
                continue;
            }
            if (item.presetName.equals(bassBackEffectName) && item.params != null) {
                found = true;
                applyPresetEffect(effectId, item);
                break;
            }
        }

        if (!found) {
            customEffectItems = getCustomEffectParams(effectId);
            if (customEffectItems.isEmpty()) {
                LogUtils.info("SoundEffectBridge", "effectId has no custom effect");
                return -1;
            }
            applyCustomEffect(effectId, customEffectItems);
        }

        return 0;
    }

    /**
     * 仅在当前音效为501时按名称应用自定义或预置音效
     */
    public int useBassBackEffect(String name, boolean custom, String savedCustomParams) {
        // Returns 30005 when the current effect is not 501, and 0 otherwise; with custom set,
        // savedCustomParams is used as the name to apply.
        int ret = 0;
        int effectId = currentEffectId;
        LogUtils.info("SoundEffectBridge", "useBassBackEffectName, effectId: " + effectId + " ,effectName:" + name);
        if (effectId != 501) {
            return 30005;
        }

        if (custom) {
            applyCustomEffectByName(effectId, savedCustomParams);
        } else {
            //获取该音效项下预置归类项
            if (presetEffectItems == null) {
                presetEffectItems = getPresetEffects(currentEffectId);
            }
            applyPresetEffectByName(currentEffectId, name);
        }
        return ret;
    }

    public int useSoundEffect() {
        return useSoundEffectList(false);
    }

    /**
     * Fades only if effects were enabled. It always clears the flag, persists false, notifies
     * listeners and returns 0, even when effects were already off.
     */
    public int disableSoundEffect() {
        LogUtils.info("SoundEffectBridge", "disableSoundEffect mSoundEffectEnable: " + soundEffectEnabled);
        if (soundEffectEnabled) {
            stopMusicBeforeEffect();
        }
        soundEffectEnabled = false;
        PlayProxy.getInstance().disableSoundEffect();
        //记录关闭状态
        getPrefs().encode(EFFECT_KEY_ENABLE, false);
        notifyAllListeners();
        return 0;
    }

    public int useSoundEffectById(int effectId) {
        LogUtils.info("SoundEffectBridge", "useSoundEffect effectId: " + effectId + ", mSoundEffectEnable: " +
                soundEffectEnabled + ", mCurrentEffectId: " + currentEffectId);
        boolean isSupportedEffect = isSupportedEffect(effectId);
        // Returns 30003 without re-applying only when effects are already enabled with this same
        // id, defaultState is false and the id is not 501 or 807. Listeners are still notified, so
        // their UI stays in sync.
        if (soundEffectEnabled && effectId == currentEffectId && !isDefaultState() && !isSupportedEffect) {
            notifyEffectChanged();

            return 30003;
        }

        defaultState = false;
        int result = 0;
        soundEffectEnabled = true;
        currentEffectId = effectId;
        // The fade runs before any new parameters or effect are applied.
        stopMusicBeforeEffect();
        if (isSupportedEffect) {
            result = applyEffectPresets(effectId);
        } else {
            // Ids other than 501 and 807 clear the cached preset and custom lists, so the next 501
            // or 807 use fetches them again.
            presetEffectItems = null;//重新恢复音效时清空预设项
            customEffectItems = null;
            //非支持音效直接调用使用
            result = PlayProxy.getInstance().useSoundEffect(effectId);
        }

        MMKV perferences = getPrefs();
        // Enable flag and id are persisted whatever the apply result; the write outcome is only
        // logged.
        boolean success = perferences.encode(EFFECT_KEY_ENABLE, true);
        success &= perferences.encode(EFFECT_KEY_ID, effectId);
        notifyAllListeners();

        LogUtils.info("SoundEffectBridge", "useSoundEffect, effectId: " + effectId + ", sp write: " + success);

        return result;
    }

    /**
     * Returns 30001 when no effect list can be obtained and 30002 when the stored id is not in the
     * list. Otherwise it applies the matching effect through useSoundEffectById and returns that
     * result.
     */
    public int useSoundEffectList(boolean reset) {
        LogUtils.info("SoundEffectBridge", "useSoundEffect start");
        if (effectItemList == null || effectItemList.isEmpty()) {
            //当前音效列表为空时重新获取
            effectItemList = getInstance().getRecommendEffects();
        }

        if (effectItemList == null || effectItemList.isEmpty()) {
            //仍然获取为空或空数据，返回错误
            LogUtils.info("SoundEffectBridge", "useSoundEffect no effect id AND cannot get effect list ");
            return 30001;
        }

        //采用缓存的音效信息
        List<SoundEffectItemBean> list = effectItemList;
        MMKV perferences = getPrefs();
        // With reset true, a missing stored id falls back to 996 rather than -1.
        int effectId = perferences.decodeInt(EFFECT_KEY_ID, reset ? 996 : -1);
        int carModelId = perferences.decodeInt(EFFECT_KEY_MODEL_ID, -1);
        LogUtils.info("SoundEffectBridge", "useSoundEffect effect id: " + effectId + ", car: " +
                carModelId);

        // A stored model id above zero is re-applied, which also writes it back and pushes it to
        // PlayProxy.
        if (carModelId > 0) {
            setCarModelId(carModelId);
        }

        for (SoundEffectItemBean sound : list) {
            if (effectId == sound.id) {
                currentEffectId = effectId;
                return useSoundEffectById(currentEffectId);
            }
        }

        return 30002;
    }

    /**
     * Removes every key that starts with the param prefix, along with the space and speaker keys.
     * The enable flag, effect id, brand, model and effect-name keys are kept.
     */
    public void clearSoundEffectParams() {
        MMKV prefs = getPrefs();
        // The bare prefix is removed as one key; per-name keys under it are removed below.
        String[] keys = new String[]{EFFECT_KEY_PARAM_PREFIX, EFFECT_KEY_SPACE_SIZE, EFFECT_KEY_SPEAKER_WEIGHT_FRONT,
                EFFECT_KEY_SPEAKER_WEIGHT_BACK, EFFECT_KEY_SPEAKER_WEIGHT_MIDDLE, EFFECT_KEY_SPEAKER_WEIGHT_BASS,
                EFFECT_KEY_SPEAKER_ANGLE_FRONT, EFFECT_KEY_SPEAKER_ANGLE_BACK};
        prefs.removeValuesForKeys(keys);
        String[] storedKeys = prefs.allKeys();
        if (storedKeys != null) {
            for (String key : storedKeys) {
                if (key != null && key.startsWith(EFFECT_KEY_PARAM_PREFIX)) {
                    prefs.removeValueForKey(key);
                }
            }
        }
    }

    /**
     * Does nothing unless a current media item exists and its item type is "music"; in that case
     * it asks PlayProxy for a volume fade.
     */
    private void stopMusicBeforeEffect() {
        BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
        if (mediaBean == null) {
            return;
        }

        if (!mediaBean.getItemType().equals("music")) {
            return;
        }

        PlayProxy.getInstance().fadeInVolume();
    }

    /**
     * A cached non-empty list is returned as the cached object, while a fresh one is wrapped
     * read-only. When PlayProxy returns nothing, an empty list is returned and the field keeps
     * whatever PlayProxy gave.
     */
    public List<SoundEffectItemBean> getRecommendEffects() {
        if (effectItemList != null && !effectItemList.isEmpty()) {
            return effectItemList;
        }
        effectItemList = PlayProxy.getInstance().getRecommendEffects();
        if (effectItemList != null && !effectItemList.isEmpty()) {
            return Collections.unmodifiableList(effectItemList);
        }
        LogUtils.info("SoundEffectBridge", "getRecommendEffect return empty list ");
        return Collections.emptyList();
    }

    /**
     * Linear scan of the cached list; returns the first item with the id, or null.
     */
    public SoundEffectItemBean findEffectItemById(int effectId) {
        for (SoundEffectItemBean item : effectItemList) {
            if (item.id == effectId) {
                return item;
            }
        }
        return null;
    }
}
