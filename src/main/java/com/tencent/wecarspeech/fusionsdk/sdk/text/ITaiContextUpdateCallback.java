package com.tencent.wecarspeech.fusionsdk.sdk.text;

/** 上下文信息发生改变回调接口 */
public interface ITaiContextUpdateCallback {

  /** 上下文发生改变，不再准确时 回调 */
  void onContextInfoUpdate(String displayId);
}
