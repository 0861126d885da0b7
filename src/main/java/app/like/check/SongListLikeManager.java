/*
 * Sends add and remove like requests for song lists, keeps a list of change listeners, and merges
 * paged song-list responses into one LikeSongListWrapper held in songListLiveData. Add and remove
 * each call the caller's onSuccess first, then send the request with the current user id and a
 * SongListAddCallback or SongListRemoveCallback. Those callbacks call notifyLikeAdd or
 * notifyLikeRemove on success only when canFeedbackLikeStatus was true. The single instance is
 * created lazily.
 */
package app.like.check;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.LikeSongListItemBean;
import com.tencent.wecarflow.bean.LikeSongListWrapper;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.like.network.LikeRequestManager;
import com.tencent.wecarflow.account.AccountProxy;

import io.reactivex.disposables.Disposable;

public class SongListLikeManager {

    private final MutableLiveData<LikeSongListWrapper> songListLiveData = new MutableLiveData<>();

    /**
     * Listeners in registration order; addLikeChangeListener keeps nulls and duplicates out.
     */
    private final List<ILikeContract.SongLikeChangeListener> likeChangeListeners = new ArrayList<>();

    public static SongListLikeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SongListLikeManager INSTANCE = new SongListLikeManager();
    }

    private SongListLikeManager() {
    }

    public void addLikeChangeListener(ILikeContract.SongLikeChangeListener listener) {
        LogUtils.info("SongListLikeManager", "addLikeChangeListener, listener: " + listener);
        if (listener != null && !likeChangeListeners.contains(listener)) {
            likeChangeListeners.add(listener);
        }
    }

    public Disposable addLikeSongList(String ids, String media_source,
                                         ILikeContract.LikeRequestCallback callback,
                                         boolean canFeedbackLikeStatus) {
        LogUtils.info("SongListLikeManager", "addLikeSongList ids: " + ids);
        callback.onSuccess(ids);
        Disposable disposable = RequestUtils.sendRequest(LikeRequestManager.getInstance().addSongList(
                AccountProxy.getInstance().getUserId(), ids, media_source),
                new SongListAddCallback(this, canFeedbackLikeStatus, ids, callback, media_source));
        return disposable;
    }

    /**
     * Calls onAdd on each registered listener in list order; with none registered nothing happens.
     */
    public void notifyLikeAdd(String ids) {
        int i;
        for (i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onAdd(ids);
        }
    }

    public void notifyLikeRemove(String ids) {
        LogUtils.info("SongListLikeManager", "notifyLikeRemove, ids: " + ids
                + ", listener count: " + likeChangeListeners.size());
        int i;
        for (i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onRemove(ids);
        }
    }

    /**
     * Removes the entry equal to the listener; null is ignored, and an unregistered listener
     * leaves the list unchanged.
     */
    public void removeLikeChangeListener(ILikeContract.SongLikeChangeListener listener) {
        LogUtils.info("SongListLikeManager", "removeLikeChangeListener, listener: " + listener);
        if (listener != null) {
            likeChangeListeners.remove(listener);
        }
    }

    /**
     * canFeedbackLikeStatus decides whether listeners hear onRemove once the server accepts the
     * removal.
     */
    public Disposable removeLikeSongList(String ids, String media_sources, ILikeContract.LikeRequestCallback callback, boolean canFeedbackLikeStatus) {
        LogUtils.info("SongListLikeManager", "removeLikeSongList ids: " + ids);
        callback.onSuccess(ids);
        Disposable disposable = RequestUtils.sendRequest(LikeRequestManager.getInstance().removeSongList(
                AccountProxy.getInstance().getUserId(), ids, media_sources),
                new SongListRemoveCallback(this, canFeedbackLikeStatus, ids, callback, media_sources));
        return disposable;
    }

    /**
     * Merges pages the same way as for radios. With offset 0 and a cached list, that list is
     * emptied in place and only the response items are used. In any other case the cached items
     * are copied and the response items appended: 15 cached and 15 new at offset 15 give 30 items.
     * createTotal is copied from the response along with the total.
     */
    public LikeSongListWrapper updateSongLists(int offset, LikeSongListResponse response) {
        LikeSongListWrapper wrapper = new LikeSongListWrapper();
        List<LikeSongListItemBean> items;
        List<LikeSongListItemBean> songLists;
        items = new ArrayList<>();
        if (songListLiveData.getValue() != null) {
            songLists = songListLiveData.getValue().getSongLists();
            // offset 0 starts over: the cached items are dropped
            if (offset == 0 && songLists != null) {
                songListLiveData.getValue().getSongLists().clear();
                wrapper.setSongLists(response.getAlbumList());
            } else {
                if (songLists != null) {
                    items.addAll(songLists);
                }
                items.addAll(response.getAlbumList());
                wrapper.setSongLists(items);
            }
        } else {
            wrapper.setSongLists(response.getAlbumList());
        }
        wrapper.setOffset(offset);
        wrapper.setTotalCount(response.getTotal());
        wrapper.setCreateTotal(response.getCreateTotal());
        // The new wrapper replaces the cached one, so the next page is appended to it.
        songListLiveData.setValue(wrapper);
        return wrapper;
    }
}
