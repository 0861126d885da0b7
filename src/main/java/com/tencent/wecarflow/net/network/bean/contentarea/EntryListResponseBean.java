/*
 * Response model for an area's entry list: a source-info string plus a list of entries.
 * getReportString turns the entries into one reporting string.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class EntryListResponseBean extends BaseResponseBean {


    @SerializedName("source_info")
    public String sourceInfo;

    @SerializedName("core_page_list_info")
    public List<EntryInfo> corePageListInfo;

    /**
     * Returns an empty string when the list is null or empty. Otherwise it writes one
     * "{entry_index:..,entry_title:..,entry_page_id:..}" block per entry, in list order, and joins
     * the blocks with commas.
     */
    public String getReportString() {
        StringBuilder report = new StringBuilder();

        if (corePageListInfo == null || corePageListInfo.size() == 0) {
            return "";
        }

        for (EntryInfo entryInfo : corePageListInfo) {
            report.append("{")
                    .append("entry_index:").append(entryInfo.serialNum).append(",")
                    .append("entry_title:").append(entryInfo.title).append(",")
                    .append("entry_page_id:").append(entryInfo.pageId)
                    .append("},");
        }
        // Every block ends with "},", so this deletes the trailing comma after the last block. For
        // example, "{a},{b}," becomes "{a},{b}".
        report.deleteCharAt(report.lastIndexOf(","));

        return report.toString();
    }

    /**
     * One entry: its position (serial_num), title, page id, source info, and two cover URLs taken
     * from the JSON keys cover_white and cover_black.
     */
    public static class EntryInfo {
        @SerializedName("serial_num")
        public int serialNum;

        public String title;

        @SerializedName("page_id")
        public String pageId;

        @SerializedName("source_info")
        public String sourceInfo;

        @SerializedName("cover_white")
        public String coverWhite;

        @SerializedName("cover_black")
        public String coverBlack;
    }
}
