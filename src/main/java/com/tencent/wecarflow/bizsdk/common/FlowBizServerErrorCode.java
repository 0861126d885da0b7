/*
 * Integer error codes for server and SDK failures, matched against the codes held by
 * FlowBizErrorMsg and FlowBizErrorException. makeDataEmptyError uses RESULT_EMPTY.
 */
package com.tencent.wecarflow.bizsdk.common;

public class FlowBizServerErrorCode {


    /**
     * Zero marks a successful server response. The other codes are grouped by range: 9000s for
     * network, empty and internal errors, 10000s and 11000s for authentication and account
     * binding, 14000s for authorization codes and recommendations, 21000s for post-authentication
     * business errors, 32004 for a wrong system clock, and 99 for an SDK error.
     */
    public static final int SERVER_CODE_OK = 0;


    /**
     * 网络错误
     */
    public static final int NET_ERROR = 9000;

    /**
     * 返回为空
     */
    public static final int RESULT_EMPTY = 9001;

    /**
     * 内部错误
     */
    public static final int SERVER_INTERNAL_ERROR = 9999;

    /**
     * 未授权，需要重新生成二维码
     */
    public static final int ERROR_NOT_AUTH = 14001;

    /**
     * authCode过期
     */
    public static final int ERROR_QRCODE_EXPIRE = 14002;

    /* 内部推荐相关错误 Begin*/

    /**
     * 内部推荐：推荐内容过期
     */
    public static final int SERVER_INNER_FUN_RECOMMEND_CONTENT_EXPIRED = 14003;

    /**
     * 内部推荐：推荐列表已经到底
     */
    public static final int SERVER_INNER_FUN_RECOMMEND_NO_MORE = 14004;

    /* 内部推荐相关错误 End*/


    /**
     * 代表鉴权成功后, 业务错误码统一处理的为 未登录授权成功
     */
    public static final int AUTH_ERROR_NO_CHANNEL_ID = 21002;

    /**
     * 代表鉴权成功后, 业务错误码统一处理的为 未鉴权成功
     */
    public static final int AUTH_ERROR_NO_AUTH = 21001;

    /**
     * 可跳出继续登录的code
     */
    public static final int AUTH_ERROR_VERSION = 10000;

    /**
     * 签名错误
     */
    public static final int AUTH_ERROR_SIGN = 10001;

    /**
     * 参数错误
     */
    public static final int AUTH_ERROR_PARAM = 10002;

    /**
     * 错误的APPID
     */
    public static final int AUTH_ERROR_APPID = 11002;
    /**
     * 错误的wecarId
     */
    public static final int AUTH_ERROR_WECARID = 11000;

    /**
     * 错误的userid
     */
    public static final int AUTH_ERROR_USERID = 11001;

    /**
     * 三方帐号相关服务未绑定
     */
    public static final int ACCOUNT_SERVICE_NOT_BIND = 11003;

    /**
     * 用户未登录
     */
    public static final int USER_NOT_LOGIN = 11004;
    /**
     * QQ音乐qq过期
     */
    public static final int QQMUSIC_QQ_EXPIRED = 11005;
    /**
     * QQ音乐wx过期
     */
    public static final int QQMUSIC_WX_EXPIRED = 11006;

    /**
     * 微信阅读相关错误码
     */
    public static final int WXREADER_NOT_REGISTERED = 11007;

    /**
     * 主账号过期
     */
    public static final int MAIN_ACCOUNT_EXPIRED = 11008;

    /**
     * 非法主账号登录
     */
    public static final int MAIN_ACCOUNT_ILLEGAL = 11009;

    /**
     * 再登录主账号后长时间没登录副账号，3方服务过期
     */
    public static final int SERVICE_BIND_EXPIRED = 11010;

    /**
     * 服务被屏蔽
     */
    public static final int SERVICE_INVALID_DEVICE = 11011;

    /**
     * 系统时间设置错误
     */
    public static final int ERROR_CODE_SYSTEM_TIME = 32004;

    /* sdk错误*/
    public static final int SDK_ERROR_RE_INIT = 99;
}
