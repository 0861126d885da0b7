/*
 * Holds the data for a service binding page: provider icon and id, a template id, title strings
 * and a list of page entries. Every multi-word field accepts either a camelCase or a snake_case
 * JSON key through its @SerializedName alternate, while single-word fields such as title and icon
 * need no alternate. The class only stores values: getters and setters read and write the fields
 * as they are, with no checks or defaults. Unlike the bind-service response, neither this class
 * nor its nested type implements Serializable.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

public class GetServBindPageInfoResponse extends BaseResponseBean {

    @SerializedName(value = "bindPages", alternate = {"bind_pages"})
    private List<BindPageInfo> bindPages;
    @SerializedName(value = "cpIcon", alternate = {"cp_icon"})
    private String cpIcon;
    /**
     * Int with no default, so it reads 0 when both key spellings are absent.
     */
    @SerializedName(value = "cpId", alternate = {"cp_id"})
    private int cpId;
    /**
     * Kept as a raw int; nothing here maps it to a layout.
     */
    @SerializedName(value = "pageTemplateId", alternate = {"page_template_id"})
    private int pageTemplateId;
    @SerializedName(value = "subTitle", alternate = {"sub_title"})
    private String subTitle;
    private String title;

    /**
     * One entry in the binding page list, holding bind type codes, a button label, a display text
     * and image addresses; its int fields read 0 when absent.
     */
    public static class BindPageInfo {

        @SerializedName(value = "bindSubType", alternate = {"bind_sub_type"})
        private int bindSubType;
        @SerializedName(value = "bindType", alternate = {"bind_type"})
        private int bindType;
        @SerializedName(value = "buttonText", alternate = {"button_text"})
        private String buttonText;
        @SerializedName(value = "displayText", alternate = {"display_text"})
        private String displayText;
        /**
         * Paired with iconNight; the two are stored separately, and neither getter falls back to
         * the other.
         */
        private String icon;
        @SerializedName(value = "iconNight", alternate = {"icon_night"})
        private String iconNight;
        @SerializedName(value = "imgUrl", alternate = {"img_url"})
        private String imgUrl;

        public int getBindSubType() {
            return bindSubType;
        }

        public int getBindType() {
            return bindType;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconNight() {
            return iconNight;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setBindSubType(int bindSubType) {
            this.bindSubType = bindSubType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    public List<BindPageInfo> getBindPages() {
        return bindPages;
    }

    public String getCpIcon() {
        return cpIcon;
    }

    public int getCpId() {
        return cpId;
    }

    public int getPageTemplateId() {
        return pageTemplateId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBindPages(List<BindPageInfo> bindPages) {
        this.bindPages = bindPages;
    }

    public void setCpIcon(String cpIcon) {
        this.cpIcon = cpIcon;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setPageTemplateId(int pageTemplateId) {
        this.pageTemplateId = pageTemplateId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
