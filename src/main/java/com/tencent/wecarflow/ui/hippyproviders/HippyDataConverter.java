/*
 * Turns content beans into Hippy maps and arrays, with every value stored under a string key. Each
 * module converter takes one recommend-list module and pushes header keys from its baseInfo; every
 * one of them calls addModuleInfo for the shared header. It then builds a "list" array holding one
 * map per item. The list converters pass each element through a per-item converter and always
 * return an array, never null. No state is kept: every method is static and builds new containers
 * on each call.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.RecPageModuleBaseInfo;
import com.tencent.wecarflow.bean.SceneRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRank;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;

import java.util.List;

/**
 * Has no fields and only static methods, so callers share no state through it.
 */
public class HippyDataConverter {


    /**
     * Pushes the five header keys shared by the module converters: moduleId from id.getId() and
     * sourceInfo from id.getSourceInfo(). baseInfo and baseInfo.id are dereferenced unchecked, so
     * callers must pass both non-null. Where a converter calls this after its own pushes, its
     * moduleId and sourceInfo are the last values written for those keys.
     */
    private static void addModuleInfo(HippyMap map, FlowMusicRecommendList
            .ModuleInfo baseInfo) {
        map.pushString("moduleName", baseInfo.title);
        map.pushString("moduleId", baseInfo.id.getId());
        map.pushString("moduleType", baseInfo.type);
        map.pushString("moduleSubType", baseInfo.subType);
        map.pushString("sourceInfo", baseInfo.id.getSourceInfo());
    }

