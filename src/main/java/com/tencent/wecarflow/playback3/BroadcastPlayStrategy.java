/*
 * Plays scheduled broadcast items, whose progress follows the clock rather than the player. During
 * the live window, position and duration come from the current second of day and the item's time
 * range. Completion is posted on the main thread a second after the range ends, because
 * MediaPlayStrategy drops the player's own completion for broadcast items. Ended broadcasts use
 * the player position and post completion once per item, and a pause during the live window
 * changes how playOrResume restarts.
 */
package com.tencent.wecarflow.playback3;

import android.os.Handler;
import android.os.Looper;

import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.playback2.PlayListUtil;
import com.tencent.wecarflow.utils.LogUtils;

public class BroadcastPlayStrategy extends MediaPlayStrategy {

  private final Handler handler = new Handler(Looper.getMainLooper());

  PlayListUtil broadcastHelper = new PlayListUtil();

  /**
   * Set once the live range's last second has passed, so the advance is posted only once; cleared
   * again while the clock is inside the range.
   */
  private boolean completeNotified;

  private MediaBean currentBean;

  /**
   * The item whose ended-broadcast completion was already posted, compared by reference with
   * currentBean.
   */
  private MediaBean lastBean;


  private final Runnable advanceRunnable = new Runnable() {
    @Override
    public void run() {
      onPlayComplete();
    }
  };

  private boolean pausedOnCurrent;


  /**
   * Runs onPlayComplete one second later; earlier posts are not removed here, only in onMediaPlay.
   */
  private void scheduleAdvance() {

    handler.postDelayed(advanceRunnable, 1000);


  }

  @Override
  protected void onMediaPlay() {
    super.onMediaPlay();
    // Each new play start records the item, forgets the one already completed and cancels any
    // pending advance.
    currentBean = PlayList.getInstance().getCurrentMedia();
    lastBean = null;
    handler.removeCallbacks(advanceRunnable);
  }

  @Override
  public void playOrResume() {
    boolean isCurrent = broadcastHelper.isInBroadcastTime();
    boolean isEnd = broadcastHelper.isBroadcastEnded();
    LogUtils.info("BroadcastPlayStrategy",
            "play mPausedOnCurrent: " + pausedOnCurrent + ", isCurrent: " + isCurrent);
    // Only a pause made live, with the item now neither live nor ended, switches the play list
    // index instead of resuming.
    if (!isCurrent && !isEnd && pausedOnCurrent) {
      int broadcastIndex = broadcastHelper.indexOfCurrentBroadcast();
      LogUtils.info("BroadcastPlayStrategy",
              "play mPausedOnCurrent new index: " + broadcastIndex);
      PlayList.getInstance().setCurrentIndex("com.tencent.wecarflow.media", broadcastIndex);
    } else {
      super.playOrResume();
    }

  }

  @Override
  public long getPosition() {
    if (broadcastHelper.isInBroadcastTime()) {
      int second = broadcastHelper.currentSecondOfDay();
      int[] ints = broadcastHelper
              .broadcastTimeRange(PlayList.getInstance().getCurrentMedia());
      int fromSecond = ints[0];
      int toSecond = ints[1];

      if (second < toSecond) {

        completeNotified = false;
        // Example: range 3600 to 7200 with the clock at 5400 gives (5400 - 3600) * 1000 =
        // 1,800,000 ms, against a duration of 3,600,000 ms.
        long position = (second - fromSecond) * 1000L;
        return position;
      }
      // 已经播放完最后一秒，安排完成回调
      LogUtils.info("BroadcastPlayStrategy", "getCurrentPosition and it is complete");
      if (!completeNotified) {
        completeNotified = true;
        // The advance is posted only when the current play list item is a broadcast item.
        if (new PlayListUtil().isBroadcastItem()) {
          scheduleAdvance();
        }
      }

      return getDuration();
    } else if (broadcastHelper.isBroadcastEnded()) {
      long position = super.getPosition();
      // A zero position is skipped, so a player that has not started cannot count as finished.
      if (position != 0 && position >= getDuration()) {
        if (currentBean != lastBean) {
          this.lastBean = currentBean;
          scheduleAdvance();
        }
      }
      return position;
    }
    return super.getPosition();
  }

  @Override
  public long getDuration() {
    if (broadcastHelper.isInBroadcastTime()) {

      int[] ints = broadcastHelper
              .broadcastTimeRange(PlayList.getInstance().getCurrentMedia());
      int fromSecond = ints[0];
      int toSecond = ints[1];
      return (toSecond - fromSecond) * 1000L;
    }
    return super.getDuration();
  }

  @Override
  public boolean canSeek() {
    return !new PlayListUtil().isInBroadcastTime();
  }

  @Override
  public void pauseNow() {
    super.pauseNow();
    boolean isCurrent = broadcastHelper.isInBroadcastTime();
    LogUtils.info("BroadcastPlayStrategy", " pause, isCurrent: " + isCurrent);
    // Remembers whether the pause happened during the live window, for playOrResume.
    pausedOnCurrent = isCurrent;
  }

  @Override
  public void stop() {
    super.stop();
  }
}
