package com.tencent.wecarflow.newui.widget;

public interface SeekBarController {
    interface OnSeekListener {
        /**
         * 执行seek
         *
         * @return 是否seek成功
         */
        boolean onSeek(long ms);

    }

    void setListener(OnSeekListener listener);

    void setSeekable(boolean enable);

    /**
     * The duration comes before the start here, unlike in updateProgress.
     */
    void setProgressRange(int duration, int start);

    void updateProgress(long duration, long current);

    void reset();
}
