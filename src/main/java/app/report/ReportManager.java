/*
 * Sends report data in the background. reportAsync queues a job on the async executor. While
 * holding the manager's lock, that job builds a payload from the shared headers, params and data.
 * It then queues a ConfigTask that delivers the payload to a fixed endpoint.
 */
package app.report;

import app.adt.config.ConfigTask;
import app.adt.thread.AsyncExecutor;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {
    public static volatile ReportManager reportManager;

    public String url;
    public Map<String, String> params = new HashMap<>();
    public final Map<String, Object> headers = new HashMap<>();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static ReportManager getInstance() {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    public void reportAsync(final String data) {
        Runnable rpt = new Runnable() {
            @Override
            public void run() {
                // The lock serializes payload building against other users of the manager's
                // monitor; the network task runs later, outside it.
                synchronized (ReportManager.this) {
                    send(ReportManager.this, data);
                }
            }
        };
        AsyncExecutor.getInstance().execute(rpt);
    }
    public static void send(ReportManager manager, String data) {
        MqttMsgBean data1 =  MqttMsgBean.INSTANCE;

        String flyMsg = String.format("%s/e", "https://snowflake.qq.com/au");

        String comHead = data1.buildPayload(manager.headers, manager.params, data);
        ReportCallback callback = new ReportCallback(manager);

        AsyncExecutor.getInstance().execute(new ConfigTask(flyMsg, comHead, callback));
    }

}
