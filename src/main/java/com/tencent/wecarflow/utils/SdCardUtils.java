/*
 * Returns StorageUtil.getExternalDir() unchanged, so both names give the same path.
 */
package com.tencent.wecarflow.utils;

/**
 * The SD card (shared storage) root as a path ending in a separator.
 */
public class SdCardUtils {
    public static String getExternalPath() {
        return StorageUtil.getExternalDir();
    }
}
