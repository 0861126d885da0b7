/*
 * Single method for registering a non-null ITextEngineCallback implementation.
 */
package com.tencent.wecarintraspeech.textengine;

import androidx.annotation.NonNull;

public interface TextEngineCallbackRegistrar {
    void registerCallback(@NonNull ITextEngineCallback callback);
}
