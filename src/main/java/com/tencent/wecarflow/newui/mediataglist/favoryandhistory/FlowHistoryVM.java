/*
 * Backs the favorites and play-history screens: it pages music, albums, podcasts, books and
 * broadcasts from the FlowLike and FlowHistory services, deletes chosen items and starts playback.
 * Each load call requests from an item-offset counter, merges the reply into a held list and posts
 * a pair of (reset flag, FlowResult) that the screen observes. A reset call zeroes the offset
 * first and replaces the list. The favorite and history loads of one kind share the offset counter
 * and total, and for music, albums and broadcasts also the list, so a screen should reset whenever
 * it switches source. Account, bind and liked-music listeners are registered in the constructor,
 * mirrored into LiveData, and removed in onCleared together with every pending request.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowDissId;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowHistory;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowFavoriteManager;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.MusicItemData;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.favorite.CurrentValueStore;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives as long as its ViewModel owner. Everything registered in the constructor is undone in
 * onCleared, and every request started by a load or delete method is tracked in disposables.
 */
public class FlowHistoryVM extends FlowBaseViewModel {

    private static final String TAG = "FlowHistoryVM";

    /**
     * This container holds every load and delete request. It is cleared in onCleared.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Offset of the next song to request, not a page number. Each accepted reply adds the number
     * of songs it carried, so after replies of 20 and then 15 songs the next request starts at 35.
     * Both loadFavoriteMusic and loadHistoryMusic read and advance it, and a reset call sets it
     * back to 0 before the request goes out.
     */
    private int musicPage = 0;
    /**
     * Item offset for album loads, shared by loadFavoriteAlbums and loadHistoryAlbums. It grows by
     * the size of each accepted reply and is zeroed only by a reset call.
     */
    private int albumPage = 0;
    /**
     * Item offset for podcast loads, shared by the favorite and history podcast loads even though
     * they fill different lists. A next-page call on one source right after paging the other would
     * start from the other's offset.
     */
    private int podcastPage = 0;
    /**
     * Item offset for book loads, shared by loadFavoriteBooks and loadHistoryBooks, which write to
     * separate lists. Every failure log in the book loads prints its current value.
     */
    private int bookPage = 0;
    /**
     * Item offset for broadcast loads, shared by the favorite and history broadcast loads, which
     * also share broadcastList and broadcastResult.
     */
    private int broadcastPage = 0;
    /**
     * Server totals, set from the reply's total on every reply that passes the end-of-list check,
     * including a reset reply that turns out empty. A failed reset call sets the total to the size
     * of the just-cleared list, which is 0. playMusic does nothing while musicTotal has never been
     * set.
     */
    public final MutableLiveData<Integer> musicTotal = new MutableLiveData<>();
    public final MutableLiveData<Integer> albumTotal = new MutableLiveData<>();
    public final MutableLiveData<Integer> podcastTotal = new MutableLiveData<>();
    public final MutableLiveData<Integer> bookTotal = new MutableLiveData<>();
    public final MutableLiveData<Integer> broadcastTotal = new MutableLiveData<>();

    /**
     * Accumulated rows for each kind. The music, album and broadcast rows are shared by the
     * favorite and history loads, while podcasts and books keep separate history lists. On success
     * the same list instance is posted each time, so an observer that keeps a reference sees later
     * pages appended in place.
     */
    public List<FlowMusicInfo> musicList = new ArrayList<>();
    public List<FlowAlbumInfo> albumList = new ArrayList<>();
    public List<FlowHistoryPodcastAlbumInfo> historyPodcastList = new ArrayList<>();
    public List<FlowPodcastAlbumInfo> podcastList = new ArrayList<>();
    public List<FlowHistoryBookAlbumInfo> historyBookList = new ArrayList<>();
    public List<FlowBookAlbumInfo> bookList = new ArrayList<>();
    public List<FlowBroadcastAlbumInfo> broadcastList = new ArrayList<>();

    /**
     * Each result pairs the reset flag of the call that produced it with a FlowResult of the rows
     * and an error, which is null on success. Code 20008 is posted with the current rows when a
     * later page comes back empty, or for podcasts when a non-reset reply has a nonzero status.
     * Code 20010 is posted when a reset load finds nothing, and in most loads it carries a fresh
     * empty list.
     */
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowMusicInfo>>>> musicResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowAlbumInfo>>>> albumResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowHistoryPodcastAlbumInfo>>>> historyPodcastResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowPodcastAlbumInfo>>>> podcastResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowHistoryBookAlbumInfo>>>> historyBookResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowBookAlbumInfo>>>> bookResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, FlowResult<List<FlowBroadcastAlbumInfo>>>> broadcastResult = new MutableLiveData<>();



    /**
     * Items that the delete methods act on. Each delete sends the content id of every entry here,
     * not a subset, and then replaces the list with a new empty one after the server confirms. The
     * lists start empty rather than null, so a delete with nothing added still sends a request,
     * with an empty id list.
     */
    public final MutableLiveData<List<MusicItemData>> musicCards = new MutableLiveData<>(
            new ArrayList<>());
    public final MutableLiveData<List<FlowCommonCardList.CardItem>> albumCards = new MutableLiveData<>(
            new ArrayList<>());
    public final MutableLiveData<List<FlowCommonCardList.CardItem>> podcastCards = new MutableLiveData<>(
            new ArrayList<>());
    public final MutableLiveData<List<FlowCommonCardList.CardItem>> bookCards = new MutableLiveData<>(
            new ArrayList<>());
    public final MutableLiveData<List<FlowCommonCardList.CardItem>> broadcastCards = new MutableLiveData<>(
            new ArrayList<>());

    /**
     * Both podcast loads set this on each successful reply. It holds the reply's message when
     * resourceStatusCode is nonzero and a message is present, and null otherwise, so the next good
     * reply clears a stale message. radioServiceId is copied from every successful podcast reply,
     * including one that ends the paging.
     */
    public final MutableLiveData<String> radioToastMessage = new MutableLiveData<>();
    public final MutableLiveData<Integer> radioServiceId = new MutableLiveData<>();

