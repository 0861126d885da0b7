/*
 * Gson target for a seg_result array. Each element is a Word whose item list holds TextItem
 * entries.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *           "key": "seg_result",
 *           "value": [
 *             {
 *               "item": [
 *                 {
 *                   "key": "txt",
 *                   "value": "明天"
 *                 },
 *                 {
 *                   "key": "pos",
 *                   "value": "{\"start\":0,\"end\":2}"
 *                 }
 *               ]
 *             },
 *           ]
 */
@Keep
public class SegmentResult {
    @SerializedName("seg_result")
    private List<Word> words;

    @Keep
    private static class Word {
        @SerializedName("item")
        private List<TextItem> resultItems;
    }

    /**
     * Returns null when the array was absent. Otherwise, an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public List<TextItem> get(int index) {
        return words == null ? null : words.get(index).resultItems;
    }

    /**
     * Returns 0 for an absent array, so a loop bounded by size() never reaches get on a null list.
     */
    public int size() {
        return words == null ? 0 : words.size();
    }
}
