/*
 * Declares the operations the WecarFlow media app exposes as atomic abilities. Each method carries
 * an @AtomicAbility name and each argument a @Parameter key, so a caller built on IAtomicAbility
 * addresses them by those strings, not by Java method or parameter names. Methods marked
 * isAsyncMethod take an AsyncAbilityResultListener as the last, unannotated argument; the others
 * return their result, if any, directly. The operations cover opening pages, playback control and
 * state queries, favorites, searches described by SearchParams, the lyric, quality and list
 * panels, and navigation state exchanged as NavigationInfo.
 */
package com.tencent.wecarspeech.wecarflowatomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;
import com.tencent.wecarspeech.commonability.constants.AtomicAbility;
import com.tencent.wecarspeech.commonability.constants.Parameter;
import com.tencent.wecarspeech.wecarflowatomicability.model.NavigationInfo;
import com.tencent.wecarspeech.wecarflowatomicability.model.SearchParams;

public interface IWecarflowAtomicAbilityApi extends IAtomicAbility {
    /**
     * 拉起WecarFlow前台
     *
     * @return  true 表示拉起成功 false表示失败
     */
    @AtomicAbility(method = "launchforeground")
    boolean launchforeground();
    /**
     * 把wecarflow切到前台展示播放详情页
     *
     * @param displayId 0 车机默认屏幕；1 表示副驾屏幕
     * @return true表示切到前台成功，否则切走前台失败
     */
    @AtomicAbility(method = "openPlayDetail")
    boolean openPlayDetail(@Parameter("displayId")int displayId);
    /**
     * 切换到前台展示用户中心页面
     *
     * @param displayId 0 表示车机屏幕；1 表示副驾屏幕
     * @return true 切换成功，否则切换失败
     */
    @AtomicAbility(method = "openUserCenter")
    boolean openUserCenter(@Parameter("displayId") int displayId);
    /**
     * 拉起登录界面
     */
    @AtomicAbility(method = "openLoginPage")
    void openLoginPage();
    /**
     * 拉起VIP充值页面
     *
     * @return
     */
    @AtomicAbility(method = "openVipRechargePage")
    int openVipRechargePage();
    /**
     * 拉起音乐主页面
     *
     * @return
     */
    @AtomicAbility(method = "openMusicPage")
    int openMusicPage();
    /**
     * 拉起电台主页面
     *
     * @return
     */
    @AtomicAbility(method = "openRadioPage")
    int openRadioPage();
    /**
     * @param from      来源
     * @param type      类型
     * @param extra     附加内容
     * @param displayId 0 车机默认屏幕；1 表示副驾屏幕
     * @return true 调用前台播放调用成功，否则表示播放失败
     */
    @AtomicAbility(method = "openFlowChannel")
    boolean openFlowChannel(@Parameter("from") String from, @Parameter("type") String type, @Parameter("extro") String extra, @Parameter("displayId") int displayId);
    /**
     * 播放媒资id
     *
     * @param searchId 需要播放对应的媒资id
     * @return
     */
    @AtomicAbility(method = "playSearchMedia")
    int playSearchMedia(@Parameter("searchId") String searchId);

    /**
     * 获取当前页面
     *
     * @return
     */
    @AtomicAbility(method = "getCurrentPage")
    int getCurrentPage();
    /**
     * 获取用户是否有播放列表的权限
     *
     * @return
     */
    @AtomicAbility(method = "isPlayListEnable")
    boolean isPlayListEnable();
    /**
     * 打开播放页面的播放列表
     */
    @AtomicAbility(method = "openPlayList")
    void openPlayList();
    /**
     * 关闭播放页面的播放列表
     */
    @AtomicAbility(method = "closePlayList")
    void closePlayList();
    /**
     * 判断播放页面的播放列表是否展示
     *
     * @return
     */
    @AtomicAbility(method = "isPlayListShow")
    boolean isPlayListShow();
    /**
     * 判断前台播放的音频资源是否己经播完了
     *
     * @return true表示播完了，否则表示还没播完
     */
    @AtomicAbility(method = "isLast")
    boolean isLast();
    /**
     * 判断前台播放的音频资源是否在开始无法实现上一首切换
     *
     * @return true表示第一首，否则不是第一首
     */
    @AtomicAbility(method = "isFirst")
    boolean isFirst();
    /**
     * 根据用户语音设置播放模式
     *
     * @param mode
     */
    @AtomicAbility(method = "changeMode")
    void changeMode(@Parameter("mode") int mode);
    /**
     * 获取用户设置的播放模式
     *
     * @return
     */
    @AtomicAbility(method = "getSupportPlayMode")
    int getSupportPlayMode();

