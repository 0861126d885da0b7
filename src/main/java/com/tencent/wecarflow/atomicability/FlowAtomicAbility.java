/*
 * Declares the atomic abilities that voice control can invoke on the media app: searching,
 * playback control, login and VIP pre-checks, audio quality, speed, sound effects, and opening or
 * closing pages such as lyrics, play list, history and favorites. Results come back in three ways:
 * as a direct int or boolean, through AtomicAsyncCallback or SearchResultCallback, or through an
 * IAtomicAbility.AsyncAbilityResultListener typed by its result. Many async calls carry a callId
 * tagged with CallIdParam, though some, such as playLikeSong and onPlay, take a plain callId. The
 * interface also holds two listener types and the Gson-mapped AbilityResult.
 */
package com.tencent.wecarflow.atomicability;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.aspectj.asynctime.CallIdParam;
import com.tencent.wecarspeech.commonability.IAtomicAbility;

/**
 *  声音通路原子能力定义接口
 */
public interface FlowAtomicAbility {


    /**
     * 去搜索
     * @param content
     */
    void searchBroadcast(@CallIdParam("callId") long callId, String content, boolean fuzzy, boolean fromVoice, SearchResultCallback callback);

    /**
     * 去搜索
     * @param content
     */
    void searchMusic(@CallIdParam("callId") long callId, String content, boolean fuzzy, boolean fromVoice, SearchResultCallback callback);

    /**
     * 去搜索播报内容
     * @param content
     */
    void searchNews(@CallIdParam("callId") long callId, String content, boolean fuzzy, boolean fromVoice, SearchResultCallback callback);


    /**
     * 去搜索电台
     * @param content
     */
    void searchRadio(@CallIdParam("callId") long callId, String content, boolean fuzzy, boolean fromVoice, String broadcastTerminal, SearchResultCallback callback);


    /**
     * 拉起客态主界面
     */
    boolean launchForeground();

    /**
     * 拉起主态主界面
     */
    boolean launchMain();

    /**
     * 是否登录
     * @param forcePullup pullUp 是否需要唤起登陆界面
     */
    int preCheckState(boolean forcePullup);

    /**
     * 是否登录
     * @param shouldLogin
     * @param needVip
     */
    int preCheckState(boolean shouldLogin,boolean needVip, int pid, IntResultListener listener);

    /**
     * preCheck 操作播放列表之前进行预检
     * @param forcePullup pullUp 是否需要唤起登陆界面
     * @return
     */
    int preCheckOperatePlayList(boolean forcePullup);

    /**
     * preCheck 操作歌词之前进行预检
     * @param forcePullup pullUp 是否需要唤起登陆界面
     * @return
     */
    int preCheckOperateLyric(boolean forcePullup);


    /**
     * 播放喜欢推荐内容
     */
    void playRecommend();

    /**
     * 播放场景FM
     * @param sceneId
     */
    void playSceneFm(@CallIdParam("callId") long callId, String sceneId, AtomicAsyncCallback callback);

    /**
     * 播放喜欢
     */
    int playLikeSong(long callId, AtomicAsyncCallback callback);

    /**
     * Answers synchronously with an int. PlaySearchMediaTask boxes this value so that AspectJ
     * advice can return it.
     */
    int playSearchMedia(String content);

    /**
     * 播放
     */
    void onPlay(long callId,boolean force);

    /**
     * 暂停
     */
    void onPause(long callId,boolean force);

    /**
     * 播放上一首
     */
    void onPre(long callId);

    /**
     * 播放下一首
     */
    void onNext(long callId);

    /**
     * 是否可以播放上一首
     * @return
     */
    boolean canPlayPre();

    /**
     * 是否可以播放下一首
     * @return
     */
    boolean canPlayNext();

    /**
     * 改变播放模式
     * @param mode
     */
    void changeMode(int mode);

