/*
 * Declares the abilities the media app exposes to the speech side as one interface extending
 * IWecarflowAtomicAbilityApi, covering playback control, seeking and speed, search, recommendation
 * pages, song lists, favourites, scene radio, sound effects and the video player. Each method
 * carries @AtomicAbility with a method string equal to its Java name, and its arguments are named
 * with @Parameter; structured data such as banners, albums and song lists travels as JSON strings.
 * Every method marked isAsyncMethod = true returns void and takes an AsyncAbilityResultListener as
 * its last parameter. That listener delivers an Integer status, a String payload, a Float or an
 * Object. The other methods take no listener and return int, boolean or nothing directly.
 */
package com.tencent.wecarflow.speech;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.commonability.IAtomicAbility;
import com.tencent.wecarspeech.commonability.constants.AtomicAbility;
import com.tencent.wecarspeech.commonability.constants.Parameter;
import com.tencent.wecarspeech.wecarflowatomicability.IWecarflowAtomicAbilityApi;
import com.tencent.wecarspeech.wecarflowatomicability.model.SearchParams;

@Keep
public interface IWeCarFlowAtomicAbility extends IWecarflowAtomicAbilityApi {

    /**
     * 当前支持的atomic ability 版本号
     */
    String ATOMIC_VERSION = "1.0.2.06";

