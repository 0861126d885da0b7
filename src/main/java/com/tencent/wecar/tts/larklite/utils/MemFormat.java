/*
 * Formats a byte count as megabytes with one decimal, e.g. 1572864 gives "1.5M", and null or
 * negative as "未知".
 */
package com.tencent.wecar.tts.larklite.utils;

public class MemFormat {

    /**
     * 字节转兆字节(1024b=1k,1024k=1M)
     *
     * @param size
     * @return
     */
    public static String formatSize2StrMb(Long size) {
        if (size == null || size < 0) {
            return "未知";
        }
        double mb = ((double) size / 1024 / 1024);
        return String.format("%.1f", (float) mb) + "M";
    }

}
