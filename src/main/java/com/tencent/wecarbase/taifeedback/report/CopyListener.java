/*
 * Called within FileCopier's task, and only after the copy succeeded.
 */
package com.tencent.wecarbase.taifeedback.report;

/**
 * Hears when {@link FileCopier} has put the recording into the report folder.
 */
public interface CopyListener {
    void onCopyFinished();
}
