/*
 * Hot-word entry that carries a single name field.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public class HotWechat {

    public String name;
}
