/*
 * Defines a Gson-mapped configuration holder whose whole content sits in a nested
 * MusicStatusConfigBean, reached through getMusicStatusConfig. The nested class declares many
 * feature switches, sizes, intervals, protocol page addresses and lists. Each field has an
 * initializer that serves as the fallback when the matching JSON key is absent. Keys come from
 * @SerializedName where present and otherwise, under Gson's default naming, from the Java field
 * name. When the bean is parsed, JSON fills the fields once and callers then read them through
 * getters. A small set of setters lets code overwrite single values afterwards on that same
 * instance.
 */
package com.tencent.configcenter.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.common.ContentLimits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only the musicStatusConfig reference beside whatever BaseConfigBean contributes, so
 * callers go through getMusicStatusConfig before reading any value.
 */
public class WeCarFlowConfigBean extends BaseConfigBean {

    /**
     * Has no initializer, so it stays null until deserialization or other code assigns it; with no
     * annotation its JSON key is the field name musicStatusConfig under Gson's default naming.
     */
    MusicStatusConfigBean musicStatusConfig;

    /**
     * Static nested class with only the implicit no-argument constructor, so Gson can call it:
     * every field initializer below runs first, and a parsed document then overwrites only the
     * keys it contains. A document that sets just init_play_mode to 1 leaves every other field at
     * its default.
     */
    public static class MusicStatusConfigBean {

        /**
         * Stores a fully qualified class name as plain text; nothing in this bean loads or checks
         * that class, so a wrong name only shows up where the string is used.
         */
        @SerializedName("tts_engine")
        String ttsEngine = "com.tencent.wecarflow.channel.tts.DefaultTTSEngine";

        @SerializedName("enable_to_play_tts")
        boolean enablePlayTTS = true;

        @SerializedName("channel_manager")
        String channelManager = "com.tencent.wecarflow.channel.channelmanager.DefaultChannelManager";

        @SerializedName("secondary_display")
        boolean secondaryDisplay = false;

        /**
         * Defaults to 2; the bean sets no range, so any int in the JSON is kept as given.
         */
        @SerializedName("init_play_mode")
        int initPlayMode = 2;

        @SerializedName("deprecate_dingdang")
        boolean deprecateDingdang = false;

        @SerializedName("auto_load_audio")
        boolean autoLoadAudio = false;

        @SerializedName("pause_when_play_tts")
        boolean pauseWhenPlayTTS = false;

        @SerializedName("enable_radio_sort")
        boolean enableRadioSort = true;

        /**
         * No initializer, so an absent key yields 0; unlike most annotated neighbours, the key is
         * camelCase and identical to the field name.
         */
        @SerializedName("reportChannelSelect")
        int reportChannelSelect;

        @SerializedName("disenable_exit_dialog")
        boolean disenableExitDialog = false;

        @SerializedName("enable_driver_distraction")
        boolean enableDriverDistraction = false;

        /**
         * Defaults to 0 when absent; the setter further down lets code replace the parsed value
         * later.
         */
        @SerializedName("result_status_code_version")
        int result_status_code_version;

        /**
         * Starts as an empty string rather than null, so an absent key still gives callers a
         * non-null value.
         */
        @SerializedName("platform_name")
        String platformName = "";

        /**
         * The key is_upload_history differs from the field name, and the getter keeps the is
         * prefix of the field.
         */
        @SerializedName("is_upload_history")
        boolean isUploadHistory = true;

        //上传历史时间间隔
        @SerializedName("upload_book_history_interval")
        int uploadBookHistoryInterval = 30000;

        //上传历史时间间隔
        @SerializedName("upload_radio_history_interval")
        int uploadRadioHistoryInterval = 30000;

        // 音效入口是否打开 ture 打开 false 关闭
        @SerializedName("open_sound_effect_entrance")
        boolean openSoundEffectEntrance = true;

        // 皮肤入口是否打开 ture 打开 false 关闭
        @SerializedName("open_skin_entrance")
        boolean openSkinEntrance = true;

        // enabled sound effect id 列表
        @SerializedName("enabled_sound_effect_id")
        List<Integer> enabledEffectIdList = new ArrayList<>(Arrays.asList(996, 500,
                    807, 62, 501, 502, 504, 506, 20, 4, 19, 503, 505, 14, 15, 9, 16, 13, 17, 18, 12, 10, 11,
                    1, 2, 8, 7, 52, 53));

