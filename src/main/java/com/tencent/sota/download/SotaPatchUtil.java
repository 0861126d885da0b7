/*
 * Builds a new APK from a downloaded diff file and the installed package's APK, then reports
 * whether the result passes the bean's verification. applyPatch first short-circuits when an APK
 * of the expected size already exists. Otherwise it runs the patcher chosen by the bean's diff
 * algorithm inside begin and end resource monitoring, and deletes the diff file once the attempt
 * finishes. It blocks on file IO, so it belongs on a worker thread.
 */
package com.tencent.sota.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import patch.diff.core.engine.factory.PromiseContinuation;
import patch.diff.core.engine.factory.patcher.BasePatcher;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.apm.SotaAPMUtils;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.File;

final class SotaPatchUtil {

    private static void beginMonitor() {
        SotaAPMUtils.beginResourceMonitor("sota", "sota_start_install_patch", "sota_patch_apk");
    }

    private static void endMonitor() {
        SotaAPMUtils.endResourceMonitor("sota", "sota_start_install_patch", "sota_patch_apk");
    }

    private static void deletePatchFile(final File patchFile) {
        if (patchFile.exists()) {
            SotaLogUtil.d("SOTA_TAES", "SotaPatchUtil.patchApp: Del PatchFile: " + patchFile.delete());
        }
    }
    /**
     * IO耗时较长,建议放到线程池中执行
     * @return 是否合并并校验成功
     */
    @WorkerThread
    public static boolean applyPatch(final Context context, final SotaUpdateItemBean bean) {
        boolean isSuccess = false;
        SotaLogUtil.d("SOTA_TAES", "SotaPatchUtil.isPatchPackageSuccess: ");
        // This is the installed APK's path for bean.pkgName. An empty path discards the downloaded
        // file and returns false.
        String orgFilePath = PackageUtil.getSourceDir(context, bean.pkgName);
        if (TextUtils.isEmpty(orgFilePath)) {
            SotaLogUtil.e("SOTA_TAES", "SotaPatchUtil.isPatchPackageSuccess: Get Old File Path Err!");
            bean.deleteCurrentDownloadFile();
            return isSuccess;
        }

        final File patchFile = bean.getDownloadFile();
        final File newFile = bean.getApkFile();
        final File oldFile = new File(orgFilePath);

        // An output APK that already has the expected size skips merging. It is kept only if it
        // also verifies, and the diff file is removed either way, so a later call does not patch
        // again.
        if (bean.isApkSizeMatched()) {
            if(bean.isApkVerified()){
                deletePatchFile(patchFile);
                return true;
            }else{
                bean.deleteApkFile();
                deletePatchFile(patchFile);
                return false;
            }
        }

        // If either input file is missing, nothing is merged or deleted and the method returns
        // false.
        if (oldFile.exists() && patchFile.exists()) {
            beginMonitor();
            SotaLogUtil.d("SOTA_TAES", "SotaPatchUtil.patchApp: start");

            try {
                BasePatcher patcher = new PromiseContinuation().getPatcher(bean.diffAlgorithm);
                // An algorithm with no patcher runs no merge, and the result then rests on
                // verifying whatever newFile already holds.
                if (patcher != null) {
                    patcher.patch(oldFile, patchFile, newFile);
                }
            } catch (Exception e) {
                SotaLogUtil.e("SOTA_TAES", "SotaPatchUtil.patchApp err:", e);
                // Returning from the catch still runs the finally block, so monitoring ends and
                // the diff file is removed on failure too.
                return false;
            }finally {
                endMonitor();
                //在两个情况需要删除差分文件：合并成功、合并失败
                deletePatchFile(patchFile);
            }
            SotaLogUtil.d("SOTA_TAES", "SotaPatchUtil.patchApp: finish");
            // Success requires the merged APK to pass bean.isApkVerified, not just the patcher
            // finishing without an exception.
            isSuccess = bean.isApkVerified();
        }
        return isSuccess;
    }
}
