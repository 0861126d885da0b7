/*
 * Gson model of the update descriptor: a top-level version string, an updateVersion list, and an
 * update_data object whose files array holds OtaFileInfo entries.
 */
package com.tencent.wecar.dataota.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataOtaInfo {
    @SerializedName("update_data")
    private PatchData mData;

    @SerializedName("updateVersion")
    private List<String> mUpdateVersion;

    @SerializedName("version")
    private String mDatePatchVersion;

    public String getDatePatchVersion() {
        return mDatePatchVersion;
    }

    /**
     * Returns null both when update_data is absent and when it has no files array, so callers must
     * null-check.
     */
    public List<OtaFileInfo> getPatchFileList() {
        if(mData != null) {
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
