/*
 * Holds one package's update record as parsed from the check response, and drives it through patch
 * selection, download, integrity check and install timing. refreshPatchFromData decides isPatch by
 * hashing the installed APK, and that flag then selects the size, SHA-256, URL and local file used
 * by the later checks. createVersionAndFileName must run after that choice and before any
 * download-file method, since it sanitizes pkgName and pkgVer and fixes downloadFileName with a
 * .patch or .apk extension. For a patch, the merged result is a separate pkgName_pkgVer.apk file,
 * checked against the full package's size and hash.
 */
package com.tencent.sota.bean;

import android.app.Application;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.tencent.sota.SotaUpdateManager;
import com.tencent.sota.utils.FileHashUtil;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.log.TaesLog;

import java.io.File;
import java.util.regex.Pattern;

@Keep
public class SotaInternalBean {
    public static final String SPRIT = "/";
    private static final Pattern RELATIVE_PATH_PATTERN = Pattern.compile("../");
    /**
     * Matches whitespace and each of \ / : * ? " < > |, all of which getFilterString deletes.
     */
    private static final Pattern ILLEGAL_CHARS_PATTERN = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");

    public String pkgName;
    public String pkgVer;
    public String pkgUrl;
    public Integer pkgSize;
    public String pkgSha256;

    /**
     * incrPkgUrl, incrPkgSize and incrPkgSha256 replace their pkg counterparts whenever isPatch is
     * true; oldPkgSha256 must equal the hash of the installed APK for a patch to be chosen.
     */
    public String incrPkgUrl;
    public Integer incrPkgSize;
    public String incrPkgSha256;
    public String oldPkgSha256;
    public String mergePkgSha256;

    public String releaseTitle;
    public String releaseNote;
    public String diffAlgorithm;

    public String downloadFileName;
    /**
     * Timestamps in epoch milliseconds; 0 means not yet recorded, which updateProgress relies on
     * to stamp the start only once.
     */
    public long startDownloadTime = 0;
    public long endDownloadTime = 0;

    public long startInstallTime = 0;
    public long endInstallTime = 0;

    public int progress = 0;
    /**
     * Set only by refreshPatchFromData; selects between the full and incremental fields in the
     * getters and file checks below.
     */
    public boolean isPatch;
    public String currentVersionName;

    // Removes relative path parts, characters not allowed in file names and leading dots
    private static String getFilterString(String src) {
        // Null or empty input is returned unchanged. Example: "my app:v1" loses the space and
        // colon to give "myappv1", and "..x" loses its leading dots in the loop to give "x".
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        String temp = RELATIVE_PATH_PATTERN.matcher(src).replaceAll("");
        temp = ILLEGAL_CHARS_PATTERN.matcher(temp).replaceAll("");
        while (true) {
            if (temp.startsWith(".")) {
                temp = temp.substring(1);
            } else {
                break;
            }
        }
        return temp;
    }

    /**
     * 在Data处检测是否有可用补丁包
     */
    @WorkerThread
    public void refreshPatchFromData(Application ctx) {
        // Reset first so a bean checked again falls back to the full package unless every patch
        // condition holds now.
        isPatch = false;
        String path = PackageUtil.getSourceDir(ctx, this.pkgName);
        // A patch needs an installed APK and complete incremental data. incrPkgSize is checked
        // for null before it is unboxed.
        if (!TextUtils.isEmpty(path) && this.incrPkgSize != null && this.incrPkgSize > 0 && !TextUtils.isEmpty(this.incrPkgSha256) && !TextUtils.isEmpty(this.incrPkgUrl)) {
            File old = new File(path);
            // The patch is chosen only when the installed APK hashes to exactly oldPkgSha256; a
            // null oldPkgSha256 never equals the computed string.
            if (old.exists() && FileHashUtil.computeSha256(old).equals(this.oldPkgSha256)) {
                TaesLog.d("SOTA_TAES", "refreshPatchFromData: Patch");
                isPatch = true;
            }
        }
    }

    public int getCurrentFileSize() {
        return isPatch ? incrPkgSize : pkgSize;
    }

    public String getCurrentShaCheck() {
        return isPatch ? incrPkgSha256 : pkgSha256;
    }

    public String getCurrentDownloadUrl() {
        return isPatch ? incrPkgUrl : pkgUrl;
    }

    /**
     * The extension follows isPatch, so refreshPatchFromData has to come first. A blank argument
     * leaves currentVersionName as it was.
     */
    public void createVersionAndFileName(String currentVersionName) {
        if (!TextUtils.isEmpty(currentVersionName)) {
            this.currentVersionName = currentVersionName;
        }
        this.pkgName = getFilterString(this.pkgName);
        this.pkgVer = getFilterString(this.pkgVer);
        String type = ".apk";
        if (isPatch) {
            type = ".patch";
        }
        // Example: pkgName "com.a" and pkgVer "1.2" give "com.a_1.2.patch" when isPatch is true,
        // otherwise "com.a_1.2.apk", which is the same path getPatchFile builds.
        this.downloadFileName = this.pkgName + "_" + this.pkgVer + type;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
    }

