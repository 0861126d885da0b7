/*
 * Receives the HTTP result of one report and forwards it to the caller's callback only when that
 * callback is a SpreadUploader; any other callback, or null, gets nothing. Each failure is logged
 * with the error, code, body and report type, while a success is not logged.
 */
package app.report2;

import app.callback.SpreadUploader;
import app.request.HttpCallback;
import app.logging.Logger2;

public class SpreadCallbackAdapter implements HttpCallback {
    public final String appKey;
    public final String type;
    public final ReportCallback callback;
    
    public SpreadCallbackAdapter(ReportManager manager, String appKey, String type, ReportCallback callback) {
        this.appKey = appKey;
        this.type = type;
        this.callback = callback;
    }
    
    @Override
    public void onFailure(String error, int code, String body) {
        Logger2.log("REPORT", "Report failed. error: %s,%d,%s type = %s", error, code, body, type);
        // Only a SpreadUploader callback is notified of the upload result.
        if (callback instanceof SpreadUploader) {
            ((SpreadUploader) callback).onUploadFailed();
        }
    }
    
    @Override
    public void onSuccess(String response, String... args) {
        if (callback instanceof SpreadUploader) {
            ((SpreadUploader) callback).onUploadSuccess();
        }
    }
}
