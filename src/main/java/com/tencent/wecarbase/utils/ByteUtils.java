/*
 * Byte helpers for frames: unsigned byte reads, 8-byte long encoding in both directions, and an
 * XOR checksum.
 */
package com.tencent.wecarbase.utils;

/**
 * Big-endian conversions of the cloud message frame.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The byte as an unsigned value, 0..255. */
    public static int toInt(byte b) {
        // Example: (byte) 0xF0 is -16 as a Java byte and gives 240.
        return b & 0xFF;
    }

    /** The 8 bytes from {@code start} as a big-endian long. */
    public static long toLong(byte[] bytes, int start) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The 0xFFL mask stops sign extension; without it a byte of 0x80 would set every
            // higher bit. Needs start + 8 <= bytes.length, or the index throws.
            value = (value << 8) | (bytes[start + i] & 0xFFL);
        }
        return value;
    }

    /** The long as 8 big-endian bytes. */
    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[8];
        // Fills from the last index back, so the least significant byte ends at index 7. The
        // unsigned shift moves the bits of negative values out as well.
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
        return bytes;
    }

    /** XOR of {@code length} bytes from {@code offset}: the frame's checksum. */
    public static byte checksum(byte[] bytes, int offset, int length) {
        byte sum = 0;
        // Stops at the array end, so a length that runs past it is cut short; a length of 0 gives
        // 0.
        for (int i = offset; i < offset + length && i < bytes.length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }
}
