/*
 * Singleton that sends recommend requests through one of three swappable strategies and turns
 * book, song, news and broadcast data into the shared play list. Lists go to PlayListManager,
 * either replacing the list and then starting play through a PlayParam, or appending to its tail,
 * and registered listeners are told after each change. handleResponse routes a recommend reply to
 * the book path, the song or news path, the error path or the account path. The last request's
 * flags stay in recommendArgs so that a forced-login continuation can replay it. They are cleared
 * on success, on setMode, and on any error except 20004.
 */
package com.tencent.wecarflow.recommend;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BookFeedItem;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.RecommendResponseBean;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 媒体播放的推荐类
 */
public class RecommendManager {

    /**
     * The three strategies are built once, when the singleton is built, and live for its whole
     * life; setMode only swaps which one currentStrategy points to.
     */
    private RecommendMode defaultStrategy = new DefaultRecommendMode();
    private RecommendMode modeOneStrategy = new CachedRecommendMode();
    private RecommendMode modeTwoStrategy = new NoopRecommendMode();

    /**
     * Every strategy call (doRecommend, setCacheEnabled, setType, cancelTask) goes to this field,
     * so a change of mode also changes where cache and type settings land.
     */
    private RecommendMode currentStrategy = defaultStrategy;

    /**
     * Holds the flags of the last startRecommend call; null means there is nothing to replay.
     */
    private RecommendArgs recommendArgs;

    /**
     * Handed to ForceLoginHelper by handleAccountError; when the user action is continued, it
     * re-runs the stored request on whichever strategy is current at that moment.
     */
    private UserActionContinuable continueUserActionHandler = new UserActionContinuable() {
        @Override
        public io.reactivex.disposables.Disposable continueUserAction() {
            LogUtils.info(RecommendManager.TAG, "continueUserAction mRecommendArgs: " + recommendArgs);
            if (recommendArgs != null) {
                // A replayed request passes the autoPlay value held in the stored args.
                startRecommend(recommendArgs.add, recommendArgs.playTTS,
                        recommendArgs.playDirect, recommendArgs.autoPlay);
            }
            // The replay goes through startRecommend, which stores a fresh RecommendArgs with the
            // same four flags, so a second account error can replay it again.
            return null;
        }
    };

    /**
     * Listeners are called in the order they were added; addListener drops nulls and duplicates.
     */
    final private List<RecommendListener> listeners = new ArrayList<>();

    private static final String TAG = "RecommendManager";

    /**
     * Only SingletonHolder calls this, so getInstance hands out the one shared instance.
     */
    private RecommendManager() {}

    /**
     * Immutable snapshot of one request's flags, read by the replay handler and by toString for
     * logging.
     */
    public static class RecommendArgs {
        private boolean add;
        private boolean playTTS;
        private boolean playDirect;
        private boolean autoPlay;

