/*
 * Asks the implementer to show one item of a given view type with its content.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

/** 多轮session显示依赖回调接口 */
public interface ISessionViewClient {

  void showViewItem(int viewType, String content);
}
