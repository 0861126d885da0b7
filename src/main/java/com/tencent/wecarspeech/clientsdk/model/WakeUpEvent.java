/*
 * Registers wakeup words grouped under scene labels, with a callback that fires on a wakeup. Every
 * constructor turns its input into a map from label to a set of WakeUpWord and passes it to
 * construct. construct checks for a callback and a non-empty map, rejects a word repeated across
 * scenes, and, unless granted, requires each word to be 2 to 10 characters long. Only then does it
 * store the map and callback and assign a random UUID as the event id, which alone drives equals
 * and hashCode. Lookups scan every scene linearly, and the nested Serializer controls the JSON
 * form through @JsonAdapter.
 */
package com.tencent.wecarspeech.clientsdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.exceptions.DuplicatedWakeupWordException;
import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.interfaces.IWakeupCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarintraspeech.intervrlogic.model.WakeUpWord;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 唤醒
 */
@JsonAdapter(WakeUpEvent.Serializer.class)
@Keep
public class WakeUpEvent {
    public static final String TAG = "WakeUpEvent";

    /**
     * Inclusive bounds checked by isValidWord against String.length(), which counts UTF-16 units:
     * a two-character word passes, an eleven-character word fails.
     */
    public static final int MIN_SCENE_WORD_LENGTH = 2;
    public static final int MAX_SCENE_WORD_LENGTH = 10;

    /**
     * 唤醒事件唯一标识
     */
    @SerializedName("eventId")
    private String mEventId;

    /**
     * 唤醒词及唤醒词对应场景:key=scene-label; val=唤醒词
     */
    @SerializedName("sceneWords")
    private Map<String, Set<WakeUpWord>> mSceneWords;

    /**
     * 唤醒回调事件监听器
     */
    private transient IWakeupCallback mWakeupCallback;

    /**
     * 构造WakeupEvent
     *
     * @param singleSceneWord 触发语音唤醒的唤醒词：2-10个字
     * @param callback        唤醒回调事件
     */
    public WakeUpEvent(String singleSceneWord, IWakeupCallback callback) {
        // The word serves as both the scene label and its only member, so a word w becomes {w:
        // {w}}, and getIndicationByWord(w) returns w itself. The length check applies.
        Map<String, Set<WakeUpWord>> compositeScene = new HashMap<>();
        Set<WakeUpWord> set = new HashSet<>();
        WakeUpWord sceneWord = new WakeUpWord(singleSceneWord);
        set.add(sceneWord);
        compositeScene.put(singleSceneWord, set);

        construct(compositeScene, callback, false);
    }

