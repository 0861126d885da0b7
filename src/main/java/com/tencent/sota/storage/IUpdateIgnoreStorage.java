package com.tencent.sota.storage;

import com.tencent.sota.Destroyable;

/**
 * 升级包忽略逻辑接口
 */
public interface IUpdateIgnoreStorage extends Destroyable {

    /**
     * 添加仅一次忽略
     *
     * @param pkgAndVer {pkg+版本号}
     */
    void addDownloadOnceIgnore(String pkgAndVer);

    /**
     * 添加仅一次忽略
     *
     * @param pkgAndVer {pkg+版本号}
     */
    void addInstallOnceIgnore(String pkgAndVer);


    /**
     * 确定升级包是否需要忽略
     *
     * @param pkgAndVer 以pkg+版本号
     * @return 当前包是否需要忽略
     */
    boolean isDownloadIgnore(String pkgAndVer);

    /**
     * 确定升级包是否需要忽略
     *
     * @param pkgAndVer 以pkg+版本号
     * @return 当前包是否需要忽略
     */
    boolean isInstallIgnore(String pkgAndVer);
}
