/*
 * Holds the request tag strings as public static final constants, with no state or methods, so
 * each is read straight from the class as PostTag.NAME. The constants fall into loose groups by
 * feature: reading, search, service binding, music, radio and news records, QR-code authorization
 * and home-page modules. They are compile-time constants, so Java copies each value into every
 * class that uses it, and changing a value means recompiling those callers too. Several values do
 * not match their constant names, so trace a request by its value, not its name.
 */
package com.tencent.wecarflow.bean;

/**
 * 请求的tag
 */
public class PostTag {

    /**
     * The value "mailsendsync" shares no words with the constant name, so find uses through the
     * constant and match incoming tags by this exact string.
     */
    public static final String SEND_INFORMATION_DOWNLOAD_MAIL = "mailsendsync";

    public static final String GET_CHAPTER_WORD = "getchapterword";

    public static final String TEST_WX_BOOK_USER = "testwxbookuser";
    public static final String GET_WX_BOOK_QR_CODE = "getwxbookqrcode";

    public static final String GET_BOOK_INFO = "getbookinfo";
    public static final String UPLOAD_BOOK_PROGRESS = "uploadbookprogress";

    public static final String GET_NEW_TRACK = "getnewtrack";
    public static final String GET_NEW_TRACK_TAG = "getnewtracktag";

    /**
     * The two home-page tags differ in kind: one value ends in version3 and the other names a
     * module. The secondary-page value below also ends in version3 and must be reproduced letter
     * for letter wherever it is compared.
     */
    public static final String GET_REC_PAGE_DATA = "getfirstpageversion3";
    public static final String GET_REC_PAGE_DATA2 = "getfirstpagemodule";
    public static final String GET_REC_SECONDARY_PAGE_DATA = "getsencondarypageversion3";
    public static final String MIXED_SEARCH = "mixedsearch";
    public static final String SEARCH_SUGGEST = "searchsuggest";
    public static final String SEARCH = "search";
    public static final String HOT_SEARCH_V2 = "hotsearchv2";
    public static final String SEARCH_ROLLOUT = "searchrollout";
    public static final String QRCODE_AUTHORIZE = "qrcodeauthorize";
    public static final String BIND_QRCODE = "getbindqrcode";

    public static final String GET_H5_URL = "geth5url";
    // 获取已授权的服务列表
    public static final String GET_BIND_SERVICE = "getbindservice";
    /**
     * Each V2 constant here repeats its older sibling's value with "v2" appended. Both generations
     * stay defined, so the constant a caller passes picks the generation.
     */
    public static final String GET_BIND_SERVICE_V2 = "getbindservicev2";
    // 授权服务
    public static final String BIND_SERVICE = "bindservice";
    public static final String BIND_SERVICE_V2 = "bindservicev2";
    // 取消授权
    public static final String UNBIND_SERVICE = "unbindservice";
    public static final String UNBIND_SERVICE_V2 = "unbindservicev2";

    // 获取推荐数据
    public static final String GET_RECOMMEND = "getrecommend";

    //获取歌单信息
    public static final String GET_SONG_LIST_DETAIL = "getsonglistdetail";
    //获取个人创建歌单列表信息
    public static final String GET_LIKE_DISSID = "getsonglistself";
    public static final String UPLOAD_MOOD = "uploadmood";

    /**
     * The five semantic values share the "semantics" prefix, but the radio one ends in "fm" and
     * the audio one in "broadcast", so their suffixes do not follow the constant names.
     */
    public static final String SEMANTIC_SEARCH_MUSIC = "semanticsmusic"; // 音乐语义搜索
    public static final String SEMANTIC_SEARCH_NEWS = "semanticsnews"; // 新闻语义搜索
    public static final String SEMANTIC_SEARCH_RADIO = "semanticsfm"; // 电台语义搜索
    public static final String SEMANTIC_SEARCH_BROADCAST = "semanticsbroadcast"; // 有声语义搜索
    public static final String SEMANTIC = "semantics"; // 语义接口

    // 音乐记录
    public static final String GET_SONG_HISTORY = "getmusichistory";
    /**
     * Music and radio progress use parallel values that differ only in the content word; broadcast
     * history below has its own tag.
     */
    public static final String UPLOAD_MUSIC_PROGRESS = "uploadmusicprogress";
    public static final String UPLOAD_RADIO_PROGRESS = "uploadradioprogress";

    // 有声记录
    public static final String UPLOAD_BROADCAST_HISTORY = "uploadbroadcasthistory";

    // 获取用户MUSIC相关信息
    public static final String GET_MUSIC_USER_INFO = "getmusicuserinfo";
    //获取MUSIC VIP信息
    public static final String GET_MUSIC_VIP_INFO = "getmusicvipinfo";
    public static final String GET_MUSIC_OPEN_ID_WX_QRCODE = "getmusicopenidwxqrcode";

    public static final String GET_ADV_VIDEO_INFO = "getadvvideoinfo";
    public static final String GET_SHOW_LIST = "getshowlist";
    public static final String GET_RADIO_SONG_LIST = "getradiosonglist";
    public static final String GET_BROADCAST_PROGRAM = "getbroadcastprogram";