    /**
     * Sets the play mode from an int sent under the key "mode", the same key changeMode uses. The
     * value is not checked here against what getSupportPlayMode reports.
     */
    @AtomicAbility(method = "setPlayMode")
    void setPlayMode(@Parameter("mode") int mode);

    /**
     * Reports as a boolean whether a next item exists. It is a plain query, so calling switchNext
     * does not depend on it.
     */
    @AtomicAbility(method = "canPlayNext")
    boolean canPlayNext();

    /**
     * Counterpart of canPlayNext for the previous item, to be read alongside isFirst and
     * switchPre.
     */
    @AtomicAbility(method = "canPlayPre")
    boolean canPlayPre();
    /**
     * 切换到上一首
     */
    @AtomicAbility(method = "switchPre")
    void switchPre();
    /**
     * 切换到下一首
     */
    @AtomicAbility(method = "switchNext")
    void switchNext();
    /**
     * 当前播放的资源是否是直播资源
     *
     * @return
     */
    @AtomicAbility(method = "isLiveProgram")
    boolean isLiveProgram();
    /**
     * 当前是否支持重播
     *
     * @return
     */
    @AtomicAbility(method = "isCurrentMediaTypeSupportReplay")
    int isCurrentMediaTypeSupportReplay();
    /**
     * 重播当前的资源
     */
    @AtomicAbility(method = "replayCurrent")
    void replayCurrent();
    /**
     * 从暂停状态继续播放
     */
    @AtomicAbility(method = "continuePlayCurrent")
    void continuePlayCurrent();
    /**
     * 从当前位置进度快退
     *
     * @param offset 需要退回的时间
     */
    @AtomicAbility(method = "fastRewind")
    void fastRewind(@Parameter("offset") long offset);
    /**
     * 从当前进度快进
     *
     * @param offset 需要快进的时间
     */
    @AtomicAbility(method = "fastForward")
    void fastForward(@Parameter("offset") long offset);
    /**
     * 从指定位置开播
     *
     * @param pos      指定要跳转的进度位置
     * @param autoPlay true表示跳到指定位置后自动播放，false表示只跳转，不自动播放
     */
    @AtomicAbility(method = "seekTo")
    void seekTo(@Parameter("pos") long pos, @Parameter("autoPlay") boolean autoPlay);

    /**
     * 暂停播放
     */
    @AtomicAbility(method = "pause")
    void pause();
    /**
     * 收藏当前播放内容
     */
    @AtomicAbility(isAsyncMethod = true, method = "favor")
    void favor(AsyncAbilityResultListener<Integer> listener);
    /**
     * 查询当前播放内容是否支持收藏
     *
     * @return
     */
    @AtomicAbility(method = "supportFavor")
    int supportFavor();
    /**
     * 收藏当前播放内容
     */
    @AtomicAbility(isAsyncMethod = true, method = "addFavor")
    void addFavor(AsyncAbilityResultListener<Integer> listener);
    /**
     * 取消收藏当前播放内容
     */
    @AtomicAbility(isAsyncMethod = true, method = "cancelFavor")
    void cancelFavor(AsyncAbilityResultListener<Integer> listener);
    /**
     * 查询当前的播放状态
     */
    @AtomicAbility(isAsyncMethod = true, method = "getPlayStatus")
    void getPlayStatus(AsyncAbilityResultListener<Integer> listener);
    /**
     * 查询账号状态
     *
     * @param code
     * @param serviceId
     */
    @AtomicAbility(method = "checkAccountState")
    void checkAccountState(@Parameter("errorCode") int code, @Parameter("serviceId") int serviceId);

