/*
 * Read-only holder for temporary credentials and the upload location. No constructor or setter
 * assigns the fields, so they can only be filled by reflection, and until then every getter
 * returns null.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

/**
 * Temporary keys and place (region, bucket, root dir) for an upload to object storage.
 */
public class CosInfo {
    private String tempAssessKey;
    private String tempSecretKey;
    private String tempToken;
    private String reginName;
    private String bucketName;
    private String rootDir;

    public String getTempAssessKey() {
        return tempAssessKey;
    }

    public String getTempSecretKey() {
        return tempSecretKey;
    }

    public String getTempToken() {
        return tempToken;
    }

    public String getReginName() {
        return reginName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getRootDir() {
        return rootDir;
    }
}
