/*
 * Holds a deprecated skin package description: package metadata plus a list of entries pairing a
 * bundle name with a skin string, all read and written through plain getters and setters. Each
 * class carries @Keep, so shrinking leaves its names and members intact.
 */
package com.tencent.wecarflow.skin;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Deprecated
@Keep
public class SkinPackage implements Serializable {

    /**
     * Both fields start null; nothing here validates or fills them.
     */
    private PackageInfo skinPackageInfo;
    private List<SkinListBean> skinList;

    /**
     * Returns the stored list itself, so changes made by the caller show up here; null until set.
     */
    public List<SkinListBean> getSkinList() {
        return skinList;
    }

    public PackageInfo getSkinPackageInfo() {
        return skinPackageInfo;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setSkinList(List<SkinListBean> skinList) {
        this.skinList = skinList;
    }

    public void setSkinPackageInfo(PackageInfo skinPackageInfo) {
        this.skinPackageInfo = skinPackageInfo;
    }

    @Keep
    public static class SkinListBean {
        private String bundleName;
        private String skin;

        public String getBundleName() {
            return bundleName;
        }

        public String getSkin() {
            return skin;
        }

        public void setBundleName(String bundleName) {
            this.bundleName = bundleName;
        }

        public void setSkin(String skin) {
            this.skin = skin;
        }
    }

    @Keep
    public static class PackageInfo {
        private long needAppVersion;
        private String preview;
        private String skinPackageId;
        private String skinPackageName;
        private long skinPackageVersion;

        public long getNeedAppVersion() {
            return needAppVersion;
        }

        public String getPreview() {
            return preview;
        }

        public String getSkinPackageId() {
            return skinPackageId;
        }

        public String getSkinPackageName() {
            return skinPackageName;
        }

        public long getSkinPackageVersion() {
            return skinPackageVersion;
        }

        public void setNeedAppVersion(long needAppVersion) {
            this.needAppVersion = needAppVersion;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setSkinPackageId(String skinPackageId) {
            this.skinPackageId = skinPackageId;
        }

        public void setSkinPackageName(String skinPackageName) {
            this.skinPackageName = skinPackageName;
        }

        public void setSkinPackageVersion(long skinPackageVersion) {
            this.skinPackageVersion = skinPackageVersion;
        }
    }
}
