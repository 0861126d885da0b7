/*
 * User agreement data for a dialog: a free-text content string plus a list of named links. Each
 * link has day and night URLs and a click listener that receives the clicked AgreementBean.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 用户声明
 */
@Keep
public class AgreementContent {
    private List<AgreementBean> agreeList;
    private String content;

    public List<AgreementBean> getAgreeList() {
        return agreeList;
    }

    public String getContent() {
        return content;
    }

    public void setAgreeList(List<AgreementBean> agreeList) {
        this.agreeList = agreeList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 跳转链接
     */
    @Keep
    public static class AgreementBean {
        private String name;
        private String urlDay;
        private String urlNight;
        private Listener listener;

        /**
         * All four values are fixed at construction, and AgreementBean offers getters only, while
         * the outer AgreementContent is filled through setters.
         */
        public AgreementBean(String name, String urlDay,  String urlNight,Listener listener) {
            this.name = name;
            this.urlDay = urlDay;
            this.urlNight = urlNight;
            this.listener = listener;
        }

        public Listener getListener() {
            return listener;
        }

        public String getName() {
            return name;
        }

        public String getUrlDay() {
            return urlDay;
        }

        public String getUrlNight() {
            return urlNight;
        }

        @Keep
        public interface Listener {
            /**
             * The listener receives the bean itself, so one listener can serve several links and
             * tell them apart by name.
             */
            void onClickCallBack(AgreementBean agreementBean);
        }
    }
}
