// Stand-in for the RMonitor performance-monitor SDK's upload strategy (com.tencent.rmonitor). l(..) sets the upload strategy
// (obfuscated member name kept as the code uses it).
package com.tencent.rmonitor.base.reporter.data;

public class ReportStrategy {
    public enum UploadStrategy {
        UPLOAD_ANY, UPLOAD_WIFI
    }

    private UploadStrategy uploadStrategy = UploadStrategy.UPLOAD_WIFI;

    public void l(UploadStrategy strategy) {
        this.uploadStrategy = strategy;
    }
}
