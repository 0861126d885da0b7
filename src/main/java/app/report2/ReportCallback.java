/*
 * Result type for reports; SpreadCallbackAdapter notifies it only when it is a SpreadUploader.
 */
package app.report2;

public interface ReportCallback {
}
