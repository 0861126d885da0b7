/*
 * Settings bean for UI and layout that MusicConfigManager fills from ui_cfg.json with Gson, or
 * builds empty when the file cannot be loaded. Field initialisers supply the defaults in both
 * cases; the class has no constructor of its own, so those defaults apply to keys missing from the
 * JSON. Most members are plain getters, but isImmersiveMode and isAdvancedDevice derive their
 * results, and setNativePageAdaptDensity enforces a range. The three annotated fields read
 * snake_case keys instead of their field names.
 */
package com.tencent.configcenter.bean;

import com.google.gson.annotations.SerializedName;

public class UiConfigBean extends BaseConfigBean {

    /**
     * The margins default to 0; isImmersiveMode combines all four of them with the immersiveMode
     * switch.
     */
    int topMargin;
    int bottomMargin;
    int leftMargin;
    int rightMargin;

    String musicPlayerLyricCurrentLineColor;
    String sceneRadioPlayerLyricCurrentLineColor;

    /**
     * Deprecated fields are still parsed and keep their defaults (10 and 20), so old callers of
     * the deprecated getters keep working.
     */
    @SerializedName("play_list_top_shadow_max_height")
    @Deprecated
    int playListTopShadowMaxHeight = 10;

    @SerializedName("page_limit")
    @Deprecated
    int pageLimit = 20;

    /**
     * Read from the use_activity_display_metrics key and defaults to true when that key is absent.
     */
    @SerializedName("use_activity_display_metrics")
    boolean useActivityDM = true;

    @Deprecated
    boolean isAuth = false;

    @Deprecated
    boolean isHadBackKey = false;

    boolean isFeedBackShow = false;

    boolean isDialogShowCloseBtn = false;

    boolean isShowKSongBtn;

    boolean useAutoDayNightTheme = true;

    boolean forceUseAutoDayNightTheme = false;

    /**
     * Starts as an empty string rather than null, so getBindThemeName returns a non-null value
     * unless the JSON sets the key to null.
     */
    String bindThemeName = "";

    boolean hideVehicleSelect = true;

    boolean isShowThemeSkin = true;

    boolean isShowStatusBar = true;

    boolean immersiveMode = false;

    int defaultStatusBarHeight = 25;

    boolean isTransparentStatusBar = true;

    boolean simulateClick = true;

    // 是否隐藏返回按钮
    boolean hideBackKey = false;

    int visionBubbleConfig = 0;

    // 原生页面适配的密度系数
    float nativePageAdaptDensity = 1f;

    // 适配短边和竖边
    float landlongHeight = 720f;
    float portWidth = 1440f;

    // 实际的横竖边
    float landHeight = 1080f;
    float landWidth = 1920f;

    // 横边与短边的比值
    float landLandlongRatio = 1.8f;

    // 竖屏与横屏的比值
    float portLandRatio = 1.33f;

    // hippy兼容，如果有左边距的情况向左偏移多少距离，用以兼容hippy
    int hippyLeftAdjust = 0;

    // 首页feeds流加载数量限制，默认-1
    int mainPageFeedsLoadLimit = -1;

    // 字体大小比例
    float fontSizeScale = 1.0f;

    // 设备等级，1为低配置设备
    int deviceLevel = 0;

    // 视频全屏类型
    int videoScreenType = 0;

    public String getBindThemeName() {
        return bindThemeName;
    }


    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getDefaultStatusBarHeight() {
        return defaultStatusBarHeight;
    }

    public float getFontSizeScale() {
        return fontSizeScale;
    }

    public int getHippyLeftAdjust() {
        return hippyLeftAdjust;
    }

    public float getLandHeight() {
        return landHeight;
    }

    public float getLandLandlongRatio() {
        return landLandlongRatio;
    }

    public float getLandWidth() {
        return landWidth;
    }

