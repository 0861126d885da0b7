/*
 * Central table of string page IDs used as routing targets, plus a nested Params interface of
 * argument key names and jump-mode codes. Every field in an interface is implicitly public static
 * final, and because these values are compile-time constants they are inlined into callers, so
 * changing one requires recompiling every module that reads it. No two page IDs here share a
 * value, and the same holds within Params for the keys and for the four jump codes. A duplicate
 * would make two targets indistinguishable, so keep new entries unique. Most IDs begin with
 * qflow_, but several do not, so code should not depend on that prefix.
 */
package com.tencent.wecarflow.bean;

public interface RouterPage {

    /**
     * 主页
     */
    String PAGE_ID_RECOMMEND = "qflow_page_101";

    /**
     * QQ音乐UI
     */
    String PAGE_ID_QQMUSIC = "qflow_page_107";

    /**
     * QQ音乐自建歌单
     */
    String PAGE_ID_OFFICIAL_SONG_LIST = "qflow_page_107_song_list_meta_module";

    /**
     * QQ音乐分类歌单
     */
    String PAGE_ID_CATEGORY_SONG_LIST = "qflow_page_107_category_song_list_module";

    /**
     * 电台
     */
    String PAGE_ID_RADIO = "qflow_page_108";

    /**
     * 新闻（头条）
     */
    String PAGE_ID_NEWS = "qflow_page_109";

    /**
     * 直播页面
     */
    String PAGE_ID_LIVE = "qflow_page_112";

    /**
     * 视频
     */
    String PAGE_ID_VIDEO = "qflow_page_111";

    /**
     * 搜索
     */
    String PAGE_ID_SEARCH_HOME_PAGE = "search_home_page";

    /**
     * 搜索结果以及子页面（入口：音频 专辑 电台 视频 歌单 自建歌单 排行榜）
     */
    String PAGE_ID_SEARCH_RESULT_PAGE = "search_result_page";

    /**
     * 广播
     */
    String PAGE_ID_BROADCAST = "qflow_page_110";

    /**
     * 音效
     */
    String PAGE_ID_SOUND_EFFECT = "qflow_page_galaxysound";

    /**
     * 音效编辑
     */
    String PAGE_ID_SOUND_EFFECT_EDIT = "qflow_page_galaxysound_edit";

    /**
     * 无跳转ID（虚拟ID，针对部分元素无跳转）
     */
    String NO_JUMP = "no_jump";

    /**
     * Unlike its neighbours this ID has no doc comment, and its value does not follow the
     * qflow_page_ numbering used by the early page IDs.
     */
    String PAGE_ID_AD_VIDEO_PLAYER = "qflow_ad_video_player";

    /**
     * HiFi Tab
     */
    String PAGE_ID_HIFI_TAB = "flow_hifi_tab";

    /**
     * HiFi详情
     */
    String HIFI_DETAIL = "qflow_detail_hifi";

    /**
     * 音乐二级页
     */
    String RANK_SECONDARY = "qflow_rank";

    /**
     * QQ音乐电台
     */
    String QQ_MUSIC_RADIO = "qflow_qqmusicradio";

    /**
     * 播放页
     */
    String PLAYER_DETAIL = "qflow_page_201";

    /**
     * ■■■■■■■■■■ 播放中页面ID START ■■■■■■■■■■
     */

    /**
     * 播放中页面（音乐）
     */
    String PLAYER_MUSIC_PAGE = "qflow_player_music";

    /**
     * 播放中页面（音乐电台）
     */
    String PLAYER_MUSIC_RADIO_PAGE = "qflow_player_music_radio";

    /**
     * 播放中页面（场景电台）
     */
    String PLAYER_SCENES_RADIO_PAGE = "qflow_player_scenes_radio";

    /**
     * 播放中页面（有声书）
     */
    String PLAYER_BOOK_PAGE = "qflow_player_book";

    /**
     * 播放中页面（新闻）
     */
    String PLAYER_NEWS_PAGE = "qflow_player_news";

    /**
     * 播放中页面（广播）
     */
    String PLAYER_BROADCAST_PAGE = "qflow_player_broadcast";

    /**
     * 播放中页面（混播）
     */
    String PLAYER_MIXED_PAGE = "qflow_player_mixed";

    /**
     * 播放中页面（电台）
     */
    String PLAYER_RADIO_PAGE = "qflow_player_radio";

    /**
     * 歌词页面
     */
    String PLAYER_LYRIC_PAGE = "qflow_player_lyric";

    /**
     * ■■■■■■■■■■ 播放中页面ID END ■■■■■■■■■■
     */

    /**
     * 歌单详情页面
     */
    String SONG_DETAIL = "qflow_detail_songlist";

