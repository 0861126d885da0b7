/*
 * Keeps one list of clickable views per module and merges every module's phrases into a single
 * scene-to-text map for the system. Each module update replaces or removes that module's list,
 * rebuilds the whole scene map, then sends it as {scene:[texts]} JSON. A spoken trigger searches
 * all modules for a view whose text or alias matches and invokes "onUiControl" on that module's
 * client. The uiViewsByModule monitor guards rebuilding, searching and serializing.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.sdk.text.ITaiTextUICallback;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视觉技能点击功能（固定场景模式）
 */
public class VisionInfoManager implements VisionManager2 {
    private static final String TAG = "VisionInfoManager";

    /**
     * Keyed by the module name passed to updateModuleVisionInfo. That key is later passed to
     * findClient as the module name.
     */
    public final Map<String, List<UiViewInfo>> uiViewsByModule = new ConcurrentHashMap<>();

    /**
     * Derived data, cleared and refilled from uiViewsByModule on every change. getTextMap exposes
     * this same live map.
     */
    public final Map<String, List<String>> textByScene = new ConcurrentHashMap<>();

    public ClientManager clientManager;

    public ITaiTextUICallback textCallback;

    public boolean visionGeneralizational = true;

    /**
     * A null result makes updateModuleVisionInfo keep the incoming list as is; a non-null result
     * would replace it.
     */
    public final List<UiViewInfo> filterUiViews(List<UiViewInfo> uiViewInfos) {
        return null;
    }

    @Override
    public void updateVisionText(String appId, String visionText) {
        // 视觉新方案才实现
    }

    /**
     * 各业务方增量更新可操作元素
     *
     * @param moduleName     应用标识
     * @param visionInfoList 应用的视觉信息
     */
    @Override
    public void updateModuleVisionInfo(String moduleName, List<UiViewInfo> visionInfoList) {
        AppLogger.logDebug(TAG, "updateCurrentModuleVisionInfo module = " + moduleName
                + ",list = " + visionInfoList);
        List<UiViewInfo> filtered = filterUiViews(visionInfoList);
        if (filtered != null) {
            visionInfoList = filtered;
        }
        // 如果列表为空，表示界面上当前module没有可点击控件，需要把之前记录移除掉
        if (visionInfoList == null || visionInfoList.isEmpty()) {
            // Clearing a module that was never stored sends no notification.
            if (uiViewsByModule.containsKey(moduleName)) {
                uiViewsByModule.remove(moduleName);
                rebuildTextMap();
                notifyTextChange();
            }
        } else {
            // Replaces that module's previous list whole; other modules' lists stay as they were.
            uiViewsByModule.put(moduleName, visionInfoList);
            rebuildTextMap();
            notifyTextChange();
        }
    }

