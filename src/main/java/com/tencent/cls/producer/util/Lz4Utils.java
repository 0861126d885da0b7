/*
 * Compresses a byte array with the fastest available LZ4 block compressor; ClsProducer posts the
 * result under an lz4 compress-type header.
 */
package com.tencent.cls.producer.util;

import net.jpountz.lz4.LZ4Factory;

public class Lz4Utils {

    public static byte[] compress(byte[] data) {
        return LZ4Factory.fastestInstance().fastCompressor().compress(data);
    }
}
