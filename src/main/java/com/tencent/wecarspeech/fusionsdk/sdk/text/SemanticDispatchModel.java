/*
 * Carries a session id, a semantic string, a display id and an extra string, and converts them to
 * and from a JSON object with the keys sessionId, semantic, displayId and extra. toString writes
 * the same keys that generate reads, so generate(model.toString()) rebuilds the same values,
 * except that null strings come back empty.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import com.tencent.wecarspeech.fusionsdk.sdk.common.Constants;

import org.json.JSONObject;

public class SemanticDispatchModel {

    long sessionId;

    String semantic;

    /**
     * The only constructor always assigns displayId, so this initializer is replaced on every
     * instance.
     */
    int displayId = Constants.DEFAULT_ATOMIC_ABILITY_DISPLAY_ID;

    String extra;

    public SemanticDispatchModel(long sessionId, String semantic, int displayId, String extra) {
        this.sessionId = sessionId;
        this.semantic = semantic;
        this.displayId = displayId;
        this.extra = extra;
    }

    /**
     * Returns null when json does not parse. Missing numeric keys become 0 and missing strings
     * become empty, so a JSON without displayId gives 0, not -1.
     */
    public static SemanticDispatchModel generate(String json) {
        SemanticDispatchModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            long sessionId = jsonObject.optLong("sessionId");
            String semantic = jsonObject.optString("semantic");
            int displayId = jsonObject.optInt("displayId");
            String extra = jsonObject.optString("extra");
            model = new SemanticDispatchModel(sessionId, semantic, displayId, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getSemantic() {
        return semantic;
    }

    public int getDisplayId() {
        return displayId;
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    @Override public String toString() {
        String resul = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("semantic", semantic);
            jsonObject.put("displayId", displayId);
            jsonObject.put("extra", extra);
            resul = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resul;
    }

    public String getExtra() {
        return extra;
    }
}
