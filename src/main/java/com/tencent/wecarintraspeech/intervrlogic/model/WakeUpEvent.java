/*
 * A wake-up event pairs a map of scene ids to sets of WakeUpWord with an eventId taken from a
 * random UUID. One constructor wraps plain strings into WakeUpWord per scene; the other takes
 * WakeUpWord sets directly. Both go through construct, which rejects a null or empty map and
 * assigns a fresh id. @JsonAdapter sends Gson to the nested Deserializer, which rebuilds the map
 * through those constructors and then replaces the generated id with the stored one. Equality and
 * hashing use eventId alone, so events with identical words but different ids are unequal.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Keep
@JsonAdapter(WakeUpEvent.Deserializer.class)
public class WakeUpEvent {

    /**
     * used to uniquely identify a wakeup event
     */
    public String eventId;

    /**
     * construct stores the caller's map itself, not a copy, so later changes to that map show up
     * here.
     */
    public Map<String, Set<WakeUpWord>> sceneWords;

    /**
     * Leaves both fields null. hitWord on such an instance throws NullPointerException, and equals
     * treats it as equal only to itself.
     */
    public WakeUpEvent() {
    }

    private void construct(Map<String, Set<WakeUpWord>> sceneWords) {
        // Only the map is checked. A scene whose word set is empty still passes.
        if (sceneWords == null || sceneWords.size() == 0) {
            throw new IllegalArgumentException("sceneWords cannot be empty");
        }
        this.sceneWords = sceneWords;
        // Each construction draws a new UUID, so two events built from equal maps never compare
        // equal.
        this.eventId = UUID.randomUUID().toString();
    }


    /**
     * @param sceneWords Map&lt;SceneId, Set&lt;String&gt;&gt;
     */
    public WakeUpEvent(HashMap<String, HashSet<String>> sceneWords) {
        // A null argument fails with NullPointerException at entrySet, before construct's check
        // runs. For example, {"s1": {"hi", "yo"}} becomes s1 -> {WakeUpWord("hi"),
        // WakeUpWord("yo")}, and a scene with an empty string set keeps an empty set.
        Map<String, Set<WakeUpWord>> map = new HashMap<>();

        for (Map.Entry<String, HashSet<String>> entry : sceneWords.entrySet()) {
            Set<WakeUpWord> wordSet = new HashSet<>();
            for (String input : entry.getValue()) {
                wordSet.add(new WakeUpWord(input));
            }
            map.put(entry.getKey(), wordSet);
        }

        construct(map);
    }

    /**
     * @param sceneWordsV2 Map&lt;SceneId, Set&lt;WakeUpWord&gt;&gt;
     */
    public WakeUpEvent(Map<String, Set<WakeUpWord>> sceneWordsV2) {
        // The map is kept as given; its sets are not inspected.
        construct(sceneWordsV2);
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Set<WakeUpWord>> getSceneWords() {
        return sceneWords;
    }

    /**
     * Only when using this method, can it ensure that eventId can be restored
     */
    public static class Deserializer implements JsonDeserializer<WakeUpEvent> {
        @Override
        public WakeUpEvent deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
            WakeUpEvent wakeUpEvent = null;
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                // If "eventId" is missing, get returns null and getAsString throws. The catch
                // below turns that into a null result.
                String eventId = jsonObject.get("eventId").getAsString();

                // "sceneWords_v2" wins when both keys exist; the legacy string-set form under
                // "sceneWords" is read only when it is absent.
                if(jsonObject.has("sceneWords_v2")) {
                    Type mapType = new TypeToken<Map<String, Set<WakeUpWord>>>() {
                    }.getType();
                    Map<String, Set<WakeUpWord>> sceneWords = context.deserialize(jsonObject.get("sceneWords_v2"), mapType);
                    wakeUpEvent = new WakeUpEvent(sceneWords);
                } else if(jsonObject.has("sceneWords")){
                    Type mapType = new TypeToken<HashMap<String, HashSet<String>>>() {
                    }.getType();
                    HashMap<String, HashSet<String>> sceneWords = context.deserialize(jsonObject.get("sceneWords"), mapType);
                    wakeUpEvent = new WakeUpEvent(sceneWords);
                }

                // When neither key is present, no event is built and null is returned. Otherwise
                // the random id set by the constructor is overwritten with the serialized one.
                if(wakeUpEvent != null) {
                    wakeUpEvent.eventId = eventId;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return wakeUpEvent;
        }
    }

    /**
     * Check whether the given word is in the hit word list
     *
     * @param word given word
     * @return if the given word is in the hit word list, return true, otherwise false.
     */
    public boolean hitWord(String word) {
        // Scans each scene's set and stops at the first match. TextUtils.equals is case-sensitive
        // and treats two nulls as equal: with {"s1": {"hi"}}, "hi" returns true and "Hi" returns
        // false.
        for (Map.Entry<String, Set<WakeUpWord>> entry : sceneWords.entrySet()) {
            Set<WakeUpWord> wordSet = entry.getValue();
            for (WakeUpWord item : wordSet) {
                if (TextUtils.equals(item.getWord(), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WakeUpEvent{");
        sb.append("eventId='").append(eventId).append('\'');
        sb.append(", sceneWords=").append(sceneWords);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || WakeUpEvent.class != object.getClass()) {
            return false;
        } else {
            WakeUpEvent wakeUpEvent = (WakeUpEvent) object;
            // A null eventId never equals another instance, even one whose eventId is also null.
            return eventId != null && eventId.equals(wakeUpEvent.eventId);
        }
    }

    @Override
    public int hashCode() {
        // Equals 527 plus the id's hash, and 527 for a null id. Equal events share an eventId, so
        // they always hash alike.
        return 17 * 31 + (eventId == null ? 0 : eventId.hashCode());
    }
}
