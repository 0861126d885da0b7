/*
 * Declares the account ability contract. Each method pairs the method name in its @AtomicAbility
 * annotation with parameters named by @Parameter. The async ones (isAsyncMethod = true) return
 * void and pass their result to an AsyncAbilityResultListener<String> as a JSON string instead of
 * returning it. Several operations come in pairs: an async fetch, and a synchronous get that
 * returns the model directly, such as fetchContract and getContract. The ERROR enum supplies the
 * codes the implementation uses when it builds its own replies.
 */
package com.tencent.taes.account.ability;

import com.tencent.taes.remote.api.account.bean.RefreshAccessCode;
import com.tencent.taes.remote.api.account.bean.WeCarContract;
import com.tencent.wecarspeech.commonability.IAtomicAbility;
import com.tencent.wecarspeech.commonability.constants.AtomicAbility;
import com.tencent.wecarspeech.commonability.constants.Parameter;

public interface IAccountAtomicAbility extends IAtomicAbility {
    /**
     * Version reported for this ability; TAESAccountApiManager copies it into mAbilityVersion in
     * its constructor and returns it from getAbilityVersion.
     */
    String ATOMIC_VERSION = "1.0.0.0";
    // 微车账号通道变化Subject
    String SUBJECT_ACCOUNT_CHANGE = "ACCOUNT_CHANGE";

    /**
     * Codes the implementation puts in the errCode field of replies it builds itself. -100 means a
     * result was empty or could not be read, -101 means a login request found the user already
     * logged in, and 0 means success from the link and notify calls. Codes passed through a
     * failure callback are forwarded unchanged and are not limited to these three.
     */
    enum ERROR {
        UNKOWN(-100, "数据错误"),
        LOGIN(-101, "已经是登录态"),
        SUCCESS(0, "成功");

        private final int code;
        private final String msg;

        ERROR(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return this.code;
        }

        public String getMsg() {
            return this.msg;
        }
    }

    /**
     * Async counterpart of getContract. On success the listener receives the whole contract
     * serialized as JSON, not the errCode/message shape that the other replies use.
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchContract")
    void fetchContract(@Parameter("serviceType") int serviceType, AsyncAbilityResultListener<String>
            listener);

    /**
     * 获取指定服务类型的协议信息
     */
    @AtomicAbility(method = "getContract")
    WeCarContract getContract(@Parameter("serviceType") int serviceType);

    /**
     * 登录天际账号
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchTaiAccountInfo")
    void fetchTaiAccountInfo(@Parameter("requestType") int requestType, @Parameter("packageName")
            String packageName, @Parameter("extJson") String extJson, AsyncAbilityResultListener<String> listener);

    /**
     * 退出天际账号
     */
    @AtomicAbility(isAsyncMethod = true, method = "logoutTaiAccount")
    void logoutTaiAccount(@Parameter("requestType") int requestType, @Parameter("packageName")
            String packageName, @Parameter("extJson") String extJson, AsyncAbilityResultListener<String>
                                  listener);

    /**
     * 获取天际Token授权 二维码
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchRefreshAccessCode")
    void fetchRefreshAccessCode(@Parameter("packageName") String packageName, AsyncAbilityResultListener
            <String> listener);

    /**
     * 获取天际Token授权 二维码
     */
    @AtomicAbility(method = "getRefreshAccessCode")
    RefreshAccessCode getRefreshAccessCode(@Parameter("packageName") String packageName);

    /**
     * 获取车主账号信息
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchWeCarAccount")
    void fetchWeCarAccount(AsyncAbilityResultListener<String> listener);

    /**
     * 获取车主账号信息
     */
    @AtomicAbility(method = "getWeCarAccount")
    String getWeCarAccount();

    /**
     * Synchronous check answered by AccountManager, with no listener and no JSON wrapping.
     */
    @AtomicAbility(method = "isTAIAuthOk")
    boolean isTAIAuthOk();

    /**
     * 获取车主账号关联信息
     */
    @AtomicAbility(isAsyncMethod = true, method = "getLinkStatus")
    void getLinkStatus(@Parameter("vUserId") String vUserId, AsyncAbilityResultListener<String>
            listener);

    /**
     * 获取腾讯系账号关联二维码
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchAccountLinkQrCode")
    void fetchAccountLinkQrCode(@Parameter("vUserId") String vUserId, @Parameter("vPhone") String
            vPhone, @Parameter("vRole") String vRole, AsyncAbilityResultListener<String> listener);

    /**
     * 关联车主账号和第三方用户
     */
    @AtomicAbility(isAsyncMethod = true, method = "linkVUser")
    void linkVUser(@Parameter("vUserId") String vUserId, AsyncAbilityResultListener<String> listener);


    /**
     * 解除关联车主账号和第三方用户
     */
    @AtomicAbility(isAsyncMethod = true, method = "unLinkVUser")
    void unLinkVUser(@Parameter("vUserId") String vUserId, AsyncAbilityResultListener<String> listener);

    /**
     * 车主账号和第三方用户登录
     */
    @AtomicAbility(isAsyncMethod = true, method = "vUserNotifyLogin")
    void vUserNotifyLogin(@Parameter("vUserId") String vUserId, AsyncAbilityResultListener<String> listener);

    /**
     * 车主账号和第三方用户登出
     */
    @AtomicAbility(isAsyncMethod = true, method = "vUserNotifyLogout")
    void vUserNotifyLogout(@Parameter("vUserId") String vUserId, AsyncAbilityResultListener<String> listener);

    /**
     * 获取删除用户的二维码
     */
    @AtomicAbility(isAsyncMethod = true, method = "fetchDeleteAccountQrCode")
    void fetchDeleteAccountQrCode(AsyncAbilityResultListener<String> listener);
}
