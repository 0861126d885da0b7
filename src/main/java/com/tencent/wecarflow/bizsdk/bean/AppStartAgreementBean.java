/*
 * Holds app-start agreement data: the agreement tag list, the first-time and update alert
 * contents, and a version string.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class AppStartAgreementBean {

    public List<AgreementTagBean> tagList;// 协议列表
    public AgreementContentBean firstAlert;
    public AgreementContentBean updateAlert;
    public String version;

    /**
     * Non-static inner class, so each instance needs an enclosing AppStartAgreementBean; its
     * fields are private with no accessors.
     */
    public class AgreementContentBean {

        private String title;
        private String content;
        private String cancelBtn;
        private String okBtn;
    }

    public class AgreementTagBean {

        private String tagName;
        private String displayName;
        private String dayUrl;
        private String nightUrl;
    }

}
