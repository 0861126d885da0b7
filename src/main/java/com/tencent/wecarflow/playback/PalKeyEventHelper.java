/*
 * Turns scroll-key steps during a long press into a seek position, or into a skip to the next or
 * previous item. onLongPressStart seeds the accumulated position from the player and enters
 * seeking. Each onKeyScroll moves that position by 2% of the duration and previews it, jumping
 * tracks when it passes either end. onLongPressFinish leaves seeking and seeks to the result. The
 * accumulated position and the last jump time are shared across these calls, so onLongPressStart
 * must run first.
 */
package com.tencent.wecarflow.playback;

import android.os.SystemClock;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.LogUtils;

public class PalKeyEventHelper {
    /**
     * Pending seek position in the player's time unit; it is reset to 0 after a track jump.
     */
    private long accumulated;
    /**
     * elapsedRealtime of the last track jump; a jump that comes within 1500 ms of it is ignored.
     */
    private long lastJumpTime;

    public void onKeyScroll(int direction) {
        BroadcastHelper broadcastHelper = new BroadcastHelper();
        // 9 moves forward, 8 moves backward
        if (direction == 9) {

            long currentDuration = FlowPlayBridge.getInstance().getDuration();
            if (currentDuration < 0) {
                currentDuration = 0;
            }
            // The step is 2% of the duration, truncated by the cast. A 200000 duration gives 4000,
            // so position 198000 becomes 202000, reaches the end and triggers next. A zero
            // duration gives a zero step, and any non-negative position already meets this test.
            accumulated = (long) (accumulated + currentDuration * 0.02);
            if (accumulated >= currentDuration) {
                // Inside the 1500 ms window the jump is skipped, accumulated keeps its
                // out-of-range value, and no preview is dispatched.
                if (SystemClock.elapsedRealtime() - lastJumpTime > 1500) {
                    PlayListManager.getInstance().playNext();
                    accumulated = 0;
                    lastJumpTime = SystemClock.elapsedRealtime();
                }
            } else {
                BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
                // A preview is dispatched only for media that are not books, not videos and not
                // the current broadcast.
                if (media != null && !"book".equals(media.getItemType())
                        && !"video".equals(media.getItemType())
                        && !broadcastHelper.isCurrentBroadcast(media)) {
                    FlowPlayBridge.getInstance().dispatchProgress(accumulated, currentDuration, false);
                }
            }
        } else if (direction == 8) {
            long currentDuration = FlowPlayBridge.getInstance().getDuration();
            if (currentDuration < 0) {
                currentDuration = 0;
            }
            // Backward example: duration 200000 and position 3000 give 3000 - 4000 = -1000, which
            // reaches the start and plays the previous item.
            accumulated = (long) (accumulated - currentDuration * 0.02);
            if (accumulated <= 0) {
                if (SystemClock.elapsedRealtime() - lastJumpTime > 1500) {
                    PlayListManager.getInstance().playPrevious();
                    accumulated = 0;
                    lastJumpTime = SystemClock.elapsedRealtime();
                }
            } else {
                BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
                if (media != null && !"book".equals(media.getItemType())
                        && !"video".equals(media.getItemType())
                        && !broadcastHelper.isCurrentBroadcast(media)) {
                    FlowPlayBridge.getInstance().dispatchProgress(accumulated, currentDuration, false);
                }
            }
        }
    }

    /**
     * Ends the seeking state and seeks to the accumulated position, except for live broadcasts,
     * which end the seeking state without a seek.
     */
    public void onLongPressFinish(int code) {
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        BroadcastHelper broadcastHelper = new BroadcastHelper();
        if (broadcastHelper.isCurrentBroadcast(media)) {
            LogUtils.info("PalKeyEventHelper", "onLongPressFinish live media");
            FlowPlayBridge.getInstance().setSeeking(false);
            return;
        }
        // After a jump, accumulated is 0, so the seek lands at the start of the newly played item.
        FlowPlayBridge.getInstance().setSeeking(false);
        FlowPlayBridge.getInstance().seekTo(accumulated);
    }

    public void onLongPressStart(int code) {
        accumulated = FlowPlayBridge.getInstance().getPosition();
        // Zeroing the jump time makes the 1500 ms check compare against boot time, so the first
        // jump of a press normally passes.
        lastJumpTime = 0;
        FlowPlayBridge.getInstance().setSeeking(true);
    }
}
