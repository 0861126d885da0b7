/*
 * Model for one row of a settings list: a title with an optional colour, a left icon, a subtitle,
 * an optional bottom-left text and a right-side area whose kind is chosen by rightType. Clicks
 * reach clickItemCallback, which receives the row itself and a click-type constant saying whether
 * the whole row, the switch or the text button was pressed. Most fields are public and also
 * exposed through getters and setters; hasLeftIcon and hasSubContent are package-private, so code
 * outside this package reaches them only through their accessors.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowSettingDataBean {

    /**
     * Right-area type for a row with nothing on the right; it is also the value rightType holds
     * until set, since int fields start at zero.
     */
    public static final int FLOW_SETTING_NONE_TYPE = 0;

    /**
     * 右侧显示箭头
     */
    public static final int FLOW_SETTING_RIGHTARROW_TYPE = 1;

    /**
     * 右侧显示开关
     */
    public static final int FLOW_SETTING_SWITCH_TYPE = 2;

    /**
     * 右侧显示文本按钮
     */
    public static final int FLOW_SETTING_TEXT_TYPE = 3;

    /**
     * 点击的是整个item布局
     */
    public static final int FLOW_SETTING_CLICKTYPE_ITEMVIEW = 1;

    /**
     * 点击的是右侧开关
     */
    public static final int FLOW_SETTING_CLICKTYPE_SWITCH = 2;

    /**
     * 点击的是右侧文本按钮
     */
    public static final int FLOW_SETTING_CLICKTYPE_BTN = 3;

    public String title;

    /**
     * Title colour kept as a string rather than a parsed colour value.
     */
    public String titleTextColor;

    /**
     * 是否有显示标题右侧的按钮
     */
    public boolean hasTitleRightText;

    /**
     * 左侧图标url
     */
    public String leftImage;

    /**
     * 副标题
     */
    public String subTitleText;

    /**
     * 副标题样式（大 true、小 false）
     */
    public boolean subTitleStatus;

    /**
     * 标题右侧区域类型，有 右箭头、开关、按钮
     *
     * @see FlowSettingDataBean#FLOW_SETTING_NONE_TYPE
     * @see FlowSettingDataBean#FLOW_SETTING_RIGHTARROW_TYPE
     * @see FlowSettingDataBean#FLOW_SETTING_SWITCH_TYPE
     * @see FlowSettingDataBean#FLOW_SETTING_TEXT_TYPE
     */
    public int rightType;

    /**
     * 右侧开关状态
     */
    public boolean rightSwitchStatus;

    /**
     * 右侧按钮文本
     */
    public String rightBtnText;

    /**
     * 点击事件
     */
    public ClickItemCallback clickItemCallback;

    /**
     * 开关状态
     */
    public boolean isSwitchStatusChecked;

    /**
     * 是否有左icon
     */
    boolean hasLeftIcon = true;

    /**
     * 是否展示底部左侧文本
     */
    boolean hasSubContent;

    /**
     * 底部左侧文本
     */
    public String subContent;

    public ClickItemCallback getClickItemCallback() {
        return clickItemCallback;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public int getRightType() {
        return rightType;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Defaults to true, so a row counts as having a left icon unless setHasLeftIcon(false) is
     * called.
     */
    public boolean isHasLeftIcon() {
        return hasLeftIcon;
    }

    /**
     * False by default; setHasSubContent(true) is needed before the row is flagged as showing
     * subContent.
     */
    public boolean isHasSubContent() {
        return hasSubContent;
    }

    public boolean isHasTitleRightText() {
        return hasTitleRightText;
    }

    /**
     * Held apart from isSwitchStatusChecked; setting one of the two switch flags does not change
     * the other.
     */
    public boolean isRightSwitchStatus() {
        return rightSwitchStatus;
    }

    public boolean isSubTitleStatus() {
        return subTitleStatus;
    }

    /**
     * Separate from rightSwitchStatus, so a caller must read the flag that the rendering side
     * actually uses.
     */
    public boolean isSwitchStatusChecked() {
        return isSwitchStatusChecked;
    }

    /**
     * The callback stays null until set, so a row built without it has no click handler.
     */
    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    public void setHasLeftIcon(boolean hasLeftIcon) {
        this.hasLeftIcon = hasLeftIcon;
    }

    public void setHasSubContent(boolean hasSubContent) {
        this.hasSubContent = hasSubContent;
    }

    public void setHasTitleRightText(boolean hasTitleRightText) {
        this.hasTitleRightText = hasTitleRightText;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public void setRightSwitchStatus(boolean rightSwitchStatus) {
        this.rightSwitchStatus = rightSwitchStatus;
    }

    /**
     * Takes one of the FLOW_SETTING_*_TYPE constants; the value is stored as given, with no range
     * check.
     */
    public void setRightType(int rightType) {
        this.rightType = rightType;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setSubTitleStatus(boolean subTitleStatus) {
        this.subTitleStatus = subTitleStatus;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    /**
     * The parameter drops the is prefix, so the assignment reaches the field isSwitchStatusChecked
     * without a this qualifier.
     */
    public void setSwitchStatusChecked(boolean switchStatusChecked) {
        isSwitchStatusChecked = switchStatusChecked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * Click handler for a row: parent is the row's own bean and itemClickType is
     * FLOW_SETTING_CLICKTYPE_ITEMVIEW (1), FLOW_SETTING_CLICKTYPE_SWITCH (2) or
     * FLOW_SETTING_CLICKTYPE_BTN (3). These reuse the numbers 1 to 3 of the right-type constants,
     * so the two sets must not be mixed.
     */
    public interface ClickItemCallback {
        void clickItem(FlowSettingDataBean parent, int itemClickType);
    }
}
