/*
 * Cuts text into pieces on a fixed set of full-width and ASCII end marks, and tells whether a
 * piece has anything to speak.
 */
package com.tencent.wecar.tts.larklite.utils;

import java.util.Vector;

/**
 * Splits a text into sentences for synthesis.
 */
public final class CommonUtils {
    /**
     * Each mark is its own split point with no grouping, so "Hi!!" splits into "Hi!" and "!", and
     * isValidSentence rejects the second piece.
     */
    private static final String SENTENCE_ENDS = "。！？；!?;\n";
    /**
     * These are used only when splitOnComma is true.
     */
    private static final String WEAK_ENDS = "，、,";

    private CommonUtils() {
    }

    /**
     * Splits {@code text} after each sentence end (and, when {@code splitOnComma}, after each
     * comma), keeping the punctuation with its sentence; characters before {@code start} are
     * skipped.
     */
    public static Vector<String> split(String text, int start, boolean splitOnComma) {
        Vector<String> result = new Vector<>();
        if (text == null) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        // A start below 0 counts as 0, and a start at or past the length gives an empty vector.
        // Example: split("好。你好", 2, false) skips "好。" and returns ["你好"].
        for (int i = Math.max(0, start); i < text.length(); i++) {
            char c = text.charAt(i);
            current.append(c);
            if (SENTENCE_ENDS.indexOf(c) >= 0 || (splitOnComma && WEAK_ENDS.indexOf(c) >= 0)) {
                result.add(current.toString());
                current.setLength(0);
            }
        }
        // Text after the last mark still becomes a final piece; an empty text gives an empty
        // vector.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * A sentence is worth synthesizing when it holds a letter or a digit.
     */
    public static boolean isValidSentence(String sentence) {
        if (sentence == null) {
            return false;
        }
        for (int i = 0; i < sentence.length(); i++) {
            // CJK ideographs count as letters here, so "你好。" passes while "，。" does not.
            if (Character.isLetterOrDigit(sentence.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
