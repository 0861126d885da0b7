// Stand-in for the QQ Music SuperSound effect engine's JNI entry points
// (com.tencent.qqmusic.supersound). No native engine is loaded here: the engine reports failure
// codes, offers no cars, presets or effects, makes no instance (0) and passes audio through
// unchanged.
package com.tencent.qqmusic.supersound;

public class SuperSoundJni {
    /** The code every engine call answers with: no engine. */
    public static final int ERROR_NO_ENGINE = -1;

    public static int supersound_init() {
        return ERROR_NO_ENGINE;
    }

    public static boolean supersound_register_func() {
        return false;
    }

    public static void supersound_set_log_level(int level) {
    }

    public static int supersound_init_path(String presetPath, String resourcePath) {
        return ERROR_NO_ENGINE;
    }

    public static boolean supersound_check_is_local_path_valid() {
        return false;
    }

    public static SSDeviceVendorItem[] supersound_get_car_item_list() {
        return new SSDeviceVendorItem[0];
    }

    public static SSDeviceModelItem[] supersound_get_car_child_item_list(int brandId) {
        return new SSDeviceModelItem[0];
    }

    public static SSRecommendItem[] supersound_get_recommend_item_list() {
        return new SSRecommendItem[0];
    }

    public static SSEditableEffectPresetItem[] supersound_get_editable_effect_preset_item_list(int effectId) {
        return new SSEditableEffectPresetItem[0];
    }

    public static SSEditableEffectParamItem[] supersound_get_editable_effect_param_item_list(int effectId) {
        return new SSEditableEffectParamItem[0];
    }

    public static long supersound_create_inst(int sampleRate, int channelCount) {
        return 0L;
    }

    public static int supersound_set_effect(long instance, int effectKind, int value) {
        return ERROR_NO_ENGINE;
    }

    public static int supersound_remove_effect(long instance, int effectKind) {
        return ERROR_NO_ENGINE;
    }

    public static int supersound_set_editable_effect_param(int effectId, String key, float value) {
        return ERROR_NO_ENGINE;
    }

    public static int supersound_set_editable_effect_string_param(int effectId, String key, String value) {
        return ERROR_NO_ENGINE;
    }

    public static int supersound_effect_modify_complete(long instance) {
        return ERROR_NO_ENGINE;
    }

    /** Leaves the samples as they are: the output count is the input count. */
    public static int supersound_process_all(long instance, byte[] data, int numOfData, int[] outNumOfData) {
        if (outNumOfData != null && outNumOfData.length > 0) {
            outNumOfData[0] = numOfData;
        }
        return ERROR_NO_ENGINE;
    }

    public static void supersound_flush_out(long instance) {
    }

    public static void supersound_destory_inst(long instance) {
    }
}
