/*
 * Keeps the stored album record in step with the album that is playing, and reads stored albums
 * back for callers. init must run first. It fetches the database repository and registers a
 * permanent observer on the playing album's LiveData. Each non-null album that observer sees goes
 * through clearAndSaveAlbum, which wipes every stored album and then saves the new one. Both the
 * save and the lookups run their database work on RequestUtils' fixed thread pool and deliver
 * results to a ResultCallback on the Android main thread. Every failure is reported as code 20014
 * with the exception's message.
 */
package com.tencent.wecarflow.album;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.database.DatabaseRepository;
import com.tencent.wecarflow.database.entity.AlbumRecord;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AlbumRecordManager {

    /**
     * Set only by init, so the public methods depend on init having run. Before that, any
     * repository call throws inside the stream and reaches the callback as onFailure.
     */
    private DatabaseRepository albumDao;

    /**
     * Makes repeated init calls no-ops, so the repository is fetched once and only one LiveData
     * observer is ever registered.
     */
    private boolean initialized;

    /**
     * Runs on the worker thread, as the second step of clearAndSaveAlbum, after the old records
     * have been cleared.
     */
    private void saveAlbum(BaseAlbumBean newAlbumBean) {
        AlbumRecord albumRecord = AlbumBeanConverter.toAlbumEntity(newAlbumBean);
        albumDao.saveAlbumRecord(albumRecord);
    }

    private AlbumRecordManager() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so every caller shares one instance.
     */
    private static final class SingletonHolder {
        private static final AlbumRecordManager INSTANCE = new AlbumRecordManager();
    }

    public static AlbumRecordManager getInstance() {
        return AlbumRecordManager.SingletonHolder.INSTANCE;
    }


    /**
     * observeForever has no lifecycle owner, and the shown code never removes the observer, so it
     * stays active for as long as the process runs. Only init calls this, once.
     */
    private void observeAlbum() {
        LogUtils.info("AlbumRecordManager", "observeAlbum");

        PlayAlbumManager.getInstance().getAlbumLiveData()
                .observeForever(new Observer<BaseAlbumBean>() {
                    @Override
                    public void onChanged(@Nullable BaseAlbumBean albumBean) {
                        // Skipping null keeps the stored album when the playing album is cleared,
                        // rather than wiping the store with nothing to put in its place.
                        if (albumBean == null) {
                            LogUtils.info("AlbumRecordManager", "observeAlbum onChanged null");
                            return;
                        }
                        LogUtils.info("AlbumRecordManager",
                                "observeAlbum onChanged bean id: " + albumBean.getAlbumId()
                                        + ", type: " + albumBean.getAlbumType());
                        // This callback only logs the outcome. clearAndSaveAlbum reads only
                        // onSuccess and onFailure, so the login and play answers below are never
                        // consulted on this path.
                        clearAndSaveAlbum(albumBean, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void var) {
                                LogUtils.info("AlbumRecordManager", "clear and update album success");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogUtils.info("AlbumRecordManager", "clear and update album fail code: " + code
                                        + ", msg: " + msg);
                            }

                            @Override
                            public boolean autoLogin() {
                                return ActivityUtils.isAppForeground();
                            }

                            @Override
                            public boolean autoPlay() {
                                return true;
                            }

                            @Override
                            public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
                                return false;
                            }
                        });
                    }
                });
    }

    /**
     * andThen subscribes to the save step only after the clear step completes. A failed clear
     * therefore skips the save and goes straight to onFailure. A failed save leaves the store
     * empty, because the clear has already happened. After a successful run the store holds just
     * the new album.
     */
    public void clearAndSaveAlbum(BaseAlbumBean newAlbumBean, @NonNull ResultCallback<Void> callback) {
        // Removes all stored albums first, then stores the new one
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    LogUtils.info("AlbumRecordManager", "deleteAllAlbum");
                    albumDao.clearAlbumRecords();
                    emitter.onComplete();
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        }).andThen(Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    LogUtils.info("AlbumRecordManager", "addAlbumInternal");
                    saveAlbum(newAlbumBean);
                    emitter.onComplete();
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        })).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread because of observeOn, so callbacks may touch UI
                        // state.
                        callback.onSuccess(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The same code is used whatever step threw. Only the message tells a
                        // failed clear from a failed save.
                        callback.onFailure(
                                20014,
                                e.getMessage());
                    }
                });
    }

    /**
     * Looks up by album type alone. A missing row gives the message "No Album Found". A row
     * lacking album type or source info gives "Invalid Album Record". Either one reaches onFailure
     * with code 20014. A valid row is converted back to a bean and delivered through onSuccess.
     */
    public void getAlbumByType(final String albumType, @NonNull final ResultCallback<BaseAlbumBean> callback) {
        LogUtils.info("AlbumRecordManager", "getAlbum type: " + albumType);
        Observable.create(new ObservableOnSubscribe<BaseAlbumBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseAlbumBean> emitter) throws Exception {
                AlbumRecord record = albumDao.queryAlbumRecord(albumType);
                if (record == null) {
                    LogUtils.info("AlbumRecordManager", "getAlbum No Album Found");
                    emitter.onError(new RuntimeException("No Album Found"));
                } else if (record.getAlbumType() == null || record.getSourceInfo() == null) {
                    LogUtils.info("AlbumRecordManager", "Invalid Album Record");
                    emitter.onError(new RuntimeException("Invalid Album Record"));
                } else {
                    BaseAlbumBean resultBean = AlbumBeanConverter.fromAlbumEntity(record);
                    // The stream emits once and never calls onComplete. This is enough because the
                    // subscriber only handles items and errors.
                    emitter.onNext(resultBean);
                }
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseAlbumBean>() {
                    @Override
                    public void accept(BaseAlbumBean baseAlbumBean)
                            throws Exception {
                        callback.onSuccess(baseAlbumBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure(
                                20014,
                                e.getMessage());
                    }
                });
    }

    /**
     * Same flow and error messages as getAlbumByType, but the row is matched on both album id and
     * album type through queryAlbumRecordByType.
     */
    public void getAlbumById(final String albumId, final String albumType, @NonNull final ResultCallback<BaseAlbumBean> callback) {
        LogUtils.info("AlbumRecordManager", "getAlbum albumId: " + albumId + ", type: " + albumType);
        Observable.create(new ObservableOnSubscribe<BaseAlbumBean>() {
            @Override
            public void subscribe(ObservableEmitter<BaseAlbumBean> emitter) throws Exception {
                AlbumRecord record = albumDao.queryAlbumRecordByType(albumId, albumType);
                if (record == null) {
                    LogUtils.info("AlbumRecordManager", "getAlbum No Album Found");
                    emitter.onError(new RuntimeException("No Album Found"));
                } else if (record.getAlbumType() == null || record.getSourceInfo() == null) {
                    LogUtils.info("AlbumRecordManager", "Invalid Album Record");
                    emitter.onError(new RuntimeException("Invalid Album Record"));
                } else {
                    BaseAlbumBean resultBean = AlbumBeanConverter.fromAlbumEntity(record);
                    emitter.onNext(resultBean);
                }
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseAlbumBean>() {
                    @Override
                    public void accept(BaseAlbumBean baseAlbumBean)
                            throws Exception {
                        callback.onSuccess(baseAlbumBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure(
                                20014,
                                e.getMessage());
                    }
                });
    }

    /**
     * The flag is set only after the observer is registered. Any call after the first does
     * nothing.
     */
    public void init() {
        if (!initialized) {
            albumDao = DatabaseRepository.getInstance();
            observeAlbum();
            initialized = true;
        }
    }
}
