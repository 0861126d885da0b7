package com.tencent.taes.remote.api.account;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.LinkQrCodeResult;
import com.tencent.taes.remote.api.account.bean.LinkStatusResult;
import com.tencent.taes.remote.api.account.bean.LinkUserResult;
import com.tencent.taes.remote.api.account.bean.VUserOperateResult;

/**
 * 关联账号功能
 */
@Keep
public interface IWqAccountApi {
    /**
     * 获取账号关联二维码信息
     *
     * @param clientId
     * @param accessToken
     * @param openId
     * @param cb
     */
    void getAccountLinkQrCode(String clientId, String accessToken, String openId, CallBack<LinkQrCodeResult> cb);

    /**
     * 关联账号
     *
     * @param vUserId
     * @param cb
     */
    void linkVUser(String vUserId, CallBack<VUserOperateResult> cb);

    /**
     * 账号登出时调用
     *
     * @param vUserId
     * @param cb
     */
    void vUserNotifyLogout(String vUserId, CallBack<VUserOperateResult> cb);

    /**
     * 账号登录时调用，返回关联账号信息
     *
     * @param vUserId
     * @param cb
     */
    void vUserNotifyLogin(String vUserId, CallBack<LinkUserResult> cb);

    /**
     * 查询关联账号信息
     *
     * @param vUserId
     * @param cb
     */
    void getLinkStatus(String vUserId, CallBack<LinkStatusResult> cb);

    /**
     * 注册账号关联二维码回调
     *
     * @param cb
     */
    void registerLinkQrCodeCallBack(LinkQrCodeCallBack cb);

    /**
     * 解除关联账号
     *
     * @param vUserId
     * @param cb
     */
    void unLinkVUser(String vUserId, CallBack<VUserOperateResult> cb);

    /**
     * 反注册
     *
     * @param cb
     */
    void unRegisterLinkQrCodeCallBack(LinkQrCodeCallBack cb);

    /**
     * 二维码实体回调
     */
    @Keep
    interface LinkQrCodeCallBack {
        /**
         * 登录成功 二维码消失的回调
         */
        void onLinkLoginSuccess();

        /**
         * 解绑成功，二维码消失的回调
         */
        void onUnLinkSuccess();

        /**
         * 扫码成功的回调
         */
        void onScanSuccess();
    }

    /**
     * 接口回调
     * @param <T>
     */
    @Keep
    public interface CallBack<T> {
        /**
         * Delivers the successful result.
         */
        void onSuccess(T t);

        /**
         * Delivers a failure code and message in place of a result.
         */
        void onError(int errorCode, String msg);

    }
}
