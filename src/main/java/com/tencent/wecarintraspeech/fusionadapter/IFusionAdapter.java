/*
 * Single entry point that sets up the fusion services for a given Android context.
 */
package com.tencent.wecarintraspeech.fusionadapter;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IFusionAdapter {

    void init(Context context);

}
