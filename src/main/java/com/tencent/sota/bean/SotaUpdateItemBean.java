/*
 * Describes one package that can be updated either by a full APK or by a patch against the
 * installed APK, and answers questions about its download file. refreshPatchStatus sets the patch
 * flag, and the size, URL, hash and file-name getters switch on that flag, so it should run before
 * they are used. The download file sits in the update manager's directory and is named from
 * package name and version with a .patch or .apk extension, while getApkFile always names the
 * .apk. Download progress, completion and integrity are read from the file on disk instead of
 * being stored.
 */
package com.tencent.sota.bean;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.utils.FileHashUtil;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.File;

/**
 * 每个可更新apk或patch的信息
 */

public class SotaUpdateItemBean {

    @Keep
    public int appType;
    @Keep
    public long fileSize;
    @Keep
    public String fileSha256;
    @Keep
    public String fileUrl;
    @Keep
    public String pkgName;
    @Keep
    public String pkgVer;
    @Keep
    public String statTag;
    @Keep
    public String patchFileSha256;
    @Keep
    public String oldFileSha256;
    @Keep
    public long patchFileSize;
    @Keep
    public String patchFileUrl;
    @Keep
    public String diffAlgorithm;

    /**
     * Set only by refreshPatchStatus and cleared by resetPatchState. It chooses between the patch
     * and full values in the getters below.
     */
    @Keep
    private volatile boolean mIsPatch;
    /**
     * Rebuilt on every getDownloadFile and getDownloadFileName call, so it follows the current
     * patch flag.
     */
    @Keep
    private volatile String mDownloadFileName;
    @Keep
    public volatile String mCurrentVersion;

    /**
     * 刷新当前包是否需要使用patch进行升级
     * <p>
     * 只有已安装包的sha256与补丁的原始包sha256一致时才使用patch
     *
     * @param app
     */
    @WorkerThread
    public void refreshPatchStatus(Application app) {
        // Cleared first, so any early return below leaves the item on the full download.
        mIsPatch = false;

        String sourceDir = PackageUtil.getSourceDir(app, pkgName);
        // 没有获取到sourceDir
        if (TextUtils.isEmpty(sourceDir)) {
            return;
        }

        // 当前没有补丁包
        if (!hasPatch()) {
            return;
        }

        File baseApk = new File(sourceDir);
        // 当前包不存在（也可能是压根没安装过）
        if (!baseApk.exists()) {
            return;
        }

        // 比较当前的包sha256和原始包sha256
        if (!FileHashUtil.computeSha256(baseApk).equals(oldFileSha256)) {
            return;
        }
        SotaLogUtil.d("SOTA_TAES", "SotaUpdateItemBean.refreshPatchStatus: isPatch");
        mIsPatch = true;
    }

