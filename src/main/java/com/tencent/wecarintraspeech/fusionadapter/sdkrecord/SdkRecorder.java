package com.tencent.wecarintraspeech.fusionadapter.sdkrecord;

import com.tencent.wecarspeech.fusionsdk.sdk.record.IRecorder;

/**
 * 提供给其他服务使用的recorder
 */
public interface SdkRecorder extends IRecorder, IRecorder.IRecorderCallback {
}