    /**
     * 搜索新闻
     */
    @AtomicAbility(isAsyncMethod = true, method = "searchNews")
    void searchNews(@Parameter("params")SearchParams params, @Parameter("forceForeground")boolean forceForeground, @Parameter("autoPlay")boolean autoPlay, AsyncAbilityResultListener<Object> listener);
    /**
     * 搜索广播
     */
    @AtomicAbility(isAsyncMethod = true, method = "searchBroadcast")
    void searchBroadcast(@Parameter("params")SearchParams params, @Parameter("forceForeground")boolean forceForeground, @Parameter("autoPlay")boolean autoPlay, AsyncAbilityResultListener<Object> listener);
    /**
     * 搜索电台
     */
    @AtomicAbility(isAsyncMethod = true, method = "searchFM")
    void searchFM(@Parameter("params")SearchParams params, @Parameter("forceForeground")boolean forceForeground, @Parameter("autoPlay")boolean autoPlay, AsyncAbilityResultListener<Object> listener);

    /**
     * 搜索音乐
     */
    @AtomicAbility(isAsyncMethod = true, method = "searchMusic")
    void searchMusic(@Parameter("params") SearchParams params, @Parameter("forceForeground")boolean forceForeground, @Parameter("autoPlay")boolean autoPlay, AsyncAbilityResultListener<Object> listener);
    /**
     * 判断用户是否登录
     */
    @AtomicAbility(isAsyncMethod = true, method = "isUserBound")
    void isUserBound(@Parameter("serviceId")int serviceId, AsyncAbilityResultListener<Object> listener);

    /**
     * 播放收藏列表内容
     *
     * @param from       播放列表是从哪里来的
     * @param foreground true表示拉起前台播放，false表示使用后台静默播放
     */
    @AtomicAbility(isAsyncMethod = true, method = "doPlayFavor")
    void doPlayFavor(@Parameter("from") String from, @Parameter("foreground") boolean foreground, AsyncAbilityResultListener<Object> listener);
    /**
     * 播放推荐歌曲
     *
     * @param foreground
     */
    @AtomicAbility(method = "playRecommendSongs")
    void playRecommendSongs(@Parameter("foreground")boolean foreground);

    /**
     * Returns the navigation state as a NavigationInfo object, the same model type that
     * setNavigationStatus accepts.
     */
    @AtomicAbility(method = "queryNavigationInfo")
    NavigationInfo queryNavigationInfo();
    /**
     * 设置导航的状态
     *
     * @param navigationInfo 见 {@link NavigationInfo}
     */
    @AtomicAbility(method = "setNavigationStatus")
    void setNavigationStatus(@Parameter("navigationInfo") NavigationInfo navigationInfo);

    /**
     * Passes a UI control request as three strings, keyed "text", "id" and "action" in that order
     * of parameters.
     */
    @AtomicAbility(method = "onUiControl")
    void onUiControl(@Parameter("text") String text, @Parameter("id") String id, @Parameter("action") String action);

    @AtomicAbility(method = "setContextualModel")
    void setContextualModel(@Parameter("modes") String info);

    /**
     * Returns the audio focus state as a raw int, with no mapping of its values declared in this
     * interface.
     */
    @AtomicAbility(method = "queryAudioFocusState")
    int queryAudioFocusState();

    /**
     * Returns an audio session id as an int, with the same plain int contract as
     * queryAudioFocusState.
     */
    @AtomicAbility(method = "queryAudioSessionId")
    int queryAudioSessionId();

    /**
     * Tells whether the quality selection list is on screen. It pairs with the open and close
     * calls below.
     */
    @AtomicAbility(method = "isQualitySelectListShow")
    boolean isQualitySelectListShow();

