package com.tencent.wecarflow.newui.widget;

/**
 * Contract for a playback progress bar that can be made seekable, takes position updates and a
 * progress range, and passes user seeks in milliseconds to a listener that returns whether the
 * seek succeeded.
 */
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

    void setProgressRange(int start, int end);

    void updateProgress(long position, long duration);

    void reset();
}
