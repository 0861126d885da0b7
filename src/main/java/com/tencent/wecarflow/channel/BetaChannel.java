package com.tencent.wecarflow.channel;

import android.text.TextUtils;

import com.tencent.wecarflow.utils.AppContext;
import com.tencent.wecarflow.utils.FileUtils;
import com.tencent.wecarflow.utils.FlowLogger;
import com.tencent.wecarflow.utils.SdCardUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * Provides a device id that persists across runs by mirroring it in an internal storage file and
 * an external storage file.
 */
public class BetaChannel {
    private static final String TAG = "DefaultChannel";
    private static final boolean DEBUG = true;
    private String mDeviceId = null;
    private final Object mLock = new Object();

    public BetaChannel() {
    }

    private static final String DEVICE_ID_FILE_NAME = "deviceId";

    /**
     * Returns only the first line of the file, null if the file is empty, and null after any read
     * error.
     */
    private String readFromFile(File file) {

        if (null == file) {
            return null;
        }
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            result = reader.readLine();
            FlowLogger.debug(TAG, "read deviceId from file(" + file.getAbsolutePath() + "), "
                    + "deviceId=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            FlowLogger.error(TAG, "read deviceId failed!" + "(" + file.getAbsolutePath() + ")");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Creates the file if missing and overwrites rather than appends, returning false on null,
     * failed creation or a write error.
     */
    private boolean writeToFile(File file, String deviceId) {
        boolean result = false;
        if (null == file) {
            return result;
        }
        if (!file.exists()) {
            boolean succ = false;
            try {
                succ = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!succ) {
                FlowLogger.error(TAG, "build file(" + file.getAbsolutePath() + ") " +
                        "failed!");
                return result;
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file, false));
            writer.write(deviceId);
            FlowLogger.debug(TAG, "write deviceId to file(" + file.getAbsolutePath() + "), " +
                    "deviceId=" + deviceId);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            FlowLogger.error(TAG, "write file(" + file.getAbsolutePath() + ") failed!");
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Prefers the internal copy, falls back to the external one, and generates a new random id
     * only when both are missing or empty. Example: internal file empty and external file holding
     * "abc" returns "abc" and writes "abc" into the internal file. With neither file readable, a
     * fresh random UUID string is returned and written to both files.
     */
    public String getDeviceId() {
        FlowLogger.info(TAG, "getDeviceId");
        AppContext.init();
        // Both paths concatenate "deviceId" directly onto the storage path, so that path is
        // expected to end with a separator.
        String internalPath = FileUtils.getStoragePath(AppContext.getContext(), true) + "deviceId";

        File internalFile = new File(internalPath);
        FlowLogger.info(TAG, "internalFile:" + internalFile.getAbsolutePath());

        String externalPath = SdCardUtils.getExternalPath() + "deviceId";
        File externalFile = new File(externalPath);
        FlowLogger.info(TAG, "externalFile:" + externalFile.getAbsolutePath());

        String deviceId = null;
        // The length check skips files that exist but are still empty, leaving deviceId null.
        if (internalFile.exists() && internalFile.isFile() && internalFile.length() > 0) {
            deviceId = readFromFile(internalFile);
            FlowLogger.info(TAG, "internalFile not empty, deviceId:" + deviceId);
        }
        // Reached only when the internal copy yielded nothing.
        if (TextUtils.isEmpty(deviceId) && externalFile.exists() && externalFile.isFile()
                && externalFile.length() > 0) {
            deviceId = readFromFile(externalFile);
            FlowLogger.info(TAG, "externalFile not empty, deviceId:" + deviceId);
            if (!TextUtils.isEmpty(deviceId)) {
                // Copying back to internal storage means later calls find the id without reading
                // external storage.
                writeToFile(internalFile, deviceId);
            }
        }

        if (!TextUtils.isEmpty(deviceId)) {
            FlowLogger.info(TAG, "getDeviceId return deviceId:" + deviceId);
            return deviceId;
        } else {
            deviceId = UUID.randomUUID().toString();
            FlowLogger.info(TAG, "readFromFile fail, generate deviceId:" + deviceId);
            // Write failures are only logged; the newly generated id is returned anyway, so it may
            // not survive a restart.
            if (!writeToFile(internalFile, deviceId)) {
                FlowLogger.error(TAG, "写文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");
            }
            if (!writeToFile(externalFile, deviceId)) {
                FlowLogger.error(TAG, "写SDCARD文件失败！！！这可能会导致每次deviceId重新生成，从而wecarId也会重新生成");
            }
            return deviceId;
        }
    }
}
