/*
 * Joins a wakeup engine with its own wakeup listener and adds a remote package setter.
 */
package com.tencent.wecarintraspeech.fusionadapter.sdkwakeup;

import com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine.IWakeupEngine;

/**
 * sdk唤醒引擎适配
 *
 */
public interface ISdkWakeupEngine extends IWakeupEngine, IWakeupEngine.OnWakeupListener {
    void setRemotePkg(String remotePkg);    // 设置远程包名
}
