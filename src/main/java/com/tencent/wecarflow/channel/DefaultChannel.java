/*
 * A default channel that reports fixed channel identity strings and supplies a device id that
 * survives restarts. The unique-id callback resolves the id once per instance under a lock.
 * getDeviceId first reads an internal app file, then a file in external storage, and copies an
 * external hit back to the internal file. If both fail, it generates a random UUID and tries to
 * save it to both files. Each file holds the id as its first line. getDeviceIds returns null, so
 * the id is reported only through the callback.
 */
package com.tencent.wecarflow.channel;

import android.text.TextUtils;

import com.tencent.wecarbase.config.IUniqueIdCallback;
import com.tencent.wecarflow.utils.AppEnv;
import com.tencent.wecarflow.utils.Logger;
import com.tencent.wecarflow.utils.PathUtil;
import com.tencent.wecarflow.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DefaultChannel extends BaseChannel {

    private static final String TAG = "DefaultChannel";
    private static final boolean DEBUG = true;
    private static final String DEVICE_ID_FILE_NAME = "deviceId";

    /**
     * Caches the resolved id for this instance; null or empty means it has not been resolved yet.
     */
    private String mDeviceId = null;
    private final Object mLock = new Object();

    @Override
    public IUniqueIdCallback loadBeforeApplicationCreate() {
        return new IUniqueIdCallback() {
            @Override
            public Map<String, String> collectUniqueIds() {
                // The outer check skips locking once an id is cached. The inner check stops two
                // threads that both saw an empty value from each reading files or generating a
                // different UUID.
                if (TextUtils.isEmpty(mDeviceId)) {
                    synchronized (mLock) {
                        if (TextUtils.isEmpty(mDeviceId)) {
                            mDeviceId = getDeviceId();
                        }
                    }
                }
                Logger.info(TAG, "collectUniqueIds, deviceId=" + mDeviceId);
                if (!TextUtils.isEmpty(mDeviceId)) {
                    HashMap<String, String> result = new HashMap<>();
                    result.put("deviceId", mDeviceId);
                    return result;
                }
                return null;
            }
        };
    }

    private String getDeviceId() {
        Logger.debug(TAG, "getDeviceId");
        // The file name is concatenated directly onto the directory string, so the path is only
        // right if that string ends with a separator.
        File internalFile = new File(PathUtil.getInternalDir(
            AppEnv.getInstance().getContext(), true) + DEVICE_ID_FILE_NAME);
        Logger.debug(TAG, "internalFile:" + internalFile.getAbsolutePath());
        File externalFile = new File(StorageUtil.getExternalDir() + DEVICE_ID_FILE_NAME);
        Logger.debug(TAG, "externalFile:" + externalFile.getAbsolutePath());

        String result = null;
        // The length check skips an empty file, such as one left behind when writeToFile created
        // the file but the write then failed.
        if (internalFile.exists() && internalFile.isFile()
            && internalFile.length() > 0) {
            result = readFromFile(internalFile);
            Logger.debug(TAG, "internalFile not empty, deviceId:" + result);
        }
        // The external file is read only when the internal file gave nothing. A hit is copied
        // back, so the next lookup succeeds from the internal file, for example after the internal
        // file was lost but the external one survived.
        if (TextUtils.isEmpty(result) && externalFile.exists()
            && externalFile.isFile() && externalFile.length() > 0) {
            result = readFromFile(externalFile);
            Logger.debug(TAG, "externalFile not empty, deviceId:" + result);
            if (!TextUtils.isEmpty(result)) {
                writeToFile(internalFile, result);
            }
        }

        if (!TextUtils.isEmpty(result)) {
            Logger.debug(TAG, "getDeviceId return deviceId:" + result);
            return result;
        } else {
            // Reached only when neither file gave a non-empty id; the new value is a 36-character
            // random UUID string.
            result = UUID.randomUUID().toString();
            Logger.debug(TAG, "readFromFile fail, generate deviceId:" + result);
            // Write failures are only logged. The new id is still returned and holds for this
            // instance, but a later run may generate a different one.
            if (!writeToFile(internalFile, result)) {
                Logger.warn(TAG, "写文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");
            }
            if (!writeToFile(externalFile, result)) {
                Logger.warn(TAG, "写SDCARD文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");

            }
            return result;
        }
    }


    private boolean writeToFile(File file, String content) {
        if (file == null) {
            return false;
        }
        // A missing file is created first, so a failure to create it is reported as false before
        // any writer is opened.
        if (!file.exists()) {
            boolean hasCreateFile = false;
            try {
                hasCreateFile = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasCreateFile) {
                Logger.warn(TAG, "create file(" + file.getAbsolutePath() + ") failed!");
                return false;
            }
        }

        BufferedWriter writer = null;
        boolean hasWrite = false;
        try {
            // Opening with append set to false truncates the file, so the id replaces any previous
            // contents instead of being added to them.
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(content);

            Logger.info(TAG, "write deviceId to file(" + file.getAbsolutePath() + "), deviceId=" + content);
            hasWrite = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(TAG, "write file(" + file.getAbsolutePath() + ") failed!");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasWrite;
    }

    private String readFromFile(File file) {
        if (file == null) {
            return null;
        }
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Only the first line is read. An empty file gives null, which callers treat as not
            // found.
            result = reader.readLine();
            Logger.info(TAG, "read deviceId from file(" + file.getAbsolutePath() + "), deviceId=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(TAG, "read deviceId failed!(" + file.getAbsolutePath() + ")");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public String getChannelId() {
        return "210158";
    }

    @Override
    public String getChannelName() {
        return "public";
    }

    @Override
    public String getName() {
        return "后装公版渠道";
    }

    @Override
    public Map<String, String> getDeviceIds() {
        // 默认渠道不传设备ID
        return null;
    }
}
