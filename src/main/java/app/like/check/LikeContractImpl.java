/*
 * Likes or unlikes whatever is playing now, either the current media item or the current song
 * list, and routes each request to a per-type like manager chosen by item type. Every entry point
 * that takes a taskId follows the same path. A LikeCheckUtils check runs and its result is shown.
 * Rejecting codes release the task and report to the caller. Codes 4001 and 4021 bring the app
 * forward. Otherwise an asynchronous request starts, and its callback releases the task and
 * reports back. Song-list like and unlike depend on the two favour caches that
 * setCurrentSongListFavored fills, so that method must have run for an album id before the album
 * can be liked or unliked.
 */
package app.like.check;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.biz.R;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LimitedSizeLinkedHashMap;
import com.tencent.wecarflow.utils.LogUtils;

import taes.manager.TaesManager;
import app.like.network.LikeRequestManager;
import io.reactivex.disposables.Disposable;

public class LikeContractImpl implements ILikeContract {

    /**
     * Only stored and handed back through the getter; nothing else in this class reads it.
     */
    private AtomicAsyncCallback atomicAsyncCallback;
    /**
     * Maps album id to liked state, written only by setCurrentSongListFavored. The song-list like
     * and unlike paths need the id to be present, and a present value overrides the album object's
     * own favour flag.
     */
    private final LimitedSizeLinkedHashMap<String/*albumId*/, Boolean> favorStatusCache = new LimitedSizeLinkedHashMap<>(1000);
    /**
     * Maps album id to the forbid-favour flag, written alongside favorStatusCache. A present value
     * overrides the album's getForbidFavor.
     */
    private final LimitedSizeLinkedHashMap<String/*albumId*/, Boolean> favorForbidCache = new LimitedSizeLinkedHashMap<>(1000);

    @Override
    public void addSongLikeChangeListener(SongLikeChangeListener listener) {
        // Song like listeners live in ErrorCenter, the same object that carries out music like and
        // unlike requests.
        ErrorCenter.getInstance().addLikeChangeListener(listener);
    }

    @Override
    public void removeSongLikeChangeListener(SongLikeChangeListener listener) {
        ErrorCenter.getInstance().removeLikeChangeListener(listener);
    }

