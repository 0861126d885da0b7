/*
 * Relays like and favorite changes from five source managers to caller-supplied listeners, with
 * one listener list per listener type (music, album, podcast, book, broadcast). The constructor
 * attaches one private bridge to each source. Each bridge callback splits the comma-separated id
 * string it receives into FlowContentID objects and passes that list to every listener in its
 * list, in the order they were added. The listener lists are static and shared by all instances,
 * while the bridges belong to each instance. The add methods grow a list and re-attach its bridge;
 * the remove methods only shrink the list.
 */
package com.tencent.wecarflow.bizsdk.services;

import app.like.check.ErrorCenter;
import app.like.check.SongListLikeManager;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;

import java.util.ArrayList;
import java.util.List;

public class FlowFavoriteManager implements IFlowFavoriteManager {
    /**
     * Static, so every instance reads and writes the same lists; a second instance would attach a
     * second set of bridges over these lists, and each listener would then hear every change
     * twice.
     */
    private static List<LikeMusicChangeListener> mLikeSongListChangeListeners = new ArrayList<>();
    private static List<LikeAlbumChangeListener> mLikeAlbumListChangeListeners = new ArrayList<>();
    private static List<LikePodcastChangeListener> mLikePodcastListChangeListeners = new ArrayList<>();
    private static List<LikeBookChangeListener> mLikeBookListChangeListeners = new ArrayList<>();
    private static List<LikeBroadcastChangeListener> mLikeBroadcastListChangeListeners = new ArrayList<>();

    /**
     * Field initializers run before this body, so the bridges declared below already exist when
     * they are attached here. The podcast and book bridges both go to FavoriteManager, the first
     * through addSyncListener and the second through addListener.
     */
    public FlowFavoriteManager() {
        ErrorCenter.getInstance().addLikeChangeListener(mLikeSongChangeListener);
        SongListLikeManager.getInstance().addLikeChangeListener(mLikeAlbumChangeListener);
        FavoriteManager.getInstance().addSyncListener(mLikePodcastChangeListener);
        FavoriteManager.getInstance().addListener(mLikeBookChangeListener);
        LikeManager.getInstance().addListener(mLikeBroadcastChangeListener);
    }


    /**
     * Bridge for ErrorCenter. Each of its four callbacks converts the id string once and passes
     * the same list object to every music listener, so a listener that modifies the list changes
     * what the later listeners see.
     */
    private ILikeContract.SongLikeChangeListener mLikeSongChangeListener = new ILikeContract.SongLikeChangeListener() {
        @Override
        public void onAdd(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            // The for-each walks the ArrayList directly, so a listener must not add or remove
            // music listeners inside this callback, or the iterator can throw
            // ConcurrentModificationException.
            for (LikeMusicChangeListener mLikeMusicChangeListener : mLikeSongListChangeListeners){
                mLikeMusicChangeListener.onAdd(mFlowContentIDList);
            }
        }

        @Override
        public void onAddFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeMusicChangeListener mLikeMusicChangeListener : mLikeSongListChangeListeners){
                mLikeMusicChangeListener.onAddFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onRemove(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeMusicChangeListener mLikeMusicChangeListener : mLikeSongListChangeListeners){
                mLikeMusicChangeListener.onRemove(mFlowContentIDList);
            }
        }

