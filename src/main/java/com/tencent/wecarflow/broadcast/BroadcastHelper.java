/*
 * Decides on-air state from minutes since midnight. Start and end are folded into that range; the
 * end is pushed a day later when it does not pass the start, and now is moved a day on when it
 * falls before the start. The other tests, the remaining time and the index lookups are all built
 * on isOnAir. playBroadcast turns a feed item and its program response into the playing album and
 * play list, starts one program, and hands the same list to PlayListRefreshManager's update loop.
 */
package com.tencent.wecarflow.broadcast;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playlist.PlayListRefreshManager;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The programs of a live broadcast: which one is on air by the clock, which have ended, and the
 * play list built from a station's program list. A program runs from its start to its end time of
 * day; an end at or before the start (e.g. 22:00 to 00:00) runs past midnight.
 */
public class BroadcastHelper {

    private static final String TAG = "BroadcastHelper";

    /**
     * Added to an end time, or to now, to move it one day on when a program runs past midnight.
     */
    private static final int MINUTES_OF_DAY = 24 * 60;

    /**
     * Minutes since midnight now; overridable so the rules can be checked at a given time.
     */
    protected int nowMinutes() {
        // Seconds are dropped, so a program counts as on air from the first millisecond of its
        // start minute.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /**
     * Supplies the part of the current minute that nowMinutes drops, so getRemainingMillis can
     * count down to the millisecond.
     */
    protected long nowMillisInMinute() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND);
    }

    private static int start(BroadcastMediaBean bean) {
        return bean.getStartHour() * 60 + bean.getStartMinute();
    }

    private static int end(BroadcastMediaBean bean) {
        int end = bean.getEndHour() * 60 + bean.getEndMinute();
        // For example, 22:00 to 00:00 gives start 1320 and end 0, and the end becomes 1440. An
        // equal start and end gives a full day.
        return end <= start(bean) ? end + MINUTES_OF_DAY : end;
    }

    public boolean isOnAir(BroadcastMediaBean bean) {
        if (bean == null) {
            return false;
        }
        // Now is moved a day on when it lies before the start, so the tail of a program past
        // midnight still matches. For 22:00 to 00:00 at 23:30, now is 1410 and the program is on
        // air. At 00:10, now becomes 1450, which is not below 1440, so it is off air.
        int now = nowMinutes();
        if (now < start(bean)) {
            now += MINUTES_OF_DAY;
        }
        return now >= start(bean) && now < end(bean);
    }

    /**
     * A program whose end has passed today; one still on air or yet to come has not finished.
     */
    public boolean isFinished(BroadcastMediaBean bean) {
        if (bean == null) {
            return false;
        }
        // Finished means not on air and now at or past the start minute. For 08:00 to 09:00, 09:30
        // is finished and 07:00 is not.
        return !isOnAir(bean) && nowMinutes() >= start(bean);
    }

    /**
     * Non-broadcast media and null never count as ended.
     */
    public boolean isEnded(BaseMediaBean bean) {
        return bean instanceof BroadcastMediaBean && isFinished((BroadcastMediaBean) bean);
    }

    /**
     * Programs after the one on air cannot be played yet, so the program on air (or one yet to
     * come) is the last one that can be played.
     */
    public boolean isLastProgram(BroadcastMediaBean bean) {
        // Null is not a last program. Any program that is not finished, whether on air or still to
        // come, is.
        return bean != null && !isFinished(bean);
    }

    /**
     * Whether the media is the live program: a broadcast program now on air.
     */
    public boolean isCurrentBroadcast(BaseMediaBean bean) {
        return bean instanceof BroadcastMediaBean && isOnAir((BroadcastMediaBean) bean);
    }

    /**
     * Milliseconds until the program on air in the list ends; 0 when none is on air.
     */
    public long getRemainingMillis(List<BroadcastMediaBean> programs) {
        // Null gives 0, and the first program on air in list order decides the result.
        if (programs == null) {
            return 0;
        }
        for (BroadcastMediaBean bean : programs) {
            if (isOnAir(bean)) {
                int now = nowMinutes();
                if (now < start(bean)) {
                    now += MINUTES_OF_DAY;
                }
                // For 10:00 to 11:00 at 10:45:20.500, 15 minutes give 900000 ms, minus 20500 ms,
                // so 879500. Math.max keeps the result from going below 0.
                return Math.max(0, (end(bean) - now) * 60_000L - nowMillisInMinute());
            }
        }
        return 0;
    }

    /**
     * The index of the live program in the play list, or -1.
     */
    public int getCurrentBroadcastIndex() {
        // Looks in the current play list, whatever media it holds; non-broadcast items never
        // match.
        return indexOnAir(PlayListManager.getInstance().getPlayList());
    }

    private int indexOnAir(List<? extends BaseMediaBean> list) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (isCurrentBroadcast(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the station as the playing album (of the broadcast type), puts its programs on the play
     * list and plays the one on air (the last one when none is), then keeps the list fresh as
     * programs end.
     *
     * @param keepIndex play the index already playing instead of the live program
     */
    public void playBroadcast(BroadcastFeedItem item, BroadcastProgramListResponse response,
                              boolean autoPlay, boolean keepIndex) {
        // An empty program list leaves the album, the play list and the refresh loop as they were.
        List<BroadcastMediaBean> programs = BeanUtils.covertBroadcast(item, response);
        if (programs.isEmpty()) {
            LogUtils.info(TAG, "playBroadcast no program: " + item);
            return;
        }
        // keepIndex reuses PlayListManager's current index from before the list is replaced.
        // Either choice that is out of range, including -1 when no program is live, falls back to
        // the last program; for example, 12 programs give 11.
        int index = keepIndex ? PlayListManager.getInstance().getCurrentIndex() : indexOnAir(programs);
        if (index < 0 || index >= programs.size()) {
            index = programs.size() - 1;
        }
        // The album is set before the list is reset, so the program list replaces the play list
        // under the station's album.
        PlayAlbumManager.getInstance().setAlbum(AlbumBeanConverter.createAlbumBeanSimple(item.getId(),
                item.getName(), item.getFrom(), item.getCoverLarge(), "broadcast", item.getSourceInfo()));
        PlayListManager.getInstance().resetList(programs);
        PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
        playParam.index = index;
        playParam.autoPlay = autoPlay;
        playParam.needPagination = false;
        PlayListManager.getInstance().playWithParam(playParam);
        // The update loop starts only after play has been requested, and with the same program
        // list.
        PlayListRefreshManager.getInstance().startBroadcastProgramUpdateLoop(programs);
    }

    /**
     * Replaces the program list of the station playing. On the first refresh the live program is
     * played; later refreshes keep what is playing.
     */
    public void updateProgramList(BroadcastFeedItem item, BroadcastProgramListResponse response,
                                  boolean isFirst, boolean autoPlay) {
        // isFirst true plays the live program. False keeps the current index, falling back to the
        // last program when that index is out of range.
        playBroadcast(item, response, autoPlay, !isFirst);
    }
}
