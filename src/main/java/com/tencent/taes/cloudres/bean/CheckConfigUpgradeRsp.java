/*
 * Data holder for the answer that lists config files with a newer cloud version. Each entry
 * carries what a download needs: the file name and version, the address, the SHA-256 the fetched
 * bytes are checked against, the size and a stat tag.
 */
package com.tencent.taes.cloudres.bean;

import java.util.List;

/** Answer of /cloudres/checkConfigUpgrade: the config files that have a newer version. */
public class CheckConfigUpgradeRsp {
    /**
     * Nothing here sets this list, so it stays null unless the deserialiser fills it.
     */
    private List<FileInfo> fileList;

    public List<FileInfo> getFileList() {
        return fileList;
    }

    /** One file to fetch: its name, version, address and SHA-256. */
    public static class FileInfo {
        private String name;
        private String version;
        private String url;
        private String sha256;
        private String statTag;
        private long size;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getSha256() {
            return sha256;
        }

        public String getStatTag() {
            return statTag;
        }

        public long getSize() {
            return size;
        }
    }
}
