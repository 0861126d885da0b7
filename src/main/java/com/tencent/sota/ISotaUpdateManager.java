/*
 * Update manager contract that exposes the download storage directory and inherits an optional
 * no-op destroy hook.
 */
package com.tencent.sota;

import androidx.annotation.Keep;

public interface ISotaUpdateManager extends Destroyable {

    /**
     * 获取目标存储空间
     *
     * @return 存储目录路径
     */
    @Keep
    String getDir();
}