        /**
         * Keeps the nested JSON object as an unparsed Gson tree; with no annotation its key is
         * eventSample, and it is null when that key is missing.
         */
        JsonObject eventSample;

        // 服务条款的title
        String userProtocolTitleService;
        // 隐私条款的title
        String userProtocolTitlePrivacy;


        /**
         * Like every boolean here, a missing key leaves the initializer value, so this stays false
         * unless the JSON sets it.
         */
        @SerializedName("enable_video_soft_first")
        boolean enableVideoSoftFirst = false;

        // 是否延迟加载本地引擎
        @SerializedName("enableDelayInitLocalTTSEngine")
        boolean enableDelayInitLocalTTSEngine = true;

        //是否首先启用MediaCodec解码器
        @SerializedName("enable_audio_mediacodec_first")
        boolean enableAudioMediaCodecFirst = false;

        // 播放器是否显示封面图
        @SerializedName("audio_use_thumb")
        boolean audioUseThumb = true;

        // 是否更新版本
        boolean enableUpgrade = true;

        // 是否语音语言为中文
        boolean isLanguageChinese = true;

        // 默认是支持播放恢复
        @SerializedName("resume_music_last_position_when_init")
        boolean resumeMusicLastPosition = true;

        // 日志最大长度
        int logMaxLength = 3000;

        // 列表大页加载数
        int pageSizeLarge = ContentLimits.getMaxItems();

        // 列表小页加载数
        int pageSizeSmall = ContentLimits.getPageSize();

        // 列表加载下一页间隔
        int loadNextPageIntervalMilliSeconds = ContentLimits.getTimeoutMillis();

        /**
         * Taken from ContentLimits.getCacheDays() when the instance is built. A JSON value
         * would replace it, but this field has no annotation, so the key would have to be
         * "musicContinuePlaySongNum".
         */
        int musicContinuePlaySongNum = ContentLimits.getCacheDays();

        // 续播时尾部歌曲数
        int musicContinuePlayTailSongNum = ContentLimits.getMaxConcurrent();

        /**
         * Taken from ContentLimits.getRetryCount() when the instance is built. All the
         * ContentLimits-based defaults are read once per instance, not on every get.
         */
        int loadNextPageBatchSize = ContentLimits.getRetryCount();

        // 上报心跳的间隔
        @SerializedName("hear_Report_Time")
        int heartReportTime = 30 * 1000;

        // 是否开启默认权限申请
        @SerializedName("enableDefaultPermissions")
        boolean enableDefaultPermissions = false;

        //是否开启启动声明
        @SerializedName("enableStartDeclaration")
        boolean enableStartDeclaration = false;

        /**
         * Only a stored flag; the whitelist, host, judge and count fields that follow have their
         * own getters and return their values whatever this flag holds.
         */
        @SerializedName("unicom_cdn_enable")
        boolean unicomCdnEnable = false;

        /**
         * Arrays.asList over a zero-length array, wrapped in ArrayList, yields an empty list that
         * can be added to; a JSON array replaces the whole list rather than merging into it.
         */
        @SerializedName("unicom_cdn_whitelist")
        List<String> unicomCdnWhitelist = new ArrayList<>(Arrays.asList(new String[0]));

        //联通CDN Host解析的CheckHost地址
        @SerializedName("unicom_cdn_host")
        String unicomCdnHost;
        //联通CDN跨网判断
        @SerializedName("unicom_cdn_judge")
        String unicomCdnJudge;

        // 轮询间隔
        @SerializedName("unicom_cdn_recheck_interval")
        long unicomCdnRecheckInterval = 120;

        // 最大检测重试次数
        @SerializedName("unicom_cdn_max_check_retry_count")
        long unicomCdnMaxCheckRetryCount = 15;

        // 最大检测失败次数
        @SerializedName("unicom_cdn_max_error_count")
        long unicomCdnMaxErrorCount = 15;

        /**
         * Held as text, so the default is the string -1, and comparisons must be made on strings,
         * not numbers.
         */
        @SerializedName("apply_skinId")
        String applySkinId = "-1";

        /**
         * 10 * 1000 is folded to the constant 10000 at compile time.
         */
        @SerializedName("splashMaxTime")
        int splashMaxTime = 10 * 1000;
        /**
         * Defaults to a bare 10, not a product like the neighbouring values; nothing in the bean
         * ties it to splashMaxTime.
         */
        @SerializedName("displayMaxTime")
        int displayMaxTime = 10;   // 展示最大时间

