/*
 * Static byte-level reshaping of PCM audio buffers. Three methods keep chosen byte ranges from
 * fixed-size blocks, one swaps the 2-byte halves of every 4-byte group, and floatToPcm converts
 * float samples to 16-bit little-endian bytes through shortsToBytes. Each returns a new array and
 * only reads its input.
 */
package com.tencent.wecarintraspeech.utils;

public class AudioBytes {
    /**
     * 每8字节取前2字节和后4字节，输出长度为输入的3/4
     * @param data 输入数据
     */
    public static byte[] dropPadding(byte[] data) {
        // Expects a length that is a multiple of 8, or the last block's copy runs past the input
        // and throws; e.g. 16 bytes give 12, with block 1's bytes 8-9 and 12-15 landing at 6-11.
        byte[] pcmOut = new byte[data.length / 4 * 3];

        for (int i = 0; (i * 8) < data.length; i++) {

            System.arraycopy(data, (i * 8), pcmOut, (i * 6), 2);
            System.arraycopy(data, (i *8) + 4, pcmOut, (i * 6) + 2, 4);
        }
        return pcmOut;

    }

    /**
     * 每12字节重排为8字节，输出长度为输入的2/3
     * @param data 输入数据
     */
    public static byte[]  packFrames(byte[] data) {

        // Needs a length that is a multiple of 12: 24 bytes give 16, and bytes 0-1 and 6-7 of each
        // block are dropped.
        byte[] junk = new byte[data.length * 2/3];

        for (int i = 0; (i * 12) < data.length; i++) {


            // Bytes 4-5 are written before bytes 2-3, so those two pairs trade places in the
            // output.
            System.arraycopy(data, (i * 12) + 4, junk, (i * 8), 2);
            System.arraycopy(data, (i * 12) + 2, junk, (i * 8) + 2, 2);
            System.arraycopy(data, (i * 12) + 8, junk, (i * 8) + 4, 4);


        }
        return junk;
    }

    /**
     * 每12字节取6字节，输出长度为输入的1/2
     * @param data 输入数据
     */
    public static byte[]  extractHalf(byte[] data) {

        // Same multiple-of-12 rule: keeps bytes 4-5 and 8-11 of each block, so 24 bytes give 12.
        byte[] tosend = new byte[data.length /2];

        for (int i = 0; (i * 12) < data.length; i++) {
            System.arraycopy(data, (i * 12) + 4, tosend, (i * 6), 2);
            System.arraycopy(data, (i * 12) + 8, tosend, (i * 6) + 2, 4);

        }
        return tosend;
    }

    /**
     * Float -> pcm
     * @param input pcm floats原始数据: FLOAT原始数据
     * @return pcm byte原始数据（小端序）
     */
    public static byte[] floatToPcm(float[] input) {
        short[] results = new short[input.length];
        for (int i = 0; i < input.length; i++) {
            // The float is truncated toward zero to an int and then to a short: 0.5f gives 16384,
            // -1.0f gives -32768, and 1.0f gives 32768, which wraps to -32768.
            results[i] = (short) ((input[i] * 32768));
        }

        return AudioBytes.shortsToBytes(results);
    }

    /**
     * 交换每4字节中前后两个2字节
     * @param input pcm byte原始数据
     * @return pcm byte原始数据
     */
    public static byte[] swapBytePairs(final byte[] input) {
        byte[] swap = new byte[input.length];

        // One to three trailing bytes past the last whole group are not copied and stay zero; e.g.
        // [a,b,c,d] becomes [c,d,a,b].
        for (int i = 0; i < input.length - 3; i += 4) {
            swap[i] = input[i + 2];
            swap[i + 1] = input[i + 3];
            swap[i + 2] = input[i];
            swap[i + 3] = input[i + 1];
        }

        return swap;
    }

    /**
     * short原数据 -> byte原数据（小端序）
     * @param data pcm short原数据
     * @return pcm byte 原数据
     */
    private static byte[] shortsToBytes(short[] data) {
        final int len = data.length;
        final byte[] dst = new byte[len << 1];

        for (int i = 0; i < len; i++) {
            // Low byte first: 0x1234 becomes 0x34 then 0x12; the arithmetic shift keeps the sign,
            // so -1 gives 0xFF, 0xFF.
            dst[i * 2] = (byte) data[i];
            dst[i * 2 + 1] = (byte) (data[i] >> 8);
        }

        return dst;
    }
}
