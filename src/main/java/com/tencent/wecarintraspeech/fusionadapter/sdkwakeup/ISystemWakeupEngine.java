package com.tencent.wecarintraspeech.fusionadapter.sdkwakeup;

import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.IAddedSystemWakeupEngine;
import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.IWakeupEngine;

/**
 * 系统层唤醒引擎适配代理
 *
 */
public interface ISystemWakeupEngine extends IAddedSystemWakeupEngine, IWakeupEngine.OnWakeupListener {
    /**
     * 设置远程服务的包名
     */
    void setRemotePkg(String remotePkg);
}
