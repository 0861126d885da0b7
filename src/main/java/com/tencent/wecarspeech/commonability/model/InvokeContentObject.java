/*
 * Gson model of an action's JSON, with a command, TTS text, an order, an onEnd value and free-form
 * extras, each mapped by its serialized key.
 */
package com.tencent.wecarspeech.commonability.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class InvokeContentObject {
    public static final String ACTION_END_FEEDBACK = "feedback";
    public static final String TTS_ORDER_FIRST  = "ttsFirst";
    public static final String TTS_ORDER_FINAL  = "ttsFinal";

    public static class DmAction{
        /**
         * Keys missing from the JSON keep these defaults, because Gson builds the object through
         * the no-arg constructor, but an explicit JSON null overwrites them.
         */
        @SerializedName("order")
        public String mOrder = "";

        @SerializedName("onEnd")
        public String mOnEnd = "";

        @SerializedName("command")
        public DmCommand mDmCommand;

        @SerializedName("tts")
        public DmTts mDmTts;

        /**
         * Nested fields stay as raw JSON without being mapped to a type.
         */
        @SerializedName("extra")
        public JsonObject mExtra;

    }

    public class DmTts{

        @SerializedName("text")
        public String mText = "";

        @SerializedName("role")
        public String mRole;

        /**
         * The JSON key is "modal", while the field is named mModel.
         */
        @SerializedName("modal")
        public String mModel;

    }

    public static class DmCommand{
        @SerializedName("name")
        public String mName = "";

        /**
         * -1 remains when the key is absent, so a missing id differs from displayId 0.
         */
        @SerializedName("displayId")
        public int mDisplayId = -1;

        @SerializedName("args")
        public JsonObject mArgs;

    }


}
