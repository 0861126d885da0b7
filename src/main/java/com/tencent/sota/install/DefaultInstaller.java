/*
 * Installs an update item either through the system package-installer screen or, in command mode,
 * through a pm install command, reporting progress through InstallCallback. install runs
 * startInstallTask on a worker thread. That method skips items whose installed version equals the
 * new one, rejects unverified APKs, and otherwise starts InstallProcessor. On the screen path the
 * outcome arrives later through onActivityResult with request code 1002. currentItem is set only
 * on the screen path, so results are ignored when no item was started that way.
 */
package com.tencent.sota.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认的安装实现类
 */
public class DefaultInstaller implements Installer {
    private final Context context;
    private final InstallCallback callback;
    /**
     * Remaining ps polls in waitForDex2oat. It is reset to 20 on each call, which gives about 20
     * one-second checks.
     */
    private final AtomicInteger retryCount = new AtomicInteger(20);
    private volatile int installState = 0;
    private SotaUpdateItemBean currentItem;
    /**
     * Set by enableCmdMode and never cleared in this class. It makes startInstallTask use
     * installByCommand instead of the install screen.
     */
    private boolean cmdMode;

    public DefaultInstaller(Context context, InstallCallback callback) {
        this.context = context;
        this.callback = callback;

    }


    /**
     * Android 8.0之前的机型需要等待调用dex2oat 优化
     *
     * @return true，需要等待dex2oat
     */
    private static boolean isPreOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }


    /**
     * 取消安装中继处理
     */
    private void onInstallCancelled(InstallCallback callback) {
        SotaLogUtil.d("SOTA_TAES", "SotaInstallerImpl.installResultCancel: ");

        // Before Android O a non-OK result is not taken as final. ps is polled on a worker thread,
        // and failure is reported only if dex2oat never appears within the retry budget. If it
        // does appear, installState becomes 2 and no callback is made here.
        if (isPreOreo()) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (!waitForDex2oat()) {
                        installState = 7;
                        if (null != callback) {
                            callback.onInstallFailed(currentItem, "not installing!");
                        }
                    }
                }
            });

        } else {
            installState = 7;

            if (null != callback) {
                callback.onInstallFailed(currentItem, "Install Failed!");
            }
        }

    }

    /**
     * 开始下一个升级安装
     *
     * @param currentItem 升级数据Item
     */
    private void startInstallTask(@NonNull SotaUpdateItemBean currentItem) {
        Map<String, String> installedMap = PackageUtil.getVersionMap(context);
        SotaUpdateItemBean taesInstallItem = currentItem;

        if (taesInstallItem.isApkVerified()) {
            String packageName = taesInstallItem.pkgName;
            String packageVersion = taesInstallItem.pkgVer;

            String localPkgVer = installedMap.get(packageName);
            // Exact version equality. Example: installed 1.2.0 against pkgVer 1.2.0 reports
            // success without installing, while installed 1.1.0 or no entry goes on to install.
            if ((null != localPkgVer && localPkgVer.equals(packageVersion))) {
                //如果已安装版本与新版本一致，跳过安装
                callback.onInstallSucceeded(taesInstallItem);

            } else {
                installState = 1;
                //从本地文件启动升级安装

                File file = taesInstallItem.getApkFile();
                // In command mode currentItem is not set, so a later onActivityResult is ignored.
                // installByCommand blocks this worker until pm finishes and calls the callback
                // itself.
                if (cmdMode) {
                    SotaLogUtil.d("SOTA_TAES", "startInstallTask: start Install CmdInstall");
                    callback.onInstallStarted(taesInstallItem);
                    InstallProcessor.installByCommand(taesInstallItem, callback, file.getPath());

                } else {
                    SotaLogUtil.d("SOTA_TAES", "startInstallTask: start Install");
                    this.currentItem = taesInstallItem;
                    callback.onInstallStarted(taesInstallItem);
                    boolean ok = InstallProcessor.startInstallIntent(context, file);
                    SotaLogUtil.d("SOTA_TAES", "SotaInstallProcessor.startInstall result " + ok);
                    installState = ok ? 2 : 7;
                    //安装Intent异常
                    if (!ok) {
                        installState = 7;
                        callback.onInstallFailed(taesInstallItem, "Start Install Failed!");
                    }
                }

            }
        } else {
            // An unverified APK file is deleted before reporting, and the failure goes through
            // onStartFailed, not onInstallFailed.
            taesInstallItem.deleteApkFile();
            callback.onStartFailed(taesInstallItem, "File Sha Completed Err!");
        }


    }


    /**
     * 安装处理完成
     */
    private void onInstallOk(InstallCallback callback) {
        SotaLogUtil.d("SOTA_TAES", "SotaInstallerImpl.installResultOk: ");
        installState = 7;

        if (null != callback) {
            callback.onInstallSucceeded(currentItem);
        }
    }

    private boolean waitForDex2oat() {
        retryCount.set(20);
        StringBuilder builder = new StringBuilder();

        while (retryCount.get() > 0) {
            try {
                Process p;

                // Each pass runs ps, reads its whole output into builder after clearing it, and
                // searches for the dex2oat binary path; a match returns true at once.
                p = Runtime.getRuntime().exec("ps");

                InputStream i = p.getInputStream();
                InputStreamReader ir = new InputStreamReader(i);
                BufferedReader reader = new BufferedReader(ir);
                char[] buf = new char[4096];
                builder.delete(0, builder.length());

                int read;
                while ((read = reader.read(buf)) > 0) {
                    builder.append(buf, 0, read);
                }

                reader.close();
                p.waitFor();
                if (builder.indexOf("/system/bin/dex2oat") > 0) {
                    SotaLogUtil.d("SOTA_TAES", "/system/bin/dex2oat");
                    installState = 2;
                    SotaLogUtil.d("SOTA_TAES", "run: Wait Install Wait Reveiver");
                    return true;
                } else {
                    // With no match, one retry is used up and the thread sleeps one second.
                    // Starting from 20, the loop ends after about 20 seconds and returns false.
                    if (retryCount.get() > 0) {
                        retryCount.set(retryCount.get() - 1);
                        SystemClock.sleep(1000);
                    }
                }

            } catch (Exception e) {
                // Any failure to run or read ps stops polling and is handled the same as dex2oat
                // not being found.
                SotaLogUtil.e("SOTA_TAES", "", e);
                break;
            }
        }

        return false;
    }


    /**
     * 使用命令安装
     */
    @Override
    public void enableCmdMode() {
        this.cmdMode = true;
    }

    @Override
    @Deprecated
    public void onInstallResult(String result, String msg, String pkg) {
        //该回调无效
    }

    /**
     * 安装界面返回结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {

        // 1002 is the request code InstallProcessor.startInstallIntent passes to
        // startActivityForResult, so only results from that launch are handled.
        if (requestCode != 1002) {
            return;
        }

        if (null == currentItem) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            onInstallOk(callback);
        } else {
            onInstallCancelled(callback);
        }
    }

    /**
     * 开始安装
     *
     * @param context     Context
     * @param currentItem 升级安装Item
     * @param fullUpdate  未使用参数
     */
    @Override
    public void install(@NonNull Context context, @NonNull SotaUpdateItemBean currentItem, boolean fullUpdate) {
        // fullUpdate is not used here. startInstallTask runs on a ThreadUtil worker, where the
        // command path blocks until pm exits.
        ThreadUtil.execute(() -> startInstallTask(currentItem));
    }
}