        /**
         * 10 * 60 * 1000 gives 600000, well inside int range, so the product cannot overflow.
         */
        @SerializedName("clearMllcInterval")
        int clearMllcInterval = 10 * 60 * 1000;

        /**
         * Its getter uses the get prefix instead of is, unlike most boolean getters in this class.
         */
        @SerializedName("routerInitFromMMKV")
        boolean routerInitFromMMKV = true;

        // 是否开启初始化优化，默认true
        @SerializedName("enable_init_optimize")
        boolean enableInitOptimize = true;

        // 服务是否在player进程中，默认false，在main进程中
        @SerializedName("player_in_process")
        boolean playerInProcess = false;

        // 是否采用用户自定义排序列表，默认不采用
        @SerializedName("use_user_sort")
        boolean useUserSort = false;

        // 排序缓存大小
        @SerializedName("sort_cache_size")
        int sort_cache_size = 0;

        //音频焦点丢失时是否停止
        boolean isAudioFocusLossStrategyStop = true;

        /**
         * Without an annotation the JSON key is the full field name with its is prefix, here
         * isLogcatEnable.
         */
        boolean isLogcatEnable = true; // 是否开启日志拉取

        boolean isCoreServiceLogcatEnable = false; // 是否开启主服务日志拉取

        /**
         * Same naming rule as above, so the key is isClearMllcEnable, not the getter name.
         */
        boolean isClearMllcEnable = true; // 是否开启Mllc清理

        /**
         * These four and the matching English fields below default to null, so their getters
         * return null until the JSON supplies them; callers must check before use.
         */
        String wxbookRegisterProtocol = null;
        String phoneAuthProtocol = null;
        String bindQQMusicProtocol = null;
        String bindXimalayaProtocol = null;

        /**
         * 英语版本协议
         */
        String wxbookRegisterProtocolEn = null;
        /**
         * The English fields are separate from the ones above and never fall back to them: an
         * absent English key stays null even when its counterpart is set.
         */
        String phoneAuthProtocolEn = null;
        String bindQQMusicProtocolEn = null;
        String bindXimalayaProtocolEn = null;

        //用户协议，日/夜
        String wxbookServiceProtocolDay = "https://static.example/iqt/agreement/wxbook_service_protocol_day.html";
        String wxbookServiceProtocolNight = "https://static.example/iqt/agreement/wxbook_service_protocol.html";
        String wxbookPrivacyProtocolDay = "https://static.example/iqt/agreement/wxbook_privacy_protocol_day.html";
        String wxbookPrivacyProtocolNight = "https://static.example/iqt/agreement/wxbook_privacy_protocol.html";

        /**
         * Unlike the null protocol fields above, every day/night address here has a non-null
         * built-in default, replaced only when the JSON carries a key equal to the field name.
         */
        String flowServiceProtocolDay = "https://static.example/iqt/agreement/agreement_services_protocol_day.html";
        String flowServiceProtocolNight = "https://static.example/iqt/agreement/agreement_services_protocol_night.html";
        String flowPrivacyProtocolDay = "https://static.example/iqt/agreement/funnaudio_privacy_day.html";
        String flowPrivacyProtocolNight = "https://static.example/iqt/agreement/funnaudio_privacy_night.html";
        String qqmusicServiceProtocolDay = "https://static.example/iqt/agreement/qqmusic_service_protocol_day.html";
        String qqmusicServiceProtocolNight = "https://static.example/iqt/agreement/qqmusic_service_protocol_night.html";
        String qqmusicPrivacyProtocolDay = "https://static.example/iqt/agreement/qqmusic_privacy_protocol_day.html";
        String qqmusicPrivacyProtocolNight = "https://static.example/iqt/agreement/qqmusic_privacy_protocol_night.html";
        /**
         * Only privacy addresses exist for this pair; there are no service-protocol fields for it.
         */
        String ximalayaPrivacyProtocolDay = "https://static.example/iqt/agreement/ximalaya_car_protocol_day.html";
        String ximalayaPrivacyProtocolNight = "https://static.example/iqt/agreement/ximalaya_car_protocol.html";

