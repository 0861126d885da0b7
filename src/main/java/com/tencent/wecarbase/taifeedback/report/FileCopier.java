/*
 * copy hands the work to the shared TaskExecutor and returns at once. The task copies the audio
 * file into the report folder, deletes the original, and only then calls the listener from within
 * that task.
 */
package com.tencent.wecarbase.taifeedback.report;

import android.content.Context;

import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.taifeedback.util.FileUtils;
import com.tencent.wecarbase.utils.LogUtils;

import java.io.File;

/**
 * Moves a finished recording into its report folder, off the main thread, then tells the
 * listener.
 */
public class FileCopier {

    private static final String TAG = "bugreport";

    private final Context context;
    private CopyListener copyListener;

    public FileCopier(Context context) {
        this.context = context;
    }

    public void setCopyListener(CopyListener listener) {
        copyListener = listener;
    }

    public void copy(final String reportDir, final String audioPath) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File audio = new File(audioPath);
                // A null folder or a failed copy stops here: the original file stays and the
                // listener is not called.
                if (reportDir == null || !FileUtils.copyInto(audio, new File(reportDir))) {
                    LogUtils.e(TAG, "copy " + audioPath + " into " + reportDir + " failed");
                    return;
                }
                audio.delete();
                if (copyListener != null) {
                    copyListener.onCopyFinished();
                }
            }
        });
    }
}
