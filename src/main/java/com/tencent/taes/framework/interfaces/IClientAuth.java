package com.tencent.taes.framework.interfaces;

/**
 * 鉴权接口，带回调
 */
public interface IClientAuth {

    /**
     * 鉴权等待结果
     *
     */
    interface Listener {
        /**
         * appId 校验成功
         */
        void onVerifySuccess();

        /**
         * appId 校验失败
         */
        void onVerifyFail();
    }

    /**
     * 同步校验方法
     * @param appId fc后台的appId
     * @param appKey fc后台的appKey
     * @param signature 第三方自己生成的签名字符串
     * @param callTime 第三方生成签名时的生成的时间戳
     * @return true校验成功， false：校验失败
     */
    boolean isVerifySuccess(String appId, String appKey, String signature, String callTime);

    /**
     * 异步调用
     * @param appId fc后台的appId
     * @param appKey fc后台的appKey
     * @param signature 第三方自己生成的签名字符串
     * @param callTime 第三方生成签名时的生成的时间戳
     * @param listener 校验结果回调
     */
    void verifyAppId(String appId, String appKey, String signature, String callTime, Listener listener);
}
