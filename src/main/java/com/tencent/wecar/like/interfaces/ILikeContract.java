/*
 * Declares the like and favorite API in three groups. The first registers listeners for radio,
 * book, song list, song and broadcast changes. The second sends add and remove like requests and
 * loads the like tab page by page. The third likes or unlikes the current song and song list.
 * Requests return an RxJava Disposable that the caller can dispose to abandon the request, and
 * they answer through the nested callback types. Callbacks that extend RequestErrorApi report
 * failures through onRequestError.
 */
package com.tencent.wecar.like.interfaces;

import androidx.annotation.NonNull;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.LikeDataWrapper;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;

import io.reactivex.disposables.Disposable;

public interface ILikeContract extends AbstractApi {

    /**
     * Paged list callback: onLoadStart gives the page index and whether the load is a refresh, and
     * onLoadSuccess repeats that flag so the receiver can tell a refresh from a further page.
     */
    interface OnLikeListCallback<T> extends RequestErrorApi {
        void onLoadStart(int mPageIndex, boolean isRefresh);

        void onLoadSuccess(T data, boolean isRefresh);
    }

    interface requestTabCallback extends RequestErrorApi {
        void onRequestSuccess(BaseFetchPageTabResponseBean baseFetchPageTabResponseBean);
    }

    /**
     * Delivers the tab response together with a LikeDataWrapper in a single success call.
     */
    interface requestTabV2Callback extends RequestErrorApi {
        void onRequestSuccess(BaseFetchPageTabV2LikeResponseBean baseFetchPageTabResponseBean, LikeDataWrapper wrapper);
    }

    /**
     * 收藏操作回调接口
     */
    interface LikeRequestCallback {

        /**
         * 请求成功
         *
         * @param targetId 媒资id
         */
        void onSuccess(String targetId);

        /**
         * 请求失败
         *
         * @param targetId 媒资id
         */
        void onFailure(String targetId);

        /**
         * 请求发生错误
         *
         * @param errorCode  错误码
         * @param errorShort 发生错误的媒资id
         */
        void onError(int errorCode, String errorShort);
    }

    /**
     * Both outcomes carry the album bean the action concerned, with errCode added on failure.
     */
    interface AlbumLikeCallback {
        void onSuccess(BaseAlbumBean bean);

        void onError(int errCode, BaseAlbumBean bean);
    }

    interface MediaLikeCallback {
        void onSuccess(BaseMediaBean bean);

        void onError(int errCode, BaseMediaBean bean);
    }

    /**
     * Each id names the item whose like state changed; the Failure variants report an add or
     * remove that did not succeed.
     */
    interface SongLikeChangeListener {
        void onAdd(String id);

        void onAddFailure(String id);

        void onRemove(String id);

        void onRemoveFailure(String id);
    }

    /**
     * The song like listener under the name the speech control uses.
     */
    interface LikeChangeListener extends SongLikeChangeListener {
    }

    //--专辑收藏核心接口--start
    void addRadioLikeChangeListener(FavoriteManager.FavoriteListener listener);

    void removeRadioLikeChangeListener(FavoriteManager.FavoriteListener listener);

    void addBookLikeChangeListener(FavoriteManager.FavoriteListener listener);

    void removeBookLikeChangeListener(FavoriteManager.FavoriteListener listener);

    /**
     * Setter and getter pair for the atomic async callback held by the implementation.
     */
    void setAtomicAsyncCallback(AtomicAsyncCallback callback);

    AtomicAsyncCallback getAtomicAsyncCallback();

    void addSongListLikeChangeListener(SongLikeChangeListener listener);

    void removeSongListLikeChangeListener(SongLikeChangeListener listener);

    void addSongLikeChangeListener(SongLikeChangeListener listener);

    void removeSongLikeChangeListener(SongLikeChangeListener listener);

    /**
     * Read the favorite state and the forbidden flag for a song list; setCurrentSongListFavored is
     * the companion setter for the current song list by id.
     */
    boolean getSongListFavorStatus(BaseAlbumBean albumBean);

    boolean getSongListFavorForbid(BaseAlbumBean albumBean);

    void setCurrentSongListFavored(String id, boolean isFavored, boolean isForbid);

    void addBroadcastLikeChangeListener(LikeManager.LikeListener listener);

    void removeBroadcastLikeChangeListener(LikeManager.LikeListener listener);
    //--专辑收藏核心接口--end

    Disposable addLike(final String type, final String targetId, final String title,
                       final LikeRequestCallback callback);

    /**
     * The overloads carry extra context: channel id and uid here, and parent id, uid and type in
     * the next one, for media liked inside a parent.
     */
    Disposable addLike(final String type, final String targetId, final String channelId, final String channelUid,
                       final String title, final LikeRequestCallback callback);

    Disposable addLike(final String type, final String mediaId, final String parentId,
                       final String parentUid, final String parentType, String title,
                       final LikeRequestCallback callback);

    Disposable removeLike(final String type, final String targetId, final String title,
                          final LikeRequestCallback callback);

    Disposable playLikeSong(LikeRequestCallback callback);

    String getLikeListIdData();

    /**
     * page selects which page of the like tab to fetch; results and errors both arrive on
     * callback.
     */
    Disposable getLikeTabV2(int page, requestTabV2Callback callback);

    //--歌曲专辑歌单收藏--start
    Disposable likeCurrent();

    /**
     * The forms taking destroyTime and a callback report the outcome with the affected bean; the
     * no-argument forms take no callback.
     */
    Disposable likeCurrent(long destroyTime, @NonNull MediaLikeCallback callback);

    Disposable cancelLikeCurrent();

    Disposable cancelLikeCurrent(long destroyTime, @NonNull MediaLikeCallback callback);

    Disposable likeCurrentSongList();

    Disposable likeCurrentSongList(long destroyTime, @NonNull AlbumLikeCallback callback);

    Disposable cancelLikeCurrentSongList();

    Disposable cancelLikeCurrentSongList(long destroyTime, @NonNull AlbumLikeCallback callback);
    //--歌曲专辑歌单收藏--end
}
