/*
 * Pairs a wakeup word with its threshold and converts it to and from JSON under the keys kws and
 * threshold.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒词及其唤醒阈值
 */
public class WakeupWord {
    /**
     * 唤醒词
     */
    public String mWakeupWord;

    /**
     * 唤醒阈值
     */
    public float mThreshold;

    public WakeupWord() {

    }

    /**
     * A NaN threshold makes put throw. The exception is caught, so the result then holds only kws.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kws", mWakeupWord);
            jsonObject.put("threshold", mThreshold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Missing keys give an empty word and, since optDouble defaults to NaN, a NaN threshold.
     */
    public WakeupWord(JSONObject jsonObject) {
        mWakeupWord = jsonObject.optString("kws");
        mThreshold = (float) jsonObject.optDouble("threshold");
    }
}
