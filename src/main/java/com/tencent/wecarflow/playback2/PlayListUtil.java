/*
 * Answers questions about the item currently playing in PlayList, chiefly broadcasts, whose extras
 * hold a start and end hour and minute. broadcastTimeRange turns those times into seconds of the
 * day, which are compared with the device clock from currentSecondOfDay. The album's player type,
 * read from PlayAlbumManager, decides whether a scene album is playing.
 */
package com.tencent.wecarflow.playback2;

import android.os.Bundle;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayListUtil {

    private final List<MediaBean> playList = new ArrayList<>();

    /**
     * True when something is current and it is not a broadcast inside its time window; any
     * non-broadcast current item counts as outside.
     */
    public boolean hasCurrentOutsideBroadcast() {
        MediaBean current = PlayList.getInstance().getCurrentMedia();
        if (current == null) {
            return false;
        }
        return !isInBroadcastTime();
    }

    /**
     * For a broadcast, true at any index but 0; for anything else, true only when an album is
     * published and its player type is not the scene type.
     */
    public boolean isNotSceneAlbum() {
        MediaBean current = PlayList.getInstance().getCurrentMedia();
        if (current == null) {
            return false;
        }
        if ("broadcast".equals(current.getItemType())) {
            return PlayList.getInstance().getCurrentIndex() != 0;
        }
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumBean != null && !"ALBUM_PLAYER_TYPE_SCENE".equals(albumBean.getAlbumPlayerType())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first broadcast whose window contains now, the last index when none does, and -1
     * for an empty list.
     */
    public int indexOfCurrentBroadcast() {
        List<MediaBean> dataList = PlayList.getInstance().getMediaList();
        if (dataList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            MediaBean mediaBean = dataList.get(i);
            if ("broadcast".equals(mediaBean.getItemType()) && mediaBean.getExtras() != null) {
                int[] slISec = broadcastTimeRange(mediaBean);
                int currentSec = currentSecondOfDay();
                if (slISec[0] <= currentSec && slISec[1] >= currentSec) {
                    return i;
                }
            }
        }
        return dataList.size() - 1;
    }

    /**
     * Example: 14:05:09 gives 14*3600 + 5*60 + 9 = 50709.
     */
    public int currentSecondOfDay() {
        Calendar calendar = Calendar.getInstance();
        return  calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /**
     * Returns {start, end, 0} in seconds of the day, with the end set one second before the end
     * minute: 08:30 to 09:00 gives 30600 and 32399. Missing keys read as 0, and a window ending
     * before it starts never contains the current second.
     */
    public int[] broadcastTimeRange(MediaBean bean) {
        Bundle extra = bean.getExtras();
        int startHour = extra.getInt("start_hour");
        int startMinute = extra.getInt("start_minute");
        int endHour = extra.getInt("end_hour");
        int endMinute = extra.getInt("end_minute");
        return new int[]{startHour * 60 * 60 + startMinute * 60,
                endHour * 60 * 60 + endMinute * 60 - 1, 0};//预留1秒
    }

    public boolean isBroadcastItem() {
        MediaBean media = PlayList.getInstance().getCurrentMedia();
        if (media == null) {
            LogUtils.info("PlayListUtil", "getCurrentPosition current is null: ");
            return false;
        }
        // Extras are checked here because broadcastTimeRange reads them without a null check.
        if (media.getItemType() == null || media.getExtras() == null) {
            LogUtils.info("PlayListUtil", "getCurrentPosition current type or extra is null type: " + media.getItemType() + ", extra: " + media.getExtras());
            return false;
        }
        return media.getItemType().equals("broadcast");
    }

    public boolean isInBroadcastTime() {
        if (isBroadcastItem()) {
            int[] sliceSec = broadcastTimeRange(PlayList.getInstance().getCurrentMedia());
            int startSec = sliceSec[0];
            int endSec = sliceSec[1];
            int cur = currentSecondOfDay();
            return startSec <= cur && endSec >= cur;
        }
        return false;
    }

    /**
     * True once now is past the window's last second; false for non-broadcast items.
     */
    public boolean isBroadcastEnded() {
        if (isBroadcastItem()) {
            int[] sliceSec = broadcastTimeRange(PlayList.getInstance().getCurrentMedia());
            int endSec = sliceSec[1];
            int cur = currentSecondOfDay();
            return endSec < cur;
        }
        return false;
    }

    public boolean isSceneAlbum() {
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumBean == null) {
            return false;
        }
        if ("ALBUM_PLAYER_TYPE_SCENE".equals(albumBean.getAlbumPlayerType())) {
            return true;
        }
        return false;
    }
}
