// Stand-in for the device SDK's report handler: what is told when a report action arrives.
package sdk.device.core.report;

public interface ReportHandler {
    void onReportAction();
}
