/*
 * Holds the multi-turn semantic state handed between dialogue turns: the current domain, the
 * current intent, a JSON context string and a version tag. Domain, intent and context start as
 * empty strings, so an untouched instance never returns null for them. The version starts as
 * VERSION_0 unless a constructor or setVersion supplies another value. Every setter stores its
 * argument as given, with no validation.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 语义上下文对象，用于传递多轮语义信息。
 */
@Keep
public class SemanticContext {
    /**
     * 语义上下文版本 "0.1"，无参构造时的默认版本。
     */
    public static final String VERSION_0 = "0.1";

    /**
     * 语义上下文版本 "1.0"。
     */
    public static final String VERSION_1 = "1.0";

    private String mCurrentDomain = "";
    private String mCurrentIntent = "";
    private String mSemanticJsonContext = "";
    /**
     * Not initialised here, so it holds exactly what the chosen constructor assigned, which can be
     * null when the one-argument constructor receives null.
     */
    private String mVersion;

    public String getCurrentDomain() {
        return mCurrentDomain;
    }

    public String getCurrentIntent() {
        return mCurrentIntent;
    }

    /**
     * 返回语义上下文内容，用于传递多轮语义信息。
     *
     * @return 语义内容
     */
    public String getSemanticJsonContext() {
        return mSemanticJsonContext;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setCurrentDomain(String currentDomain) {
        this.mCurrentDomain = currentDomain;
    }

    public void setCurrentIntent(String currentIntent) {
        this.mCurrentIntent = currentIntent;
    }

    /**
     * 传入更新语义上下文内容，用于传递多轮语义信息。
     *
     * @param semanticJsonContext 语义内容
     */
    public void setSemanticJsonContext(String semanticJsonContext) {
        this.mSemanticJsonContext = semanticJsonContext;
    }

    public void setVersion(@NonNull String version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        // The context field is printed under the label mSemanticContext, so log lines show that
        // label rather than the field's real name.
        return "SemanticContext{" +
                "mCurrentDomain='" + mCurrentDomain + '\'' +
                ", mCurrentIntent='" + mCurrentIntent + '\'' +
                ", mSemanticContext='" + mSemanticJsonContext + '\'' +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }

    public SemanticContext() {
        this.mVersion = VERSION_0;
    }

    public SemanticContext(String version) {
        this.mVersion = version;
    }
}
