/*
 * Holds an agreement dialog's title, body text, and confirm and cancel button labels as plain
 * get/set fields.
 */
package com.tencent.wecarflow.agreement.bean;

import androidx.annotation.Keep;

@Keep
public class AgreementContentBean {

    private String title;
    private String content;
    private String okBtn;
    private String cancelBtn;

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getContent() {
        return content;
    }

    public String getOkBtn() {
        return okBtn;
    }

    public String getTitle() {
        return title;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOkBtn(String okBtn) {
        this.okBtn = okBtn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "AgreementContentBean{" +
                "title=" + title +
                ", content='" + content +
                ", okBtn=" + okBtn +
                ", cancelBtn=" + cancelBtn + '\'' +
                '}';
    }
}
