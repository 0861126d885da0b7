/*
 * Tracks favorite states per id in two separate maps. Local states are written by callers one id
 * or a comma list at a time. Synced states are filled from a configured comma list with one
 * default value or from single radio ids, and can be cleared all at once. A lookup answers false
 * for an id missing from its map. Results go out through two separate listener lists: notifyAdd
 * and notifyRemove reach only the plain listeners, and the Sync variants reach only the sync
 * listeners.
 */
package com.tencent.wecarflow.favorite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "我喜欢"管理类，界面上收藏/取消收藏的状态管理，本地独立管理，但同步服务状态
 */
public class FavoriteManager {

    //服务同步返回的状态，正常的收藏或没有同步的直接显示为false
    private Map<String, Boolean> syncedStates = new HashMap<>();
    /**
     * Receivers of notifyAddSync, notifyRemoveSync and resetSyncedIds; kept apart from listeners.
     */
    private List<FavoriteListener> syncListeners = new ArrayList<>();
    /**
     * Last non-empty list given to updateConfig, kept so parseSyncedIds can be run again after a
     * reset with the same ids and defaultState.
     */
    private String idList;
    private boolean defaultState;

    //本地调整的状态，而不是刷新后的同步状态
    private Map<String, Boolean> localStates = new HashMap<>();
    private List<FavoriteListener> listeners = new ArrayList<>();

    private static class InstanceHolder {
        private static final FavoriteManager INSTANCE = new FavoriteManager();
    }

    public static FavoriteManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 添加监听器
    public void addListener(FavoriteListener listener) {
        // Null and duplicate listeners are ignored, so each one is called at most once per
        // notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addSyncListener(FavoriteListener listener) {
        if (listener != null && !syncListeners.contains(listener)) {
            syncListeners.add(listener);
        }
    }

    public void setLocalState(String songId, boolean isAdd) {
        if (TextUtils.isEmpty(songId)) {
            return;
        }
        // Example: "a,b" stores isAdd for a and b; "a,,b" also stores an empty-string key, while a
        // string of only commas splits to nothing and stores nothing.
        String[] splitList = songId.split(",");
        if (splitList.length == 0) {
            return;
        }
        for (String id : splitList) {
            localStates.put(id, isAdd);
        }
    }

    public void updateConfig(String idList, boolean defaultState) {
        // An empty list returns before touching the fields, so the previous list and default stay
        // in effect.
        if (TextUtils.isEmpty(idList)) {
            return;
        }
        this.idList = idList;
        this.defaultState = defaultState;
        parseSyncedIds();
    }

    public void parseSyncedIds() {
        if (TextUtils.isEmpty(idList)) {
            return;
        }
        String[] idListArray = idList.split(",");
        if (idListArray.length == 0) {
            return;
        }
        // Entries are only added or overwritten here, never removed: with defaultState true, "1,2"
        // makes isSynced true for 1 and 2, and ids from an earlier list keep their state.
        for (String id : idListArray) {
            syncedStates.put(id, defaultState);
        }
    }

    public void resetSyncedIds(String quality) {
        // Drops radio entries too; sync listeners then get onRemove with the argument as the id.
        syncedStates.clear();
        notifyRemoveSync(quality, true);
    }

    public void setRadioFavor(String id, boolean isFavor) {
        syncedStates.put(id, isFavor);
    }

    public void removeRadioFavor(String id) {
        syncedStates.remove(id);
    }

    public boolean containsLocal(String quality) {
        return localStates.containsKey(quality);
    }

    public boolean containsSynced(String quality) {
        return syncedStates.containsKey(quality);
    }

    public boolean getLocalState(String quality) {
        if (containsLocal(quality)) {
            return localStates.get(quality);
        }
        return false;
    }

    public boolean isSynced(String quality) {
        if (containsSynced(quality)) {
            return syncedStates.get(quality);
        }
        return false;
    }

    public void notifyAdd(String id, boolean success) {
        for (FavoriteListener listener : listeners) {
            if (success) {
                listener.onAdd(id);
            } else {
                listener.onAddFailure(id);
            }
        }
    }

    public void notifyRemove(String id, boolean success) {
        for (FavoriteListener listener : listeners) {
            if (success) {
                listener.onRemove(id);
            } else {
                listener.onRemoveFailure(id);
            }
        }
    }

    public void notifyAddSync(String id, boolean success) {
        for (FavoriteListener listener : syncListeners) {
            if (success) {
                listener.onAdd(id);
            } else {
                listener.onAddFailure(id);
            }
        }
    }

    public void notifyRemoveSync(String id, boolean success) {
        for (FavoriteListener listener : syncListeners) {
            if (success) {
                listener.onRemove(id);
            } else {
                listener.onRemoveFailure(id);
            }
        }
    }

    /**
     * 移除收藏的监听
     */
    public void removeListener(FavoriteListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 移除同步的监听
     */
    public void removeSyncListener(FavoriteListener listener) {
        if (listener != null) {
            syncListeners.remove(listener);
        }
    }


    /**
     * 收藏/取消收藏结果的回调
     */
    public interface FavoriteListener {

        void onAdd(String songId);

        void onAddFailure(String songId);

        void onRemove(String songId);

        void onRemoveFailure(String songId);
    }
}
