/*
 * Gson model holding a single input text under the JSON key text.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Input {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("text")
    public String mText;
}
