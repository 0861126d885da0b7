/*
 * Carries one semantic reply for a voice session: the spoken text, whether the session ends, how
 * speech and action are ordered, view data, and at most one attached action. The two generate
 * overloads parse a JSON string into a new result. Each also fills a caller-supplied ExecuteAction
 * or OnViewAction from a nested field and attaches it only when that field is non-empty. Each
 * nested type can parse and print its own JSON. Every toString builds JSON text and returns an
 * empty string if building it fails.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.text;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Brief 语义反馈结果        <br>
 */

public class SemanticProcessedResult {
    /**
     * play TTS and execute the semantic Action at the same time.
     */
    public static final int TTS_PLAY_MODE_EXECUTE_WHILE_PLAY = 1;
    /**
     * play TTS complete before executing the semantic Action.
     */
    public static final int TTS_PLAY_MODE_PLAY_THEN_EXECUTE = 2;
    /**
     * semantic id
     */
    public long semanticId;
    /**
     * tts的文字
     */
    public String tts;
    /**
     * 此次会话是否结束
     */
    public boolean sessionComplete = true;
    /**
     * tts的播放方式，若是TTS_PLAY_MODE_PLAY_THEN_EXECUTE，则需要在tts播放结束后执行executeAction指示的动作
     */
    public int ttsPlayMode = TTS_PLAY_MODE_EXECUTE_WHILE_PLAY;
    /**
     * 动作
     */
    public ExecuteAction executeAction;
    /**
     * 视图动作
     */
    public OnViewAction onViewAction;
    /**
     * 视图数据
     */
    public String viewData;

    /**
     * 交互动作
     */
    public static class ExecuteAction {
        public long semanticId;
        public String action;

        /**
         * 执行action动作，这里设计上需要注意外部应用需要对不同的action处理不同的动作
         * 例如你的应用里有4个tab, 当action = 0时, 跳转到tab1; 当action = 1时, 跳转到tab2
         * 你需要解析出action，并执行对应的响应动作
         */
        public void execute() {
        }

        /**
         * The instance is created before parsing, so malformed input still returns an
         * ExecuteAction with default fields rather than null. Missing keys give 0 and an empty
         * string.
         */
        public static ExecuteAction generate(String json) {
            ExecuteAction executeAction = null;
            try {
                executeAction = new ExecuteAction();
                JSONObject data = new JSONObject(json);
                executeAction.semanticId = data.optLong("semanticId");
                executeAction.action = data.optString("action");
            } catch (Exception e) {
                e.printStackTrace();

            }
            return executeAction;
        }

        @Override
        public String toString() {
            String jsonString = "";
            try {
                JSONObject json = new JSONObject();
                json.put("semanticId", semanticId);
                // With org.json, putting a null value removes the key, so an unset action is
                // absent from the output.
                json.put("action", action);
                jsonString = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }
    }

    public static class OnViewAction {
        public int actionType;
        public int actionIndex;

        /**
         * 执行actionType动作，这里设计上需要注意外部应用需要对不同的actionType处理不同的动作，
         * 例如你的应用中有一个列表视图，当actionType=0时，跳转到列表的第一个元素，actionType=1时，跳转到列表的第二个元素
         * 你需要解析出actionType，并执行对应的响应动作
         */
        public void onViewActionExecute() {
        }

        /**
         * As with ExecuteAction.generate, a parse failure still returns a non-null instance, with
         * actionType and actionIndex left at 0.
         */
        public static OnViewAction generate(String json) {
            OnViewAction onViewAction = null;
            try {
                onViewAction = new OnViewAction();
                JSONObject data = new JSONObject(json);
                onViewAction.actionType = data.optInt("actionType");
                onViewAction.actionIndex = data.optInt("actionIndex");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return onViewAction;
        }

        @Override
        public String toString() {
            String jsonString = "";
            try {
                JSONObject json = new JSONObject();
                json.put("actionType", actionType);
                json.put("actionIndex", actionIndex);
                jsonString = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }
    }

    /**
     * 生成SemanticProcessedResult
     */
    public static SemanticProcessedResult generate(String json, @NonNull final OnViewAction onViewAction) {
        SemanticProcessedResult semanticProcessedResult = null;
        try {
            // The result exists before parsing starts, so a parse failure returns it with whatever
            // fields were set before the failure.
            semanticProcessedResult = new SemanticProcessedResult();
            JSONObject data = new JSONObject(json);
            semanticProcessedResult.semanticId = data.optLong("semanticId");
            semanticProcessedResult.tts = data.optString("tts");
            // A missing sessionComplete becomes false and a missing ttsPlayMode becomes 0,
            // replacing the field defaults true and TTS_PLAY_MODE_EXECUTE_WHILE_PLAY.
            semanticProcessedResult.sessionComplete = data.optBoolean("sessionComplete");
            semanticProcessedResult.ttsPlayMode = data.optInt("ttsPlayMode");
            semanticProcessedResult.viewData = data.optString("viewData");
            // optString returns a nested object as its JSON text, so
            // {"OnViewAction":{"actionType":2,"actionIndex":0}} yields a string that is parsed
            // again below. The key read here is spelled OnViewAction.
            String onViewActionString = data.optString("OnViewAction");
            if (!TextUtils.isEmpty(onViewActionString)) {
                JSONObject action = new JSONObject(onViewActionString);
                // The caller's instance is filled in place rather than replaced, so a subclass
                // that overrides onViewActionExecute keeps its behaviour. If the nested value is
                // malformed, the exception comes after the top-level fields are set and the action
                // stays unattached.
                onViewAction.actionType = action.optInt("actionType");
                onViewAction.actionIndex = action.optInt("actionIndex");
                semanticProcessedResult.onViewAction = onViewAction;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return semanticProcessedResult;
    }

    /**
     * 生成SemanticProcessedResult
     */
    public static SemanticProcessedResult generate(String json, @NonNull final ExecuteAction executeAction) {
        SemanticProcessedResult semanticProcessedResult = null;
        try {
            semanticProcessedResult = new SemanticProcessedResult();
            JSONObject data = new JSONObject(json);
            semanticProcessedResult.semanticId = data.optLong("semanticId");
            semanticProcessedResult.tts = data.optString("tts");
            semanticProcessedResult.sessionComplete = data.optBoolean("sessionComplete");
            semanticProcessedResult.ttsPlayMode = data.optInt("ttsPlayMode");
            semanticProcessedResult.viewData = data.optString("viewData");
            // Same flow as the OnViewAction overload, but it reads the executeAction key. toString
            // writes this key as a string, which optString returns unchanged for parsing here.
            String actionString = data.optString("executeAction");
            if (!TextUtils.isEmpty(actionString)) {
                JSONObject action = new JSONObject(actionString);
                executeAction.semanticId = action.optLong("semanticId");
                executeAction.action = action.optString("action");
                semanticProcessedResult.executeAction = executeAction;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return semanticProcessedResult;
    }

    /**
     * executeAction is first turned into its own JSON text and stored under its key as a plain
     * string, or an empty string when no action is attached.
     */
    @Override
    public String toString() {
        String jsonString = "";
        String actionString = "";
        if (executeAction != null) {
            actionString = executeAction.toString();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("semanticId", semanticId);
            json.put("tts", tts);
            json.put("sessionComplete", sessionComplete);
            json.put("ttsPlayMode", ttsPlayMode);
            json.put("executeAction", actionString);
            json.put("viewData", viewData);
            jsonString = json.toString();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