        // 白天常见问题Url
        String flowFAQDay = "https://static.example/iqt/agreement/common_problem_v2.html";
        // 夜间常见问题Url
        String flowFAQNight = "https://static.example/iqt/agreement/common_problem_night_v2.html";
        // 夜间归属保护
        String attributionProtectionNight = "https://static.example/iqt/agreement/attribution_protection_night.html";
        // 白天归属保护
        String attributionProtectionDay = "https://static.example/iqt/agreement/attribution_protection_day.html";

        // 主页tab不存入内存
        @SerializedName("tabsInMainNOTStoreInMemory")
        boolean tabsInMainNOTStoreInMemory = false;

        // 内存阈值
        @SerializedName("memoryProtectionThreshold")
        int memoryProtectionThreshold = 1500;

        // 配置网络超时参数
        int[] networkTimeout = new int[]{10, 10, 10};

        // tab数据缓存
        boolean cacheTabData = false;

        // minibarPosition是否持久化
        boolean isSaveMinibarPosition = true;

        // 播放意图开关
        boolean intentPlayMusic = true;

        // 设置播放最小缓冲时长
        long playerBufferMinTime = 0;

        // 设置播放最大缓冲时长
        long playerBufferMaxTime = 0;

        // 缓冲超时时间
        long playerBufferTimeout = 0;

        // tcp connect超时时间
        long playerTcpTimeout = 0;

        // 最大连接重试次数
        int playerTcpRetryCount = 0;

        /**
         * 默认是true
         */
        boolean usePreCachedHippyEngine = true;
        // 列表item上限
        int pageLimit = 200;

        // 图片可最大请求失败的重试些阈值
        public int imageMaxFailedRetryThreshold = 150;

        //字母索引是否展示中文 true中文 false英文
        public boolean isVisionListIndexChineseText = false;

        // 歌词延迟修正时间
        long lyricDelayFixTime = 500L;

        // 等待播放服务时间
        @SerializedName("record_wait_play_service_Time")
        long recordWaitPlayServiceTime = 1500;

        // 音效淡入时间 -- 1000ms
        long soundEffectFadeInTime = 1000;

        // 播放服务延迟重连时间
        long playServiceReConnectTime = 2000;

        // 播放状态同步时间
        long playStatueSyncTime = 1000;

        // 二维码超时时间
        @SerializedName("qcr_code_time_out")
        long qcrCodeTimeOut = 10000;

        // 是否展示删除账号
        boolean showDeleteAccount = true;

        // 自动预加载开关
        @SerializedName("preLoadOn")
        boolean preLoadOn = true;

        // 预加载延迟时间
        @SerializedName("preLoadDelay")
        int preLoadDelay = 5000;

        // 预加载提前量
        long preLoadSize = 2;

        // 预加载UI默认开关
        boolean preLoadUIDefaultOn = false;

        // 是否需要强制不进行图片解码
        boolean forceNoImageDecode = false;

        // minibar上方展示是否需要校验
        boolean showUponMinibarValidate = false;

        /**
         * Defaults to 40 and has no setter, so only the JSON key requestHash can change it.
         */
        int requestHash = 40;

        /**
         * Its getter is getIsFadeIn rather than isFadeIn, and its JSON key is isFadeIn.
         */
        boolean isFadeIn = true;
        // 淡入时间-- 1000ms
        int fadeInTime = 1000;

        // 蓝牙连接时是否重置播放器
        boolean bluetoothResetPlayer = false;

        // 显示切换时是否重置播放器
        boolean displayResetPlayer = false;

        /**
         * Also defaults to 40 but is independent of requestHash; unlike that field, a setter lets
         * code change it after parsing.
         */
        int radioSongMaxSize = 40;

        /**
         * A setter further down lets runtime code override the parsed value on this instance.
         */
        boolean enableHotFix = true;

        // 是否忽略媒体会话事件
        @SerializedName("ignoreMediaSessionEvent")
        boolean ignoreMediaSessionEvent = false;

        // 是否启用 ProfileService
        @SerializedName("enableProfileService")
        boolean enableProfileService = true;

        /**
         * 是否要禁止播放器进行缓存
         */
        @SerializedName("forbidden_player_cache")
        boolean forbiddenPlayerCache = false;

        /**
         * 播放器缓存展示延迟
         */
        @SerializedName("player_cache_show_delay")
        int playerCacheShowDelay = 50;

        //音乐播放场景起播缓存最大数
        @SerializedName("music_resume_max_size")
        int musicResumeMaxSize = -1;