    /**
     * The news-list detail tag also has a v2 value, and both are kept.
     */
    public static final String GET_NEWS_LIST_DETAIL = "getnewslistdetail";
    public static final String GET_NEWS_LIST_DETAIL_V2 = "getnewslistdetailv2";

    public static final String GET_SERVICE_INFO = "getserviceinfo";


    public static final String REPORT_ACTIVITY_MSG_FEEDBACK = "reportactivitymsgfeedback";
    public static final String REPORT_ACTIVITY_MSG_STATUS = "reportactivitymsgstatus";
    public static final String UPLOAD_SCENE_DATA = "uploadscenedata";
    public static final String GET_USER_FEEDBACK_QRCODE = "getuserfeedbackqrcode";
    public static final String GET_QQMUSIC_OPENID_INFO = "getqqmusicopenidinfo";

    // 获取断点续播信息
    public static final String GET_LAST_PLAY_INFO = "getlastplayinfo";

    // 获取充值信息
    public static final String GET_RECHARGE_H5URL = "getrechargeh5url";
    /**
     * getarea and getareadetail form a list and detail pair; the two tags after them end in
     * "rollout", like SEARCH_ROLLOUT above.
     */
    public static final String GET_AREA = "getarea";
    public static final String GET_AREA_DETAIL = "getareadetail";
    public static final String BANNER_ROLLOUT = "bannerrollout";
    public static final String OFFICIAL_SONGLIST_ROLLOUT = "officialsonglistrollout";
    public static final String GET_SEARCH_TABS = "getsearchpagetab";

    //获取新闻TAB的目录树
    public static final String GET_NEWS_FIRST_PAGE_TAB = "getnewsfirstpagetab";

    // 二维码授权域只即服务轮询是否绑定成功接口
    public static final String GET_SERV_BIND_QRCODE_STATUS = "pollservbindqrcode";
    // 二维码授权域二维码获取接口
    public static final String GET_SERV_BIND_QRCODE = "getservbindqrcode";
    // 二维码授权域判断是否绑定过接口
    public static final String GET_SERV_REG_STAT = "getservregstat";
    // 二维码授权域获取授权文案的接口
    public static final String GET_SERV_BIND_PAGE_INFO = "getservbindpageinfo";

    public static final String MUSIC_OPEN_ID_AUTH_POOL = "musicopenidauthpoll";

    public static final String QQ_LOGIN_V2 = "qqloginv2";

    // 获取每日资讯信息
    public static final String GET_DAILY_NEWS = "getdailynews";

    public static final String GET_ROLLOUT_NEWS = "getrolloutnews";

    public static final String GET_NEWS_INFO_BATCH = "getnewsinfobatch";

    // 获取歌曲信息批量接口
    public static final String GET_SONG_INFO_BATCH = "getsonginfobatch";
    public static final String GET_TRACK_INFO_BATCH = "gettrackinfobatch";

    // 获取专辑信息
    public static final String GET_MUSIC_ALBUM_INFO = "getmusicalbuminfo";
    //获取首页详情
    public static final String GET_FIRST_PAGE_DETAIL = "getfirstpagedetail";
    //同类推荐
    public static final String GET_SIMILAR_SONG = "getsimilarsong";
    public static final String GET_SINGER_ALBUM = "getsingeralbum";

    /**
     * The value names content-item metadata rather than the launch page, so trace this request by
     * its value.
     */
    public static final String GET_LAUNCH_PAGE_META_DATA = "getcontentitemmetadata";

    public static final String GET_SINGER_INFO = "getsingerinfo";

    /**
     * Several values here are shorter than their constant names, such as getscenerecsongs and
     * getdfb, so match on the value.
     */
    public static final String GET_SCENE_RECOMMEND_DETAIL = "getscenerecsongs";

    public static final String GET_FUN_RECOMMEND = "getfunrecommendsonglist";

    public static final String GET_DIAN_FENG_BANG = "getdfb";

    public static final String UPLOAD_MIXED_HISTORY = "uploadmixedhistory";

    public static final String GET_OPERATION = "getoperation";


    /**
     * Six tags for home-page building blocks follow: self-built song lists, mixed item lists,
     * content areas, top-list detail and two rollout feeds.
     */
    public static final String GET_SELF_BUILT_SONGLIST = "getselfbuiltsonglist";
    public static final String GET_MIXED_ITEM_LIST = "getmixeditemlist";
    public static final String GET_CONTENT_AREA = "getcontentarea";
    public static final String GET_TOP_LIST_DETAIL = "gettoplistdetail";
    public static final String GET_CONTENT_BAND_ROLLOUT = "getcontentbandrollout";
    public static final String GET_CORE_PAGER_ROLLOUT = "getcorepagerollout";

    /**
     * Secondary-page detail and music recommendation module detail are separate tags from the
     * version3 secondary-page tag above.
     */
    public static final String GET_SECONDARY_DETAIL = "getsecondarydetail";

    public static final String GET_MUSIC_REC_MODULE_DETAIL = "getmusicrecmoduledetail";

}
