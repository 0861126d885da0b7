/*
 * Turns SpeechManager's record status calls into boolean request, release and check operations.
 */
package com.tencent.wecarbase.utils;

import com.tencent.wecarbase.client.SpeechManager;

public class RecordFocusUtils {

    /**
     * 申请Record焦点
     *
     * @return true:焦点申请成功；false:申请失败，不可以录音
     */
    public static boolean requestRecordFocus() {
        int ret = SpeechManager.getInstance().applyRecordStatus();
        // Both 0 and -1 from applyRecordStatus count as success.
        return 0 == ret || -1 == ret;
    }

    /**
     * 释放Record焦点
     */
    public static void abandonRecordFocus() {
        SpeechManager.getInstance().releaseRecordStatus();
    }

    /**
     * Record焦点是否申请成功
     *
     * @return 申请成功，允许录音，返回true；反之，返回false。
     */
    public static boolean isRecordFocusGranted() {
        // Only a status of exactly 1 counts as not granted.
        return (1 != SpeechManager.getInstance().getSpeechRecordStatus());
    }
}
