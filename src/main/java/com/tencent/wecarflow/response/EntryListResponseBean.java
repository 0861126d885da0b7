/*
 * Holds a list of entry records and a top-level source info, all as public fields that Gson fills
 * by key. Each record has an index, title, cover colour and images, a page id and source info.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntryListResponseBean extends BaseResponseBean {
    @SerializedName("core_page_list_info")
    public List<EntryInfo> corePageListInfo;
    @SerializedName("source_info")
    public String sourceInfo;

    public static class EntryInfo{
        @SerializedName("serial_num")
        public int serialNum;
        public String title;
        @SerializedName("cover_color")
        public String coverColor;
        @SerializedName("cover_white")
        public String coverWhite;
        @SerializedName("cover_black")
        public String coverBlack;
        @SerializedName("page_id")
        public String pageId;
        @SerializedName("source_info")
        public String sourceInfo;
    }


    /**
     * Returns an empty string for a null or empty list. Otherwise each entry becomes
     * {entry_index:N,entry_title:T,entry_page_id:P}, and entries are joined by commas with the
     * final comma removed. Two entries give
     * "{entry_index:1,entry_title:A,entry_page_id:p1},{entry_index:2,...}".
     */
    public String getReportString(){
        StringBuilder builder=new StringBuilder();

        if(corePageListInfo==null||corePageListInfo.size()==0){
            return "";
        }

        for(EntryInfo info:corePageListInfo){
            builder.append("{");
            builder.append("entry_index:");
            builder.append(info.serialNum);
            builder.append(",");
            builder.append("entry_title:");
            builder.append(info.title);
            builder.append(",");
            builder.append("entry_page_id:");
            builder.append(info.pageId);
            builder.append("},");
        }

        builder.deleteCharAt(builder.lastIndexOf(","));
        return builder.toString();
    }

}