    /**
     * The isInPlayerPage flag is sent with the open request so the list can be shown in or outside
     * the player page.
     */
    @AtomicAbility(method = "openQualitySelectList")
    void openQualitySelectList(@Parameter("isInPlayerPage")boolean isInPlayerPage);

    /**
     * Takes the same isInPlayerPage flag as openQualitySelectList, so callers should pass the
     * matching context when closing.
     */
    @AtomicAbility(method = "closeQualitySelectList")
    void closeQualitySelectList(@Parameter("isInPlayerPage")boolean isInPlayerPage);

    /**
     * Declared as Object, so the caller must check and cast the returned media info itself.
     */
    @AtomicAbility(method = "getCurrentMediaInfo")
    Object getCurrentMediaInfo();

    /**
     * Takes a level under the key "qualityLevel", the same key switchSourceQuality uses, so values
     * from getCurrentQualityLevel can be passed straight in.
     */
    @AtomicAbility(method = "isVipQuality")
    boolean isVipQuality(@Parameter("qualityLevel")int qualityLevel);

    /**
     * Returns the active quality level as an int, in the form isVipQuality and switchSourceQuality
     * accept.
     */
    @AtomicAbility(method = "getCurrentQualityLevel")
    int getCurrentQualityLevel();

    /**
     * Takes no arguments and returns nothing, so the caller gets no feedback on whether the UI
     * closed.
     */
    @AtomicAbility(method = "closeUI")
    void closeUI();

    /**
     * Opens the lyric view. Use isLyricViewEnable or preCheckOperateLyric to find out beforehand
     * whether that is possible.
     */
    @AtomicAbility(method = "openLyric")
    void openLyric();

    /**
     * Closes the lyric view, with no result reported back to the caller.
     */
    @AtomicAbility(method = "closeLyric")
    void closeLyric();

    /**
     * Tells whether lyrics can be shown at all, as opposed to isLyricViewShow, which tells whether
     * they are shown now.
     */
    @AtomicAbility(method = "isLyricViewEnable")
    boolean isLyricViewEnable();

    /**
     * Tells whether the lyric view is currently visible.
     */
    @AtomicAbility(method = "isLyricViewShow")
    boolean isLyricViewShow();

    /**
     * The isOpen flag selects which check runs, true for opening the lyric and false for closing
     * it. The result comes back as an int code.
     */
    @AtomicAbility(method = "preCheckOperateLyric")
    int preCheckOperateLyric(@Parameter("isOpen")boolean isOpen);

    /**
     * Works the same way as preCheckOperateLyric, with isOpen choosing the open or close check,
     * but applies to the play list.
     */
    @AtomicAbility(method = "preCheckOperatePlayList")
    int preCheckOperatePlayList(@Parameter("isOpen")boolean isOpen);

    /**
     * Unlike closeLikeList, which returns nothing, opening the like list returns an int result.
     */
    @AtomicAbility(method = "openLikeList")
    int openLikeList();

    /**
     * Closes the like list; use isLikeListOpen to read its state afterwards.
     */
    @AtomicAbility(method = "closeLikeList")
    void closeLikeList();

    /**
     * Tells whether the like list is open.
     */
    @AtomicAbility(method = "isLikeListOpen")
    boolean isLikeListOpen();

    /**
     * Tells whether the play list has no entries; this is separate from isPlayListEnable, which
     * checks permission.
     */
    @AtomicAbility(method = "isPlayListEmpty")
    boolean isPlayListEmpty();
    /**
     * 判断当前是否支持切换到指定模式
     *
     * @param qualityType
     * @return
     */
    @AtomicAbility(method = "isCurrentSupportChangeMode")
    int isCurrentSupportChangeMode(@Parameter("mode") int qualityType);
    /**
     * 设置当前Qualitylevel
     *
     * @param mode
     */
    @AtomicAbility(method = "switchSourceQuality")
    void switchSourceQuality(@Parameter("qualityLevel")int mode);
    /**
     * 判断当前用户是否是音乐vip
     *
     * @return
     */
    @AtomicAbility(method = "isUserMusicVip")
    boolean isUserMusicVip();

