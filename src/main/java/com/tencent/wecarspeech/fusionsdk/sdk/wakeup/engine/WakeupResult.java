/*
 * Holds the fields of one wakeup event and turns them into JSON, and toString returns that same
 * JSON text.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次唤醒事件的参数
 */
public class WakeupResult {
    /**
     * 唤醒词内容
     */
    public String kws;

    /**
     * 唤醒得分
     */
    public float score;

    /**
     * 唤醒数据开始时间
     */
    public long startTime;

    /**
     * 唤醒数据结束时间
     */
    public long endTime;

    /**
     * 唤醒音频数据通道
     */
    public int channel;

    /**
     * 唤醒类型
     */
    public int type;

    /**
     * 额外信息
     */
    public String extraMsg;

    /**
     * Keys match the field names except score, which is written under threshold, the same key
     * WakeupWord uses. A null kws or extraMsg leaves that key out, because put with null removes
     * it. A NaN or infinite score makes put throw. The exception is only printed, so the returned
     * object is partial.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kws", kws);
            jsonObject.put("threshold", score);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("channel", channel);
            jsonObject.put("type", type);
            jsonObject.put("extraMsg", extraMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
