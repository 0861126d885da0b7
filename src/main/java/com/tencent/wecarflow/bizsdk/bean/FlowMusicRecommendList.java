/*
 * Turns music-recommendation modules from the service layer into flat display beans, with one
 * static convert per module kind. Each convert takes a ModuleItem, builds its baseInfo through
 * ModuleInfo.convert, and fills items by copying fields element by element in list order. Every
 * convert returns null unless the ModuleItem, its base info and its element list are all present
 * and the list is non-empty, so callers must check the result before adding it to one of the
 * public lists. The outer object only holds those lists and calls none of the converters itself,
 * so whoever builds it decides which convert feeds which list. Item identities are wrapped in
 * FlowContentID together with a source-info string.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.ContentRolloutItem;
import com.tencent.wecarflow.bean.ModuleBaseInfo;
import com.tencent.wecarflow.bean.ModuleItem;
import com.tencent.wecarflow.bean.MusicRecModuleItem;
import com.tencent.wecarflow.bean.Singer;
import com.tencent.wecarflow.bean.SongListCategoryTab;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Response holder with one list per module kind. Each list starts as an empty ArrayList rather
 * than null, so readers can iterate it without a null check even when no module of that kind was
 * added.
 */
public class FlowMusicRecommendList extends FlowContentResponseBase {

    // module list
    public List<TopListRecommendModule> topListModuleList = new ArrayList<>();

    public List<DailyRecommendModule> dailyRecommendModuleList = new ArrayList<>();

    public List<OfficialAlbumModule> officialAlbumModuleList = new ArrayList<>();

    /**
     * Typed with TopListRecommendModule, so anything stored here must come from
     * TopListRecommendModule.convert; a NewTrackModule result cannot be added to this list.
     */
    public List<TopListRecommendModule> newTrackModuleList = new ArrayList<>();

    public List<HotSingerModule> hotSingerModuleList = new ArrayList<>();

    public List<AlbumTypeModule> albumTypeModuleList = new ArrayList<>();

    public List<MusicRadioModule> musicRadioModuleList = new ArrayList<>();


    /**
     * 模块基础信息
     */
    public static class ModuleInfo {
        /**
         * Known values of the type field, which is copied from ModuleBaseInfo's module type.
         * Nothing in this class compares type against them, so matching a module to a converter
         * and list is left to the caller.
         */
        public static final String TYPE_TOP_LIST = "top_list_module";
        public static final String TYPE_NEW_SONG_EXPRESS = "new_track_module";
        public static final String TYPE_OFFICIAL_SONGLIST = "song_list_meta_module";
        public static final String TYPE_DAILY_RECOMMEND = "recommend_module";
        public static final String TYPE_HOT_SINGER = "hot_singer_module";
        public static final String TYPE_SONGLIST_CATEGORY = "category_song_list_module";
        public static final String TYPE_MUSIC_RADIO = "music_radio_module";

        public FlowContentID id;
        public String title;
        public String type;
        public String subType;

        /**
         * Copies the base fields one to one, and the id pairs the module id with the module's
         * source info. baseInfo must not be null, because its getters are called directly; every
         * converter in this file checks it first.
         */
        public static ModuleInfo convert(ModuleBaseInfo baseInfo) {
            ModuleInfo moduleInfo = new ModuleInfo();
            moduleInfo.id = new FlowContentID(baseInfo.getModuleId(), baseInfo.getSourceInfo());
            moduleInfo.title = baseInfo.getModuleName();
            moduleInfo.type = baseInfo.getModuleType();
            moduleInfo.subType = baseInfo.getModuleSubType();
            return moduleInfo;
        }
    }

    public static class DailyRecommendModule {
        public ModuleInfo baseInfo;
        public List<DailyRecommendItemInfo> items = new ArrayList<>();

