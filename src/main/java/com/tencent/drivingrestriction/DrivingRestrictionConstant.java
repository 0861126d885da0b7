/*
 * Holds the shared string literals for a driving-restriction feature: configuration keys,
 * broadcast intent actions with their extra keys and values, scene type identifiers and checkbox
 * type values. The class has no state or behaviour, so any sender and receiver that exchange these
 * strings must use identical values, and editing a literal breaks matching with code that still
 * uses the old one.
 */
package com.tencent.drivingrestriction;

import androidx.annotation.Keep;

/**
 * Tells R8 or ProGuard not to strip or rename this class, so it remains reachable by its declared
 * name after shrinking.
 */
@Keep
public class DrivingRestrictionConstant {

    // --------------------------------------------------
    // CONFIG
    // --------------------------------------------------
    public static final String CONFIG_KEY_IS_ENABLE = "isEnable";

    /**
     * Keys of the per-scene dialog configuration objects, one per scene type declared below.
     */
    public static final String CONFIG_OBJECT_KEY_BASE_DRIVING_CONTROL_DIALOG = "baseDrivingControlDialog"; // 基类配置
    public static final String CONFIG_OBJECT_KEY_SLIDE_DRIVING_CONTROL_DIALOG = "slideDrivingControlDialog"; // 滑动场景配置
    public static final String CONFIG_OBJECT_KEY_LONG_TEXT_DRIVING_CONTROL_DIALOG = "longTextDrivingControlDialog"; // 长段文字场景配置
    /**
     * Unlike its neighbours, this key starts with the uppercase "QRCode", so lookups must match
     * that exact case.
     */
    public static final String CONFIG_OBJECT_KEY_QR_CODE_DRIVING_CONTROL_DIALOG = "QRCodeDrivingControlDialog"; // 二维码场景配置
    public static final String CONFIG_OBJECT_KEY_VIDEO_DRIVING_CONTROL_DIALOG = "videoDrivingControlDialog"; // 视频设置
    public static final String CONFIG_OBJECT_KEY_LYRIC_DRIVING_CONTROL_DIALOG = "lyricDrivingControlDialog"; // 歌词设置
    public static final String CONFIG_OBJECT_KEY_KEYBOARD_DRIVING_CONTROL_DIALOG = "keyboardDrivingControlDialog"; // 键盘设置
    public static final String CONFIG_OBJECT_KEY_SLIDE_BY_PAGE = "slideByPage"; // 场景_页面维度
    public static final String CONFIG_OBJECT_KEY_LONG_TEXT_COVER = "longTextCover"; // 长段文字覆盖率
    public static final String CONFIG_OBJECT_KEY_QR_CODE_COVER = "QRCodeCover"; // 二维码覆盖率
    public static final String CONFIG_OBJECT_KEY_KEYBOARD_HIDE = "keyboardHide"; // 键盘收起
    public static final String CONFIG_OBJECT_KEY_VIDEO_PAUSE = "videoPause"; // 视频暂停
    public static final String CONFIG_OBJECT_KEY_TTS_PLAY_MUTE = "ttsPlayMute"; // TTS_播放静音

    // --------------------------------------------------
    // BROADCAST
    // --------------------------------------------------
    public static final String ACTION_DRIVING_CONTROL_CHECKBOX_CHANGE = "tencent.intent.action.DRIVING_CONTROL_CHECKBOX_CHANGE";
    /**
     * Extra keys declared after the checkbox-change action; their names pair them with the package
     * name, scene type, checkbox type and checked flag.
     */
    public static final String EXTRA_PACKAGE_NAME = "tencent.intent.extra.PACKAGE_NAME";
    public static final String EXTRA_SCENE_TYPE = "tencent.intent.extra.SCENE_TYPE";
    public static final String EXTRA_CHECKBOX_TYPE = "tencent.intent.extra.CHECKBOX_TYPE";
    public static final String EXTRA_CHECKBOX_IS_CHECKED = "tencent.intent.extra.CHECKBOX_IS_CHECKED";

    public static final String ACTION_DRIVING_CONTROL_BUTTON_CLICK = "tencent.intent.action.DRIVING_CONTROL_BUTTON_CLICK";
    /**
     * Possible values for EXTRA_CLICK_BUTTON_ACTION, declared just below.
     */
    public static final String BUTTON_ACTION_DISMISS = "dismiss";
    public static final String BUTTON_ACTION_EXIT = "exit";
    public static final String EXTRA_CLICK_BUTTON_ACTION = "tencent.intent.extra.CLICK_BUTTON_ACTION";

    public static final String ACTION_DRIVING_CONTROL_SCENE_CHANGE = "tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE";
    /**
     * Possible values for EXTRA_SCENE_STATE, declared just below.
     */
    public static final String SCENE_STATE_ENTER = "sceneStateEnter";
    public static final String SCENE_STATE_EXIT = "sceneStateExit";
    public static final String EXTRA_SCENE_STATE = "tencent.intent.extra.SCENE_STATE";

    /**
     * No extra keys are declared here for the display-change action.
     */
    public static final String ACTION_DRIVING_CONTROL_DISPLAY_CHANGE = "tencent.intent.action.DRIVING_CONTROL_DISPLAY_CHANGE";

    // --------------------------------------------------
    // SCENE
    // --------------------------------------------------
    public static final String SCENE_TYPE_SLIDE = "sceneTypeSlide"; // 滑动场景
    /**
     * Each scene type is a distinct literal, so they can be told apart with equals.
     */
    public static final String SCENE_TYPE_LONG_TEXT = "sceneTypeLongText"; // 长段文字场景
    public static final String SCENE_TYPE_QR_CODE = "sceneTypeQRCode"; // 二维码场景
    public static final String SCENE_TYPE_VIDEO = "sceneTypeVideo"; // 视频场景
    public static final String SCENE_TYPE_LYRIC = "sceneTypeLyric"; // 歌词场景
    public static final String SCENE_TYPE_KEYBOARD = "sceneTypeKeyboard"; // 键盘场景
    public static final String SCENE_TYPE_BASE = "sceneTypeBase"; // 基类场景

    // --------------------------------------------------
    // CHECK BOX TYPE
    // --------------------------------------------------
    public static final String CHECK_BOX_TYPE_AGREE = "agree";
    /**
     * Values that, by its name, go in EXTRA_CHECKBOX_TYPE.
     */
    public static final String CHECK_BOX_TYPE_NEVER = "never";
}
