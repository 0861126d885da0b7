/*
 * Plain data holder for one report item. Its fields are package-private, so code in this package
 * can set them without the setters. Strings default to null and the flag to false.
 */
package com.tencent.wecarflow.report;

public class ReportInfoBean {
    String reportId;
    String reportType;
    String reportName;
    String reportStatus;
    boolean reportFlag;
    String reportValue;
    String reportExtra;

    public String getReportId() {
        return reportId;
    }

    public boolean isReportFlag() {
        return reportFlag;
    }

    public String getReportExtra() {
        return reportExtra;
    }

    public String getReportValue() {
        return reportValue;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setReportFlag(boolean reportFlag) {
        this.reportFlag = reportFlag;
    }

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