        /**
         * Returns null when moduleItem is null, has no base info, or its rec-item list is null or
         * empty. Otherwise it returns one DailyRecommendItemInfo per rec item, in list order.
         * Example: a module with 4 rec items yields items.size() == 4, while a module with 0 rec
         * items yields null rather than an empty module.
         */
        public static DailyRecommendModule convert(ModuleItem moduleItem) {
            DailyRecommendModule recModule = null;
            if (moduleItem != null) {
                ModuleBaseInfo base = moduleItem.getModuleBaseInfo();
                List<MusicRecModuleItem> itemTmp = moduleItem.getMusicRecModuleItems();

                if (base != null && itemTmp != null && itemTmp.size() > 0) {
                    recModule = new DailyRecommendModule();
                    recModule.baseInfo = ModuleInfo.convert(base);

                    for (MusicRecModuleItem item : itemTmp) {
                        DailyRecommendItemInfo itemInfo = new DailyRecommendItemInfo();
                        itemInfo.id = new FlowContentID(item.getItemId(), item.getSourceInfo());
                        itemInfo.title = item.getItemName();
                        itemInfo.image = item.getItemCover();
                        // mediaType is fixed to "music" rather than read from the item, so every
                        // entry of this module reports the same media type.
                        itemInfo.mediaType = "music";
                        itemInfo.itemType = item.getItemType();
                        recModule.items.add(itemInfo);
                    }
                }
            }

            return recModule;
        }

        /**
         * Flat view of one daily-recommend entry. It is also the base class of RecommendItemInfo
         * in FlowMusicRecommendListV2, so any field added here appears there too.
         */
        public static class DailyRecommendItemInfo {
            public FlowContentID id;
            public String title;
            public String image;
            public String mediaType;
            public String itemType;
        }
    }

    public static class OfficialAlbumModule {
        public ModuleInfo baseInfo;
        public List<FlowAlbumInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule as DailyRecommendModule.convert, but reads the module's
         * content list. Each ContentItem becomes a FlowAlbumInfo that carries its own source info
         * and its from value.
         */
        public static OfficialAlbumModule convert(ModuleItem moduleItem) {
            OfficialAlbumModule officialAlbumModule = null;
            if (moduleItem != null) {
                ModuleBaseInfo base = moduleItem.getModuleBaseInfo();
                List<ContentItem> itemTmp = moduleItem.getContents();
                if (base != null && itemTmp != null && itemTmp.size() > 0) {
                    officialAlbumModule = new OfficialAlbumModule();
                    officialAlbumModule.baseInfo = ModuleInfo.convert(base);

                    for (ContentItem item : itemTmp) {
                        FlowAlbumInfo flowAlbumInfo = new FlowAlbumInfo();
                        flowAlbumInfo.id = new FlowContentID(item.getId(), item.getSourceInfo());
                        flowAlbumInfo.title = item.getTitle();
                        flowAlbumInfo.cover = item.getCover();
                        flowAlbumInfo.mediaType = item.getMediaType();
                        flowAlbumInfo.itemType = item.getItemType();
                        flowAlbumInfo.from = item.getFrom();
                        officialAlbumModule.items.add(flowAlbumInfo);
                    }
                }
            }

            return officialAlbumModule;
        }
    }

    public static class HotSingerModule {
        public ModuleInfo baseInfo;
        public List<FlowSingerInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the singer list. Each singer becomes a
         * FlowSingerInfo whose image comes from getSingerPic, whereas SingerModule in
         * FlowMusicRecommendListV2 reads getSingerPic_300.
         */
        public static HotSingerModule convert(ModuleItem moduleItem) {
            HotSingerModule newSingerModule = null;
            if (moduleItem != null) {
                ModuleBaseInfo base = moduleItem.getModuleBaseInfo();
                List<Singer> itemTmp = moduleItem.getSingers();
                if (base != null && itemTmp != null && itemTmp.size() > 0) {
                    newSingerModule = new HotSingerModule();
                    newSingerModule.baseInfo = ModuleInfo.convert(base);
                    for (Singer item : itemTmp) {
                        FlowSingerInfo flowSingerInfo = new FlowSingerInfo();
                        flowSingerInfo.singerId = new FlowContentID(item.getSingerId(), item.getSourceInfo());
                        flowSingerInfo.singerName = item.getSingerName();
                        flowSingerInfo.singerImg = item.getSingerPic();
                        newSingerModule.items.add(flowSingerInfo);
                    }
                }
            }
            return newSingerModule;
        }
    }

