/*
 * Pairs an action type with an action index and converts them to and from JSON with the keys
 * "actionType" and "actionIndex". toString produces the form that generate reads.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import org.json.JSONObject;

public class OnViewActionModel {
    int actionType;

    int actionIndex;

    public OnViewActionModel(int actionType, int actionIndex) {
        this.actionType = actionType;
        this.actionIndex = actionIndex;
    }

    /**
     * Returns null if source is not a JSON object. optInt turns a missing key into 0, so
     * {"actionType":2} yields type 2 and index 0.
     */
    public static OnViewActionModel generate(String source) {
        OnViewActionModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(source);
            int actionType = jsonObject.optInt("actionType");
            int actionIndex = jsonObject.optInt("actionIndex");
            model = new OnViewActionModel(actionType, actionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public int getActionType() {
        return actionType;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    /**
     * Returns an empty string rather than null if building the JSON throws.
     */
    @Override public String toString() {
        String resul = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actionType", actionType);
            jsonObject.put("actionIndex", actionIndex);
            resul = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resul;
    }
}
