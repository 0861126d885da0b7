/*
 * Builds QR code bitmaps with ZXing. generateQrCode encodes a string into a bit matrix at the
 * requested pixel size and paints it black on white. If a logo is given, addLogo draws it at the
 * center, scaled to a quarter of the code's width. Unless originPic is set, createCenterBitmap
 * then crops away blank border and scales the result back to full width. createRoundConnerImage is
 * a separate helper that masks any bitmap to rounded corners. Encoding errors and out-of-memory
 * errors end in a null result.
 */
package com.tencent.taes.account.dialog.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

@Keep
public class QrCodeUtils {
    private static final String TAG = "QrCodeUtils";

    public static Bitmap generateQrCode(String url, int width, int height, Bitmap logobmp, boolean originPic) {
        try {
            Log.d(TAG, "generateQrCode: " + url);
            // A null or empty string returns null without encoding.
            if (url == null || "".equals(url)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The highest error-correction level lets the code still be read with the center logo
            // covering part of it.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Even with no margin, the matrix can keep a blank border when the size is not a whole
            // multiple of the module grid; createCenterBitmap trims it later.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) is at index y * width + x. A large size can throw
            // OutOfMemoryError, which is caught below.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Opaque black for set modules; -1 below is opaque white.
                        pixels[(y * width) + x] = -16777216;
                    } else {
                        pixels[(y * width) + x] = -1;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logobmp != null) {
                bitmap = addLogo(bitmap, logobmp);
            }
            // bitmap is null here only when addLogo failed, and then it is returned as is.
            return (originPic || bitmap == null) ? bitmap : createCenterBitmap(bitMatrix, bitmap);
        } catch (WriterException | OutOfMemoryError e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    public static Bitmap createCenterBitmap(BitMatrix bitMatrix, Bitmap qr) {
        if (qr == null) {
            return null;
        }
        try {
            // The result holds left, top, width and height of the area with set bits, or is null
            // when no bit is set.
            int[] bounds = bitMatrix.getEnclosingRectangle();
            if (bounds == null) {
                return null;
            }
            int left = bounds[0];
            int top = bounds[1];
            int w = bounds[2];
            int h = bounds[3];
            Matrix m = new Matrix();
            // Example: a 400 px QR whose code spans w = 370 gives a scale of about 1.081, so the
            // cropped area comes back at about 400 px. Height uses the same scale, so modules stay
            // square.
            float scaleSize = (qr.getWidth() * 1.0f) / w;
            m.postScale(scaleSize, scaleSize);
            return Bitmap.createBitmap(qr, left, top, w, h, m, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If cropping fails, the uncropped code is returned instead of null.
            return qr;
        }
    }

    /**
     * Draws a rounded rectangle as a mask, then SRC_IN keeps the source only where the mask was
     * drawn. angle is used as the corner radius in pixels. source must not be null.
     */
    public static Bitmap createRoundConnerImage(Bitmap source, int angle) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        RectF rect = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        float f = angle;
        canvas.drawRoundRect(rect, f, f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return target;
    }

    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        Bitmap qrWithLogo = null;
        if (qr == null) {
            return null;
        }
        if (logo == null) {
            return qr;
        }
        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A QR with no area gives null; a logo with no area leaves the QR unchanged.
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qr;
        }
        // Target logo width is a quarter of the QR width. Example: QR 400 and logo 200 give 100 /
        // 200 = 0.5.
        float scaleFactor = (qrWidth * 1.0f) / 4.0f;
        float scaleSize = scaleFactor / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qr, 0.0f, 0.0f, (Paint) null);
            // Scaling about the QR center keeps the logo centered. In the example, the 200 px logo
            // drawn at 100 to 300 ends up at 150 to 250. Height uses the same factor, so the logo
            // keeps its aspect ratio.
            canvas.scale(scaleSize, scaleSize, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(logo, (qrWidth - logoWidth) / 2, (qrHeight - logoHeight) / 2, (Paint) null);
            canvas.save();
            canvas.restore();
            qrWithLogo = bitmap;
        } catch (Exception e) {
            Log.e(TAG, "addLogo\u4e8c\u7ef4\u7801\u6dfb\u52a0logo\u5f02\u5e38 ", e);
        }
        // Stays null if drawing threw.
        return qrWithLogo;
    }
}
