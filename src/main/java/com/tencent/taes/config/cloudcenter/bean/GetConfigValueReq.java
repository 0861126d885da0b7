/*
 * Request holding the config IDs to pull; @Keep stops code shrinking from stripping or renaming
 * the class.
 */
package com.tencent.taes.config.cloudcenter.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GetConfigValueReq {

    private List<String> pullConfigIds;

    public List<String> getPullConfigIds() {
        return pullConfigIds;
    }

    public void setPullConfigIds(List<String> pullConfigIds) {
        this.pullConfigIds = pullConfigIds;
    }

    /**
     * Creates the list on first use and skips duplicates, so adding "a" twice leaves ["a"].
     */
    public void putConfigId(String configId) {
        if (pullConfigIds == null) {
            pullConfigIds = new ArrayList<>();
        }
        if (!pullConfigIds.contains(configId)) {
            pullConfigIds.add(configId);
        }
    }
}
