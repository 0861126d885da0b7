/*
 * Delivers a non-null SemanticResult together with its semantic id.
 */
package com.tencent.wecarintraspeech.textengine;

import androidx.annotation.NonNull;

public interface TextResultCallback {
    void onResult(long semanticId, @NonNull SemanticResult semanticResult);
}
