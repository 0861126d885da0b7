/*
 * Looks a resource up by name in four places in a fixed order: the test and cloud folders on disk,
 * then the channel's apk assets and the shared default assets. getFilePath returns where the first
 * copy is found and whether it is an asset. readFileStream then opens it through the asset manager
 * or the file system to match. The folders come from VersionManager's channel PathHolder.
 */
package com.tencent.taes.cloudres.resmgr;

import android.util.Pair;

import com.tencent.taes.cloudres.config.PathHolder;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource files of the channel (images, skin packages...): the test copy wins, then the copy the
 * cloud delivered, then the one packed in the apk, then the shared default.
 */
public class ResManager {
    private static final String TAG = "ResManager";

    private static class LazyHolder {
        private static final ResManager INSTANCE = new ResManager();
    }

    public static ResManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private ResManager() {
    }

    public void init(String channel) {
        LogUtils.d(TAG, "init channel = " + channel);
        // channel must not be null, since equals is called on it. Reinitialising only when the
        // channel changes keeps the path holders and the cached apk versions.
        if (!channel.equals(VersionManager.getInstance().getChannel())) {
            VersionManager.getInstance().init(channel);
        }
    }

    /**
     * first: whether the file is packed in the apk (second is then its asset path); otherwise
     * second is the file on disk, or null when no copy exists.
     */
    public Pair<Boolean, String> getFilePath(String fileName) {
        PathHolder holder = VersionManager.getInstance().getConfigPathHolder();
        // The order of the arrays is the priority: a test copy hides the cloud copy, and either
        // hides the assets.
        for (String dir : new String[]{holder.getTestResPath(), holder.getCloudResPath()}) {
            if (new File(dir + fileName).exists()) {
                return new Pair<>(false, dir + fileName);
            }
        }
        for (String dir : new String[]{holder.getApkResPath(), holder.getDefaultResPath()}) {
            if (assetExists(dir + fileName)) {
                return new Pair<>(true, dir + fileName);
            }
        }
        return new Pair<>(false, null);
    }

    /** The file's content, or null when there is no copy; the caller closes it. */
    public InputStream readFileStream(String fileName) {
        Pair<Boolean, String> path = getFilePath(fileName);
        if (path.second == null) {
            LogUtils.w(TAG, "no res " + fileName);
            return null;
        }
        try {
            // Either way the caller gets a plain InputStream and does not need to know where the
            // copy came from.
            return path.first ? ApplicationHelper.getContext().getAssets().open(path.second)
                    : new FileInputStream(path.second);
        } catch (IOException e) {
            LogUtils.e(TAG, "readFileStream " + fileName, e);
            return null;
        }
    }

    public boolean copyFile(String src, String dst) {
        return FileUtils.copyFile(src, dst);
    }

    /**
     * An asset counts as present when it can be opened; try-with-resources closes the probe stream
     * at once.
     */
    private static boolean assetExists(String path) {
        try (InputStream in = ApplicationHelper.getContext().getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