        // 是否开启视力保护模式
        boolean isOpenAccessibilityVision = false;

        // 混合续播等待定位的最大时间
        @SerializedName("mix_continue_wait_location_max_time")
        long mixContinueWaitLocationMaxTime = 2000;

        // 是否开启趣歌驾驶安全限制
        boolean isOpenFunSongDrivingSafe = true;

        /**
         * Returns the field itself, not a copy, so edits through the returned list change this
         * bean; by default it holds 29 ids, and a JSON value replaces all of them.
         */
        public List<Integer> getEnabledEffectId() {
            return enabledEffectIdList;
        }

        public boolean isSoundEffectEntranceOpened() {
            return openSoundEffectEntrance;
        }

        public boolean isSkinEntranceOpened() {
            return openSkinEntrance;
        }

        public String getTtsEngine() {
            return ttsEngine;
        }

        public boolean isPlayerInProcess() {
            return playerInProcess;
        }

        public boolean isEnableProfileService() {
            return enableProfileService;
        }

        public boolean isEnablePlayTTS() {
            return enablePlayTTS;
        }

        /**
         * Reads the flag that the setter below can overwrite at runtime; it defaults to true.
         */
        public boolean isUsePreCachedHippyEngine() {
            return usePreCachedHippyEngine;
        }

        public void setUsePreCachedHippyEngine(boolean usePreCachedHippyEngine) {
            this.usePreCachedHippyEngine = usePreCachedHippyEngine;
        }

        /**
         * Lets code change the flag after parsing; the getter that follows reads the same field.
         */
        public void setIgnoreMediaSessionEvent(boolean ignoreMediaSessionEvent) {
            this.ignoreMediaSessionEvent = ignoreMediaSessionEvent;
        }

        public boolean isIgnoreMediaSessionEvent() {
            return ignoreMediaSessionEvent;
        }

        public String getChannelManager() {
            return channelManager;
        }

        public boolean isSecondaryDisplay() {
            return secondaryDisplay;
        }

        public int getInitPlayMode() {
            return initPlayMode;
        }

        public boolean isDeprecateDingdang() {
            return deprecateDingdang;
        }

        public boolean isAutoLoadAudio() {
            return autoLoadAudio;
        }

        public boolean isPauseWhenPlayTTS() {
            return pauseWhenPlayTTS;
        }

        public boolean isEnableRadioSort() {
            return enableRadioSort;
        }

        /**
         * The lower-case r breaks the usual getter pattern; returns 0 when the key is absent.
         */
        public int getreportChannelSelect() {
            return reportChannelSelect;
        }

        public boolean isDisenableExitDialog() {
            return disenableExitDialog;
        }

        /**
         * May return null; the object returned is the stored tree itself, so changes to it show in
         * later calls.
         */
        public JsonObject getEventSample() {
            return eventSample;
        }

        public boolean isEnableDriverDistraction() {
            return enableDriverDistraction;
        }

        public int getResult_status_code_version() {
            return result_status_code_version;
        }

        /**
         * Overwrites whatever the JSON supplied; later reads through the getter see the new value.
         */
        public void setResult_status_code_version(int result_status_code_version) {
            this.result_status_code_version = result_status_code_version;
        }

        public String getPlatformName() {
            return platformName;
        }

        public boolean isUploadHistory() {
            return isUploadHistory;
        }

        public int getUploadBookHistoryInterval() {
            return uploadBookHistoryInterval;
        }

        public int getUploadRadioHistoryInterval() {
            return uploadRadioHistoryInterval;
        }

        public String getUserProtocolTitleService() {
            return userProtocolTitleService;
        }

        public String getUserProtocolTitlePrivacy() {
            return userProtocolTitlePrivacy;
        }

        public boolean isEnableVideoSoftFirst() {
            return enableVideoSoftFirst;
        }

        public boolean isEnableDelayInitLocalTTSEngine() {
            return enableDelayInitLocalTTSEngine;
        }

        public boolean isEnableAudioMediaCodecFirst() {
            return enableAudioMediaCodecFirst;
        }

        public boolean isAudioUseThumb() {
            return audioUseThumb;
        }

        public boolean isEnableUpgrade() {
            return enableUpgrade;
        }

        public boolean isLanguageChinese() {
            return isLanguageChinese;
        }

