/*
 * Checks LogUtils.splitMessage with a capacity of 3000. The 7000-character message is made of
 * three runs of different letters, so each piece's content shows where it was cut. The test also
 * checks the empty and exact-capacity edges.
 */
package com.tencent.wecarflow.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/** Long log lines go out in pieces of at most 3000 characters, in order. */
public class LogUtilsTest {

    /**
     * Builds a run of n copies of c; n of 0 gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    @Test
    public void messageIsSplitIntoOrderedPiecesOfTheCapacity() {
        String message = repeat('a', 3000) + repeat('b', 3000) + repeat('c', 1000);

        List<String> pieces = LogUtils.splitMessage(message, 3000);

        assertEquals(3, pieces.size());
        assertEquals(repeat('a', 3000), pieces.get(0));
        assertEquals(repeat('b', 3000), pieces.get(1));
        assertEquals(repeat('c', 1000), pieces.get(2));
        // An empty message still gives one piece, and a message of exactly the capacity gives one
        // piece rather than a trailing empty one.
        assertEquals(1, LogUtils.splitMessage("", 3000).size());
        assertEquals(1, LogUtils.splitMessage(repeat('x', 3000), 3000).size());
    }
}
