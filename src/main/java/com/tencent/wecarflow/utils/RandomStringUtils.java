/*
 * Draws each character independently and uniformly from 62 letters and digits using one shared
 * SecureRandom; length 0 gives an empty string.
 */
package com.tencent.wecarflow.utils;

import java.security.SecureRandom;

/**
 * Random letters and digits, e.g. the nonce that each signed request carries.
 */
public class RandomStringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One instance serves every caller, since SecureRandom is thread-safe.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
