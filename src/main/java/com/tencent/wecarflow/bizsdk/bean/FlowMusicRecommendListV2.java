/*
 * Counterpart of FlowMusicRecommendList for ModuleItemV2 input, keeping one public list per module
 * kind. The private static convert maps a FlowCommonModuleInfo header into a
 * FlowRecommendModuleInfo, and every module converter shares it, so a change to header mapping
 * reaches all of them at once. Each module converter returns null when the item, its header or its
 * element list is missing or empty, and otherwise fills items in list order. Several item beans
 * are shared with FlowMusicRecommendList (FlowSingerInfo, FlowTopRankItemInfo, FlowTypeInfo,
 * FlowMusicRadio), and RecommendItemInfo extends its daily item type.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.ContentRolloutItem;
import com.tencent.wecarflow.bean.FlowCommonModuleInfo;
import com.tencent.wecarflow.bean.ModuleItemV2;
import com.tencent.wecarflow.bean.MusicRecModuleItemV2;
import com.tencent.wecarflow.bean.NewTrackTagV2;
import com.tencent.wecarflow.bean.Singer;
import com.tencent.wecarflow.bean.SongListCategoryTab;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicRecommendListV2 extends FlowContentResponseBase {

    /**
     * Module-type strings. As in FlowMusicRecommendList, nothing in this class compares against
     * them, so routing a module to a list is done by the caller.
     */
    public static final String TYPE_MUSIC_REC_MILLION_COLLECTIONS = "REC_MILLION_COLLECTIONS";
    public static final String TYPE_MUSIC_REC_DAILY_30 = "REC_DAILY_30";
    public static final String TYPE_MUSIC_REC_PLAYLIST = "REC_PLAYLIST";
    public static final String TYPE_MUSIC_HOT_CHART = "HOT_CHART";
    public static final String TYPE_MUSIC_HOT_SINGER = "HOT_SINGER";
    public static final String TYPE_MUSIC_NEW_TRACK = "NEW_TRACK";
    public static final String TYPE_MUSIC_CATEGORY = "CATEGORY";
    public static final String TYPE_MUSIC_HOT_RADIO = "HOT_RADIO";
    public static final String TYPE_MUSIC_RECENTLY_PLAYED = "RECENTLY_PLAYED";
    public static final String TYPE_MUSIC_ALL = "ALL";

    // module list
    public List<RecommendModule> daily30ModuleList = new ArrayList<>();
    /**
     * Three lists share RecommendModule, so these recommendation kinds have the same shape and
     * differ only by which list holds them.
     */
    public List<RecommendModule> millionCollectionsModuleList = new ArrayList<>();
    public List<RecommendModule> recommendPlaylistModuleList = new ArrayList<>();
    public List<TopListRecommendModule> hotChartModuleList = new ArrayList<>();
    public List<SingerModule> hotSingerModuleList = new ArrayList<>();
    public List<MusicRadioModule> hotRadioModuleList = new ArrayList<>();
    /**
     * Both this list and categoryModuleList hold PlaylistModule, which has one converter for
     * new-track tags and another for category tabs.
     */
    public List<PlaylistModule> newTrackModuleList = new ArrayList<>();
    public List<PlaylistModule> categoryModuleList = new ArrayList<>();


    /**
     * Maps the common module header field by field, reading public fields directly, so base must
     * not be null; every caller checks it first. The id uses module_id with an empty source-info
     * string, unlike item ids, which take each element's own source info.
     */
    private static FlowRecommendModuleInfo convert(FlowCommonModuleInfo base) {
        FlowRecommendModuleInfo moduleInfo = new FlowRecommendModuleInfo();
        moduleInfo.id = new FlowContentID(base.module_id, "");
        moduleInfo.title = base.module_title;
        moduleInfo.subTitle = base.module_sub_title;
        moduleInfo.name = base.module_name;
        moduleInfo.cover = base.module_image;
        moduleInfo.icon = base.module_icon;
        return moduleInfo;
    }

    public static class RecommendModule {
        public FlowRecommendModuleInfo baseInfo;
        public List<RecommendItemInfo> items = new ArrayList<>();

        /**
         * Returns null unless the item, its header and its rec-item list are present and the list
         * is non-empty. Each rec item then becomes a RecommendItemInfo with its title, sub-title,
         * icon and cover.
         */
        public static RecommendModule convert(ModuleItemV2 moduleItem) {
            RecommendModule recModule = null;
            if (moduleItem != null) {
                FlowCommonModuleInfo base = moduleItem.getModuleBaseInfo();
                List<MusicRecModuleItemV2> itemTmp = moduleItem.getMusicRecModuleItems();

                if (base != null && itemTmp != null && itemTmp.size() > 0) {
                    recModule = new RecommendModule();
                    recModule.baseInfo = FlowMusicRecommendListV2.convert(base);

                    for (MusicRecModuleItemV2 item : itemTmp) {
                        RecommendItemInfo itemInfo = new RecommendItemInfo();
                        itemInfo.id = new FlowContentID(item.getItemId(), item.getSourceInfo());
                        itemInfo.title = item.getItemName();
                        itemInfo.subTitle = item.getItemSubName();
                        itemInfo.icon = item.getItemIcon();
                        // The picture goes into the subclass's cover field, so the inherited image
                        // field stays unset for these entries.
                        itemInfo.cover = item.getItemCover();
                        // Fixed to "music" for every entry, as in the daily module converter.
                        itemInfo.mediaType = "music";
                        itemInfo.itemType = item.getItemType();
                        recModule.items.add(itemInfo);
                    }
                }
            }

            return recModule;
        }

        /**
         * Inherits id, title, image, mediaType and itemType from the daily item bean, and adds
         * sub-title, icon and cover.
         */
        public static class RecommendItemInfo extends FlowMusicRecommendList.DailyRecommendModule.DailyRecommendItemInfo {
            public String subTitle;
            public String icon;
            public String cover;
        }
    }

    public static class SingerModule {
        public FlowRecommendModuleInfo baseInfo;
        public List<FlowSingerInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the singer list. The image comes from
         * getSingerPic_300, whereas HotSingerModule in FlowMusicRecommendList uses getSingerPic.
         */
        public static SingerModule convert(ModuleItemV2 moduleItem) {
            SingerModule newSingerModule = null;
            if (moduleItem != null) {
                FlowCommonModuleInfo base = moduleItem.getModuleBaseInfo();
                List<Singer> itemTmp = moduleItem.getSingers();
                if (base != null && itemTmp != null && itemTmp.size() > 0) {
                    newSingerModule = new SingerModule();
                    newSingerModule.baseInfo = FlowMusicRecommendListV2.convert(base);
                    for (Singer item : itemTmp) {
                        FlowSingerInfo flowSingerInfo = new FlowSingerInfo();
                        flowSingerInfo.singerId = new FlowContentID(item.getSingerId(), item.getSourceInfo());
                        flowSingerInfo.singerName = item.getSingerName();
                        flowSingerInfo.singerImg = item.getSingerPic_300();
                        newSingerModule.items.add(flowSingerInfo);
                    }
                }
            }
            return newSingerModule;
        }
    }

    public static class TopListRecommendModule {
        public FlowRecommendModuleInfo baseInfo;
        public List<FlowTopRankItemInfo> items = new ArrayList<>();

        /**
         * Same shape as the top-list converter in FlowMusicRecommendList, including skipping
         * rollouts whose content is null, so items may be fewer than rollouts. Here each rank id
         * carries the content's own source info.
         */
        public static TopListRecommendModule convert(ModuleItemV2 moduleItem) {
            TopListRecommendModule recModule = null;
            if (moduleItem != null) {
                FlowCommonModuleInfo base = moduleItem.getModuleBaseInfo();
                List<ContentRolloutItem> tracks = moduleItem.getContentRolloutItems();
                if (base != null && tracks != null && tracks.size() > 0) {
                    recModule = new TopListRecommendModule();
                    recModule.baseInfo = FlowMusicRecommendListV2.convert(base);
                    FlowTopRank item;
                    for (ContentRolloutItem track : tracks) {
                        ContentItem content = track.getContent();
                        if (content != null) {
                            FlowTopRankItemInfo flowTopRankInfo = new FlowTopRankItemInfo();
                            item = new FlowTopRank();
                            item.id = new FlowContentID(content.getId(), content.getSourceInfo());
                            item.title = content.getTitle();
                            item.cover = content.getCover();
                            item.mediaType = content.getMediaType();
                            item.itemType = content.getItemType();
                            flowTopRankInfo.basicInfo = item;
                            // Each entry's tracks are converted by BeanConverter from the
                            // rollout's songs.
                            flowTopRankInfo.songList = BeanConverter.baseSongItemBeanListConverter(track.getSongs());
                            recModule.items.add(flowTopRankInfo);
                        }
                    }
                }
            }
            return recModule;
        }
    }

    public static class PlaylistModule {
        public FlowRecommendModuleInfo baseInfo;
        public List<FlowTypeInfo> items = new ArrayList<>();

        /**
         * Builds a playlist module from new-track tags and returns null unless the header and tag
         * list are present and non-empty. Each tag becomes a FlowTypeInfo through the
         * four-argument constructor, which also takes the tag's sub-name.
         */
        public static PlaylistModule convertFromNewTrack(ModuleItemV2 item) {
            PlaylistModule module = null;
            if (item != null) {
                FlowCommonModuleInfo base = item.getModuleBaseInfo();
                List<NewTrackTagV2> tracks = item.getTracks();
                if (base != null && tracks != null && tracks.size() > 0) {
                    module = new PlaylistModule();
                    module.baseInfo = FlowMusicRecommendListV2.convert(base);

                    for (NewTrackTagV2 track : tracks) {
                        FlowTypeInfo info = new FlowTypeInfo(
                                new FlowContentID(track.getTagId(), track.getSourceInfo()),
                                track.getTagName(),
                                track.getTagSubName(),
                                track.getTagCover()
                        );
                        module.items.add(info);
                    }
                }
            }
            return module;
        }

        /**
         * Category variant with the same null/empty rule. It uses the three-argument FlowTypeInfo
         * constructor, so no sub-name is passed for these entries.
         */
        public static PlaylistModule convertFromCategory(ModuleItemV2 item) {
            PlaylistModule module = null;
            if (item != null) {
                FlowCommonModuleInfo base = item.getModuleBaseInfo();
                List<SongListCategoryTab> categories = item.getSongListCategoryTabs();
                if (base != null && categories != null && categories.size() > 0) {
                    module = new PlaylistModule();
                    module.baseInfo = FlowMusicRecommendListV2.convert(base);

                    for (SongListCategoryTab category : categories) {
                        FlowTypeInfo info = new FlowTypeInfo(
                                new FlowContentID(category.getCategoryId(), category.getSourceInfo()),
                                category.getCategoryTitle(),
                                category.getCategoryCover()
                        );
                        module.items.add(info);
                    }
                }
            }
            return module;
        }
    }

    public static class MusicRadioModule {
        public FlowRecommendModuleInfo baseInfo;
        public List<FlowMusicRadio> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the content list. Each ContentItem becomes a
         * FlowMusicRadio, copying its id with source info, title, cover, item type, media type and
         * from.
         */
        public static MusicRadioModule convert(ModuleItemV2 item) {
            MusicRadioModule module = null;
            if (item != null) {
                FlowCommonModuleInfo base = item.getModuleBaseInfo();
                List<ContentItem> radios = item.getContents();
                if (base != null && radios != null && radios.size() > 0) {
                    module = new MusicRadioModule();
                    module.baseInfo = FlowMusicRecommendListV2.convert(base);

                    for (ContentItem content : radios) {
                        FlowMusicRadio radio = new FlowMusicRadio();
                        radio.id = new FlowContentID(content.getId(), content.getSourceInfo());
                        radio.title = content.getTitle();
                        radio.cover = content.getCover();
                        radio.itemType = content.getItemType();
                        radio.mediaType = content.getMediaType();
                        radio.from = content.getFrom();
                        module.items.add(radio);
                    }
                }
            }
            return module;
        }
    }
}
