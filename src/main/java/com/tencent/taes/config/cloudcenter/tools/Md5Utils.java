/*
 * Computes MD5 digests of strings, byte arrays, byte ranges, files and streams. The byte-array
 * overloads return the raw 16-byte digest, and the string, file and stream overloads return it as
 * hex text through ByteUtils.byteToHexString. Failures are absorbed and returned as null instead
 * of thrown, so callers must check for null.
 */
package com.tencent.taes.config.cloudcenter.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * getBytes() uses the platform default charset, so a string with non-ASCII characters can hash
     * differently where that default differs. A null input returns null.
     */
    public static String getMD5(final String srcStr) {
        if (srcStr == null) {
            return null;
        }
        String result = null;
        try {
            byte[] bt = srcStr.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bt);
            byte[] mds = md.digest();
            result = ByteUtils.byteToHexString(mds);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Hashes only len bytes starting at off. A range outside the array throws, the exception is
     * caught, and the method returns null.
     */
    public static byte[] getMD5(byte[] srcArr, int off, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(srcArr, off, len);
            return md.digest();
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] getMD5(final byte[] bt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bt);
            return md.digest();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The read buffer size (8192 bytes) for the file and stream overloads, which keeps memory use
     * fixed whatever the input length.
     */
    private static final int CHUNK_SIZE = 8 * 1024;

    /**
     * Reads the file in chunks until read returns -1. A missing file or read error returns null,
     * and the stream is closed in finally on every path.
     */
    public static String getMD5(File fileObj) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        InputStream fis = null;
        byte[] buffer = new byte[CHUNK_SIZE];
        try {
            fis = new FileInputStream(fileObj);
            int read;
            while ((read = fis.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, read);
            }
            return ByteUtils.byteToHexString(messageDigest.digest());
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the stream to its end but does not close it, so the caller keeps ownership. A null
     * stream or any Throwable during reading returns null.
     */
    public static String getMD5(InputStream in) {
        if ((in != null)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                if (md != null) {
                    byte[] buffer = new byte[CHUNK_SIZE];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        md.update(buffer, 0, len);
                    }
                    return ByteUtils.byteToHexString(md.digest());
                } else {
                    return null;
                }
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
