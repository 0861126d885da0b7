/*
 * Mutable holder that pairs an integer ASR type, which is 0 until set, with a context string,
 * which is null until set. toString prints both values.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public class AsrContext {

    private int mAsrType;
    private String mAsrContext;

    public AsrContext() {
    }

    public String getAsrContext() {
        return mAsrContext;
    }

    public int getAsrType() {
        return mAsrType;
    }

    public void setAsrContext(String asrContext) {
        mAsrContext = asrContext;
    }

    public void setAsrType(int asrType) {
        mAsrType = asrType;
    }

    @Override
    public String toString() {
        return "AsrContext{" +
                ", mAsrType='" + mAsrType + '\'' +
                ", mAsrContext='" + mAsrContext + '\'' +
                '}';
    }
}
