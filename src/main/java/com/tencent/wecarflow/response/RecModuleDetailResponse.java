/*
 * Holds the detail of one recommendation module: a header item with type, cover, name, id, icon
 * and source info, plus a page of songs with total and offset. hasData requires both the header
 * and the song list to be present.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class RecModuleDetailResponse extends BaseResponseBean {
    @SerializedName("base_info")
    private RecModuleItem baseInfo;

    @SerializedName("total")
    private int total;

    @SerializedName("offset")
    private int offset;

    private List<BaseSongItemBean> songs;

    public RecModuleItem getBaseInfo() {
        return baseInfo;
    }

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getSongs() {
        return songs;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // Unlike the list checks in the other responses, an empty songs list still passes. Songs
        // [] with a base info gives true, while a missing songs or base_info key gives false.
        return super.hasData() && songs != null && baseInfo != null;
    }

    public void setBaseInfo(RecModuleItem baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSongs(List<BaseSongItemBean> songs) {
        this.songs = songs;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * Fields keep their snake_case key names, except sourceInfo, which is mapped from
     * "source_info".
     */
    public static class RecModuleItem {
        private String item_type;
        private String item_cover;
        private String item_name;
        private String item_id;
        private String item_icon;

        /**
         * Starts as "", so getSourceInfo returns an empty string rather than null when no value is
         * set.
         */
        @SerializedName("source_info")
        private String sourceInfo = "";

        public String getItemCover() {
            return item_cover;
        }

        public String getItemIcon() {
            return item_icon;
        }

        public String getItemId() {
            return item_id;
        }

        public String getItemName() {
            return item_name;
        }

        public String getItemType() {
            return item_type;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public void setItemCover(String item_cover) {
            this.item_cover = item_cover;
        }

        public void setItemIcon(String item_icon) {
            this.item_icon = item_icon;
        }

        public void setItemId(String item_id) {
            this.item_id = item_id;
        }

        public void setItemName(String item_name) {
            this.item_name = item_name;
        }

        public void setItemType(String item_type) {
            this.item_type = item_type;
        }
    }
}