    @Override
    public Disposable likeCurrent(long taskId, @NonNull MediaLikeCallback callback) {
        LogUtils.info("LikeContractImpI", "likeCurrent taskId = " + taskId);
        // The media object is captured here, and the callbacks below report this same object even
        // if playback moves on before the request ends.
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        int code = LikeCheckUtils.checkMediaLike(media);
        // The check result is shown before any decision, so rejected requests also get feedback.
        // The last argument is false for media here and true in the song-list methods.
        LikeCheckUtils.showLikeResult(code, taskId, false);
        // These four codes end the request at once: the task is released, the caller gets the code
        // with the media, and null is returned instead of a Disposable.
        if (code == 4006
                || code == 4005
                || code == 4004
                || code == 4009) {
            releaseTask(taskId);
            callback.onError(code, media);
            return null;
        }

        // Codes 4001 and 4021 do not stop the request; they only launch the main screen when the
        // app is in the background, and the like then proceeds.
        if (code == 4001
                || code == 4021) {
            if (!ActivityUtils.isAppForeground()) {
                ActivityUtils.launchMainDefault(ContextHolder2.getContext());
            }
        }
        // Music is liked by its own item id, while radio, broadcast and book are liked by their
        // container id, so liking a radio item likes its container.
        String type, id;
        if ("music".equals(media.getItemType())) {
            type = "music";
            id = media.getItemId();
        } else if ("radio".equals(media.getItemType())) {
            type = "radio";
            id = media.getItemContainerId();
        }else if ("broadcast".equals(media.getItemType())) {
            type = "broadcast";
            id = media.getItemContainerId();
        } else if ("book".equals(media.getItemType())) {
            type = "book";
            id = media.getItemContainerId();
        } else {
            // Any other item type is reported to the caller as 4006.
            releaseTask(taskId);
            callback.onError(4006, media);
            return null;
        }

        // Radio and broadcast need extra metadata and go through the seven- and six-argument
        // addLike overloads. The four-argument overload has no radio or broadcast case and would
        // answer error 4.
        if ("radio".equals(media.getItemType())) {
            return addLike(type, id, media.getItemTitle(), media.getItemAuthor(), media.getItemImageUrl(), media.getSourceInfo(), new LikeRequestCallback() {
                // In all three branches onSuccess only logs.
                @Override
                public void onSuccess(String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadStart: ids = " + itemId);
                }

                @Override
                public void onFailure(String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadSuccess: ids = " + itemId);
                    LikeCheckUtils.showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.like_now));
                    releaseTask(taskId);
                    callback.onSuccess(media);
                }

                @Override
                public void onError(int code, String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadFailed: ids = " + itemId + "  code = " + code);
                    releaseTask(taskId);
                    callback.onError(code, media);
                }
            });
        } else if ("broadcast".equals(media.getItemType())) {
            return addLike(type, id, media.getItemTitle(), media.getItemImageUrl(), media.getSourceInfo(), new LikeRequestCallback() {
                @Override
                public void onSuccess(String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadStart: ids = " + itemId);
                }

                @Override
                public void onFailure(String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadSuccess: ids = " + itemId);
                    LikeCheckUtils.showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.like_now));
                    releaseTask(taskId);
                    callback.onSuccess(media);
                }

                @Override
                public void onError(int code, String itemId) {
                    LogUtils.info("LikeContractImpI", "likeCurrent onLoadFailed: ids = " + itemId + "  code = " + code);
                    releaseTask(taskId);
                    callback.onError(code, media);
                }
            });
        }
        // Music and book items reach this four-argument call.
        return addLike(type, id, media.getSourceInfo(), new LikeRequestCallback() {
            @Override
            public void onSuccess(String itemId) {
                LogUtils.info("LikeContractImpI", "likeCurrent onLoadStart: ids = " + itemId);
            }

            @Override
            public void onFailure(String itemId) {
                LogUtils.info("LikeContractImpI", "likeCurrent onLoadSuccess: ids = " + itemId);
                LikeCheckUtils.showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.like_now));
                releaseTask(taskId);
                callback.onSuccess(media);
            }

            @Override
            public void onError(int code, String itemId) {
                LogUtils.info("LikeContractImpI", "likeCurrent onLoadFailed: ids = " + itemId + "  code = " + code);
                releaseTask(taskId);
                callback.onError(code, media);
            }
        });
    }

    @Override
    public Disposable likeCurrent() {
        // taskId 0 makes releaseTask return at once, and both outcomes are discarded; only the
        // Disposable reaches the caller.
        return likeCurrent(0, new MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean media) {

            }

            @Override
            public void onError(int errorCode, BaseMediaBean media) {

            }
        });
    }

    @Override
    public Disposable likeCurrentSongList(long taskId, @NonNull AlbumLikeCallback callback) {
        // The album is the live data's current value and may be null, which yields 4005.
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        int code;
        if (album == null) {
            code = 4005;
        } else if (!favorStatusCache.containsKey(album.getAlbumId())) {
            code = 4006;
        } else {
            // The getters prefer the cached values; they fall back to the album's own flags only
            // when the id has no entry.
            code = LikeCheckUtils.checkAlbumLike(album, getSongListFavorStatus(album),
                    getSongListFavorForbid(album));
        }
        LikeCheckUtils.showLikeResult(code, taskId, true);
        if (code == 4006
                || code == 4005
                || code == 4004
                || code == 4009) {
            releaseTask(taskId);
            callback.onError(code, album);
            return null;
        }

        if (code == 4001
                || code == 4021) {
            if (!ActivityUtils.isAppForeground()) {
                ActivityUtils.launchMainDefault(ContextHolder2.getContext());
            }
        }
        // Only music albums that come from music_song_list pass. Any other album is rejected with
        // 4006, after the check feedback and any foreground launch have already happened.
        if (!("music".equals(album.getAlbumType())
                && "music_song_list".equals(album.getAlbumFrom()))) {
            releaseTask(taskId);
            callback.onError(4006, album);
            return null;
        }
        // The notify variant passes true as the last argument to SongListLikeManager, while
        // addLike with "album" or "music_song_list" passes false.
        return addSongListLikeWithNotify("music_song_list",
                album.getAlbumId(), album.getSourceInfo(), new LikeRequestCallback() {
                    @Override
                    public void onSuccess(String itemId) {
                        LogUtils.info("LikeContractImpI", "likeCurrent onLoadStart: ids = " + itemId);
                    }

                    @Override
                    public void onFailure(String itemId) {
                        LogUtils.info("LikeContractImpI", "likeCurrent onLoadSuccess: ids = "
                                + itemId);
                        LikeCheckUtils.showToastOrSpeak(
                                taskId, ContextHolder2.getContext().getString(R.string.like_now));
                        releaseTask(taskId);
                        callback.onSuccess(album);
                        //同步收藏状态
                        setCurrentSongListFavored(album.getAlbumId(), true, album.getForbidFavor());
                    }

                    @Override
                    public void onError(int code, String itemId) {
                        LogUtils.info("LikeContractImpI", "likeCurrent onLoadFailed: ids = "
                                + itemId + "  code = " + code);
                        releaseTask(taskId);
                        callback.onError(code, album);
                    }
                });
    }

    @Override
    public Disposable likeCurrentSongList() {
        return likeCurrentSongList(0, new AlbumLikeCallback() {
            @Override
            public void onSuccess(BaseAlbumBean oldAlbum) {

            }

            @Override
            public void onError(int code, BaseAlbumBean album) {

            }
        });
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public Disposable cancelLikeCurrent(long taskId, @NonNull MediaLikeCallback callback) {
        LogUtils.info("LikeContractImpI", " cancelLikeCurrent: taskId = " + taskId);
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        // The unlike check is used, and 4010 takes the place of 4009 among the rejecting codes.
        int code = LikeCheckUtils.checkMediaUnlike(media);
        LikeCheckUtils.showLikeResult(code, taskId, false);
        if (code == 4006
                || code == 4005
                || code == 4004
                || code == 4010) {
            releaseTask(taskId);
            callback.onError(code, media);
            return null;
        }

        if (code == 4001
                || code == 4021) {
            if (!ActivityUtils.isAppForeground()) {
                ActivityUtils.launchMainDefault(ContextHolder2.getContext());
            }
        }
        // Same type and id mapping as likeCurrent. removeLike takes only ids and source info, so
        // one call covers all four types.
        String type, id;
        if ("music".equals(media.getItemType())) {
            type = "music";
            id = media.getItemId();
        } else if ("radio".equals(media.getItemType())) {
            type = "radio";
            id = media.getItemContainerId();
        } else if ("book".equals(media.getItemType())) {
            type = "book";
            id = media.getItemContainerId();
        } else if ("broadcast".equals(media.getItemType())) {
            type = "broadcast";
            id = media.getItemContainerId();
        } else {
            releaseTask(taskId);
            callback.onError(4006, media);
            return null;
        }
        return removeLike(type, id, media.getSourceInfo(), new LikeRequestCallback() {
            @Override
            public void onSuccess(String ids) {
                LogUtils.info("LikeContractImpI", "cancelLikeCurrent onLoadStart: ids = " + ids);
            }

            @Override
            public void onFailure(String ids) {
                LogUtils.info("LikeContractImpI", "likeCurrent onLoadSuccess: ids = " + ids);
                // On this branch the unlike_now text is announced before the caller is told of
                // success.
                LikeCheckUtils.showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.unlike_now));
                releaseTask(taskId);
                callback.onSuccess(media);
            }

            @Override
            public void onError(int code, String ids) {
                LogUtils.info("LikeContractImpI", "likeCurrent onLoadFailed: ids = " + ids + "  code = " + code);
                releaseTask(taskId);
                callback.onError(code, media);
            }
        });
    }

    @Override
    public Disposable cancelLikeCurrent() {
        return cancelLikeCurrent(0, new MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean media) {

            }

            @Override
            public void onError(int errorCode, BaseMediaBean media) {

            }
        });
    }

    @Override
    public Disposable cancelLikeCurrentSongList(long taskId, @NonNull AlbumLikeCallback callback) {
        LogUtils.info("LikeContractImpI", " cancelLikeCurrentSongList: taskId = " + taskId);
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        int code;
        if (album == null) {
            code = 4005;
        } else if (!favorStatusCache.containsKey(album.getAlbumId())) {
            code = 4006;
        } else {
            code = LikeCheckUtils.checkAlbumUnlike(album, getSongListFavorStatus(album),
                    getSongListFavorForbid(album));
        }
        LikeCheckUtils.showLikeResult(code, taskId, true);
        if (code == 4006
                || code == 4005
                || code == 4004
                || code == 4010) {
            releaseTask(taskId);
            callback.onError(code, album);
            return null;
        }

        if (code == 4001
                || code == 4021) {
            if (!ActivityUtils.isAppForeground()) {
                ActivityUtils.launchMainDefault(ContextHolder2.getContext());
            }
        }

        if (!("music".equals(album.getAlbumType())
                && "music_song_list".equals(album.getAlbumFrom()))) {
            releaseTask(taskId);
            callback.onError(4006, album);
            return null;
        }
        return removeSongListLikeWithNotify("music_song_list",
                album.getAlbumId(), album.getSourceInfo(), new LikeRequestCallback() {
                    @Override
                    public void onSuccess(String ids) {
                        LogUtils.info("LikeContractImpI", "cancelLikeCurrentSongList onLoadStart: ids = " + ids);
                    }

                    @Override
                    public void onFailure(String ids) {
                        LogUtils.info("LikeContractImpI", "cancelLikeCurrentSongList onLoadSuccess: ids = " + ids);
                        // The guard above already required the music album type before the request
                        // was sent.
                        if ("music".equals(album.getAlbumType())) {
                            LikeCheckUtils.showToastOrSpeak(taskId, ContextHolder2.getContext().getString(R.string.unlike_now));
                        }
                        releaseTask(taskId);
                        callback.onSuccess(album);
                        //同步收藏状态
                        setCurrentSongListFavored(album.getAlbumId(), false, album.getForbidFavor());
                    }

                    @Override
                    public void onError(int code, String ids) {
                        LogUtils.info("LikeContractImpI", "cancelLikeCurrentSongList onLoadFailed: ids = " + ids + "  code = " + code);
                        releaseTask(taskId);
                        callback.onError(code, album);
                    }
                });
    }

    @Override
    public Disposable cancelLikeCurrentSongList() {
        return cancelLikeCurrentSongList(0, new AlbumLikeCallback() {
            @Override
            public void onSuccess(BaseAlbumBean album) {

            }

            @Override
            public void onError(int code, BaseAlbumBean album) {

            }
        });
    }

    @Override
    public Disposable getLikeTabV2(int mediaContentTypes, requestTabV2Callback callback) {
        LogUtils.info("LikeContractImpI", "requestLikeTab");
        // The request carries the content types, the current like-list value and the like source
        // info. LikeTabV2Callback keeps this instance and the callback so the same request can be
        // repeated after a forced login.
        return RequestUtils.sendRequest(LikeRequestManager.getInstance().getLikeTabV2(
                mediaContentTypes,
                CurrentValueStore.getInstance().getCurrentValue(),
                SourceInfoStorage.getInstance().getLikeSourceInfo()),
                new LikeTabV2Callback(this, callback, mediaContentTypes));
    }

    @Override
    public Disposable playLikeSong(LikeRequestCallback callback) {
        return ErrorCenter.getInstance().playLikeSongs(callback);
    }

    @Override
    public void addBookLikeChangeListener(FavoriteManager.FavoriteListener listener) {
        FavoriteManager.getInstance().addListener(listener);
    }

    @Override
    public void removeBookLikeChangeListener(FavoriteManager.FavoriteListener listener) {
        FavoriteManager.getInstance().removeListener(listener);
    }

    @Override
    public String getLikeListIdData() {
        // This is the same value that getLikeTabV2 sends with each tab request.
        return CurrentValueStore.getInstance().getCurrentValue();
    }

    @Override
    public void setAtomicAsyncCallback(AtomicAsyncCallback callback) {
        this.atomicAsyncCallback = callback;
    }

    @Override
    public AtomicAsyncCallback getAtomicAsyncCallback() {
        return atomicAsyncCallback;
    }

    @Override
    public void addBroadcastLikeChangeListener(LikeManager.LikeListener listener) {
        LikeManager.getInstance().addListener(listener);
    }

    @Override
    public void removeBroadcastLikeChangeListener(LikeManager.LikeListener listener) {
        LikeManager.getInstance().removeListener(listener);
    }


    /**
     * Handles only "radio". Any other type gets error 4 through the callback synchronously, and
     * null is returned.
     */
    @Override
    public Disposable addLike(String type, String id, String title, String author, String imageUrl, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "addLikeSongs ids: " + id);
        switch (type) {
            case "radio":
                return RadioLikeManager.getInstance().addLikeRadios(id, title, author, imageUrl, sourceInfo, callback);
            default:
                callback.onError(4, id);
                return null;
        }
    }

    /**
     * Handles only "broadcast". Any other type gets error 4 synchronously, and null is returned.
     */
    @Override
    public Disposable addLike(String type, String id, String title, String imageUrl, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "addLikeBroadcast ids" + id);
        switch (type) {
            case "broadcast":
                return BroadcastLikeManager.getInstance().addLikeBroadcasts(id, title, imageUrl, sourceInfo, callback);
            default:
                callback.onError(4, id);
                return null;
        }
    }

    /**
     * Covers book, music and song lists, where song lists use notify flag false. Radio and
     * broadcast fall to the default case and get error 4.
     */
    @Override
    public Disposable addLike(String type, String ids, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "addLikeSongs ids: " + ids);
        switch (type) {
            case "book":
                return BookLikeManager.getInstance().addLikeBooks(ids, sourceInfo,callback);
            case "music":
                return ErrorCenter.getInstance().addLikeSongs(ids, sourceInfo, callback);
            case "album":
            case "music_song_list":
                return SongListLikeManager.getInstance().addLikeSongList(ids, sourceInfo, callback, false);
            default:
                callback.onError(4, ids);
                return null;
        }
    }

    /**
     * Unlike adding, removal is handled for all five types here, because each manager needs only
     * ids and source info.
     */
    @Override
    public Disposable removeLike(String type, String ids, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "removeSongLike ids: " + ids + "  type: " + type);

        switch (type) {
            case "book":
                return BookLikeManager.getInstance().removeLikeBooks(ids, sourceInfo, callback);
            case "music":
                return ErrorCenter.getInstance().removeLikeSongs(ids, sourceInfo, callback);
            case "album":
            case "music_song_list":
                return SongListLikeManager.getInstance().removeLikeSongList(ids, sourceInfo, callback, false);
            case "radio":
                return RadioLikeManager.getInstance().removeLikeRadios(ids, sourceInfo, callback);
            case "broadcast":
                return BroadcastLikeManager.getInstance().removeLikeBroadcasts(ids, sourceInfo, callback);
            default:
                callback.onError(4, ids);
                return null;
        }

    }

    @Override
    public void addRadioLikeChangeListener(FavoriteManager.FavoriteListener listener) {
        // Radio listeners are registered as sync listeners, while book listeners use addListener
        // on the same FavoriteManager.
        FavoriteManager.getInstance().addSyncListener(listener);
    }

    @Override
    public void removeRadioLikeChangeListener(FavoriteManager.FavoriteListener listener) {
        FavoriteManager.getInstance().removeSyncListener(listener);
    }

    @Override
    public void addSongListLikeChangeListener(SongLikeChangeListener listener) {
        SongListLikeManager.getInstance().addLikeChangeListener(listener);
    }

    @Override
    public void removeSongListLikeChangeListener(SongLikeChangeListener listener) {
        SongListLikeManager.getInstance().removeLikeChangeListener(listener);
    }

    /**
     * The type argument is only ignored. The call always goes to SongListLikeManager with notify
     * flag true.
     */
    public Disposable addSongListLikeWithNotify(String type, String ids, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "addLikeSongListWithNotify ids: " + ids);
        return SongListLikeManager.getInstance().addLikeSongList(ids, sourceInfo, callback, true);
    }

    public Disposable removeSongListLikeWithNotify(String type, String ids, String sourceInfo, LikeRequestCallback callback) {
        LogUtils.info("LikeContractImpI", "removeLikeSongListWithNotify ids: " + ids + "  type: " + type);
        return SongListLikeManager.getInstance().removeLikeSongList(ids, sourceInfo, callback, true);
    }


    /**
     * Created on the first release of a non-zero task and bound to the main looper, so delayed
     * releases run on the main thread.
     */
    private Handler mHandler;

    /**
     * taskId 0 marks a call with no speech task (the no-argument variants), so nothing is
     * scheduled for it.
     */
    public void releaseTask(final long taskId) {
        if (taskId == 0) {
            return;
        }
        // The engine is looked up now, when the release is scheduled. If it is null, the posted
        // runnable does nothing.
        final ISpeechEngine engine = TaesManager.getInstance().getApi(ISpeechEngine.class);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The task is released 1500 ms after this call, not at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.releaseTask(taskId);
                }
            }
        }, 1500);
    }

    /**
     * 设置专辑/歌单的收藏状态，
     * 并同步到当前播放的专辑
     */
    @Override
    public void setCurrentSongListFavored(String id, boolean favor, boolean forbidFavor) {
        // Both caches are written even when the id is not the current album, so later checks of
        // that album see this state.
        favorStatusCache.put(id, favor);
        favorForbidCache.put(id, forbidFavor);

        BaseAlbumBean currentAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // compareTo returning 0 means the ids are equal. The live album is changed in place; no
        // new value is posted to the live data.
        if (currentAlbum != null && currentAlbum.getAlbumId().compareTo(id) == 0) {
            LogUtils.info("LikeContractImpI", "set current album status success.");
            currentAlbum.setForbidFavor(forbidFavor);
            currentAlbum.setFavor(favor);
        }
    }

    /**
     * 获取专辑/歌单的收藏状态，
     * 以缓存的收藏状态为准。
     */
    @Override
    public boolean getSongListFavorStatus(BaseAlbumBean albumBean) {
        if (albumBean == null) {
            return false;
        }
        // 选用缓存的专辑收藏状态
        if (favorStatusCache.containsKey(albumBean.getAlbumId())) {
            // Boolean.TRUE.equals turns a stored null into false. For example, a cache entry of
            // true for the album id returns true even if getFavor() is false.
            return Boolean.TRUE.equals(favorStatusCache.get(albumBean.getAlbumId()));
        }
        // 否则选用专辑自身的收藏状态
        return albumBean.getFavor();
    }

    /**
     * 获取专辑/歌单的收藏权限，
     * 以缓存的收藏权限为准。
     */
    @Override
    public boolean getSongListFavorForbid(BaseAlbumBean albumBean) {
        if (albumBean == null) {
            return false;
        }
        // 选用缓存的专辑收藏权限
        if (favorForbidCache.containsKey(albumBean.getAlbumId())) {
            // Same rule as the favour status: a cached entry wins, and a stored null counts as
            // false.
            return Boolean.TRUE.equals(favorForbidCache.get(albumBean.getAlbumId()));
        }
        // 否则选用专辑自身的收藏权限
        return albumBean.getForbidFavor();
    }

}