    /**
     * Null or empty words fail before the length test.
     */
    private boolean isValidWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }

        int length = word.length();
        return length >= MIN_SCENE_WORD_LENGTH && length <= MAX_SCENE_WORD_LENGTH;
    }

    /**
     * 构造WakeupEvent
     *
     * @param compositeScenes 唤醒词及其对应场景
     * @param callback        唤醒回调事件
     */
    public WakeUpEvent(HashMap<String, Set<String>> compositeScenes, IWakeupCallback callback) {
        this(compositeScenes, callback, false);
    }

    /**
     * grantVip is passed as grantOption, so true skips the length check. The caller's map is
     * rebuilt into a new map of new WakeUpWord sets, and later edits to the original do not reach
     * this event.
     */
    public WakeUpEvent(HashMap<String, Set<String>> compositeScenes, IWakeupCallback callback, boolean grantVip) {
        Map<String, Set<WakeUpWord>> scenes = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : compositeScenes.entrySet()) {
            Set<String> value = entry.getValue();
            Set<WakeUpWord> mappedValue = new HashSet<>();
            for (String v : value) {
                mappedValue.add(new WakeUpWord(v));
            }

            scenes.put(entry.getKey(), mappedValue);
        }

        construct(scenes, callback, grantVip);
    }

    /**
     * Unlike the HashMap constructor, this one stores the given map itself, so changes the caller
     * makes afterwards show up in this event.
     */
    public WakeUpEvent(Map<String, Set<WakeUpWord>> scenes, IWakeupCallback callback) {
        construct(scenes, callback, false);
    }

    /**
     * 构造WakeupEvent
     *
     * @param scenes      唤醒词及其对应场景
     * @param callback    唤醒回调事件监听
     * @param grantOption 为true时跳过唤醒词长度校验
     */
    private void construct(Map<String, Set<WakeUpWord>> scenes, IWakeupCallback callback, boolean grantOption) {
        // Checks run in a fixed order: callback, then non-empty map, then duplicates, then length.
        // After a reported failure the fields stay unset, so mEventId is null, the event equals
        // only itself, and hashCode is 527.
        if (callback == null) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("wakeupCallback cannot be null"));
            return;
        }

        if (scenes == null || scenes.size() == 0) {
            ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("sceneWords cannot be empty"));
            return;
        }

        /**
         * 用来检查唤醒词是否重复
         */
        int wordCount = 0;
        // Finds duplicates by comparing the summed set sizes with the size of their union. Scenes
        // A {w1, w2} and B {w2} give wordCount 3 but a union of 2, so the event is rejected. What
        // counts as the same word follows WakeUpWord's equality.
        Set<WakeUpWord> wordCheckSet = new HashSet<>();
        for (Map.Entry<String, Set<WakeUpWord>> entry : scenes.entrySet()) {
            Set<WakeUpWord> value = entry.getValue();
            wordCount += value.size();
            wordCheckSet.addAll(value);
        }

        if (wordCheckSet.size() < wordCount) {
            ExceptionCtrlManager.getInstance().throwException(new DuplicatedWakeupWordException("duplicated wakeup word in sceneWords map"));
            return;
        }

        /**
         * 校验唤醒词长度
         */
        if (!grantOption) {
            // Checks the union set, so every distinct word is tested once.
            for (WakeUpWord item : wordCheckSet) {
                if (!isValidWord(item.getWord())) {
                    ExceptionCtrlManager.getInstance().throwException(new IllegalArgumentException("invalid sceneWord, sceneWord length should not be less than " + MIN_SCENE_WORD_LENGTH + " or more than " + MAX_SCENE_WORD_LENGTH));
                    return;
                }
            }
        }

        // Assigned only after every check passes, so a half-validated map is never stored.
        mSceneWords = scenes;
        mWakeupCallback = callback;

        // A new id per construction, so two events built from identical words are still unequal.
        mEventId = UUID.randomUUID().toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        WakeUpEvent other = (WakeUpEvent) obj;
        return mEventId != null && mEventId.equals(other.mEventId);
    }

    /**
     * 获取当前WakeupEvent的id
     *
     * @return 唤醒词注册的wakeupEvent的id
     */
    public String getEventId() {
        return mEventId;
    }

    /**
     * 根据唤醒词返回其对应的场景
     *
     * @param singleSceneWord 唤醒词
     * @return 唤醒词对应场景
     */
    public String getIndicationByWord(String singleSceneWord) {
        // An empty word or an unset map returns the input unchanged, as does a word found in no
        // scene. So {"nav": {"go home"}} maps "go home" to "nav" and "play" to "play". Because
        // construct rejects duplicates, at most one scene can match.
        if (TextUtils.isEmpty(singleSceneWord) || mSceneWords == null) {
            return singleSceneWord;
        }

        for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
            for (WakeUpWord sceneWord : entry.getValue()) {
                if (sceneWord.getWord().equals(singleSceneWord)) {
                    return entry.getKey();
                }
            }
        }


        return singleSceneWord;
    }

    /**
     * Builds a fresh set on each call, so callers can modify the result without affecting the
     * event.
     */
    public Set<WakeUpWord> getWordSet() {
        Set<WakeUpWord> set = new HashSet<>();
        if (mSceneWords != null) {
            for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
                set.addAll(entry.getValue());
            }
        }
        return set;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mEventId == null ? 0 : mEventId.hashCode());

        return result;
    }

    /**
     * 判断单个唤醒词是否命中唤醒事件
     *
     * @param word 唤醒词
     * @return true 命中；false 未命中
     */
    public boolean hitWord(String word) {
        if (mSceneWords != null) {
            for (Map.Entry<String, Set<WakeUpWord>> entry : mSceneWords.entrySet()) {
                for (WakeUpWord sceneWord : entry.getValue()) {
                    if (sceneWord.getWord().equals(word)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 唤醒回调
     *
     * @param sessionId        会话id
     * @param singleSceneWord 唤醒场景词
     * @param indication       唤醒场景
     * @param error            错误码
     */
    public void onWakeupEvent(long sessionId, String singleSceneWord, String indication, int error) {
        // The callback is null only when construction stopped at a check, so such an event logs
        // instead of notifying.
        if (mWakeupCallback != null) {
            mWakeupCallback.onWakeup(sessionId, singleSceneWord, indication, error);
        } else {
            LogUtils.d(TAG, "onWakeupEvent , wakeupCallback == null ,no onWakeup");
        }
    }

    @Override
    public String toString() {
        return "WakeUpEvent{eventId='" + mEventId + "', sceneWords=" + mSceneWords + ", wakeupCallback=" + mWakeupCallback + '}';
    }

    public static class Serializer implements JsonSerializer<WakeUpEvent> {

        /**
         * Replaces Gson's reflective output for every WakeUpEvent, so the transient callback never
         * appears in the JSON.
         */
        @Override
        public JsonElement serialize(WakeUpEvent src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty("eventId", src.mEventId);
            JsonObject sceneWords = new JsonObject();
            if (src != null && src.mSceneWords != null) {
                JsonArray array;
                // Flattens each scene to an array of plain word strings under its label, for
                // example {"nav": ["go home"]}. A null map leaves sceneWords as an empty object.
                for (Map.Entry<String, Set<WakeUpWord>> entry : src.mSceneWords.entrySet()) {
                    array = new JsonArray();
                    for (WakeUpWord word : entry.getValue()) {
                       array.add(word.getWord());
                    }

                    sceneWords.add(entry.getKey(), array);
                }
            }

            object.add("sceneWords", sceneWords);
            // Also writes the full WakeUpWord objects through the context, so this entry's shape
            // follows WakeUpWord's own serialisation. A null map yields JSON null here.
            object.add("sceneWords_v2", context.serialize(src.mSceneWords));
            return object;
        }
    }
}
