/*
 * Integer error codes sent by the server, grouped by range. 0 means success, 10000 to 11011 are
 * login and account codes, 12000 to 13004 are CPSP network and data codes, 14000 to 14004 are
 * business logic codes, and 1000 to 1008 are media search codes. errorCodeHandlerAccount tests a
 * code against the account subset. NetworkErrorDealer builds its auth, not-bound and data groups
 * from these constants, and some constants belong to none of those groups.
 */
package com.tencent.wecarflow.network;

/**
 * description: 服务错误代码
 */
public class ServerErrorCode {
    public static final int CODE_OK = 0;
    //    登录服务错误码
    public static final int AUTH_INVALID_VERSION = 10000;  //无效的SDK版本号
    public static final int AUTH_INVALID_SIGN = 10001;    //非法的签名sign
    public static final int AUTH_INVALID_PARAM = 10002;    //非法参数
    /**
     * 11000 to 11002 belong to NetworkErrorDealer's auth group, while 11003 onward belong to
     * account handling.
     */
    public static final int AUTH_INVALID_WECARID = 11000;    //无效的wecarId
    public static final int AUTH_INVALID_USERID = 11001;    //无效的userid
    public static final int AUTH_INVALID_APPID = 11002;     //无效的appid
    public static final int ACCOUNT_SERVICE_NOT_BIND = 11003;     //账户服务未绑定
    public static final int USER_NOT_LOGIN = 11004;     //用户未登录
    public static final int QQMUSIC_QQ_EXPIRED = 11005; //qq过期
    public static final int QQMUSIC_WX_EXPIRED = 11006; //wx过期
    public static final int WXREADER_NOT_REGISTERED = 11007;  //wxreader账号未注册
    public static final int WXREAD_EXPIRED = 11008;            //wxread授权过期
    public static final int WXREAD_ILLEGAL = 11009;           //wxread授权不合法
    public static final int SERVICE_BIND_EXPIRED = 11010;  //服务绑定过期
    /**
     * Not listed in errorCodeHandlerAccount or in any NetworkErrorDealer group, so getErrorMsg
     * gives it default text.
     */
    public static final int SERVICE_INVALID_DEVICE = 11011;  //非法设备
    //    CPSP服务错误码
    public static final int SERVER_INNER_NETWORK_ERROR = 12000;    //内部服务网络错误
    public static final int SERVER_OUTER_NETWORK_ERROR = 12001;    //第三方服务网络错误
    public static final int SERVER_INNER_DATA_ERROR = 13000;    //内部服务数据错误
    public static final int SERVER_OUTER_DATA_ERROR = 13001;    //第三方服务数据错误
    public static final int SERVER_CPSP_DATA_EMPTY = 13002;    //CP和SP数据都空
    /**
     * Counted as a data error by NetworkErrorDealer, so without a toast it shows
     * m_server_req_error.
     */
    public static final int SERVER_FEEDS_BOX_EXPIRED = 13004;
    //    业务模块错误码
    public static final int SERVER_INNER_LOGIC_ERROR = 14000;    //内部业务逻辑错误
    /**
     * Not in NetworkErrorDealer's auth group despite its name, so getErrorMsg falls through to the
     * default toast or "error : code" text.
     */
    public static final int ERROR_NOT_AUTH = 14001; //未授权
    public static final int ERROR_QRCODE_EXPIRE = 14002;//二维码过期
    public static final int SERVER_INNER_FUN_RECOMMEND_CONTENT_EXPIRED = 14003;
    public static final int SERVER_INNER_FUN_RECOMMEND_NO_MORE = 14004;
    //    媒体搜索服务错误码
    public static final int SEARCH_ERROR_SLOT_NOT_SUPPORTED = 1000; //slot参数不支持
    public static final int SEARCH_ERROR_EMPTY_SEARCH_RESULT = 1001;//搜索结果为空
    public static final int SEARCH_ERROR_UNPLAYABLE_VIP_TRY_PLAY = 1002;//需VIP不可播，可试听
    public static final int SEARCH_ERROR_UNPLAYABLE_PAY_TRY_PLAY = 1003;//需付费不可播，可试听
    public static final int SEARCH_ERROR_UNPLAYABLE_VIP = 1004;//需VIP不可播
    public static final int SEARCH_ERROR_UNPLAYABLE_PAY = 1005;//需付费不可播
    public static final int SEARCH_ERROR_UNPLAYABLE_COPYRIGHT = 1006;//因版权原因不可播
    public static final int SEARCH_ERROR_UNPLAYABLE_AREA = 1007;//因区域原因不可播
    public static final int SEARCH_ERROR_UNPLAYABLE_OTHER = 1008;//其他原因不可播

    /**
     * True for exactly eight codes, from 11003 to 11010 except 11009 is included and nothing else;
     * 20004 and the auth codes 10000 to 11002 give false.
     */
    public static boolean errorCodeHandlerAccount(int errCode) {
        return (errCode == WXREAD_EXPIRED
                || errCode == QQMUSIC_WX_EXPIRED
                || errCode == QQMUSIC_QQ_EXPIRED
                || errCode == ACCOUNT_SERVICE_NOT_BIND
                || errCode == USER_NOT_LOGIN
                || errCode == WXREADER_NOT_REGISTERED
                || errCode == WXREAD_ILLEGAL
                || errCode == SERVICE_BIND_EXPIRED);
    }
}
