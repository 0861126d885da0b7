/*
 * Gson model for a text input, serialized under the key text.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Input {
    /*
     * desc: 文本输入
     */
    @SerializedName("text")
    public String mText;
}
