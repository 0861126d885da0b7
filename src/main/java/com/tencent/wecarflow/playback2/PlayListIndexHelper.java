/*
 * Starts playback of songs, books, radio programs and mixed-flow items. Each play method checks
 * its input, converts it to media beans, publishes album details and hands the list with a start
 * index to PlayListManager or RecommendManager. Album metadata comes from the setters and is kept
 * in fields that updateAlbumDetails reads. Callers must set at least the album id before playing;
 * without it every play method returns a negative code before publishing an album or resetting the
 * list. Play methods return 1 on success and a distinct negative code for each failure. Static
 * helpers find items by id, and the playable-index searches wrap around the list to skip songs
 * that cannot play.
 */
package com.tencent.wecarflow.playback2;

import android.text.TextUtils;

import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class PlayListIndexHelper {

    /**
     * Only a value above zero is copied onto each album bean built in updateAlbumDetails; the
     * default -1 leaves the bean's own value in place.
     */
    private int uiType = -1 ;
    private String mixedFlowType;
    private String albumId;
    private String sourceInfo;
    private String albumName;
    private String albumFrom;
    private String albumImage;
    private String albumType;
    private int pageSize;
    private int albumCount;
    private int offset;
    /**
     * Sort order passed with every published album; it starts as an empty string rather than null.
     */
    private String sort = "";

    /**
     * Publishes the album from the stored fields, using the stored album type.
     */
    private void updateCurrentAlbum() {
        updateAlbum(
                albumType
        );
    }

    /**
     * Publishes from the stored fields but with a type the caller chooses; mixed-flow playback
     * uses this to publish mixedAlbumType.
     */
    private void updateAlbum(String albumType) {
        updateAlbumDetails(albumId, albumName, albumFrom, albumImage, albumType, albumCount,
                pageSize, offset, sourceInfo, sort);
    }

    /**
     * Builds an album bean from the arguments and sets the recommend manager's mode: 0 for the
     * album id "recommend", 2 for any other id. It then requests recommendations by tag and
     * publishes the bean through PlayAlbumManager. Play methods call it before resetting the play
     * list.
     */
    public void updateAlbumDetails(String albumId, String albumName, String albumFrom, String albumImage, String albumType, int albumCount, int pageSize, int offset, String sourceInfo, String sort) {
        LogUtils.verbose("PlayListIndexHelper", "updateAlbum, albumId = " + albumId + "  albumName = " + albumName + "  albumFrom = " + albumFrom
                + "  albumImage = " + albumImage + "  type = " + albumType + "    sort = " + sort);
        BaseAlbumBean albumBean = AlbumBeanConverter.buildAlbumBean(
                albumId, albumName, albumFrom, albumImage, albumType, albumCount, pageSize, offset, sourceInfo);
        albumBean.setSort(sort);
        if (uiType > 0) {
            albumBean.setUiType(uiType);
        }

        if ("recommend".equals(albumId)) {
            RecommendManager.getInstance().setMode(0);
        } else {
            RecommendManager.getInstance().setMode(2);
        }

        // Each branch passes a tag equal to albumType; in the music branch the literal matches
        // because TextUtils.equals has just confirmed it.
        if ("mixed_flow_item_type".equals(mixedFlowType)) {//信息流
            RecommendManager.getInstance().recommendByTags(albumType, "");
        } else if (TextUtils.equals(albumType, "music")) {
            RecommendManager.getInstance().recommendByTags("music", "");
        } else {
            RecommendManager.getInstance().recommendByTags(albumType, "");
        }

        PlayAlbumManager.getInstance().setAlbum(albumBean);
    }

    /**
     * Rounds down to a multiple of 20: 45 gives core 40 and returns 40, 40 returns 40, and any
     * negative input gives 0.
     */
    public static int roundDownTo20(int i) {
        if (i < 0) {
            return 0;
        }
        int core = i / 20 * 20;
        return (i > core) ? core : i;
    }

    /**
     * Rounds up to a multiple of 20: 45 gives 40 + 20 = 60, 40 stays 40, and any negative input
     * gives 0.
     */
    public static int roundUpTo20(int i) {
        if (i < 0) {
            return 0;
        }
        int core = i / 20 * 20;
        return (i > core) ? core + 20 : i;
    }

    /**
     * Songs that cannot play are dropped first, and nothing is sent when none remain.
     */
    public void addPlayableSongs(List<BaseSongItemBean> dataList) {
        List<BaseSongItemBean> filteredList = BeanUtils.filterUnplayableMusic(dataList);
        if(!filteredList.isEmpty()){
            RecommendManager.getInstance().playSongs(filteredList, true);
        }
    }

    /**
     * Matches by item id and returns the first hit; a null current, a null or empty list, or no
     * match gives -1.
     */
    public static int indexOfItem(List<BaseMediaBean> playList, BaseMediaBean current) {
        if (current == null || playList == null || playList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < playList.size(); i++) {
            if (TextUtils.equals(current.getItemId(), playList.get(i).getItemId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether "next" has something to play: an item after the current one in the list, or a page
     * of the album still to load.
     */
    public boolean hasNext() {
        PlayListManager manager = PlayListManager.getInstance();
        // Example: index 3 of 5 items is true at once, while index 4 of 5 is true only while the
        // list is not at its end.
        return hasPlayingList() && (manager.getCurrentIndex() < manager.getSize() - 1 || !manager.isPlayListEnd());
    }

    /**
     * Needs a non-empty list and a current item; hasNext depends on this check.
     */
    public boolean hasPlayingList() {
        if (PlayListManager.getInstance().getPlayList().isEmpty()) {
            return false;
        }
        return PlayListManager.getInstance().getCurrentMedia() != null;
    }

    /**
     * A broadcast current item counts only once the play list reports at least one added item; any
     * other non-null current item counts at once.
     */
    public boolean hasPlayableCurrent() {
        if (PlayListManager.getInstance().getPlayList().isEmpty()) {
            return false;
        }
        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        if (current == null) {
            return false;
        }
        if ("broadcast".equals(current.getItemType())) {
            return PlayListManager.getInstance().getAddedCount() > 0;
        }
        return true;
    }

    /**
     * Unlike indexOfItem, a null current returns 0, so playSongList starts from the first song. A
     * current item with no id, or a null or empty list, gives -1.
     */
    public static int indexOfSong(List<BaseSongItemBean> playList, BaseSongItemBean current) {
        if (current == null) {
            return 0;
        }
        if (playList == null || playList.isEmpty() || current.getItemId() == null) {
            return -1;
        }
        for (int i = 0; i < playList.size(); i++) {
            if (TextUtils.equals(current.getItemId(), playList.get(i).getItemId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up a raw id; an empty or null id gives -1, as does no match.
     */
    public int indexOfItemId(List<BaseMediaBean> playList, String id) {
        if (TextUtils.isEmpty(id) || playList == null) {
            return -1;
        }
        for (int i = 0; i < playList.size(); i++) {
            if (TextUtils.equals(id, playList.get(i).getItemId())) {
                return i;
            }
        }
        return -1;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sets the same field as setPlayAlbumId; each play method refuses to start while it is null.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMixedFlowType(String mixedFlowType) {
        this.mixedFlowType = mixedFlowType;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    /**
     * Searches forward from current for the next playable song, wrapping past the end. It returns
     * -2 for a null or empty list, -3 for a current outside -1..size-1, and -1 when no other song
     * is playable. A current of -1 means no position yet: index 0 is returned if playable,
     * otherwise the search starts from 0. Example: size 4, current 3, only index 1 playable: next
     * tries 0, then 1, and returns 1.
     */
    public int nextPlayableIndex(List<BaseSongItemBean> data, int current) {
        if (data == null || data.isEmpty()) {
            return -2;
        }
        if (current < -1 || current >= data.size()) {
            return -3;
        }
        if (current == -1 && data.get(0).isPlayable()) {
            return 0;
        }
        if (current == -1) {
            current = 0;
        }
        // Modulo wraps the search so the song just before current is checked last; the loop stops
        // on returning to current, so current itself is never chosen.
        int next = (current + 1) % data.size();
        while (next != current) {//下一首不是-1或当前
            if (data.get(next).isPlayable()) {//遇到可播歌曲则跳出循环
                break;
            }
            next = (next + 1) % data.size();//否则继续查找
        }
        if (next == current || next >= data.size() || next < 0) {//下一首无效
            LogUtils.verbose("PlayListIndexHelper", "没有下一首可播歌曲");
            return -1;
        }
        return next;
    }

    //current应该是有效的，不用判断获取到PlayItem为空的情况
    public int previousPlayableIndex(List<BaseSongItemBean> data, int current) {
        if (data == null || data.isEmpty()) {
            return -2;
        }
        if (current < -1 || current >= data.size()) {
            return -3;
        }
        if (current == -1 && data.get(data.size() - 1).isPlayable()) {
            return data.size() - 1;
        }
        if (current == -1) {
            current = data.size() - 1;
        }
        int pre = current - 1;
        while (pre != current) {//上一首不是-1或当前
            if (pre < 0) {//因为0的上一个是-1
                pre = data.size();//-1 -> size -1 该位置为最后一首
                if (data.get(pre - 1).isPlayable()) {
                    return pre - 1;
                }
            } else {
                if (data.get(pre).isPlayable()) {//遇到可播歌曲则跳出循环
                    break;
                }
            }
            pre -= 1;//否则继续查找
        }
        // Coming back round to current means every other song was unplayable.
        if (pre == current) {
            return -1;
        }
        return pre;
    }

    /**
     * Plays the chapter at index with auto play on.
     */
    public int playBook(BookInfo bookInfo, List<ChapterInfo> chapterList, int index) {
        return playBookAt(bookInfo, chapterList, index, true);
    }

    /**
     * Returns -1 for a null book, -2 for no chapters, -3 for an index outside the built item list
     * and -4 without an album id. Otherwise it returns 1 after publishing the album, resetting the
     * list and starting playback.
     */
    public int playBookAt(BookInfo bookInfo, List<ChapterInfo> chapterList, int index, boolean autoPlay) {
        if (bookInfo == null) {
            return -1;
        }

        if (chapterList == null || chapterList.isEmpty()) {
            LogUtils.verbose("PlayListIndexHelper", "传入列表为空");
            return -2;
        }

        List<BaseBookItemBean> dataList = RecommendManager.getInstance().buildBookItems(bookInfo, chapterList);

        // The bound is checked against the items RecommendManager built, not against chapterList.
        if (index >= dataList.size() || index < 0) {
            LogUtils.verbose("PlayListIndexHelper", "index越界，数据有误");
            return -3;
        }

        if (albumId == null) {
            LogUtils.verbose("PlayListIndexHelper", "albumId为空");
            return -4;
        }

        // The album is published before the list is reset, and the TTS player is initialised
        // before the new index plays.
        updateCurrentAlbum();
        PlayListManager.getInstance().resetList(dataList);
        FlowPlayBridge.getInstance().initTtsPlayer();

        PlayListManager.PlayParam param = new PlayListManager.PlayParam();
        param.index = index;
        param.autoPlay = autoPlay;
        // Asks for pagination, as mixed flow does; the radio feed paths leave this flag unset.
        param.needPagination = true;
        PlayListManager.getInstance().playWithParam(param);
        return 1;
    }

    public int playRadioFeed(List<AlbumProgramBean> dataList, int currentIndex) {
        return playRadioFeedAt(dataList, currentIndex, true);
    }

    /**
     * Returns -1 for an empty list, -4 if conversion leaves no programs and -3 without an album
     * id; otherwise it returns 1.
     */
    public int playRadioFeedAt(List<AlbumProgramBean> dataList, int currentIndex, boolean autoPlay) {
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.info("PlayListIndexHelper", "empty data list");
            return -1;
        }
        // The wanted program is taken from the raw list before conversion, because filtering can
        // shift indexes; it is matched again by show id below.
        AlbumProgramBean record = currentIndex >= 0 && currentIndex < dataList.size() ? dataList.get(currentIndex) : null;
        List<RadioMediaBean> filteredDataList = BeanUtils.convertAndFilterRadioFeedList(dataList, albumId, albumName, albumImage,
                albumFrom, albumType);
        if (filteredDataList.size() == 0) {
            LogUtils.error("PlayListIndexHelper", "after filter, radio size is 0");
            return -4;
        }

        // An index past the converted list falls back to 0. Example: raw [a, b, c] with b filtered
        // out and currentIndex 2: the record is c and currentIndex resets to 0, but the id match
        // below finds c at 1 and plays 1.
        if (currentIndex >= filteredDataList.size() || currentIndex < 0) {
            LogUtils.info("PlayListIndexHelper", "index out of range: " + currentIndex + ", size: " + dataList.size());
            currentIndex = 0;//传入的index索引不准确则重置为0
        }

        if (albumId == null) {
            LogUtils.info("PlayListIndexHelper", "albumId is null, cannot request data");
            return -3;
        }

        updateCurrentAlbum();
        // Reset comes after every check, so a failing call returns before the album or the list
        // changes.
        PlayListManager.getInstance().resetList(filteredDataList);

        PlayListManager.PlayParam param = null;
        if (record != null) {
            int matchedIndex = -1;
            for (int i = 0; i < filteredDataList.size(); i++) {
                // getItemId is dereferenced here, so each converted item must carry an id.
                if (filteredDataList.get(i).getItemId().equals(record.getShowId())) {
                    matchedIndex = i;
                    break;
                }
            }
            if (matchedIndex != -1) {
                param = new PlayListManager.PlayParam();
                param.index = matchedIndex;
                param.autoPlay = autoPlay;
            }
        }
        // Used when no record was taken, or when its show id is absent from the converted list.
        if (param == null) {
            param = new PlayListManager.PlayParam();
            param.index = currentIndex;
            param.autoPlay = autoPlay;
        }
        PlayListManager.getInstance().playWithParam(param);
        return 1;
    }

    public int playMixedFlow(String mixedAlbumId, String mixedAlbumType, MixedFlowDetailsResponseBean.MixedItem currentItem, List<MixedFlowDetailsResponseBean.MixedItem> dataList, boolean autoPlay) {
        return playMixedFlowWithBean(mixedAlbumId, mixedAlbumType, currentItem, dataList, autoPlay, null);
    }

    /**
     * Any exception from building or playing the mixed flow becomes -6; the stored sourceInfo
     * field is passed on.
     */
    public int playMixedFlowWithBean(String mixedAlbumId, String mixedAlbumType, MixedFlowDetailsResponseBean.MixedItem currentItem, List<MixedFlowDetailsResponseBean.MixedItem> dataList, boolean autoPlay, BaseMediaBean recommendReportItem) {
        try {
            return playMixedFlowItems(mixedAlbumId, mixedAlbumType, 0, currentItem, dataList, autoPlay, sourceInfo, recommendReportItem);
        } catch (Exception e) {
            LogUtils.info("PlayListIndexHelper", " playMixedFlow ==" + e.getMessage());
            return -6;
        }
    }

    /**
     * Plays from the first item with auto play on, and maps exceptions to -6.
     */
    public int playMixedFlowList(String mixedAlbumId, String mixedAlbumType, List<MixedFlowDetailsResponseBean.MixedItem> dataList) {
        try {
            return playMixedFlowItems(mixedAlbumId, mixedAlbumType, 0, null, dataList, true, sourceInfo, null);
        } catch (Exception e) {
            LogUtils.info("PlayListIndexHelper", " playMixedFlow ==" + e.getMessage());
            return -6;
        }
    }

    /**
     * Returns -1 for an empty input or converted list, -2 for an index outside -1..size-1, -3 for
     * an orientation other than 0 or 1 and -4 without an album id; otherwise it returns 1. The
     * sourceInfo parameter shadows the field of the same name.
     */
    public int playMixedFlowItems(String mixedAlbumId, String mixedAlbumType, int orientation, MixedFlowDetailsResponseBean.MixedItem currentItem, List<MixedFlowDetailsResponseBean.MixedItem> dataList, boolean autoPlay, String sourceInfo, BaseMediaBean recommendReportItem) {
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.error("PlayListIndexHelper", "dataList empty");
            return -1;
        }
        LogUtils.verbose("PlayListIndexHelper", "playMixedFlow, mCurrentDataList = " + dataList.size() + "  orientation = " + orientation);
        // Without a current item, playback starts from the first entry.
        if (currentItem == null) {
            currentItem = dataList.get(0);
        }
        String type = currentItem.getType();
        // This bean only feeds convertMixedFlowList; the album published below comes from the
        // stored fields through updateAlbum.
        BaseAlbumBean albumBean = new BaseAlbumBean();
        if ("song".equals(type)) {
            BaseSongItemBean songItem = currentItem.getSong();
            albumBean.setAlbumId(mixedAlbumId);
            albumBean.setAlbumName(songItem.getAlbum_name());
            albumBean.setAlbumImage(songItem.getAlbum_pic_300x300());
            albumBean.setAlbumFrom("");
            albumBean.setAlbumType(mixedAlbumType);
            albumBean.setSourceInfo(sourceInfo);
        } else if ("track".equals(type)) {
            AlbumProgramBean radioItem = currentItem.getTrack();
            albumBean.setAlbumId(mixedAlbumId);
            albumBean.setAlbumName(radioItem.getShowName());
            albumBean.setAlbumImage(radioItem.getPlayUrl());
            albumBean.setAlbumFrom("");
            albumBean.setAlbumType(mixedAlbumType);
            albumBean.setSourceInfo(sourceInfo);
        } else if ("news".equals(type)) {
            NewsItemBean newsItem = currentItem.getNews();
            albumBean.setAlbumId(mixedAlbumId);
            albumBean.setAlbumName(newsItem.getTitle());
            albumBean.setAlbumImage("");
            albumBean.setAlbumFrom(newsItem.srcfrom);
            albumBean.setAlbumType(mixedAlbumType);
            albumBean.setSourceInfo(sourceInfo);
        } else {
            MixedFlowDetailsResponseBean.SelfBuiltAudio selfAudioRecord = currentItem.getSelfBuiltAudio();
            albumBean.setAlbumId(mixedAlbumId);
            albumBean.setAlbumName(selfAudioRecord.getAudioTitle());
            albumBean.setAlbumImage(selfAudioRecord.getAudioCover());
            albumBean.setAlbumFrom(selfAudioRecord.getSrcFrom());
            albumBean.setAlbumType(mixedAlbumType);
            albumBean.setSourceInfo(sourceInfo);
        }
        List<BaseMediaBean> data = BeanUtils.convertMixedFlowList(albumBean, dataList, mixedAlbumType, recommendReportItem);
        if (data.isEmpty()) {
            return -1;
        }
        // The current item is located by id in the converted list; an id not found there gives -1,
        // which the range check below accepts.
        int indexInPlayList = indexOfItemId(data, currentItem.getId());
        if (indexInPlayList >= data.size() || indexInPlayList < -1) {
            LogUtils.error("PlayListIndexHelper", "Array out of bounds");
            return -2;
        }
        if (orientation != 1 && orientation != 0) {
            LogUtils.error("PlayListIndexHelper", "orientation exception vaule= " + orientation);
            return -3;
        }

        if (albumId == null) {
            LogUtils.error("PlayListIndexHelper", "albumId is null");
            return -4;
        }
        updateAlbum(mixedAlbumType);
        PlayListManager.getInstance().resetList(data);
        PlayListManager.PlayParam param = new PlayListManager.PlayParam();
        param.index = indexInPlayList;
        param.autoPlay = autoPlay;
        param.needPagination = true;
        PlayListManager.getInstance().playWithParam(param);
        return 1;
    }

    /**
     * Starts from the first playable song; unlike playSongsFrom, it does not catch exceptions.
     */
    public int playSongs(List<BaseSongItemBean> dataList) {
        return playSongList(dataList, null, 0);
    }

    /**
     * Wraps playSongList and maps any exception to -6.
     */
    public int playSongsFrom(List<BaseSongItemBean> dataList, BaseSongItemBean item) {
        try {
            return playSongList(dataList, item, 0);
        } catch (Exception e) {
            LogUtils.info("PlayListIndexHelper", " playSongs = " + e.getMessage());
            return -6;
        }
    }

    /**
     * Returns -1 for an empty list, -5 when no song can play, -8 when item is missing after
     * filtering and -2 for an out-of-range index. It returns -3 for an orientation other than 0 or
     * 1, -4 without an album id and -6 on a negative search result; otherwise it returns 1. A null
     * item starts at index 0.
     */
    public int playSongList(List<BaseSongItemBean> dataList, BaseSongItemBean item, int orientation) {
        LogUtils.verbose("PlayListIndexHelper", "playSongs, dataList = " + dataList + "  item = " + item + "  orientation = " + orientation);
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.verbose("PlayListIndexHelper", "传入列表为空");
            return -1;
        }
        List<BaseSongItemBean> dataList2 = BeanUtils.filterUnplayableMusic(dataList);
        if (dataList2.isEmpty()) {
            LogUtils.verbose("PlayListIndexHelper", "过滤后列表为空，所有歌曲均无法播放");
            return -5;
        }

        int indexInPlayList = indexOfSong(dataList2, item);
        if (indexInPlayList == -1) {
            return -8;
        }
        if (indexInPlayList >= dataList2.size() || indexInPlayList < -1) {
            LogUtils.verbose("PlayListIndexHelper", "index越界");
            return -2;
        }
        if (orientation != 1 && orientation != 0) {
            LogUtils.verbose("PlayListIndexHelper", "orientation有误");
            return -3;
        }
        if (albumId == null) {
            LogUtils.verbose("PlayListIndexHelper", "albumId为空");
            return -4;
        }

        // A song that allows a trial play counts as playable here too.
        if (dataList2.get(indexInPlayList).isPlayable() || dataList2.get(indexInPlayList).isTryPlayable()) {//如果传入的是可播歌曲直接播放
            updateCurrentAlbum();
            RecommendManager.getInstance().playSongsAt(dataList2, indexInPlayList);
        } else {//查找下一首 没有则查找上一首
            // nextPlayableIndex first proves another playable song exists. Orientation 0 then
            // plays that song, and orientation 1 plays the previous playable song instead.
            // Example: [ok, x, ok] with x at 1 not playable: next gives 2, so orientation 0 plays
            // 2 and orientation 1 plays 0.
            int canPlayIndex = nextPlayableIndex(dataList2, indexInPlayList);
            if (canPlayIndex == -1) {
                LogUtils.verbose("PlayListIndexHelper", "所有歌曲均无法播放");
                return -5;
            }
            if (canPlayIndex >= 0 && orientation == 0) {
                //没有上一首 且为 0
                updateCurrentAlbum();
                RecommendManager.getInstance().playSongsAt(dataList2, canPlayIndex);
            } else if (canPlayIndex >= 0) {
                //没有上一首 且为 1
                updateCurrentAlbum();
                canPlayIndex = previousPlayableIndex(dataList2, indexInPlayList);
                RecommendManager.getInstance().playSongsAt(dataList2, canPlayIndex);
            } else {
                return -6;
            }
        }
        return 1;
    }

    /**
     * Follows the same flow as playRadioFeedAt, but conversion gets no album details, the album is
     * published with type "radio" and auto play is always on.
     */
    public int playRadioFeedList(List<AlbumProgramBean> dataList, int currentIndex) {
        if (dataList == null || dataList.isEmpty()) {
            LogUtils.info("PlayListIndexHelper", "empty data list");
            return -1;
        }
        AlbumProgramBean record = currentIndex >= 0 && currentIndex < dataList.size() ? dataList.get(currentIndex) : null;
        List<RadioMediaBean> filteredDataList = BeanUtils.convertAndFilterRadioFeedList(dataList);
        if (filteredDataList.size() == 0) {
            LogUtils.error("PlayListIndexHelper", "after filter, radio size is 0");
            return -4;
        }

        if (currentIndex >= filteredDataList.size() || currentIndex < 0) {
            LogUtils.info("PlayListIndexHelper", "index out of range: " + currentIndex + ", size: " + dataList.size());
            currentIndex = 0;//传入的index索引不准确则重置为0
        }

        if (albumId == null) {
            LogUtils.info("PlayListIndexHelper", "albumId is null, cannot request data");
            return -3;
        }
        updateAlbumDetails(albumId, albumName, albumFrom, albumImage, "radio", albumCount, pageSize, offset, sourceInfo, sort);
        PlayListManager.getInstance().resetList(filteredDataList);

        PlayListManager.PlayParam param = null;
        if (record != null) {
            int matchedIndex = -1;
            for (int i = 0; i < filteredDataList.size(); i++) {
                if (filteredDataList.get(i).getItemId().equals(record.getShowId())) {
                    matchedIndex = i;
                    break;
                }
            }
            if (matchedIndex != -1) {
                param = new PlayListManager.PlayParam();
                param.index = matchedIndex;
                param.autoPlay = true;
            }
        }
        if (param == null) {
            param = new PlayListManager.PlayParam();
            param.index = currentIndex;
            param.autoPlay = true;
        }
        PlayListManager.getInstance().playWithParam(param);
        return 1;
    }

    public void setAlbumFrom(String albumFrom) {
        this.albumFrom = albumFrom;
    }

    /**
     * Sets the same field as setAlbumId.
     */
    public void setPlayAlbumId(String id) {
        this.albumId = id;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
