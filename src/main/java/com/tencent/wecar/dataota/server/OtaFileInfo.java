/*
 * Gson model of one files entry in the update descriptor, holding action, path and md5; a getter
 * returns null when its key is missing.
 */
package com.tencent.wecar.dataota.server;

import com.google.gson.annotations.SerializedName;

public class OtaFileInfo {
    @SerializedName("action")
    private String action;
    @SerializedName("path")
    private String filePath;
    @SerializedName("md5")
    private String md5;

    public String getFilePath() {
        return filePath;
    }

    public String getAction() {
        return action;
    }

    public String getFileMd5() {
        return md5;
    }
}
