/*
 * Audio factory contract: build returns an untyped object, while build_2 returns the audio API
 * typed as IAudioApi.
 */
package com.tencent.tai.pal.api.audio;

import android.content.Context;

import com.tencent.tai.pal.api.BaseFactory;

public interface AudioFactory extends BaseFactory {
    @Override
    public Object build(Context context);

    public IAudioApi build_2(Context context);
}
