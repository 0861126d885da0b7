/*
 * Declares the client-facing account operations and the callback types they report through.
 * QR-code requests answer through IQrCodeListener and logout through ILogoutListener, while
 * registered IAccountListener and IDeleteUserListener instances receive events pushed by the
 * service rather than replies to a call.
 */
package com.tencent.taes.account.clientsdk.api;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;

@Keep
public interface IAccountSDKApi {

    @Keep
    interface IAccountListener {
        void onScanQrCode();

        void onWXAccountUpdate(TxAccount oldWxAccount, TxAccount newWxAccount);

        void onWXAccountUnbind();

        void onWXAccountBind(TxAccount txAccount);

        void onWXRenewalSuccess();

    }

    @Keep
    interface IDeleteUserListener {
        /**
        * 扫码成功，删除用户
        * */
        void onScanSuccess();

        /**
         * 删除用户成功
         * */
        void onDeleteUserSuccess();
    }

    @Keep
    interface ILogoutListener {
        //退出登录成功
        void onLogoutSuccess();

        void onLogoutFail(String msg);
    }

    /**
     * In AccountSDKApiImpl this returns null when the service cannot be reached, and a non-null
     * result with a WX account counts as logged in.
     */
    WeCarAccount getWeCarAccount();

    void logoutTaiAccount(ILogoutListener listener);

    void logoutTaiAccount();

    boolean removeWeCarAccount();

    void registerAccountListener(IAccountListener listener);

    void unregisterAccountListener(IAccountListener listener);

    void fetchDeleteUserQrCode(IQrCodeListener listener);

    void registerDeleteUserListener(IDeleteUserListener listener);

    void unregisterDeleteUserListener(IDeleteUserListener listener);

    /**
     * 登录
     **/
    void fetchLoginAccountQrCode(IQrCodeListener listener);

    /**
     * 刷新Code
     * @param listener 获取结果回调
     */
    void fetchRefreshAccessCode(final IQrCodeListener listener);

    /**
     * Each request calls at most one of these two methods. The refresh path passes Long.MAX_VALUE
     * as expiredTime, so that value is not a real deadline.
     */
    @Keep
    interface IQrCodeListener {
        /**
         * 请求二维码出错啦
         *
         * @param msg 错误消息
         */
        void onFail(String msg);

        /**
         * 获得二维码信息
         *
         * @param codeUrl      二维码对应的url字符串，根据其直接生成二维码图片
         * @param expiredTime    二维码过期时间
         */
        void onQrCodeInfo(String codeUrl, long expiredTime);

    }
}
