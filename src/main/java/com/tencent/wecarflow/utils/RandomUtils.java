/*
 * Forwards to RandomStringUtils.generate, so the same 62-character alphabet and SecureRandom
 * apply.
 */
package com.tencent.wecarflow.utils;

/**
 * The older request beans' name for {@link RandomStringUtils#generate(int)}.
 */
public class RandomUtils {
    public static String randomString(int length) {
        return RandomStringUtils.generate(length);
    }
}
