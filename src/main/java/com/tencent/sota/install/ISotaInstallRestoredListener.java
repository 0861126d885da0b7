/*
 * Callbacks reporting whether a restore installation completed or failed with a message.
 */
package com.tencent.sota.install;

import androidx.annotation.Keep;

@Keep
public interface ISotaInstallRestoredListener {
    /**
     * 恢复安装已完成
     */
    void onRestoreCompleted();

    /**
     * 恢复安装失败
     *
     * @param errMsg 描述信息
     */
    void onRestoreFailed(String errMsg);

}