    @Override
    public void setClientManager(ClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void setTextCallback(ITaiTextUICallback textCallback) {
        this.textCallback = textCallback;
    }

    public final boolean isVisibleClickable(UiViewInfo uiViewInfo) {
        return uiViewInfo.isVisible() && uiViewInfo.isClickable();
    }

    /**
     * The scene field receives the uiViewsByModule key, i.e. the module name, not the view's
     * scene. onVisionTriggered uses it as the module name.
     */
    public static class ViewMatch {
        public String scene;
        public UiViewInfo view;

        public ViewMatch(String scene, UiViewInfo view) {
            this.scene = scene;
            this.view = view;
        }
    }

    /**
     * 发送视觉类接口给技能
     */
    public final int sendVisionAtomicFunc(String moduleName, UiViewInfo uiViewInfo, String displayId) {
        AppLogger.logDebug(TAG, "sendVisionAtomicFunc module = " + moduleName);
        IClient client = clientManager.findClient(moduleName);
        // Same codes as in PackageVisionManager: 0 when invoked, -2 when the view is not visible
        // and clickable, otherwise -1.
        int ret = -1;
        if (client != null && uiViewInfo != null) {
            if (isVisibleClickable(uiViewInfo)) {
                if (client.isAtomicFuncMatched(moduleName, "onUiControl", null)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action", uiViewInfo.getType());
                    params.put("id", uiViewInfo.getViewId());
                    params.put("text", uiViewInfo.getText());
                    params.put("specified_displayId", displayId);
                    client.invokeAtomicFunc(moduleName, "onUiControl", params,
                            false);
                    ret = 0;
                }
            } else {
                // 不可见不可点击的情况
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * 查找当前可操作元素，返回用于发送信息
     *
     * @param text 用户的语音文本
     * @return ViewMatch 符合匹配的可操作元素
     */
    public final ViewMatch findUiBeanByText(String text) {
        AppLogger.logDebug(TAG, "findUiBeanByText text = " + text);
        if (TextUtils.isEmpty(text)) {
            AppLogger.logWarning(TAG, "text is empty!");
            return null;
        }
        // Holding the monitor keeps rebuildTextMap from running during the search. Modules are
        // visited in map order, so when two modules share a phrase, which one wins depends on that
        // order.
        synchronized (uiViewsByModule) {
            if (uiViewsByModule.isEmpty()) {
                AppLogger.logWarning(TAG, "findUiBeanByText uiview list is empty.");
                return null;
            }
            for (Map.Entry<String, List<UiViewInfo>> moduleEntry : uiViewsByModule.entrySet()) {
                List<UiViewInfo> uiViews = moduleEntry.getValue();
                for (UiViewInfo viewInfo : uiViews) {
                    // A view matches on exact text, or on an alias when generalization is on and
                    // its type is not Index. For example, "Start" matches a view with text "Play"
                    // and alias ["Start"] only while generalization is on.
                    if (text.equals(viewInfo.getText()) || (visionGeneralizational
                            && !UiViewInfo.UiActionType.Index.actionType.equals(viewInfo.getType())
                            && viewInfo.getAlias().contains(text))) {
                        return new ViewMatch(moduleEntry.getKey(), viewInfo);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将应用上传的可操作元素按场景组装为文本列表
     */
    public final void addUiTexts(@NonNull List<UiViewInfo> uiViews, Map<String, List<String>> uiTextMap) {
        AppLogger.logDebug(TAG, "uiTextToTextList uiviews = " + uiViews + ",uiTextMap = "
                + uiTextMap);
        // Appends into the given map without clearing it, so views from different modules with the
        // same scene merge. For example, module A's "main":["Play"] plus module B's
        // "main":["Stop"] gives "main":["Play","Stop"].
        for (UiViewInfo uiViewInfo : uiViews) {
            String text = uiViewInfo.getText();
            List<String> alias = uiViewInfo.getAlias();
            String scenario = uiViewInfo.getScene();
            List<String> textList = uiTextMap.get(scenario);
            if (textList == null) {
                textList = new ArrayList<>();
                uiTextMap.put(scenario, textList);
            }
            textList.add(text);
            if (visionGeneralizational && !UiViewInfo.UiActionType.Index.actionType.equals(uiViewInfo.getType())) {
                textList.addAll(alias);
            }
        }
    }

    public final void rebuildTextMap() {
        synchronized (uiViewsByModule) {
            // Clearing and refilling under the monitor means searches and serialization never see
            // a half-built map.
            textByScene.clear();
            if (!uiViewsByModule.isEmpty()) {
                for (Map.Entry<String, List<UiViewInfo>> moduleEntry : uiViewsByModule.entrySet()) {
                    List<UiViewInfo> uiViews = moduleEntry.getValue();
                    if (uiViews != null) {
                        addUiTexts(uiViews, textByScene);
                    }
                }
            }
        }
    }

    /**
     * 组装为 {scene:[1,2,3]} 通知给System
     */
    public final void notifyTextChange() {
        if (textCallback != null) {
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            String newTextJson;
            // Serializing under the monitor stops a concurrent rebuild from clearing the map
            // mid-read. The callback itself is called outside the lock.
            synchronized (uiViewsByModule) {
                JsonObject jsonObject = GsonUtils.mapToJsonObj(textByScene, type).getAsJsonObject();
                newTextJson = jsonObject.toString();
            }
            AppLogger.logDebug(TAG, "updateTextToSystemVr = " + newTextJson);
            textCallback.onVrViewContextChange(newTextJson);
        }
    }

    /**
     * 设置点击文字的泛化方式；true：泛化；false：非泛化，只有完全匹配才能点击
     *
     * @param newStatus 是否泛化
     */
    @Override
    public void setVisionGeneralizational(boolean newStatus) {
        if (visionGeneralizational != newStatus) {
            visionGeneralizational = newStatus;
            rebuildTextMap();
            // Runs after the rebuild and before notifyTextChange, so the JSON sent reflects the
            // new flag.
            ContextInfoContainer2.getInstance().updateUiText();
            notifyTextChange();
        }
    }

    /**
     * 真正执行点击操作
     *
     * @param text       识别到的文字
     * @param extraParam 其他参数
     * @return 执行的结果
     */
    @Override
    public int onVisionTriggered(String text, String extraParam) {
        ViewMatch match = findUiBeanByText(text);
        if (match == null) {
            AppLogger.logDebug(TAG, "onVisionTriggered 没找到当前文本，text = " + text);
            return -1;
        }
        // Holds the display id, "-1" by default. Any packageName in extraParam is ignored in this
        // mode.
        String resultAction = String.valueOf(-1);
        if (!TextUtils.isEmpty(extraParam)) {
            JsonObject extra = GsonUtils.jsonStrToJsonObject(extraParam);
            if (extra != null) {
                JsonElement displayIdJson = extra.get("displayId");
                if (displayIdJson != null) {
                    resultAction = displayIdJson.getAsString();
                }
            }
        }
        // match.scene is the module key, so the click goes to the module that uploaded the view.
        return sendVisionAtomicFunc(match.scene, match.view, resultAction);
    }

    @Override
    public Map<String, List<String>> getTextMap() {
        // Returns the live map, not a copy, so callers see later rebuilds, including the moment it
        // is empty during a clear.
        return textByScene;
    }

    @Override
    public String getMode() {
        return "DEFAULT";
    }
}
