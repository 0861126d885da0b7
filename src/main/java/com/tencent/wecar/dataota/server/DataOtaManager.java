/*
 * Applies downloaded data patches for client packages and restores their base data on request. The
 * singleton listens for the device channel, starts one DataFileUpdate per package, and receives
 * each downloaded archive through onUpdateReady. From there checkAndPatch unzips the archive into
 * a per-package temporary directory, reads its manifest.json and checks the app version and each
 * file's MD5. updatePatch then rebuilds a fresh copy of the base data, applies the new, modify and
 * del actions, and renames that copy onto the destination. The SharedPreferences keys
 * "<pkg>_updateVersion" and "<pkg>_updatedFailVersion" record the applied version and the rejected
 * ones, and initInstance must run before getInstance returns anything but null.
 */
package com.tencent.wecar.dataota.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecar.dataota.tai.net.DataFileUpdate;
import com.tencent.wecar.dataota.tai.net.FileDownloader;
import com.tencent.wecar.dataota.util.FileUtils;
import com.tencent.wecar.dataota.util.Md5Helper;
import com.tencent.wecar.dataota.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataOtaManager implements DataFileUpdate.Callback {
    private static final String TAG = "DataOtaManager";

    /**
     * Keyed by package name and guarded by synchronizing on the map itself; entries are only ever
     * added, so each package gets one DataFileUpdate for the life of the instance.
     */
    private Map<String, DataFileUpdate> mUpdateMap = new HashMap<>();
    /**
     * Stays null until the listener first reports; any failure sets it to "". Each DataFileUpdate
     * receives the value current at its construction, so a request made before the callback
     * carries null.
     */
    private String mChannel;
    private Context mContext;

    private static DataOtaManager instance;

    /**
     * Static, so one listener object is created once and handed to every registration.
     */
    private static TAESDeviceInfoListener mDeviceInfoListener;

    /**
     * Status codes passed as the first argument of IUpdateRequestCallback.onResult from
     * onUpdateReady.
     */
    public static final int DATA_OTA_STATUS_NO_NEW_VERSION = 0;
    public static final int DATA_OTA_STATUS_UPDATE_SUCCESS = 1;
    public static final int DATA_OTA_STATUS_UPDATE_FAIL = 2;

    /**
     * Holds "<pkg>_updateVersion" (applied version, "0" when none) and "<pkg>_updatedFailVersion"
     * (set of rejected versions) for each package.
     */
    private SharedPreferences mPreferences;

    /**
     * These suffixes go through getDirPathWithPackage, so for package "p" they become
     * "/p_ota_base/" and "/p_ota_update/" under the destination's parent directory.
     */
    private final String DATA_UPGRADE_OTA_BASE_NAME = "ota_base/";
    private final String DATA_UPGRADE_OTA_TEMP_NAME = "ota_update/";
    private final String DATA_UPGRADE_COPY_TMP_ZIP = "data_tmp.zip";

    /**
     * Started in the constructor; its looper drives FileDownloader.
     */
    private HandlerThread mHandlerThread = new HandlerThread("DataOtaManager");

    private void registerDeviceInfoListener(Context context) {
        // The listener is built only once, but registration with TAESPalHelper is repeated on
        // every call.
        if (mDeviceInfoListener == null) {
            mDeviceInfoListener = new TAESDeviceInfoListener() {
                @Override
                public void onChannelGet(String channel) {
                    TaesLog.i(TAG, "onChannelGet channel " + channel);
                    mChannel = channel;
                }

                @Override
                public void onChannelGetFail(int i) {
                    TaesLog.i(TAG, "onChannelGetFail errorCode " + i);
                    mChannel = "";
                }

                @Override
                public void onChannelAuthFail() {
                    TaesLog.i(TAG, "onChannelAuthFail!");
                    mChannel = "";
                }
            };
        }
        TAESPalHelper.getInstance().registerDeviceInfoListener(context, mDeviceInfoListener);
    }

    /**
     * An empty pkgVer is replaced by the version last applied for this package, or "0" when none
     * has been stored.
     */
    public void checkDataUpdate(String pkgName, String pkgVer, String baseDataPath, boolean isCopyFromAssert, boolean isBaseDataZip, String dataUpdateDestPath, IUpdateRequestCallback callback) {
        Log.d(TAG, "checkDataUpdate, pkgName：" + pkgName + " ,pkgVer:" + pkgVer + ",baseDataPath:" + baseDataPath + " ,isCopyFromAssert:" + isCopyFromAssert + ",isBaseDataZip:" + isBaseDataZip + ",dataUpdateDestPath:" + dataUpdateDestPath);
        if (pkgVer.isEmpty()) {
            pkgVer = mPreferences.getString(pkgName + "_updateVersion", "0");
        }
        addDataFileUpdate(pkgName, pkgVer, baseDataPath, isCopyFromAssert, isBaseDataZip, dataUpdateDestPath, callback);
    }

    /**
     * The HandlerThread must be started before getLooper, which returns null for a thread that is
     * not alive, and FileDownloader needs that looper.
     */
    private DataOtaManager(Context context) {
        registerDeviceInfoListener(context);
        mContext = context;

        mPreferences = context.getSharedPreferences("com.tencent.wecar.dataotaversion", Context.MODE_PRIVATE);

        mHandlerThread.start();

        FileDownloader.initInstance(mContext, mHandlerThread.getLooper());
    }

    /**
     * Idempotent: after the first call, later calls return at once and their context is ignored.
     */
    public static void initInstance(Context context) {
        synchronized (DataOtaManager.class) {
            if (instance != null) {
                return;
            }
            instance = new DataOtaManager(context);
        }
    }

    /**
     * Returns null until initInstance has run.
     */
    public static DataOtaManager getInstance() {
        synchronized (DataOtaManager.class) {
            return instance;
        }
    }

    public void addDataFileUpdate(String pkgName, String pkgVer, String baseDataPath, boolean isCopyFromAssert, boolean isBaseDataZip, String dataUpdateDestPath, IUpdateRequestCallback callback) {
        // The DataFileUpdate is built before the map check. If the package already has an entry,
        // the new object is discarded unstarted and its callback is never invoked from here.
        DataFileUpdate dataFileUpdate = new DataFileUpdate(mContext, FileDownloader.getInstance(), mPreferences,
                pkgName, pkgVer,
                mChannel, baseDataPath, isCopyFromAssert, isBaseDataZip, dataUpdateDestPath, callback, this);

        synchronized (mUpdateMap) {
            if (!mUpdateMap.containsKey(pkgName)) {
                mUpdateMap.put(pkgName, dataFileUpdate);
                dataFileUpdate.start();
            }
        }

    }

    /**
     * Runs before any file is written. Only new and modify entries must exist under the unzipped
     * "update/" directory and match their MD5. Del entries are not checked here; updatePatch
     * checks their paths.
     */
    private boolean checkPatchFile(DataOtaInfo otaBean, String updateBaseRootPath) {
        // The manifest must carry a non-empty patch version and at least one file entry; otherwise
        // the whole patch is rejected.
        if (otaBean == null || otaBean.getDatePatchVersion().isEmpty() || otaBean.getPatchFileList() == null || otaBean.getPatchFileList().isEmpty() || updateBaseRootPath == null) {
            Log.e(TAG, "param empty.");
            return false;
        }
        List<OtaFileInfo> patchFileList = otaBean.getPatchFileList();
        for (OtaFileInfo fileInfo : patchFileList) {
            if ("new".compareTo(fileInfo.getAction()) == 0 || "modify".compareTo(fileInfo.getAction()) == 0) {
                String filePath = fileInfo.getFilePath();
                if (filePath.isEmpty()) {
                    Log.e(TAG, "filePath empty.");
                    return false;
                }

                // Plain concatenation: with root ".../p_ota_update/update/" and filePath "a/b.dat"
                // the file checked is ".../update/a/b.dat".
                String fileFullPath = updateBaseRootPath + filePath;
                // Rejects entries such as "../x" that resolve outside the update directory once
                // made canonical.
                if (!isPathInsideDir(updateBaseRootPath, fileFullPath)) {
                    Log.e(TAG, "filePath outside update dir:" + filePath);
                    return false;
                }
                if (!checkFileMd5(fileFullPath, fileInfo.getFileMd5())) {
                    Log.e(TAG, "md5 check fail for:" + fileFullPath);
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * Builds the new data in "<upDir>/<pkg>_ota_base/" and never writes to the destination until
     * renameBaseToDest. Every early failure removes that directory so the next attempt starts
     * clean.
     */
    private boolean updatePatch(DataOtaInfo otaBean, String updateBaseRootPath, String upgradeUpDir, DataFileUpdate.UpdateInfoWithExtra update) {
        if (update == null || update.updateInfo == null) {
            Log.e(TAG, "update is null, return.");
            return false;
        }

        boolean isSuccess = true;
        // For upgradeUpDir "/sdcard/data" and package "p" this is "/sdcard/data/p_ota_base/".
        String dataUpdateTemoDestPath = upgradeUpDir + getDirPathWithPackage(DATA_UPGRADE_OTA_BASE_NAME, update.updateInfo.pkgName);
        File tmpFile = new File(dataUpdateTemoDestPath);
        try {
            // Clears any copy left by an interrupted earlier run before filling the directory
            // again.
            deleteIfExist(tmpFile);

            // Base data comes from one of three sources: app assets (zip or tree), a zip on disk,
            // or a plain directory on disk.
            if (update.isCopyFromAssert) {
                isSuccess = copyFromAssert(mContext, upgradeUpDir, update.baseDataPath, dataUpdateTemoDestPath, update.isBaseDataZip);
                if (!isSuccess) {
                    Log.e(TAG, "copyFromAssert error.");
                    deleteIfExist(tmpFile);
                    return false;
                }
            } else {
                if (update.isBaseDataZip) {
                    isSuccess = copyAndUnzipFromNonAssert(upgradeUpDir, update.baseDataPath, dataUpdateTemoDestPath, update.isBaseDataZip);
                    if (!isSuccess) {
                        Log.e(TAG, "copyAndUnzipFromNonAssert error.");
                        deleteIfExist(tmpFile);
                        return false;
                    }
                } else {
                    isSuccess = FileUtils.copyDirectiory(update.baseDataPath, dataUpdateTemoDestPath);
                    if (!isSuccess) {
                        Log.e(TAG, "copyDirectiory error.");
                        deleteIfExist(tmpFile);
                        return false;
                    }
                }
            }

            List<OtaFileInfo> patchFileList = otaBean.getPatchFileList();
            // checkAndPatch has already rejected a null list through checkPatchFile, so this
            // branch is not reached from there.
            if (patchFileList == null) {
                return true;
            }
            for (OtaFileInfo fileInfo : patchFileList) {
                String filePath = fileInfo.getFilePath();
                Log.e(TAG, "!!! in updatePatch, filePath:" + filePath + ",action:" + fileInfo.getAction());
                if (filePath.isEmpty()) {
                    Log.e(TAG, "filePath empty.");
                    deleteIfExist(tmpFile);
                    return false;
                }
                // Every entry, including del, must resolve inside the base copy before anything is
                // written or deleted.
                if (!isPathInsideDir(dataUpdateTemoDestPath, getBaseDirPath(dataUpdateTemoDestPath, filePath))) {
                    Log.e(TAG, "filePath outside data dir:" + filePath);
                    deleteIfExist(tmpFile);
                    return false;
                }
                if ("new".compareTo(fileInfo.getAction()) == 0 || "modify".compareTo(fileInfo.getAction()) == 0) {

                    String newFileFullPath = updateBaseRootPath + filePath;
                    File fileNew = new File(newFileFullPath);

                    // Files are placed at the same relative path in the base copy, creating
                    // missing parent directories first, so a "new" file can sit in a directory the
                    // base data lacks.
                    File fileExsited = new File(getBaseDirPath(dataUpdateTemoDestPath, filePath));
                    if (!fileExsited.getParentFile().exists()) {
                        fileExsited.getParentFile().mkdirs();
                    }
                    FileUtils.copyFile(fileNew, fileExsited);

                } else if ("del".compareTo(fileInfo.getAction()) == 0) {
                    // A del for a file that is already absent only logs the result and does not
                    // fail the patch.
                    boolean deleteRet = FileUtils.delete(getBaseDirPath(dataUpdateTemoDestPath, filePath));
                    Log.e(TAG, "!!! in updatePatch, begin to delete:" + filePath + " ,ret:" + deleteRet);
                }
            }

            // The downloaded manifest replaces the base copy's manifest, so the destination
            // carries the manifest of the version just applied.
            File newManifest = new File(upgradeUpDir + getDirPathWithPackage(DATA_UPGRADE_OTA_TEMP_NAME, update.updateInfo.pkgName) + "manifest.json");
            File updateManifest = new File(getBaseDirPath(dataUpdateTemoDestPath, "manifest.json"));
            FileUtils.copyFile(newManifest, updateManifest);


            // All patch files have been copied out by now, so the unzipped update directory is
            // removed before the final rename.
            File updateTempDir = new File(upgradeUpDir + getDirPathWithPackage(DATA_UPGRADE_OTA_TEMP_NAME, update.updateInfo.pkgName));
            deleteIfExist(updateTempDir);

            isSuccess = renameBaseToDest(dataUpdateTemoDestPath, update.dataUpdateDestPath);
            if (!isSuccess) {
                cleanTempFile(dataUpdateTemoDestPath);
            }

            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "updatePatch error", e);
            cleanTempFile(dataUpdateTemoDestPath);
            return false;
        }
    }

    /**
     * Removes the old destination, moves the finished base copy into its place with a single
     * rename, then creates an "updatefinish" marker inside it. A failed rename or marker returns
     * false.
     */
    private boolean renameBaseToDest(String dataTempDestDir, String updateDestPath) {
        try {
            File dataTempDestDirFile = new File(dataTempDestDir);
            File dataDestDir = new File(updateDestPath);
            deleteIfExist(dataDestDir);

            // When the source is missing, only a log line is written and the method goes on to
            // create the marker in the destination path.
            if (dataTempDestDirFile.exists()) {
                Log.i(TAG, "dataTempDestDir exists, begin to rename" + ", path:" + dataTempDestDirFile.getAbsolutePath());
                boolean createSuccess = dataTempDestDirFile.renameTo(dataDestDir);
                if (!createSuccess) {
                    Log.e(TAG, "rename  error.");
                    return false;
                }
            } else {
                Log.e(TAG, "dataTempDestDir not exist, rename  error.");
            }

            File updatefinsih = new File(dataDestDir + "/updatefinish");
            boolean createSuccess = updatefinsih.createNewFile();
            if (!createSuccess) {
                Log.e(TAG, "create update finish file error.");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "resume data from assets error", e);
            return false;
        }
    }

    /**
     * Plain concatenation with no separator added, so the directory must already end in "/":
     * "/d/p_ota_base/" + "a.dat" gives "/d/p_ota_base/a.dat".
     */
    private String getBaseDirPath(String dataUpgradeDestPath, String filePath) {
        return dataUpgradeDestPath + filePath;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. The added separator keeps "/a/bc/x"
     * from counting as inside "/a/b", and the base directory itself does not count as inside. A
     * resolution error counts as outside.
     */
    private boolean isPathInsideDir(String baseDir, String fullPath) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(fullPath).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "resolve path error", e);
            return false;
        }
    }

    /**
     * Fills dataUpgradeDestPath from app assets. A tree is copied directly, while a zip is first
     * copied to a temporary file next to the data and then unzipped. The destination is cleared
     * first in both cases, and failures leave no partial copy behind.
     */
    private boolean copyFromAssert(Context context, String upgradeTempUpDir, String assetDataPath, String dataUpgradeDestPath, boolean isDataZip) {
        Log.d(TAG, "copyFromAssert start");
        if (!isDataZip) {
            Log.d(TAG, "copyFromAssert file not zip.");
            try {
                File dataDestDir = new File(dataUpgradeDestPath);
                deleteIfExist(dataDestDir);
                boolean createSuccess = FileUtils.copyFilesFromAssets(context, assetDataPath, dataUpgradeDestPath);
                if (!createSuccess) {
                    deleteIfExist(dataDestDir);
                    Log.d(TAG, "copyFromAssert failed");
                    return false;
                }

                Log.d(TAG, "copyFromAssert end");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "resume data from assets error", e);
                return false;
            }
        } else {
            // The temporary zip path is upgradeTempUpDir followed directly by the file name.
            String upgradeCopyTempZip = upgradeTempUpDir + DATA_UPGRADE_COPY_TMP_ZIP;
            try {
                boolean copySuccess = FileUtils.copyAssetsFile(context, assetDataPath, upgradeCopyTempZip);
                if (!copySuccess) {
                    cleanTempFile(upgradeCopyTempZip);
                    Log.d(TAG, "copyFromAssert failed");
                    return false;
                }

                File dataDestDir = new File(dataUpgradeDestPath);
                deleteIfExist(dataDestDir);

                startUnzip(upgradeCopyTempZip, dataUpgradeDestPath);

                // Deletion runs on a pool thread, so this method returns before the temporary zip
                // is gone.
                cleanDataZip(upgradeCopyTempZip);
                Log.d(TAG, "copyFromAssert end");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "resume data from assets error", e);
                cleanTempFile(upgradeCopyTempZip);
                return false;
            }
        }
    }


    /**
     * Disk counterpart of copyFromAssert. A tree is copied directly, while a zip is copied to the
     * temporary file, the destination is cleared, and the archive is unzipped into it.
     */
    private boolean copyAndUnzipFromNonAssert(String upgradeTempUpDir, String dataUpdateOriPath, String dataUpgradeDestPath, boolean isDataZip) {
        boolean isSuccess = true;

        try {
            if (!isDataZip) {
                return FileUtils.copyDirectiory(dataUpdateOriPath, dataUpgradeDestPath);
            } else {
                String upgradeCopyTempZip = upgradeTempUpDir + DATA_UPGRADE_COPY_TMP_ZIP;
                File fileTempZip = new File(upgradeCopyTempZip);

                File fileDestUnZij = new File(dataUpgradeDestPath);
                isSuccess = FileUtils.copyFile(new File(dataUpdateOriPath), fileTempZip);
                if (isSuccess) {

                    deleteIfExist(fileDestUnZij);

                    startUnzip(upgradeCopyTempZip, dataUpgradeDestPath);
                    cleanDataZip(upgradeCopyTempZip);
                    Log.d(TAG, "copyFromAssert end");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "resume data from assets error", e);
            return false;
        }
        // Reached only when copying the zip failed, so isSuccess is false here.
        Log.d(TAG, "copyFromAssert failed");
        return isSuccess;
    }

    /**
     * Throws when the rename fails, and callers treat that as failure of the whole step. A path
     * that does not exist is not an error. The renamed name is the absolute path followed by the
     * current time in milliseconds, so repeated calls do not collide, and the result of the final
     * delete is ignored.
     */
    private void deleteIfExist(File dataDestDir) throws Exception {
        // Rename first so the original path is free at once, then delete the renamed copy
        boolean isExist = dataDestDir.exists();
        if (isExist) {
            Log.i(TAG, "dataDestDir exists, need rename");
            File deleteFileTemp = new File(dataDestDir.getAbsolutePath() + System.currentTimeMillis());
            boolean createSuccess = dataDestDir.renameTo(deleteFileTemp);
            if (!createSuccess) {
                throw new Exception("old data rename error");
            }

            FileUtils.delete(deleteFileTemp);

            Log.i(TAG, "dataDestDir exists, rename success");
        } else {
            Log.e(TAG, "dataDestDir not exists");
        }
    }

    /**
     * Deletes the file on a high-priority pool thread and only logs the result, so a failed delete
     * never reaches the caller.
     */
    private void cleanDataZip(String zipFilePath) {
        ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                File zipFile = new File(zipFilePath);
                boolean isSuccess = zipFile.delete();
                Log.i(TAG, "UnZip Success, delete data.zip, ret : " + isSuccess);
            }
        });
    }

    /**
     * Creates the destination directory when absent and throws if that fails. Any exception from
     * ZipUtils propagates to the caller.
     */
    private void startUnzip(String zipPath, String dataDestPath) throws Exception {
        File fileLogExitDir = new File(dataDestPath);
        if (!fileLogExitDir.exists()) {
            boolean isSuccess = fileLogExitDir.mkdirs();
            if (!isSuccess) {
                throw new Exception("mkdir exception");
            }
            Log.d(TAG, "!!!!! mkdir:" + fileLogExitDir.getAbsolutePath());
        }
        Log.d(TAG, "update-data.zip zipPath : " + zipPath);
        Log.d(TAG, "update-data.zip udzipDestPath :" + dataDestPath);
        ZipUtils.unZipFileFolder(zipPath, dataDestPath);
    }

    private boolean canUpdate(List<String> versionBeanList, String currentVersion) {
        Log.d(TAG, "get canUpdateVersionList " + versionBeanList.toString());
        if (versionBeanList.isEmpty() || currentVersion == null || currentVersion.isEmpty()) {
            return false;
        }

        for (String uploaderVersion : versionBeanList) {
            if (uploaderVersion.contains("--")) {
                String[] ogaVersions = uploaderVersion.split("--");
                // "a--b--c" splits into three parts and is skipped. "1.0--" loses its trailing
                // empty part, has one part and is also skipped. "--2.0" yields ["", "2.0"], and
                // compareVersion returns -1 for the empty low bound, so it acts as no lower limit.
                if (ogaVersions.length != 2) {
                    Log.e(TAG, "get illegal versionInfo:" + uploaderVersion);
                    continue;
                }
                if (compareVersion(ogaVersions[0], currentVersion) < 0 && compareVersion(ogaVersions[1], currentVersion) > 0) {
                    return true;
                }
            } else {
                if (currentVersion.compareTo(uploaderVersion) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Splits both versions on "." or "-". For each pair of segments the shorter one is smaller,
     * and equal lengths compare by characters, so digit-only segments order numerically: "1.10" vs
     * "1.9" gives 1, so A is greater. When all shared segments are equal, the version with more
     * segments is greater: "1.2" vs "1.2.0" gives -1. The sign is what matters, not the size of
     * the result, and a null or empty A or a null B gives -1.
     */
    private int compareVersion(String versionA, String versionB) {
        if (versionA == null || versionA.isEmpty() || versionB == null) {
            return -1;
        }
        String[] version1Array = versionA.split("\\.|-");
        String[] version2Array = versionB.split("\\.|-");
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;

        for (int i = 0; i < minLen; i++) {
            diff = version1Array[i].length() - version2Array[i].length();
            if (diff != 0) {
                break;
            }
            diff = version1Array[i].compareTo(version2Array[i]);
            if (diff != 0) {
                break;
            }
        }
        diff = (diff != 0) ? diff : version1Array.length - version2Array.length;
        return (int) diff;
    }

    /**
     * Compares the expected value with Md5Helper's result using exact, case-sensitive string
     * equality. A missing file or null argument returns false.
     */
    private boolean checkFileMd5(String fileFullPath, String destMd5) {
        if (destMd5 == null || fileFullPath == null) {
            Log.e(TAG, "fileFullPath or md5 is empty.");
            return false;
        }

        File taesConfigFileTemp = new File(fileFullPath);
        boolean isExist = taesConfigFileTemp.exists();
        if (!isExist) {
            Log.e(TAG, "File not exist:" + taesConfigFileTemp.getAbsolutePath());
            return false;
        }

        String updatedValMd5 = Md5Helper.calculateMD5(taesConfigFileTemp);
        if (destMd5.equals(updatedValMd5)) {
            Log.e(TAG, "File md5  match," + taesConfigFileTemp.getAbsolutePath() + ", destMd5:" + destMd5);
            return true;
        } else {
            Log.e(TAG, "File md5 not match," + taesConfigFileTemp.getAbsolutePath() + ", destMd5:" + destMd5 + " ,actualMd5:" + updatedValMd5);
            return false;
        }
    }

    /**
     * An absent or empty file gives null. Gson throws on malformed JSON, and checkAndPatch catches
     * that and treats it as a missing manifest.
     */
    private DataOtaInfo parseDataJson(String configFilePath) {
        String jsonContent = loadDataCfgFile(configFilePath);
        if (jsonContent.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        DataOtaInfo bean = gson.fromJson(jsonContent, DataOtaInfo.class);
        return bean;
    }

    /**
     * Lines are joined without line breaks, which is harmless for JSON. A read error is only
     * printed, and the text read up to that point is returned.
     */
    private String loadDataCfgFile(String configFilePath) {
        File file = new File(configFilePath);
        if (!file.exists()) {
            return "";
        }

        String dataFileContent = "";
        StringBuilder str = new StringBuilder();
        String line;
        BufferedReader input = null;

        try {
            input = new BufferedReader(new FileReader(configFilePath));
            while ((line = input.readLine()) != null) {
                str.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        dataFileContent = str.toString();

        return dataFileContent;
    }

    /**
     * Ordered pipeline: unzip into "<parent>/<pkg>_ota_update/", delete the downloaded archive
     * either way, parse manifest.json, check the app version, verify patch files, then apply. A
     * version or MD5 rejection records pkgVer as failed so onUpdateReady refuses it later. A
     * failure inside updatePatch only cleans up and records nothing. The passed context also
     * replaces mContext.
     */
    public boolean checkAndPatch(Context context, DataFileUpdate.UpdateInfoWithExtra update, String otaDataZipPath) {
        mContext = context;
        String dataUpgradeDestPath = update.dataUpdateDestPath;
        Log.d(TAG, "otaDataZipPath : " + otaDataZipPath + " ,upgradeDestPath:" + dataUpgradeDestPath);

        boolean isSuccess = false;
        // For a destination "/sdcard/data/p" the parent is "/sdcard/data", so the temporary
        // directory becomes "/sdcard/data/p_ota_update/".
        String upgradeUpDir = new File(dataUpgradeDestPath).getParent();
        Log.d(TAG, "upgradeUpDir : " + upgradeUpDir);
        String upgradeTempUpDir = upgradeUpDir + getDirPathWithPackage(DATA_UPGRADE_OTA_TEMP_NAME, update.updateInfo.pkgName);

        try {
            startUnzip(otaDataZipPath, upgradeTempUpDir);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "unzip data zip error:", e);
            cleanTempFile(upgradeTempUpDir);
            cleanTempFile(otaDataZipPath);
            return false;
        }
        cleanTempFile(otaDataZipPath);

        String configFilePath = upgradeTempUpDir + "manifest.json";
        Log.d(TAG, " get configFilePath " + configFilePath);

        // Patch file paths in the manifest are relative to this "update/" directory.
        String updateBaseRootPath = upgradeTempUpDir + "update/";

        DataOtaInfo otaBean = null;
        try {
            otaBean = parseDataJson(configFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (otaBean == null) {
            cleanTempFile(upgradeTempUpDir);
            return false;
        }

        Log.d(TAG, "get canUpdateVersion : " + otaBean.getUpdateVersion());
        // The manifest's updateVersion list names the app versions this patch may be applied to.
        isSuccess = canUpdate(otaBean.getUpdateVersion(), getCurrentVersion(mContext));
        if (!isSuccess) {
            Log.e(TAG, "ota check version fail!!!");
            setUpdateFailVersion(update.updateInfo.pkgName, update.updateInfo.pkgVer);
            cleanTempFile(upgradeTempUpDir);
            return false;
        }

        isSuccess = checkPatchFile(otaBean, updateBaseRootPath);
        if (!isSuccess) {
            Log.e(TAG, "checkPatchFile fail!!!");
            setUpdateFailVersion(update.updateInfo.pkgName, update.updateInfo.pkgVer);
            cleanTempFile(upgradeTempUpDir);
            return false;
        }

        Log.d(TAG, " otaCheck : " + isSuccess + ". And start run updatePatch(...) ");

        // updatePatch cleans its own base copy on failure. This call removes the unzipped update
        // directory, which updatePatch deletes itself only on the path that reaches the rename.
        isSuccess = updatePatch(otaBean, updateBaseRootPath, upgradeUpDir, update);
        if (!isSuccess) {
            cleanTempFile(upgradeTempUpDir);
        }

        return isSuccess;
    }

    private String getCurrentVersion(Context context) {
        String currentVersion = getVersionName(context) + "." + getVersionCode(context);
        Log.i(TAG, "getCurrentVersion : " + currentVersion);
        return currentVersion;
    }

    private String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "getVersionName : ", e);
        }

        return versionName;
    }

    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "getVersionCode : ", e);
        }

        return versionCode;
    }

    /**
     * Rebuilds rollDestPath from the base data after deleting rollBackTempPath, writes a
     * "copyfinish" marker, and then marks the applied version as failed. Empty or null paths
     * return false. An empty base path, or a base path equal to the destination, returns true
     * early and leaves the stored versions untouched.
     */
    public boolean rollBack(String pkgName, String baseDataPath, boolean isCopyFromAssert, boolean mIsBaseDataZip, String rollDestPath, String rollBackTempPath) {
        Log.i(TAG, "rollBack: start");
        boolean isSuccess = false;
        try {
            if (rollDestPath == null || rollBackTempPath == null || rollDestPath.isEmpty() || rollBackTempPath.isEmpty()) {
                Log.i(TAG, "rollBack: path param empty, failed.");
                return false;
            }

            File tempFile = new File(rollBackTempPath);
            deleteIfExist(tempFile);

            if (baseDataPath == null || baseDataPath.isEmpty()) {
                Log.i(TAG, "baseDataPath is null ,do nothing.");
                return true;
            }

            if (rollDestPath.equals(baseDataPath)) {
                Log.i(TAG, "rollDestPath is same with baseDataPath, do nothing.");
                return true;
            }

            // Same source choice as updatePatch, but written straight to rollDestPath, with the
            // parent directory used for the temporary zip.
            String upgradeUpDir = new File(rollDestPath).getParent();
            Log.d(TAG, "upgradeUpDir : " + upgradeUpDir);

            if (isCopyFromAssert) {
                isSuccess = copyFromAssert(mContext, upgradeUpDir, baseDataPath, rollDestPath, mIsBaseDataZip);
                if (!isSuccess) {
                    Log.e(TAG, "copyFromAssert error.");
                    return false;
                }
            } else {
                if (mIsBaseDataZip) {
                    isSuccess = copyAndUnzipFromNonAssert(upgradeUpDir, baseDataPath, rollDestPath, mIsBaseDataZip);
                    if (!isSuccess) {
                        Log.e(TAG, "copyAndUnzipFromNonAssert error.");
                        return false;
                    }
                } else {
                    isSuccess = FileUtils.copyDirectiory(baseDataPath, rollDestPath);
                    if (!isSuccess) {
                        Log.e(TAG, "copyDirectiory error.");
                        return false;
                    }
                }
            }

            File updatefinsih = new File(rollDestPath + "/copyfinish");
            isSuccess = updatefinsih.createNewFile();
            if (!isSuccess) {
                Log.e(TAG, "create copyfinish file error.");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "resume data from assets error", e);
            return false;
        }

        // Only a real applied version is marked failed, so onUpdateReady will not apply it again,
        // and the stored version resets to "0"; with "0" stored, nothing changes.
        String currentVer = mPreferences.getString(pkgName + "_updateVersion", "0");
        if (currentVer.compareTo("0") != 0) {
            setUpdateFailVersion(pkgName, currentVer);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putString(pkgName + "_updateVersion", "0").apply();
        }
        Log.i(TAG, "rollBack success, end!");
        return true;
    }

    private void setUpdateFailVersion(String pkgName, String pkgVer) {
        Log.e(TAG, "!!!!setUpdateFailVersion， version:" + pkgVer);

        // The set returned by getStringSet must not be modified, so it is copied before the
        // version is added.
        Set<String> updatedFailVersionList = new HashSet<>(mPreferences.getStringSet(pkgName + "_updatedFailVersion", new HashSet<>()));
        updatedFailVersionList.add(pkgVer);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putStringSet(pkgName + "_updatedFailVersion", updatedFailVersionList).apply();
    }

    /**
     * True when pkgVer was recorded by setUpdateFailVersion, either after a rejected patch or
     * after a rollback.
     */
    public boolean isVersionUpdateFailed(String pkgName, String pkgVer) {
        Set<String> updatedFailVersionList = mPreferences.getStringSet(pkgName + "_updatedFailVersion", new HashSet<>());
        if (updatedFailVersionList.contains(pkgVer)) {
            return true;
        }

        return false;
    }


    @Override
    public void onUpdateReady(DataFileUpdate.UpdateInfoWithExtra update, File downloadFile) {
        if (update == null || update.updateInfo == null) {
            Log.e(TAG, "!!!!onUpdateReady, updateInfo is null.");

            if (update != null && update.requestCallback != null) {
                try {
                    update.requestCallback.onResult(DATA_OTA_STATUS_NO_NEW_VERSION, "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        Log.i(TAG, "!!!!onUpdateReady,downloadFile.path:" + downloadFile.getAbsolutePath());

        String updateVersion = mPreferences.getString(update.updateInfo.pkgName + "_updateVersion", "0");
        Set<String> updatedFailVersionList = mPreferences.getStringSet(update.updateInfo.pkgName + "_updatedFailVersion", new HashSet<>());
        if (!updatedFailVersionList.isEmpty()) {
            if (updatedFailVersionList.contains(update.updateInfo.pkgVer)) {
                Log.e(TAG, "!!!!onUpdateReady, the version has been rolled back." + update.updateInfo.pkgVer);
                if (update.requestCallback != null) {
                    try {
                        update.requestCallback.onResult(DATA_OTA_STATUS_UPDATE_FAIL, update.updateInfo.pkgVer);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }

        // Plain string equality, so applying the same version twice is refused even after a
        // successful first run.
        if (updateVersion.compareTo(update.updateInfo.pkgVer) == 0) {
            Log.e(TAG, "!!!!onUpdateReady, already update version:" + updateVersion);
            try {
                if (update.requestCallback != null) update.requestCallback.onResult(DATA_OTA_STATUS_UPDATE_FAIL, update.updateInfo.pkgVer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        if (checkAndPatch(mContext, update, downloadFile.getAbsolutePath())) {

            SharedPreferences.Editor mEditor = mPreferences.edit();
            // Stored only after the new data is in place, so a failed patch leaves the previous
            // applied version recorded.
            mEditor.putString(update.updateInfo.pkgName + "_updateVersion", update.updateInfo.pkgVer).apply();

            try {
                if (update.requestCallback != null) update.requestCallback.onResult(DATA_OTA_STATUS_UPDATE_SUCCESS, update.updateInfo.pkgVer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (update.requestCallback != null) update.requestCallback.onResult(DATA_OTA_STATUS_UPDATE_FAIL, update.updateInfo.pkgVer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Package "p" with base "ota_base/" gives "/p_ota_base/". The leading "/" lets the result be
     * appended to a parent path from File.getParent, which has no trailing separator.
     */
    private String getDirPathWithPackage(String baseDirName, String pkgName) {
        return "/" + pkgName + "_" + baseDirName;
    }

    /**
     * Best-effort removal: exceptions from deleteIfExist are printed and never reach the caller.
     */
    private void cleanTempFile(String path) {
        File tempCpy = new File(path);
        try {
            deleteIfExist(tempCpy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