    public void downloadCompleted() {
        endDownloadTime = System.currentTimeMillis();
        // Forces progress to 100 regardless of the last reported value.
        progress = 100;
    }

    public void initStartInstallTime() {
        startInstallTime = System.currentTimeMillis();
    }

    public void initEndInstallTime() {
        endInstallTime = System.currentTimeMillis();
    }

    public File getDownloadFile() {
        return new File(SotaUpdateManager.getInstance().getDir() + SPRIT + downloadFileName);
    }

    @WorkerThread
    public boolean isDownloadFileShaSame() {
        File file = getDownloadFile();
        String realFileSha = FileHashUtil.computeSha256(file);
        String checkSha = isPatch ? incrPkgSha256 : pkgSha256;
        // Both hashes must be non-empty, so a missing expected or computed hash counts as a
        // mismatch rather than a match.
        return !TextUtils.isEmpty(checkSha) && !TextUtils.isEmpty(realFileSha) && realFileSha.equals(checkSha);
    }

    public void deleteDownloadFile() {
        File file = getDownloadFile();
        // Only an existing file is deleted and logged; a missing one is skipped without error.
        if (file != null && file.exists()) {
            TaesLog.d("SOTA_TAES", "SotaInternalBean.deleteDownloadFile: " + file.getAbsolutePath());
            file.delete();
        }
    }

    public boolean isDownloadFileCompleted() {
        int size = isPatch ? incrPkgSize : pkgSize;
        File file = getDownloadFile();
        // Completeness is judged by exact byte size only; the hash is compared separately in
        // isDownloadFileShaSame.
        return file.exists() && size == FileUtils.getFileSize(SotaUpdateManager.getInstance().getDir() + SPRIT + downloadFileName);
    }

    public long getDownloadFileSize() {
        int size = isPatch ? incrPkgSize : pkgSize;
        // Returns the expected size from the server fields, not the bytes on disk, which
        // getDownloadFileLength reads instead.
        return size;
    }

    public long getDownloadFileLength() {
        return FileUtils.getFileSize(SotaUpdateManager.getInstance().getDir() + SPRIT + downloadFileName);
    }

    public boolean isPatchFileCompleted() {
        File file = getPatchFile();
        // The merged output must match the full package size pkgSize, not incrPkgSize.
        return file.exists() && file.length() == pkgSize;
    }

    @WorkerThread
    public boolean isPatchFileShaSame() {
        File file = getPatchFile();
        String realFileSha = FileHashUtil.computeSha256(file);
        // The merged file is compared with the full package hash rather than the incremental one.
        String checkSha = pkgSha256;
        return !TextUtils.isEmpty(checkSha) && !TextUtils.isEmpty(realFileSha) && realFileSha.equals(checkSha);
    }

    public File getPatchFile() {
        return new File(String.format("%s/%s_%s.apk", SotaUpdateManager.getInstance().getDir(), this.pkgName, this.pkgVer));
    }

    /**
     * 合并后的文件等待安装
     */
    public File getInstallFile() {
        // For a patch this is the merged APK, not the downloaded .patch file.
        return isPatch ? getPatchFile() : getDownloadFile();
    }

    @WorkerThread
    public boolean isInstallFileShaCompleted() {
        // Size is checked first, so with && the hash is only computed for a file of the expected
        // length.
        return isPatch ? isPatchFileCompleted() && isPatchFileShaSame() : isDownloadFileCompleted() && isDownloadFileShaSame();
    }

    public boolean isInstallFileSizeReady() {
        return isPatch ? isPatchFileCompleted() : isDownloadFileCompleted();
    }

    @Override
    @NonNull
    public String toString() {
        return "SotaInternalBean{" +
                "pkgName='" + pkgName + '\'' +
                ", pkgVer='" + pkgVer + '\'' +
                ", pkgUrl='" + pkgUrl + '\'' +
                ", pkgSize=" + pkgSize +
                ", pkgSha256='" + pkgSha256 + '\'' +
                ", incrPkgUrl='" + incrPkgUrl + '\'' +
                ", incrPkgSize=" + incrPkgSize +
                ", incrPkgSha256='" + incrPkgSha256 + '\'' +
                ", oldPkgSha256='" + oldPkgSha256 + '\'' +
                ", mergePkgSha256='" + mergePkgSha256 + '\'' +
                ", releaseTitle='" + releaseTitle + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", diffAlgorithm='" + diffAlgorithm + '\'' +
                ", downloadFileName='" + downloadFileName + '\'' +
                ", startDownloadTime=" + startDownloadTime +
                ", endDownloadTime=" + endDownloadTime +
                ", startInstallTime=" + startInstallTime +
                ", endInstallTime=" + endInstallTime +
                ", progress=" + progress +
                ", isPatch=" + isPatch +
                ", currentVersionName='" + currentVersionName + '\'' +
                '}';
    }
}
