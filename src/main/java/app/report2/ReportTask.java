/*
 * Runnable posted by ReportManager.enqueue that carries one report's arguments to sendReport. run
 * locks on the manager, so tasks sharing that manager send one report at a time even when the
 * executor uses several threads.
 */
package app.report2;

public class ReportTask implements Runnable {
    public final ReportManager manager;
    public final ReportParams params;
    public final String type;
    public final String appKey;
    public final String extra;
    
    public ReportTask(ReportManager manager, ReportParams params, String type, String appKey, String extra) {
        this.manager = manager;
        this.params = params;
        this.type = type;
        this.appKey = appKey;
        this.extra = extra;
    }
    
    @Override
    public void run() {
        synchronized (manager) {
            manager.sendReport(params, type, appKey, extra);
        }
    }
}