    /**
     * 榜单页
     */
    String TOP_DETAIL = "qflow_detail_toplist";

    /**
     *  电台歌单
     */
    String RADIO_DETAIL = "qflow_detail_radiolist";

    /**
     *  电台歌单 电台播放
     */
    String RADIO_SONG_DETAIL = "qflow_detail_radiosonglist";

    /**
     * 相似推荐播放
     */
    String REC_DETAIL = "qflow_detail_rec";

    /**
     * 最新上架列表
     */
    String NEW_TRACK_DETAIL = "qflow_detail_newsongtracklist";

    /**
     * 趣味推荐列表
     */
    String FUN_REC_DETAIL = "qflow_detail_funrec";

    /**
     * 趣味歌曲列表
     */
    String FUNSONG_DETAIL = "qflow_detail_fun_song";

    /***
     * 听书列表
     */
    String BOOK_DETAIL = "qflow_detail_booklist";

    /**
     * 混播列表
     */
    String MIXED_FLOW_DETAIL = "qflow_detail_mixed_flow";

    /**
     * 混播列表（mttt）
     */
    String MIXED_MTTT_DETAIL = "qflow_detail_mixed_mttt";

    /**
     * 混播列表（ppdt）
     */
    String MIXED_PPDT_DETAIL = "qflow_detail_mixed_ppdt";

    /**
     * 专辑详情页
     */
    String SINGER_ALBUM_DETAIL="qflow_detail_album";

    /**
     * 歌手详情页
     */
    String SINGER_DETAIL="qflow_detail_singer";
    /**
     * 首页音乐详情
     */

    String FIRST_PAGE_MUSIC_DETAIL="qflow_detail_first_page_music";

    /**
     * 音乐Tab
     */
    String PAGE_QQ_MUSIC_TAB = "qflow_qqmusic_tab";

    /**
     * 播客Tab
     */
    String PAGE_PODCAST_TAB = "qflow_podcast_tab";

    /**
     * 广播Tab
     */
    String PAGE_BROADCAST_TAB = "qflow_broadcast_tab";

    /**
     * 新闻Tab
     */
    String PAGE_NEWS_TAB = "qflow_news_tab";

    /**
     * 视频Tab
     */
    String PAGE_VIDEO_TAB = "qflow_video_tab";

    /**
     * 服务绑定设置
     */
    String PAGE_SERVICE_BINDING_SETTING = "qflow_service_binding_setting";

    /**
     * 引导绑定
     */
    String PAGE_SERVICE_BINDING_GUIDE = "qflow_service_binding_guide";

    /**
     * 单个绑定
     */
    String PAGE_SERVICE_BINDING_SINGLE = "qflow_service_binding_single";

    /**
     * 账号已登陆
     */
    String PAGE_TAES_ACCOUNT_LOGIN = "qflow_taes_account_login";

    /**
     * 账号删除（用于区分登出）
     */
    String PAGE_TAES_ACCOUNT_DELETE = "qflow_taes_account_delete";

    /**
     * 账号过期（用于区分登出）
     */
    String PAGE_TAES_ACCOUNT_EXPIRED = "qflow_taes_account_expired";

    /**
     * 账号登出
     */
    String PAGE_TAES_ACCOUNT_LOGOUT = "qflow_taes_account_logout";

    /**
     * 视频播放页面
     */
    String VIDEO_PLAY = "qflow_video_play";

    /**
     * 视频：标签列表
     */
    String VIDEO_LIST_TAG = "qflow_video_list_tag";

    /**
     * 视频：标签歌单
     */
    String VIDEO_TAG = "qflow_video_tag";

    /**
     * 视频：精选歌单
     */
    String VIDEO_LIST_SELECTED = "qflow_video_list_selected";

    /**
     * 视频：排行榜
     */
    String VIDEO_TOP_LIST = "qflow_video_mv";

    /**
     * 换肤管理
     */
    String SKIN_MANAGER = "qflow_skin_manager";

    /**
     * 调试设置界面
     */
    String DEBUG_SETTING = "qflow_debug_setting";

    /**
     * 个人中心主页
     */
    String PERSONAL_CENTER = "qflow_page_401";

    /**
     * 个人中心——设置界面
     */
    String PERSONAL_SETTING = "qflow_personal_setting";

    /**
     * 设备隐私设置界面
     */
    String DEVICE_PRIVACY_SETTING = "qflow_device_privacy_setting";

    /**
     * 个人中心——会员支付
     */
    String VIP_PAY = "qflow_page_vip_pay";

    /**
     * 通用协议链接页
     */
    String COMMON_AGREEMENT_LINK = "common_agreement_link";

