/*
 * Keeps a database record of the play list in step with the player, and replays a saved list
 * through a type-specific continue strategy. After register() attaches two listeners,
 * PlayListManager list and index events rewrite or mark records. FlowPlayBridge progress ticks
 * save the current position whenever it moves 30 s or more from lastSavedPosition. Database work
 * runs on RequestUtils.fixedThreadPool and results come back on the Android main thread.
 * playRecordList and playRecords pick a strategy from the first bean's types and relay its state
 * updates to each entry in stateListeners. getPlayRecordList and getCurrentRecord read records
 * back as media beans.
 */
package com.tencent.wecarflow.album;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.continueplay.BookContinueStrategy;
import com.tencent.wecarflow.continueplay.BroadcastContinueStrategy;
import com.tencent.wecarflow.continueplay.ContinueStrategy;
import com.tencent.wecarflow.continueplay.MixedContinueStrategy;
import com.tencent.wecarflow.continueplay.MusicContinueStrategy;
import com.tencent.wecarflow.continueplay.NewsContinueStrategy;
import com.tencent.wecarflow.continueplay.RadioContinueStrategy;
import com.tencent.wecarflow.continueplay.SceneRadioContinueStrategy;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.database.DatabaseRepository;
import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录
 */
public class PlayRecordManager {

    /**
     * Each entry gets the state and end flag relayed from continue strategies and from
     * getPlayRecordList, in list order.
     */
    private final List<PlayRecordListener> stateListeners = new ArrayList<>();

    /**
     * Subscription of the latest getPlayRecordList read; disposeProgressTask cancels it when the
     * play list is replaced, so beans from the old list are not delivered afterwards.
     */
    private Disposable progressDisposable;

    private PlayRecordManager() {
    }

    /**
     * Runs a count query synchronously, so call it only off the main thread; here it only feeds a
     * log line in addAllPlayRecord.
     */
    private int getRecordCount() {
        return DatabaseRepository.getInstance().countPlayRecords();
    }

    /**
     * Position in milliseconds last handed to savePosition. Each progress tick is compared with it
     * to limit writes, and it is reset to 0 on every index change.
     */
    private long lastSavedPosition;

    /**
     * Synchronous repository call; every caller here wraps it in a Completable or Observable that
     * runs on the fixed thread pool.
     */
    private void markRecordAsCurrent(String itemId) {
        DatabaseRepository.getInstance().setCurrentPlayRecord(itemId);
    }

    /**
     * Runs each listener synchronously on the caller's thread, which is the main thread for the
     * relays in this class.
     */
    private void notifyStateListeners(int state, boolean isEnd) {
        for (PlayRecordListener listener : stateListeners) {
            listener.onStateChanged(state, isEnd);
        }
    }

    /**
     * update the position of play-record
     * 根据 item id 保存播放位置
     *
     * @param itemId   item id
     * @param position 时间 millis second
     */
    @SuppressLint("CheckResult")
    private void savePosition(String itemId, final long position) {
        // The write runs on the fixed thread pool and both outcomes are only logged on the main
        // thread. A failed write is not retried, and no caller learns of it.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                DatabaseRepository.getInstance().updatePlayPosition(itemId, position);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.debug("PlayRecordManager", "updatePosition completable position: " + position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("PlayRecordManager", "updatePosition error: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Returns an empty array instead of null for null or empty input. Otherwise it converts the
     * beans to ItemRecords and returns the repository's result array, synchronously.
     */
    private Long[] insertRecords(List<? extends BaseMediaBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            LogUtils.debug("PlayRecordManager", "addAllPlayRecordInternal empty bean");
            return new Long[0];
        }
        List<ItemRecord> itemRecords = new MediaBeanConverter().toRecords(beanList);
        return DatabaseRepository.getInstance().insertAllPlayRecord(itemRecords);
    }

    /**
     * Synchronous; returns the repository's count, which clearAndAddAll ignores.
     */
    private int clearRecords() {
        return DatabaseRepository.getInstance().clearAllPlayRecord();
    }