    /**
     * Gives a synchronous boolean for whether playback is running. requestPlayState returns a
     * String instead, and getPlayStatus answers through a listener.
     */
    @AtomicAbility(method = "queryPlaying")
    boolean queryPlaying();

    /**
     * Takes no foreground flag, unlike playRecommendSongs, which receives one.
     */
    @AtomicAbility(method = "playRecommend")
    void playRecommend();

    /**
     * Starts playback of liked songs and returns an int result.
     */
    @AtomicAbility(method = "playLikeSong")
    int playLikeSong();
    /**
     * 返回应用的激活状态
     *
     * @return
     */
    @AtomicAbility(method = "requestActiveState")
    String requestActiveState();
    /**
     * 返回播放状态
     *
     * @return
     */
    @AtomicAbility(method = "requestPlayState")
    String requestPlayState();
    /**
     * 查询登录状态
     */
    @AtomicAbility(isAsyncMethod = true, method = "queryLoginStatus")
    void queryLoginStatus(AsyncAbilityResultListener<Object> listener);

    /**
     * 关闭应用
     */
    @AtomicAbility(method = "closeApp")
    void closeApp();

    /**
     * Marked asynchronous, so its result arrives through the listener. It also returns an int, and
     * it sends classicType and isAutoPlay as its keyed parameters.
     */
    @AtomicAbility(isAsyncMethod = true, method = "openHistoryPlayList")
    int openHistoryPlayList(@Parameter("classicType") int classicType, @Parameter("isAutoPlay") boolean isAutoPlay, AsyncAbilityResultListener<Object> listener);

    /**
     * Closes the history play list and returns an int result. openHistoryPlayList, by contrast,
     * needs a listener.
     */
    @AtomicAbility(method = "closeHistoryPlayList")
    int closeHistoryPlayList();

    /**
     * Tells whether the history play list is open.
     */
    @AtomicAbility(method = "isHistoryPlayListOpen")
    boolean isHistoryPlayListOpen();

    /**
     * The Java names id, pageId and limit travel under the keys "listId", "page" and "pagesize".
     * For example, page 2 with a page size of 20 is sent as page=2 and pagesize=20.
     */
    @AtomicAbility(isAsyncMethod = true, method = "queryPlayable")
    void queryPlayable(@Parameter("listId") String id, @Parameter("page") int pageId, @Parameter("pagesize") int limit, AsyncAbilityResultListener<Object> listener);
    /**
     * 执行播放
     */
    @AtomicAbility(method = "doPlay")
    int doPlay();

    /**
     * Stops playback and returns no status, unlike doPlay, which returns an int.
     */
    @AtomicAbility(method = "doStop")
    void doStop();

    /**
     * Passes scene data as one String under the key "sceneData", with no parsing done at this
     * layer.
     */
    @AtomicAbility(method = "setSceneData")
    void setSceneData(@Parameter("sceneData")String sceneData);

    /**
     * Takes a raw response JSON string, and the foreground flag chooses whether playback is shown
     * in front.
     */
    @AtomicAbility(method = "playSemanticSearch")
    void playSemanticSearch(@Parameter("responseJson") String responseJson, @Parameter("foreground") boolean foreground);
    /**
     * 分享到微信
     */
    @AtomicAbility(method = "shareToWeChat")
    void shareToWeChat();
    /**
     * 设置网络授权
     *
     * @param flag
     */
    @AtomicAbility(method = "setNetAuth")
    void setNetAuth(@Parameter("flag")boolean flag);
    /**
     * 判断当前是否在播放详情页
     *
     * @return
     */
    @AtomicAbility(method = "isInPlayerDetailsPage")
    boolean isInPlayerDetailsPage();

    /**
     * Returns as a boolean whether the user protocol has been agreed to.
     */
    @AtomicAbility(method = "isAgreedUserProtocol")
    boolean isAgreedUserProtocol();
}
