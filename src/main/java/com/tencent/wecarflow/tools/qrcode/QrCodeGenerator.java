/*
 * Renders a string as a QR code bitmap of the requested size using ZXing, in black on white or in
 * the given colours. The encoder's bit matrix is copied cell by cell into an ARGB pixel array,
 * which is then written into a new bitmap. Empty or null content, or any exception while encoding
 * or building the bitmap, gives null.
 */
package com.tencent.wecarflow.tools.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {

    public static Bitmap createQrBitmap(String content, int width, int height) {
        return createColoredQrBitmap(content, width, height, Color.BLACK, Color.WHITE);
    }

    public static Bitmap createColoredQrBitmap(String content, int width, int height, int encodeColor, int bgColor) {
        if (content == null || content.length() == 0) {
            return null;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A zero margin lets the code fill the bitmap with no quiet-zone border.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix bitMatrix;
        try {
            bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer where pixel (x, y) sits at y * width + x; in a 200-wide bitmap, (3,
            // 2) is index 403, matching the stride of width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = encodeColor;
                    } else {
                        pixels[y * width + x] = bgColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
