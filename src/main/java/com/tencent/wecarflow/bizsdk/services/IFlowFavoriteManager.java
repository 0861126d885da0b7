/*
 * Declares listener registration for changes to five kinds of liked content: music, albums,
 * broadcasts, books and podcasts. Every listener interface reports in batches, and each callback
 * takes a List of FlowContentID. Each interface has separate callbacks for successful and failed
 * adds and removes. Only the broadcast listener adds a fifth callback, onLikeStatusChanged, which
 * pairs the list with a boolean.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

import java.util.List;

public interface IFlowFavoriteManager extends INoProguard {
    /**
     * Each content kind has its own add and remove pair taking its own listener type, so an object
     * that implements several listener types is registered once for each kind.
     */
    void addMusicListChangeListener(LikeMusicChangeListener listener);

    void removeMusicListChangeListener(LikeMusicChangeListener listener);

    void addAlbumListChangeListener(LikeAlbumChangeListener listener);

    void removeAlbumListChangeListener(LikeAlbumChangeListener listener);

    void addBroadcastListChangeListener(LikeBroadcastChangeListener listener);

    void removeBroadcastListChangeListener(LikeBroadcastChangeListener listener);

    void addBookListChangeListener(LikeBookChangeListener listener);

    void removeBookListChangeListener(LikeBookChangeListener listener);

    void addPodcastListChangeListener(LikePodcastChangeListener listener);

    void removePodcastListChangeListener(LikePodcastChangeListener listener);

    /**
     * The four callbacks split by operation and outcome, so a listener that only cares about
     * successes can leave both failure methods empty.
     */
    interface LikeAlbumChangeListener {
        void onAdd(List<FlowContentID> list);

        /**
         * The failure callbacks take the same list shape as their success counterparts, so one
         * handler body can serve both.
         */
        void onAddFailure(List<FlowContentID> list);

        void onRemove(List<FlowContentID> list);

        void onRemoveFailure(List<FlowContentID> list);
    }

    interface LikeMusicChangeListener {
        void onAdd(List<FlowContentID> songIdList);

        void onAddFailure(List<FlowContentID> songIdList);

        void onRemove(List<FlowContentID> songIdList);

        void onRemoveFailure(List<FlowContentID> songIdList);
    }

    interface LikeBroadcastChangeListener {
        void onAdd(List<FlowContentID> broadcastIdList);

        void onAddFailure(List<FlowContentID> broadcastIdList);

        void onRemove(List<FlowContentID> broadcastIdList);

        void onRemoveFailure(List<FlowContentID> broadcastIdList);

        /**
         * Carries the change direction as the isLiked flag instead of splitting it into separate
         * add and remove methods.
         */
        void onLikeStatusChanged(List<FlowContentID> broadcastIdList, boolean isLiked);
    }

    interface LikeBookChangeListener {
        void onAdd(List<FlowContentID> broadcastIdList);

        void onAddFailure(List<FlowContentID> broadcastIdList);

        void onRemove(List<FlowContentID> broadcastIdList);

        void onRemoveFailure(List<FlowContentID> broadcastIdList);
    }

    interface LikePodcastChangeListener {
        void onAdd(List<FlowContentID> broadcastIdList);

        void onAddFailure(List<FlowContentID> broadcastIdList);

        void onRemove(List<FlowContentID> broadcastIdList);

        void onRemoveFailure(List<FlowContentID> broadcastIdList);
    }
}
