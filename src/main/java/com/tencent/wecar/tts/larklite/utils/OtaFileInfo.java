/*
 * Gson model of one OTA file entry, holding the "action", "md5" and "path" values exactly as the
 * JSON supplied them.
 */
package com.tencent.wecar.tts.larklite.utils;

import com.google.gson.annotations.SerializedName;

public class OtaFileInfo {
    @SerializedName("action")
    private String action;
    @SerializedName("md5")
    private String md5;
    @SerializedName("path")
    private String filePath;

    public String getFilePath() {
        return this.filePath;
    }

    public String getAction() {
        return this.action;
    }

    public String getFileMd5() {
        return md5;
    }
}
