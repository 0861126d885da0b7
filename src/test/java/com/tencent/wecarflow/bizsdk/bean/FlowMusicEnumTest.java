/*
 * Checks FlowMusicEnum's singer order names and values, and how FlowMusicInfo picks a quality from
 * its flags.
 */
package com.tencent.wecarflow.bizsdk.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlowMusicEnumTest {

    @Test
    public void singerOrderBuildsTheItemTypesAndRequestValues() {
        // The singer play lists are typed "singer-hot" / "singer-time", which the music loader
        // switches on, and the order is sent to the server by value.
        assertEquals("singer-hot", "singer-" + FlowMusicEnum.SingerOrderType.Hot);
        assertEquals("singer-time", "singer-" + FlowMusicEnum.SingerOrderType.Time);
        assertEquals("time", FlowMusicEnum.SingerOrderType.Time.getValue());
    }

    @Test
    public void songQualityTakesTheBestFlag() {
        FlowMusicInfo info = new FlowMusicInfo();
        // With no quality flag set, the result is None.
        assertEquals(FlowMusicEnum.FlowSongQuality.None, info.getQualityDesc());
        info.hasHQ = true;
        info.hasSQ = true;
        // With HQ and SQ both set the result is SQ, so SQ outranks HQ.
        assertEquals(FlowMusicEnum.FlowSongQuality.SQ, info.getQualityDesc());
        info.hasDobly = true;
        info.hasXQ = true;
        // Dobly wins even with XQ also set, so it ranks above XQ, SQ and HQ.
        assertEquals(FlowMusicEnum.FlowSongQuality.Dobly, info.getQualityDesc());
    }
}
