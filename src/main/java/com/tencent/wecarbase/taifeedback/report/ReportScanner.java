/*
 * scanAndSend stores the application context and queues a send. sendPending runs on a single
 * worker thread, which lists the pending folders and uploads them in order. stop drops the worker
 * and any queued work. release also forgets the context, so later sendPending calls do nothing
 * until the next scanAndSend.
 */
package com.tencent.wecarbase.taifeedback.report;

import android.content.Context;

import com.tencent.taifeedback.upload.sdk.core.FeedbackUploader;
import com.tencent.wecarbase.taifeedback.util.FileUtils;
import com.tencent.wecarbase.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recorded reports: one folder each under the app's cache ("feedback"). Sends the folders
 * that hold files through the feedback uploader, one at a time, and deletes each one it sent;
 * the others wait for the next scan (a new report, or the network coming back).
 */
public class ReportScanner {

    private static final String TAG = "bugreport";

    private static final ReportScanner INSTANCE = new ReportScanner();

    private ExecutorService worker;
    private Context context;

    public static ReportScanner getInstance() {
        return INSTANCE;
    }

    public static File reportsRoot(Context context) {
        return new File(context.getCacheDir(), "feedback");
    }

    /** The report folders that hold files, oldest first. */
    public List<File> getPending(Context context) {
        List<File> pending = new ArrayList<>();
        // listFiles gives null when the root does not exist yet, which yields an empty list.
        File[] dirs = reportsRoot(context).listFiles();
        if (dirs != null) {
            Arrays.sort(dirs, Comparator.comparingLong(File::lastModified));
            for (File dir : dirs) {
                String[] files = dir.list();
                // dir.list() is null for plain files, so only directories with at least one entry
                // count.
                if (dir.isDirectory() && files != null && files.length > 0) {
                    pending.add(dir);
                }
            }
        }
        return pending;
    }

    /** Sends the new report in {@code reportDir} and every other one that waits. */
    public synchronized void scanAndSend(Context context, String reportDir) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity. reportDir is only logged; the new folder is sent because getPending
        // finds it along with the rest.
        this.context = context.getApplicationContext();
        LogUtils.d(TAG, "scanAndSend " + reportDir);
        sendPending();
    }

    public synchronized void sendPending() {
        if (context == null) {
            return;
        }
        if (worker == null) {
            // A single thread runs the sends one after another. A second scan therefore lists
            // folders only after the first has deleted what it sent.
            worker = Executors.newSingleThreadExecutor();
        }
        final Context ctx = context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (File dir : getPending(ctx)) {
                    // A folder is deleted only when upload reports success.
                    if (FeedbackUploader.getInstance().upload(dir)) {
                        FileUtils.delete(dir);
                    } else {
                        LogUtils.d(TAG, "report " + dir.getName() + " not sent, kept");
                    }
                }
            }
        });
    }

    /** Drops the sends not yet begun. */
    public synchronized void stop() {
        if (worker != null) {
            // shutdownNow also interrupts a send in progress; the next sendPending creates a new
            // worker.
            worker.shutdownNow();
            worker = null;
        }
    }

    public synchronized void release() {
        stop();
        context = null;
    }
}
