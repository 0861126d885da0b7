/*
 * Tracks each client's clickable UI views, found by app id, and tells the system which phrases can
 * be spoken for them, grouped by package and scene. updateVisionText parses the JSON into
 * UiContextInfo, stores the views on the client and pushes {package:{scene:[texts]}} to the text
 * callback. onVisionTriggered matches the spoken text to a view and invokes the client's
 * "onUiControl" atomic function with it. The lock serializes updates, re-notification after a flag
 * change and trigger lookups. setClientManager must be called before updateVisionText or
 * onVisionTriggered.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.model.UiContextInfo;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.sdk.text.ITaiTextUICallback;
import com.tencent.wecarspeech.util.GsonUtils;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新的视觉方案，添加了包名前缀的解决方案
 */
public class PackageVisionManager implements VisionManager2 {
    private static final String TAG = "NewVisionTextManager";

    public ClientManager clientManager;

    public ITaiTextUICallback textCallback;

    /**
     * 点击文字是否需要泛化
     */
    public boolean visionGeneralizational = true;

    public final Object lock = new Object();

    /**
     * Holds only clients whose last update carried at least one view. It is concurrent so it can
     * be read outside the lock, and onVisionTriggered returns -1 at once when it is empty.
     */
    public Set<IClient> clients = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void updateVisionText(String appId, String visionText) {
        AppLogger.logDebug(TAG, "updateClientVisionText appid = " + appId);
        synchronized (lock) {
            // An empty or null visionText yields no context, so the client's views are cleared.
            UiContextInfo uiContextInfo = TextUtils.isEmpty(visionText) ? null :
                    GsonUtils.fromJson(visionText, UiContextInfo.class);
            // An unknown appId stores nothing and sends no notification.
            IClient client = clientManager.getClient(appId);
            if (client != null) {
                String pkgName = client.getPackageName();
                AppLogger.logDebug(TAG, "updateClientVisionText pakageName = " + pkgName);
                List<UiViewInfo> uiViews = uiContextInfo == null ? null : uiContextInfo.mUiViews;
                client.setVisionTextList(uiViews);
                // Removing first and re-adding only for a non-empty list drops a client that has
                // cleared its views.
                clients.remove(client);
                if (uiViews != null && !uiViews.isEmpty()) {
                    clients.add(client);
                }
                // A cleared client still notifies with an empty scene map, so the system drops
                // that package's old phrases.
                notifyTextToSystem(pkgName, uiTextToTextList(uiViews));
            }
        }
    }

    /**
     * 发送视觉类接口给技能
     */
    public final int sendVisionAtomicFunc(String moduleName, UiViewInfo uiViewInfo, String displayId) {
        AppLogger.logDebug(TAG, "sendVisionAtomicFunc module = " + moduleName);
        IClient client = clientManager.findClient(moduleName);
        // The result is -1 when the client or view is missing or the client does not match
        // "onUiControl". It is -2 when the view is not both visible and clickable, and 0 once the
        // function is invoked.
        int ret = -1;
        if (client != null && uiViewInfo != null) {
            if (isVisibleClickable(uiViewInfo)) {
                if (client.isAtomicFuncMatched(moduleName, "onUiControl", null)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("action", uiViewInfo.getType());
                    params.put("id", uiViewInfo.getViewId());
                    params.put("text", uiViewInfo.getText());
                    // The display id arrives as a string and is "-1" when the trigger gave none.
                    params.put("specified_displayId", displayId);
                    client.invokeAtomicFunc(moduleName, "onUiControl",
                            params, false);
                    ret = 0;
                }
            } else {
                ret = -2; // 不可见不可点击的情况
            }
        }
        return ret;
    }

    /**
     * 将应用上传的可操作元素按场景组装为文本列表
     */
    public final Map<String, List<String>> uiTextToTextList(@NonNull List<UiViewInfo> uiViews) {
        AppLogger.logDebug(TAG, "uiTextToTextList uiviews = " + uiViews);
        // Each view appends its text to its scene's list, plus its aliases when generalization is
        // on and its type is not Index. For example, text "Play" with alias ["Start"] in scene
        // "main" gives {"main":["Play","Start"]}. An Index view adds only its text, and duplicates
        // are kept.
        Map<String, List<String>> uiTextMap = new ConcurrentHashMap<>();
        if (uiViews != null && !uiViews.isEmpty()) {
            for (UiViewInfo uiViewInfo : uiViews) {
                String text = uiViewInfo.getText();
                List<String> alias = uiViewInfo.getAlias();
                String scenario = uiViewInfo.getScene();
                List<String> textList = uiTextMap.get(scenario);
                if (textList == null) {
                    textList = new ArrayList<>();
                    // Scene is used as a ConcurrentHashMap key, which cannot be null, so every
                    // view needs a scene.
                    uiTextMap.put(scenario, textList);
                }
                textList.add(text);
                if (visionGeneralizational && !UiViewInfo.UiActionType.Index.actionType.equals(uiViewInfo.getType())) {
                    textList.addAll(alias);
                }
            }
        }
        return uiTextMap;
    }

