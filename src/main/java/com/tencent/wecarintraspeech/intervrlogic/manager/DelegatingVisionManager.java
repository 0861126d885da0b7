/*
 * Forwards every VisionManager2 call to a replaceable delegate, so the active vision strategy can
 * be swapped at runtime. The client manager and generalization flag are cached here and pushed
 * into each delegate passed to setDelegate. The text callback is not cached, so it reaches only a
 * delegate that is already set. Without a delegate, commands do nothing and queries return -1,
 * null or "NONE".
 */
package com.tencent.wecarintraspeech.intervrlogic.manager;

import com.tencent.wecarintraspeech.intervrlogic.client.ClientManager;
import com.tencent.wecarspeech.fusionsdk.sdk.text.ITaiTextUICallback;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;
import java.util.Map;

public class DelegatingVisionManager implements VisionManager2 {
    public VisionManager2 delegate;

    public ClientManager clientManager;

    public boolean visionGeneralizational = true;

    @Override
    public void updateVisionText(String appId, String visionText) {
        if (delegate != null) {
            delegate.updateVisionText(appId, visionText);
        }
    }

    @Override
    public void updateModuleVisionInfo(String moduleName, List<UiViewInfo> visionInfoList) {
        if (delegate != null) {
            delegate.updateModuleVisionInfo(moduleName, visionInfoList);
        }
    }

    @Override
    public void setClientManager(ClientManager clientManager) {
        this.clientManager = clientManager;
        if (delegate != null) {
            delegate.setClientManager(clientManager);
        }
    }

    @Override
    public void setTextCallback(ITaiTextUICallback textCallback) {
        if (delegate != null) {
            delegate.setTextCallback(textCallback);
        }
    }

    /**
     * The new delegate gets the cached client manager and flag at once. The argument is
     * dereferenced directly, so it must not be null.
     */
    public void setDelegate(VisionManager2 delegate) {
        this.delegate = delegate;
        this.delegate.setClientManager(clientManager);
        this.delegate.setVisionGeneralizational(this.visionGeneralizational);
    }

    @Override
    public void setVisionGeneralizational(boolean newStatus) {
        visionGeneralizational = newStatus;
        if (delegate != null) {
            delegate.setVisionGeneralizational(newStatus);
        }
    }

    @Override
    public int onVisionTriggered(String text, String extraParam) {
        if (delegate != null) {
            return delegate.onVisionTriggered(text, extraParam);
        }
        // -1 is the same "nothing clicked" code the delegates return when no view matches.
        return -1;
    }

    @Override
    public Map<String, List<String>> getTextMap() {
        if (delegate != null) {
            return delegate.getTextMap();
        }
        return null;
    }

    @Override
    public String getMode() {
        if (delegate != null) {
            return delegate.getMode();
        }
        // "NONE" reports that no strategy is installed yet.
        return "NONE";
    }
}