    /**
     * A null items list gives null. An empty list gives a map holding only an empty "list" array,
     * because the header keys are pushed only when there are items. For example, zero items gives
     * {list: []}, and two items gives the header plus two category maps.
     */
    public static HippyMap convertAlbumTypeModule(FlowMusicRecommendList.AlbumTypeModule albumTypeModule) {
        List<FlowTypeInfo> list = albumTypeModule.items;
        HippyMap retdata = new HippyMap();
        if (null == list) {
            return null;
        }
        if (!list.isEmpty()) {
            retdata.pushString("title", albumTypeModule.baseInfo.title);
            // moduleId is first set to the source info here; addModuleInfo below pushes moduleId
            // again, from id.getId().
            retdata.pushString("moduleId", albumTypeModule.baseInfo.id.getSourceInfo());
            retdata.pushString("sourceInfo", albumTypeModule.baseInfo.id.getSourceInfo());
            addModuleInfo(retdata, albumTypeModule.baseInfo);
        }
        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < list.size(); i++) {
            FlowTypeInfo albumTypeInfo = list.get(i);
            // Each category map takes its id and sourceInfo from that item's own id, not from the
            // module's.
            HippyMap item = new HippyMap();
            item.pushString("categoryId", albumTypeInfo.id.getId());
            item.pushString("categoryName", albumTypeInfo.title);
            item.pushString("categoryCoverImage", albumTypeInfo.cover);
            item.pushString("sourceInfo", albumTypeInfo.id.getSourceInfo());
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);
        return retdata;
    }

    /**
     * Null or empty items give null. The header's albumId is the first item's id, and albumType is
     * fixed to music.
     */
    public static HippyMap convertDailyRecommendModule(FlowMusicRecommendList.DailyRecommendModule dailyRecommendModule) {
        List<FlowMusicRecommendList.DailyRecommendModule.DailyRecommendItemInfo> list = dailyRecommendModule.items;
        if (list == null || list.size() == 0) {
            return null;
        }
        FlowMusicRecommendList.DailyRecommendModule.DailyRecommendItemInfo dailyItem = list.get(0);
        HippyMap item = new HippyMap();
        FlowMusicRecommendList.ModuleInfo baseInfo = dailyRecommendModule.baseInfo;
        item.pushString("title", baseInfo.title);
        item.pushString("albumId", dailyItem.id.getId());
        item.pushString("moduleId", baseInfo.id.getId());
        item.pushString("albumType", "music");
        item.pushString("sourceInfo", baseInfo.id.getSourceInfo());
        addModuleInfo(item, baseInfo);
        HippyArray hippyArray = new HippyArray();
        for (int j = 0; j < list.size(); j++) {
            HippyMap sItem = new HippyMap();
            sItem.pushString("songId", list.get(j).id.getId());
            sItem.pushString("songName", list.get(j).title);
            sItem.pushString("songImg", list.get(j).image);
            sItem.pushString("songItemType", list.get(j).itemType);
            // Every song map gets the module's source info rather than its own, so all entries
            // share one value.
            sItem.pushString("songSourceInfo", baseInfo.id.getSourceInfo());
            hippyArray.pushObject(sItem);
        }
        item.pushArray("list", hippyArray);
        return item;
    }

    /**
     * Follows the same null and empty rule as convertAlbumTypeModule: null items give null, and
     * empty items give a map with only an empty list. Here moduleId comes from id.getId(), the
     * same value that addModuleInfo then pushes again.
     */
    public static HippyMap convertHotSingerModule(FlowMusicRecommendList.HotSingerModule hotSingerModule) {
        List<FlowSingerInfo> list = hotSingerModule.items;
        HippyMap retdata = new HippyMap();
        if (null == list) {
            return null;
        }
        if (!list.isEmpty()) {
            retdata.pushString("title", hotSingerModule.baseInfo.title);
            retdata.pushString("moduleId", hotSingerModule.baseInfo.id.getId());
            retdata.pushString("albumType", "music");
            retdata.pushString("sourceInfo", hotSingerModule.baseInfo.id.getSourceInfo());
            addModuleInfo(retdata, hotSingerModule.baseInfo);
        }
        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < list.size(); i++) {
            FlowSingerInfo singerInfo = list.get(i);
            HippyMap item = new HippyMap();
            item.pushString("singerId", singerInfo.singerId.getId());
            item.pushString("singerName", singerInfo.singerName);
            item.pushString("singerImage", singerInfo.singerImg);
            item.pushString("sourceInfo", singerInfo.singerId.getSourceInfo());
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);
        return retdata;
    }

    /**
     * A null or empty items list gives null, as does a null song list. The later
     * items check only guards the "moduleId" push.
     */
    public static HippyMap convertTopListModule(FlowMusicRecommendList.TopListRecommendModule topRankRecommendModule) {
        List<FlowTopRankItemInfo> topLists = topRankRecommendModule.items;
        if (null == topLists || topLists.isEmpty()) {
            return null;
        }
        // Only the first ranking's songs are used; any further rankings in items are ignored.
        List<FlowMusicInfo> list = topLists.get(0).songList;
        HippyMap retdata = new HippyMap();
        if (null == list) {
            return null;
        }
        if (!list.isEmpty()) {
            // addModuleInfo runs first here, so the moduleId pushed just below, taken from the
            // first ranking's basicInfo id, is the last value written for that key.
            addModuleInfo(retdata, topRankRecommendModule.baseInfo);
            retdata.pushString("title", topRankRecommendModule.baseInfo.title);
            if (topRankRecommendModule.items != null && topRankRecommendModule.items.size() > 0) {
                retdata.pushString("moduleId", topRankRecommendModule.items.get(0).basicInfo.id.getId());
            }
            // albumType is taken from the module's type rather than being a fixed string.
            retdata.pushString("albumType", topRankRecommendModule.baseInfo.type);
            retdata.pushString("sourceInfo", topRankRecommendModule.baseInfo.id.getSourceInfo());
        }
        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < list.size(); i++) {
            // Song maps here use singerName for the singer text and include itemType;
            // convertTopRankModule uses songAuthor and has no itemType.
            HippyMap item = new HippyMap();
            item.pushString("songId", list.get(i).musicId.getId());
            item.pushString("songName", list.get(i).musicName);
            item.pushString("songCoverImage", list.get(i).smallCover);
            item.pushString("singerName", list.get(i).getSingerDesc());
            item.pushString("albumId", list.get(i).albumId.getId());
            item.pushString("albumName", list.get(i).albumName);
            item.pushString("sourceInfo", list.get(i).musicId.getSourceInfo());
            item.pushString("itemType", list.get(i).getType());
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);
        return retdata;
    }

    /**
     * Null or empty items give null. albumId and albumType in the header come from the first album
     * only, and no title key is pushed apart from the moduleName set by addModuleInfo.
     */
    public static HippyMap convertOfficialAlbumModule(FlowMusicRecommendList.OfficialAlbumModule officialAlbumModule) {
        List<FlowAlbumInfo> list = officialAlbumModule.items;
        if (null == list || list.size() == 0) {
            return null;
        }
        HippyMap retdata = new HippyMap();
        FlowAlbumInfo records = list.get(0);
        retdata.pushString("albumId", records.id.getId());
        retdata.pushString("albumType", records.mediaType);
        addModuleInfo(retdata, officialAlbumModule.baseInfo);
        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < list.size(); i++) {
            HippyMap item = new HippyMap();
            item.pushString("id", list.get(i).id.getId());
            item.pushString("name", list.get(i).title);
            item.pushString("image", list.get(i).cover);
            item.pushString("mediaType", list.get(i).mediaType);
            item.pushString("sourceInfo", list.get(i).id.getSourceInfo());
            // In each item, "from" carries the album's itemType.
            item.pushString("from", list.get(i).itemType);
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);
        return retdata;
    }

    /**
     * Null or empty items give null, and the map created before the check is then dropped. The
     * header keys are pushed directly, and addModuleInfo then repeats moduleId and sourceInfo with
     * the same values, since both read id.getId() and id.getSourceInfo().
     */
    public static HippyMap convertMusicRadioModule(FlowMusicRecommendList.MusicRadioModule musicRadioModule) {
        List<FlowMusicRadio> list = musicRadioModule.items;
        HippyMap retdata = new HippyMap();
        if (null == list || list.size() == 0) {
            return null;
        }
        retdata.pushString("title", musicRadioModule.baseInfo.title);
        retdata.pushString("moduleId", musicRadioModule.baseInfo.id.getId());
        retdata.pushString("sourceInfo", musicRadioModule.baseInfo.id.getSourceInfo());
        addModuleInfo(retdata, musicRadioModule.baseInfo);

        HippyArray hippyArray = new HippyArray();
        for (int i = 0; i < list.size(); i++) {
            FlowMusicRadio fmr = list.get(i);
            HippyMap item = new HippyMap();
            item.pushString("id", fmr.id.getId());
            item.pushString("title", fmr.title);
            item.pushString("coverImage", fmr.cover);
            item.pushString("itemType", fmr.itemType);
            item.pushString("mediaType", fmr.mediaType);
            item.pushString("from", fmr.from);
            item.pushString("sourceInfo", fmr.id.getSourceInfo());
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);

        return retdata;
    }

    /**
     * Builds the ranking view from the first entry of items. albumId, moduleId and itemId all
     * carry that ranking's id; they are pushed after addModuleInfo, so the ranking id, not the
     * module id, is the last moduleId written. albumType comes from the ranking's mediaType.
     */
    public static HippyMap convertTopRankModule(FlowMusicRecommendList.TopListRecommendModule topListRecommendModule) {
        List<FlowTopRankItemInfo> topLists = topListRecommendModule.items;
        if (null == topLists || topLists.size() == 0) {
            return null;
        }
        FlowTopRankItemInfo itemInfo = topLists.get(0);
        HippyMap retdata = new HippyMap();
        FlowTopRank topRank = itemInfo.basicInfo;
        addModuleInfo(retdata, topListRecommendModule.baseInfo);
        retdata.pushString("albumId", topRank.id.getId());
        retdata.pushString("moduleId", topRank.id.getId());
        retdata.pushString("albumType", topRank.mediaType);
        retdata.pushString("title", topListRecommendModule.baseInfo.title);
        retdata.pushString("itemType", topRank.itemType);
        retdata.pushString("itemId", topRank.id.getId());
        retdata.pushString("itemTitle", topRank.title);
        retdata.pushString("sourceInfo", topListRecommendModule.baseInfo.id.getSourceInfo());
        HippyArray hippyArray = new HippyArray();
        // This songList must be non-null, because only the items list was checked above.
        List<FlowMusicInfo> list = itemInfo.songList;
        for (int i = 0; i < list.size(); i++) {
            HippyMap item = new HippyMap();
            item.pushString("songId", list.get(i).musicId.getId());
            item.pushString("songName", list.get(i).musicName);
            item.pushString("songCoverImage", list.get(i).smallCover);
            item.pushString("songAuthor", list.get(i).getSingerDesc());
            item.pushString("albumId", list.get(i).albumId.getId());
            item.pushString("albumName", list.get(i).albumName);
            item.pushString("sourceInfo", list.get(i).musicId.getSourceInfo());
            hippyArray.pushObject(item);
        }
        retdata.pushArray("list", hippyArray);
        return retdata;
    }

    /**
     * Null or empty input gives a new empty array, never null. Each element goes through
     * convertBook, so a null element is pushed as the null that convertBook returns.
     */
    public static HippyArray convertBookList(List<BookInfo> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (BookInfo bookInfo : list) {
            hippyArray.pushMap(convertBook(bookInfo));
        }
        return hippyArray;
    }

    /**
     * Null gives null. Otherwise it gives a four-key map in which cover is the book image and id
     * is the book id.
     */
    public static HippyMap convertBook(BookInfo bookInfo) {
        if (bookInfo == null) {
            return null;
        }
        HippyMap item = new HippyMap();
        item.pushString("bookName", bookInfo.getBookName());
        item.pushString("cover", bookInfo.getBookImg());
        item.pushString("id", bookInfo.getBookId());
        item.pushString("authorName", bookInfo.getAutherName());
        return item;
    }

    /**
     * Null or empty input gives an empty array. Each element is converted one by one, so a null
     * element is passed on as null.
     */
    public static HippyArray convertBroadcastFeedList(List<BroadcastFeedItem> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (BroadcastFeedItem item : list) {
            hippyArray.pushMap(convertBroadcastFeed(item));
        }
        return hippyArray;
    }

    /**
     * Null gives null. mediaType is fixed rather than read from the item, so every feed entry is
     * tagged the same way.
     */
    public static HippyMap convertBroadcastFeed(BroadcastFeedItem item) {
        if(item==null) {
            return null;
        }
        HippyMap retdata = new HippyMap();
        retdata.pushString("name", item.getName());
        retdata.pushString("from", item.getFrom());
        // String.valueOf renders the id as text, so a numeric id such as 42 goes out as "42".
        retdata.pushString("id", String.valueOf(item.getId()));
        retdata.pushString("coverLargeImage", item.getCoverLarge());
        // 广播 型
        retdata.pushString("mediaType", "broadcast");
        retdata.pushString("sourceInfo", item.getSourceInfo());
        return retdata;
    }

    /**
     * Null or empty input gives an empty array, never null, and null elements are passed on as
     * null maps.
     */
    public static HippyArray convertContentList(List<ContentItem> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (ContentItem item : list) {
            hippyArray.pushMap(convertContentItem(item));
        }
        return hippyArray;
    }

    /**
     * Null gives null. Three keys differ from the getter names: jumpType carries the landing page
     * index, contentId the content sheet id, and tag the tags value. updateTime is the only long;
     * all other values are strings.
     */
    public static HippyMap convertContentItem(ContentItem contentItem) {
        if(contentItem == null) {
            return null;
        }
        HippyMap map = new HippyMap();
        map.pushString("mediaType", contentItem.getMediaType());
        map.pushString("coverImage", contentItem.getCover());
        map.pushString("horizontalCoverImage", contentItem.getHorizontalCover());
        map.pushString("verticalCoverImage", contentItem.getVerticalCover());
        map.pushString("id", contentItem.getId());
        map.pushString("title", contentItem.getTitle());
        map.pushString("from", contentItem.getFrom());
        map.pushLong("updateTime", contentItem.getUpdateTime());
        map.pushString("sourceInfo", contentItem.getSourceInfo());
        map.pushString("itemType", contentItem.getItemType());
        map.pushString("jumpType", contentItem.getLandingPageIndex());
        map.pushString("contentId", contentItem.getContentSheetId());
        map.pushString("tag", contentItem.getTags());
        return map;
    }

    // 推荐页模块
    public static HippyMap convertRecPageModule(RecPageModuleBaseInfo baseInfo) {
        // baseInfo must be non-null, as there is no guard here. uiType, uiSubType, areaType and
        // switchingFrequency go out as ints, and the rest as strings.
        HippyMap module = new HippyMap();
        module.pushString("moduleId", baseInfo.getModuleId());
        module.pushString("moduleTitle", baseInfo.getModuleTitle());
        module.pushString("moduleSubTitle", baseInfo.getModuleSubTitle());
        module.pushString("moduleDesc", baseInfo.getModuleDesc());
        module.pushString("moduleImage", baseInfo.getModuleImage());
        module.pushInt("uiType", baseInfo.getUiType());
        module.pushInt("uiSubType", baseInfo.getUiSubType());
        module.pushString("moduleType", baseInfo.getModuleType());
        module.pushInt("areaType", baseInfo.getAreaType());
        module.pushInt("switchingFrequency", baseInfo.getSwitchingFrequency());
        module.pushString("sourceInfo", baseInfo.getSourceInfo());
        // imageList is pushed only when there is at least one image, so a missing key, not an
        // empty array, means no images. For example, ["a","b"] gives a two-string array, while
        // null or [] adds no key.
        if(baseInfo.getImageList() != null && !baseInfo.getImageList().isEmpty()) {
            HippyArray images = new HippyArray();
            for(String image : baseInfo.getImageList()) {
                images.pushString(image);
            }
            module.pushArray("imageList", images);
        }
        return module;
    }

    /**
     * Null or empty input gives an empty array; each element goes through convertNews.
     */
    public static HippyArray convertNewsList(List<NewsItemBean> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (NewsItemBean item : list) {
            hippyArray.pushMap(convertNews(item));
        }
        return hippyArray;
    }

    /**
     * Null gives null. itemType is always "news", id is the docid, and sourceInfo comes from
     * getSource_info.
     */
    public static HippyMap convertNews(NewsItemBean item) {
        if(item==null) {
            return null;
        }
        HippyMap retdata = new HippyMap();
        retdata.pushString("itemType", "news");
        retdata.pushString("title", item.getTitle());
        retdata.pushString("tag", item.getTag());
        retdata.pushString("id", item.getDocid());
        retdata.pushString("sourceInfo", item.getSource_info());
        return retdata;
    }

    /**
     * Null or empty input gives an empty array; each scene goes through convertSceneRadio.
     */
    public static HippyArray convertSceneRadioList(List<SceneRadio> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (SceneRadio scene : list) {
            hippyArray.pushMap(convertSceneRadio(scene));
        }
        return hippyArray;
    }

    /**
     * Null gives null. sceneImage is the scene's picture url and backgroundImage its background
     * picture.
     */
    public static HippyMap convertSceneRadio(SceneRadio scene) {
        if(scene==null) {
            return null;
        }
        HippyMap item = new HippyMap();
        item.pushString("sceneId", scene.getSceneId());
        item.pushString("backgroundImage", scene.getBackgroundPic());
        item.pushString("sceneName", scene.getSceneName());
        item.pushString("sceneImage", scene.getPicUrl());
        // 音乐 型
        item.pushString("mediaType", "music");
        item.pushString("sourceInfo", scene.getSourceInfo());
        return item;
    }


    /**
     * Null gives null. albumType is fixed to music for every song item, and songImage and songName
     * come from the generic item image and title getters.
     */
    public static HippyMap convertSongItem(BaseSongItemBean songItem) {
        if(songItem==null) {
            return null;
        }
        HippyMap item = new HippyMap();
        item.pushString("itemType", songItem.getItemType());
        item.pushString("songId", songItem.getSong_id());
        item.pushString("songImage", songItem.getItemImageUrl());
        item.pushString("songName", songItem.getItemTitle());
        item.pushString("singerName", songItem.getSinger_name());
        item.pushString("sourceInfo", songItem.getSourceInfo());
        item.pushString("albumId", songItem.getAlbumId());
        item.pushString("albumName", songItem.getAlbum_name());
        item.pushString("albumType", "music");
        return item;
    }

    /**
     * Null or empty input gives an empty array; a null element is pushed as the null that
     * convertSongItem returns.
     */
    public static HippyArray convertSongItemList(List<BaseSongItemBean> list) {
        if(list==null || list.isEmpty()) {
            return new HippyArray();
        }
        HippyArray hippyArray = new HippyArray();
        for (BaseSongItemBean item : list) {
            hippyArray.pushMap(convertSongItem(item));
        }
        return hippyArray;
    }

}
