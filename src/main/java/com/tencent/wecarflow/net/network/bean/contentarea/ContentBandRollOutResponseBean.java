/*
 * Response model for a content band roll-out. It holds a list of content items plus topic-level
 * fields: title, id, source info and two logo URLs. getReportInfo flattens the items into one
 * reporting string. Each item can also copy the topic fields into its own reporting fields through
 * setStatisticParams.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class ContentBandRollOutResponseBean extends BaseResponseBean {

    private List<ContentBandListInfo> content_list_info;

    @SerializedName("topic_title")
    private String topicTitle;

    @SerializedName("topic_id")
    private String topicId;

    @SerializedName("source_info")
    private String sourceInfo;

    @SerializedName("iqt_logo_url_black")
    private String iqtLogoUrlBlack;

    @SerializedName("iqt_logo_url_white")
    private String iqtLogoUrlWhite;

    public List<ContentBandListInfo> getContentListInfo() {
        return content_list_info;
    }

    /**
     * Returns an empty string when the list is null or empty. Otherwise it writes one
     * "{content_index:..,content_type:..,content_id:..,content_source_id:..,content_name:..}"
     * block per item, in list order, with values appended as-is, so a null field prints as "null".
     */
    public String getReportInfo() {
        if (content_list_info == null || content_list_info.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (ContentBandListInfo listInfo : content_list_info) {
            sb.append("{")
                    .append("content_index:").append(listInfo.serialNum).append(",")
                    .append("content_type:").append(listInfo.type).append(",")
                    .append("content_id:").append(listInfo.id).append(",")
                    .append("content_source_id:").append(listInfo.sourceInfo).append(",")
                    .append("content_name:").append(listInfo.title).append("},");
        }
        // Each block ends with "},", so the last comma in the builder is the trailing one. With
        // two items the text "{..},{..}," becomes "{..},{..}". The empty-list return above ensures
        // a comma exists here.
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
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


    /**
     * One content item in the band. It has display fields from the JSON plus reporting fields that
     * setStatisticParams fills in afterwards.
     */
    public static class ContentBandListInfo {

        /**
         * Gson builds this class with its no-arg constructor, so this default stays when the JSON
         * has no "from" key.
         */
        public String from = "QQ音乐";

        public String id;

        @SerializedName("serial_num")
        public int serialNum;

        public String title;

        public String cover;

        @SerializedName("logo_url_white")
        public String logoUrlWhite;

        @SerializedName("logo_url_black")
        public String logoUrlBlack;

        @SerializedName("source_info")
        public String sourceInfo = "";

        public String type;

        //用于数据上报的属性
        public String topicSourceInfo;
        public String topicId;
        public String topicTitle;
        public int contentId;

        /**
         * Produces the same block format that the outer getReportInfo writes for each item, but
         * for this single item, with no surrounding comma.
         */
        public String getReportInfo() {
            return "{content_index:" + serialNum + ","
                    + "content_type:" + type + ","
                    + "content_id:" + id + ","
                    + "content_source_id:" + sourceInfo + ","
                    + "content_name:" + title + "}";
        }

        /**
         * Copies the parent response's sourceInfo, topicId and topicTitle into this item's
         * reporting fields, and stores the caller-supplied contentId. Call it after the parent
         * response is parsed, because the values are read at the time of the call.
         */
        public void setStatisticParams(ContentBandRollOutResponseBean rollOutResponseBean
                , int contentId) {
            this.topicSourceInfo = rollOutResponseBean.sourceInfo;
            this.topicId = rollOutResponseBean.topicId;
            this.topicTitle = rollOutResponseBean.topicTitle;
            this.contentId = contentId;
        }
    }
}
