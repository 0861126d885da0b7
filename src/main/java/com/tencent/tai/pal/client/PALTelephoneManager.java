package com.tencent.tai.pal.client;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.telephone.ITelephone;
import com.tencent.tai.pal.api.telephone.PhoneContact;

import java.util.List;

/**
 * 通过 {@linkplain PALServiceManager#getService(Class)} 获取
 */
public interface PALTelephoneManager extends ITelephone, IPCInterface {

    /**
     * 拨打电话给指定的联系人
     *
     * @param strPhone      拨打号码
     * @param strName       联系人姓名
     * @return 拨打电话的结果
     */
    int call(String strPhone, String strName);

    /**
     * 应答呼入电话
     *
     * @return 应答的结果
     */
    int answerInComingCall();

    /**
     * 拒绝呼入电话
     *
     * @return 拒绝的结果
     */
    int refuseInComingCall();

    /**
     * 忽略呼入电话
     *
     * @return 忽略的结果
     */
    int ignoreInComingCall();

    /**
     * 查看最近联系人
     *
     * @param records 索引序号
     * @return 联系人
     */
    PhoneContact getRecentContact(int records);

    /**
     * 查看最近通话记录
     *
     * @param records 索引序号
     * @return 打开通话记录的结果
     */
    int viewCallRecord(int records);

    /**
     * 查看电话簿
     *
     * @return 打开电话簿的结果
     */
    int viewPhonebook();

    /**
     * 是否支持通话功能
     *
     * @return 是否支持通话功能
     */
    boolean isTelephoneSupported();

    /**
     * 配置通话信息监听器
     *
     * @param l 通话信息监听器
     */
    void registerTelInfoListener(TelInfoListener l);

    /**
     * 取消配置通话信息监听器
     *
     * @param l 通话信息监听器
     */
    void unregisterTelInfoListener(TelInfoListener l);

    /**
     * 检测蓝牙电话权限是否开启
     *
     * @return 是否开启蓝牙电话权限
     */
    boolean isTelEnable();

    /**
     * 电话模块监听器
     */
    interface TelInfoListener {

        /**
         * 电话模块开启/关闭回调
         *
         * @param enable true 开启蓝牙电话权限；false 关闭蓝牙电话权限
         */
        void onTelEnabled(boolean enable);

        /**
         * 同步第三方设置的通话设置
         *
         * @param autoAnswer 呼入电话是否自动接听
         * @param notify 来电时是否自动播报
         */
        void onSetIncomingCallStrategy(boolean autoAnswer, boolean notify);

        /**
         * 电话目前的连接状态
         *
         * @param callStatus 通话状态
         * @param phoneContact 对应的联系人
         */
        void onCallStatusChange(int callStatus, PhoneContact phoneContact);

        /**
         * 上报电话簿联系人
         *
         * @param contacts 电话簿
         */
        void onUploadTelContacts(List<PhoneContact> contacts);
    }

}
