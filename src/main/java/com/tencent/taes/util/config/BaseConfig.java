/*
 * Loads a config file's text for AssetsConfig subclasses. It prefers a cloud copy found through
 * VersionManager's config path holder and otherwise uses the superclass's loading. Each fallback
 * step is checked, so a missing holder, path or file, or an unreadable file, still yields the
 * shipped version.
 */
package com.tencent.taes.util.config;

import com.tencent.taes.cloudres.config.PathHolder;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.util.FileUtils;

import java.io.File;

/**
 * A config file read at init: the copy the cloud delivered (under the config path holder's cloud
 * folder) when there is one, else the one shipped in the assets.
 */
public abstract class BaseConfig extends AssetsConfig {

    /** The folders of the cloud-delivered and default configs. */
    public static PathHolder getConfigPathHolder() {
        return VersionManager.getInstance().getConfigPathHolder();
    }

    @Override
    protected String loadDefaultCfg(String fileName) {
        PathHolder holder = getConfigPathHolder();
        // A null holder or a null cloud path skips straight to the shipped copy.
        String cloudPath = holder == null ? null : holder.getCloudPath();
        if (cloudPath != null) {
            File cloudFile = new File(cloudPath, fileName);
            // isFile is false both for a missing path and for a folder with that name.
            if (cloudFile.isFile()) {
                StringBuilder content = FileUtils.readFile(cloudFile.getAbsolutePath(), "utf-8");
                // A null read falls through instead of returning, so an unreadable cloud copy
                // never hides the shipped one.
                if (content != null) {
                    return content.toString();
                }
            }
        }
        return super.loadDefaultCfg(fileName);
    }
}
