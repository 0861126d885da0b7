/*
 * Singleton keeping a liked flag per song id and a list of listeners. setLikeStates only writes
 * the map and the notify methods only call listeners, so a caller that wants both a state change
 * and a callback must make both calls.
 */
package com.tencent.wecarflow.favorite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "我喜欢"状态管理类，保存歌曲的喜欢状态并通知监听者
 */
public class LikeManager {


    private Map<String, Boolean> likeStates = new HashMap<>();
    private List<LikeListener> listeners = new ArrayList<>();


    private static class InstanceHolder {
        private static final LikeManager INSTANCE = new LikeManager();
    }

    public static LikeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 添加监听器
    public void addListener(LikeManager.LikeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLikeStates(String songId, boolean isLiked) {
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        // One id or several joined by commas: "7,8" marks both 7 and 8; a string of only commas
        // splits to an empty array and changes nothing.
        String[] splitList = songId.split(",");
        if (splitList.length == 0) {
            return;
        }
        for (String id : splitList) {
            likeStates.put(id, isLiked);
        }
    }

    public boolean isLiked(String songId) {
        // Ids never set read as not liked.
        if (likeStates.containsKey(songId)) {
            return likeStates.get(songId);
        }
        return false;
    }

    public void notifyAdd(String songId, boolean success) {
        // On success calls onAdd, otherwise onAddFailure, for each listener in registration order.
        for (LikeManager.LikeListener listener : listeners) {
            if (success) {
                listener.onAdd(songId);
            } else {
                listener.onAddFailure(songId);
            }
        }
    }

    public void notifyRemove(String songId, boolean success) {
        for (LikeManager.LikeListener listener : listeners) {
            if (success) {
                listener.onRemove(songId);
            } else {
                listener.onRemoveFailure(songId);
            }
        }
    }


    /**
     * 移除喜欢的监听
     */
    public void removeListener(LikeManager.LikeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Unlike notifyAdd and notifyRemove, this passes the new state itself and has no failure path;
     * every registered listener gets the call.
     */
    public void notifyLikeStatusChanged(String id, boolean isLiked) {
        for (LikeManager.LikeListener listener : listeners) {
            listener.onLikeStatusChanged(id, isLiked);
        }
    }


    /**
     * 喜欢状态变化的回调
     */
    public interface LikeListener {

        void onAdd(String songId);

        void onAddFailure(String songId);

        void onLikeStatusChanged(String songId, boolean isLiked);

        void onRemove(String songId);

        void onRemoveFailure(String songId);
    }
}
