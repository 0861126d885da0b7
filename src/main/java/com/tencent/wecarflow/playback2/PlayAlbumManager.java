/*
 * Process-wide holder of the current album as LiveData, together with the previous album, a play
 * index and a loading flag. setAlbum moves the old album to previous, publishes the new one,
 * resets the index and the loading flag, and registers or removes the like listener by album type.
 * The getters read the current LiveData value and return "", 0 or -1 when no album is set. The
 * offset and source-info setters write straight into that bean.
 */
package com.tencent.wecarflow.playback2;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.playlist.PlayListRefreshManager;
import com.tencent.wecarflow.utils.LogUtils;

public class PlayAlbumManager {
    /**
     * The getters use getValue(), so an album posted from a background thread is not visible to
     * them until the main thread delivers it.
     */
    private final MutableLiveData<BaseAlbumBean> albumData;
    /**
     * Nothing in this class sets it to true; setAlbum and clearAlbum reset it to false.
     */
    private boolean loading;
    /**
     * setAlbum resets it to 0; otherwise only setIndex changes it.
     */
    private int index;
    /**
     * Receives the album that was current just before each setAlbum call, which may be null.
     */
    private final MutableLiveData<BaseAlbumBean> previousAlbumData;

    public static PlayAlbumManager getInstance() {
        return AlbumHolder.instance;
    }

    private PlayAlbumManager() {
        albumData = new MutableLiveData<>();
        previousAlbumData = new MutableLiveData<>();
        index = 0;
    }

    public void clearAlbum() {
        LogUtils.info("PlayAlbumManager", "observeAlbum onChanged null");
        // Posts on any thread, so observers and getValue see null only after the main thread runs
        // the posted update.
        MutableLiveData albumData = this.albumData;
        albumData.postValue(null);
        setLoading(false);
    }

    public LiveData<BaseAlbumBean> getAlbumLiveData() {
        return albumData;
    }

    public String getAlbumFrom() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getAlbumFrom();
        }
    }

    public String getAlbumId() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getAlbumId();
        }
    }

    public String getAlbumName() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getAlbumName();
        }
    }

    public String getAlbumPlayerType() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getAlbumPlayerType();
        }
    }

    public String getSort() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getSort();
        }
    }

    public String getAlbumType() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getAlbumType();
        }
    }

    /**
     * Returns -1 when no album is set, and the same applies to the tail offset below.
     */
    public int getCurrentHeadOffset() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return -1;
        } else {
            return baseAlbumBean.getCurrentHeadOffset();
        }
    }

    public int getCurrentTailOffset() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return -1;
        } else {
            return baseAlbumBean.getCurrentTailOffset();
        }
    }

    public int getIndex() {
        return index;
    }

    public LiveData<BaseAlbumBean> getPreviousAlbumLiveData() {
        return previousAlbumData;
    }

    public String getSourceInfo() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return "";
        } else {
            return baseAlbumBean.getSourceInfo();
        }
    }

    public int getTotal() {
        BaseAlbumBean baseAlbumBean = albumData.getValue();
        if (baseAlbumBean == null) {
            return 0;
        } else {
            return baseAlbumBean.getTotal();
        }
    }

    public boolean isHifiSong() {
        return "music_hifi_song".equals(getAlbumFrom());
    }

    /**
     * MusicPlayModeManager.getPlayMode reads this and forces sequential play while it is true.
     */
    public boolean isRadioSongList() {
        return "music_radio_song_list".equals(getAlbumFrom());
    }

    public boolean isSceneAlbum() {
        BaseAlbumBean album = albumData.getValue();
        if (album == null) {
            return false;
        } else {
            return "ALBUM_PLAYER_TYPE_SCENE".equals(album.getAlbumPlayerType());
        }
    }

    /**
     * True only when a scene album is current, its id matches albumId under TextUtils.equals (two
     * nulls match), and PlayListManager's play list is not empty.
     */
    public boolean isCurrentSceneAlbum(String albumId) {
        if (!isSceneAlbum()) {
            return false;
        } else {
            if (TextUtils.equals(albumId, getAlbumId())) {
                return !PlayListManager.getInstance().getPlayList().isEmpty();
            } else {
                return false;
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setAlbum(@NonNull BaseAlbumBean album) {
        LogUtils.info("PlayAlbumManager", "setAlbum album name: " + album.getAlbumName() + ", id: " + album.getAlbumId());
        index = 0;
        // Off the main thread both updates are posted, and previous receives albumData.getValue()
        // at call time, which can still be older than a value that was posted earlier but not yet
        // delivered.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MutableLiveData mutableLiveData = previousAlbumData;
            MutableLiveData mutableLiveData2 = albumData;
            mutableLiveData.postValue(mutableLiveData2.getValue());
            mutableLiveData = albumData;
            mutableLiveData.postValue(album);
        } else {
            MutableLiveData mutableLiveData = previousAlbumData;
            MutableLiveData mutableLiveData2 = albumData;
            // On the main thread setValue notifies observers at once, so observers of the previous
            // album run before observers of the current one.
            mutableLiveData.setValue(mutableLiveData2.getValue());
            mutableLiveData = albumData;
            mutableLiveData.setValue(album);
        }
        // Only music and mixed_user albums keep the like listener registered; any other type,
        // including a null type, removes it.
        if (!"music".equals(album.getAlbumType()) && !"mixed_user".equals(album.getAlbumType())) {
            PlayListRefreshManager.getInstance().removeLikeListener();
        } else {
            PlayListRefreshManager.getInstance().addLikeListener();
        }

        setLoading(false);
    }

    /**
     * Writes into the current bean and does nothing when no album is set, so an offset set before
     * any album is lost.
     */
    void setCurrentHeadOffset(int offset) {
        BaseAlbumBean album = albumData.getValue();
        if (album == null) {
            return;
        } else {
            album.setCurrentHeadOffset(offset);
        }
    }

    void setCurrentTailOffset(int offset) {
        BaseAlbumBean album = albumData.getValue();
        if (album == null) {
            return;
        } else {
            album.setCurrentTailOffset(offset);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setSourceInfo(String sourceInfo) {
        BaseAlbumBean album = albumData.getValue();
        if (album == null) {
            return;
        } else {
            album.setSourceInfo(sourceInfo);
        }
    }

    /**
     * The static initializer creates the single instance on the first getInstance call, and the
     * JVM runs it once under class-initialization locking.
     */
    public static class AlbumHolder {
        private static final PlayAlbumManager instance;

        static {
            instance = new PlayAlbumManager();
        }
    }
}
