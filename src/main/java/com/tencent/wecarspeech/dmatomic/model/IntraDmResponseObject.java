/*
 * Gson model of a response: an error code, sequence id, version, session JSON and a response body.
 * The body nests nlu, which holds domain, intent and slots plus input text, raw text and raw
 * pinyin. It also nests dm, which holds an action, a final flag and a safeAction string. The
 * action bundles a named command with args and a display id, a TTS part, extra JSON, and order and
 * onEnd strings.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntraDmResponseObject {
    /**
     * These are plain string values. No field in this class is compared with them here.
     */
    public static final String ACTION_END_RECOGNIZE = "recognize";

    public static final String ACTION_END_FEEDBACK = "feedback";

    /**
     * Primitive int, so a response without errCode leaves it at 0.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("errCode")
    public int mErrCode;

    /**
     * SeqId and version default to empty strings, so a response that omits them leaves them
     * non-null rather than null.
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("seqId")
    public String mSeqId = "";

    @SuppressWarnings("WeakerAccess")
    @SerializedName("version")
    public String mVersion = "";

    @SuppressWarnings("WeakerAccess")
    @SerializedName("session")
    public JsonObject mSession;


    /**
     * 该类实际内容和kt协议文档有偏差，替换为protocol文档定义结构
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("response")
    public DmResponse mDmResponse;

    /**
     * This is an inner (non-static) class, unlike DmAction and DmCommand. Code that builds one
     * with new needs an enclosing IntraDmResponseObject instance, and the same holds for IntraNlu,
     * IntraSemantic, IntraInput, DmResult and DmTts.
     */
    @SuppressWarnings("WeakerAccess")
    public class DmResponse {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("nlu")
        public IntraNlu mIntraNlu;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("dm")
        public DmResult mDmResult;

        public DmResponse() {
        }
    }

    /**
     * 对应KT协议的nlu
     */
    @SuppressWarnings("WeakerAccess")
    public class IntraNlu {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("semantic")
        public IntraSemantic mSemantic;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("input")
        public IntraInput mInput;


        public IntraNlu() {
        }
    }

    /**
     * 对应KT协议的intent
     */
    @SuppressWarnings("WeakerAccess")
    public class IntraSemantic {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("domain")
        public String mDomain = "";

        @SuppressWarnings("WeakerAccess")
        @SerializedName("intent")
        public String mIntent = "";

        /**
         * Slots stay a raw JsonObject. This model fixes no slot keys or value types.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("slots")
        public JsonObject mSlots;

        public IntraSemantic() {
        }
    }

    /**
     * 对应KT协议的input
     */
    @SuppressWarnings("WeakerAccess")
    public class IntraInput {
        /**
         * Carries three forms of the user's input: text, rawText and rawPinyin, each defaulting to
         * an empty string.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("text")
        public String mText = "";

        @SuppressWarnings("WeakerAccess")
        @SerializedName("rawText")
        public String mRawText = "";

        @SuppressWarnings("WeakerAccess")
        @SerializedName("rawPinyin")
        public String mRawPinyin = "";

        public IntraInput() {
        }
    }

    /**
     * 同上
     */
    @SuppressWarnings("WeakerAccess")
    public class DmResult {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("action")
        public DmAction mAction;

        /**
         * The Java name is mFinal, but the JSON key is isFinal.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("isFinal")
        public boolean mFinal = false;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("safeAction")
        public String mSafeAction = "";

        public DmResult() {
        }
    }

    /**
     * 同上
     */
    public static class DmAction {
        /**
         * Command, tts and extra stay null when the JSON omits them. Because DmAction is static
         * with an implicit no-arg constructor, order and onEnd start as empty strings.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("command")
        public DmCommand mDmCommand;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("tts")
        public DmTts mDmTts;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("extra")
        public JsonObject mExtra;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("order")
        public String mOrder = "";

        @SuppressWarnings("WeakerAccess")
        @SerializedName("onEnd")
        public String mOnEnd = "";


    }

    /**
     * 同上
     */
    @SuppressWarnings("WeakerAccess")
    public class DmTts {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("role")
        public String mRole;
        @SuppressWarnings("WeakerAccess")
        @SerializedName("text")
        public String mText = "";
        /**
         * The Java name is mModel, but the JSON key is modal.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("modal")
        public String mModel;

        public DmTts() {
        }
    }

    /**
     * 同上
     */
    @SuppressWarnings("WeakerAccess")
    public static class DmCommand {
        @SuppressWarnings("WeakerAccess")
        @SerializedName("args")
        public JsonObject mArgs;

        /**
         * Starts at -1, so a command without displayId reads as -1 rather than display 0.
         */
        @SuppressWarnings("WeakerAccess")
        @SerializedName("displayId")
        public int mDisplayId = -1;

        @SuppressWarnings("WeakerAccess")
        @SerializedName("name")
        public String mName = "";


    }

    /**
     * IntraDmResponseObject-客户端返回命令中nlu参数有文档用于处理特殊VUI交互逻辑，详情请查阅文档
     */
    public static final String TTS_ORDER_FIRST = "ttsFirst";
    public static final String TTS_ORDER_FINAL = "ttsFinal";

}
