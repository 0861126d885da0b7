/*
 * Compresses and expands whole byte arrays in memory through java.util.zip gzip streams. Null
 * input gives null, and so does any IOException, which is logged first.
 */
package com.tencent.taes.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip of byte arrays; a failure gives null. */
public final class GzipUtils {

    private GzipUtils() {
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream at the end of this block writes the gzip trailer, so out is read
        // only after the block; reading it inside would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            Log.e("GzipUtils", "compress failed: " + e.getMessage());
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream; input that is not gzip throws when the
            // stream is built or read and lands in the catch.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("GzipUtils", "decompress failed: " + e.getMessage());
            return null;
        }
    }
}
