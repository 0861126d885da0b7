/*
 * Parcelable wake-up scene: a scene id and an ordered map from keyword to phrase list. The parcel
 * holds the id, then the entry count, then each key followed by its string list, so the parcel
 * constructor rebuilds the same order.
 */
package com.tencent.wecarbase.speech;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A wake-up scene handed to the speech service: its id and, per keyword, the phrases that wake
 * it.
 */
public class AsrScene implements Parcelable {
    private final String sceneId;
    /**
     * A LinkedHashMap keeps insertion order, so the entries reach the parcel in the order they
     * were added.
     */
    private final LinkedHashMap<String, ArrayList<String>> wakeupKeywords = new LinkedHashMap<>();

    public AsrScene(String sceneId) {
        this.sceneId = sceneId;
    }

    protected AsrScene(Parcel in) {
        sceneId = in.readString();
        // The count written first tells the reader how many key and list pairs follow.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            ArrayList<String> words = new ArrayList<>();
            in.readStringList(words);
            wakeupKeywords.put(key, words);
        }
    }

    public String getSceneId() {
        return sceneId;
    }

    public void addWakeupKeywords(String keyword, List<String> phrases) {
        // A repeated keyword replaces its earlier phrases; null phrases become an empty list, and
        // the list is copied.
        wakeupKeywords.put(keyword, phrases == null ? new ArrayList<>() : new ArrayList<>(phrases));
    }

    public Map<String, ArrayList<String>> getWakeupKeywords() {
        // Returns the live map, so changes made by callers show in the scene and in the next
        // parcel.
        return wakeupKeywords;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneId);
        dest.writeInt(wakeupKeywords.size());
        for (Map.Entry<String, ArrayList<String>> entry : wakeupKeywords.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AsrScene> CREATOR = new Creator<AsrScene>() {
        @Override
        public AsrScene createFromParcel(Parcel in) {
            return new AsrScene(in);
        }

        @Override
        public AsrScene[] newArray(int size) {
            return new AsrScene[size];
        }
    };
}
