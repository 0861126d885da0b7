package com.tencent.tai.pal.api.screen;

/**
 * 屏幕api
 */
public interface IScreen {

    /**
     * DISPLAY_TYPE_* values share one numbering space; FRONT_PASSENGER and REAR_PASSENGER match
     * the SUB_DISPLAY_TYPE_* values below, so either set can be passed where a passenger display
     * is meant.
     */
    int DISPLAY_TYPE_MAIN = 0;              // 主屏
    int DISPLAY_TYPE_UNKNOWN = -1;          // 未知

    int DISPLAY_TYPE_FRONT_PASSENGER = 1;   // 副驾屏
    int DISPLAY_TYPE_REAR_PASSENGER = 2;    // 后排屏
    int DISPLAY_TYPE_INSTRUMENT_CLUSTER = 3;// 仪表屏
    int DISPLAY_TYPE_HUD = 4;               // HUD屏


    int SUB_DISPLAY_TYPE_FRONT_PASSENGER = 1;   // 副驾屏
    int SUB_DISPLAY_TYPE_REAR_PASSENGER = 2;    //后排屏

    //subcommand
    int SCREEN_INC_BRIGHTNESS = 1;  //增亮
    int SCREEN_DEC_BRIGHTNESS = 2;  //减亮
    /**
     * The BY_LEVEL variants take their step size from the param argument of
     * adjustScreenBrightness; the plain INC/DEC commands leave param to the implementation.
     */
    int SCREEN_INC_BRIGHTNESS_BY_LEVEL = 3;
    int SCREEN_DEC_BRIGHTNESS_BY_LEVEL = 4;
    int SCREEN_MAX_BRIGHTNESS = 5; //最亮
    int SCREEN_MIN_BRIGHTNESS = 6; //最暗
    /**
     * Sub-commands for adjustScreenBrightness, codes 1 to 9; keep existing values stable since
     * callers pass them as raw ints.
     */
    int SCREEN_SET_BRIGHTNESS = 7;
    int SCREEN_MUTE = 8;
    int SCREEN_WAKE = 9;

    /**
     * 判断当前主屏是否灭屏
     */
    boolean isScreenMute();

    /**
     * 获取屏幕亮度最大值
     */
    int getScreenMAXBrightness();

    /**
     * 获取主屏当前亮度
     *
     * @return 当前主屏亮度
     */
    int getScreenBrightness();

    /**
     * 调节屏幕亮度
     *
     * @param subCommand 屏幕调节命令
     * @param param      命令参数
     * @return 命令执行码
     */
    int adjustScreenBrightness(int subCommand, int param);

    /**
     * 判断指定副屏当前是否灭屏
     *
     * @param subDisplayType 指定副屏类型
     * @return 是否灭屏
     */
    boolean isScreenMuteForSubDisplay(int subDisplayType);
}
