/*
 * Checks how QuickPlayFeedItem.fromQuickPlayFeedItem turns a quick-play card into MusicLoaderParam
 * fields: the item type comes from the card's source, then the singer order type, the source id
 * and the id type.
 */
package com.tencent.wecarflow.bean;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.musicload.MusicLoaderParam;

import org.junit.Test;

/**
 * A quick-play card becomes the music loader's parameters: the paged source, and for a singer
 * card the order after the last '-'.
 */
public class QuickPlayFeedItemTest {

    @Test
    public void singerCardLoadsTheSingersSongsInItsOrder() {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        item.setId("singer-42");
        // SingerOrderType.Time prints as "time", so the source reads "singer-time", and the order
        // is the text after its last '-'.
        item.setFrom("singer-" + FlowMusicEnum.SingerOrderType.Time);
        item.setSourceInfo("src");

        MusicLoaderParam param = QuickPlayFeedItem.fromQuickPlayFeedItem(item, "quick");

        assertEquals("singer-time", param.itemType);
        assertEquals("time", param.singerType);
        assertEquals("singer-42", param.sourceId);
        // The card's id becomes the source id, and its source info becomes the id type.
        assertEquals("src", param.idType);
    }

    @Test
    public void unpagedSourceFallsBackToTheSubType() {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        // "banner" is not a paged source, so the item type is taken from the sub type instead.
        item.setFrom("banner");
        item.setSubType("singer");

        MusicLoaderParam param = QuickPlayFeedItem.fromQuickPlayFeedItem(item, "quick");

        assertEquals("singer", param.itemType);
        // With no order in the source, the singer type stays "hot".
        assertEquals("hot", param.singerType);
    }
}
