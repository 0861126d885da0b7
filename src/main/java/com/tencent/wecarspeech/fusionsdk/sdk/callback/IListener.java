package com.tencent.wecarspeech.fusionsdk.sdk.callback;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public interface IListener
{
    /**
     * 能力状态更新
     * @param subject       监听针对的能力，取值为 {@link com.tencent.wecarspeech.fusionsdk.sdk.common.Constants.AtomicAbilityModule}枚举类中定义的值
     * @param data          更新信息，KEY取值为 {@link com.tencent.wecarspeech.fusionsdk.sdk.common.Constants.BundleKey}枚举类中定义的值,
     */
    void onSubjectChange(String subject, Bundle data);
}
