/*
 * Hashes a file's full contents with SHA-256 and renders the digest as lowercase hex. Any read or
 * digest failure is logged and turned into an empty string rather than thrown.
 */
package com.tencent.sota.utils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtil {

    @NonNull
    @WorkerThread
    public static String computeSha256(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            // The file is streamed in 2048-byte chunks, so memory use stays fixed whatever the
            // file size.
            byte[] buffer = new byte[2048];
            int length;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            while ((length = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            fis.close();
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            SotaLogUtil.e("SOTA_TAES", "", e);
        }
        return "";
    }

    /**
     * Each byte becomes two hex digits, high nibble first, so a 32-byte SHA-256 digest yields 64
     * characters.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking undoes sign extension: byte -85 becomes 171, which maps to 'a' (171>>>4 =
            // 10) and then 'b' (171&15 = 11).
            int v = bytes[i] & 0xFF;
            hexChars[i << 1] = hexArray[v >>> 4];
            hexChars[(i << 1) + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