    /**
     * Null or empty versions are stored as empty strings.
     */
    void setCurrentVersion(String currentVersion) {
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "";
        }
        mCurrentVersion = currentVersion;
    }

    /**
     * 获取下载目录的文件
     * <p>
     * 文件名根据是否为补丁决定扩展名
     *
     * @return 下载目录中的文件
     */
    public File getDownloadFile() {
        // The name is rebuilt first, so any change to the patch flag since the last call gives the
        // matching extension.
        updateDownloadFileName();
        String downloadDirPath = SotaUpdateManager.getInstance().getDir();
        return new File(downloadDirPath + "/" + mDownloadFileName);
    }

    public String getDownloadFileName() {
        updateDownloadFileName();
        return mDownloadFileName;
    }

    /**
     * @return 获取包+版本的唯一标识
     */
    public String getPackageKey() {
        // Example: package a.b with version 1.2 gives a.b_1.2.
        return pkgName + "_" + pkgVer;
    }

    public long getCurrentFileSize() {
        return mIsPatch ? patchFileSize : fileSize;
    }

    /**
     * @return 当前要下载的url
     */
    public String getCurrentUrl() {
        return mIsPatch ? patchFileUrl : fileUrl;
    }

    /**
     * A missing file, a download not started yet, gives the full size.
     */
    public long getRemainingSize() {
        long totalLen = getCurrentFileSize();
        File targetFile = getDownloadFile();
        if (!targetFile.exists()) {
            return totalLen;
        }

        // Example: a current size of 100 bytes with 40 bytes already on disk leaves 60.
        return totalLen - targetFile.length();
    }

    public long getDownloadedLength() {
        File targetFile = getDownloadFile();
        if (!targetFile.exists()) {
            return 0;
        }
        return targetFile.length();
    }

    /**
     * 获取当前文件要检测的sha256
     */
    public String getCurrentSha256() {
        return mIsPatch ? patchFileSha256 : fileSha256;
    }

    /**
     * 判断下载是否完成
     *
     * @return true：已经完成：false：没有完成
     */
    public boolean isDownloadComplete() {
        long totalLen = getCurrentFileSize();
        File targetFile = getDownloadFile();
        if (!targetFile.exists()) {
            return false;
        }

        // Only the length is compared here. Content is checked separately by isFileIntact.
        return targetFile.length() == totalLen;
    }


    /**
     * 完整性检测
     */
    @WorkerThread
    public boolean isFileIntact() {
        File targetFile = getDownloadFile();
        String sha256 = getCurrentSha256();
        // Without an expected hash the file cannot be verified, so it counts as not intact.
        if (TextUtils.isEmpty(sha256) || !targetFile.exists()) {
            return false;
        }
        String targetFileSha256 = FileHashUtil.computeSha256(targetFile);
        return sha256.equals(targetFileSha256);
    }

    /**
     * 判断完整的apk文件大小是不是符合预期（是否下载完全）
     *
     * @return true：大小符合预期；false：大小不符合预期
     */
    public boolean isApkSizeMatched() {
        // Checks the .apk file against the full size whatever the patch flag is.
        File targetFile = getApkFile();
        return targetFile.exists() && fileSize == targetFile.length();
    }

    /**
     * 判断完整的apk文件是否完整（大小和内容都比较）
     *
     * @return true：完整；false：不完整
     */
    public boolean isApkVerified() {
        File targetFile = getApkFile();
        // Size is compared first, so the hash of the whole file is computed only when the lengths
        // match.
        return targetFile.exists() && fileSize == targetFile.length()
                && fileSha256.equals(FileHashUtil.computeSha256(targetFile));
    }

    /**
     * 获取完整的apk对应的File（即文件名为pkgName_pkgVer.apk）
     *
     * @return File
     */
    public File getApkFile() {
        String downloadDirPath = SotaUpdateManager.getInstance().getDir();
        return new File(downloadDirPath + "/" + pkgName + "_" + pkgVer + ".apk");
    }

    /**
     * 判断当前包是否是全量包
     *
     * @return true：是全量包；其他：不是全量包
     */
    public boolean isFullUpdate() {
        // appType 0 marks a full update. Any other value is treated as not full.
        return appType == 0;
    }

    /**
     * 当前是否可以打补丁
     *
     * @return true：当前有补丁可打；false：当前安装包不需要打补丁
     */
    public boolean isPatch() {
        return mIsPatch;
    }

    public boolean hasPatch() {
        // A usable patch needs a positive size, a hash, and a URL starting with http, which also
        // accepts https.
        return patchFileSize > 0 && !TextUtils.isEmpty(patchFileSha256)
                && !TextUtils.isEmpty(patchFileUrl) && patchFileUrl.startsWith("http");
    }

    /**
     * 需要对一些需要映射为文件名的内容进行格式化
     */
    void normalizeNames() {
        // Rewrites the names in place, so getPackageKey, getApkFile and the download name all use
        // the cleaned forms afterwards.
        pkgName = SotaUpdateUtil.sanitizeFileName(pkgName);
        pkgVer = SotaUpdateUtil.sanitizeFileName(pkgVer);
    }

    /**
     * 根据当前是否为补丁更新下载文件名
     */
    void updateDownloadFileName() {
        // Example: package a.b with version 1.2 and the patch flag set gives a.b_1.2.patch.
        final String ext = mIsPatch ? ".patch" : ".apk";
        mDownloadFileName = pkgName + "_" + pkgVer + ext;
    }

    /**
     * 删除当前要下载文件
     */
    public void deleteCurrentDownloadFile() {
        // Deletes the file that matches the current patch flag. When the flag is set this is the
        // .patch file, not the .apk.
        File targetFile = getDownloadFile();
        if (targetFile.exists()) {
            boolean delete = targetFile.delete();
            SotaLogUtil.d("SOTA_TAES", "UpgradeListBean.deleteCurrentDownloadFile: " + targetFile.getAbsolutePath() + " delete:" + delete);
        }
    }

    /**
     * 删除下载目录的apk文件（即文件名为pkgName_pkgVer.apk）
     */
    public void deleteApkFile() {
        // Always targets the .apk name, so a .patch file from the same item is left in place.
        File targetFile = getApkFile();
        if (targetFile.exists()) {
            boolean delete = targetFile.delete();
            SotaLogUtil.d("SOTA_TAES", "UpgradeListBean.deletedFile: " + targetFile.getAbsolutePath() + " delete:" + delete);
        }
    }

    /**
     * 重置补丁状态
     */
    public void resetPatchState() {
        // Later getter calls return the full-package size, URL and hash and the .apk name.
        mIsPatch = false;
    }
}
