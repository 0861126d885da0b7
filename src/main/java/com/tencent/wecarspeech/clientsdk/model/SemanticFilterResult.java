/*
 * Immutable pair of a filter verdict code and an optional hit word, each set once in a
 * constructor.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

/**
 * What an ISemanticFilter makes of a semantic result: 1 lets it through unchanged, 2 turns it into
 * a wake-up by the hit word, 3 drops it.
 */
@Keep
public class SemanticFilterResult {

    private final int mResult;

    private final String mHitWord;

    /**
     * Leaves the hit word null, so getHitWord returns null for this form.
     */
    public SemanticFilterResult(int result) {
        this(result, null);
    }

    public SemanticFilterResult(int result, String hitWord) {
        mResult = result;
        mHitWord = hitWord;
    }

    public int getResult() {
        return mResult;
    }

    public String getHitWord() {
        return mHitWord;
    }
}