        @Override
        public void onRemoveFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeMusicChangeListener mLikeMusicChangeListener : mLikeSongListChangeListeners){
                mLikeMusicChangeListener.onRemoveFailure(mFlowContentIDList);
            }
        }
    };

    /**
     * Bridge for SongListLikeManager. It implements the same SongLikeChangeListener contract as
     * the song bridge but forwards to the album listeners.
     */
    private ILikeContract.SongLikeChangeListener mLikeAlbumChangeListener = new ILikeContract.SongLikeChangeListener() {
        @Override
        public void onAdd(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeAlbumChangeListener mLikeAlbumChangeListener : mLikeAlbumListChangeListeners){
                mLikeAlbumChangeListener.onAdd(mFlowContentIDList);
            }
        }

        @Override
        public void onAddFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeAlbumChangeListener mLikeAlbumChangeListener : mLikeAlbumListChangeListeners){
                mLikeAlbumChangeListener.onAddFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onRemove(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeAlbumChangeListener mLikeAlbumChangeListener : mLikeAlbumListChangeListeners){
                mLikeAlbumChangeListener.onRemove(mFlowContentIDList);
            }
        }

        @Override
        public void onRemoveFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeAlbumChangeListener mLikeAlbumChangeListener : mLikeAlbumListChangeListeners){
                mLikeAlbumChangeListener.onRemoveFailure(mFlowContentIDList);
            }
        }
    };

    /**
     * Bridge attached to FavoriteManager through the sync-listener methods; it forwards to the
     * podcast listeners.
     */
    private FavoriteManager.FavoriteListener mLikePodcastChangeListener = new FavoriteManager.FavoriteListener() {
        @Override
        public void onAdd(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikePodcastChangeListener mLikePodcastChangeListener : mLikePodcastListChangeListeners){
                mLikePodcastChangeListener.onAdd(mFlowContentIDList);
            }
        }

        @Override
        public void onAddFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikePodcastChangeListener mLikePodcastChangeListener : mLikePodcastListChangeListeners){
                mLikePodcastChangeListener.onAddFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onRemove(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikePodcastChangeListener mLikePodcastChangeListener : mLikePodcastListChangeListeners){
                mLikePodcastChangeListener.onRemove(mFlowContentIDList);
            }
        }

        @Override
        public void onRemoveFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikePodcastChangeListener mLikePodcastChangeListener : mLikePodcastListChangeListeners){
                mLikePodcastChangeListener.onRemoveFailure(mFlowContentIDList);
            }
        }
    };

    /**
     * Second FavoriteManager bridge, attached through the plain listener methods; it forwards to
     * the book listeners.
     */
    private FavoriteManager.FavoriteListener mLikeBookChangeListener = new FavoriteManager.FavoriteListener() {
        @Override
        public void onAdd(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBookChangeListener mLikeBookChangeListener : mLikeBookListChangeListeners){
                mLikeBookChangeListener.onAdd(mFlowContentIDList);
            }
        }

        @Override
        public void onAddFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBookChangeListener mLikeBookChangeListener : mLikeBookListChangeListeners){
                mLikeBookChangeListener.onAddFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onRemove(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBookChangeListener mLikeBookChangeListener : mLikeBookListChangeListeners){
                mLikeBookChangeListener.onRemove(mFlowContentIDList);
            }
        }

        @Override
        public void onRemoveFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBookChangeListener mLikeBookChangeListener : mLikeBookListChangeListeners){
                mLikeBookChangeListener.onRemoveFailure(mFlowContentIDList);
            }
        }
    };

    /**
     * Bridge for LikeManager. Besides the four add and remove callbacks, it forwards
     * onLikeStatusChanged and its flag to the broadcast listeners.
     */
    private LikeManager.LikeListener mLikeBroadcastChangeListener = new LikeManager.LikeListener() {
        @Override
        public void onAdd(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBroadcastChangeListener mLikeBroadcastChangeListener : mLikeBroadcastListChangeListeners){
                mLikeBroadcastChangeListener.onAdd(mFlowContentIDList);
            }
        }

        @Override
        public void onAddFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBroadcastChangeListener mLikeBroadcastChangeListener : mLikeBroadcastListChangeListeners){
                mLikeBroadcastChangeListener.onAddFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onRemove(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBroadcastChangeListener mLikeBroadcastChangeListener : mLikeBroadcastListChangeListeners){
                mLikeBroadcastChangeListener.onRemove(mFlowContentIDList);
            }
        }

        @Override
        public void onRemoveFailure(String ids) {
            List<FlowContentID> mFlowContentIDList = stringToList(ids);
            for (LikeBroadcastChangeListener mLikeBroadcastChangeListener : mLikeBroadcastListChangeListeners){
                mLikeBroadcastChangeListener.onRemoveFailure(mFlowContentIDList);
            }
        }

        @Override
        public void onLikeStatusChanged(String itemId, boolean isLike) {
            // The single item id still goes through stringToList, so "r1" becomes a one-element
            // list, while an id that contains a comma is split into several entries.
            List<FlowContentID> mFlowContentIDList = stringToList(itemId);
            for (LikeBroadcastChangeListener mLikeBroadcastChangeListener : mLikeBroadcastListChangeListeners){
                mLikeBroadcastChangeListener.onLikeStatusChanged(mFlowContentIDList,isLike);
            }
        }
    };


    /**
     * Splits on commas and wraps each piece as new FlowContentID(piece, ""), keeping the order.
     * For example, "a,b,c" gives three IDs, "a,b," gives two because String.split drops trailing
     * empty strings, and "a,,b" gives three with an empty middle id. Pieces are not trimmed, so
     * "a, b" yields " b". A null argument throws NullPointerException.
     */
    private List<FlowContentID> stringToList(String ids) {
        String[] parts = ids.split(",");
        List<FlowContentID> mFlowContentID = new ArrayList<>();
        for (String id : parts) {
            FlowContentID flowContentID_Song = new FlowContentID(id,"");
            mFlowContentID.add(flowContentID_Song);
        }
        return mFlowContentID;
    }

    /**
     * The bridge is detached from ErrorCenter and attached again around the list update, so it is
     * attached when the call returns even if it had been removed from the source. This detach and
     * re-attach also happens when the listener is null or already present.
     */
    @Override
    public void addMusicListChangeListener(LikeMusicChangeListener likeMusicChangeListener) {
        ErrorCenter.getInstance().removeLikeChangeListener(mLikeSongChangeListener);
        // contains compares with equals, so a listener equal to one already in the list is not
        // added again, and each listener is notified at most once per change.
        if (likeMusicChangeListener != null && !mLikeSongListChangeListeners.contains(likeMusicChangeListener)) {
            mLikeSongListChangeListeners.add(likeMusicChangeListener);
        }
        ErrorCenter.getInstance().addLikeChangeListener(mLikeSongChangeListener);
    }
    /**
     * Same detach, update and re-attach order, applied against SongListLikeManager.
     */
    @Override
    public void addAlbumListChangeListener(LikeAlbumChangeListener likeAlbumChangeListener) {
        SongListLikeManager.getInstance().removeLikeChangeListener(mLikeAlbumChangeListener);
        if (likeAlbumChangeListener != null && !mLikeAlbumListChangeListeners.contains(likeAlbumChangeListener)) {
            mLikeAlbumListChangeListeners.add(likeAlbumChangeListener);
        }
        SongListLikeManager.getInstance().addLikeChangeListener(mLikeAlbumChangeListener);
    }
    /**
     * Uses FavoriteManager's sync-listener pair, the same pair the constructor used for the
     * podcast bridge.
     */
    @Override
    public void addPodcastListChangeListener(LikePodcastChangeListener likePodcastChangeListener) {
        FavoriteManager.getInstance().removeSyncListener(mLikePodcastChangeListener);
        if (likePodcastChangeListener != null && !mLikePodcastListChangeListeners.contains(likePodcastChangeListener)) {
            mLikePodcastListChangeListeners.add(likePodcastChangeListener);
        }
        FavoriteManager.getInstance().addSyncListener(mLikePodcastChangeListener);
    }
    /**
     * Uses FavoriteManager's plain removeListener and addListener, the pair the book bridge was
     * attached with.
     */
    @Override
    public void addBookListChangeListener(LikeBookChangeListener likeBookChangeListener) {
        FavoriteManager.getInstance().removeListener(mLikeBookChangeListener);
        if (likeBookChangeListener != null && !mLikeBookListChangeListeners.contains(likeBookChangeListener)) {
            mLikeBookListChangeListeners.add(likeBookChangeListener);
        }
        FavoriteManager.getInstance().addListener(mLikeBookChangeListener);
    }
    /**
     * Same re-attach pattern, applied to the broadcast bridge on LikeManager.
     */
    @Override
    public void addBroadcastListChangeListener(LikeBroadcastChangeListener likeBroadcastChangeListener) {
        LikeManager.getInstance().removeListener(mLikeBroadcastChangeListener);
        if (likeBroadcastChangeListener != null && !mLikeBroadcastListChangeListeners.contains(likeBroadcastChangeListener)) {
            mLikeBroadcastListChangeListeners.add(likeBroadcastChangeListener);
        }
        LikeManager.getInstance().addListener(mLikeBroadcastChangeListener);
    }

    /**
     * Only the list changes; the bridge stays attached to ErrorCenter, so with an empty list it
     * still parses ids and forwards them to nobody. Removing a listener that was never added does
     * nothing.
     */
    @Override
    public void removeMusicListChangeListener(LikeMusicChangeListener likeMusicChangeListener) {
        if (likeMusicChangeListener != null) {
            mLikeSongListChangeListeners.remove(likeMusicChangeListener);
        }
    }
    @Override
    public void removeAlbumListChangeListener(LikeAlbumChangeListener likeAlbumChangeListener) {
        if (likeAlbumChangeListener != null) {
            mLikeAlbumListChangeListeners.remove(likeAlbumChangeListener);
        }
    }
    @Override
    public void removePodcastListChangeListener(LikePodcastChangeListener likePodcastChangeListener) {
        if (likePodcastChangeListener != null) {
            mLikePodcastListChangeListeners.remove(likePodcastChangeListener);
        }
    }
    @Override
    public void removeBookListChangeListener(LikeBookChangeListener likeBookChangeListener) {
        if (likeBookChangeListener != null) {
            mLikeBookListChangeListeners.remove(likeBookChangeListener);
        }
    }
    /**
     * List.remove drops the first equal entry, and because the add methods never store duplicates,
     * that entry is the only one.
     */
    @Override
    public void removeBroadcastListChangeListener(LikeBroadcastChangeListener likeBroadcastChangeListener) {
        if (likeBroadcastChangeListener != null) {
            mLikeBroadcastListChangeListeners.remove(likeBroadcastChangeListener);
        }
    }
}
