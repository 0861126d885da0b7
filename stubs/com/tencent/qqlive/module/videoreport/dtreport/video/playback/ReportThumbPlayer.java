// Stand-in for the DT VideoReport SDK's ThumbPlayer playback hook: the real one times video play
// for reports; this stand-in records nothing.
package com.tencent.qqlive.module.videoreport.dtreport.video.playback;

import com.tencent.thumbplayer.api.ITPPlayer;

public class ReportThumbPlayer {
    private static final ReportThumbPlayer INSTANCE = new ReportThumbPlayer();

    public static ReportThumbPlayer getInstance() {
        return INSTANCE;
    }

    public void onPrepared(ITPPlayer player) {
    }

    public void onCompletion(ITPPlayer player) {
    }

    public void onInfo(ITPPlayer player, int what, long arg1, long arg2) {
    }

    public void onError(ITPPlayer player, int errorType, int errorCode) {
    }
}