    /**
     * Mirrors of account events, written with postValue so the listeners below can set them from
     * any thread. bindState is only ever posted as true. loginState follows login changes.
     * expireState starts from the account's current value.
     */
    public final MutableLiveData<Boolean> bindState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> expireState = new MutableLiveData<>();

    /**
     * Posted by likeMusicListener with the changed ids: first is true for ids that were added and
     * false for ids that were removed.
     */
    public final MutableLiveData<Pair<Boolean, List<FlowContentID>>> likeMusicChange = new MutableLiveData<>();
    public final MutableLiveData<Boolean> playbackEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    public final MutableLiveData<Boolean> editMode = new MutableLiveData<>();

    /**
     * The album that the current music rows belong to. It is replaced on every music reply that
     * passes the end-of-list check, and playMusic passes it to the player and compares its id with
     * the album already loaded there. It holds an empty FlowMusicAlbumInfo until the first music
     * load succeeds.
     */
    public FlowMusicAlbumInfo currentMusicAlbum = new FlowMusicAlbumInfo();

    /**
     * Forwards only a successful bind to bindState. Unbind events are received but change nothing.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onUnBindSuccess(int type) {
        }

        @Override
        public void onBindSuccess(int type) {
            bindState.postValue(true);
        }
    };

    /**
     * Login and expiry changes are forwarded separately. A successful login also posts expired as
     * false, so an earlier expired state does not linger after the user logs in again.
     */
    private final AccountStateListener loginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource triggerPoint) {
            loginState.postValue(isLogin);
            if (isLogin) {
                expireState.postValue(false);
            }
        }

        @Override
        public void onExpireChanged(boolean expired, TriggerSource triggerPoint) {
            expireState.postValue(expired);
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {

        }
    };

    /**
     * Registered in the constructor. Add and remove events are forwarded to likeMusicChange with
     * their ids, and failure callbacks are ignored.
     */
    private final IFlowFavoriteManager.LikeMusicChangeListener likeMusicListener = new IFlowFavoriteManager.LikeMusicChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> ids) {
            likeMusicChange.postValue(new Pair<>(true, ids));
        }

        @Override
        public void onRemove(List<FlowContentID> ids) {
            likeMusicChange.postValue(new Pair<>(false, ids));
        }

        @Override
        public void onAddFailure(List<FlowContentID> ids) {

        }

        @Override
        public void onRemoveFailure(List<FlowContentID> ids) {

        }
    };

    /**
     * Every callback in this listener is empty, so podcast like changes leave this view model's
     * state unchanged.
     */
    private final IFlowFavoriteManager.LikePodcastChangeListener likePodcastListener = new IFlowFavoriteManager.LikePodcastChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> list) {

        }

        @Override
        public void onRemove(List<FlowContentID> list) {

        }

        @Override
        public void onAddFailure(List<FlowContentID> list) {

        }

        @Override
        public void onRemoveFailure(List<FlowContentID> list) {

        }
    };

    /**
     * Every callback here is empty, so book like changes do not reach any LiveData of this class.
     */
    private final IFlowFavoriteManager.LikeBookChangeListener likeBookListener = new IFlowFavoriteManager.LikeBookChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> list) {

        }

        @Override
        public void onRemove(List<FlowContentID> list) {

        }

        @Override
        public void onAddFailure(List<FlowContentID> list) {

        }

        @Override
        public void onRemoveFailure(List<FlowContentID> list) {

        }
    };

    /**
     * Every callback here is empty, including onLikeStatusChanged, so broadcast like changes are
     * not reflected in this view model.
     */
    private final IFlowFavoriteManager.LikeBroadcastChangeListener likeBroadcastListener = new IFlowFavoriteManager.LikeBroadcastChangeListener() {
        @Override
        public void onAdd(List<FlowContentID> list) {
        }

        @Override
        public void onRemove(List<FlowContentID> list) {
        }

        @Override
        public void onLikeStatusChanged(List<FlowContentID> list, boolean isLike) {
        }

        @Override
        public void onAddFailure(List<FlowContentID> list) {
        }

        @Override
        public void onRemoveFailure(List<FlowContentID> list) {
        }
    };

    /**
     * Each listener added here has a matching removal in onCleared; keep them paired. The
     * anonymous listeners hold a reference to this view model, so a registration left in place
     * would keep it reachable after it is cleared.
     */
    public FlowHistoryVM() {
        super();
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
        FlowBizServiceProvider.getFlowFavoriteListener().addMusicListChangeListener(likeMusicListener);
        AccountProxy.getInstance().addAccountListener(loginListener);
        // Seeds expireState with the account's current value, so observers have one before any
        // expiry event arrives.
        expireState.postValue(AccountProxy.getInstance().isExpired());
    }


    /**
     * Undoes the constructor's three registrations in the same order.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
        FlowBizServiceProvider.getFlowFavoriteListener().removeMusicListChangeListener(likeMusicListener);
        AccountProxy.getInstance().removeAccountListener(loginListener);
        // clear disposes every tracked load and delete, so no reply can arrive afterwards to write
        // LiveData or start a retry. The container itself stays usable.
        disposables.clear();
    }


    /**
     * Pages the favorite album list. Pass true to start again from offset 0 and replace albumList,
     * or false to fetch from albumPage and append. Example: a reset call whose reply holds 20
     * albums leaves albumList at 20 rows and albumPage at 20, and the next false call asks for
     * offset 20. If that reply is empty, code 20008 is posted with the same 20 rows.
     */
    public void loadFavoriteAlbums(boolean isResetDataSource) {
        if (isResetDataSource) {
            albumPage = 0;
        }
        Disposable disposable = FlowLike.getFavoriteAlbumList(albumPage)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList data) {
                        // albumPage is read when the reply arrives. Once at least one page has
                        // been taken, an empty or null list marks the end: the existing rows are
                        // posted with 20008, and the total and the offset are left unchanged.
                        if (albumPage > 0 && (data.list == null || data.list.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            albumResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, exp)));
                            return;
                        }
                        albumTotal.setValue(data.total);
                        // A reset call replaces the rows only when the reply has some. If the
                        // first page is empty, the result carries a new empty list with error
                        // 20010, while albumList and albumPage keep whatever they held before.
                        if (isResetDataSource) {
                            if (data.list.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010, new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                albumResult
                                        .setValue(new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                albumList.clear();
                                albumList.addAll(data.list);
                            }
                        } else {
                            albumList.addAll(data.list);
                        }
                        // Posted before the offset advances. The rows in the result are the shared
                        // albumList instance, not a copy.
                        albumResult.setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, null)));

                        // Advances by the items actually received, so a short last page still
                        // gives the right offset for the next request.
                        albumPage += data.list.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        // A failed reset empties the rows and zeroes the total. A failed next page
                        // keeps the rows already shown and leaves albumPage unchanged, so calling
                        // again requests the same offset.
                        if (isResetDataSource) {
                            albumList.clear();
                            albumTotal.setValue(albumList.size());
                        }
                        albumResult.setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Follows the same paging rules as loadFavoriteAlbums, but reads the album history. It writes
     * the same albumList, albumPage, albumTotal and albumResult, so when a favorite load and a
     * history load are both in flight, the reply that lands last decides the rows shown.
     */
    public void loadHistoryAlbums(boolean isResetDataSource) {
        if (isResetDataSource) {
            albumPage = 0;
        }
        Disposable disposable = FlowHistory.getHistoryAlbumList(albumPage)
                .subscribe(new FlowConsumer<FlowMusicAlbumList>() {
                    @Override
                    public void onSuccess(FlowMusicAlbumList data) {
                        // The end-of-list check again uses albumPage as it stands when the reply
                        // arrives, so a reset started in the meantime changes which branch runs.
                        if (albumPage > 0 && (data.list == null || data.list.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            albumResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, exp)));
                            return;
                        }
                        albumTotal.setValue(data.total);
                        // An empty reset reply posts 20010 with a new empty list and keeps the
                        // previous rows in albumList.
                        if (isResetDataSource) {
                            if (data.list.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010, new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                albumResult
                                        .setValue(new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                albumList.clear();
                                albumList.addAll(data.list);
                            }
                        } else {
                            albumList.addAll(data.list);
                        }
                        albumResult.setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, null)));

                        albumPage += data.list.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        // Only a reset failure clears albumList and zeroes albumTotal. A next-page
                        // failure reposts the current rows with the error.
                        if (isResetDataSource) {
                            albumList.clear();
                            albumTotal.setValue(albumList.size());
                        }
                        albumResult.setValue(new Pair<>(isResetDataSource, new FlowResult<>(albumList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages favorite podcasts in the same way as the album loads, with two differences. Every
     * successful reply first updates radioToastMessage and radioServiceId, even one that ends the
     * paging. A reply with a nonzero resourceStatusCode on a non-reset call is treated as the end
     * of the list.
     */
    public void loadFavoritePodcasts(boolean isResetDataSource) {
        if (isResetDataSource) {
            podcastPage = 0;
        }
        Disposable disposable = FlowLike.getFavoritePodcastList(podcastPage)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList data) {
                        // The message is kept only when the status is nonzero. A zero status
                        // clears the message even if the reply carried one.
                        if (data.resourceStatusCode != 0 && data.radioToastMessage != null) {
                            radioToastMessage.setValue(data.radioToastMessage);
                        } else {
                            radioToastMessage.setValue(null);
                        }
                        radioServiceId.setValue(data.radioServiceId);

                        // Example: with the offset at 20, a next-page reply carrying 10 items but
                        // resourceStatusCode 3 posts 20008 with the current 20 rows, and the 10
                        // items are dropped. The same reply on a reset call is accepted and
                        // replaces the list.
                        if ((podcastPage > 0 && (data.dataList == null || data.dataList.isEmpty()))
                                || (data.resourceStatusCode != 0 && !isResetDataSource)) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            podcastResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(podcastList, exp)));
                            return;
                        }
                        // podcastTotal is shared with loadHistoryPodcasts, so it reflects
                        // whichever podcast source replied last.
                        podcastTotal.setValue(data.total);
                        if (isResetDataSource) {
                            if (data.dataList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010, new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                podcastResult
                                        .setValue(new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                podcastList.clear();
                                podcastList.addAll(data.dataList);
                            }
                        } else {
                            podcastList.addAll(data.dataList);
                        }
                        podcastResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(podcastList, null)));

                        // Runs only after the result is posted, so observers reacting to it still
                        // see the old offset.
                        podcastPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        // A failed reset clears podcastList and zeroes podcastTotal, the total
                        // that is shared with loadHistoryPodcasts.
                        if (isResetDataSource) {
                            podcastList.clear();
                            podcastTotal.setValue(podcastList.size());
                        }
                        podcastResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(podcastList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages podcast history into historyPodcastList and historyPodcastResult while sharing
     * podcastPage and podcastTotal with the favorite podcast load. Its empty-first-page rule
     * differs from every other load: it posts 20010 only when the reply also carries
     * radioEmptyToastMessage, and it uses that text as the error message.
     */
    public void loadHistoryPodcasts(boolean isResetDataSource) {
        if (isResetDataSource) {
            podcastPage = 0;
        }
        Disposable disposable = FlowHistory.getHistoryPodcastList(podcastPage)
                .subscribe(new FlowConsumer<FlowHistoryPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowHistoryPodcastAlbumList data) {
                        // Status and service id are handled in the same way as in
                        // loadFavoritePodcasts, and they are written to the same two LiveData
                        // fields.
                        if (data.resourceStatusCode != 0 && data.radioToastMessage != null) {
                            radioToastMessage.setValue(data.radioToastMessage);
                        } else {
                            radioToastMessage.setValue(null);
                        }
                        radioServiceId.setValue(data.radioServiceId);

                        if ((podcastPage > 0 && (data.dataList == null || data.dataList.isEmpty())) ||
                                (data.resourceStatusCode != 0 && !isResetDataSource)) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            historyPodcastResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyPodcastList, exp)));
                            return;
                        }
                        podcastTotal.setValue(data.total);
                        if (isResetDataSource) {
                            // With an empty list and no radioEmptyToastMessage, the else branch
                            // runs: historyPodcastList is cleared, a success result with no rows
                            // and a null error is posted, and the offset stays 0. When the message
                            // is present, the error result carries the reply's own empty list, and
                            // historyPodcastList keeps its old rows.
                            if (data.dataList.isEmpty() && null != data.radioEmptyToastMessage) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010,
                                        new FlowBizErrorMsg(20010, 20010, data.radioEmptyToastMessage));
                                historyPodcastResult
                                        .setValue(new Pair<>(true, new FlowResult<>(data.dataList, exp)));
                                return;
                            } else {
                                historyPodcastList.clear();
                                historyPodcastList.addAll(data.dataList);
                            }
                        } else {
                            historyPodcastList.addAll(data.dataList);
                        }
                        historyPodcastResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyPodcastList, null)));

                        podcastPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        // A reset failure zeroes podcastTotal using the cleared history list's
                        // size.
                        if (isResetDataSource) {
                            historyPodcastList.clear();
                            podcastTotal.setValue(historyPodcastList.size());
                        }
                        historyPodcastResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyPodcastList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages favorite books into bookList using the shared bookPage offset and bookTotal. Unlike
     * the music and album loads, a failure is logged with its error code and the current offset
     * before the result is posted.
     */
    public void loadFavoriteBooks(boolean isResetDataSource) {
        if (isResetDataSource) {
            bookPage = 0;
        }
        Disposable disposable = FlowLike.getFavoriteBookList(bookPage)
                .subscribe(new FlowConsumer<FlowBookAlbumList>() {
                    @Override
                    public void onSuccess(FlowBookAlbumList data) {
                        // Once the offset is past 0, an empty or null page ends the paging with
                        // 20008 and the current bookList.
                        if (bookPage > 0 && (data.dataList == null || data.dataList.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            bookResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(bookList, exp)));
                            return;
                        }
                        bookTotal.setValue(data.total);
                        // An empty reset reply gives 20010 with a new empty list, and bookList and
                        // bookPage are left untouched.
                        if (isResetDataSource) {
                            if (data.dataList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010, new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                bookResult
                                        .setValue(new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                bookList.clear();
                                bookList.addAll(data.dataList);
                            }
                        } else {
                            bookList.addAll(data.dataList);
                        }
                        bookResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(bookList, null)));

                        bookPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        LogUtils.info(TAG, "onLoadFailed errorCode: " + exp.getErrorCode()
                                + ", pageIndex: " + bookPage);
                        if (isResetDataSource) {
                            bookList.clear();
                            bookTotal.setValue(bookList.size());
                        }
                        bookResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(bookList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages book history into historyBookList, a list separate from bookList. It advances the same
     * bookPage and sets the same bookTotal as loadFavoriteBooks, so switching between the two
     * needs a reset call.
     */
    public void loadHistoryBooks(boolean isResetDataSource) {
        if (isResetDataSource) {
            bookPage = 0;
        }
        Disposable disposable = FlowHistory.getHistoryBookList(bookPage)
                .subscribe(new FlowConsumer<FlowHistoryBookAlbumList>() {
                    @Override
                    public void onSuccess(FlowHistoryBookAlbumList data) {
                        if (bookPage > 0 && (data.dataList == null || data.dataList.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            historyBookResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyBookList, exp)));
                            return;
                        }
                        bookTotal.setValue(data.total);
                        if (isResetDataSource) {
                            // When the first page has nothing, the result gets a new empty list
                            // and the rows already in historyBookList are not cleared.
                            if (data.dataList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010, new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                historyBookResult
                                        .setValue(new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                historyBookList.clear();
                                historyBookList.addAll(data.dataList);
                            }
                        } else {
                            historyBookList.addAll(data.dataList);
                        }
                        historyBookResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyBookList, null)));

                        bookPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        LogUtils.info(TAG, "onLoadFailed errorCode: " + exp.getErrorCode()
                                + ", pageIndex: " + bookPage);
                        if (isResetDataSource) {
                            historyBookList.clear();
                            bookTotal.setValue(historyBookList.size());
                        }
                        historyBookResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(historyBookList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages favorite broadcasts into broadcastList and broadcastResult. playBroadcast later plays
     * from whatever rows broadcastResult last carried.
     */
    public void loadFavoriteBroadcasts(boolean isResetDataSource) {
        if (isResetDataSource) {
            broadcastPage = 0;
        }
        Disposable disposable = FlowLike.getFavoriteBroadcastList(broadcastPage)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList data) {
                        if (broadcastPage > 0 && (data.dataList == null || data.dataList.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            broadcastResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(broadcastList, exp)));
                            return;
                        }
                        broadcastTotal.setValue(data.total);
                        // A reset replaces broadcastList only when rows came back. An empty first
                        // page posts 20010 with a new empty list, which playBroadcast then sees as
                        // empty.
                        if (isResetDataSource) {
                            if (data.dataList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010,
                                        new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                broadcastResult.setValue(
                                        new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                broadcastList.clear();
                                broadcastList.addAll(data.dataList);
                            }
                        } else {
                            broadcastList.addAll(data.dataList);
                        }
                        broadcastResult.setValue(
                                new Pair<>(isResetDataSource, new FlowResult<>(broadcastList, null)));

                        // The offset grows by the number of rows appended, matching what the next
                        // request should skip.
                        broadcastPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        LogUtils.info(TAG, "onLoadFailed errorCode: " + exp.getErrorCode()
                                + ", pageIndex: " + broadcastPage);
                        if (isResetDataSource) {
                            broadcastList.clear();
                            broadcastTotal.setValue(broadcastList.size());
                        }
                        broadcastResult
                                .setValue(new Pair<>(isResetDataSource,
                                        new FlowResult<>(broadcastList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Broadcast history shares broadcastList, broadcastPage, broadcastTotal and broadcastResult
     * with the favorite broadcast load. deleteHistoryBroadcasts reloads through this method with a
     * reset.
     */
    public void loadHistoryBroadcasts(boolean isResetDataSource) {
        if (isResetDataSource) {
            broadcastPage = 0;
        }
        Disposable disposable = FlowHistory.getHistoryBroadcastList(broadcastPage)
                .subscribe(new FlowConsumer<FlowBroadcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowBroadcastAlbumList data) {
                        if (broadcastPage > 0 && (data.dataList == null || data.dataList.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            broadcastResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(broadcastList, exp)));
                            return;
                        }
                        broadcastTotal.setValue(data.total);
                        // An empty reset reply posts 20010 with a new empty list and leaves the
                        // previous broadcastList and its offset in place.
                        if (isResetDataSource) {
                            if (data.dataList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010,
                                        new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                broadcastResult.setValue(
                                        new Pair<>(true, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                broadcastList.clear();
                                broadcastList.addAll(data.dataList);
                            }
                        } else {
                            broadcastList.addAll(data.dataList);
                        }
                        broadcastResult.setValue(
                                new Pair<>(isResetDataSource, new FlowResult<>(broadcastList, null)));

                        broadcastPage += data.dataList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        LogUtils.info(TAG, "onLoadFailed errorCode: " + exp.getErrorCode()
                                + ", pageIndex: " + broadcastPage);
                        if (isResetDataSource) {
                            broadcastList.clear();
                            broadcastTotal.setValue(broadcastList.size());
                        }
                        broadcastResult
                                .setValue(new Pair<>(isResetDataSource,
                                        new FlowResult<>(broadcastList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pages favorite songs and picks the source through CurrentValueStore. When it holds a
     * non-empty value, that value and the stored source info form a FlowDissId, and the songs of
     * that list are requested. Otherwise the default favorite list is used. Both branches handle
     * the reply identically.
     */
    public void loadFavoriteMusic(boolean isResetDataSource) {
        if (isResetDataSource) {
            musicPage = 0;
        }
        Disposable disposable = null;
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId flowDissId = new FlowDissId();
            // The id pairs the stored current value with SourceInfoStorage's source info at the
            // time of the call, so a later change in either store affects only later requests.
            flowDissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());
            disposable = FlowLike.getFavoriteMusicListWithId(flowDissId, musicPage)
                    .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                        @Override
                        public void onSuccess(FlowMusicAlbum data) {
                            // An empty or null list after the first page ends the paging with
                            // 20008, before the total or currentMusicAlbum are touched.
                            if (musicPage > 0 && (data.musicList == null || data.musicList.isEmpty())) {
                                FlowBizErrorException exp = new FlowBizErrorException(20008,
                                        new FlowBizErrorMsg(20008, 20008, ""));
                                musicResult
                                        .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                                return;
                            }
                            musicTotal.setValue(data.total);
                            // currentMusicAlbum is replaced before the empty check below, so even
                            // a reset that finds no songs updates the album that playMusic uses.
                            currentMusicAlbum = data.musicAlbumInfo;
                            // Unlike the other kinds, a non-reset call also replaces the list
                            // while the offset is still 0, for example when no earlier page
                            // succeeded. An empty first page then gives 20010 with the call's own
                            // reset flag rather than true.
                            if (musicPage == 0 || isResetDataSource) {
                                if (data.musicList.isEmpty()) {
                                    FlowBizErrorException exp = new FlowBizErrorException(20010,
                                            new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                    musicResult
                                            .setValue(new Pair<>(isResetDataSource, new FlowResult<>(new ArrayList<>(), exp)));
                                    return;
                                } else {
                                    musicList.clear();
                                    musicList.addAll(data.musicList);
                                }
                            } else {
                                musicList.addAll(data.musicList);
                            }
                            musicResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, null)));

                            // Advances past the songs just added, so the next non-reset call
                            // continues from there.
                            musicPage += data.musicList.size();
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException exp) {
                            // A reset failure clears the shared musicList and zeroes musicTotal.
                            // playMusic and onNextSongs then stop at their empty checks.
                            if (isResetDataSource) {
                                musicList.clear();
                                musicTotal.setValue(musicList.size());
                            }
                            musicResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                        }
                    });
        } else {
            // Default favorite list, used when CurrentValueStore holds no value. The handlers
            // below mirror the ones above step for step, so a change to one must be made to both.
            disposable = FlowLike.getFavoriteMusicList(musicPage)
                    .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                        @Override
                        public void onSuccess(FlowMusicAlbum data) {
                            if (musicPage > 0 && (data.musicList == null || data.musicList.isEmpty())) {
                                FlowBizErrorException exp = new FlowBizErrorException(20008,
                                        new FlowBizErrorMsg(20008, 20008, ""));
                                musicResult
                                        .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                                return;
                            }
                            musicTotal.setValue(data.total);
                            currentMusicAlbum = data.musicAlbumInfo;
                            if (musicPage == 0 || isResetDataSource) {
                                if (data.musicList.isEmpty()) {
                                    FlowBizErrorException exp = new FlowBizErrorException(20010,
                                            new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                    musicResult
                                            .setValue(new Pair<>(isResetDataSource, new FlowResult<>(new ArrayList<>(), exp)));
                                    return;
                                } else {
                                    musicList.clear();
                                    musicList.addAll(data.musicList);
                                }
                            } else {
                                musicList.addAll(data.musicList);
                            }
                            musicResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, null)));

                            musicPage += data.musicList.size();
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException exp) {
                            if (isResetDataSource) {
                                musicList.clear();
                                musicTotal.setValue(musicList.size());
                            }
                            musicResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                        }
                    });
        }


        // disposable is assigned in both branches above, so each call tracks exactly one
        // subscription.
        disposables.add(disposable);
    }

    /**
     * Pages song history under the same rules as loadFavoriteMusic and writes the same musicList,
     * musicPage, musicTotal, musicResult and currentMusicAlbum. A history load and a favorite load
     * therefore overwrite each other's rows.
     */
    public void loadHistoryMusic(boolean isResetDataSource) {
        if (isResetDataSource) {
            musicPage = 0;
        }
        Disposable disposable = FlowHistory.getHistoryMusicList(musicPage)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum data) {
                        if (musicPage > 0 && (data.musicList == null || data.musicList.isEmpty())) {
                            FlowBizErrorException exp = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            musicResult
                                    .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                            return;
                        }
                        musicTotal.setValue(data.total);
                        // The album from the history reply is what a later playMusic call compares
                        // with the player's current album and passes to playMusicList.
                        currentMusicAlbum = data.musicAlbumInfo;
                        if (musicPage == 0 || isResetDataSource) {
                            if (data.musicList.isEmpty()) {
                                FlowBizErrorException exp = new FlowBizErrorException(20010,
                                        new FlowBizErrorMsg(20010, 20010, "没有内容"));
                                musicResult
                                        .setValue(new Pair<>(isResetDataSource, new FlowResult<>(new ArrayList<>(), exp)));
                                return;
                            } else {
                                musicList.clear();
                                musicList.addAll(data.musicList);
                            }
                        } else {
                            musicList.addAll(data.musicList);
                        }
                        musicResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, null)));

                        musicPage += data.musicList.size();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (isResetDataSource) {
                            musicList.clear();
                            musicTotal.setValue(musicList.size());
                        }
                        musicResult
                                .setValue(new Pair<>(isResetDataSource, new FlowResult<>(musicList, exp)));
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Removes from history every song currently in musicCards; a null card list returns without a
     * request. On success it shows a toast, reloads history from offset 0 and empties musicCards.
     * On failure the error's own toast is always shown.
     */
    public void deleteHistoryMusic() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (musicCards.getValue() == null) {
            return;
        }
        // The ids are collected once, at call time. Cards added while the request is pending are
        // not part of it, but they are still cleared on success.
        for (MusicItemData musicItemData : musicCards.getValue()) {
            selectedItemIds.add(musicItemData.getContentId());
        }

        Disposable disposable = FlowHistory.removeHistoryMusicById(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        // The reset reload fetches the rows and total again from the server
                        // instead of trimming musicList locally.
                        loadHistoryMusic(true);
                        musicCards.setValue(new ArrayList<>());
                    }
                }, new FlowErrorConsumer() {
                    // Reruns the whole delete, which reads musicCards again, so the retry acts on
                    // the cards present when it fires and not on the ids of the failed call.
                    private Disposable retryDeleteFromError() {
                        deleteHistoryMusic();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        // When BizErrorHandler.handleBizError returns true, the error also goes to
                        // notifyBizError together with the retry action. The toast below is shown
                        // in both cases.
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Follows the same flow for broadcast history, except that broadcastCards is emptied before
     * the reset reload starts rather than after it.
     */
    public void deleteHistoryBroadcasts() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (broadcastCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : broadcastCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowHistory.removeHistoryBroadcastByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        broadcastCards.setValue(new ArrayList<>());
                        loadHistoryBroadcasts(true);
                    }
                }, new FlowErrorConsumer() {
                    // A retry rebuilds the id list from broadcastCards as it is when the retry
                    // runs.
                    private Disposable retryDeleteFromError() {
                        deleteHistoryBroadcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Removes every album in albumCards from history, then clears the cards and reloads the album
     * history from offset 0, replacing albumList.
     */
    public void deleteHistoryAlbums() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (albumCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : albumCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowHistory.removeHistoryAlbumByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        albumCards.setValue(new ArrayList<>());
                        loadHistoryAlbums(true);
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteHistoryAlbums();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Removes every podcast in podcastCards from history. On success it clears the cards and
     * resets loadHistoryPodcasts, which also sets podcastPage back to 0 for the favorite podcast
     * load.
     */
    public void deleteHistoryPodcasts() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (podcastCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : podcastCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowHistory.removeHistoryPodcastByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        podcastCards.setValue(new ArrayList<>());
                        loadHistoryPodcasts(true);
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteHistoryPodcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Removes every book in bookCards from history, then clears the cards and reloads
     * historyBookList from offset 0, which also resets the shared bookPage.
     */
    public void deleteHistoryBooks() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (bookCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : bookCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowHistory.removeHistoryBookByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        bookCards.setValue(new ArrayList<>());
                        loadHistoryBooks(true);
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteHistoryBooks();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Unlikes every song in musicCards and picks the target the same way loadFavoriteMusic does.
     * With a non-empty CurrentValueStore value, the ids are removed from that FlowDissId list;
     * otherwise they are removed from the default favorites. On success it reloads favorites from
     * offset 0, so the rows and total come back from the server rather than being trimmed locally.
     */
    public void deleteFavoriteMusic() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (musicCards.getValue() == null) {
            return;
        }
        for (MusicItemData musicItemData : musicCards.getValue()) {
            selectedItemIds.add(musicItemData.getContentId());
        }
        Disposable disposable;
        // This branch condition matches the one in loadFavoriteMusic, so songs are removed from
        // the same list that the screen loaded, provided the stored value has not changed between
        // the two calls.
        if (!TextUtils.isEmpty(CurrentValueStore.getInstance().getCurrentValue())) {
            FlowDissId flowDissId = new FlowDissId();
            flowDissId.id = new FlowContentID(CurrentValueStore.getInstance().getCurrentValue(), SourceInfoStorage.getInstance().getSourceInfo());
            disposable = FlowLike.removeFavoriteMusicWithId(flowDissId, selectedItemIds)
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase data) {
                            ToastUtils2.showToast("删除成功");
                            loadFavoriteMusic(true);
                            musicCards.setValue(new ArrayList<>());

                        }
                    }, new FlowErrorConsumer() {
                        private Disposable retryDeleteFromError() {
                            deleteFavoriteMusic();
                            return null;
                        }

                        @Override
                        public void onError(FlowBizErrorException exp) {
                            // If the error handler accepts the error, the retry reruns
                            // deleteFavoriteMusic, which checks CurrentValueStore again before
                            // choosing the target list.
                            if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                            }
                            ToastUtils2.showToast(exp.getErrorMessage().getToast());
                        }
                    });
        } else {
            disposable = FlowLike.removeFavoriteMusicByIds(selectedItemIds)
                    .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase data) {
                            ToastUtils2.showToast("删除成功");
                            loadFavoriteMusic(true);
                            musicCards.setValue(new ArrayList<>());

                        }
                    }, new FlowErrorConsumer() {
                        private Disposable retryDeleteFromError() {
                            deleteFavoriteMusic();
                            return null;
                        }

                        @Override
                        public void onError(FlowBizErrorException exp) {
                            if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                            }
                            ToastUtils2.showToast(exp.getErrorMessage().getToast());
                        }
                    });
        }

        disposables.add(disposable);
    }

    /**
     * Unlikes every broadcast in broadcastCards, then reloads favorite broadcasts from offset 0
     * and empties the cards. Errors follow the same handler-and-toast path as the other deletes.
     */
    public void deleteFavoriteBroadcasts() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (broadcastCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : broadcastCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowLike.removeFavoriteBroadcastByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        loadFavoriteBroadcasts(true);
                        broadcastCards.setValue(new ArrayList<>());

                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteFavoriteBroadcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Unlikes every album in albumCards. The reset reload after success goes to loadFavoriteAlbums
     * and replaces the shared albumList.
     */
    public void deleteFavoriteAlbums() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (albumCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : albumCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowLike.removeFavoriteAlbumByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        loadFavoriteAlbums(true);
                        albumCards.setValue(new ArrayList<>());
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteFavoriteAlbums();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Unlikes every podcast in podcastCards. The reload after success resets the podcast offset
     * that loadHistoryPodcasts also uses.
     */
    public void deleteFavoritePodcasts() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (podcastCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : podcastCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowLike.removeFavoritePodcastByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        loadFavoritePodcasts(true);
                        podcastCards.setValue(new ArrayList<>());
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteFavoritePodcasts();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Unlikes every book in bookCards, then reloads bookList from offset 0 and clears the cards.
     */
    public void deleteFavoriteBooks() {
        final List<FlowContentID> selectedItemIds = new ArrayList<>();
        if (bookCards.getValue() == null) {
            return;
        }
        for (FlowCommonCardList.CardItem cardItem : bookCards.getValue()) {
            selectedItemIds.add(cardItem.contentId);
        }
        Disposable disposable = FlowLike.removeFavoriteBookByIds(selectedItemIds)
                .subscribe(new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase data) {
                        ToastUtils2.showToast("删除成功");
                        loadFavoriteBooks(true);
                        bookCards.setValue(new ArrayList<>());
                    }
                }, new FlowErrorConsumer() {
                    private Disposable retryDeleteFromError() {
                        deleteFavoriteBooks();
                        return null;
                    }

                    @Override
                    public void onError(FlowBizErrorException exp) {
                        if (BizErrorHandler.handleBizError(exp, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(exp, () -> retryDeleteFromError());
                        }
                        ToastUtils2.showToast(exp.getErrorMessage().getToast());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Plays from musicList, either the whole list (isPlayAll) or one song by its index, and then
     * uses the player's result code to decide whether to open the music player screen. Nothing
     * happens until musicTotal has been set by a load, or when the list is empty or the index lies
     * outside 0 to size minus 1.
     */
    public void playMusic(int indexInList, boolean isPlayAll) {
        if (musicTotal.getValue() == null) {
            return;
        }
        LogUtils.info(TAG, "play item: " + indexInList + "  isPlayAll = " + isPlayAll);

        if (musicResult == null || musicList.isEmpty()
        ) {
            LogUtils.info(TAG, "play empty adapter");
            return;
        }
        if (indexInList < 0 || indexInList >= musicList.size()
        ) {
            LogUtils.warn(TAG, "play: out of bound: mData.size=" + musicList.size());
            return;
        }

        FlowMusicInfo mediaBean = musicList.get(indexInList);

        // isSameSong is true only when the selected song is the current media and the player is
        // playing at this moment. A paused current song counts as a different song.
        BaseMediaBean baseMediaBean = PlayListManager.getInstance().getCurrentMedia();
        boolean isSameSong = false;
        if (baseMediaBean != null && TextUtils.equals(baseMediaBean.getItemId(), mediaBean.musicId.getId())) {
            isSameSong = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        }

        int result = 0;
        if (isPlayAll) {
            // If the player's album id equals currentMusicAlbum's id, play-all only toggles
            // between play and pause. result stays 0, so no screen is opened and no toast is
            // shown.
            if (TextUtils.equals(PlayAlbumManager.getInstance().getAlbumId(), currentMusicAlbum.id.getId())) {
                if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                } else {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
            } else {
                // Starts the whole loaded list on a new album, passing -1 as the index instead of
                // a position, along with the server total from musicTotal.
                result = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(currentMusicAlbum, musicList, musicTotal.getValue(), -1);
            }
        } else {
            if (mediaBean == null) {
                LogUtils.info(TAG, "play item is null");
                return;
            }
            // A song is blocked only when both isTryPlayable and isPlayable() are false. If its
            // code is one of the two excluded ones or its message is empty, no toast is shown, no
            // play call is made, result stays 0, and the method ends after logging.
            if (!mediaBean.isTryPlayable && !mediaBean.isPlayable()) {
                // codes 0 and 2 are left to the player, others show their message
                if (mediaBean.unPlayableCode != 0
                        && mediaBean.unPlayableCode != 2
                        && !TextUtils.isEmpty(mediaBean.unPlayableMsg)
                ) {
                    ToastUtils2.showToast(mediaBean.unPlayableMsg);
                    return;
                }
            } else {
                // Starts the loaded list at the tapped song's index, sending the rows loaded so
                // far together with the server total.
                result = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(currentMusicAlbum, musicList, musicTotal.getValue(), indexInList);
            }
        }
        LogUtils.info(TAG, "play like, playResult: " + result);

        // Result 1 opens the player screen only for a single-song tap when that song was already
        // playing or auto-open is enabled. Example: tapping a different song with auto-open off
        // returns here, while tapping the song that is playing navigates even with auto-open off.
        // Results -2 and -5 show their string resources, and other codes do nothing further.
        if (result == 1) {
            if (isPlayAll || (!isSameSong && !CommonParams.isAutoOpenPlayerEnabled())) {
                return;
            }
            Map<String, Object> param = new HashMap<>();
            // The player route receives the song's source info under "sourceInfo".
            param.put("sourceInfo", mediaBean.musicId.getSourceInfo());
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_music", param);
        } else if (result == -2) {
            ToastUtils2.showToastRes(R.string.no_copy_rights);
        } else if (result == -5) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }


    /**
     * Plays a broadcast from the rows in the last broadcastResult, not from the broadcastList
     * field, which the local variable below shadows. After a reset that found nothing, that result
     * holds a fresh empty list, so the call stops at the empty check even if the field still has
     * rows.
     */
    public void playBroadcast(int indexInList) {
        if (broadcastResult.getValue() == null
                || broadcastResult.getValue().second.data.size() == 0) {
            LogUtils.warn(TAG, "play empty adapter");
            return;
        }
        final List<FlowBroadcastAlbumInfo> broadcastList = broadcastResult.getValue().second.data;
        if (indexInList < 0 || indexInList >= broadcastList.size()) {
            LogUtils.warn(TAG, "play: out of bound: mData.size=" + broadcastList.size());
            return;
        }

        final FlowBroadcastAlbumInfo item = broadcastList.get(indexInList);
        // The item's source info is recorded before the request, so it stays set even if the
        // quick-play request then fails.
        SourceInfoStorage.getInstance().setCurMenuSourceInfo(item.id.getSourceInfo());
        LogUtils.info(TAG, "play start bean: " + item);
        // Copies the row into the QuickPlayFeedItem that the quick-play request takes: id and
        // source from item.id, type from mediaType, subtype from itemType, and the cover as the
        // image URL.
        final QuickPlayFeedItem quickPlayItem = new QuickPlayFeedItem();
        quickPlayItem.setId(item.id.getId());
        quickPlayItem.setTitle(item.title);
        quickPlayItem.setType(item.mediaType);
        quickPlayItem.setSubType(item.itemType);
        quickPlayItem.setSourceInfo(item.id.getSourceInfo());
        quickPlayItem.setFrom(item.from);
        quickPlayItem.setImageUrl(item.cover);
        // Errors end silently, with no toast and no navigation. Navigation happens only in
        // onSuccess, and it is built from the captured row rather than from the returned feed
        // item.
        FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(quickPlayItem).subscribe(
                new FlowObserver<QuickPlayFeedItem>() {
                    @Override
                    public void onSuccess(QuickPlayFeedItem feedItem) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("moduleType", "");
                        param.put("moduleSubType", "");
                        param.put("sourceInfo", item.id.getSourceInfo());
                        // The feed list is built from all rows in the result, not just the chosen
                        // one. jumpType 2 carries it to the player, and 4 is used when no row had
                        // an id. The same list is then handed to BroadcastChannelManager after
                        // navigation is requested.
                        List<BroadcastFeedItem> mList = toBroadcastFeedItems(broadcastList);
                        if (mList.size() > 0) {
                            param.put("list", mList);
                            param.put("jumpType", 2);
                        } else {
                            param.put("jumpType", 4);
                        }
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_broadcast", param);
                        BroadcastChannelManager.getInstance().setBroadcastList(mList);
                    }

                    @Override
                    public void onError(FlowBizErrorException ex) {
                    }
                });
    }


    /**
     * Queues the song at position in musicResult's last rows through SongAddHelper, passing the
     * song's id and source info and playMusic as the method it may call back. It returns without
     * doing anything if there is no music result yet or the result has no rows.
     */
    public void onNextSongs(int position, Fragment fragment) {
        if (musicResult.getValue() == null
                || musicResult.getValue().second.data.isEmpty()
        ) {
            return;
        }
        // These rows come from the last posted result. After an empty reset, that is a new empty
        // list rather than musicList, which the check above already excludes.
        List<FlowMusicInfo> data = musicResult.getValue().second.data;
        FlowMusicInfo bean = data.get(position);
        SongAddHelper.addSongToQueue(bean.getId().getId()
                , bean.getId().getSourceInfo()
                , position
                , false
                , fragment
                , null
                , false
                , this::playMusic
                , null);
    }

    /**
     * Opens the single-service binding screen for musicSourceFrom using the fragment's context,
     * with an empty string as the last argument. A null fragment is logged and ignored.
     */
    public void showServiceBindingDialog(Fragment fragment, int musicSourceFrom) {
        LogUtils.info(TAG, "showServiceBinding");
        if (fragment == null) {
            LogUtils.warn(TAG, "fragment is null");
            return;
        }
        Context context = fragment.getContext();
        ActivityUtils.openSingleBinding(context, musicSourceFrom, "");
    }


    /**
     * Converts broadcast rows into feed items, dropping rows whose id is empty and using the
     * single cover for both the small and large images. Example: three rows where the second has
     * an empty id give two feed items, the first and third, in their original order.
     */
    public List<BroadcastFeedItem> toBroadcastFeedItems(List<FlowBroadcastAlbumInfo> list) {
        List<BroadcastFeedItem> mList = new ArrayList<>();
        for (FlowBroadcastAlbumInfo item : list) {
            if (!TextUtils.isEmpty(item.id.getId())) {
                BroadcastFeedItem broadcastFeedItem = new BroadcastFeedItem();
                broadcastFeedItem.setName(item.title);
                broadcastFeedItem.setId(item.id.getId());
                broadcastFeedItem.setSourceInfo(item.id.getSourceInfo());
                broadcastFeedItem.setFrom(item.from);
                broadcastFeedItem.setCoverSmall(item.cover);
                broadcastFeedItem.setCoverLarge(item.cover);
                mList.add(broadcastFeedItem);
            }
        }
        return mList;
    }



    /** Work that a HistoryVm*Action runs again when the user action is continued. */
    public interface HistoryVmClearTarget { void execute(); }
    /**
     * Each nested interface here is implicitly static, so callers can implement it without an
     * instance of FlowHistoryVM. The targets differ only by name and share the one no-argument
     * execute.
     */
    public interface HistoryVmDeleteTarget { void execute(); }
    public interface HistoryVmLoadTarget { void execute(); }
    public interface HistoryVmPageTarget { void execute(); }
    public interface HistoryVmRefreshTarget { void execute(); }
    public interface HistoryVmReloadTarget { void execute(); }
    public interface HistoryVmSwitchTarget { void execute(); }
    public interface HistoryVmSyncTarget { void execute(); }

    /** Callbacks that HistoryVmUserActionCallbackP/R/T run when the user action is continued. */
    public interface CallbackP { void onAction(); }
    /**
     * CallbackR and CallbackT have the same single method as CallbackP. As distinct interface
     * types, they cannot be assigned to one another without adapting, although a lambda fits any
     * of them.
     */
    public interface CallbackR { void onAction(); }
    public interface CallbackT { void onAction(); }
}