        public boolean isResumeMusicLastPosition() {
            return resumeMusicLastPosition;
        }

        public int getLogMaxLength() {
            return logMaxLength;
        }

        /**
         * Accepts any int, zero or negative included, without a check; the default is 3000.
         */
        public void setLogMaxLength(int logMaxLength) {
            this.logMaxLength = logMaxLength;
        }

        /**
         * Returns the stored field; a JSON key pageSizeLarge, matching the unannotated field name,
         * takes precedence over the ContentLimits default.
         */
        public int getPageSizeLarge() {
            return pageSizeLarge;
        }

        public int getPageSizeSmall() {
            return pageSizeSmall;
        }

        public int getLoadNextPageIntervalMilliSeconds() {
            return loadNextPageIntervalMilliSeconds;
        }

        public int getMusicContinuePlaySongNum() {
            return musicContinuePlaySongNum;
        }

        public int getMusicContinuePlayTailSongNum() {
            return musicContinuePlayTailSongNum;
        }

        public int getLoadNextPageBatchSize() {
            return loadNextPageBatchSize;
        }

        /**
         * The key is hear_Report_Time, spelled differently from the field; the default is 30000.
         */
        public int getHeartReportTime() {
            return heartReportTime;
        }

        public boolean isEnableDefaultPermissions() {
            return enableDefaultPermissions;
        }

        public boolean isEnableStartDeclaration() {
            return enableStartDeclaration;
        }

        public boolean isUnicomCdnEnable() {
            return unicomCdnEnable;
        }

        /**
         * Returns the stored list itself; with no configured key it is the empty list built at the
         * field, not null.
         */
        public List<String> getUnicomCdnWhitelist() {
            return unicomCdnWhitelist;
        }

        /**
         * Null when its key is absent, since the field has no initializer; the judge value below
         * behaves the same.
         */
        public String getUnicomCdnHost() {
            return unicomCdnHost;
        }

        public String getUnicomCdnJudge() {
            return unicomCdnJudge;
        }

        public long getUnicomCdnRecheckInterval() {
            return unicomCdnRecheckInterval;
        }

        /**
         * Stores any long, zero or negative included, with no range check; the default is 120.
         */
        public void setUnicomCdnRecheckInterval(long unicomCdnRecheckInterval) {
            this.unicomCdnRecheckInterval = unicomCdnRecheckInterval;
        }

        public long getUnicomCdnMaxCheckRetryCount() {
            return unicomCdnMaxCheckRetryCount;
        }

        /**
         * Same behaviour as the setter above; this count and the error count both default to 15.
         */
        public void setUnicomCdnMaxCheckRetryCount(long unicomCdnMaxCheckRetryCount) {
            this.unicomCdnMaxCheckRetryCount = unicomCdnMaxCheckRetryCount;
        }

        public long getUnicomCdnMaxErrorCount() {
            return unicomCdnMaxErrorCount;
        }

        public void setUnicomCdnMaxErrorCount(long unicomCdnMaxErrorCount) {
            this.unicomCdnMaxErrorCount = unicomCdnMaxErrorCount;
        }

        public String getApplySkinId() {
            return applySkinId;
        }

        /**
         * Accepts null as well, which would replace the -1 default text.
         */
        public void setApplySkinId(String applySkinId) {
            this.applySkinId = applySkinId;
        }

        public int getSplashMaxTime() {
            return splashMaxTime;
        }

        public int getDisplayMaxTime() {
            return displayMaxTime;
        }

        public int getClearMllcInterval() {
            return clearMllcInterval;
        }

        public boolean getRouterInitFromMMKV() {
            return routerInitFromMMKV;
        }

        public boolean isEnableInitOptimize() {
            return enableInitOptimize;
        }

        public boolean isUseUserSort() {
            return useUserSort;
        }

        /**
         * Returns 0 when sort_cache_size is absent.
         */
        public int getSort_cache_size() {
            return sort_cache_size;
        }

        public boolean isAudioFocusLossStrategyStop() {
            return isAudioFocusLossStrategyStop;
        }

        public boolean isLogcatEnable() {
            return isLogcatEnable;
        }

        public boolean isCoreServiceLogcatEnable() {
            return isCoreServiceLogcatEnable;
        }

        public boolean isClearMllcEnable() {
            return isClearMllcEnable;
        }