    public static class TopListRecommendModule {
        public ModuleInfo baseInfo;
        public List<FlowTopRankItemInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the rollout list, but skips elements whose content
         * is null. As a result, items can be shorter than the rollout list, and can even be empty
         * while the module itself is non-null. Example: three rollouts where the second has null
         * content give two items, the first and the third, in that order.
         */
        public static TopListRecommendModule convert(ModuleItem moduleItem) {
            TopListRecommendModule recModule = null;
            if (moduleItem != null) {
                ModuleBaseInfo base = moduleItem.getModuleBaseInfo();
                List<ContentRolloutItem> tracks = moduleItem.getContentRolloutItems();
                if (base != null && tracks != null && tracks.size() > 0) {
                    recModule = new TopListRecommendModule();
                    recModule.baseInfo = ModuleInfo.convert(base);
                    FlowTopRank item;
                    for (ContentRolloutItem track : tracks) {
                        ContentItem content = track.getContent();
                        if (content != null) {
                            FlowTopRankItemInfo flowTopRankInfo = new FlowTopRankItemInfo();
                            item = new FlowTopRank();
                            item.id = new FlowContentID(content.getId(), base.getSourceInfo());
                            item.title = content.getTitle();
                            item.cover = content.getCover();
                            item.mediaType = content.getMediaType();
                            item.itemType = content.getItemType();
                            flowTopRankInfo.basicInfo = item;
                            // songList is built by BeanConverter from this rollout's own songs, so
                            // each rank entry carries its tracks next to its basic info.
                            flowTopRankInfo.songList = BeanConverter.baseSongItemBeanListConverter(track.getSongs());
                            recModule.items.add(flowTopRankInfo);
                        }
                    }
                }
            }
            return recModule;
        }
    }

    public static class NewTrackModule {
        public ModuleInfo baseInfo;
        public List<SongInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the song list. Each song becomes a SongInfo whose
         * song id and album id both use the song's source info, and whose cover is the
         * album_pic_300x300 value.
         */
        public static NewTrackModule convert(ModuleItem moduleItem) {
            NewTrackModule recModule = null;
            if (moduleItem != null) {
                ModuleBaseInfo base = moduleItem.getModuleBaseInfo();
                List<BaseSongItemBean> items = moduleItem.getSongs();
                if (base != null && items != null && items.size() > 0) {
                    recModule = new NewTrackModule();
                    recModule.baseInfo = ModuleInfo.convert(base);
                    for (BaseSongItemBean song : items) {
                        SongInfo songInfo = new SongInfo();
                        songInfo.songId = new FlowContentID(song.getSong_id(), song.getSourceInfo());
                        songInfo.songName = song.getSong_name();
                        songInfo.cover = song.getAlbum_pic_300x300();
                        songInfo.type = song.getItemType();
                        songInfo.albumId = new FlowContentID(song.getAlbumId(), song.getSourceInfo());
                        songInfo.albumName = song.getAlbum_name();
                        songInfo.singerName = song.getSinger_name();
                        recModule.items.add(songInfo);
                    }
                }
            }
            return recModule;
        }

        public static class SongInfo {
            public FlowContentID songId;
            public String songName;
            public String cover;
            public String type;
            public FlowContentID albumId;
            public String albumName;
            public String singerName;
        }
    }

    public static class AlbumTypeModule {
        public ModuleInfo baseInfo;
        public List<FlowTypeInfo> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the category tab list. Each tab becomes a
         * FlowTypeInfo built by passing its id (with the tab's source info), title and cover to
         * the three-argument constructor.
         */
        public static AlbumTypeModule convert(ModuleItem item) {
            AlbumTypeModule module = null;
            if (item != null) {
                ModuleBaseInfo base = item.getModuleBaseInfo();
                List<SongListCategoryTab> categories = item.getSongListCategoryTabs();
                if (base != null && categories != null && categories.size() > 0) {
                    module = new AlbumTypeModule();
                    module.baseInfo = ModuleInfo.convert(base);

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
        public ModuleInfo baseInfo;
        public List<FlowMusicRadio> items = new ArrayList<>();

        /**
         * Follows the same null/empty rule on the content list and copies each ContentItem into a
         * FlowMusicRadio. The copied fields match OfficialAlbumModule.convert, but the target is
         * the radio bean.
         */
        public static MusicRadioModule convert(ModuleItem item) {
            MusicRadioModule module = null;
            if (item != null) {
                ModuleBaseInfo base = item.getModuleBaseInfo();
                List<ContentItem> radios = item.getContents();
                if (base != null && radios != null && radios.size() > 0) {
                    module = new MusicRadioModule();
                    module.baseInfo = ModuleInfo.convert(base);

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
