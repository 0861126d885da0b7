/*
 * Callback interface that receives QR-code information as a single string.
 */
package com.tencent.taes.remote.api.tts.listener;

public interface IQrCodeListener
{
  void onResult(String qrcodeInfo);
}
