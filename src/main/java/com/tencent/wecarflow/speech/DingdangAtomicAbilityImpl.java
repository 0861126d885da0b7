/*
 * Adapts speech-assistant atomic ability calls to the app's media and vision listeners by
 * implementing IWeCarFlowAtomicAbility and forwarding each request to mSpeechControlListener, or
 * to mSpeechVisionControlListener for on-screen UI commands. Calls take one of three paths. Some
 * run directly on the caller's thread and return the listener's value. Some are posted to the main
 * looper through mHandler, and some to a private background HandlerThread through mWorkHandler;
 * the results of posted calls come back only through the AsyncAbilityResultListener passed in. A
 * number of entry points first check isAgreedUserProtocol, which reads two flags from an MMKV
 * store, and refuse or return a fixed value when the user has not agreed. Beyond forwarding, the
 * class parses JSON and map payloads itself for scene uploads, semantic search results and vision
 * command strings.
 */
package com.tencent.wecarflow.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.taiutils.JsonParser;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.atomicability.LoginState;
import com.tencent.wecarflow.atomicability.MediaInfo;
import com.tencent.wecarflow.atomicability.SearchResult;
import com.tencent.wecarflow.bean.ScenesItem;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.response.UploadSceneResponse;
import com.tencent.wecarflow.speech.interfaces.MediaControlListener;
import com.tencent.wecarflow.speech.interfaces.VisionControlListener;
import com.tencent.wecarflow.speech.model.SearchSongByNameItem;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarspeech.commonability.IAtomicAbility.AsyncAbilityResultListener;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbility;
import com.tencent.wecarspeech.wecarflowatomicability.model.NavigationInfo;
import com.tencent.wecarspeech.wecarflowatomicability.model.SearchParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 叮当原子能力实现
 */
@Keep
public class DingdangAtomicAbilityImpl implements IWeCarFlowAtomicAbility {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "DingdangAtomicAbilityImpl";

    /**
     * Target of nearly every forwarded call. Methods dereference it without a null check, so the
     * constructor must receive a non-null MediaControlListener. Because the field is protected, a
     * subclass can read or replace it.
     */
    protected MediaControlListener mSpeechControlListener;

    /**
     * Receiver for on-screen UI commands only. It may be null: onUiControl checks it before
     * posting work, and setSpeechVisionControlListener can supply or swap it after construction.
     */
    private VisionControlListener mSpeechVisionControlListener = null;
    /**
     * Background thread that gives mWorkHandler its looper; it is started in the constructor.
     */
    private HandlerThread mHandlerThread;
    /**
     * Posts to the main looper. Used for playback control and UI-changing calls, so the listener
     * runs them on the main thread in the order they were posted.
     */
    private Handler mHandler;
    /**
     * Posts to the background HandlerThread. Used for queries and page operations whose results
     * return through a listener, which keeps that work off both the caller's thread and the main
     * thread.
     */
    private Handler mWorkHandler;

    /**
     * MMKV store id that holds the user-agreement flags read by isAgreedUserProtocol.
     */
    private static final String AGREE_DECLARATION = "agree_declaration";
    /**
     * Flag set once the user has agreed. It is read with default false, so an absent key counts as
     * not agreed.
     */
    private static final String KEY_IS_AGREED = "is_agreed";
    /**
     * When true, this flag makes isAgreedUserProtocol return false even if KEY_IS_AGREED is true.
     * It is read with default false.
     */
    private static final String KEY_NEED_AGREED_UPDATE = "is_need_agreed_update";

