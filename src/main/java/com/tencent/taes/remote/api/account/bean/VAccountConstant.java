package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

/**
 * 虚拟账号相关常量
 */
@Keep
public final class VAccountConstant {

    // =======================  Keys ============================

    /** 链接虚拟账号对应的车机ID*/
    public static final String KEY_WECAR_ID = "wecarId";

    /** 链接虚拟账号对应的目标userId */
    public static final String KEY_USER_ID = "userId";

    /** 链接虚拟账号对应的虚拟账号对应的userId */
    public static final String KEY_V_USER_ID = "vuserId";

    /** 虚拟账号角色 */
    public static final String KEY_V_ROLE = "vrole";

    /** 虚拟账号手机 */
    public static final String KEY_V_PHONE = "vphone";

    /** 虚拟账号t_uuid */
    public static final String KEY_T_UUID = "tuuid";

    // =======================  方法 ============================

    /** 方法前缀 */
    public static final String METHOD_PREFIX = "WQ_";

    /** 扩展账号方法前缀 */
    public static final String METHOD_EXT_ACCOUNT_PREFIX = "EXT_ACCOUNT_";

    /**
     * 关联用户和车机的方法
     * <p>
     * 参数：
     * <p>
     *     <li>1）关联的父userId,必填字段</li>
     *     <li>2）关联的车机wecarId，必填字段,天枢ID唯一标识</li>
     *     <li>3）来源包名，非必填</li>
     *     <li>4）token， 该token就是服务器透传过来的json串, 非必填字段</li>
     * </p>
     */
    public static final String METHOD_LINK_VUSER = METHOD_PREFIX + "linkVUser";

    /**
     * 解绑用户和车机的方法
     * <p>参数：
     * <p>
     *     <li>1）关联的父userId,必填字段</li>
     *     <li>2）关联的车机wecarId，必填字段,天枢ID唯一标识</li>
     *     <li>3）来源包名，非必填</li>
     *     <li>4）token， 该token就是服务器透传过来的json串, uuid最为关键，必填字段</li>
     * </p>
     */
    public static final String METHOD_UN_LINK_VUSER = METHOD_PREFIX + "unlinkVUser";

    // =============================  内容推送事件 =============================

    /**
     * 注册解绑我车二维码回调
     *
     * <p>入参
     * <li>1）后台服务包名，非必填</li>
     * <li>2）关联的父userId,必填字段</li>
     * <li>3）关联的车机wecarId，必填字段，天枢ID唯一标识</li>
     * <li>4）回调callbackId，必填字段</li>
     * </p>
     *
     * <p>回调
     * <li>err接口调用状态字段，必填字段</li>
     * <li>info: String 错误信息，非必填字段</li>
     * <li>codeInfo bean，调用成功必填字段</li>
     * <li>包含: url：string，解绑我车远程二维码返回的字符串url</li>
     * <li>包含: liveTime： long, 有效期，单位ms，</li>
     * <li>包含: expireTime: long, 过期时间，如果当前的时间大于过期的时间，表示二维码过期了</li>
     * <li>包含：sceneId:String, 与入参 DeleteUserQrCodeCallbackId 一致。</li>
     *</p>
     */
    public static final String METHOD_REGISTER_DELETE_QR_CODE_CALLBACK = METHOD_EXT_ACCOUNT_PREFIX + "registerDeleteUserQrCodeCallBack";

    /**
     * 注销解绑我车二维码回调
     *
     * <p>入参
     * <li>1）关联的父userId，必填字段</li>
     * <li>2）关联的车机wecarId，必填字段， 天枢ID唯一标识</li>
     * <li>3）回调callbackId，必填字段</li>
     * </p>
     */
    public static final String METHOD_UNREGISTER_DELETE_QR_CODE_CALLBACK = METHOD_EXT_ACCOUNT_PREFIX  + "unRegisterDeleteUserQrCodeCallBack";

