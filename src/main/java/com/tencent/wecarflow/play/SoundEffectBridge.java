/*
 * Keeps sound-effect state for the player in one process-wide object: the enabled flag, the
 * current effect id, the car brand and model, the space size and per-parameter values, all saved
 * in one MMKV store. Commands go to PlayProxy. initResource loads the saved settings once, then
 * runs a resource chain. A check that fails with what 101 starts an asset copy, and a copy that
 * succeeds with 102 starts extraction. Each event is passed to the caller's ResourceCallback.
 * useEffect and useSoundEffect turn an effect on. The two special ids get per-parameter values
 * from a saved preset or saved custom values, and other ids go straight to PlayProxy. Listeners
 * hear only about enable or disable changes.
 */
package com.tencent.wecarflow.play;

import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.media.bean.CarBrandBean;
import com.tencent.wecarflow.media.bean.CarModelBean;
import com.tencent.wecarflow.media.bean.EditableParamItem;
import com.tencent.wecarflow.media.bean.EditablePresetEffectItem;
import com.tencent.wecarflow.media.bean.EditablePresetParamItem;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.remote.listener.ISoundEffectCallback;
import com.tencent.wecarflow.soundeffect.SpeakerAngleType;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音效 桥接单例
 */
public class SoundEffectBridge {


    /**
     * The holder class loads when getInstance is first called, and JVM class init makes sure only
     * one instance is built, without explicit locking.
     */
    private static class SingletonHolder{
        private static SoundEffectBridge instance = new SoundEffectBridge();
    }
    public static SoundEffectBridge getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set by initResource once loadSettings has run. While it is false, getSpaceSize reads from
     * storage instead of trusting the field.
     */
    private boolean initialized;

    /**
     * 当前音效id
     */
    private int currentEffectId;

    /**
     * 是否启用音效
     */
    private boolean soundEffectEnabled;

    /**
     * 当前车型id
     */
    private int carModelId;
    /**
     * 品牌id
     */
    private int carBrandId;



    /**
     * 空间感维度
     */
    private int spaceSize = 2;

    /**
     * For these ids, useEffect pushes per-parameter values through applyEffectParams and does not
     * make a plain useSoundEffect call. getParamValue reads 501 from per-effect keys and 807 from
     * shared speaker keys.
     */
    public static final int [] SPECIAL_EFFECT_IDS = {501, 807};

    /**
     * Carries no data, so listeners must read the new state back through the getters.
     */
    public interface ChangeListener {
        void onChanged();
    }


    /**
     * Passes on the resource events from ISoundEffectCallback unchanged, so the what codes here
     * are the same codes the remote side uses.
     */
    public interface ResourceCallback {
        void onResourceHandleStart(int what, String extraData);
        void onResourceHandleSuccess(int what, String extraData);
        void onResourceHandleFailed(int what, int errCode, String errMsg, String extraInfo);
    }

    /**
     * Computes value / 10, rounded to two decimals: 75 gives 7.5 and 33 gives 3.3.
     */
    public float normalizeValue(int value) {
        return Math.round(value / 100.0f * 10.0f * 100.0f) / 100.0f;
    }

    /**
     * Reverses normalizeValue with value * 10; the int cast truncates toward zero, so 7.59 gives
     * 75.
     */
    public int denormalizeValue(float value) {
        return (int)(value / 10 * 100);
    }

    /**
     * True until the first useEffect call. This lets the first call re-apply an effect that
     * loadSettings restored as enabled and current; otherwise it would be rejected with 30003.
     */
    private boolean freshEffect = true;

    /**
     * 音效变更监听器
     */
    private List<ChangeListener> listeners;

    /**
     * 缓存预设配置
     */
    private List<EditablePresetEffectItem> presetEffects;

    /**
     * 缓存自定义配置
     */
    private List<EditableParamItem> customParams;

    /**
     * 预设名称
     */
    private String bassBackName;

    /**
     * Only the holder calls this. The listener list made here is never set to null in this class,
     * so the null guards below never skip.
     */
    private SoundEffectBridge() {
        listeners = new ArrayList<>();
    }

    /**
     * 推荐音效列表
     */
    private List<SoundEffectItemBean> effectItems = new ArrayList<>();

