/*
 * Process-wide playlist of media beans with a current index whose changes go to PlayListListener
 * callbacks tagged with a sequence id. Stepping asks PlayModeManagerProxy for the next or previous
 * index, and at either end of the list it asks listeners for another page instead of moving.
 * resetList replaces the contents, setCurrentIndex moves to a checked position, and clearPlayList
 * stops playback and empties the list only when the current item is music or a mixed-flow item.
 */
package com.tencent.wecarflow.playback2;

import android.text.TextUtils;

import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.playback3.StrategyListener;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayList {
    /**
     * Starts at 0 and is set to -1 on clear. resetList does not adjust it, so it can lie outside
     * the list; getCurrentMedia clamps it back in range.
     */
    private int currentIndex;

    private final List<PlayListListener> indexListeners;

    private final List<StrategyListener> playListListeners;

    private final PlayListUtil playPolicy;

    private final List<MediaBean> mediaList;

    public static PlayList getInstance() {
        return PlayListHolder.instance;
    }

    private void notifyIndexChanged(String sequenceId, int index) {
        LogUtils.info("PlayList", "notifyChange index: " + index);

        for (PlayListListener listener : this.indexListeners)
            listener.onIndexChanged(sequenceId, index);
    }

    private void notifyListReset(String sequenceId) {
        for (PlayListListener listener : this.indexListeners)
            listener.onListReset(sequenceId, this.mediaList);
    }

    private void notifyPageChanged(String sequenceId, String action) {
        LogUtils.info("PlayList", "notifyPageChanged action: " + action);

        for (PlayListListener listener : this.indexListeners)
            listener.onPageChanged(sequenceId, action);
    }

    public void addIndexListener(PlayListListener listener) {
        if (listener == null)
            return;
        if (!this.indexListeners.contains(listener))
            this.indexListeners.add(listener);
    }

    public void addListener(StrategyListener listener) {
        if (listener == null)
            return;
        if (!this.playListListeners.contains(listener))
            this.playListListeners.add(listener);
    }

    /**
     * Does nothing when no bean is current. Otherwise it clears only for mixed-flow or music
     * items, stopping playback first and announcing the reset under this app's package name.
     */
    public void clearPlayList() {
        String packageName;
        LogUtils.info("PlayList", "clearPlayList ");
        if (this.mediaList == null)
            return;
        MediaBean mediaBean = PlayController.getInstance().getCurrentBean();
        LogUtils.info("PlayList", "clearPlayList mList size " + this.mediaList.size());
        if (mediaBean == null)
            return;
        if (!TextUtils.isEmpty(mediaBean.getMixedItemType()) && "mixed_flow_item_type".equals(mediaBean.getMixedItemType())) {
            PlayController.getInstance().stop();
            this.mediaList.clear();
            this.currentIndex = -1;
            packageName = ContextHolder2.getContext().getPackageName();
            notifyListReset(packageName);
        } else if ("music".equals(mediaBean.getItemType())) {
            PlayController.getInstance().stop();
            this.mediaList.clear();
            this.currentIndex = -1;
            packageName = ContextHolder2.getContext().getPackageName();
            notifyListReset(packageName);
        }
        LogUtils.info("PlayList", "current media type " + mediaBean.getItemType() + ", mixed stream audiolist " + mediaBean.getMixedItemType());
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Clamps the index and stores the result, so this getter changes currentIndex: with 3 items,
     * -1 becomes 0 and 5 becomes 2.
     */
    public MediaBean getCurrentMedia() {
        if (this.mediaList.size() == 0)
            return null;
        if (this.currentIndex < 0) {
            this.currentIndex = 0;
        } else if (this.currentIndex >= this.mediaList.size()) {
            this.currentIndex = this.mediaList.size() - 1;
        }
        return this.mediaList.get(this.currentIndex);
    }

    public MediaBean getMedia(int index) {
        if (index >= this.mediaList.size() || index < 0)
            return null;
        return this.mediaList.get(index);
    }

    /**
     * A read-only view that shows later changes to the list.
     */
    public List<MediaBean> getMediaList() {
        return Collections.unmodifiableList(this.mediaList);
    }

    /**
     * Returns early when PlayListUtil.hasCurrentOutsideBroadcast() is false. At or past the last
     * item it requests the next page, and an empty list always takes this path because size - 1 is
     * -1. Otherwise it takes the mode's next index and falls back to 0 when that lands past the
     * end.
     */
    public void playNext() {
        PlayListUtil playListUtil = new PlayListUtil();
        if (!playListUtil.hasCurrentOutsideBroadcast()) {
            LogUtils.info("PlayList", "cannot play next ");
            return;
        }
        if (this.currentIndex >= this.mediaList.size() - 1) {
            notifyPageChanged("server", "next");
        } else {
            this.currentIndex = PlayModeManagerProxy.getInstance().getNextIndex(this.currentIndex);
            if (this.currentIndex >= this.mediaList.size())
                this.currentIndex = 0;
            notifyIndexChanged("server", this.currentIndex);
        }
    }

    public void playNextMusic() {
        playNextBy("music");
    }

    /**
     * The from argument is not used. At the end it requests the next page unless loop mode is
     * active; otherwise it replaces the index with the mode's mapped index for the current
     * position, with no range check.
     */
    public void playNextBy(String from) {
        if (this.currentIndex >= this.mediaList.size() - 1 && !PlayModeManagerProxy.getInstance().isLoopMode()) {
            notifyPageChanged("server", "next");
        } else {
            this.currentIndex = PlayModeManagerProxy.getInstance().getMappedIndex(this.currentIndex);
            notifyIndexChanged("server", this.currentIndex);
        }
    }

    /**
     * Returns early when PlayListUtil.isNotSceneAlbum() is false. At index 0 or below it requests
     * the previous page; otherwise it takes the mode's previous index and resets to 0 when that
     * exceeds the list.
     */
    public void playPre() {
        PlayListUtil playListUtil = new PlayListUtil();
        if (!playListUtil.isNotSceneAlbum()) {
            LogUtils.info("PlayList", "cannot play pre ");
            return;
        }
        if (this.currentIndex <= 0) {
            notifyPageChanged("server", "pre");
        } else {
            this.currentIndex = PlayModeManagerProxy.getInstance().getPreIndex(this.currentIndex);
            if (this.currentIndex >= this.mediaList.size())
                this.currentIndex = 0;
            notifyIndexChanged("server", this.currentIndex);
        }
    }

    public void removeIndexListener(PlayListListener listener) {
        if (listener == null)
            return;
        this.indexListeners.remove(listener);
    }

    /**
     * Copies the entries into the owned list and leaves currentIndex unchanged; listeners receive
     * the owned list, not the argument.
     */
    public void resetList(String sequenceId, List<MediaBean> list) {
        LogUtils.info("PlayList", "resetList ");
        this.mediaList.clear();
        this.mediaList.addAll(list);
        notifyListReset(sequenceId);
    }

    /**
     * Rejects indexes outside 0..size-1 with a warning and no notification, so on an empty list
     * every index is rejected.
     */
    public void setCurrentIndex(String sequenceId, int index) {
        if (index < 0 || this.mediaList.size() <= index) {
            LogUtils.warn("PlayList", "invalid index : " + index + " , mCurrentIndex = " + this.currentIndex);
            return;
        }
        this.currentIndex = index;
        notifyIndexChanged(sequenceId, index);
    }

    /**
     * Each event carries the sequence id of its trigger; the stepping methods here always use
     * "server".
     */
    public static interface PlayListListener {
        void onIndexChanged(String sequenceId, int index);

        void onListReset(String sequenceId, List<MediaBean> list);

        void onPageChanged(String sequenceId, String action);
    }

    private static class PlayListHolder {
        private static final PlayList instance;

        static {
            instance = new PlayList();
        }
    }

    private PlayList() {
        this.indexListeners = new ArrayList<PlayListListener>();
        this.playListListeners = new ArrayList<StrategyListener>();
        this.playPolicy = new PlayListUtil();
        this.mediaList = new ArrayList<MediaBean>();
    }
}