    /**
     * 播放列表是否可以拖到进度条(快进和快退)
     *
     * @param isFastForward 是否是快进
     */
    @AtomicAbility(method = "canAdjustProgress", isAsyncMethod = true)
    void canAdjustProgress(@Parameter("isFastForward") boolean isFastForward,
                           IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 取消收藏歌单
     */
    @AtomicAbility(method = "cancelFavorSongList", isAsyncMethod = true)
    void cancelFavorSongList(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 修改播放模式
     *
     * @param mode 播放模式
     */
    @AtomicAbility(method = "changeModeWithResult", isAsyncMethod = true)
    void changeModeWithResult(@Parameter("mode") int mode,
                              IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 点击语音识别轮播图
     *
     * @param banner 轮播图对应的bannerBean JsonObject字段
     */
    @AtomicAbility(method = "clickBanner", isAsyncMethod = true)
    void clickBanner(@Parameter("banner") String banner,
                     IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 听书分享点击开始播放
     *
     * @param tadId           听书分享请求id
     * @param tadName         听书分享请求名称
     * @param bookBriefInfoBean 听书分享选择的书籍
     */
    @Deprecated
    @AtomicAbility(method = "clickBook")
    void clickBook(@Parameter("tadId") String tadId,
                   @Parameter("tadName") String tadName,
                   @Parameter("bookBriefInfoBean") String bookBriefInfoBean);

    /**
     * 点击语音识别推荐列表
     *
     * @param recommendItem 推荐项
     */
    @AtomicAbility(method = "clickRecommend")
    void clickRecommend(@Parameter("recommendItem") String recommendItem);

    /**
     * 点击推荐列表中的专辑
     *
     * @param contentBandListInfo 专辑信息
     */
    @AtomicAbility(method = "clickRecommendMediaAlbum", isAsyncMethod = true)
    void clickRecommendMediaAlbum(@Parameter("contentBandListInfo") String contentBandListInfo,
                                  @Parameter("autoPlay") boolean autoPlay,
                                  @Parameter("foreground") boolean foreground,
                                  @Parameter("displayId") int displayId,
                                  IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 语音识别节目点击列表
     *
     * @param albumBean 选中的指定对象
     */
    @AtomicAbility(method = "clickSearchProgramItem")
    void clickSearchProgramItem(@Parameter("albumBean") String albumBean);

    /**
     * 点击搜索歌手结果
     */
    @AtomicAbility(method = "clickSearchSingerItem")
    void clickSearchSingerItem(@Parameter("songIndex") int songIndex,
                               @Parameter("singerItem") String singerItem,
                               @Parameter("openLogin") boolean openLogin);

    /**
     * 点击语音识别歌曲列表的方法
     *
     * @param playSongItem json字符串
     */
    @AtomicAbility(method = "clickSearchSongByNameItem")
    void clickSearchSongByNameItem(@Parameter("playSongItem") String playSongItem);

    /**
     * 关闭歌单详情
     */
    @AtomicAbility(method = "closeCustomSongListPage", isAsyncMethod = true)
    void closeCustomSongListPage(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 关闭我喜欢的列表
     */
    @AtomicAbility(isAsyncMethod = true, method = "closeFavorList")
    void closeFavorList(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 关闭播放列表
     */
    @AtomicAbility(method = "closePlayListWithResult")
    int closePlayListWithResult();

    /**
     * 关闭音效设置页面
     */
    @AtomicAbility(method = "closeSoundEffectPage", isAsyncMethod = true)
    void closeSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 关闭视频播放器
     */
    @AtomicAbility(method = "closeVideoPlayer", isAsyncMethod = true)
    void closeVideoPlayer(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 暂停播放
     */
    @AtomicAbility(method = "doPauseWithResult", isAsyncMethod = true)
    void doPauseWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 播放列表中的某个序号
     *
     * @param index 点选的序号
     */
    @AtomicAbility(method = "doPlayIndex", isAsyncMethod = true)
    void doPlayIndex(@Parameter("index") int index,
                     IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 当前列表开始播放
     */
    @AtomicAbility(method = "doPlayWithResult", isAsyncMethod = true)
    void doPlayWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 停止播放
     */
    @AtomicAbility(method = "doStopWithResult", isAsyncMethod = true)
    void doStopWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);


    /**
     * 开启或者关闭音效
     *
     * @param isEnable 开启或者关闭
     */
    @AtomicAbility(method = "enableSoundEffect")
    int enableSoundEffect(@Parameter("isEnable") boolean isEnable);

    /**
     * 快进
     *
     * @param offset 快进的偏移量
     */
    @AtomicAbility(method = "fastForwardWithResult", isAsyncMethod = true)
    void fastForwardWithResult(@Parameter("offset") long offset,
                               IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 快退
     *
     * @param offset 快退的偏移量
     */
    @AtomicAbility(method = "fastRewindWithResult", isAsyncMethod = true)
    void fastRewindWithResult(@Parameter("offset") long offset,
                              IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 收藏列表
     */
    @AtomicAbility(method = "favorSongList", isAsyncMethod = true)
    void favorSongList(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 根据id获取推荐分区内容
     */
    @AtomicAbility(method = "getAreaContentData", isAsyncMethod = true)
    void getAreaContentData(@Parameter("contentId") int contentId,
                            IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取推荐页轮播信息
     */
    @AtomicAbility(method = "getBannerRollOut", isAsyncMethod = true)
    void getBannerRollOut(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取听书播放状态和当前地址
     */
    @Deprecated
    @AtomicAbility(method = "getBookInfo", isAsyncMethod = true)
    void getBookInfo(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取当前音乐的歌词
     */
    @AtomicAbility(method = "getCurrentMusicLyric", isAsyncMethod = true)
    void getCurrentMusicLyric(IAtomicAbility.AsyncAbilityResultListener<Object> callback);

    /**
     * 获取速率
     */
    @AtomicAbility(method = "getCurrentSpeedRatio", isAsyncMethod = true)
    void getCurrentSpeedRatio(IAtomicAbility.AsyncAbilityResultListener<Float> callback);

    /**
     * 根据id获取顶部入口信息
     *
     * @param areaSerialId 对应areaSerialId
     */
    @AtomicAbility(method = "getEntryInfoList", isAsyncMethod = true)
    void getEntryInfoList(@Parameter("areaSerialId") int areaSerialId,
                          IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取上次使用的音效
     */
    @AtomicAbility(method = "getLastSoundEffect")
    int getLastSoundEffect();

    /**
     * 获取官方歌单轮播信息
     */
    @AtomicAbility(method = "getOfficialSongListRollOut", isAsyncMethod = true)
    void getOfficialSongListRollOut(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取推荐页的音效
     */
    @AtomicAbility(method = "getRecommendEffect", isAsyncMethod = true)
    void getRecommendEffect(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取推荐页个性化内容
     *
     * @param page 当前页面
     */
    @AtomicAbility(method = "getRecommendInfo", isAsyncMethod = true)
    void getRecommendInfo(@Parameter("page") String page,
                          IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取推荐专辑
     */
    @AtomicAbility(method = "getRecommendMediaAlbums", isAsyncMethod = true)
    void getRecommendMediaAlbums(@Parameter("contentId") int contentId,
                                 IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 获取推荐页面场景电台
     *
     * @param sceneCodes 场景编码
     */
    @AtomicAbility(method = "getSceneDataListRollOut", isAsyncMethod = true)
    void getSceneDataListRollOut(@Parameter("sceneCodes") String sceneCodes,
                                 IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 是否首次使用音效
     */
    @AtomicAbility(method = "isFirstUseSoundEffect")
    boolean isFirstUseSoundEffect();

    /**
     * 是否打开我喜欢的列表
     */
    @AtomicAbility(isAsyncMethod = true, method = "isOpenFavorList")
    void isOpenFavorList(@Parameter("classicType") int classicType,
                         IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 查询权限的授权情况
     */
    @AtomicAbility(isAsyncMethod = true, method = "isPermissionGranted")
    void isPermissionGranted(@Parameter("permission") String permission,
                             IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 当前音效设置页面是否可用
     */
    @AtomicAbility(method = "isSoundEffectPageEnable")
    boolean isSoundEffectPageEnable();

    /**
     * 打开个性化入口
     *
     * @param entryInfo 入口信息
     */
    @AtomicAbility(method = "launchPage", isAsyncMethod = true)
    void launchPage(@Parameter("entryInfo") String entryInfo,
                    IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 与MetaData的itemName绑定
     */
    @AtomicAbility(method = "launchPageByMetaData", isAsyncMethod = true)
    void launchPageByMetaData(@Parameter("itemName") String itemName,
                              @Parameter("isAutoPlay") boolean isAutoPlay,
                              IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 打开歌单
     *
     * @param isAutoPlay 是否自动播放该歌单
     */
    @AtomicAbility(method = "openCustomSongListPage", isAsyncMethod = true)
    void openCustomSongListPage(@Parameter("isAutoPlay") boolean isAutoPlay,
                                IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 打开我喜欢的列表
     */
    @AtomicAbility(isAsyncMethod = true, method = "openFavorList")
    void openFavorList(@Parameter("classicType") int classicType,
                       @Parameter("isAutoPlay") boolean isAutoPlay,
                       IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 打开官方歌单详情
     *
     * @param moduleBaseInfo 歌单模块信息
     */
    @AtomicAbility(method = "openOfficialSongListPage", isAsyncMethod = true)
    void openOfficialSongListPage(@Parameter("moduleBaseInfo") String moduleBaseInfo,
                                  IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 打开播放列表
     */
    @AtomicAbility(method = "openPlayListWithResult")
    int openPlayListWithResult();

    /**
     * 打开歌手详情页
     */
    @AtomicAbility(method = "openSearchSingerDetail")
    void openSearchSingerDetail(@Parameter("singerItem") String singerItem,
                                @Parameter("displayId") int displayId);

    /**
     * 在歌单标签中，打开歌单列表
     *
     * @param songListDetails json字符串
     */
    @AtomicAbility(method = "openSongListDetailsPage", isAsyncMethod = true)
    void openSongListDetailsPage(@Parameter("songListDetails") String songListDetails,
                                 IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 打开音效设置页面
     */
    @AtomicAbility(method = "openSoundEffectPage", isAsyncMethod = true)
    void openSoundEffectPage(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 播放选集内容
     *
     * @param areaContentResponseBean 分区内容
     * @param position                选中索引
     */
    @AtomicAbility(method = "playAreaContentData", isAsyncMethod = true)
    void playAreaContentData(@Parameter("areaContentResponseBean") String areaContentResponseBean,
                             @Parameter("position") int position,
                             @Parameter("contentId") int contentId,
                             @Parameter("displayId") int displayId,
                             @Parameter("foreground") boolean foreground,
                             IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 在后台播放历史记录
     */
    @AtomicAbility(method = "playHistoryBackground", isAsyncMethod = true)
    void playHistoryBackground(@Parameter("type") int type,
                               IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 用于官方歌单播放歌单
     *
     * @param songListDetails json字符串
     */
    @AtomicAbility(method = "playOfficialSongList", isAsyncMethod = true)
    void playOfficialSongList(@Parameter("songListDetails") String songListDetails,
                              IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 播放推荐内容
     */
    @AtomicAbility(method = "playRecommendWithResult", isAsyncMethod = true)
    void playRecommendWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 播放场景电台
     *
     * @param sceneData 场景数据
     * @param index     索引
     */
    @AtomicAbility(method = "playSceneData", isAsyncMethod = true)
    void playSceneData(@Parameter("sceneData") String sceneData,
                       @Parameter("index") int index,
                       IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 播放场景电台
     */
    @AtomicAbility(method = "playSceneFm", isAsyncMethod = true)
    void playSceneFm(@Parameter("sceneId") String sceneId,
                     IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 查询当前的displayId
     */
    @AtomicAbility(method = "queryCurrentDisplayId", isAsyncMethod = true)
    void queryCurrentDisplayId(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 查询当前播放模式
     */
    @AtomicAbility(method = "queryCurrentPlayMode", isAsyncMethod = true)
    void queryCurrentPlayMode(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 查询下一条播放
     */
    @AtomicAbility(method = "queryNextMediaInfo", isAsyncMethod = true)
    void queryNextMediaInfo(IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 重新播放
     */
    @AtomicAbility(method = "replayCurrentWithResult", isAsyncMethod = true)
    void replayCurrentWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 通过语音相关搜索参数搜索电台
     *
     * @param params             搜索参数
     * @param forceForeground    强制需要在前台播放
     * @param autoPlay           搜索完成后是否自动播放
     * @param fuzzySearch        是否使用fuzzySearch
     */
    @AtomicAbility(method = "searchFMV2", isAsyncMethod = true)
    void searchFMV2(@Parameter("params") SearchParams params,
                    @Parameter("forceForeground") boolean forceForeground,
                    @Parameter("autoPlay") boolean autoPlay,
                    @Parameter("fuzzySearch") boolean fuzzySearch,
                    IAtomicAbility.AsyncAbilityResultListener<Object> callback);

    /**
     * 搜索节目
     *
     * @param programName 节目名称
     */
    @AtomicAbility(method = "searchProgram", isAsyncMethod = true)
    void searchProgram(@Parameter("programName") String programName,
                       @Parameter("maxCount") int maxCount,
                       IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 根据歌名搜索歌曲
     */
    @AtomicAbility(method = "searchSongByName", isAsyncMethod = true)
    void searchSongByName(@Parameter("songName") String songName,
                          @Parameter("maxCount") int maxCount,
                          IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * 根据歌手搜索歌曲
     */
    @AtomicAbility(method = "searchSongBySinger", isAsyncMethod = true)
    void searchSongBySinger(@Parameter("singerName") String singerName,
                            @Parameter("maxCount") int maxCount,
                            IAtomicAbility.AsyncAbilityResultListener<String> callback);

    /**
     * SeekTo 指定进度播放
     */
    @AtomicAbility(method = "seekToWithResult", isAsyncMethod = true)
    void seekToWithResult(@Parameter("pos") long pos,
                          @Parameter("autoPlay") boolean autoPlay,
                          IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 发送使用信息
     */
    @AtomicAbility(isAsyncMethod = true, method = "sendUsageInfo")
    void sendUsageInfo(@Parameter("psdId") int psdId,
                       @Parameter("bluetoothConnectionState") int bluetoothConnectionState,
                       @Parameter("usage") int usage,
                       @Parameter("streamType") int streamType,
                       IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 设置场景数据
     *
     * @param sceneData json字符串
     */
    @AtomicAbility(method = "setSceneDataWithResult", isAsyncMethod = true)
    void setSceneDataWithResult(@Parameter("sceneData") String sceneData,
                                IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 设置速度
     *
     * @param speedRatio 播放速率
     */
    @AtomicAbility(method = "setSpeedRatio", isAsyncMethod = true)
    void setSpeedRatio(@Parameter("speedRatio") float speedRatio,
                       IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 支持收藏
     */
    @AtomicAbility(method = "supportFavorSongList")
    int supportFavorSongList();

    /**
     * 切换到下一个节目
     */
    @AtomicAbility(method = "switchNextBroadcast", isAsyncMethod = true)
    void switchNextBroadcast(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 切换到下一首
     */
    @AtomicAbility(method = "switchNextWithResult", isAsyncMethod = true)
    void switchNextWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 切换到上一个节目
     */
    @AtomicAbility(method = "switchPreBroadcast", isAsyncMethod = true)
    void switchPreBroadcast(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 切换到上一首
     */
    @AtomicAbility(method = "switchPreWithResult", isAsyncMethod = true)
    void switchPreWithResult(IAtomicAbility.AsyncAbilityResultListener<Integer> callback);

    /**
     * 切换音效
     *
     * @param id 音效id
     */
    @AtomicAbility(method = "switchSoundEffect")
    int switchSoundEffect(@Parameter("id") int id);
}
