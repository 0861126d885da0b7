/*
 * Makes the bitmap through the account library's QrCodeUtils and saves it; every failure comes
 * back as false.
 */
package com.tencent.wecarbase.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the login QR code (with the centre logo) to an image file.
 */
public final class QrCodeUtils {
    private static final String TAG = "QrCodeUtils";

    private QrCodeUtils() {
    }

    /**
     * @return true when the code was made and saved as a JPEG at filePath.
     */
    public static boolean createQrCodeImage(String content, int width, int height, Bitmap logo, String filePath) {
        // The full name is needed because this class has the same simple name.
        Bitmap bitmap = com.tencent.taes.account.dialog.utils.QrCodeUtils
                .generateQrCode(content, width, height, logo, true);
        // filePath is checked only after the bitmap is made.
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created; an existing file at filePath is overwritten by
        // FileOutputStream.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the top JPEG quality. compress returns false when encoding fails, and that
            // becomes the result; the stream is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "createQrCodeImage failed:", e);
            return false;
        }
    }
}
