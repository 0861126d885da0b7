/*
 * Pairs a text-analysis id with its semantic result string and converts the pair to and from JSON.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import org.json.JSONObject;

public class TaiSemanticModel {
    // 文本理解Id
    int analyseTextId;
    // 文本理解结果
    String semantic;

    public TaiSemanticModel(int analyseTextId, String semantic) {
        this.analyseTextId = analyseTextId;
        this.semantic = semantic;
    }

    /**
     * 生成TaiSemanticModel
     */
    public static TaiSemanticModel generate(String json) {
        // Unlike the SemanticProcessedResult parsers, the model is built only after parsing
        // succeeds, so malformed input returns null. Missing keys give 0 and an empty string.
        TaiSemanticModel taiSemanticModel = null;
        try {
            JSONObject data = new JSONObject(json);
            int analyseTextId = data.optInt("analyseTextId");
            String semantic = data.optString("semantic");
            taiSemanticModel = new TaiSemanticModel(analyseTextId, semantic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taiSemanticModel;
    }

    public int getAnalyseTextId() {
        return this.analyseTextId;
    }

    public String getSemantic() {
        return this.semantic;
    }

    @Override
    public String toString() {
        // Uses the same keys that generate reads, and returns an empty string if building the JSON
        // fails.
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            json.put("analyseTextId", analyseTextId);
            json.put("semantic", semantic);
            jsonString = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
