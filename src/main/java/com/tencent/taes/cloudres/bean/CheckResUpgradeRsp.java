/*
 * Answer that lists resource files with a newer cloud version; it reuses the config answer's
 * FileInfo entries, so both kinds of file share one entry shape.
 */
package com.tencent.taes.cloudres.bean;

import java.util.List;

/** Answer of /cloudres/checkResUpgrade: the resource files that have a newer version. */
public class CheckResUpgradeRsp {
    private List<CheckConfigUpgradeRsp.FileInfo> fileList;

    public List<CheckConfigUpgradeRsp.FileInfo> getFileList() {
        return fileList;
    }
}
