package com.tencent.wecarflow.newui.access;

import android.text.TextUtils;
import android.view.View;

import com.tencent.wecarflow.speech.VisionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName : AccessItem
 * Description：辅助无障碍对象
 * 1. type：控件类型
 * 2. text：主要标志文字
 * 3. texts：别名集合
 * 4. index：序号
 * 5. actionView：执行对象
 * 6. targetView：视覚对象
 * 7. speechText：语义文字
 * 8. actions：文字指令集合
 * 9. highlighted：是否高亮
 * 10. enabled: isEnabled
 * <p>
 */

public class AccessItem {
    // page actions a list offers to voice: next page, previous page, first page (see buildActions)
    public static final int ACCESS_ACTION_TYPE_NEXT_PAGE = 1;
    public static final int ACCESS_ACTION_TYPE_PRE_PAGE = 2;
    public static final int ACCESS_ACTION_TYPE_FIRST_PAGE = 3;

    /**
     * type selects the default phrases built in buildActions. Types 4, 5 and 10 also clear the
     * display text.
     */
    private int type;
    private String text;
    private String displayText;
    private List<String> texts;
    private int index;
    private View actionView;
    private View targetView;
    private String speechText;
    private List<String> actions;
    private boolean highlighted = false;
    private boolean enabled;
    // 当前控件是否可见
    private boolean visible = true;

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param speechText 语义文字
     */
    public AccessItem(int type, String text, List<String> texts, String speechText) {
        // The index is -1, so the ordinal phrases in buildActions are never added for items made
        // this way. enabled is false.
        initialize(type, text, texts, -1, false, null, null, speechText, false, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param index      序号
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     * @param highlighted 是否高亮
     */
    public AccessItem(int type, String text, List<String> texts, int index, View actionView, View targetView, String speechText, boolean highlighted) {
        initialize(type, text, texts, index, false, actionView, targetView, speechText, highlighted, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param index      序号
     * @param enabled    isEnabled
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     */
    public AccessItem(int type, String text, List<String> texts, int index, boolean enabled, View actionView, View targetView, String speechText) {
        initialize(type, text, texts, index, enabled, actionView, targetView, speechText, false, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param index      序号
     * @param enabled    isEnabled
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     * @param highlighted 是否高亮
     */
    public AccessItem(int type, String text, List<String> texts, int index, boolean enabled, View actionView, View targetView, String speechText, boolean highlighted) {
        initialize(type, text, texts, index, enabled, actionView, targetView, speechText, highlighted, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param actionView 执行对象
     * @param targetView 视覚对象
     */
    public AccessItem(int type, String text, List<String> texts, View actionView, View targetView) {
        initialize(type, text, texts, -1, false, actionView, targetView, "", false, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param highlighted 是否高亮
     */
    public AccessItem(int type, String text, List<String> texts, View actionView, View targetView, boolean highlighted) {
        initialize(type, text, texts, -1, false, actionView, targetView, "", highlighted, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     * @param highlighted 是否高亮
     */
    public AccessItem(int type, String text, List<String> texts, View actionView, View targetView, String speechText, boolean highlighted) {
        initialize(type, text, texts, -1, false, actionView, targetView, speechText, highlighted, true);
    }

    /**
     * AccessItem 初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param index      序号
     * @param enabled    isEnabled
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     * @param highlighted 是否高亮
     * @param visible    是否可见
     */
    public AccessItem(int type, String text, List<String> texts, int index, boolean enabled, View actionView, View targetView, String speechText, boolean highlighted, boolean visible) {
        initialize(type, text, texts, index, enabled, actionView, targetView, speechText, highlighted, visible);
    }

    /**
     * Used when an item is matched by several names instead of one main text. text is set to "",
     * so the extraTexts branches in buildActions are reached.
     */
    public AccessItem(int type, List<String> extratext, List<String> texts, int index, boolean enabled, View actionView, View targetView, String speechText, boolean highlighted, boolean visible) {
        // Assigned before initialize runs, because buildActions reads extraTexts. Field
        // initializers run before any constructor body, so this assignment is not overwritten by
        // the declaration below.
        this.extraTexts = extratext;
        initialize(type, "", texts, index, enabled, actionView, targetView, speechText, highlighted, visible);
    }

    /**
     * The other constructors leave this empty, so their extraTexts loops add nothing.
     */
    private List<String> extraTexts = new ArrayList<>();

    /**
     * AccessItem 公共初始化函数
     *
     * @param type       控件类型
     * @param text       主要标志文字
     * @param texts      别名集合
     * @param index      序号
     * @param enabled    isEnabled
     * @param actionView 执行对象
     * @param targetView 视覚对象
     * @param speechText 语义文字
     * @param highlighted 是否高亮
     * @param visible    是否可见
     */
    private void initialize(int type, String text, List<String> texts, int index, boolean enabled, View actionView, View targetView, String speechText, boolean highlighted, boolean visible) {
        this.type = type;
        this.text = text;
        this.texts = texts;
        this.index = index;
        this.enabled = enabled;
        this.actionView = actionView;
        this.targetView = targetView;
        this.speechText = speechText;
        this.highlighted = highlighted;
        this.visible = visible;
        buildActions();
    }

    /**
     * 根据控件类型生成文字指令集合
     */
    private void buildActions() {
        // Types 4, 5 and 10 are recognised by their ordinal or generated phrases, so they show no
        // display text.
        if(type == 4
                || type == 5
                || type == 10){
            this.displayText = "";
        }else{
            this.displayText = text;
        }
        this.actions = new ArrayList<>();
        // Explicit aliases replace the type-based defaults entirely. The list is stored as given,
        // so later changes made by the caller are reflected in actions.
        if (texts != null && !texts.isEmpty()) {
            this.actions = texts;
        } else {
            switch (type) {
                case ACCESS_ACTION_TYPE_NEXT_PAGE: // 下一页
                    actions.add("下一页");
                    actions.add("翻页");
                    actions.add("打开下一页");
                    if (!TextUtils.isEmpty(text)) {
                        // Drops a default phrase equal to the main text. For example, text "翻页"
                        // leaves ["下一页", "打开下一页"].
                        actions.remove(text);
                    }
                    break;
                case ACCESS_ACTION_TYPE_PRE_PAGE: // 上一页
                    actions.add("上一页");
                    actions.add("回到上一页");
                    actions.add("打开上一页");
                    if (!TextUtils.isEmpty(text)) {
                        actions.remove(text);
                    }
                    break;
                case ACCESS_ACTION_TYPE_FIRST_PAGE: // 首页
                    actions.add("首页");
                    actions.add("回到首页");
                    actions.add("打开首页");
                    if (!TextUtils.isEmpty(text)) {
                        actions.remove(text);
                    }
                    break;
                case 4: // 序号播放
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("播放" + text);
                    }else if(!extraTexts.isEmpty()){
                        for(String extra:extraTexts){
                            actions.add("播放" + extra);
                        }
                    }
                    // Ordinal phrases need a positive index. The default index of -1 and an index
                    // of 0 add none.
                    if (index > 0) {
                        actions.add("播放" + VisionManager.formatOrdinal(index));
                    }
                    break;
                case 5: // 序号打开
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("打开" + text);
                    }else if(!extraTexts.isEmpty()){
                        for(String extra:extraTexts){
                            actions.add("打开" + extra);
                        }
                    }
                    if (index > 0) {
                        actions.add("打开" + VisionManager.formatOrdinal(index));
                    }
                    break;
                // Unlike type 4, the bare name and bare ordinal are also accepted. For example,
                // text "晴天" and index 2 give ["播放晴天", ordinal(2), "播放"+ordinal(2)].
                case 6: // 播放，可只说序号
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("播放" + text);
                    }else if(!extraTexts.isEmpty()){
                        for(String extra:extraTexts){
                            actions.add("播放" + extra);
                            actions.add(extra);
                        }
                    }
                    if (index > 0) {
                        actions.add(VisionManager.formatOrdinal(index));
                        actions.add("播放" + VisionManager.formatOrdinal(index));
                    }
                    break;
                case 7: // 打开，可只说序号
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("打开" + text);
                    }else if(!extraTexts.isEmpty()){
                        for(String extra:extraTexts){
                            actions.add("打开" + extra);
                            actions.add(extra);
                        }
                    }
                    if (index > 0) {
                        actions.add(VisionManager.formatOrdinal(index));
                        actions.add("打开" + VisionManager.formatOrdinal(index));
                    }
                    break;
                // Accepts both the "打开" and "播放" verbs. In the extraTexts branch, each name is
                // also accepted bare.
                case 9: // 打开或播放
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("打开" + text);
                        actions.add("播放" + text);
                    }else if(!extraTexts.isEmpty()){
                        for(String extra:extraTexts){
                            actions.add("打开" + extra);
                            actions.add("播放" + extra);
                            actions.add(extra);
                        }
                    }
                    if (index > 0) {
                        actions.add(VisionManager.formatOrdinal(index));
                        actions.add("打开" + VisionManager.formatOrdinal(index));
                        actions.add("播放" + VisionManager.formatOrdinal(index));
                    }
                    break;
                // Only a non-empty text is used here; extraTexts is ignored for this type.
                case 10: // 插播
                    if (!TextUtils.isEmpty(text)) {
                        actions.add("插播" + text);
                        actions.add("插入播放" + text);
                    }
                    if (index > 0) {
                        actions.add("插播" + VisionManager.formatOrdinal(index));
                        actions.add("插入播放" + VisionManager.formatOrdinal(index));
                    }
                    break;
                case 8: // 返回
                    actions.add("返回");
                    actions.add("退出");
                    if (!TextUtils.isEmpty(text)) {
                        actions.remove(text);
                    }
                    break;
                // Any other type, including 0, gets an empty action list unless aliases were
                // given.
                default:
                    break;
            }
        }
    }

    public String getDisplayText() {
        return displayText;
    }

    public int getType() {
        return type;
    }

    public View getActionView() {
        return actionView;
    }

    public View getTargetView() {
        return targetView;
    }

    public List<String> getActions() {
        return actions;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getSpeechText() {
        return speechText;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
