/*
 * Checks that FlowContentID equality and hashing look at the id alone, which lets list and hash
 * lookups match a playing item to a listed one with different source info.
 */
package com.tencent.wecarflow.bizsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FlowContentIDTest {

    @Test
    public void idsWithTheSameIdMatchWhateverTheirSourceInfo() {
        FlowContentID playing = new FlowContentID("123", "src-a");
        FlowContentID listed = new FlowContentID("123", "src-b");

        assertEquals(playing, listed);
        // Equal ids give equal hash codes, so hash-based sets and maps agree with equals.
        assertEquals(playing.hashCode(), listed.hashCode());
        assertNotEquals(playing, new FlowContentID("124", "src-a"));
        // equals(null) returns false rather than throwing.
        assertFalse(playing.equals(null));
    }

    @Test
    public void favouritesListFindsAndRemovesById() {
        List<FlowContentID> favourites = new ArrayList<>();
        favourites.add(new FlowContentID("1", ""));
        favourites.add(new FlowContentID(null, ""));

        // Two null ids count as equal, whatever their source info.
        assertTrue(favourites.contains(new FlowContentID(null, "x")));
        // remove matches by id alone and drops only that entry, leaving the null-id one.
        assertTrue(favourites.remove(new FlowContentID("1", "other")));
        assertEquals(1, favourites.size());
    }
}
