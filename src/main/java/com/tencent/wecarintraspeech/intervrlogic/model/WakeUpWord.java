/*
 * Holds a wake-up word with a per-word score threshold that defaults to 0. Instances compare and
 * hash by word text alone, so two entries with the same word and different thresholds count as
 * duplicates in a hash set.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

/**
 * 唤醒词
 */
@Keep
public class WakeUpWord {

    public static final int DEFAULT_THRESHOLD = 0;

    /**
     * 唤醒词
     */
    public String word;

    /**
     * 唤醒分数阈值
     */
    public int threshold = DEFAULT_THRESHOLD;

    /**
     * 使用默认唤醒分数的唤醒词构造函数
     */
    public WakeUpWord(String word) {
        this(word, DEFAULT_THRESHOLD);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WakeUpWord) {
            return word.equals(((WakeUpWord) obj).word);
        }
        // This is always false here, since this is a WakeUpWord and obj is not.
        return super.equals(obj);
    }

    public int getThreshold() {
        return threshold;
    }

    public String getWord() {
        return word;
    }

    @Override
    public int hashCode() {
        return word.hashCode();
    }

    /**
     * 自由定义分数的唤醒词构造函数
     *
     * @param word      唤醒词
     * @param threshold 唤醒分数
     */
    public WakeUpWord(String word, int threshold) {
        this.word = word;
        this.threshold = threshold;
    }
}
