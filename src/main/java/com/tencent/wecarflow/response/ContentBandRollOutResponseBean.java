/*
 * Holds a content band reply: a topic (id, title, source info), two logo addresses and a list of
 * content entries, each a ContentBandListInfo. getReportInfo joins every entry into one report
 * string. Each entry can also build its own string, and setStatisticParams copies the topic's id,
 * title and source info into it, so the entry carries them once taken out of the list.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentBandRollOutResponseBean extends BaseResponseBean {
    /**
     * Named as its JSON key, so no SerializedName is needed. getContentListInfo and
     * getContent_list_info both return this same list.
     */
    private List<ContentBandListInfo> content_list_info;
    @SerializedName("source_info")
    private String sourceInfo;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("topic_title")
    private String topicTitle;

    @SerializedName("iqt_logo_url_black")
    private String iqtLogoUrlBlack;
    @SerializedName("iqt_logo_url_white")
    private String iqtLogoUrlWhite;

    public List<ContentBandListInfo> getContentListInfo() {
        return content_list_info;
    }

    public List<ContentBandListInfo> getContent_list_info() {
        return content_list_info;
    }

    public String getIqtLogoUrlBlack() {
        return iqtLogoUrlBlack;
    }

    public String getIqtLogoUrlWhite() {
        return iqtLogoUrlWhite;
    }

    public void setContent_list_info(List<ContentBandListInfo> content_list_info) {
        this.content_list_info = content_list_info;
    }

    public void setIqtLogoUrlBlack(String iqtLogoUrlBlack) {
        this.iqtLogoUrlBlack = iqtLogoUrlBlack;
    }

    public void setIqtLogoUrlWhite(String iqtLogoUrlWhite) {
        this.iqtLogoUrlWhite = iqtLogoUrlWhite;
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise each entry adds
     * {content_index:N,content_type:T,content_id:I,content_source_id:S,content_name:M} followed by
     * a comma, and the last comma is then removed. Two entries with serialNum 1 and 2 give
     * "{content_index:1,...},{content_index:2,...}". A null field appears as the text null.
     */
    public String getReportInfo(){
        if(content_list_info==null||content_list_info.size()==0){
            return "";
        }

        StringBuilder builder=new StringBuilder();
        for(ContentBandListInfo info:content_list_info){
            builder.append("{");
            builder.append("content_index:");
            builder.append(info.serialNum);
            builder.append(",");
            builder.append("content_type:");
            builder.append(info.type);
            builder.append(",");
            builder.append("content_id:");
            builder.append(info.id);
            builder.append(",");
            builder.append("content_source_id:");
            builder.append(info.sourceInfo);
            builder.append(",");
            builder.append("content_name:");
            builder.append(info.title);
            builder.append("},");
        }

        // The list is non-empty here, so a trailing comma always exists and lastIndexOf finds it.
        builder.deleteCharAt(builder.lastIndexOf(","));
        return builder.toString();
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    /**
     * One content entry. Fields with initializers keep those defaults when the JSON omits their
     * keys, so sourceInfo is an empty string rather than null in that case.
     */
    public static class ContentBandListInfo{
        public String title;
        public String id;
        public String topicId;
        public String topicTitle;
        public String type;
        @SerializedName("sub_type")
        public String subType;
        public String from="QQ音乐";
        public String cover;
        @SerializedName("serial_num")
        public int serialNum;
        @SerializedName("source_info")
        public String sourceInfo="";
        @SerializedName("logo_url_black")
        public String logoUrlBlack;
        @SerializedName("logo_url_white")
        public String logoUrlWhite;
        public int contentId;
        public String topicSourceInfo;

        /**
         * Builds the same brace-wrapped text as one entry of the outer getReportInfo, without the
         * trailing comma.
         */
        public String getReportInfo(){
            StringBuilder builder=new StringBuilder();
            builder.append("{");
            builder.append("content_index:");
            builder.append(serialNum);
            builder.append(",");
            builder.append("content_type:");
            builder.append(type);
            builder.append(",");
            builder.append("content_id:");
            builder.append(id);
            builder.append(",");
            builder.append("content_source_id:");
            builder.append(sourceInfo);
            builder.append(",");
            builder.append("content_name:");
            builder.append(title);
            builder.append("}");

            return builder.toString();
        }

        /**
         * Copies the parent bean's sourceInfo, topicId and topicTitle into topicSourceInfo,
         * topicId and topicTitle, and stores the given contentId. The values are those at call
         * time, so later reassignments on the bean are not reflected here.
         */
        public void setStatisticParams(ContentBandRollOutResponseBean bean,int contentId){
            topicSourceInfo=bean.sourceInfo;
            topicId= bean.topicId;
            topicTitle= bean.topicTitle;
            this.contentId=contentId;
        }

    }

}
