/*
 * Holds the decoded body of a bind-service query: a flag field plus a list of service entries,
 * each of which may carry a list of agreement entries with day and night URLs. Gson fills the
 * nested types field by field, and each @SerializedName alternate lets a field be read from either
 * its camelCase or its snake_case JSON key. showBinding is the only logic; it compares the flag
 * with the class constant. Every type here implements Serializable, and the nested types must stay
 * Serializable for a whole response to pass through Java serialization.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBindServiceV2Response extends BaseResponseBean implements Serializable {

    /**
     * 需要显示绑定引导
     */
    public static final int SERVICE_NEED_SHOW_GUIDE_BIND = 1;

    private int newuser;

    /**
     * Stays null when the response omits the key, so callers must check before iterating.
     */
    private ArrayList<ServicesItemV2> service;

    public int getNewuser() {
        return newuser;
    }

    public ArrayList<ServicesItemV2> getService() {
        return service;
    }

    public void setNewuser(int newuser) {
        this.newuser = newuser;
    }

    public void setService(ArrayList<ServicesItemV2> service) {
        this.service = service;
    }

    /**
     * Compares with the constant and nothing else: newuser 1 gives true, while 0 or 2 give false.
     */
    public boolean showBinding() {
        return newuser == SERVICE_NEED_SHOW_GUIDE_BIND;
    }

    /**
     * One service entry; int fields whose keys are absent stay 0, and object fields stay null.
     */
    public static class ServicesItemV2 implements Serializable {

        /**
         * Has no alternate spelling and stays null when the key is missing.
         */
        private ArrayList<Agreement> agreements;
        @SerializedName(value = "bindSubType", alternate = {"bind_sub_type"})
        private int bindSubType;
        @SerializedName(value = "bindType", alternate = {"bind_type"})
        private int bindType;
        @SerializedName(value = "displayText", alternate = {"display_text"})
        private String displayText;
        private String icon;
        private int id;
        private String name;
        /**
         * Kept as a raw int; no method here interprets its values.
         */
        @SerializedName(value = "needRegister", alternate = {"need_register"})
        private int needRegister;
        private int status;

        public ArrayList<Agreement> getAgreements() {
            return agreements;
        }

        public int getBindSubType() {
            return bindSubType;
        }

        public int getBindType() {
            return bindType;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNeedRegister() {
            return needRegister;
        }

        public int getStatus() {
            return status;
        }

        public void setAgreements(ArrayList<Agreement> agreements) {
            this.agreements = agreements;
        }

        public void setBindSubType(int bindSubType) {
            this.bindSubType = bindSubType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNeedRegister(int needRegister) {
            this.needRegister = needRegister;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Because the only constructor takes arguments, Gson builds instances without running it and
     * sets each field directly, so fields missing from the JSON stay null.
     */
    public static class Agreement implements Serializable {

        private String name;
        private String url;
        /**
         * Paired with url; either key spelling fills it, and nothing here falls back to url when
         * it is null.
         */
        @SerializedName(value = "urlNight", alternate = {"url_night"})
        private String urlNight;

        public Agreement(String name, String url, String urlNight) {
            this.name = name;
            this.url = url;
            this.urlNight = urlNight;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlNight() {
            return urlNight;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrlNight(String urlNight) {
            this.urlNight = urlNight;
        }
    }
}
