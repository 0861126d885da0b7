/*
 * Receives each updated vision text as a single string.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

/** 新视觉相关CallBack文本输出 */
public interface INewVisionTextCallback {
  void onVisionTextUpdate(String text);
}