        /**
         * Returns null unless configured, as do the next seven protocol getters.
         */
        public String getWxbookRegisterProtocol() {
            return wxbookRegisterProtocol;
        }

        public String getPhoneAuthProtocol() {
            return phoneAuthProtocol;
        }

        public String getBindQQMusicProtocol() {
            return bindQQMusicProtocol;
        }

        public String getBindXimalayaProtocol() {
            return bindXimalayaProtocol;
        }

        public String getWxbookRegisterProtocolEn() {
            return wxbookRegisterProtocolEn;
        }

        public String getPhoneAuthProtocolEn() {
            return phoneAuthProtocolEn;
        }

        public String getBindQQMusicProtocolEn() {
            return bindQQMusicProtocolEn;
        }

        public String getBindXimalayaProtocolEn() {
            return bindXimalayaProtocolEn;
        }

        /**
         * Never null by default; returns the built-in address unless the JSON replaced it.
         */
        public String getWxbookServiceProtocolDay() {
            return wxbookServiceProtocolDay;
        }

        public String getWxbookServiceProtocolNight() {
            return wxbookServiceProtocolNight;
        }

        public String getWxbookPrivacyProtocolDay() {
            return wxbookPrivacyProtocolDay;
        }

        public String getWxbookPrivacyProtocolNight() {
            return wxbookPrivacyProtocolNight;
        }

        public String getFlowServiceProtocolDay() {
            return flowServiceProtocolDay;
        }

        public String getFlowServiceProtocolNight() {
            return flowServiceProtocolNight;
        }

        public String getFlowPrivacyProtocolDay() {
            return flowPrivacyProtocolDay;
        }

        public String getFlowPrivacyProtocolNight() {
            return flowPrivacyProtocolNight;
        }

        public String getQqmusicServiceProtocolDay() {
            return qqmusicServiceProtocolDay;
        }

        public String getQqmusicServiceProtocolNight() {
            return qqmusicServiceProtocolNight;
        }

        public String getQqmusicPrivacyProtocolDay() {
            return qqmusicPrivacyProtocolDay;
        }

        public String getQqmusicPrivacyProtocolNight() {
            return qqmusicPrivacyProtocolNight;
        }

        /**
         * The night getter comes before the day getter here, the reverse of the order used by the
         * other pairs.
         */
        public String getXimalayaPrivacyProtocolNight() {
            return ximalayaPrivacyProtocolNight;
        }

        public String getXimalayaPrivacyProtocolDay() {
            return ximalayaPrivacyProtocolDay;
        }

        public String getFlowFAQDay() {
            return flowFAQDay;
        }

        public String getFlowFAQNight() {
            return flowFAQNight;
        }

        public String getAttributionProtectionNight() {
            return attributionProtectionNight;
        }

        public String getAttributionProtectionDay() {
            return attributionProtectionDay;
        }

        public boolean isTabsInMainNOTStoreInMemory() {
            return tabsInMainNOTStoreInMemory;
        }

        public void setTabsInMainNOTStoreInMemory(boolean tabsInMainNOTStoreInMemory) {
            this.tabsInMainNOTStoreInMemory = tabsInMainNOTStoreInMemory;
        }

        public int getMemoryProtectionThreshold() {
            return memoryProtectionThreshold;
        }

        /**
         * Returns the array itself, so writes to its slots alter this bean; by default it has
         * three entries of 10, and a JSON array of another length replaces it as is.
         */
        public int[] getNetworkTimeout() {
            return networkTimeout;
        }

        public boolean isCacheTabData() {
            return cacheTabData;
        }

        public void setCacheTabData(boolean cacheTabData) {
            this.cacheTabData = cacheTabData;
        }

        /**
         * Named with get although the field starts with is; the JSON key is isSaveMinibarPosition.
         */
        public boolean getSaveMinibarPosition() {
            return isSaveMinibarPosition;
        }

        public boolean getIntentPlayMusic() {
            return intentPlayMusic;
        }

        /**
         * The buffer and TCP values from here through getPlayerTcpRetryCount all default to 0 and
         * carry no annotations.
         */
        public long getPlayerBufferMinTime() {
            return playerBufferMinTime;
        }

        public long getPlayerBufferMaxTime() {
            return playerBufferMaxTime;
        }

        public long getPlayerBufferTimeout() {
            return playerBufferTimeout;
        }

        public long getPlayerTcpTimeout() {
            return playerTcpTimeout;
        }