    public float getLandlongHeight() {
        return landlongHeight;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getMainPageFeedsLoadLimit() {
        return mainPageFeedsLoadLimit;
    }

    public String getMusicPlayerLyricCurrentLineColor() {
        return musicPlayerLyricCurrentLineColor;
    }


    public float getNativePageAdaptDensity() {
        return nativePageAdaptDensity;
    }

    @Deprecated
    public int getPageLimit() {
        return pageLimit;
    }

    @Deprecated
    public int getPlayListTopShadowMaxHeight() {
        return playListTopShadowMaxHeight;
    }

    public float getPortLandRatio() {
        return portLandRatio;
    }

    public float getPortWidth() {
        return portWidth;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public String getSceneRadioPlayerLyricCurrentLineColor() {
        return sceneRadioPlayerLyricCurrentLineColor;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getVideoScreenType() {
        return videoScreenType;
    }

    public int getVisionBubbleConfig() {
        return visionBubbleConfig;
    }

    /**
     * Any level other than 1 counts as advanced, for example the default 0 or a value of 2; a
     * level of 1 returns false.
     */
    public boolean isAdvancedDevice() {
        return deviceLevel != 1;
    }

    @Deprecated
    public boolean isAuth() {
        return isAuth;
    }

    public boolean isDialogShowCloseBtn() {
        return isDialogShowCloseBtn;
    }

    public boolean isFeedBackShow() {
        return isFeedBackShow;
    }

    public boolean isForceUseAutoDayNightTheme() {
        return forceUseAutoDayNightTheme;
    }

    @Deprecated
    public boolean isHadBackKey() {
        return isHadBackKey;
    }

    public boolean isHideBackKey() {
        return hideBackKey;
    }

    public boolean isHideVehicleSelect() {
        return hideVehicleSelect;
    }

    public boolean isImmersiveMode() {
        // Example: with immersiveMode true and all four margins 0, the total is 0 and the method
        // returns true. With leftMargin 10 the total is 10 and it returns false. Only the sum is
        // checked, so left 10 with right -10 also gives 0.
        int totalMargin = getLeftMargin() + getRightMargin() + getTopMargin() + getBottomMargin();
        // 上下左右边距都为0，且开关打开才算是沉浸式(全屏)
        return immersiveMode && (totalMargin == 0);
    }

    public boolean isShowKSongBtn() {
        return isShowKSongBtn;
    }

    public boolean isShowStatusBar() {
        return isShowStatusBar;
    }

    public boolean isShowThemeSkin() {
        return isShowThemeSkin;
    }

    public boolean isSimulateClick() {
        return simulateClick;
    }

    public boolean isUseActivityDM() {
        return useActivityDM;
    }

    public boolean isUseAutoDayNightTheme() {
        return useAutoDayNightTheme;
    }

    /**
     * Changes only the switch; the zero-margin condition in isImmersiveMode still applies.
     */
    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setMainPageFeedsLoadLimit(int mainPageFeedsLoadLimit) {
        this.mainPageFeedsLoadLimit = mainPageFeedsLoadLimit;
    }

    public void setMusicPlayerLyricCurrentLineColor(String musicPlayerLyricCurrentLineColor) {
        this.musicPlayerLyricCurrentLineColor = musicPlayerLyricCurrentLineColor;
    }

    /**
     * Accepts values strictly between 0 and 5. For example, 2.5 is stored, while 0, a negative
     * value or 5 is ignored and the previous value (1 by default) stays.
     */
    public void setNativePageAdaptDensity(float nativePageAdaptDensity) {
        if (nativePageAdaptDensity > 0 && nativePageAdaptDensity < 5) {
            this.nativePageAdaptDensity = nativePageAdaptDensity;
        }
    }

    public void setSceneRadioPlayerLyricCurrentLineColor(String sceneRadioPlayerLyricCurrentLineColor) {
        this.sceneRadioPlayerLyricCurrentLineColor = sceneRadioPlayerLyricCurrentLineColor;
    }

    public void setUseAutoDayNightTheme(boolean useAutoDayNightTheme) {
        this.useAutoDayNightTheme = useAutoDayNightTheme;
    }

    /**
     * The setter stores any value without a range check, unlike setNativePageAdaptDensity.
     */
    public void setVideoScreenType(int videoScreenType) {
        this.videoScreenType = videoScreenType;
    }
}
