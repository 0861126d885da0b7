package com.tencent.wecarspeech.clientsdk.utils;

/**
 * The client SDK's name for the speech modules' Gson helpers (fromJson, toJson).
 */
public class GsonUtils extends com.tencent.wecarspeech.commonability.model.GsonUtils {
}
