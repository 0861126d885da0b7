/*
 * Adds seek state to PlayStrategy: setSeekInfo records a start position and whether a seek is
 * needed.
 */
package com.tencent.wecarflow.playback3;

import com.tencent.wecarflow.utils.LogUtils;

public abstract class SeekablePlayStrategy extends PlayStrategy {
    protected boolean needSeek;
    protected long seekPosition;

    protected void setNeedSeek(boolean needSeek) {
        LogUtils.info("SeekablePlayStrategy", "setNeedSeek " + needSeek);
        this.needSeek = needSeek;
    }

    protected void setSeekInfo(long seekPosition) {
        LogUtils.info("SeekablePlayStrategy", "setSeekInfo seekPosition: " + seekPosition);
        // Zero or negative positions mean no seek and store 0; for example -1 gives needSeek
        // false, while 5000 gives needSeek true with seekPosition 5000.
        if (seekPosition <= 0){
            setNeedSeek(false);
            this.seekPosition = 0;
        } else {
            setNeedSeek(true);
            this.seekPosition = seekPosition;
        }
    }
}
