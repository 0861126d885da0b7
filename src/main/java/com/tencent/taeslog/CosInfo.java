/*
 * Read-only holder of the temporary key triple, its start and expiry times and the upload target
 * (reginName, bucketName, rootDir). With no setters or constructor here, package code only reads
 * these values, and nothing here turns the times into a validity check.
 */
package com.tencent.taeslog;

/**
 * Temporary keys and place (region, bucket, root dir) for a log upload to cos.
 */
class CosInfo {
    private String tempAssessKey;
    private String tempSecretKey;
    private String tempToken;
    private long startTime;
    private long expiredTime;
    private String reginName;
    private String bucketName;
    private String rootDir;

    String getTempAssessKey() {
        return tempAssessKey;
    }

    String getTempSecretKey() {
        return tempSecretKey;
    }

    String getTempToken() {
        return tempToken;
    }

    long getStartTime() {
        return startTime;
    }

    long getExpiredTime() {
        return expiredTime;
    }

    String getReginName() {
        return reginName;
    }

    String getBucketName() {
        return bucketName;
    }

    String getRootDir() {
        return rootDir;
    }
}
