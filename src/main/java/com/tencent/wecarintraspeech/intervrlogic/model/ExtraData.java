/*
 * Holds one foreground flag as a boxed Boolean, so an absent key stays null rather than false.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExtraData {
    @SerializedName("foreground")
    public Boolean mForeground;
}
