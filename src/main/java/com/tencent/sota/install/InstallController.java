package com.tencent.sota.install;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;
import com.tencent.sota.bean.SotaUpdateItemBean;

import java.util.List;

/**
 * Drives a queue of update items through an Installer, one at a time. startInstallTask saves the
 * queue to storage. restoreInstall and hasRestoreItem then work from that saved queue rather than
 * from a list passed in. Result callbacks are forwarded to whichever installer is current.
 */
public interface InstallController extends Destroyable {

    /**
     * 恢复安装
     *
     * @param context 上下文
     */
    void restoreInstall(@NonNull Context context);

    /**
     * 安装结果通知
     *
     * @param result 安装结果 INSTALL_RESULT_START / INSTALL_RESULT_START_FAILED / INSTALL_RESULT_SUCCESS / INSTALL_RESULT_FAILED
     * @param msg    消息
     * @param pkg    包名
     */
    void onInstallResult(String result, String msg, String pkg);

    /**
     * Activity结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 是否还有需要重新安装的升级包
     *
     * @param context 上下文
     * @return true：还有需要重新安装的升级包，false没有
     */
    boolean hasRestoreItem(Context context);

    /**
     * 设置安装修复模式
     */
    void setRepairMode();

    /**
     * 开始安装任务
     *
     * @param context 上下文
     * @param dataSet 数据集合
     */
    void startInstallTask(@NonNull Context context, boolean cmdMode, @NonNull List<SotaUpdateItemBean> dataSet);

    /**
     * 删除存储数据
     *
     * @param context 上下文
     */
    void deleteInstalledData(Application context);
}
