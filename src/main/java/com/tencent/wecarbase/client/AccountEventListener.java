package com.tencent.wecarbase.client;

import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.model.WeCarAccount;

/**
 * 账号变化通知
 */
interface AccountEventListener {

    /**
     * 绑定 QQ 帐号
     *
     * @param openId    QQ 帐号的 Open ID
     * @param qqAccount QQ 帐号 Model
     */
    void onQQAccountBind(String openId, TxAccount qqAccount);

    /**
     * 解绑 QQ 帐号
     *
     * @param openId    QQ 帐号的 Open ID
     * @param qqAccount QQ 帐号 Model
     */
    void onQQAccountUnbind(String openId, TxAccount qqAccount);

    /**
     * 账号已更新
     *
     * @param openId  人员用户标识
     * @param oldQqAccount 老帐号
     * @param newQqAccount 当前帐号
     */
    void onQQAccountUpdate(String openId, TxAccount oldQqAccount, TxAccount newQqAccount);

    /**
     * 绑定 微信 帐号
     *
     * @param wxAccount 微信 帐号
     */
    void onWXAccountBind(TxAccount wxAccount);

    /**
     * 解绑 微信 帐号
     *
     * @param wxAccount 微信 帐号 Model
     */
    void onWXAccountUnbind(TxAccount wxAccount);

    /**
     * 微信 帐号已更新
     *
     * @param oldWXAccount 老帐号
     * @param newWXAccount 当前帐号
     */
    void onWXAccountUpdate(TxAccount oldWXAccount, TxAccount newWXAccount);

    /**
     * 微信绑定Activity打开或关闭
     *
     * @param bIsShow 是否打开
     */
    void onWXBindActivityOpenOrClose(boolean bIsShow);

    /**
     * WeCarID 已注册
     *
     * @param oldWeCarAccount 老的 WeCar 帐号
     */

    void onWeCarIdRegistered(WeCarAccount oldWeCarAccount);

    /**
     * WeCarID 发生了变化
     *
     * @param oldWeCarAccount 老帐号
     * @param newWeCarAccount 新帐号
     */
    void onWeCarIdChanged(WeCarAccount oldWeCarAccount, WeCarAccount newWeCarAccount);

    /**
     * 响应用户鉴权过程
     *
     * @param bIsFinal 是否最终鉴权结果
     */
    void onAuthChanged(boolean bIsFinal);
}
