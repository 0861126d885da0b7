/*
 * Offers two static ways to install an APK file: opening the system installer through a view
 * intent, or running pm install -r as a child process. startInstallIntent only reports whether the
 * screen could be launched. The outcome then comes to the Activity's onActivityResult with request
 * code 1002. installByCommand runs to completion on the calling thread and reports success or
 * failure to the given InstallCallback itself.
 */
package com.tencent.sota.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 安装动作执行类
 */
class InstallProcessor {

    /**
     * 启动安装Intent，需判断返回值
     *
     * @param context 上下文
     * @param file    文件
     * @return 启动结果，true成功，false失败
     */
    public static boolean startInstallIntent(@NonNull Context context, File file) {
        SotaLogUtil.d("SOTA_TAES", "SotaInstallProcessor.isStartInstallSuccess: ");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                String package_name = context.getPackageName();
                Uri data = FileProvider.getUriForFile(context, package_name + ".SOTAUpdateProvider", file);

                String APP_INSTALL_ACTION = "application/vnd.android.package-archive";
                intent.setDataAndType(data, APP_INSTALL_ACTION);

            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            // Only an Activity can receive the result, so only an Activity uses
            // startActivityForResult. A finishing Activity returns false without launching. Other
            // contexts launch with NEW_TASK and get no result callback.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    SotaLogUtil.d("SOTA_TAES", "isStartInstallSuccess: Activity isFinish!");
                    return false;
                }

                activity.startActivityForResult(intent, 1002);

            } else {
                context.startActivity(intent);
            }

            return true;
        } catch (Exception e) {
            // Any exception, such as a FileProvider path mismatch or no activity to handle the
            // intent, becomes a false return.
            SotaLogUtil.e("SOTA_TAES", "", e);
            return false;
        }
    }


    /**
     * 安装指令
     *
     * @param item     更新Item
     * @param callback 回调结果
     * @param filePath 文件路径
     */
    public static void installByCommand(@NonNull SotaUpdateItemBean item,
                                        @NonNull InstallCallback callback,
                                        String filePath) {

        SotaLogUtil.d("SOTA_TAES", "SotaInstallProcessor.installCmd: ");
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        try {
            SotaLogUtil.d("SOTA_TAES", "installCmd: " + filePath);
            // -r replaces an existing install. stdout is drained completely before stderr, so this
            // call blocks until pm closes its output.
            process = new ProcessBuilder("pm", "install", "-r", filePath).start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }

            SotaLogUtil.d("SOTA_TAES", "installCmd.run: ");

        } catch (IOException e) {
            SotaLogUtil.e("SOTA_TAES", "installCmd", e);
            errorMsg.append(e.getMessage());
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }

            } catch (IOException e) {
                SotaLogUtil.e("SOTA_TAES", "installCmd_finally", e);
                errorMsg.append(e.getMessage());
            }
            if (null != process) {
                process.destroy();
            }
        }
        // 执行结果中包含success字样则认为安装成功
        if (successMsg.toString().toLowerCase(Locale.ENGLISH).contains("success")) {
            // Success is judged from the text alone, since the exit code is never read. Example:
            // stdout "Success" lowercases to contain "success" and reports success. Empty stdout
            // reports failure, with the stderr text or an IOException message as msg.
            SotaLogUtil.d("SOTA_TAES", "installCmd: " + successMsg);
            callback.onInstallSucceeded(item);

        } else {
            SotaLogUtil.d("SOTA_TAES", "installCmd: " + errorMsg);
            callback.onInstallFailed(item, errorMsg.toString());
        }

    }

}
