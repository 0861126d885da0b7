/*
 * Holds one semantic reply (id, speech text, session end flag, play mode, optional action and view
 * data) and renders it as JSON text.
 */
package com.tencent.wecarintraspeech.textengine;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class SemanticResult {
    public long semanticId;
    public String tts;
    /**
     * A new result counts as ending the session unless this is set to false; ttsPlayMode starts at
     * 1.
     */
    public boolean sessionComplete = true;
    public int ttsPlayMode = 1;
    public ExecuteAction executeAction;
    public String viewData;

    public static class ExecuteAction {
        public long semanticId;
        public String action;

        @NonNull
        @Override
        public String toString() {
            // Returns an empty string if building the JSON throws; a null action is left out,
            // because JSONObject.put removes a key given null.
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("semanticId", semanticId);
                jsonObject.put("action", action);
                result = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // The action is stored as its own JSON text, so it appears as an escaped string such as
        // "{\"semanticId\":5,...}" rather than a nested object; with no action it is "".
        String executeActionStr = executeAction != null ? executeAction.toString() : "";
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("semanticId", semanticId);
            // A null tts or viewData is omitted from the output instead of being written as null.
            jsonObject.put("tts", tts);
            jsonObject.put("sessionComplete", sessionComplete);
            jsonObject.put("ttsPlayMode", ttsPlayMode);
            jsonObject.put("executeAction", executeActionStr);
            jsonObject.put("viewData", viewData);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
