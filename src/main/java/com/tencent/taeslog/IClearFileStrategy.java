/*
 * Cleanup hooks; returning true tells ExpiredFileChecker to skip its built-in cleanup.
 */
package com.tencent.taeslog;

public interface IClearFileStrategy {
    boolean clearExpiredTimeFile(String path, long time);
    boolean clearOverSizedFile(String path, long size);
}