    /**
     * 组装为 {packageName:{scene:[1,2,3]}} 这样的格式通知给System
     */
    public final void notifyTextToSystem(String pkgName, Map<String, List<String>> uiTextMap) {
        // With no callback set, nothing is built or sent.
        if (textCallback != null) {
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            JsonObject jsonObject = GsonUtils.mapToJsonObj(uiTextMap, type).getAsJsonObject();
            JsonObject systemSend = new JsonObject();
            // Wraps the scene map under the package name, e.g.
            // {"pkg.a":{"main":["Play","Start"]}}, so the system can keep each package's phrases
            // apart.
            systemSend.add(pkgName, jsonObject);
            String sendJsonStr = systemSend.toString();
            AppLogger.logDebug(TAG, "updateTextToSystemVr = " + sendJsonStr);
            textCallback.onVrViewContextChange(sendJsonStr);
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
     * First view whose text, or alias while generalized and not Index type, equals the spoken
     * text wins; getAlias() must not be null.
     */
    public final UiViewInfo findUiByText(String text, List<UiViewInfo> uiViews) {
        UiViewInfo toSend = null;
        if (uiViews != null && !uiViews.isEmpty()) {
            for (UiViewInfo uiViewInfo : uiViews) {
                // Text must be non-null; onVisionTriggered checks this before calling.
                if (text.equals(uiViewInfo.getText()) || (visionGeneralizational
                        && !UiViewInfo.UiActionType.Index.actionType.equals(uiViewInfo.getType())
                        && uiViewInfo.getAlias().contains(text))) {
                    toSend = uiViewInfo;
                    break;
                }
            }
        }
        return toSend;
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
            synchronized (lock) {
                // After the flag changes, each tracked client's phrase list is rebuilt and resent,
                // so aliases appear or disappear in what the system listens for.
                for (IClient client : clients) {
                    notifyTextToSystem(client.getPackageName(),
                            uiTextToTextList(client.getVisionTextList()));
                }
            }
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
        AppLogger.logDebug(TAG, "text = " + text + ", extra = " + extraParam);
        // Nothing can match without text or without a client that has views.
        if (TextUtils.isEmpty(text) || clients.isEmpty()) {
            return -1;
        }
        // resultAction carries the display id for the click, not an action; it defaults to "-1".
        String resultAction = String.valueOf(-1);
        String packageName = "";
        if (!TextUtils.isEmpty(extraParam)) {
            JsonObject extra = GsonUtils.jsonStrToJsonObject(extraParam);
            if (extra != null) {
                JsonElement displayIdJson = extra.get("displayId");
                if (displayIdJson != null) {
                    resultAction = displayIdJson.getAsString();
                }
                JsonElement pkgJson = extra.get("packageName");
                if (pkgJson != null) {
                    packageName = pkgJson.getAsString();
                }
            }
        }
        synchronized (lock) {
            UiViewInfo toSend = null;
            String resultModule = null;
            for (IClient client : clients) {
                // With a package name, only the first client of that package is searched and the
                // loop stops there even without a match, which returns -1. Without one, clients
                // are tried in set order and the first with a matching view wins.
                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.equals(client.getPackageName())) {
                        toSend = findUiByText(text, client.getVisionTextList());
                        // The module receiving the click is whichever one serves "onUiControl"; if
                        // it is null, the result is -1.
                        resultModule = client.getModuleByFuncName("onUiControl");
                        break;
                    }
                } else {
                    toSend = findUiByText(text, client.getVisionTextList());
                    if (toSend != null) {
                        resultModule = client.getModuleByFuncName("onUiControl");
                        break;
                    }
                }
            }
            if (toSend == null || resultModule == null) {
                return -1;
            }
            // Passes on sendVisionAtomicFunc's 0, -1 or -2.
            return sendVisionAtomicFunc(resultModule, toSend, resultAction);
        }
    }

    @Override
    public String getMode() {
        return "WITH_PKG";
    }

    /**
     * 过期函数，此方案下不做处理
     *
     * @param moduleName     应用标识
     * @param visionInfoList 应用的视觉信息
     */
    @Override
    @Deprecated
    public void updateModuleVisionInfo(String moduleName, List<UiViewInfo> visionInfoList) {
    }

    /**
     * This strategy has no combined map; phrases are sent per package in notifyTextToSystem.
     */
    @Override
    public Map<String, List<String>> getTextMap() {
        return null;
    }
}
