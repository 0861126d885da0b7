/*
 * Holds a text and an extra message and converts them to and from a JSON object with the keys
 * "text" and "extraMsg".
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import org.json.JSONObject;

public class OnTriggleTextModel {
    String mText;

    String mExtraMsg;

    public OnTriggleTextModel(String text, String extraMsg) {
        mText = text;
        mExtraMsg = extraMsg;
    }

    /**
     * Returns null when source does not parse as a JSON object. A missing key becomes an empty
     * string through optString, so {"text":"hi"} gives text "hi" and extraMsg "".
     */
    public static OnTriggleTextModel generate(String source) {
        OnTriggleTextModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(source);
            String mText = jsonObject.optString("text");
            String mExtraMsg = jsonObject.optString("extraMsg");
            model = new OnTriggleTextModel(mText, mExtraMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public String getText() {
        return mText;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    @Override public String toString() {
        return "OnTriggleTextModel{" + "text='" + mText + '\'' + ", extraMsg='" + mExtraMsg + '\'' + '}';
    }

    /**
     * Inverse of generate. A null field is left out of the JSON, so parsing the result back gives
     * an empty string for it. Returns null if building the JSON throws.
     */
    public String model2JsonStr() {
        String resul = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", getText());
            jsonObject.put("extraMsg", getExtraMsg());
            resul = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resul;
    }
}