    /**
     * Duplicates are not filtered out, so adding the same listener twice makes it fire twice;
     * removeListener takes away one occurrence per call.
     */
    public void addListener(ChangeListener listener) {
        if(listeners != null) {
            listeners.add(listener);
        }
    }
    public void removeListener(ChangeListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知监听器音效配置参数变更
     */
    private void notifyListeners() {
        // The size is re-read on each step. A listener added during notification is called in the
        // same pass, and one that removes itself shifts the list, so the next listener is skipped.
        if(listeners != null) {
            for(int i=0; i<listeners.size(); i++) {
                listeners.get(i).onChanged();
            }
        }
    }

    /**
     * 加载保存的配置
     */
    private void loadSettings() {
        LogUtils.d("SoundEffectBridge", "initSESuperSoundSDK isSoundEffectInitial: " + initialized);
        // If nothing has been saved, the defaults are: disabled, effect -1, model and brand -1,
        // space size 2.
        MMKV settings = getPreferences();
        // 获取保存的音效启用状态和当前音效ID
        soundEffectEnabled = settings.decodeBool("sound_effect_enable", false);
        currentEffectId = settings.decodeInt("sound_effect_id", -1);
        // 获取保存的车型ID
        carModelId = settings.decodeInt("sound_effect_model_id", -1);
        carBrandId = settings.decodeInt("sound_effect_brand_id", -1);
        // 获取保存的空间感维度
        spaceSize = settings.decodeInt("sound_effect_space_size", 2);
        LogUtils.d("SoundEffectBridge", "initSESuperSoundSDK mSoundEffectEnable: " + soundEffectEnabled + ", mCurrentEffectId: " + currentEffectId);
    }

    /**
     * 复制音效资源，完成后解压音效资源文件
     */
    private void copySeAssets(final ResourceCallback callback) {
        LogUtils.d("SoundEffectBridge", "copySEAssetResource");
        PlayProxy.getInstance().copySEAssetResource(new ISoundEffectCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onResourceHandleSuccess(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "copySEAssetResource onResourceHandleSuccess what: " + what);
                callback.onResourceHandleSuccess(what, extraData);
                // The caller hears of copy success before extraction begins. Only code 102 moves
                // on to extraction; other success codes end the chain here.
                if(what == 102) {
                    extractAssetEffect(callback);
                }
            }

            @Override
            public void onResourceHandleStart(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "copySEAssetResource onResourceHandleStart what: " + what);
                callback.onResourceHandleStart(what, extraData);
            }

            @Override
            public void onResourceHandleFailed(int what, int errCode, String errMsg, String extraInfo) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "copySEAssetResource onResourceHandleFailed");
                callback.onResourceHandleFailed(what, errCode, errMsg, extraInfo);
            }

            // Resource steps do not report effect use, so this event is ignored.
            @Override
            public void onEffectUseSuccess(String effectID) throws RemoteException {

            }
        });
    }

    /**
     * 解压音效资源文件
     */
    private void extractAssetEffect(final ResourceCallback callback) {
        LogUtils.d("SoundEffectBridge", "extractAssetEffectFile extractAssetEffectFile");
        // Extraction is the last step; its events are passed on and start nothing further.
        PlayProxy.getInstance().extractAssetEffectFile(new ISoundEffectCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onResourceHandleSuccess(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "extractAssetEffectFile onResourceHandleSuccess");
                callback.onResourceHandleSuccess(what, extraData);
            }

            @Override
            public void onResourceHandleStart(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "extractAssetEffectFile onResourceHandleStart");
                callback.onResourceHandleStart(what, extraData);
            }

            @Override
            public void onResourceHandleFailed(int what, int errCode, String errMsg, String extraInfo) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "extractAssetEffectFile onResourceHandleFailed");
                callback.onResourceHandleFailed(what, errCode, errMsg, extraInfo);
            }

            @Override
            public void onEffectUseSuccess(String effectID) throws RemoteException {

            }

        });
    }

    /**
     * 检查音效资源是否就绪，资源不存在时复制音效资源
     */
    private void checkSeResource(final ResourceCallback callback) {
        LogUtils.d("SoundEffectBridge", "checkSEResourceReady");
        PlayProxy.getInstance().checkSEResourceReady(new ISoundEffectCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onResourceHandleSuccess(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "checkSEResourceReady onResourceHandleSuccess what: " + what);
                callback.onResourceHandleSuccess(what, extraData);
            }

            @Override
            public void onResourceHandleStart(int what, String extraData) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "checkSEResourceReady onResourceHandleStart what: " + what);
                callback.onResourceHandleStart(what, extraData);
            }

            @Override
            public void onResourceHandleFailed(int what, int errCode, String errMsg, String extraInfo) throws RemoteException {
                LogUtils.d("SoundEffectBridge", "checkSEResourceReady onResourceHandleFailed code: " + errCode);
                callback.onResourceHandleFailed(what, errCode, errMsg, extraInfo);
                // The failure is passed to the caller first, then code 101 (resource missing)
                // starts the copy. So a caller can get a failure event and then later success
                // events for the same init. Other failure codes end the chain.
                if(101 == what) {
                    copySeAssets(callback);
                }
            }

            @Override
            public void onEffectUseSuccess(String effectID) throws RemoteException {

            }
        });
    }

    /**
     * 初始化保存的资源，
     * 主要做2件事：
     * 1. 读取保存的音效设置
     * 2. 检查并准备资源
     */
    public void initResource(final ResourceCallback callback) {
        // Double-checked under the instance lock, so saved settings load at most once per
        // instance.
        LogUtils.d("SoundEffectBridge", "initResource: enter");
        if(!initialized) {
            synchronized (this) {
                if (!initialized) {
                    LogUtils.d("SoundEffectBridge", "initResource: do");
                    // The flag is set before loading, so a second caller that gets the lock
                    // afterwards takes the "already init" branch.
                    initialized = true;
                    loadSettings();
                } else {
                    LogUtils.d("SoundEffectBridge", "initResource: already init and ignore");
                }
            }
        }
        // Runs on every call, even when the settings were already loaded, so each call starts a
        // new resource check.
        checkSeResource(callback);
    }

    public int getCurrentEffectId() {
        return currentEffectId;
    }

    public boolean isSoundEffectEnabled() {
        return soundEffectEnabled;
    }

    public void disableSoundEffect() {
        // currentEffectId is left as is, so a later useSoundEffect can bring back the same saved
        // effect. The order is: the field, then the engine, then storage, then listeners.
        LogUtils.d("SoundEffectBridge", "disableSoundEffect mSoundEffectEnable: " + soundEffectEnabled);
        soundEffectEnabled = false;
        PlayProxy.getInstance().disableSoundEffect();
        getPreferences().encode("sound_effect_enable", false);
        notifyListeners();
    }

    public int getSpaceSize() {
        // Before initResource, each call reads the stored value. After it, the field (set by
        // loadSettings or setSpaceSize) is the source.
        if(!initialized) {
            spaceSize = getPreferences().decodeInt("sound_effect_space_size", 2);
        }
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        LogUtils.d("SoundEffectBridge", "setSpaceSize size: " + spaceSize);
        // Only stored, not sent to PlayProxy. getParamValue reads it back as the "Distance"
        // parameter of effect 807.
        this.spaceSize = spaceSize;
        getPreferences().encode("sound_effect_space_size", spaceSize);
    }

    /**
     * Reflects the last setCarModel or the loaded setting; it is -1 if neither has set it.
     */
    public int getCarModelId() {
        return carModelId;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    /**
     * Passes straight to PlayProxy each time; nothing is cached here.
     */
    public List<CarBrandBean> getCarBrands() {
        return PlayProxy.getInstance().getCarBrandList();
    }

    public List<CarModelBean> getCarModels(int carBrandId) {
        return PlayProxy.getInstance().getCarModelList(carBrandId);
    }

    /**
     * Unlike setCarBrand, this writes and forwards even when the id has not changed, and it is the
     * only car setting sent to the engine.
     */
    public void setCarModel(int carModelId) {
        LogUtils.d("SoundEffectBridge", "setCarModel modelId: " + carModelId + ", mCarBrandId: " + this.carBrandId + ", mCarModelId: " + this.carModelId);
        this.carModelId = carModelId;
        getPreferences().encode("sound_effect_model_id", carModelId);
        PlayProxy.getInstance().setCarModel(carModelId);
    }

    public void setCarBrand(int carBrandId) {
        LogUtils.d("SoundEffectBridge", "setCarModel brandId: " + carBrandId + ", mCarBrandId: " + this.carBrandId);
        // When the new brand id equals the current brand id, nothing is stored or changed.
        if (this.carBrandId == carBrandId) return;
        this.carBrandId = carBrandId;
        // The brand is only stored; PlayProxy is not told about it.
        getPreferences().encode("sound_effect_brand_id", carBrandId);
    }


    /**
     * Returns 30003 when this effect is already active. Otherwise it returns the result of
     * applyEffectParams (0 or -1) or of PlayProxy.useSoundEffect. The enabled flag and id are
     * stored, and listeners told, even if that result reports a failure.
     */
    public int useEffect(int effectId) {
        LogUtils.d("SoundEffectBridge", "useSoundEffect effectId: " + effectId + ", mSoundEffectEnable: " + soundEffectEnabled + ", mCurrentEffectId: " + currentEffectId);
        // For example, after one earlier call, with 501 enabled and current, useEffect(501)
        // returns 30003 without touching the engine or storage.
        if (soundEffectEnabled && effectId == currentEffectId && !freshEffect) {
            // 已启用相同音效
            return 30003;
        }
        // 刷新标志
        freshEffect = false;
        // 设置启用状态
        soundEffectEnabled = true;
        currentEffectId = effectId;


        int result;
        // Special ids never reach useSoundEffect here; their sound comes only from the float
        // parameters sent by applyEffectParams.
        if(isSpecialEffectId(effectId)) {
            result = applyEffectParams(effectId);
        } else {
            // Leaving a special effect drops the cached preset and custom lists, so they are
            // fetched again the next time a special id is applied.
            presetEffects = null;
            customParams = null;

            result = PlayProxy.getInstance().useSoundEffect(effectId);
        }

        MMKV settings = getPreferences();
        // encode reports whether the write worked; the result is only logged and does not change
        // the return value.
        boolean enableWritten = settings.encode("sound_effect_enable", true);
        boolean idWritten = settings.encode("sound_effect_id", effectId);


        notifyListeners();
        LogUtils.d("SoundEffectBridge", "useSoundEffect, effectId: " + effectId + ", sp write: " + (enableWritten && idWritten));
        return result;
    }

    /**
     * 判断是支持自定义参数的特殊音效id
     */
    public boolean isSpecialEffectId(int effectId) {
        // A linear scan over the two-entry table; any other id, including -1, gives false.
        for (int specialEffectId:SPECIAL_EFFECT_IDS) {
            if(specialEffectId == effectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取音效参数配置列表
     * @param effectId 音效ID
     * @return {@link EditableParamItem}列表
     */
    public List<EditableParamItem> getParamItems(int effectId) {
        return PlayProxy.getInstance().getEditableEffectParamItemList(effectId);
    }

    /**
     * 获取预设音效效果数据
     */
    public List<EditablePresetEffectItem> getPresetEffects(int effectId) {
        return PlayProxy.getInstance().getEditablePresetEffectItemList(effectId);
    }

    /**
     * Looks up a freshly fetched list each time; returns null when the list is null or no brand
     * has that id.
     */
    public CarBrandBean findCarBrand(int carBrandId) {
        List<CarBrandBean> brandBeanList =  PlayProxy.getInstance().getCarBrandList();
        if(brandBeanList != null) {
            for(int i=0; i<brandBeanList.size(); i++) {
                int id = brandBeanList.get(i).id;
                if(carBrandId == id) {
                    return brandBeanList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Left and right share one key per pair, so LeftFrontAngle and RightFrontAngle read the same
     * stored value that setSpeakerAngle writes for either front side. BassWeight maps to the key
     * written for BACK_MIDDLE. Distance maps to the int space-size key. Any other name gives null.
     */
    private String getPreferenceKey(String paramName) {
        if("LeftFrontAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_front";
        } else if("RightFrontAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_front";
        } else if("LeftRearAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_back";
        } else if("RightRearAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_back";
        } else if("LeftFrontWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_front";
        } else if("RightFrontWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_front";
        } else if("LeftRearWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_back";
        } else if("RightRearWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_back";
        } else if("CenterWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_middle";
        } else if("BassWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_bass";
        } else if("Distance".equals(paramName)) {
            return "sound_effect_space_size";
        }
        return null;
    }

    /**
     * Effect 501 reads the per-effect float key from buildParamKey. Effect 807 reads the shared
     * speaker keys. Any other id returns 0 and ignores defaultValue.
     */
    public float getParamValue(int effectId, String paramName, float defaultValue) {
        float result = 0f;
        MMKV settings = getPreferences();


        if(effectId == 501) {
            result = settings.decodeFloat(buildParamKey(effectId, paramName), defaultValue);
        } else if(effectId == 807) {
            String key = getPreferenceKey(paramName);
            // Distance is stored as an int index, not a float, so it goes through distanceToScale.
            // If the key is missing, the current spaceSize field is used; for example, 2 gives
            // 1.5.
            if("Distance".equals(paramName)) {
                result = distanceToScale(settings.decodeInt(key, spaceSize));
            } else {
                result = settings.decodeFloat(key, defaultValue);
            }
        }

        return result;
    }


    /**
     * A cache hit returns the list itself, but a fresh fetch returns an unmodifiable view of it. A
     * null or empty fetch gives a new empty list to the caller.
     */
    public List<SoundEffectItemBean> getRecommendEffects() {
        if(effectItems != null && !effectItems.isEmpty()) {
            return effectItems;
        }
        // The field is overwritten even with null or an empty list, so a later call fetches again,
        // and findEffectItem returns null until a fetch succeeds.
        effectItems = PlayProxy.getInstance().getRecommendEffectList();
        if(effectItems != null && !effectItems.isEmpty()) {
            return Collections.unmodifiableList(effectItems);
        } else {
            LogUtils.d("SoundEffectBridge", "getRecommendEffect return empty list ");
            return Collections.emptyList();
        }
    }

    public SoundEffectItemBean findEffectItem(int effectId) {
        // Returns null when the last fetch returned null and nothing is cached.
        if (effectItems == null) {
            return null;
        }
        // A linear search by id; returns the first match, or null when no item has that id.
        for (SoundEffectItemBean item:effectItems) {
            if(item.id == effectId) {
                return item;
            }
        }
        return null;
    }

    public SoundEffectItemBean getCurrentEffect() {
        // Re-reads the saved id and overwrites the field, so any unsaved currentEffectId set by
        // applyParamValues is lost. It searches only the cached list and does not fetch one.
        currentEffectId = getPreferences().decodeInt("sound_effect_id", -1);
        return findEffectItem(currentEffectId);
    }

    /**
     * Restores the saved effect. Returns 30001 when no effect list can be had, 30002 when the
     * saved id (including -1 when nothing was saved) is not in the list, and otherwise the result
     * of useEffect.
     */
    public int useSoundEffect() {
        LogUtils.d("SoundEffectBridge", "useSoundEffect start");
        if(effectItems == null || effectItems.isEmpty()) {
            // getInstance() is this same object, so this is a self-call that fills effectItems.
            effectItems = getInstance().getRecommendEffects();
        }
        if(effectItems == null || effectItems.isEmpty()) {
            LogUtils.d("SoundEffectBridge", "useSoundEffect no effect id AND cannot get effect list ");
            // 无法获取音效列表
            return 30001;
        }

        MMKV settings = getPreferences();
        int effectId = settings.decodeInt("sound_effect_id", -1);
        int carId = settings.decodeInt("sound_effect_model_id", -1);
        LogUtils.d("SoundEffectBridge", "useSoundEffect effect id: " + effectId + ", car: " + carId);
        // The saved car model is sent to the engine before the effect is applied; ids of 0 or
        // below, including the -1 default, are skipped.
        if(carId > 0) {
            setCarModel(carId);
        }
        for(SoundEffectItemBean itemBean:effectItems) {
            if(effectId == itemBean.id) {
                // Setting these before useEffect makes its early check match. So once freshEffect
                // has been cleared, this path returns 30003 without re-applying, and only the
                // first call after start-up gets through.
                soundEffectEnabled = true;
                currentEffectId = effectId;
                return useEffect(effectId);
            }
        }
        // 保存的音效id不在列表中
        return 30002;
    }

    /**
     * For example, (501, "BassWeight") gives "sound_effect_param_501_bassweight". Lower-casing
     * means names that differ only in case share one key.
     */
    private String buildParamKey(int effectId, String paramName) {
        return "sound_effect_param_" + effectId + "_" + paramName.toLowerCase();
    }


    /**
     * Stores under the buildParamKey key, the one getParamValue reads for effect 501, then pushes
     * this single value to the engine at once.
     */
    public void setParamValue(int effectId, String paramName, float value) {
        String key = buildParamKey(effectId, paramName);
        getPreferences().encode(key, value);
        PlayProxy.getInstance().setEditableEffectFloatParam(effectId, paramName, value);
    }


    /**
     * Only clears storage. The fields (spaceSize, the car ids, the bass-back name cache) and the
     * engine keep their current values, and the saved bass-back name key is not removed.
     */
    public void resetEffectSettings() {
        String effectKey = "sound_effect_param_";
        String spaceKey = "sound_effect_space_size";
        String speakerFrontWeight = "sound_effect_speaker_weight_front";
        String speakerBackWeight = "sound_effect_speaker_weight_back";
        String speakerMiddleWeight = "sound_effect_speaker_weight_middle";
        String speakerBassWeight = "sound_effect_speaker_weight_bass";
        String speakerFrontAngle = "sound_effect_speaker_angle_front";
        String speakerBackAngle = "sound_effect_speaker_angle_back";
        MMKV settings = getPreferences();
        // These are exact keys; per-effect keys built by buildParamKey are removed below by the
        // "sound_effect_param_" prefix.
        settings.removeValuesForKeys(new String[]{
            effectKey, spaceKey,
            speakerFrontWeight, speakerBackWeight,
            speakerMiddleWeight, speakerBassWeight,
            speakerFrontAngle, speakerBackAngle});
        // The prefix key in the exact-key list removes only a key spelled exactly that way. This
        // scan removes every per-effect key built by buildParamKey; allKeys may return null, which
        // means nothing more to remove.
        String[] allKeys = settings.allKeys();
        if (allKeys != null) {
            for (String key : allKeys) {
                if (key != null && key.startsWith(effectKey)) {
                    settings.removeValueForKey(key);
                }
            }
        }
    }

    /**
     * Left and right types share one key. BACK_MIDDLE writes the bass weight that getPreferenceKey
     * maps from BassWeight. A type not listed here stores nothing.
     */
    public void setSpeakerWeight(SpeakerAngleType type, float weight) {
        MMKV settings = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                settings.encode("sound_effect_speaker_weight_front", weight);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                settings.encode("sound_effect_speaker_weight_back", weight);
                break;
            case FRONT_MIDDLE:
                settings.encode("sound_effect_speaker_weight_middle", weight);
                break;
            case BACK_MIDDLE:
                settings.encode("sound_effect_speaker_weight_bass", weight);
                break;
        }
    }

    /**
     * Only the four side types have angle keys; any other type is ignored.
     */
    public void setSpeakerAngle(SpeakerAngleType type, float angle) {
        MMKV settings = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                settings.encode("sound_effect_speaker_angle_front", angle);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                settings.encode("sound_effect_speaker_angle_back", angle);
                break;
        }
    }

    /**
     * A type not listed returns 0, not defaultValue, because the switch never assigns a result for
     * it.
     */
    public float getSpeakerWeight(SpeakerAngleType type, float defaultValue) {
        float result = 0f;
        MMKV settings = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                result =  settings.decodeFloat("sound_effect_speaker_weight_front", defaultValue);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                result =  settings.decodeFloat("sound_effect_speaker_weight_back", defaultValue);
                break;
            case FRONT_MIDDLE:
                result = settings.decodeFloat("sound_effect_speaker_weight_middle", defaultValue);
                break;
            case BACK_MIDDLE:
                result =  settings.decodeFloat("sound_effect_speaker_weight_bass", defaultValue);
                break;
        }
        return result;
    }

    /**
     * Only side types have angles; any other type returns 0 and ignores defaultValue.
     */
    public float getSpeakerAngle(SpeakerAngleType type, float defaultValue) {
        float result = 0f;
        MMKV settings = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                result = settings.decodeFloat("sound_effect_speaker_angle_front", defaultValue);
                break;
            case BACK_LEFT:
            case BACK_RIGHT:
                result = settings.decodeFloat("sound_effect_speaker_angle_back", defaultValue);
                break;
        }
        return result;
    }

    /**
     * First tries the saved preset: the one whose name equals the stored bass-back name. Otherwise
     * it applies the saved or default custom values. Returns 0 when something was applied, and -1
     * when there is no preset match and the effect has no custom parameters.
     */
    public int applyEffectParams(int effectId) {
        presetEffects = getPresetEffects(effectId);
        String bassBackName = getBassBackName();
        for(EditablePresetEffectItem presetItem: presetEffects) {
            // If no name was ever saved, bassBackName is null and equals(null) is false, so the
            // custom path is taken.
            if(presetItem != null && presetItem.presetName != null && presetItem.presetName.equals(bassBackName)
                    && presetItem.params != null) {
                applyPresetEffect(effectId, presetItem);
                return 0;
            }
        }

        // The custom list is fetched only when no preset matched, and it is kept in customParams.
        customParams = getInstance().getParamItems(effectId);
        if(customParams.isEmpty()) {
            LogUtils.d("SoundEffectBridge", "effectId has no custom effect");
            return -1;
        }

        applyCustomParams(effectId, customParams);
        return 0;
    }

    /**
     * Builds parallel arrays, with names[i] paired with values[i], and sends them all in one
     * engine call. Each value is the stored one from getParamValue, or the item default when
     * nothing is stored (for 501 and 807).
     */
    public void applyCustomParams(int effectId, List<EditableParamItem> customParams) {
        String[] names = new String[customParams.size()];
        float[] values = new float[customParams.size()];
        for(int i=0; i<customParams.size(); i++) {
            EditableParamItem item = customParams.get(i);
            float value = getParamValue(effectId, item.name, item.defaultValue);
            LogUtils.d("SoundEffectBridge", "useEditableCustomEffect mCustomList name: " + item.name
                    + ", defaultValue: " + item.defaultValue + ", customValue: " + value);
            names[i] = item.name;
            values[i] = value;
        }
        applyParamValues(effectId, names, values);
    }

    /**
     * The values come straight from the preset, not from storage, so stored custom values do not
     * change a preset.
     */
    public void applyPresetEffect(int effectId, EditablePresetEffectItem presetItem) {
        EditablePresetParamItem[] params = presetItem.params;
        // Saving the name first means the next applyEffectParams picks this same preset again.
        setBassBackName(presetItem.presetName);
        String[] names = new String[params.length];
        float[] values = new float[params.length];
        for(int i=0; i<params.length; i++) {
            EditablePresetParamItem paramItem = params[i];
            LogUtils.d("SoundEffectBridge", "onPageSelected mCustomList name: " + paramItem.name + ", value: " + paramItem.value);
            names[i] = paramItem.name;
            values[i] = paramItem.value;
        }
        applyParamValues(effectId, names, values);
    }


    /**
     * Also makes effectId current, but does not save it or notify listeners.
     */
    public void applyParamValues(int effectId, String[] paramNames, float[] paramValues) {
        currentEffectId = effectId;
        PlayProxy.getInstance().setEditableEffectFloatParams(effectId, paramNames, paramValues);
    }

    public void setBassBackName(String name) {
        LogUtils.d("SoundEffectBridge", "setBassBackEffectName name: " + name);
        bassBackName = name;
        getPreferences().encode("sound_effect_bass_back_name", name);
    }

    public String getBassBackName() {
        // Loaded lazily. A missing key leaves the field null, so storage is read again on each
        // call until setBassBackName sets it.
        if(bassBackName == null) {
            bassBackName = getPreferences().decodeString("sound_effect_bass_back_name", (String) null);
        }
        return bassBackName;
    }

    /**
     * 1 gives 2.0, 2 gives 1.5, and 3 gives 1.0; any other index, including 0 or a negative, falls
     * back to 2.0, the same as 1.
     */
    public float distanceToScale(int distance) {
        switch (distance) {
            case 1:
                return 2.0f;
            case 2:
                return 1.5f;
            case 3:
                return 1.0f;
            default:
                return 2.0f;
        }
    }

    /**
     * Maps linearly with value = index * 4.5 + 50, so 0 gives 50, 20 gives 140 and 100 gives 500.
     */
    public float fromSpaceIndex(int index) {
        return index * 450f / 100 + 50f;
    }

    /**
     * The rounded inverse of fromSpaceIndex: 140 gives (90 * 100 / 450) = 20, and 100 gives 11.11,
     * which rounds to 11.
     */
    public int toSpaceIndex(float value) {
        return Math.round((value - 50) * 100 / 450f);
    }

    /**
     * 获取MMKV存储对象
     */
    private MMKV getPreferences() {
        // Every setting in this class uses this one store, which is looked up by id on each call
        // instead of being kept in a field.
        return MMKV.mmkvWithID("player_record", 1);
    }


}
