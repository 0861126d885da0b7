/*
 * Returns Md5Utils.md5 of the input unchanged: 32 lower-case hex digits.
 */
package com.tencent.wecarflow.utils;

/**
 * The older request beans' name for the MD5 hex digest that signs a request.
 */
public class HashUtils {
    public static String digest(String input) {
        return Md5Utils.md5(input);
    }
}