        public int getPlayerTcpRetryCount() {
            return playerTcpRetryCount;
        }

        public int getPageLimit() {
            return pageLimit;
        }

        public int getImageMaxFailedRetryThreshold() {
            return imageMaxFailedRetryThreshold;
        }

        /**
         * The field is public as well, so code can also assign it directly without this setter.
         */
        public void setImageMaxFailedRetryThreshold(int imageMaxFailedRetryThreshold) {
            this.imageMaxFailedRetryThreshold = imageMaxFailedRetryThreshold;
        }

        public boolean isVisionListIndexChineseText() {
            return isVisionListIndexChineseText;
        }

        /**
         * The parameter name differs from the field, so the assignment needs no this qualifier.
         */
        public void setVisionListIndexChineseText(boolean visionListIndexChineseText) {
            isVisionListIndexChineseText = visionListIndexChineseText;
        }

        public long getLyricDelayFixTime() {
            return lyricDelayFixTime;
        }

        public long getRecordWaitPlayServiceTime() {
            return recordWaitPlayServiceTime;
        }

        public long getSoundEffectFadeInTime() {
            return soundEffectFadeInTime;
        }

        public long getPlayServiceReConnectTime() {
            return playServiceReConnectTime;
        }

        public long getPlayStatueSyncTime() {
            return playStatueSyncTime;
        }

        public long getQcrCodeTimeOut() {
            return qcrCodeTimeOut;
        }

        public boolean isShowDeleteAccount() {
            return showDeleteAccount;
        }

        public boolean isPreLoadOn() {
            return preLoadOn;
        }

        public int getPreLoadDelay() {
            return preLoadDelay;
        }

        public long getPreLoadSize() {
            return preLoadSize;
        }

        /**
         * There is no annotation on preLoadUIDefaultOn, so the key is that field name, not the
         * getter name.
         */
        public boolean getIsPreLoadUIDefaultOn() {
            return preLoadUIDefaultOn;
        }

        public boolean isForceNoImageDecode() {
            return forceNoImageDecode;
        }

        public boolean isShowUponMinibarValidate() {
            return showUponMinibarValidate;
        }

        public int getRequestHash() {
            return requestHash;
        }

        public boolean getIsFadeIn() {
            return isFadeIn;
        }

        public int getFadeInTime() {
            return fadeInTime;
        }

        public boolean isBluetoothResetPlayer() {
            return bluetoothResetPlayer;
        }

        public boolean isDisplayResetPlayer() {
            return displayResetPlayer;
        }

        public int getRadioSongMaxSize() {
            return radioSongMaxSize;
        }

        public void setRadioSongMaxSize(int radioSongMaxSize) {
            this.radioSongMaxSize = radioSongMaxSize;
        }

        public boolean isEnableHotFix() {
            return enableHotFix;
        }

        public void setEnableHotFix(boolean enableHotFix) {
            this.enableHotFix = enableHotFix;
        }

        public boolean isForbiddenPlayerCache() {
            return forbiddenPlayerCache;
        }

        /**
         * Changes only this instance; code that has already read the old value keeps its own copy
         * of the boolean.
         */
        public void setForbiddenPlayerCache(boolean forbiddenPlayerCache) {
            this.forbiddenPlayerCache = forbiddenPlayerCache;
        }

        public int getPlayerCacheShowDelay() {
            return playerCacheShowDelay;
        }

        /**
         * Returns -1 unless music_resume_max_size is set; the bean itself gives that value no
         * meaning.
         */
        public int getMusicResumeMaxSize() {
            return musicResumeMaxSize;
        }

        public boolean isOpenAccessibilityVision() {
            return isOpenAccessibilityVision;
        }

        /**
         * A long that defaults to 2000, set from the key mix_continue_wait_location_max_time.
         */
        public long getMixContinueWaitLocationMaxTime() {
            return mixContinueWaitLocationMaxTime;
        }

        /**
         * No annotation, so the key is isOpenFunSongDrivingSafe; defaults to true.
         */
        public boolean isOpenFunSongDrivingSafe() {
            return isOpenFunSongDrivingSafe;
        }
    }

    /**
     * Returns null when the document lacked musicStatusConfig, so callers must check before
     * calling the nested getters.
     */
    public MusicStatusConfigBean getMusicStatusConfig() {
        return musicStatusConfig;
    }

}
