/*
 * Delete-account contract: it fetches a QR code result through the shared IWqAccountApi.CallBack
 * and lets callers register callbacks for scan and deletion events.
 */
package com.tencent.taes.remote.api.account;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.account.bean.DeleteUserQrCodeResult;

@Keep
public interface IDeleteAccountApi {

    /**
     *
     * @param cb  获取二维码http地址
     */
    void getDeleteAccountQrCode(IWqAccountApi.CallBack<DeleteUserQrCodeResult> cb);

    /**
     * One method for each DeleteUserQrCodePushEvent id, scan success and delete success.
     */
    @Keep
    interface DeleteUserQrCodeCallBack {
        /**
         * 扫码成功的回调
         */
        void onScanSuccess();

        /**
         * 删除账号成功的回调
         */
        void onDeleteUserSuccess();
    }

    void registerDeleteUserQrCodeCallBack(DeleteUserQrCodeCallBack cb);

    void unRegisterDeleteUserQrCodeCallBack(DeleteUserQrCodeCallBack cb);
}
