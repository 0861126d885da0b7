/*
 * Plain node for one row of the podcast tab: the view type selects the adapter's module, and the
 * other fields carry that module's data from the recommend response.
 */
package com.tencent.wecarflow.newui.podcasttab;

import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTrack;

import java.util.List;

public class FlowPodcastItem {
    public enum ItemViewType {
        UNKNOWN(-1),
        CHARTS(0),
        CHARTS_LEFT(1),
        CHARTS_MIDDLE(2),
        CHARTS_RIGHT(3),
        PODCAST_STORY(4),
        BOOK_ALBUM_LIST(5),
        CURATED_PODCAST(6),
        CURATED_PODCAST_PAGE(7),
        ALL_CATEGORY_LIST(8);

        private int value;

        ItemViewType(int value) {
            this.value = value;
        }

        /**
         * This int is what the adapter returns as the RecyclerView view type.
         */
        public int getVale() {
            return value;
        }
    }

    public ItemViewType viewType = ItemViewType.UNKNOWN;
    public FlowPodcastModuleInfo moduleInfo;
    public List<FlowPodcastAlbumInfo> albums;
    public List<FlowPodcastTrack> tracks;
    public List<FlowPodcastTag> tags;
    /**
     * Filled for the CHARTS root, which holds its ranking columns, and for the CURATED_PODCAST
     * row, which holds its tag pages.
     */
    public List<FlowPodcastItem> children;
}
