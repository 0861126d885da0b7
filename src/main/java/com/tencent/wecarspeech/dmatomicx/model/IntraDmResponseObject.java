/*
 * Gson model of a dialogue response. It holds version, error code, sequence id and session at the
 * top, then a response with NLU results and a dialogue result. The NLU part carries input text
 * plus semantic domain, intent and slots. The dialogue result carries an action with order, onEnd,
 * TTS, command and extra payloads, plus safeAction and isFinal. The four string constants are
 * declared here but not read by any code shown.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmResponseObject {
    @SerializedName("version")
    public String mVersion = "";

    /**
     * errCode is a primitive int, so a response without that key leaves it 0.
     */
    @SerializedName("errCode")
    public int mErrCode;

    @SerializedName("seqId")
    public String mSeqId = "";

    @SerializedName("session")
    public JsonObject mSession;

    @SerializedName("response")
    public DmResponse mDmResponse;

    public static final String TTS_ORDER_FIRST = "ttsFirst";
    public static final String TTS_ORDER_FINAL = "ttsFinal";

    public static final String ACTION_END_RECOGNIZE = "recognize";
    public static final String ACTION_END_FEEDBACK = "feedback";

    /**
     * DmResponse and IntraNlu are inner, not static, so creating one outside Gson needs an enclosing
     * IntraDmResponseObject instance. The classes with string defaults are static: Gson runs their
     * initializers only through a no-argument constructor.
     */
    public class DmResponse {
        @SerializedName("nlu")
        public IntraNlu mIntraNlu;

        @SerializedName("dm")
        public DmResult mDmResult;
    }

    public class IntraNlu {
        @SerializedName("input")
        public IntraInput mInput;

        @SerializedName("semantic")
        public IntraSemantic mSemantic;
    }

    public static class IntraInput {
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

        /**
         * Slots stay a raw JsonObject, so any slot names and value shapes pass through without a
         * typed model.
         */
        @SerializedName("slots")
        public JsonObject mSlots;
    }

    public static class DmResult {
        @SerializedName("action")
        public DmAction mAction;

        @SerializedName("safeAction")
        public String mSafeAction = "";

        /**
         * A response without isFinal leaves this false.
         */
        @SerializedName("isFinal")
        public boolean mFinal = false;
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

        /**
         * extra is kept as a raw JsonObject, so its keys are not checked here.
         */
        @SerializedName("extra")
        public JsonObject mExtra;
    }

    public static class DmTts {
        @SerializedName("text")
        public String mText = "";

        @SerializedName("role")
        public String mRole;

        /**
         * The JSON key is modal while the field is spelled mModel; the annotation, not the field
         * name, decides the key.
         */
        @SerializedName("modal")
        public String mModel;
    }

    public static class DmCommand {
        @SerializedName("name")
        public String mName = "";

        /**
         * displayId starts at -1; a response without that key keeps -1, because Gson runs this
         * initializer through the no-argument constructor.
         */
        @SerializedName("displayId")
        public int mDisplayId = -1;

        /**
         * Command arguments stay a raw JsonObject, so each command can carry its own argument
         * shape.
         */
        @SerializedName("args")
        public JsonObject mArgs;
    }
}
