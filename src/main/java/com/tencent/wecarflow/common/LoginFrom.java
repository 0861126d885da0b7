package com.tencent.wecarflow.common;

/**
 * 登录界面的页面入口
 */
public enum LoginFrom {
    /**
     * Each value names the entry page that triggered login. Code may compare by constant, so order
     * and names matter if persisted by ordinal or name.
     */
    LOGIN_DEFAULT,   // 默认值，简单登录入口
    LOGIN_QQ_MUSIC,
    LOGIN_MUSIC_LIKE,
    LOGIN_WX_BOOK,
    LOGIN_ACTIVITY,
    LOGIN_MAIN_ACTIVITY,
    LOGIN_MAIN_FUN_RECOMMEND,
    LOGIN_MAIN_FUN_PODCAST,
    LOGIN_CONTROLSDK,
    LOGIN_BIND_ACTIVITY,
    QUALITY_SELECT,     // 切换音质
    MUSIC_VIP_QUERY,    // 查询音乐会员
    BIZ_LIKE,
    LOGIN_DINGDANG,
    LOGIN_NEW_SONG, //新歌
    LOGIN_SUIXINTINGTING,   //随心听听
    LOGIN_VIDEO_PLAY,   //视频播放
    LOGIN_RADIO_MAIN,   //电台首页
    LOGIN_RADIO_QUICK_PLAY, //电台快捷播放
    LOGIN_PODCAST_BOOK_TAB, //听书tab
    LOGIN_PODCAST_BOOK_TAB_CONTENT, //听书tab点击某个listItem
    LOGIN_PODCAST_RADIO_TAB,    //电台tab
    LOGIN_PODCAST_RADIO_TAB_CONTENT,    //电台tab点击某个listItem
    LOGIN_PODCAST_CATEGORY, //分类
    LOGIN_BROADCAST_MAIN,   //广播首页
    LOGIN_BROADCAST_QUICK_PLAY,   //广播快捷播放
    LOGIN_BROADCAST_SHEET,  //广播点击某个listItem
    LOGIN_BROADCAST_PLAY,   //广播播放
    LOGIN_BROADCAST_CONTINUE,   //广播继续播放
    LOGIN_BROADCAST_HISTORY,   //广播播放历史
    LOGIN_BROADCAST_MINIBAR,   //广播miniBar
    /**
     * Spelled BROADCACT as it stands; renaming changes name() for anything keyed by it.
     */
    LOGIN_BROADCACT_LIKE,   //广播收藏
    LOGIN_NEWS_MAIN,   //新闻首页
    LOGIN_NEWS_QUICK_PLAY,   //新闻快捷播放
    LOGIN_NEWS_SHEET,   //新闻首页或者分类点击某个listItem
    LOGIN_NEWS_PLAY,   //新闻播放
    LOGIN_NEWS_CONTINUE,   //新闻继续播放
    LOGIN_NEWS_HISTORY,   //新闻播放历史
    LOGIN_NEWS_MINIBAR,   //新闻miniBar
    LOGIN_DETAIL   //通用详情页listItem
}