    /**
     * 取关联我车微信二维码
     *
     * <p>入参
     * <li>1）关联的父userId,必填字段</li>
     * <li>2）关联的车机wecarId，必填字段，天枢ID唯一标识</li>
     * <li>3）来源包名，非必填</li>
     * </p>
     *
     * <p>
     * <li>CodeInfo.sceneId: String 伪码值</li>
     * <li>CodeInfo.url: String 关联我车远程二维码返回的字符串url</li>
     * <li>CodeInfo.liveTime: long  有效期，单位ms</li>
     * <li>CodeInfo.expireTime: long 过期时间，如果当前的时间大于过期的时间，表示二维码过期了</li>
     * </p>
     */
    public static final String METHOD_GET_LINK_QR_CODE = METHOD_PREFIX + "getAccountLinkQrCode";

    /**
     * 查询手机虚拟账号关联状态
     *
     * <p>入参</p>
     * <li>1）手机userId，必填字段</li>
     * <li>2）回调callbackId，必填字段</li>
     */
    public static final String METHOD_GET_LINK_STATUS = METHOD_PREFIX + "getLinkStatus";

    /**
     * 取解绑我车微信二维码
     *
     * <p>入参
     * <li>1）关联的父userId,必填字段</li>
     * <li>2）关联的车机wecarId，必填字段，天枢ID唯一标识</li>
     * <li>3）来源包名，必填字段</li>
     * </p>
     *
     * <p>
     * <li>CodeInfo.sceneId: String 伪码值</li>
     * <li>CodeInfo.url: String 解绑我车远程二维码返回的字符串url</li>
     * <li>CodeInfo.liveTime: long  有效期，单位ms</li>
     * <li>CodeInfo.expireTime: long 过期时间，如果当前的时间大于过期的时间，表示二维码过期了</li>
     * </p>
     */
    public static final String METHOD_GET_DELETE_USER_QR_CODE = METHOD_EXT_ACCOUNT_PREFIX + "getDeleteAccountQrCode";

    /**
     * <p>车机和手机同时处于登录状态时通知
     *
     * <p>入参
     * <li>1）关联的父userId,必填字段</li>
     * <li>2）关联的车机wecarId，必填字段，天枢ID唯一标识</li>
     * </p>
     */
    public static final String METHOD_VUSER_NOTIFY_LOGOIN = METHOD_PREFIX + "vUserNotifyLogin";

    /**
     * <p>车机和手机退出登录时通知
     *
     * <p>入参
     * <li>1）关联的父账号（手机）userId, 必填字段</li>
     * <li>2）关联的车机wecarId，必填字段</li>
     * </p>
     */
    public static final String METHOD_VUSER_NOTIFY_LOGOUT = METHOD_PREFIX + "vUserNotifyLogout";

// ===================  关联我车 解绑我车 回调参数 json串 key ====================

    public static final String KEY_TRACE_ID = "traceId";
    /**
     * These keys name fields in the link and unlink callback JSON, so they must match the sender's
     * spelling exactly.
     */
    public static final String KEY_EVENT = "event";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CHANNEL = "channel";
    /**
     * The key is packageName, not pkgName; readers must use this exact string.
     */
    public static final String KEY_PACK_NAME = "packageName";
    public static final String KEY_ACCOUNT = "account";

// =================== 二维码回调事件 ====================

    // 解绑我车二维码回调ID
    public static final String KEY_DELETE_QR_CODE_CALLBACK_ID = "deleteUserQrCodeCallbackId";

    // 关联我车二维码回调ID
    public static final String KEY_LINK_QR_CODE_CALLBACK_ID = "linkQrCodeCallbackId";

// ========================  内容推送事件 pushMessage event =================

    // 关联我车微信扫码事件
    public static final String PUSH_EVENT_LINK_QR_CODE_SCAN = "linkCodeScan";

    // 解绑我车微信扫码事件
    public static final String PUSH_EVENT_DELETE_ACCOUNT_QR_CODE_SCAN = "deleteUserCodeScan";

    // 关联我车成功事件
    public static final String PUSH_EVENT_LINK_VUSER_SUCCESS = "linkVehicleUser";

    // 解绑我车成功事件
    public static final String PUSH_EVENT_UN_LINK_VUSER_SUCCESS = "unlinkVehicleUser";

    // 注销账号事件
    public static final String PUSH_EVENT_DELETE_ACCOUNT = "deleteUser";

}
