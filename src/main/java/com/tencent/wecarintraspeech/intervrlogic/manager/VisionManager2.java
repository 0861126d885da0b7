/*
 * Contract shared by both vision strategies and the delegating wrapper: wire in the client manager
 * and text callback, feed views by app id as JSON or by module as a list, toggle alias matching,
 * and trigger a click by spoken text, which returns an int result code.
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarspeech.fusionsdk.sdk.text.ITaiTextUICallback;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;
import java.util.Map;

public interface VisionManager2 {
    void updateVisionText(String appId, String visionText);

    void updateModuleVisionInfo(String module, List<UiViewInfo> visionInfoList);

    void setClientManager(ClientManager clientManager);

    void setTextCallback(ITaiTextUICallback textCallback);

    /**
     * 设置点击文字的泛化方式；true：泛化；false：非泛化，只有完全匹配才能点击
     *
     * @param newStatus 是否泛化
     */
    void setVisionGeneralizational(boolean newStatus);

    /**
     * 真正执行点击操作
     *
     * @param text       识别到的文字
     * @param extraParam 其他参数
     * @return 执行的结果
     */
    int onVisionTriggered(String text, String extraParam);

    Map<String, List<String>> getTextMap();

    /**
     * Each implementation returns a fixed tag: "DEFAULT", "WITH_PKG", or "NONE" from the wrapper
     * while it has no delegate.
     */
    String getMode();
}