    /**
     * Stores both listeners and sets up the two handlers. The vision listener may be null; the
     * media listener may not, since no method checks it.
     */
    public DingdangAtomicAbilityImpl(Context context,
                                     MediaControlListener mediaControlListener,
                                     VisionControlListener mediaVisionControlListener) {
        this.mSpeechControlListener = mediaControlListener;
        this.mSpeechVisionControlListener = mediaVisionControlListener;
        // The thread must be started before getLooper is called. HandlerThread.getLooper blocks
        // until the looper exists, so mWorkHandler is usable once the constructor returns.
        mHandlerThread = new HandlerThread("AtomicExecThread");
        mHandlerThread.start();
        // Bound to the main looper no matter which thread constructs this object.
        mHandler = new Handler(Looper.getMainLooper());
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Runs synchronously on the caller's thread and returns the listener's NavigationInfo as is;
     * no agreement check applies here.
     */
    @Override
    public NavigationInfo queryNavigationInfo() {
        NavigationInfo info = mSpeechControlListener.getNavigationInfo();
        return info;
    }

    @Override
    public int getSupportPlayMode() {
        LogUtils.info(TAG, "getSupportPlayMode");
        return mSpeechControlListener.getSupportPlayMode();
    }

    /**
     * Forwards straight to the listener on the caller's thread. Any search result reaches the
     * caller only through asyncAbilityResultListener, as a String.
     */
    @SuppressLint("CheckResult")
    @Override
    public void searchSongByName(String songName, int maxCount, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        LogUtils.info(TAG, "searchSongByName, songName:" + songName + ", maxCount:" + maxCount);
        mSpeechControlListener.searchSongByName(songName, maxCount, asyncAbilityResultListener);
    }

    @Override
    public void searchSongBySinger(String singerName, int maxCount, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        LogUtils.info(TAG, "searchSongBySinger, singerName:" + singerName + ", maxCount:" + maxCount);
        mSpeechControlListener.searchSongBySinger(singerName, maxCount, asyncAbilityResultListener);
    }

    /**
     * Posted to the work thread, so the caller returns before the listener sees the request. The
     * outcome arrives later through asyncAbilityResultListener.
     */
    @Override
    public void clickRecommendMediaAlbum(final String contentBandListInfo, boolean foreground, boolean autoPlay, int selectIndex,
                                         final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "clickRecommendMediaAlbum, contentBandListInfo:" + contentBandListInfo);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.clickRecommendMediaAlbum(contentBandListInfo, foreground, autoPlay, selectIndex, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void searchProgram(String searchJson, int maxCount, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.searchProgram(searchJson, maxCount, asyncAbilityResultListener);
    }

    @Override
    public void clickSearchProgramItem(String programInfo) {
        mSpeechControlListener.clickSearchProgramItem(programInfo);
    }

    @Override
    public void clickSearchSingerItem(int index, String singerName, boolean foreground) {
        LogUtils.info(TAG, "clickSearchSingerItem, songIndex:" + index + ", singerItem:" + singerName + ", openLogin:" + foreground);
        mSpeechControlListener.clickSearchSingerItem(index, singerName, foreground);
    }

    /**
     * Expects playSongItem to be a JSON object shaped like SearchSongByNameItem. Its songIndex,
     * songName, openLogin, displayId and ids fields are unpacked and passed to reportPlayEvent on
     * the caller's thread.
     */
    @Override
    public void clickSearchSongByNameItem(String playSongItem) {
        LogUtils.info(TAG, "searchSongByName, playSongItem:" + playSongItem);
        SearchSongByNameItem item = GsonUtils.convert2Object(playSongItem, SearchSongByNameItem.class);
        mSpeechControlListener.reportPlayEvent(item.songIndex, item.songName, item.openLogin, item.displayId, item.ids);
    }

    /**
     * Starts liked-song playback directly on the caller's thread; the outcome is reported through
     * asyncAbilityResultListener.
     */
    @Override
    public void doPlayFavor(final String playListId, final boolean foreground, final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        mSpeechControlListener.playLikeSong(asyncAbilityResultListener);
        LogUtils.info(TAG, "playLikeSong");
    }

    /**
     * Gated on user agreement: without it, the call only logs a warning. Otherwise it posts
     * playRecommendWithResult to the main thread with a null listener, so no result is reported
     * back.
     */
    @Override
    public void playRecommend() {
        LogUtils.info(TAG, "playRecommend");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.playRecommendWithResult(null);
            }
        });
    }

    /**
     * Unlike playRecommend, this variant skips the agreement check and passes the caller's
     * listener through. The result is delivered after the main thread runs the request.
     */
    @Override
    public void playRecommendWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(() -> mSpeechControlListener.playRecommendWithResult(asyncAbilityResultListener));
    }

    /**
     * Runs playRecommend on the caller's thread, with no post and no agreement check.
     */
    @Override
    public void playRecommendSongs(boolean needDisplayLoop) {
        mSpeechControlListener.playRecommend(needDisplayLoop);
    }

    /**
     * Shared guard for the search entry points, returning the agreement flag. When the flag is
     * false and a listener exists, it also answers the listener with a SearchResult whose code is
     * -1, serialized to JSON by GsonUtils. With a null listener it just returns false, and the
     * caller gets no reply.
     */
    private boolean checkUserProtocolForSearch(final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        boolean isAgree = isAgreedUserProtocol();
        LogUtils.info(TAG, "checkUserProtocol, isAgreedUserProtocol:" + isAgree);
        if (!isAgree && asyncAbilityResultListener != null) {
            LogUtils.warn(TAG, "checkUserProtocol, don't agree user protocol.");
            // The refusal is delivered from the work thread, so it reaches the listener after this
            // method and the calling search method have both returned.
            mWorkHandler.post(() -> {
                SearchResult searchResult = new SearchResult();
                searchResult.setCode(-1);
                String result = GsonUtils.convert2String(searchResult);
                asyncAbilityResultListener.asyncGetResult(result);
            });
        }
        return isAgree;
    }

    /**
     * When agreement is missing, the method returns silently after the guard has answered the
     * listener with code -1. Otherwise the SearchParams are serialized to a JSON string, and
     * searchRadio runs on the caller's thread.
     */
    @Override
    public void searchFM(SearchParams params, boolean showLyric, boolean autoPlay, final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        LogUtils.info(TAG, "searchRadio");
        if (!checkUserProtocolForSearch(asyncAbilityResultListener)) {
            return;
        }
        LogUtils.warn(TAG, "params: " + params);
        mSpeechControlListener.searchRadio(GsonUtils.convert2String(params), showLyric, autoPlay, "", asyncAbilityResultListener);
    }

    /**
     * Same as searchFM, except that isFromServer is encoded as the string "1" for true or "0" for
     * false in searchRadio's fourth argument.
     */
    @Override
    public void searchFMV2(SearchParams params, boolean showLyric, boolean autoPlay, boolean isFromServer, final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        if (!checkUserProtocolForSearch(asyncAbilityResultListener)) {
            return;
        }
        mSpeechControlListener.searchRadio(GsonUtils.convert2String(params),showLyric, autoPlay, isFromServer ? "1" : "0", asyncAbilityResultListener);
    }

    /**
     * Guarded like the other searches, then forwards the params as JSON to searchMusicAndPlay on
     * the caller's thread.
     */
    @Override
    public void searchMusic(SearchParams params, boolean showLyric, boolean autoPlay,
                            final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        LogUtils.info(TAG, "searchMusic");
        if (!checkUserProtocolForSearch(asyncAbilityResultListener)) {
            return;
        }
        LogUtils.warn(TAG, "params: " + params);
        mSpeechControlListener.searchMusicAndPlay(GsonUtils.convert2String(params), showLyric, autoPlay, asyncAbilityResultListener);
    }

    @Override
    public void searchNews(SearchParams params, boolean showLyric, boolean autoPlay,
                           final AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        LogUtils.info(TAG, "searchNews");
        if (!checkUserProtocolForSearch(asyncAbilityResultListener)) {
            return;
        }
        LogUtils.warn(TAG, "params: " + params);
        mSpeechControlListener.searchNewsAndPlay(GsonUtils.convert2String(params), showLyric, autoPlay, asyncAbilityResultListener);
    }

    @Override
    public void searchBroadcast(SearchParams params, boolean showLyric, boolean autoPlay, AsyncAbilityResultListener<Object> playResult) {
        LogUtils.info(TAG, "searchBroadcast");
        if (!checkUserProtocolForSearch(playResult)) {
            return;
        }
        LogUtils.warn(TAG, "params: " + params);
        mSpeechControlListener.searchBroadcast(GsonUtils.convert2String(params),showLyric, autoPlay, playResult);
    }

    /**
     * Calls changeMode on the caller's thread; changeMode below reaches the same listener method
     * through the main looper.
     */
    @Override
    public void setPlayMode(int mode) {
        mSpeechControlListener.changeMode(mode);
    }

    /**
     * Posted to the main thread; the listener reports whether the index could be played. The index
     * is passed unchecked, so range handling is left to the listener.
     */
    @Override
    public void doPlayIndex(final int index, final AsyncAbilityResultListener<Integer> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.doPlayIndex(index, result);
            }
        });

    }

    @Override
    public void openPlayList() {
        LogUtils.info(TAG, "openPlayList");
        mSpeechControlListener.openPlayList();
    }

    /**
     * Posted to the main thread so the pause runs in order with other playback commands posted
     * there. The fixed arguments 0 and false are passed as is.
     */
    @Override
    public void pause() {
        LogUtils.info(TAG, "pause");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.onPause(0, false);
            }
        });
    }

    @Override
    public void closePlayList() {
        LogUtils.info(TAG, "closePlayList");
        mSpeechControlListener.closePlayList();
    }

    @Override
    public void getCurrentMusicLyric(AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        mHandler.post(() -> mSpeechControlListener.getCurrentMusicLyric(asyncAbilityResultListener));
    }

    @Override
    public void openLyric() {
        LogUtils.info(TAG, "openLyric");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openLyric();
            }
        });
    }

    @Override
    public void closeLyric() {
        LogUtils.info(TAG, "closeLyric");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.closeLyric();
            }
        });
    }

    /**
     * Gated on user agreement, then posted to the main thread with true as the third argument for
     * every call.
     */
    @Override
    public void checkAccountState(int reason, int action) {
        LogUtils.info(TAG, "checkAccountState");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.checkAccountState(reason, action, true);
            }
        });
    }

    @Override
    public boolean isFirst() {
        return mSpeechControlListener.isFirst();
    }

    @Override
    public boolean openUserCenter(int loginAction) {
        LogUtils.info(TAG, "openLoginPage");
        return mSpeechControlListener.openUserCenter(loginAction);
    }

    @Override
    public void openLoginPage() {
        LogUtils.info(TAG, "openLoginPage");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openLoginPage();
            }
        });
    }

    @Override
    public boolean openPlayDetail(int extra) {
        return mSpeechControlListener.openPlayDetail(extra);
    }

    /**
     * Main-thread counterpart of setPlayMode; both reach the same listener method, and only the
     * thread differs.
     */
    @Override
    public void changeMode(int mode) {
        LogUtils.info(TAG, "changeMode mode: " + mode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.changeMode(mode);
            }
        });
    }

    @Override
    public int doPlay() {
        return mSpeechControlListener.doPlay();
    }

    @Override
    public void doStop() {
        mSpeechControlListener.onStop();
    }

    /**
     * Returns false when the user has not agreed, so callers cannot tell a refusal from a program
     * that is not live.
     */
    @Override
    public boolean isLiveProgram() {
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return false;
        }

        boolean ret = mSpeechControlListener.isLiveProgram();
        LogUtils.info(TAG, "isLiveProgram ret: " + ret);
        return ret;
    }

    /**
     * Returns the listener's sound-effect status value as the page value; no other mapping is done
     * here.
     */
    @Override
    public int getCurrentPage() {
        int ret = mSpeechControlListener.getSoundEffectStatus();
        LogUtils.info(TAG, "getCurrentPage page: " + ret);
        return ret;
    }

    @Override
    public boolean isVipQuality(int i) {
        return mSpeechControlListener.isVipQuality(i);
    }

    /**
     * Passes false to operateQualitySelectPage, the same listener method that
     * openQualitySelectList calls with true.
     */
    @Override
    public void closeQualitySelectList(boolean eventFromSpeech) {
        mSpeechControlListener.operateQualitySelectPage(false);
    }

    /**
     * A request from speech and any other source both open the quality page.
     */
    @Override
    public void openQualitySelectList(boolean eventFromSpeech) {
        if (eventFromSpeech) {
            mSpeechControlListener.operateQualitySelectPage(true);
        } else {
            mSpeechControlListener.operateQualitySelectPage(true);
        }
    }

    @Override
    public void changeModeWithResult(int mode, AsyncAbilityResultListener<Integer> playResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.changeModeWithResult(mode, playResult);
            }
        });
    }

    /**
     * Returns the listener's int from openPlayList, whereas openPlayList above discards that
     * value.
     */
    @Override
    public int openPlayListWithResult() {
        return mSpeechControlListener.openPlayList();
    }

    @Override
    public int closePlayListWithResult() {
        return mSpeechControlListener.closePlayList();
    }

    @Override
    public void isUserBound(int targetType, AsyncAbilityResultListener<Object> asyncAbilityResultListener) {
        mSpeechControlListener.isUserBound(targetType,asyncAbilityResultListener);
    }

    /**
     * Posted to the main thread. The offset is passed unchanged, so its unit and range follow the
     * listener's rules.
     */
    @Override
    public void seekTo(long offset, boolean fromMediaControl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.seekTo(offset, fromMediaControl);
            }
        });
    }

    @Override
    public void seekToWithResult(long offset, boolean fromMediaControl, AsyncAbilityResultListener<Integer> playResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.seekToWithResult(offset, fromMediaControl, playResult);
            }
        });
    }

    @Override
    public void setNetAuth(boolean openInternet) {
        mSpeechControlListener.setNetAuth(openInternet);
    }

    @Override
    public void launchPage(String page, AsyncAbilityResultListener<Integer> playResult) {
        mSpeechControlListener.launchPage(page, playResult);
    }

    @Override
    public int enableSoundEffect(boolean enable) {
        return mSpeechControlListener.enableSoundEffect(enable);
    }

    @Override
    public int switchSoundEffect(int extra) {
        return mSpeechControlListener.switchSoundEffect(extra);
    }

    @Override
    public int getCurrentQualityLevel() {
        return mSpeechControlListener.getCurrentQualityLevel();
    }

    @Override
    public int getLastSoundEffect() {
        return mSpeechControlListener.getLastSoundEffect();
    }

    /**
     * Posted to the work thread. The listener receives the arguments in the order listener then
     * type, the reverse of this method's signature.
     */
    @Override
    public void isOpenFavorList(int type, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "isOpenFavorList  begin.");
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.isOpenFavorList(asyncAbilityResultListener, type);
            }
        });
    }

    /**
     * Work-thread call; the arguments reach the listener in the order listener, type, foreground.
     */
    @Override
    public void openFavorList(int type, boolean foreground, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "openFavorList  begin.");
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openFavorList(asyncAbilityResultListener, type, foreground);
            }
        });
    }

    @Override
    public void closeFavorList(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "closePlayList  begin.");
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.closeFavorList(asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void closeCustomSongListPage(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "closeCustomSongListPage begin. ");
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.closeCustomSongListPage(asyncAbilityResultListener);
            }
        });

    }

    @Override
    public void openCustomSongListPage(boolean foreground, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "openCustomSongListPage begin. isAutoPlay = " + foreground);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openCustomSongListPage(foreground, asyncAbilityResultListener);
            }
        });
    }

    /**
     * addFavor and favor both reach the listener's favor method, so the two behave the same here.
     */
    @Override
    public void addFavor(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "addFavor begin.");
        mSpeechControlListener.favor(asyncAbilityResultListener);
    }

    @Override
    public void cancelFavor(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "cancelFavor  begin.");
        mSpeechControlListener.cancelFavor(asyncAbilityResultListener);
    }

    @Override
    public void favor(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "favor  begin.");
        mSpeechControlListener.favor(asyncAbilityResultListener);
    }

    @Override
    public void cancelFavorSongList(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "cancelFavorSongList  begin.");
        mSpeechControlListener.cancelFavorSongList(asyncAbilityResultListener);
    }

    @Override
    public void favorSongList(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        LogUtils.info(TAG, "favorSongList  begin.");
        mSpeechControlListener.favorSongList(asyncAbilityResultListener);
    }

    /**
     * Resumes by posting onPlay(0, false) to the main thread; nothing is returned to the caller.
     */
    @Override
    public void continuePlayCurrent() {
        LogUtils.info(TAG, "continuePlayCurrent");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.onPlay(0, false);
            }
        });
    }

    @Override
    public void replayCurrentWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.replayCurrentWithResult(asyncAbilityResultListener);

            }
        });
    }

    @Override
    public void replayCurrent() {
        LogUtils.info(TAG, "replayCurrent");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.replayCurrent();

            }
        });
    }

    @Override
    public void doPlayWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.doPlayWithResult(asyncAbilityResultListener);

            }
        });
    }

    @Override
    public void doPauseWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.doPauseWithResult(asyncAbilityResultListener);

            }
        });
    }

    @Override
    public void doStopWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.doStopWithResult(asyncAbilityResultListener);

            }
        });
    }

    /**
     * Gated on user agreement. When allowed, it posts onNext(-1) to the main thread, passing the
     * -1 as is.
     */
    @Override
    public void switchNext() {
        LogUtils.info(TAG, "switchNext");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.onNext(-1);
            }
        });
    }

    /**
     * Posts onPre(-1) to the main thread without an agreement check.
     */
    @Override
    public void switchPre() {
        LogUtils.info(TAG, "switchPre");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.onPre(-1);
            }
        });
    }

    /**
     * With-result variant: posts switchNextWithResult(0, listener) to the main thread and skips
     * the agreement check that switchNext applies.
     */
    @Override
    public void switchNextWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.switchNextWithResult(0, asyncAbilityResultListener);
            }
        });

    }

    @Override
    public void switchPreWithResult(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.switchPreWithResult(0, asyncAbilityResultListener);

            }
        });
    }

    /**
     * Posted to the main thread; the offset is passed unchanged to the listener.
     */
    @Override
    public void fastForward(long offset) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.fastForward(offset);
            }
        });
    }

    @Override
    public void fastForwardWithResult(long offset, AsyncAbilityResultListener<Integer> playResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.fastForwardWithResult(offset, playResult);
            }
        });
    }

    @Override
    public void fastRewind(long offset) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.fastRewind(offset);
            }
        });
    }

    @Override
    public void fastRewindWithResult(long offset, AsyncAbilityResultListener<Integer> playResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.fastRewindWithResult(offset, playResult);
            }
        });
    }

    @Override
    public void shareToWeChat() {
        LogUtils.info(TAG, "shareToWeChat");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }
    }

    /**
     * Forwards the paging arguments directly on the caller's thread; index and count are handed on
     * unchecked.
     */
    @Override
    public void queryPlayable(String listId, int index, int count, AsyncAbilityResultListener<Object> playResult) {
        LogUtils.info(TAG, "sendPlayable data listid: " + listId + " , page: " + index);
        mSpeechControlListener.queryPlayable(listId, index, count, playResult);
    }

    /**
     * Posted to the work thread; the mode comes back through the listener.
     */
    @Override
    public void queryCurrentPlayMode(final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.queryCurrentPlayMode(asyncAbilityResultListener);

            }
        });
    }

    @Override
    public void queryNextMediaInfo(AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.queryNextMediaInfo(asyncAbilityResultListener);

            }
        });
    }

    /**
     * On the work thread, reads the LoginState and hands it to loginResult as a JSON string. A
     * null loginResult still triggers the read, but the state is then only logged.
     */
    @Override
    public void queryLoginStatus(AsyncAbilityResultListener<Object> loginResult) {
        LogUtils.info(TAG, "queryLoginStatus");
        mWorkHandler.post(() -> {
            LoginState loginState = mSpeechControlListener.getLoginState();
            if (loginResult != null) {
                loginResult.asyncGetResult(GsonUtils.convert2String(loginState));
            } else {
                LogUtils.info(TAG, "queryLoginStatus asyncAbilityResultListener is null");
            }
        });
    }

    @Override
    public void isPermissionGranted(String permission, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.isPermissionGranted(permission, asyncAbilityResultListener);
            }
        });
    }

    /**
     * Returns 50 without consulting the listener when the user has not agreed; otherwise returns
     * whatever the listener's preCheckOperatePlayList yields.
     */
    @Override
    public int preCheckOperatePlayList(boolean open) {
        LogUtils.info(TAG, "preCheckOperatePlayList isOpen: " + open);

        if (!isAgreedUserProtocol()) {
            LogUtils.info(TAG, "!isAgreedUserProtocol");
            return 50;
        }

        int ret = mSpeechControlListener.preCheckOperatePlayList(open);
        LogUtils.info(TAG, "preCheckOperatePlayList ret: " + ret);
        return ret;
    }

    /**
     * Same gate and fixed return of 50 as preCheckOperatePlayList, here for the lyric view.
     */
    @Override
    public int preCheckOperateLyric(boolean open) {
        LogUtils.info(TAG, "preCheckOperateLyric isOpen: " + open);

        if (!isAgreedUserProtocol()) {
            LogUtils.info(TAG, "!isAgreedUserProtocol");
            return 50;
        }

        int ret = mSpeechControlListener.preCheckOperateLyric(open);
        LogUtils.info(TAG, "preCheckOperateLyric ret: " + ret);
        return ret;
    }

    @Override
    public boolean isLast() {
        return mSpeechControlListener.isLast();
    }

    @Override
    public boolean openFlowChannel(String deviceId, String sign, String keyword, int tencentdeviceinfo) {
        return mSpeechControlListener.openFlowChannel(deviceId, sign, keyword, tencentdeviceinfo);
    }

    @Override
    public int queryAudioSessionId() {
        LogUtils.info(TAG, "queryAudioSessionId");
        return mSpeechControlListener.getAudioSessionId();
    }

    @Override
    public void switchSourceQuality(int qualityLevel) {
        mSpeechControlListener.switchSourceQuality(qualityLevel);
    }

    @Override
    public int isCurrentSupportChangeMode(int mode) {
        int ret = mSpeechControlListener.isCurrentSupportChangeMode(mode);
        LogUtils.info(TAG, "isCurrentSupportChangeMode ret: " + ret);
        return ret;
    }

    /**
     * Entry point for on-screen UI commands. After the agreement gate, it resolves actionType to a
     * UiActionType (defaulting to Click) and posts executeVisionCommand to the main thread. The
     * int result is dropped inside that Runnable, so the caller learns nothing about success.
     */
    @Override
    public void onUiControl(String keyWord, String nodeAction, String actionType) {
        LogUtils.info(TAG, "onUiControl");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }
        UiActionType uiActionType = UiActionType.Click;
        try {
            // valueOf throws for a name that is not an enum constant and for null, and the catch
            // keeps Click as the fallback. The match is case-sensitive: "Slide" gives Slide, while
            // "slide" falls back to Click.
            uiActionType = UiActionType.valueOf(actionType);
        } catch (Exception e) {
            LogUtils.error(TAG, "exception: " + e.getMessage(), e);
        }
        // Without a vision listener, the command is dropped after parsing and nothing is posted.
        if (mSpeechVisionControlListener != null) {
            // Copied into a final local because the anonymous Runnable cannot capture
            // uiActionType, which is reassigned above.
            final UiActionType uiType = uiActionType;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeVisionCommand(nodeAction, uiType);
                }
            });
        }
    }

    // action 可带类型前缀：“x#type#target”或“x#type#target#index”
    private int executeVisionCommand(String action, UiActionType actionType) {
        LogUtils.info(TAG, "executeVisionCommand id = " + action + ",uiActionType = " + actionType.actionType);
        // -1 means no list index was given; it is passed to clickListItem unchanged.
        int index = -1;
        // Only actions containing '#' are parsed, and a type found here overrides the actionType
        // argument. A plain id such as "btn_next" keeps the caller's type. The first segment is
        // never read.
        if (action != null && action.contains("#")) {
            final String[] vision = action.split("#");
            try {
                // Three segments: "v#TabChoose#2" sets actionType to TabChoose and action to "2".
                // Two segments, as in "a#b", match neither branch and leave both action and
                // actionType unchanged.
                if (vision.length == 3) {
                    actionType = UiActionType.valueOf(vision[1]);
                    action = vision[2];
                } else if (vision.length > 3) {
                    actionType = UiActionType.valueOf(vision[1]);
                    action = vision[2];
                    index = Integer.parseInt(vision[3]);
                }
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "executeVisionCommand invalid action: " + e.getMessage(), e);
                return 0;
            }
        }
        int result = 0 ;
        // Dispatches on the final type. Every branch dereferences mSpeechVisionControlListener,
        // which onUiControl found non-null before posting.
        switch (actionType) {
            case Slide:
                // Slide only understands the previous and next buttons; any other target leaves
                // result at 0.
                if ("btn_pre".equals(action)){
                    result = mSpeechVisionControlListener.showPreviousListPage();
                    break;

                } else if ("btn_next".equals(action)) {
                    result = mSpeechVisionControlListener.showNextListPage();
                    break;
                } else {
                    break;
                }

            // The action must be a decimal integer here. It is parsed outside the try block above,
            // after any prefix has been stripped.
            case ListChoose:
                result = mSpeechVisionControlListener.clickListItem(Integer.parseInt(action), index);
                break;

            // As with ListChoose, the action is parsed as an integer tab position.
            case TabChoose:

                result = mSpeechVisionControlListener.selectTab(Integer.parseInt(action));
                break;
            // Covers Click and any other type: the previous and next ids page the list, and
            // anything else is treated as a view id for performClick.
            default:
                if ("btn_pre".equals(action)) {
                    result = mSpeechVisionControlListener.showPreviousListPage();
                } else if ("btn_next".equals(action)) {
                    result = mSpeechVisionControlListener.showNextListPage();
                } else {
                    result = mSpeechVisionControlListener.performClick(action);
                }
        }
        return result;
    }

    @Override
    public int queryAudioFocusState() {
        return mSpeechControlListener.getAudioFocusState();
    }

    @Override
    public boolean queryPlaying() {
        return mSpeechControlListener.isPlaying();
    }

    /**
     * With a listener, the switch runs on the main thread and its int result goes to the listener.
     * With a null listener no switch happens at all; only a log line is written.
     */
    @Override
    public void switchPreBroadcast(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        if (asyncAbilityResultListener != null) {
            mHandler.post(() -> asyncAbilityResultListener.asyncGetResult(mSpeechControlListener.switchPreBroadcast()));
        } else {
            LogUtils.info(TAG, "switchPreBroadcast Listener is null !!");
        }
    }

    @Override
    public void switchNextBroadcast(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        if (asyncAbilityResultListener != null) {
            mHandler.post(() -> asyncAbilityResultListener.asyncGetResult(mSpeechControlListener.switchNextBroadcast()));
        } else {
            LogUtils.info(TAG, "switchNextBroadcast Listener is null !!");
        }
    }

    /**
     * Main-thread variant that hands the raw scene string to the listener, whereas setSceneData
     * parses and uploads it itself.
     */
    @Override
    public void setSceneDataWithResult(String sceneData, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.setSceneDataWithResult(sceneData, asyncAbilityResultListener);

            }
        });
    }

    @Override
    public void playSceneFm(String albumId, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mSpeechControlListener.playSceneFm(albumId, asyncAbilityResultListener);
    }

    /**
     * Main-thread playback of the raw scene string at the given position; the result comes through
     * the listener.
     */
    @Override
    public void playSceneData(String sceneData, int position, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.playSceneData(sceneData, position, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void playAreaContentData(String areaId, int type, int position, int vertical, boolean foreground, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mSpeechControlListener.playAreaContentData(areaId, type, position, vertical, foreground, asyncAbilityResultListener);
    }

    @Override
    public void playHistoryBackground(int position, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.playHistoryBackground(position, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void playOfficialSongList(String listId, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.playOfficialSongList(listId, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void openOfficialSongListPage(String pageId, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openOfficialSongListPage(pageId, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void openSongListDetailsPage(String pageId, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openSongListDetailsPage(pageId, asyncAbilityResultListener);
            }
        });
    }

    /**
     * Work-thread page launch; metaData is passed on unparsed.
     */
    @Override
    public void launchPageByMetaData(String metaData, boolean foreground, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.launchPageByMetaData(metaData, foreground, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void closeSoundEffectPage(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.closeSoundEffectPage(asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void openSoundEffectPage(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.openSoundEffectPage(asyncAbilityResultListener);
            }
        });
    }

    /**
     * Read on the caller's thread, so it can run before a switch that was already posted to the
     * main thread has taken effect.
     */
    @Override
    public boolean canPlayNext() {
        boolean ret = mSpeechControlListener.canPlayNext();
        LogUtils.info(TAG, "canPlayNext ret: " + ret);
        return ret;
    }

    @Override
    public boolean canPlayPre() {
        boolean ret = mSpeechControlListener.canPlayPre();
        LogUtils.info(TAG, "canPlayPre ret: " + ret);
        return ret;
    }

    /**
     * The status is read on the main thread and delivered from there. A null listener still causes
     * the read, but the value is only logged.
     */
    @Override
    public void getPlayStatus(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(() -> {
            int ret = mSpeechControlListener.getPlayStatus();
            LogUtils.info(TAG, "getPlayStatus ret: " + ret);
            if (asyncAbilityResultListener != null) {
                asyncAbilityResultListener.asyncGetResult(ret);
            } else {
                LogUtils.info(TAG, "getPlayStatus asyncAbilityResultListener is null");
            }
        });
    }

    /**
     * Reads the display id on the work thread and passes it to the listener. A null listener means
     * no read happens, only a log line.
     */
    @Override
    public void queryCurrentDisplayId(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        if (asyncAbilityResultListener != null) {
            mWorkHandler.post(() -> asyncAbilityResultListener.asyncGetResult(mSpeechControlListener.queryCurrentDisplayId()));
        } else {
            LogUtils.info(TAG, "switchPreBroadcast Listener is null !!");
        }
    }

    /**
     * Main-thread check; the answer comes through the listener.
     */
    @Override
    public void canAdjustProgress(boolean resuest, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.canAdjustProgress(resuest, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void setContextualModel(String s) {
        mSpeechControlListener.setContextualModel(s);
    }

    /**
     * Parses a JSON array of ScenesItem, uploads it for the current user, and on success starts
     * playback chosen by the first item's action type. A null string returns early with a warning.
     */
    @Override
    public void setSceneData(String sceneData) {
        if (sceneData == null) {
            LogUtils.warn(TAG, "setSceneData: s = null");
            return;
        }

        try {
            // Guava's TypeToken supplies the generic List<ScenesItem> type for parsing; the cast
            // to the list type is unchecked.
            List<ScenesItem> scenesItems = (List<ScenesItem>) JsonParser.parseListData(sceneData, new TypeToken<List<ScenesItem>>() {
            }.getType());
            // An empty array stops here with only a warning; nothing is uploaded.
            if (scenesItems.size() == 0) {
                LogUtils.warn(TAG, "setSceneData: scenesItems.size = 0");
                return;
            }
            // Only the first item has to be non-null; later null items are skipped inside
            // onResult.
            ScenesItem scenesItemsModel = scenesItems.get(0);
            if (scenesItemsModel == null) {
                LogUtils.warn(TAG, "setSceneData: scenesItems.get(0) = null");
                return;
            }
            // The whole list, including any null entries after the first, is sent with the user id
            // from AccountProxy. scenesItems and scenesItemsModel are captured for use in the
            // callback.
            OnlineRepository.getInstance().uploadSceneData(AccountProxy.getInstance().getUserId(), scenesItems, new RequestCallback<UploadSceneResponse>() {
                @Override
                public void onResult(@NonNull UploadSceneResponse result) {
                    LogUtils.info(TAG, "onResult");
                    // Builds codes from every non-null item in list order, and sets isFront to
                    // true if any item has pullFront equal to 1. For items A (pullFront 0) and B
                    // (pullFront 1), codes is [A, B] and isFront is true.
                    List<String> codes = new ArrayList<>();
                    boolean isFront = false;
                    for (ScenesItem itemsModel : scenesItems) {
                        if (itemsModel == null) {
                            continue;
                        }
                        if (1 == itemsModel.getPullFront()) {
                            isFront = true;
                        }
                        codes.add(itemsModel.getSceneCode());
                    }
                    // The first item's action type alone picks the playback: 1 plays scene radio
                    // and 3 plays scene recommendations, both with the codes and isFront built
                    // above. With type 3 in the example, this calls playSceneRecommend([A, B],
                    // true).
                    switch (scenesItemsModel.getActionType()) {
                        case 1:
                            mSpeechControlListener.playSceneRadio(codes, isFront);
                            break;

                        // Type 2 and any unlisted type start no playback, even though the upload
                        // has already succeeded.
                        case 2:
                            break;

                        case 3:
                            mSpeechControlListener.playSceneRecommend(codes, isFront);
                            break;
                    }
                }

                // Upload failures are only logged; no playback starts.
                @Override
                public void onError(@NonNull ServerErrorMessage error) {
                    LogUtils.info(TAG, "onError: " + error.getCode() + "," + error.getMsg());
                }
            });

        } catch (Exception e) {
            // Parse errors and exceptions thrown while starting the upload end here. They are
            // logged, and the method returns normally.
            LogUtils.info(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void closeLikeList() {
        LogUtils.info(TAG, "closeLikeList");
        mSpeechControlListener.closeLikeList();
    }

    @Override
    public boolean launchforeground() {
        return mSpeechControlListener.launchForeground();
    }

    @Override
    public void closeUI() {
        mSpeechControlListener.closeAllPages();
    }

    @Override
    public void closeApp() {
        mSpeechControlListener.closeApp(0L);
    }

    /**
     * Returns 1 for every call, whatever the listener does.
     */
    @Override
    public int openVipRechargePage() {
        mSpeechControlListener.openVipRechargePage();
        return 1;
    }

    /**
     * Gated on agreement and on a non-empty string. The JSON is parsed into a SemanticResponseBean
     * on the caller's thread, before anything is posted.
     */
    @Override
    public void playSemanticSearch(String semantic, boolean isCommonPlay) {
        LogUtils.info(TAG, "playSemanticSearch");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return;
        }

        if (TextUtils.isEmpty(semantic)) {
            LogUtils.verbose(TAG, "playSemanticSearch, semanticResponseJsonStr is null.");
            return;
        }

        SemanticResponseBean responseBean = GsonUtils.convert2Object(semantic, SemanticResponseBean.class);
        String wakeupAsr = "";
        // Playback is posted to the main thread with the parsed bean and isCommonPlay.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.playSemanticSearch(wakeupAsr, responseBean, isCommonPlay);
            }
        });
    }

    @Override
    public int openRadioPage() {
        LogUtils.info(TAG, "openRadioPage");
        return mSpeechControlListener.openRadioPage() ;
    }

    @Override
    public int openMusicPage() {
        LogUtils.info(TAG, "openMusicPage");
        return mSpeechControlListener.openMusicPage() ;
    }

    /**
     * Posts liked-song playback to the work thread and returns 0 at once, before that work runs.
     * The eventual result and invoke id are only logged by the local listener.
     */
    @Override
    public int playLikeSong() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // A raw AsyncAbilityResultListener is created here because this method has no
                // caller-supplied listener; it only logs.
                mSpeechControlListener.playLikeSong(new AsyncAbilityResultListener() {
                    @Override
                    public void asyncGetResult(Object o) {
                        LogUtils.info(TAG, "playLikeSong ret: " + o);
                    }

                    @Override
                    public void onCreateInvokeId(long l) {
                        LogUtils.info(TAG, "onCreateInvokeId id: " + l);
                    }
                });
            }
        });

        return 0;
    }

    /**
     * Passes false to openLikeList and returns the listener's result.
     */
    @Override
    public int openLikeList() {
        LogUtils.info(TAG, "openLikeList");
        return mSpeechControlListener.openLikeList(false);
    }

    @Override
    public boolean isPlayListShow() {
        boolean ret = mSpeechControlListener.isPlayListShow();
        LogUtils.info(TAG, "isPlayListShow ret: " + ret);
        return ret;
    }

    @Override
    public boolean isLikeListOpen() {
        boolean ret = mSpeechControlListener.isLikeListOpen();
        LogUtils.info(TAG, "isLikeListOpen ret: " + ret);
        return ret;
    }

    /**
     * Returns false when the user has not agreed, which callers see the same way as a non-empty
     * list.
     */
    @Override
    public boolean isPlayListEmpty() {
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return false;
        }

        boolean ret = mSpeechControlListener.isPlayListEmpty();
        LogUtils.info(TAG, "isPlayListEmpty ret: " + ret);
        return ret;
    }

    @Override
    public int isCurrentMediaTypeSupportReplay() {
        return mSpeechControlListener.isCurrentMediaTypeSupportReplay();
    }

    @Override
    public boolean isLyricViewEnable() {
        boolean ret = mSpeechControlListener.isLyricViewEnable();
        LogUtils.info(TAG, "isLyricViewEnable ret: " + ret);
        return ret;
    }

    @Override
    public boolean isLyricViewShow() {
        boolean ret = mSpeechControlListener.isLyricViewShow();
        LogUtils.info(TAG, "isLyricViewShow ret: " + ret);
        return ret;

    }

    @Override
    public boolean isPlayListEnable() {
        boolean ret = mSpeechControlListener.isPlayListEnable();
        LogUtils.info(TAG, "isPlayListEnable ret: " + ret);
        return ret;
    }

    @Override
    public int supportFavor() {
        int ret = mSpeechControlListener.supportFavor();
        LogUtils.info(TAG, "supportFavor ret: " + ret);
        return ret;
    }

    @Override
    public int supportFavorSongList() {
        int ret = mSpeechControlListener.supportFavorSongList();
        LogUtils.info(TAG, "supportFavor ret: " + ret);
        return ret;
    }

    /**
     * Roll-out queries are posted to the work thread; the JSON result arrives through the
     * listener.
     */
    @Override
    public void getOfficialSongListRollOut(AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.getOfficialSongListRollOut(asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void getBannerRollOut(AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.getBannerRollOut(asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void getSceneDataListRollOut(String scene, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
            mSpeechControlListener.getSceneDataListRollOut(scene, asyncAbilityResultListener);
            }
        });
    }

    /**
     * Unlike the roll-out queries above, these getters forward on the caller's thread.
     */
    @Override
    public void getBookInfo(AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getBookInfo(asyncAbilityResultListener);
    }

    @Override
    public void getEntryInfoList(int entryId, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getEntryInfoList(entryId, asyncAbilityResultListener);
    }

    @Override
    public void openSearchSingerDetail(String singerDetailPageJson, int displayId) {
        mSpeechControlListener.openSearchSingerDetail(singerDetailPageJson, displayId);
    }

    @Override
    public void getAreaContentData(int areaId, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getAreaContentData(areaId, asyncAbilityResultListener);
    }

    @Override
    public void getRecommendEffect(AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getRecommendEffect(asyncAbilityResultListener);
    }

    @Override
    public void getRecommendInfo(String contentInfo, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getRecommendInfo(contentInfo, asyncAbilityResultListener);
    }

    @Override
    public void getRecommendMediaAlbums(int entryId, AsyncAbilityResultListener<String> asyncAbilityResultListener) {
        mSpeechControlListener.getRecommendMediaAlbums(entryId, asyncAbilityResultListener);
    }

    @Override
    public void clickRecommend(String jsonString) {
        mSpeechControlListener.clickRecommend(jsonString);
    }

    @Override
    public void clickBook(String voiceStr, String contentId, String mediaId) {
        mSpeechControlListener.clickBook(voiceStr, contentId, mediaId);
    }

    /**
     * Banner clicks go through the work thread, while clickRecommend and clickBook above run on
     * the caller's thread.
     */
    @Override
    public void clickBanner(String jsonString, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.clickBanner(jsonString, asyncAbilityResultListener);
            }
        });

    }

    /**
     * Exposed through the AtomicAbility annotation rather than the interface. It reads a map with
     * two required String values under "responseJson" and "semantic", plus an optional Boolean
     * under "foreground" that defaults to true. It parses the response JSON with Gson and posts
     * the failure to the main thread, returning null on every path.
     */
    @AtomicAbility(method = "onSemanticSearchFailed")
    public Void onSemanticSearchFailed(Map semantic) {
        LogUtils.info(TAG, "onSemanticSearchFailed");

        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return null;
        }

        // A null or empty map is rejected before any key lookup.
        if (semantic == null || semantic.isEmpty()) {
            LogUtils.info(TAG, "onSemanticSearchFailed empty params");
            return null;
        }

        // A missing key and a non-String value both leave json null, which ends the call.
        Object tempJson = semantic.get("responseJson");
        String json = null;
        if (tempJson instanceof String) {
            json = (String) tempJson;
        }
        if (json == null) {
            LogUtils.info(TAG, "onSemanticSearchFailed empty response json");
            return null;
        }

        Object objSemantic = semantic.get("semantic");
        String semanticJson = null;
        if (objSemantic instanceof  String){
            semanticJson = (String)objSemantic;
        }

        if(semanticJson == null) {
            LogUtils.info(TAG, "onSemanticSearchFailed empty semantic json");
            return null;
        }

        // A missing or non-Boolean value keeps the default true.
        Object tempFore = semantic.get("foreground");
        boolean foreground = true;
        if (tempFore instanceof Boolean) {
            foreground = (Boolean) tempFore;
        }
        LogUtils.info(TAG, "onSemanticSearchFailed foreground: " + foreground + ", json: " + json);

        BaseResponseBean responseBean = null;
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw; the exception is caught here and the call ends without
        // notifying the listener.
        try {
            responseBean = gson.fromJson(json, BaseResponseBean.class);
        } catch (Exception e) {
            LogUtils.info(TAG, "onSemanticSearchFailed json error: " + Log.getStackTraceString(e));
            return null;
        }

        // Final copies let the anonymous Runnable capture the parsed bean and the semantic string.
        final BaseResponseBean currentResponseBean = responseBean;
        final String semantic1 = semanticJson;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.onSemanticSearchFailed(currentResponseBean, semantic1);
            }
        });
        return null;
    }

    @Override
    public boolean isInPlayerDetailsPage() {
        return mSpeechControlListener.isInPlayerDetailsPage();
    }

    /**
     * True only when KEY_IS_AGREED is true and KEY_NEED_AGREED_UPDATE is false. Both default to
     * false, so a fresh store gives false, and agreed-with-update-pending (true, true) also gives
     * false. The store is opened in single-process mode on each call.
     */
    @Override
    public boolean isAgreedUserProtocol() {
        return MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE).decodeBool(KEY_IS_AGREED, false) && !MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE)
                .decodeBool(KEY_NEED_AGREED_UPDATE, false);
    }

    @Override
    public boolean isUserMusicVip() {
        return mSpeechControlListener.isVipUser();
    }

    @Override
    public boolean isQualitySelectListShow() {
        return mSpeechControlListener.isQualitySelectPageOpen();
    }

    @Override
    public boolean isSoundEffectPageEnable() {
        return mSpeechControlListener.isSoundEffectPageEnable();
    }

    @Override
    public boolean isFirstUseSoundEffect() {
        return mSpeechControlListener.isFirstUseSoundEffect();
    }

    @Override
    public boolean isHistoryPlayListOpen() {
        return mSpeechControlListener.isHistoryPlayListOpen();
    }

    @Override
    public int closeHistoryPlayList() {
        return mSpeechControlListener.closeHistoryPlayList();
    }

    /**
     * Posts the open to the work thread and returns 0 immediately; the real result comes through
     * the raw listener.
     */
    @Override
    public int openHistoryPlayList(int playerState, boolean openUI, AsyncAbilityResultListener asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
            mSpeechControlListener.openHistoryPlayList(playerState, openUI, asyncAbilityResultListener);
            }
        });
        return 0;
    }

    @Override
    public void getCurrentSpeedRatio(AsyncAbilityResultListener<Float> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.getCurrentSpeedRatio(asyncAbilityResultListener);
            }
        });

    }

    /**
     * Posted to the main thread; speedRatio is passed unchecked.
     */
    @Override
    public void setSpeedRatio(float speedRatio, AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.setSpeedRatio(speedRatio, asyncAbilityResultListener);
            }
        });
    }

    /**
     * Returns the listener's primary config string as the play state, logging it first.
     */
    @Override
    public String requestPlayState() {
        String ret = mSpeechControlListener.getPrimaryConfig();
        LogUtils.info(TAG, "requestPlayState " + ret);
        return ret;
    }

    /**
     * Returns the listener's secondary config string unchanged.
     */
    @Override
    public String requestActiveState() {
        LogUtils.info(TAG, "requestActiveState");
        return mSpeechControlListener.getSecondaryConfig();
    }

    /**
     * Usage reports go through the work thread, so the caller does not wait on the listener.
     */
    @Override
    public void sendUsageInfo(int abilityId, int usageType, int extraId, int operationType, final AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpeechControlListener.sendUsageInfo(abilityId, usageType, extraId, operationType, asyncAbilityResultListener);
            }
        });
    }

    @Override
    public void setNavigationStatus(NavigationInfo navigationInfo) {
        mSpeechControlListener.updateNavigation(navigationInfo);
    }

    /**
     * With a listener, the close runs on the work thread and its int result is passed back. With a
     * null listener nothing is closed; only a log line is written.
     */
    @Override
    public void closeVideoPlayer(AsyncAbilityResultListener<Integer> asyncAbilityResultListener) {
        if (asyncAbilityResultListener != null) {
            mWorkHandler.post(() -> {
                asyncAbilityResultListener.asyncGetResult(mSpeechControlListener.closeVideoPlayer());
            });
        } else {
            LogUtils.info(TAG, "switchPreBroadcast Listener is null !!");
        }
    }

    /**
     * Returns null when the user has not agreed; otherwise returns the listener's MediaInfo
     * serialized to a JSON string, carried in the Object return type.
     */
    @Override
    public Object getCurrentMediaInfo() {
        LogUtils.info(TAG, "getCurrentMediaInfo");
        if (!isAgreedUserProtocol()) {
            LogUtils.warn(TAG, "isAgreedUserProtocol false");
            return null;
        }

        MediaInfo mediaInfo = mSpeechControlListener.getCurrentMediaInfo();
        LogUtils.info(TAG, "getCurrentMediaInfo: " + mediaInfo.toString());
        return GsonUtils.convert2String(mediaInfo);
    }

    /**
     * Runs on the caller's thread and returns the listener's code, logging both the search id and
     * the result.
     */
    @Override
    public int playSearchMedia(String searchId) {
        LogUtils.info(TAG, "playSearchMedia searchId: " + searchId);
        int ret = mSpeechControlListener.playSearchMedia(searchId);
        LogUtils.info(TAG, "playSearchMedia ret: " + ret);
        return ret;
    }

    /**
     * Sets or replaces the vision listener used by onUiControl. A command already posted uses
     * whichever listener the field holds when it runs on the main thread.
     */
    public void setSpeechVisionControlListener(VisionControlListener speechVisionControlListener) {
        this.mSpeechVisionControlListener = speechVisionControlListener;
    }
}
