/*
 * Holds the two help strings given at construction; no setter changes them later, and either may
 * be null as passed.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

/**
 * Help text a client gives the voice assistant: a description of what can be said in the app and
 * the hints to try.
 */
@Keep
public class HelpInfo {

    private String mDescription;

    private String mTryHint;

    public HelpInfo(String description, String tryHint) {
        mDescription = description;
        mTryHint = tryHint;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTryHint() {
        return mTryHint;
    }
}
