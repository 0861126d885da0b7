package com.tencent.wecarflow.account;

/**
 * Records which screen or flow sent the user to login so the caller can route back; only the
 * constant names carry meaning, since no ordinal values are assigned.
 */
public enum LoginFrom {
    LOGIN_DEFAULT, //默认
    LOGIN_QQ_MUSIC, //qq音乐登录
    LOGIN_MUSIC_LIKE, //我喜欢的音乐页面未登录
    LOGIN_WX_BOOK, //微信登录官微预约有声书
    LOGIN_ACTIVITY, //从登录页面跳转到登录
    LOGIN_MAIN_ACTIVITY, //从主页跳转到登录页面
    LOGIN_CONTROLSDK,//从controlSDK跳转到登录页面
    LOGIN_BIND_ACTIVITY,//从登录页面跳转到绑定页面
    QUALITY_SELECT,//从登录页面跳到音质选择页面
    MUSIC_VIP_QUERY,//音乐会员查询
}