    /**
     * 查询播放模式
     * @param listener
     */
    void queryCurrentPlayMode(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * 查询当前最新的播放媒资信息
     * @return
     */
    MediaInfo getCurrentMediaInfo();

    /**
     * 查询播放状态
     * @return
     */
    int getPlayStatus();

    /**
     * 是否可以收藏/移除(喜欢/不喜欢)当前播放条目
     * @return netErrCode
     */
    int supportFavor();

    /**
     * 是否可以收藏/移除(喜欢/不喜欢)歌单
     * @return netErrCode
     */
    int supportFavorSongList();

    /**
     * 查询显示id
     * @return
     */
    int queryCurrentDisplayId();

    /**
     * 获取下一首信息
     */
    void queryNextMediaInfo(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * Answers with an int, unlike the boolean canPlayPre and canPlayNext queries.
     */
    int isCurrentMediaTypeSupportReplay();

    /**
     * The outcome of closing arrives later, as an Integer, through the listener.
     */
    void closeCustomSongListPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * Takes the mode to test and answers with an int rather than a boolean.
     */
    int isCurrentSupportChangeMode(int mode);

    /**
     * 版本状态机状态
     */
    interface RunStateListener {
        /**
         * The new state arrives as a String, not as an enum or an int.
         */
        void onRunStateChanged(String newState);
    }

    /**
     * 初始化完成事件
     */
    interface InitCompleteListener {
        void onInitComplete();
    }

    /**
     * Takes a single listener, and getRunStateListener returns a single instance, not a
     * collection.
     */
    void registerRunStateListener(RunStateListener run);

    RunStateListener getRunStateListener();

    /**
     * 是否用于初始化条件完成
     * @return
     */
    boolean hasInitCompleted();

    /**
     * 初始化条件完成
     * @param bComplete
     */
    void setInitCompleted(boolean bComplete);

    /**
     * 注册初始化条件完成监听器
     * @param runStateListener
     */
    void registerInitCompleteListener(InitCompleteListener runStateListener);

    /**
     * Read-back counterpart of registerInitCompleteListener, which also takes just one listener.
     */
    InitCompleteListener getInitCompleteListener();

    /**
     * Plays the entry at the given index and reports an Integer result through the listener.
     */
    void doPlayIndex(int index, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * 判断用户是 车主合约/VIP用户
     * @return
     */
    boolean isVipUser();

    /**
     * 判断指定音质是否VIP音质
     * @return
     */
    boolean isVipQuality(int quality);

    /**
     * Returns nothing, so the caller cannot tell from this call whether the page opened.
     */
    void openVipRechargePage();

    /**
     * 获取当前的音质SQ/HQ/SD
     * @return
     */
    int getCurrentQualityLevel();

    /**
     * 切换到指定音质
     * @param qualityLevel
     */
    void switchSourceQuality(int qualityLevel);

    /**
     * bOpen chooses between opening (true) and closing (false) the quality page.
     * isQualitySelectPageOpen reads its current state.
     */
    int operateQualitySelectPage(boolean bOpen);

    boolean isQualitySelectPageOpen();

    /**
     * Reports the outcome of closing as an int code.
     */
    int closeVideoPlayer();

    /**
     * 当前是否为直播节目
     */
    boolean isLiveProgram();

    /**
     * currentBehavior and fromUser also appear on openHistoryListPage and openFavorList.
     */
    void playHistoryBackground(int currentBehavior, boolean fromUser, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * Unlike openHistoryListPage, it takes no callId and no callback, so it reports no result.
     */
    void closeHistoryListPage();

    void openHistoryListPage(@CallIdParam("callId") long callId,int currentBehavior,boolean fromUser, AtomicAsyncCallback callback);

    void getRecommendEffect(@CallIdParam("callId") long callId, AtomicAsyncCallback callback);

    /**
     * Reads the speed as a Float through the listener. setSpeedRatio writes it and reports an
     * Integer.
     */
    void getCurrentSpeedRatio(IAtomicAbility.AsyncAbilityResultListener<Float> listener);
    void setSpeedRatio(float speed_ratio, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /************** EffectSound BEGIN **************/
    boolean isSoundEffectPageEnable();
    /**
     * Opening and closing the effect page report through listeners, while switching and enabling
     * return int codes directly.
     */
    void openSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);
    void closeSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);
    int switchSoundEffect(int switchTag);
    int getLastSoundEffect();
    boolean isFirstUseSoundEffect();
    int enableSoundEffect(boolean enable);
    /************** EffectSound END ****************/



    void openFavorList(@CallIdParam("callId") long callId,AtomicAsyncCallback callback, int currentBehavior, boolean fromUser);
    /**
     * Synchronous close and state query, next to the listener-based closeFavorList below.
     */
    void closeLikeList();
    boolean isLikeListOpen();

    /**
     * Steps to the previous or next broadcast and answers with an int.
     */
    int switchPreBroadcast();
    int switchNextBroadcast();

    /**
     * CheckAccountStateTask calls this after unboxing forceLogin and caller as ints and needVip as
     * a boolean. Note that forceLogin is an int here, while preCheckState takes a boolean.
     */
    void checkAccountState(int forceLogin, int caller, boolean needVip);

    void closeFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    /**
     * Takes the listener first and the position after it, the reverse of the other listener
     * methods.
     */
    void isOpenFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> listener, int current_pos);

    /**
     * open_page picks open or close, type names the page as a String, and data carries extra
     * values in a Bundle. OpenClosePageTask forwards all three.
     */
    int openClosePage(boolean open_page, String type, Bundle data);

    boolean isPlayListEnable();
    /**
     * IsLyricViewEnableTask invokes this and boxes the boolean.
     */
    boolean isLyricViewEnable();

    boolean isLyricViewShow();
    void openLyric();
    void closeLyric();

    boolean isPlayListShow();
    boolean isPlayListEmpty();
    int openPlayList();
    int closePlayList();

    int replayCurrent();

    /**
     * IsAgreedUserProtocolTask invokes this and boxes the boolean.
     */
    boolean isAgreedUserProtocol();

    /**
     * type selects the binding to check, and the answer goes to the AtomicAsyncCallback.
     */
    void isUserBound(int type,  AtomicAsyncCallback callback);

    void isPermissionGranted(String permission, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);



    /**
     * Sends four int values and reports an Integer result through the listener.
     */
    void sendUsageInfo(int relieveType, int behavior, int scene, int direct, IAtomicAbility.AsyncAbilityResultListener<Integer> listener);

    void openCustomSongListPage(@CallIdParam("callId") long callId, boolean showLayout, AtomicAsyncCallback callback);

    /**
     * Gson writes value under the JSON key jsonValue and resultCode under resultCode. Both fields
     * are package-private and are set from outside only through the setters.
     */
    class AbilityResult {
        @SerializedName("jsonValue")
        String value;
        @SerializedName("resultCode")
        int resultCode;

        public void setValue(String value) {
            this.value = value;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    /**
     * Callback for the four-argument preCheckState, delivering one int state.
     */
    interface IntResultListener{
        void onResult(int state);
    }
}