        public RecommendArgs(boolean add, boolean playTTS, boolean playDirect, boolean autoPlay) {
            this.add = add;
            this.playTTS = playTTS;
            this.playDirect = playDirect;
            this.autoPlay = autoPlay;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RecommendArgs{");
            sb.append("add=").append(add);
            sb.append(", playTTS=").append(playTTS);
            sb.append(", playDirect=").append(playDirect);
            sb.append(", autoPlay=").append(autoPlay);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Holder-class idiom: the instance is built when SingletonHolder is first touched, and JVM
     * class initialisation makes that happen once.
     */
    public static RecommendManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Chains to startRecommend(add, false, false, true): no TTS, not direct, auto play on.
     */
    public void recommendAuto(boolean add) {
        recommendWithFlags(add, false);
    }

    public void recommendWithFlags(boolean add, boolean playTTS) {
        recommendDirect(add, playTTS, false);
    }

    /**
     * autoPlay is fixed at true here; only a direct startRecommend call can pass false.
     */
    public void recommendDirect(boolean add, boolean playTTS, boolean playDirect) {
        LogUtils.info(TAG, "recommend add: " + add
                + ", playDirect: " + playDirect);

        startRecommend(add, playTTS, playDirect, true);
    }

    public void startRecommend(boolean add, boolean playTTS, boolean playDirect, boolean autoPlay) {
        LogUtils.info(TAG, "recommend " + currentStrategy + ", autoPlay: " + autoPlay);
        // The args are stored before the strategy runs, so an account error reported for this
        // request finds them ready to replay.
        recommendArgs = new RecommendArgs(add, playTTS, playDirect, autoPlay);
        currentStrategy.doRecommend(add, playTTS, playDirect, autoPlay);
    }

    public void removeListener(RecommendListener listener) {
        listeners.remove(listener);
    }


    /**
     * Only forwards the flag to the current strategy as its cache switch; it does not change the
     * autoPlay of any stored or later request.
     */
    public void setAutoPlay(boolean autoPlay) {
        currentStrategy.setCacheEnabled(autoPlay);
    }

    /**
     * 设置推荐模式：1、2 使用各自的推荐策略，其余使用默认策略，并同时设置循环模式
     *
     * @param mode 推荐模式
     */
    public void setMode(int mode) {
        LogUtils.info(TAG, "setMode " + mode);
        // Dropping the stored args stops a pending login continuation from replaying an old
        // request on the newly chosen strategy.
        recommendArgs = null;
        // Mode 1 and the default both set recommend mode 0; only mode 2 sets recommend mode 1.
        if (mode == 1) {
            currentStrategy = modeOneStrategy;
            FlowPlayBridge.getInstance().setRecommendMode(0);
        } else if (mode == 2) {
            currentStrategy = modeTwoStrategy;
            FlowPlayBridge.getInstance().setRecommendMode(1);
        } else {
            currentStrategy = defaultStrategy;
            FlowPlayBridge.getInstance().setRecommendMode(0);
        }

    }


    /**
     * handleResponse calls this with ("music", ""), which leaves the recommend mode as it is and
     * only sets the strategy's type.
     */
    public void recommendByTags(String... params) {
        // params must hold at least one element, or params[0] throws. Only a non-"music" first tag
        // sets recommend mode 2.
        if (!"music".equals(params[0])) {
            FlowPlayBridge.getInstance().setRecommendMode(2);
        }
        currentStrategy.setType(params);
    }

    public void addBook(BookInfo bookInfo) {
        addBookWithUpdate(bookInfo, false);
    }

    public void addBookWithUpdate(BookInfo bookInfo, boolean update) {
        addBookChecked(bookInfo, update, true);
    }

    /**
     * Example: the current item has type "book" and container id equal to book's id, and
     * forceUpdate is false; needUpdate is then false and the list is left alone. A null current
     * item or a non-book item always leads to a rebuild.
     */
    public void addBookChecked(BookInfo book, boolean forceUpdate, boolean autoPlay) {
        LogUtils.info(TAG, "addBook book: " + book.getBookName() + ", forceUpdate: " + forceUpdate);
        BaseMediaBean currentPlayingItem = PlayListManager.getInstance().getCurrentMedia();
        boolean needUpdate = currentPlayingItem == null
                || !"book".equals(currentPlayingItem.getItemType())
                || !book.getBookId().equals(currentPlayingItem.getItemContainerId())
                || forceUpdate;
        if (needUpdate) {
            LogUtils.info(TAG, "update book ");
            addBookChapters(book, autoPlay);
        } else {
            LogUtils.info(TAG, "same book ");
        }
    }

    /**
     * Same test as addBookChecked without the force flag; addBookChapters runs it again against
     * the current media before it rebuilds.
     */
    private boolean isDifferentBook(BookInfo book) {
        BaseMediaBean currentPlayingItem = PlayListManager.getInstance().getCurrentMedia();
        boolean needUpdate = currentPlayingItem == null
                || !"book".equals(currentPlayingItem.getItemType())
                || !book.getBookId().equals(currentPlayingItem.getItemContainerId());
        return needUpdate;
    }

    private void applyPlayInfo(PlayListManager.PlayParam playParam) {
        PlayListManager.getInstance().playWithParam(playParam);
    }

    /**
     * Replaces the whole list, then calls update on every listener, so listeners see the new list
     * before play starts.
     */
    private void setPlayList(List<? extends BaseMediaBean> list) {
        PlayListManager.getInstance().resetList(list);
        for (RecommendListener listener : listeners) {
            listener.update();
        }
    }

    /**
     * Shared replace-and-play path: the index is a position in the new list, and pagination is
     * passed through unchanged.
     */
    private void playMediaListAt(List<? extends BaseMediaBean> list, int index,
            boolean doPagination, boolean autoPlay) {
        setPlayList(list);
        PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
        playParam.autoPlay = autoPlay;
        playParam.index = index;
        playParam.needPagination = doPagination;
        applyPlayInfo(playParam);
    }


    private void addBookFromResponse(RecommendResponseBean responseBean) {
        addBook(responseBean.getBook());
    }

    /**
     * Builds one book item per chapter and starts at the chapter the book is on. Example: chapter
     * uids 10, 11, 12 and a book chapter uid of 11 give firstIndex 1, and only that item gets the
     * book's chapter offset. With no match, play starts at index 0 with no offset set.
     */
    private void addBookChapters(BookInfo book, boolean autoPlay) {
        LogUtils.info(TAG, "addBook book: " + book.getBookName());
        if (!isDifferentBook(book)) {
            return;
        }
        List<ChapterInfo> chapters = book.getChapters();
        int firstIndex = 0;
        // A null or empty chapter list returns before the play list is touched, so the current
        // list and playback stay as they were.
        if (chapters == null || chapters.size() <= 0) {
            return;
        }
        List<BaseBookItemBean> items = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapterInfo = chapters.get(i);
            BaseBookItemBean itemBean = new BaseBookItemBean();
            itemBean.setItemIndex(chapterInfo.getChapterIdx());
            itemBean.setItemAuthor(book.getAutherName());
            itemBean.setItemContainerTitle(book.getBookName());
            itemBean.setItemId(chapterInfo.getChapterUid() + "");
            itemBean.setItemContainerId(book.getBookId());
            itemBean.setItemTitle(chapterInfo.getTitle());
            itemBean.setItemType("book");
            itemBean.setItemImageUrl(book.getBookImg());
            itemBean.setSyncKey(book.getSynckey());

            itemBean.setStartTTS(book.getStartTTS());
            itemBean.setEndTTS(book.getEndTTS());


            // If more than one chapter matches, the last match sets firstIndex, and each match
            // gets the offset.
            if (book.getChapterUid().equals(chapterInfo.getChapterUid())) {
                itemBean.setOffset(book.getChapterOffset());
                firstIndex = i;
            }
            items.add(itemBean);
        }
        setPlayList(items);
        PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
        playParam.autoPlay = autoPlay;
        playParam.index = firstIndex;
        playParam.needPagination = true;
        applyPlayInfo(playParam);
    }

    /**
     * Song lists played from an index always auto play and ask for pagination.
     */
    private void addMediaList(List<? extends BaseMediaBean> list, int index) {
        addMediaListAutoPlay(list, index, true);
    }

    private void addMediaListAutoPlay(List<? extends BaseMediaBean> list,
            int index, boolean autoPlay) {
        playMediaListAt(list, index, true, autoPlay);
    }

    /**
     * Broadcast programs go through the same replace-and-play path with pagination on.
     */
    public void addBroadcastPrograms(List<BroadcastMediaBean> list, int index, boolean autoPlay) {
        LogUtils.info(TAG, "addBroadcastPrograms index: " + index +
                ", autoPlay: " + autoPlay);
        addMediaListAutoPlay(list, index, autoPlay);
    }

    /**
     * 播放多个媒体文件
     *
     * @param list    媒体文件列表
     * @param isAdded 是否添加到现有列表尾部
     */
    public void playMediaList(List<? extends BaseMediaBean> list, boolean isAdded) {
        playMediaListWithFlag(list, isAdded, true);
    }

    /**
     * 播放多个媒体文件
     *
     * @param list       媒体文件列表
     * @param isAdded    是否添加到现有列表尾部
     * @param autoPlay 是否立即播放
     */
    public void playMediaListWithFlag(List<? extends BaseMediaBean> list,
            boolean isAdded, boolean autoPlay) {
        // Appending sends onListChanged instead of update and builds no PlayParam, so what is
        // playing and its position are not changed.
        if (isAdded) {
            PlayListManager.getInstance().appendToTail(list);
            for (RecommendListener listener : listeners) {
                listener.onListChanged();
            }
        } else {
            setPlayList(list);
            PlayListManager.PlayParam playParam = new PlayListManager.PlayParam();
            playParam.autoPlay = autoPlay;
            // The index is the first one in the player's play order, not a spot in the new list.
            playParam.index = FlowPlayBridge.getInstance().getFirstIndex();
            playParam.needPagination = true;
            applyPlayInfo(playParam);
        }
    }

    /**
     * News played from an index is the one replace path here that turns pagination off.
     */
    public void playNewsAt(List<NewsMediaBean> list, int index, boolean autoPlay) {
        playMediaListAt(list, index, false, autoPlay);
    }

    /**
     * 播放新闻列表
     *
     * @param list    新闻列表
     * @param isAdded 是否添加到现有列表尾部
     */
    public void playNews(List<NewsMediaBean> list, boolean isAdded) {
        playMediaList(list, isAdded);
    }

    /**
     * 播放新闻列表
     *
     * @param list       新闻列表
     * @param isAdded    是否添加到现有列表尾部
     * @param autoPlay 是否立即播放
     */
    public void playNewsWithFlag(List<NewsMediaBean> list, boolean isAdded, boolean autoPlay) {
        playMediaListWithFlag(list, isAdded, autoPlay);
    }

    public void addListener(RecommendListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void playSongsAt(List<BaseSongItemBean> list, int index) {
        addMediaList(list, index);
    }

    /**
     * 播放音频列表
     *
     * @param list    音频列表
     * @param isAdded 是否添加到现有列表尾部
     */
    public void playSongs(List<BaseSongItemBean> list, boolean isAdded) {
        playSongsWithFlag(list, isAdded, true);
    }

    /**
     * 播放音频列表
     *
     * @param list       音频列表
     * @param isAdded    是否添加到现有列表尾部
     * @param autoPlay 是否立即播放
     */
    public void playSongsWithFlag(List<BaseSongItemBean> list, boolean isAdded,
            boolean autoPlay) {
        playMediaListWithFlag(list, isAdded, autoPlay);
    }

    public void reset() {
        currentStrategy.cancelTask();
    }

    /**
     * Builds book items without touching the play list. Null or empty chapters give an empty list.
     * The offset starts at 0 and takes the chapter's own offset only when it is above 0, so a
     * negative offset becomes 0.
     */
    public List<BaseBookItemBean> buildBookItems(BookInfo book, List<ChapterInfo> chapters) {
        LogUtils.info(TAG, "playBook chapters: " + chapters);
        List<BaseBookItemBean> items = new ArrayList<>();

        if (chapters == null || chapters.size() <= 0) {
            return items;
        }

        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapterInfo = chapters.get(i);
            BaseBookItemBean itemBean = new BaseBookItemBean();
            itemBean.setCurChapterSourceInfoBaseBookItemBean(chapterInfo.getSourceInfo());

            itemBean.setSourceInfo(chapterInfo.getSourceInfo());
            itemBean.setItemIndex(chapterInfo.getChapterIdx());
            itemBean.setItemAuthor(book.getAutherName());
            itemBean.setItemContainerTitle(book.getBookName());
            itemBean.setItemId(chapterInfo.getChapterUid() + "");
            itemBean.setItemContainerId(book.getBookId());
            itemBean.setItemTitle(chapterInfo.getTitle());
            itemBean.setItemType("book");
            itemBean.setItemImageUrl(book.getBookImg());
            itemBean.setSyncKey(book.getSynckey());
            itemBean.setStartTTS(book.getStartTTS());
            itemBean.setEndTTS(book.getEndTTS());

            itemBean.setOffset(0);
            itemBean.setWordCount(chapterInfo.getWordCount());
            itemBean.setFrom(book.getFrom());

            if (chapterInfo.getChapterOffset() > 0) {
                itemBean.setOffset(chapterInfo.getChapterOffset());
            }
            items.add(itemBean);
        }
        return items;
    }

    /**
     * add chooses between append and replace, and playTTS is passed on as the autoPlay flag of the
     * song and news paths. The book path uses neither flag.
     */
    public void handleResponse(RecommendResponseBean response, boolean add, boolean playTTS) {
        if (response == null) {
            LogUtils.info(TAG, "dealResponse null response");
            return;
        }
        // When the account check takes over, neither notifySuccess nor notifyError runs, so
        // recommendArgs stays set for the login continuation.
        if (AccountProxy.getInstance().handleResponseInvalid(response, true, LoginFrom.LOGIN_QQ_MUSIC)) {
            int errCode = response.getErrcode();
            LogUtils.info(TAG, "dealResponse invalid account errorCode: " + errCode);
            handleAccountError(errCode);
            return;
        }


        if (response.isSuccess()) {
            if (TextUtils.equals(response.getType(), "book")) {
                // addBook passes forceUpdate false and autoPlay true, so a reply for the book
                // already playing leaves the list as it is.
                addBookFromResponse(response);
                BookFeedItem book = response.getBook();
                EventProxy.noopReport(book.getBookId(), "book",
                        book.getBookName(), book.getSourceInfo());
            } else {
                List<BaseSongItemBean> songList = response.getSonglist();
                List<NewsMediaBean> newsList = response.getNewslist();
                // Songs win over news. If both lists are empty nothing is played, yet
                // notifySuccess still runs and clears the stored args.
                if (!songList.isEmpty()) {
                    BaseAlbumBean album = AlbumBeanConverter.createAlbumBean("recommend",
                            "music", "", response.getSourceInfo());
                    PlayAlbumManager.getInstance().setAlbum(album);
                    // Sets the strategy type to music without changing the recommend mode, because
                    // the first tag is "music".
                    getInstance().recommendByTags("music", "");
                    // Unplayable tracks are filtered out before the list reaches the player, so
                    // indexes refer to the filtered list.
                    playSongsWithFlag(BeanUtils.filterUnplayableMusic(songList), add, playTTS);
                } else if (!newsList.isEmpty()) {
                    BaseAlbumBean album = AlbumBeanConverter.createAlbumBean("recommend",
                            "news", "", response.getSourceInfo());
                    PlayAlbumManager.getInstance().setAlbum(album);
                    playNewsWithFlag(response.getNewslist(), add, playTTS);
                }
            }
            notifySuccess();
        } else {
            // The error code is passed both on its own and inside the ServerErrorMessage, together
            // with the reply's message, toast type and toast text.
            notifyError(response.getErrcode(), new ServerErrorMessage(response.getErrcode(),
                    response.getErrMsg(), response.getToastType(), response.getToast()));
        }
    }


    /**
     * Listeners hear of the error first; then ForceLoginHelper gets the code and the continuation
     * that can replay recommendArgs.
     */
    public void handleAccountError(int errorCode) {
        for (RecommendListener listener : listeners) {
            listener.onAccountError(errorCode);
        }
        ForceLoginHelper.getInstance().handleAccountCode(errorCode, continueUserActionHandler);
    }

    public void notifyError(int errorCode, ServerErrorMessage message) {
        for (RecommendListener listener : listeners) {
            listener.onError(errorCode, message);
        }
        // 错误码 20004 时保留推荐参数，供继续用户操作时重新推荐
        if (errorCode != 20004) {
            recommendArgs = null;
        }
    }

    /**
     * Listeners run before the args are cleared, so a listener that reads state still finds the
     * finished request's args.
     */
    public void notifySuccess() {
        for (RecommendListener listener : listeners) {
            listener.onSuccess();
        }

        recommendArgs = null;
    }


    /**
     * Its static field is set up on first access to the holder, which getInstance alone does.
     */
    private static class SingletonHolder {
        private static RecommendManager instance = new RecommendManager();
    }

    /**
     * onSuccess and onError follow a recommend reply, update follows a list replacement,
     * onListChanged follows a tail append, and onAccountError comes before the forced-login
     * handling.
     */
    public interface RecommendListener {
        void onSuccess();

        void onListChanged();

        void update();

        void onError(int errorCode, ServerErrorMessage message);

        void onAccountError(int errorCode);
    }


}
