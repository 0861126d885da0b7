package com.tencent.wecarflow.bean;

/**
 * 功能描述 跳转页面的index定义
 * <p>
 */
public interface LandingPageEnum {
    /**
     * 榜单详情
     */
    String TOP_LIST = "qflow_detail_toplist";

    /**
     * 歌单详情
     */
    String SONG_LIST = "qflow_detail_songlist";


    /**
     * 新歌列表
     */
    String NEWS_SONG_TRACK_LIST = "qflow_detail_newsongtracklist";

    /**
     * 歌手详情
     */
    String SINGER_DETAIL = "qflow_detail_singer";

    /**
     * 电台列表
     */
    String RADIO_LIST = "qflow_detail_radiolist";

    /**
     * 电台歌曲列表
     */
    String RADIO_SONG_LIST = "qflow_detail_radiosonglist";

    /**
     * 听书列表
     */
    String BOOK_LIST = "qflow_detail_booklist";

    /**
     * 融合详情列表
     */
    String MIEXD_PPDT_LIST = "qflow_detail_mixed_ppdt";

    /**
     * 融合详情列表
     */
    String MIXED_MTTT_LIST = "qflow_detail_mixed_mttt";

    /**
     * 播放页面
     */
    String PLAY_PAGE = "qflow_page_201";

    /**
     * 我的(个人中心)
     */
    String USER_CENTER_PAGE = "qflow_page_401";

    /**
     * html 页面
     */
    String HTML = "qflow_page_html";

    /**
     * 开通vip页面
     */
    String VIP_PAY = "qflow_page_vip_pay";

    /**
     * 不跳转任何页面的通用标记
     */
    String NO_JUMP = "no_jump";

}
