/*
 * Gson model of an OTA data response, mapping "version", "updateVersion" and a nested
 * "update_data" object whose "files" array becomes a list of OtaFileInfo entries.
 */
package com.tencent.wecar.tts.larklite.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataOtaInfo {
    @SerializedName("update_data")
    private PatchData mData;
    @SerializedName("version")
    private String mDatePatchVersion;

    @SerializedName("updateVersion")
    private List<String> mUpdateVersion;

    public String getDatePatchVersion() {
        return this.mDatePatchVersion;
    }

    /**
     * Returns null when the response carries no "update_data" object, and otherwise whatever its
     * "files" list deserialized to, which may also be null.
     */
    public List<OtaFileInfo> getPatchFileList() {
        if (mData != null) {
            return mData.getFileLIst();
        }
        return null;
    }

    public List<String> getUpdateVersion() {
        return mUpdateVersion;
    }

    public static class PatchData {
        @SerializedName("files")
        private List<OtaFileInfo> mFileList;

        public List<OtaFileInfo> getFileLIst() {
            return mFileList;
        }
    }
}