    /***
     * 喜欢页
     */
    String LIKE_PAGE = "qflow_like_page";

    /**
     * 最近播放页
     */
    String HISTORY_PAGE = "qflow_history_page";

    /**
     * 自建歌单类型
     */
    String SELF_BUILT_SONGLIST_TYPE = "SELF_SongList";

    /**
     * 自建歌单详情
     */
    String SELF_BUILT_SONGS = "qflow_self_built_songs";

    /**
     * 歌手
     */
    String SINGERS = "qflow_singers";


    /**
     * 音乐分类列表页面
     */
    String MUSIC_CATEGORY = "qflow_music_category";

    /**
     * 音乐歌单列表页面
     */
    String MUSIC_SHEET = "qflow_music_sheet";

    /**
     * 广播分类列表页
     */
    String BROADCAST_CATEGORY = "qflow_broadcast_category";

    /**
     * 广播歌单列表页
     */
    String BROADCAST_SHEET = "qflow_broadcast_sheet";

    /***
     * 播客歌单列表页
     */
    String PODCAST_SHEET = "qflow_podcast_sheet";

    /***
     * 广播主页
     */
    String BROADCAST_MAIN = "qflow_broadcast_main";

    /***
     * 播客主页
     */
    String PODCAST_MAIN = "qflow_podcast_main";

    /***
     * 播客分类
     */
    String PODCAST_CATEGORY = "qflow_podcast_category";

    /***
     * 播客二级页
     */
    String PODCAST_SENCOND = "qflow_podcast_secondary";

    /***
     * 直播页面
     */
    String LIVE_MAIN = "qflow_live_main";

    /***
     * 网页页面
     */
    String HTML = "qflow_page_html";

    /**
     * 动态模块页面
     */
    String DYNAMIC_PAGE = "qflow_dynamic";

    /**
     * 动态模块页面（带参数）
     */
    String DYNAMIC_PARAMS_PAGE = "qflow_dynamic_with_params";


    /**
     * Nested interface members are implicitly public static, so callers reach these as
     * RouterPage.Params plus the constant name. The strings are key names, the ints are jump-mode
     * codes, and all of them are inlined at compile time like the page IDs.
     */
    interface Params {
        /**
         * The keys in this block mix styles, with camelCase beside single lower-case words, so
         * copy the exact string when reading a value back rather than deriving it from the
         * constant's name.
         */
        String TITLE = "title"; // 主标题
        String CP_ID = "cpId";
        String IMAGE = "image";
        String SOURCE_INFO = "sourceInfo";
        String PARAM_CLASS_DESC="classDesc";
        String  ALBUM_ID="albumId";
        String SINGER_ID="singerId";
        String SONG_ID="songId";
        String TAG_ID="tagId";

        String OPEN_FROM = "openFrom";

        // 进入搜索结果页的参数
        String SEARCH_KEYWORD = "keyword";
        /**
         * The constant name says mode, but the key string is searchEnterMethod. Writers and
         * readers must agree on the string, not on a rebuilt name.
         */
        String SEARCH_ENTER_MODE = "searchEnterMethod";
        /**
         * The key string is map, which does not echo the constant name ENGINE_PARAM.
         */
        String ENGINE_PARAM = "map";


        // 请求服务数据 json
        String SERVICE_DATA_JSON = "serviceDataJson";

        // 服务化绑定页面类型参数
        String SERVICE_PAGE_TYPE = "servicePageType";

        /**
         * The key is the bare word list, so any other argument stored under list in the same
         * container would overwrite this one.
         */
        String BROADCAST_LIST_KEY = "list";//广播播放列表key
        String BROADCAST_JUMP_TYPE_KEY = "jumpType";
        /**
         * moduleType and moduleSubType are separate keys, so a sub type is stored beside the type
         * value, not inside it.
         */
        String MODULE_TYPE_KEY = "moduleType";
        String MODULE_SUB_TYPE_KEY = "moduleSubType";
        String PROVINCE_INFO_KEY = "provinceInfo";


        /**
         * Jump codes run 1 through 4 with no 0, so an int left at its default of 0 matches none of
         * them and can be told apart from every listed mode.
         */
        int JUMP_WITH_REQUEST = 1; // 从其他页面跳转过来，请求全量接口

        int JUMP_WITH_LIST = 2; // 从列表或者分类页跳转过来

        int JUMP_FROM_MINIBAR = 3; // 从miniBar跳转到详情页

        /**
         * The default mode is 4, not 0, so code that wants it must pass this constant explicitly,
         * because a zero-initialised int does not equal it.
         */
        int JUMP_DEFAULT = 4; // 默认

    }
}
