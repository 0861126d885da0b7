/*
 * Callback interface that delivers one string result through onResult.
 */
package com.tencent.taes.remote.api.tts.listener;

public interface ITtsResponseListener
{
  void onResult(String result);
}