    /**
     * 先清空原有列表，再添加新列表，最后标记当前播放item
     */
    @SuppressLint("CheckResult")
    private void clearAndAddAll(final List<? extends BaseMediaBean> beanList) {
        // beanList must be non-null: its size is read on the caller's thread before the stream is
        // built.
        LogUtils.debug("PlayRecordManager", "clearAndAddAll list: " + beanList.size());
        // concat subscribes to the three sources one after another, so insertion starts only after
        // the clear completes and marking only after insertion. The sources emit no items, only
        // completion or error, so the "next" consumer never runs.
        Observable.concat(Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
					public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
						LogUtils.debug("PlayRecordManager", "clear start");
						clearRecords();
                        emitter.onComplete();
                    }
                }),
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
					public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
						LogUtils.debug("PlayRecordManager", "insert start");
						insertRecords(beanList);
                        emitter.onComplete();
                    }
                }),
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
					public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
						LogUtils.debug("PlayRecordManager", "mark start");
						// The index is read from PlayListManager on the pool thread after
						// insertion. If it is out of range, indexToId gives null and the chain
						// ends in an error that is only logged, leaving the new records with no
						// current mark.
						String itemId = indexToId(PlayListManager.getInstance().getCurrentIndex());
						if (!TextUtils.isEmpty(itemId)) {
							markRecordAsCurrent(itemId);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new RuntimeException("No Current Play Index"));
                        }
                    }
                }))
				.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						LogUtils.debug("PlayRecordManager", "clearAndAddAll next");
                    }
                }, new Consumer<Throwable>() {
                    @Override
					public void accept(Throwable throwable) throws Exception {
						LogUtils.info("PlayRecordManager", "clearAndAddAll list info " + throwable.getMessage());
					}
                }, new Action() {
                    @Override
					public void run() throws Exception {
						LogUtils.debug("PlayRecordManager", "clearAndAddAll list finish");
                    }
                });
    }

    /**
     * The holder class is initialised on first call, and JVM class initialisation creates INSTANCE
     * exactly once even across threads.
     */
    public static PlayRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keeps the record table matched to the play list: an index change marks the current record,
     * appended items are inserted, and a replaced list clears and reinserts everything.
     */
    private PlayListManager.PlayIndexListener playListener = new PlayListManager.PlayIndexListener() {

        @Override
        public void onIndexChanged(String mediaId, int index) {
            LogUtils.debug("PlayRecordManager", "onIndexChanged index: " + index);
            markIndexAsCurrent(index);
            // Restarts the progress comparison from the new item's start. With 0, a tick at 2000
            // ms is skipped and the first save comes at 30000 ms; a stale 95000 would have saved
            // at once, since |2000 - 95000| ≥ 30000.
            lastSavedPosition = 0;
        }

        @Override
        public void onInfoReloaded(boolean changed) {
            LogUtils.debug("PlayRecordManager", "onInfoReloaded");
        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> beanList, int position) {
            LogUtils.debug("PlayRecordManager", "onListAdded");
            addRecords(beanList);
        }

        /**
         * 列表变化时清空记录，重新添加整个列表
         */
        @Override
        public void onListChanged(List<? extends BaseMediaBean> beanList) {
            LogUtils.debug("PlayRecordManager", "onListChanged");
            // Cancels a pending getPlayRecordList read before the table is rebuilt, so its
            // callback does not arrive with the old list's records.
            disposeProgressTask();
            clearAndAddAll(beanList);
        }

        @Override
		public void uploadProgress(BaseMediaBean baseMediaBean, long timeStamp) {

        }
    };

    /**
     * 播放进度回调，进度与上次保存的位置相差 30s 以上时保存播放位置
     */
    private PlayerEventListener progressListener = new PlayerEventListener() {

        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void updateProgress(long current, long duration) {
            // 30s
            if (Math.abs(current - lastSavedPosition) >= 30000L) {
                int index = PlayListManager.getInstance().getCurrentIndex();
                // The id is null when the current index is out of range, and it is passed on to
                // savePosition as is.
                String itemId = indexToId(index);
                LogUtils.debug("PlayRecordManager", "updatePosition mLastSavedPosition: " + lastSavedPosition + ", current: " + current);
                savePosition(itemId, current);
                // Set right away, before the asynchronous write finishes, so later ticks measure
                // from this value even if that write fails.
                lastSavedPosition = current;
            }
        }

        @Override
        public void onBufferingEvent(int percentage) {
        }

        @Override
        public void onBufferStart() {
        }

        @Override
        public void onBufferEnd() {
        }

        @Override
        public void onAudioSessionId(int sessionId) {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(int errorType, String msg) {

        }
    };

    /**
     * Reads the live play list from PlayListManager. A negative index or one at or past the size
     * returns null; for example, index 3 on a 3-item list gives null.
     */
    private String indexToId(int index) {
        List<BaseMediaBean> beanList = PlayListManager.getInstance().getPlayList();
        if (index >= beanList.size() || index < 0) {
            LogUtils.debug("PlayRecordManager", "indexToId invalid index " + index);
            return null;
        } else {
            return beanList.get(index).getItemId();
        }
    }

    /**
     * 延迟后播放记录列表
     */
    private void playRecordListDelayed(long delayMillis, List beanList, ResultCallback<Void> callback) {
        // delayMillis is only logged; playRecordList's Handler did the waiting. The call then
        // plays without checking the connection again.
        LogUtils.debug("PlayRecordManager", "playRecordList delay:" + delayMillis + ","
                + "isServiceConnect:" + PlayServiceControl.getInstance().isMessageBound());
        playRecords(beanList, callback);
    }

    /**
     * 数据库查询需要在线程中执行
     */
    private ItemRecord getCurrentDbRecord() {
        // Synchronous; a null result means no current record, which getCurrentRecord reports as
        // success with null.
        ItemRecord record = DatabaseRepository.getInstance().queryCurrentPlayRecord();
        return record;
    }

    /**
     * 标记最近播放
     */
    public void markIndexAsCurrent(int index) {
        // Same as markAsCurrent with no callback, so the outcome is not reported to anyone.
        markAsCurrent(index, null);
    }

    /**
     * 标记最近播放
     */
    @SuppressLint("CheckResult")
    public void markAsCurrent(final int index, final ResultCallback<Void> callback) {
        LogUtils.debug("PlayRecordManager", "markedAsCurrent index: " + index);
        // The id is resolved on the calling thread before the switch to the pool, so it reflects
        // the list at call time. A null id from an out-of-range index is still passed to the
        // repository.
        final String itemId = indexToId(index);
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                markRecordAsCurrent(itemId);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure(20014, throwable.getMessage());
                        }
                    }
                });
    }

    public void playBookRecords(List<BaseMediaBean> baseMediaBeans, ResultCallback<Void> callback) {
        // callback is used on the empty path, so it must be non-null; a non-empty list goes to the
        // strategy with the same callback.
        if (baseMediaBeans == null || baseMediaBeans.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            return;
        }

        // A fresh strategy is made for every call, and its state updates go to every
        // stateListeners entry.
        BookContinueStrategy continuePlayStrategy = new BookContinueStrategy();

        continuePlayStrategy.continuePlay(baseMediaBeans, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });
    }

    public void playBroadcastRecords(List<BaseMediaBean> beanList, ResultCallback<Void> callback) {
        // Same null or empty guard as the other play methods: the callback fails with 20014 and
        // the strategy is not created.
        if (null == beanList || beanList.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            LogUtils.debug("PlayRecordManager", "playBroadcastRecord beans is null, cannot play");
            return;
        }

        BroadcastContinueStrategy continueStrategy = new BroadcastContinueStrategy();
        continueStrategy.continuePlay(beanList, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });

    }

    public void playMixedRecords(List<BaseMediaBean> beanList, ResultCallback<Void> callback) {
        // A null or empty list fails with 20014 before the strategy is created. The log text names
        // broadcast, but this path is mixed.
        if (null == beanList || beanList.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            LogUtils.debug("PlayRecordManager", "playBroadcastRecord beans is null, cannot play");
            return;
        }

        // playRecords sends both "mixed" and "brand" prefixed types here.
        MixedContinueStrategy continueStrategy = new MixedContinueStrategy();
        continueStrategy.continuePlay(beanList, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });

    }

    public void playMusicRecords(List<BaseMediaBean> baseMediaBeans, ResultCallback<Void> callback) {
        // Rejects null or empty input with code 20014 before any strategy work.
        if (baseMediaBeans == null || baseMediaBeans.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            return;
        }
        MusicContinueStrategy continuePlayStrategy = new MusicContinueStrategy();
        continuePlayStrategy.continuePlay(baseMediaBeans, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });
    }

    public void playNewsRecords(@NonNull List<BaseMediaBean> baseMediaBeans, ResultCallback<Void> callback) {
        // Only emptiness is checked because the parameter is annotated non-null; a null list would
        // throw here.
        if (baseMediaBeans.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            return;
        }
        NewsContinueStrategy continueStrategy = new NewsContinueStrategy();
        continueStrategy.continuePlay(baseMediaBeans, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });
    }

    public void playRadioRecords(List<BaseMediaBean> baseMediaBeans, ResultCallback<Void> callback) {
        // Rejects null or empty input with code 20014 before building the radio strategy.
        if (null == baseMediaBeans || baseMediaBeans.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            return;
        }

        RadioContinueStrategy continuePlayStrategy = new RadioContinueStrategy();
        continuePlayStrategy.continuePlay(baseMediaBeans, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });

    }

    /**
     * 播放记录列表，播放服务未连接时延迟播放
     */
    public void playRecordList(List<BaseMediaBean> beanList, ResultCallback<Void> callback) {
        // When playback runs in a separate process and the message binding is not up yet, this
        // waits the configured time on the main looper and then plays. In every other case it
        // plays at once.
        boolean isPlayInProcess = PlayServiceControl.getInstance().isPlayInProcess();
        LogUtils.debug("PlayRecordManager", "playRecordList isPlayInProcess():" + isPlayInProcess);
        if (isPlayInProcess) {
            boolean isServiceConnect = PlayServiceControl.getInstance().isMessageBound();
            LogUtils.debug("PlayRecordManager", "playRecordList isServiceConnect:" + isServiceConnect);
            if (isServiceConnect) {
                playRecords(beanList, callback);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                // Wait time in milliseconds, taken from the music status config at call time.
                long delay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getRecordWaitPlayServiceTime();
                handler.postDelayed(() -> playRecordListDelayed(delay, beanList, callback), delay);
            }
        } else {
            playRecords(beanList, callback);
        }
    }

    /**
     * beanList must hold at least one bean: the first bean alone picks the route. An empty list
     * throws before any callback. Type prefixes are checked before item types. A type of "brand_x"
     * goes to the mixed strategy whatever its item type, while a null type with item type "book"
     * goes to the book strategy.
     */
    public void playRecords(List<BaseMediaBean> beanList, ResultCallback<Void> callback) {
        // default use current as first
        BaseMediaBean mediaBean = beanList.get(0);
        String subType = mediaBean.getItemType();
        String playType = mediaBean.getType();
        // 混合类型
        if (playType != null && playType.startsWith("mixed")) {
            playMixedRecords(beanList, callback);
        } else if (playType != null && playType.startsWith("brand")) {
            playMixedRecords(beanList, callback);
        } else if ("scene_radio".equals(playType)) {
            // Only scene radio needs this permission check; without it the callback fails and no
            // strategy runs.
            boolean isHasEssentialPermission = PermissionHandler.hasRequiredPermissions();
            if (!isHasEssentialPermission) {
                callback.onFailure(20014, "No Essential Permission");
                LogUtils.debug("PlayRecordManager", "playRecordList SCENE_RADIO No Essential Permission");
                return;
            }
            playSceneRadioRecords(beanList, callback);
        } else { // 纯媒体
            if ("music".equals(subType)) {
                playMusicRecords(beanList, callback);
            } else if ("book".equals(subType)) {
                playBookRecords(beanList, callback);
            } else if ("radio".equals(subType)) {
                playRadioRecords(beanList, callback);
            } else if ("news".equals(subType)) {
                playNewsRecords(beanList, callback);
            } else if ("broadcast".equals(subType)) {
                playBroadcastRecords(beanList, callback);
            } else {
                // Any other item type, including null, fails with "Unknown Type".
                callback.onFailure(20014, "Unknown Type");
            }
        }
    }

    /**
     * Reached from playRecords only after the permission check passes; direct callers skip that
     * check.
     */
    public void playSceneRadioRecords(List<BaseMediaBean> beanList, ResultCallback<Void> callback) {
        if (null == beanList || beanList.isEmpty()) {
            callback.onFailure(20014, "Empty List");
            return;
        }

        SceneRadioContinueStrategy continuePlayStrategy = new SceneRadioContinueStrategy();
        continuePlayStrategy.continuePlay(beanList, callback, new ContinueStrategy.StateListener() {
            @Override
            public void updateState(int state, boolean isEnd) {
                notifyStateListeners(state, isEnd);
            }
        });
    }

    public void addRecords(List<? extends BaseMediaBean> beanList) {
        // Plain insert with no result reported; null or empty input returns at once.
        addAllPlayRecord(beanList, null);
    }

    @SuppressLint("CheckResult")
    public void addAllPlayRecord(final List<? extends BaseMediaBean> beanList, final ResultCallback<Long[]> callback) {
        LogUtils.debug("PlayRecordManager", "addAllPlayRecord ");
        // Returns without calling the callback, so a caller waiting on it gets no answer for empty
        // input.
        if (beanList == null || beanList.isEmpty()) {
            LogUtils.debug("PlayRecordManager", "addAllPlayRecord empty bean list");
            return;
        }
        // Emits one result and never calls onComplete, so only the success and error consumers can
        // reach the callback.
        Observable.create(new ObservableOnSubscribe<Long[]>() {
            @Override
            public void subscribe(ObservableEmitter<Long[]> emitter) throws Exception {
                // getRecordCount runs an extra count query just for this log line.
                LogUtils.debug("PlayRecordManager", "addAllPlayRecord record count: " + getRecordCount() + ", new list size: " + beanList.size());
                List<ItemRecord> itemRecords = new MediaBeanConverter().toRecords(beanList);
                emitter.onNext(DatabaseRepository.getInstance().insertAllPlayRecord(itemRecords));
            }
        }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long[]>() {
                    @Override
                    public void accept(Long[] longs) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(longs);
                        }
                        LogUtils.debug("PlayRecordManager", "onSuccess");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailure(20014, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Clearing the field after disposing makes a second call a no-op.
     */
    public void disposeProgressTask() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        progressDisposable = null;
    }

    @SuppressLint("CheckResult")
    public void getCurrentRecord(final ResultCallback<BaseMediaBean> callback) {
        LogUtils.debug("PlayRecordManager", "getCurrentRecord");
        Observable.create(new ObservableOnSubscribe<BaseMediaBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseMediaBean> emitter) throws Exception {
                ItemRecord record = getCurrentDbRecord();
                if (record != null) {
                    BaseMediaBean mediaBean = new MediaBeanConverter().toMediaBean(record);
                    if (mediaBean != null) {
                        emitter.onNext(mediaBean);
                    } else {
                        emitter.onComplete();
                    }
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMediaBean>() {
                    @Override
                    public void accept(BaseMediaBean bean) throws Exception {
                        callback.onSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure(20014, throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.onSuccess(null);
                    }
                });
    }

    public void getPlayRecordList(final ResultCallback<List<BaseMediaBean>> callback) {
        LogUtils.debug("PlayRecordManager", "getPlayRecordList");
        // A null callback returns before any state is sent, so listeners see nothing for that
        // call.
        if (null == callback) {
            return;
        }
        // State 1 marks the start of the read. State 2 follows after the callback: with true on
        // success, with false on failure.
        notifyStateListeners(1, true);
        // Stored so that onListChanged can cancel the read through disposeProgressTask.
        progressDisposable = Observable.create(new ObservableOnSubscribe<List<BaseMediaBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BaseMediaBean>> emitter) throws Exception {
                List<ItemRecord> recordList = getAllRecords();
                // Conversion also runs on the pool thread, so the main-thread callback receives
                // finished beans.
                emitter.onNext(new MediaBeanConverter().toMediaBeans(recordList));
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BaseMediaBean>>() {
                    @Override
                    public void accept(List<BaseMediaBean> beans) throws Exception {
                        LogUtils.debug("PlayRecordManager", "getPlayRecordList onSuccess");
                        callback.onSuccess(beans);
                        notifyStateListeners(2, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("PlayRecordManager", "getPlayRecordList onFailure");
                        callback.onFailure(20014, throwable.getMessage());
                        notifyStateListeners(2, false);
                    }
                });
    }

    /**
     * Until this runs, no list or progress events reach the manager, so no records or positions
     * are written.
     */
    public void register() {
        PlayListManager.getInstance().addIndexListener(playListener);
        FlowPlayBridge.getInstance().addListener(progressListener);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public List<ItemRecord> getAllRecords() {
        // Synchronous query; production calls it only from getPlayRecordList's pool thread.
        return DatabaseRepository.getInstance().queryAllPlayRecords();
    }

    /**
     * Receives relayed strategy state. From getPlayRecordList it gets 1 at the start and 2 at the
     * end, with isEnd false only on failure.
     */
    public interface PlayRecordListener {
        void onStateChanged(int state, boolean isEnd);
    }

    private static final class SingletonHolder {
        /**
         * Built on first use of getInstance; the private constructor makes this the only instance.
         */
        private static final PlayRecordManager INSTANCE = new PlayRecordManager();
    }
}
