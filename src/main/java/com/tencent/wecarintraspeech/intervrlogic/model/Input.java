/*
 * Gson-mapped holder for one string under the key "text".
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Input {
    @SerializedName("text")
    public String mText;
}
