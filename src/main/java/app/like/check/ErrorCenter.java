package app.like.check;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.LikeSongWrapper;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.like.network.LikeRequestManager;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Liked songs: the cached pages of the like list, the like and unlike requests, and the
 * listeners told when a like or unlike is committed by the server or rolled back after a
 * failure. Error 13005 (the like list is no longer valid for this account) drops the cache, so
 * the next view loads it afresh.
 */
public class ErrorCenter {

    private static final String TAG = "ErrorCenter";

    /**
     * The media content type of the liked songs tab in the like tab request.
     */
    private static final int TAB_MUSIC = 1;

    private final MutableLiveData<LikeSongWrapper> songLiveData = new MutableLiveData<>();

    private final List<ILikeContract.SongLikeChangeListener> likeChangeListeners = new ArrayList<>();

    public static ErrorCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ErrorCenter INSTANCE = new ErrorCenter();
    }

    private ErrorCenter() {
    }

    public void addLikeChangeListener(ILikeContract.SongLikeChangeListener listener) {
        if (listener != null && !likeChangeListeners.contains(listener)) {
            likeChangeListeners.add(listener);
        }
    }

    public void removeLikeChangeListener(ILikeContract.SongLikeChangeListener listener) {
        if (listener != null) {
            likeChangeListeners.remove(listener);
        }
    }

    public void commitAdd(String ids) {
        for (int i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onAdd(ids);
        }
    }

    public void rollbackAdd(String ids) {
        for (int i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onAddFailure(ids);
        }
    }

    public void commitRemove(String ids) {
        for (int i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onRemove(ids);
        }
    }

    public void rollbackRemove(String ids) {
        for (int i = 0; i < likeChangeListeners.size(); ++i) {
            likeChangeListeners.get(i).onRemoveFailure(ids);
        }
    }

    /**
     * Likes each song of the comma separated ids. As for song lists, the caller is told at once,
     * then of the server's answer (onFailure when every song is added, onError else); the
     * listeners hear of it through commitAdd or rollbackAdd.
     */
    public Disposable addLikeSongs(String ids, String sourceInfo, ILikeContract.LikeRequestCallback callback) {
        LogUtils.info(TAG, "addLikeSongs ids: " + ids);
        callback.onSuccess(ids);
        List<Observable<?>> requests = new ArrayList<>();
        for (String id : splitIds(ids)) {
            requests.add(FlowLike.addFavoriteMusic(new FlowContentID(id, sourceInfo)));
        }
        return Observable.merge(requests).subscribe(result -> {
        }, throwable -> {
            LogUtils.info(TAG, "addLikeSongs failed: " + throwable.getMessage());
            callback.onError(NetworkErrorCode.throwableToErrorCode(throwable), ids);
        }, () -> callback.onFailure(ids));
    }

    /**
     * Unlikes the comma separated ids in one request; the caller is told at once, then of the
     * server's answer, as for a like.
     */
    public Disposable removeLikeSongs(String ids, String sourceInfo, ILikeContract.LikeRequestCallback callback) {
        LogUtils.info(TAG, "removeLikeSongs ids: " + ids);
        callback.onSuccess(ids);
        List<FlowContentID> musicIds = new ArrayList<>();
        for (String id : splitIds(ids)) {
            musicIds.add(new FlowContentID(id, sourceInfo));
        }
        return FlowLike.removeFavoriteMusicByIds(musicIds).subscribe(result -> {
        }, throwable -> {
            LogUtils.info(TAG, "removeLikeSongs failed: " + throwable.getMessage());
            callback.onError(NetworkErrorCode.throwableToErrorCode(throwable), ids);
        }, () -> callback.onFailure(ids));
    }

    /**
     * Loads the first page of liked songs and plays it from the top. An empty list is a failure.
     */
    public Disposable playLikeSongs(ILikeContract.LikeRequestCallback callback) {
        return RequestUtils.sendRequest(LikeRequestManager.getInstance().getLikeTabV2(TAB_MUSIC,
                CurrentValueStore.getInstance().getCurrentValue(),
                SourceInfoStorage.getInstance().getLikeSourceInfo()),
                new RequestCallback<BaseFetchPageTabV2LikeResponseBean>() {
                    @Override
                    public void onError(@NonNull ServerErrorMessage errorMsg) {
                        if (errorMsg.getCode() == 13005) {
                            handleError();
                        }
                        callback.onError(errorMsg.getCode(), errorMsg.getMsg());
                    }

                    @Override
                    public void onResult(@NonNull BaseFetchPageTabV2LikeResponseBean result) {
                        if (result.getMusicFirstPage() == null
                                || result.getMusicFirstPage().getSongList() == null
                                || result.getMusicFirstPage().getSongList().isEmpty()) {
                            callback.onFailure("like");
                            return;
                        }
                        LikeSongWrapper wrapper = updateSongs(result.getMusicFirstPage().getOffset(),
                                result.getMusicFirstPage().getTotalCount(),
                                result.getMusicFirstPage().getSongList(), true);
                        PlayListManager.getInstance().resetList(wrapper.getLikeSongList());
                        PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
                        playParam.index = 0;
                        playParam.autoPlay = true;
                        PlayListManager.getInstance().playWithParam(playParam);
                        callback.onSuccess("like");
                    }
                });
    }

    /**
     * Offset 0 replaces the cached songs with this page when reset is set; any other page is
     * appended to them.
     */
    public LikeSongWrapper updateSongs(int offset, int totalCount, List<BaseSongItemBean> songs, boolean reset) {
        List<BaseSongItemBean> items = new ArrayList<>();
        LikeSongWrapper cached = songLiveData.getValue();
        if (cached != null && cached.getLikeSongList() != null && !(offset == 0 && reset)) {
            items.addAll(cached.getLikeSongList());
        }
        if (songs != null) {
            items.addAll(songs);
        }
        LikeSongWrapper wrapper = new LikeSongWrapper();
        wrapper.setLikeSongList(items);
        wrapper.setOffset(offset);
        wrapper.setTotalCount(totalCount);
        songLiveData.setValue(wrapper);
        return wrapper;
    }

    public void handleError() {
        clearSongs("handleError");
    }

    public void handleFavoriteError() {
        clearSongs("handleFavoriteError");
    }

    public void onDissIdError() {
        clearSongs("onDissIdError");
    }

    public void onLoginExpired() {
        clearSongs("onLoginExpired");
    }

    private void clearSongs(String reason) {
        LogUtils.info(TAG, reason + ": like list cache cleared");
        songLiveData.postValue(null);
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) {
            return list;
        }
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }
}
