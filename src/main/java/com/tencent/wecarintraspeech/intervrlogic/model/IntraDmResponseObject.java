/*
 * Gson-mapped DM response. An error code, version, seqId and free-form session wrap a response
 * with two parts: a dm result (final flag, action with tts, command and extra) and an nlu result
 * (input text variants, plus semantic domain, intent and slots). Most string fields default to "",
 * so a missing key reads as empty rather than null, while nested objects stay null when absent.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmResponseObject {
    // 命令后结束行为 DM CMD OnEndAction
    public static final String ACTION_END_FEEDBACK = "feedback";
    public static final String ACTION_END_RECOGNIZE = "recognize";

    // DM返回文本类型
    public static final String TTS_ORDER_FIRST = "ttsFirst";
    public static final String TTS_ORDER_FINAL = "ttsFinal";

    @SerializedName("response")
    public DmResponse mDmResponse;

    @SerializedName("session")
    public JsonObject mSession;

    /**
     * This is a primitive int, so a response without the key reads as 0.
     */
    @SerializedName("errCode")
    public int mErrCode;

    @SerializedName("version")
    public String mVersion = "";

    @SerializedName("seqId")
    public String mSeqId = "";

    // structure response
    public class DmResponse {
        /**
         * DmResponse and IntraNlu are non-static inner classes, so creating one in code needs an
         * enclosing IntraDmResponseObject instance, unlike the static nested classes here.
         */
        @SerializedName("dm")
        public DmResult mDmResult;

        @SerializedName("nlu")
        public IntraNlu mIntraNlu;
    }

    public static class DmResult {
        @SerializedName("isFinal")
        public boolean mFinal = false;

        @SerializedName("action")
        public DmAction mAction;

        @SerializedName("safeAction")
        public String mSafeAction = "";
    }

    public static class DmAction {
        @SerializedName("order")
        public String mOrder = "";

        @SerializedName("onEnd")
        public String mOnEnd = "";

        @SerializedName("tts")
        public DmTts mDmTts;

        @SerializedName("command")
        public DmCommand mDmCommand;

        @SerializedName("extra")
        public JsonObject mExtra;
    }

    public static class DmTts {
        /**
         * Maps the JSON key "modal" into the field mModel.
         */
        @SerializedName("modal")
        public String mModel;

        @SerializedName("role")
        public String mRole;

        @SerializedName("text")
        public String mText = "";
    }

    public static class DmCommand {
        @SerializedName("name")
        public String mName = "";

        /**
         * Defaults to -1, so an absent displayId can be told apart from display 0.
         */
        @SerializedName("displayId")
        public int mDisplayId = -1;

        @SerializedName("args")
        public JsonObject mArgs;

        @SerializedName("hostPackage")
        public String mHostPackage;
    }

    public class IntraNlu {
        /**
         * Both parts are nullable; a response carrying only nlu leaves mSemantic or mInput null.
         */
        @SerializedName("input")
        public IntraInput mInput;

        @SerializedName("semantic")
        public IntraSemantic mSemantic;
    }

    public static class IntraInput {
        /**
         * All three text variants default to "", so a missing one is empty rather than null.
         */
        @SerializedName("text")
        public String mText = "";

        @SerializedName("rawText")
        public String mRawText = "";

        @SerializedName("rawPinyin")
        public String mRawPinyin = "";
    }

    public static class IntraSemantic {
        @SerializedName("domain")
        public String mDomain = "";

        @SerializedName("intent")
        public String mIntent = "";

        @SerializedName("slots")
        public JsonObject mSlots;

        /**
         * Carries the semantics as a plain string next to the parsed domain, intent and slots;
         * Gson does not parse its contents.
         */
        @SerializedName("semanticJsonStr")
        public String mSemanticJsonStr;
    }
}
